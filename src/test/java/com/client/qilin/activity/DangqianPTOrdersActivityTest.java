/*
 * Tests the current errand list. Of two errands made with knightOrder, only the one with status
 * "2" is listed, and tapping its row starts WaitingKnightActivity with its id. With no current
 * errand, or with an empty customer id, the screen shows a toast and closes.
 */
package com.client.qilin.activity;

import static com.client.qilin.activity.WaitingKnightActivityTest.knightOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.tool.Futile;

import org.junit.Test;

/** The current errand orders (get_current_orders on the PT server), opened from the PT tab's knight line. */
public class DangqianPTOrdersActivityTest extends AppTest {

    @Test
    public void listsTheCurrentErrandsAndARowOpensTheWait() {
        String customer = newCustomer("13900000402");
        knightOrder("940020", customer, "2");
        knightOrder("940021", customer, "10");
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.main_tab2);
        tap(main, R.id.pt_near_knight);
        DangqianPTOrdersActivity dq = next(DangqianPTOrdersActivity.class);
        ListView list = dq.findViewById(R.id.dqptdd_listview);
        until(() -> list.getAdapter().getCount() == 1);
        // populateItems lays out the list's rows so that screen can read their texts.
        shadowOf(list).populateItems();
        String shown = screen(dq);
        assertTrue(shown, shown.contains("940020\n配送员已接单\n发货地址：\n河北博物院\n收货地址：\n新百广场"));
        // The errand with status "10" is not current, so it is left out.
        assertFalse(shown.contains("940021"));

        tap(dq, R.id.dqptdd_item_ll);
        assertEquals("940020", started(WaitingKnightActivity.class).getStringExtra("order_id"));
    }

    @Test
    public void withNoCurrentErrandOrARefusalItSaysSoAndCloses() {
        newCustomer("13900000403");
        DangqianPTOrdersActivity none = open(DangqianPTOrdersActivity.class);
        until(none::isFinishing);
        assertEquals("没有未执行的订单...", toast());

        // An empty customer_id makes the server refuse, and the screen shows that reply as its
        // toast before closing.
        Futile.saveValue(app, "customer_id", "");
        DangqianPTOrdersActivity refused = open(DangqianPTOrdersActivity.class);
        until(refused::isFinishing);
        assertEquals("请先登录", toast());
    }
}
