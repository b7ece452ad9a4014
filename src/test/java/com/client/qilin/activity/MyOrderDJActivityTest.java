/*
 * Checks that the 代驾 order history loads 10 orders per page. Twelve orders for one customer are
 * seeded with MyOrderActivityTest.order. The test drags the list to its bottom, and a first stop
 * there only shows a hint. A second drag loads the last two orders, and the refresh button resets
 * the list to the first 10. drag sends a slow swipe through dispatchTouchEvent, and bookTime reads
 * an item's time from the adapter.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.entity.OrderDJ;
import com.client.qilin.tool.URLManager;

import org.junit.Test;

/** The DJ history comes a page of 10 at a time; refresh starts again from the first. */
public class MyOrderDJActivityTest extends AppTest {

    @Test
    public void twoStopsAtTheBottomLoadTheNextPageAndRefreshReloadsTheFirst() {
        String customer = newCustomer("13900000232");
        // Ids 92321 to 92332, each created on a later day, so the newest order is the last one
        // seeded.
        for (int i = 1; i <= 12; i++) {
            MyOrderActivityTest.order(URLManager.Drivers_Orders, String.valueOf(92320 + i), customer,
                    "driver_id:'11',status:'8',pay_style:'0',created_at:'2024-09-" + (10 + i) + " 20:00:00'");
        }
        MyOrderDJActivity history = open(MyOrderDJActivity.class);
        ListView list = history.findViewById(R.id.djdd_listview);
        until(() -> list.getCount() == 10);

        // The test drags at most five times, and stops as soon as the last row is visible, so the
        // hint comes from the first stop at the bottom.
        for (int i = 0; i < 5 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list);
        }
        assertEquals("再次拖至底部，即可翻页", toast());
        drag(list);
        until(() -> list.getCount() == 12);
        // Position 11 holds the first order seeded, so the list runs from newest to oldest.
        assertEquals("2024-09-11 20:00:00", bookTime(list, 11));

        tap(history, R.id.djdd_refresh);
        until(() -> list.getCount() == 10);
        // After the refresh the first row is the newest order again, and only 10 rows are loaded.
        assertEquals("2024-09-22 20:00:00", bookTime(list, 0));
    }

    /** A finger drags the list up from its bottom to its top and lets go slowly. */
    private static void drag(ListView list) {
        long t = SystemClock.uptimeMillis();
        // The swipe runs from 5 px above the bottom to 5 px below the top, at the horizontal
        // middle.
        float x = list.getWidth() / 2f, from = list.getHeight() - 5, to = 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 50 ms apart, each cover a tenth of the distance; at i = 10 the finger
            // reaches to.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        // The finger lifts 2000 ms after going down, well after the last move at 500 ms, so the
        // list should not be left scrolling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, to, 0));
        // Idling runs whatever the list posted on release before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String bookTime(ListView list, int position) {
        return ((OrderDJ) list.getItemAtPosition(position)).getBookTime();
    }
}
