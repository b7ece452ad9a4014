/*
 * Drives CustomAddressActivity, the address picker. It covers the nearby list around the start
 * point and the hand-back of a chosen place to MainActivity, and keyword search within the city
 * with paging through the list's footer. It also covers opening with no known location and closing
 * while a search is pending. The names and counts checked are the ones the test world returns for
 * the fix AppTest sets.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.tool.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Picking the start address for the 代驾 tab. */
public class CustomAddressActivityTest extends AppTest {

    @Test
    public void aPlaceAroundThePointBecomesTheStartOfTheDaijiaTab() {
        loggedIn();
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.daijia_addressll);
        Intent request = started(CustomAddressActivity.class);
        CustomAddressActivity picker = open(CustomAddressActivity.class, request);
        run(100);
        assertEquals("[人民广场, 河北博物院, 石家庄市第一医院, 北国商城, 平安公园, 新百广场, 勒泰中心]", names(picker).toString());

        ((ListView) picker.findViewById(R.id.listview)).performItemClick(null, 3, 3);
        assertTrue(picker.isFinishing());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result goes back to MainActivity by hand, with the same request intent, because the
        // two activities were built separately.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, chosen);
        run(100);
        assertEquals("北国商城", text(main, R.id.daijia_address));
        // The map must move to the chosen place rather than stay at the fix, and the tolerance of
        // 1e-9 asks for the place's exact latitude.
        assertEquals(38.0452, ((MapView) main.findViewById(R.id.mapView)).getMap().getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void keywordSearchInTheCityLoadsTheNextPageAtTheBottom() {
        CustomAddressActivity picker = open(CustomAddressActivity.class, intent());
        ListView list = picker.findViewById(R.id.listview);
        // Typing into the field starts the search, and run(100) gives the reply time to fill the
        // list.
        type(picker, R.id.searchkey, "路");
        run(100);
        // Only 10 of the 16 matches show before the footer loads the next page.
        assertEquals(10, names(picker).size());
        type(picker, R.id.searchkey, "保定");
        run(100);
        assertEquals("在石家庄市内，未找到改地址！", toast());
        // When the search finds nothing the wrapped adapter is empty, but the footer still counts
        // as a row of the ListView.
        assertEquals(1, list.getCount()); // the footer alone

        // Running the search a second time checks that a fresh search resets the paging: it starts
        // again at 10 rows and ends again at 16.
        for (int search = 0; search < 2; search++) { // the second search has its footer back
            type(picker, R.id.searchkey, "路");
            run(100);
            // scrolled to the bottom: the footer is the last row in sight when the list comes to rest
            list.setSelection(list.getCount() - 1);
            run(100);
            // The picker's own onScrollStateChanged is called with the idle state after
            // setSelection has put the footer in view, and that is what triggers the next page.
            picker.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            run(100);
            // 16 places of 石家庄 have 路 in their address (保定's are left out)
            assertEquals(16, names(picker).size());
            assertEquals("世纪公园", names(picker).get(15));
            assertEquals("数据全部加载完毕！", toast());
        }
    }

    @Test
    public void opensBeforeTheAppHasALocationAndCanBeLeftWhileASearchRuns() {
        ((MyApplication) app).setApplocation(null);
        ActivityController<CustomAddressActivity> screen = Robolectric.buildActivity(CustomAddressActivity.class, intent()).setup();
        type(screen.get(), R.id.searchkey, "路");
        assertEquals("未能定位到您所在的城市", toast());
        run(100);
        // A new fix arrives after the screen is open, and run(500) gives the app time to take it
        // up before the next search.
        fix(LAT, LNG);
        run(500);
        type(screen.get(), R.id.searchkey, "世纪");
        // The screen is destroyed before the search reply arrives, and the test then keeps
        // running; it passes as long as the late reply throws nothing.
        screen.pause().stop().destroy(); // left before the search answers
        run(100);
    }

    private Intent intent() {
        // Coordinates are passed as strings under the keys latitude and longtude.
        return new Intent(app, CustomAddressActivity.class).putExtra("res_type", "1")
                .putExtra("latitude", LAT + "").putExtra("longtude", LNG + "");
    }

    /** The place names of the list's rows (the "load more" footer left out). */
    private static List<String> names(CustomAddressActivity picker) {
        ListView list = picker.findViewById(R.id.listview);
        // Adding the footer makes the ListView wrap its rows in a HeaderViewListAdapter; the
        // wrapped adapter counts only the places.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((TextView) rows.getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
