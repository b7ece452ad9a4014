/*
 * Exercises MainActivity's 专车 tab against the backend. Tests open the tab with zhuancheTab and
 * pick places with choose, which runs a real CustomAddressActivity from the intent the tab started
 * and hands its result back to main. The tests then read the map overlays, labels, estimate,
 * toasts and stored orders. Backend seed data and online entries that a test changes are put back
 * in finally blocks, so the other tests keep seeing the same cars and prices.
 */
package com.client.qilin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.activity.CustomAddressActivity;
import com.client.qilin.activity.DangqianZCOrdersActivity;
import com.client.qilin.activity.MainActivity;
import com.client.qilin.activity.WaitingSpecialActivity;
import com.client.qilin.tool.URLManager;
import com.wilddog.client.Wilddog;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.WildGeo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.Map;

import backend.BackendServer;

/** The 专车 tab — nearby cars, start and end, the estimate, the order and the back arrow. */
public class ZhuancheFragmentTest extends AppTest {

    private MainActivity zhuancheTab() {
        MainActivity main = open(MainActivity.class);
        // main_tab3 is the 专车 tab; each call builds a new MainActivity.
        tap(main, R.id.main_tab3);
        return main;
    }

    /** Picks a place by keyword in CustomAddressActivity and hands its answer back, as the screen returns it. */
    private void choose(MainActivity main, int field, String keyword) {
        tap(main, field);
        Intent asked = started(CustomAddressActivity.class);
        // The screen is built from the very intent main started, so CustomAddressActivity sees the
        // same extras and its result can be matched to that request.
        CustomAddressActivity places = Robolectric.buildActivity(CustomAddressActivity.class, asked).setup().get();
        ListView list = places.findViewById(R.id.listview);
        // The test first waits for the list's initial places, then for the search to put the
        // keyword's place on top; run(50) lets each round of callbacks arrive between polls.
        until(() -> { run(50); return !firstPlace(list).isEmpty(); });
        type(places, R.id.searchkey, keyword);
        until(() -> { run(50); return firstPlace(list).equals(keyword); });
        shadowOf(list).performItemClick(0);
        assertTrue(places.isFinishing());
        // receiveResult delivers the picked place to main together with the request that asked for
        // it; run(100) then lets main act on the result.
        shadowOf(main).receiveResult(asked, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        run(100);
    }

    private static String firstPlace(ListView list) {
        // When the adapter's count equals its footer count, only footers are left, so no place is
        // listed and an empty string is returned. Otherwise row 0 is rendered and its name is
        // read.
        return list.getAdapter().getCount() == list.getFooterViewsCount() ? ""
                : ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void choosesStartAndEndShowsTheEstimateOrdersAndGoesBackToTheAddresses() {
        newCustomer("13900000410");
        MainActivity main = zhuancheTab();
        MapView map = main.findViewById(R.id.mapView);
        // The start label and the two car markers appear only after their queries answer.
        until(() -> { run(100); return map.getMap().getOverlays().size() == 2; });
        assertEquals("人民广场", text(main, R.id.zc_scwz));

        choose(main, R.id.zc_scwz, "平安公园");
        assertEquals("平安公园", text(main, R.id.zc_scwz));
        // The address panel stays while only the start is set. It hides once the end is chosen,
        // and the title switches to confirm.
        assertTrue(main.findViewById(R.id.zc_addressll).isShown());
        choose(main, R.id.zc_xcwz, "万达广场");
        assertEquals("万达广场", text(main, R.id.zc_xcwz));
        assertFalse(main.findViewById(R.id.zc_addressll).isShown());
        assertEquals("确认呼叫", text(main, R.id.home_title));
        until(() -> { run(50); return text(main, R.id.zc_distance).equals("4.0"); });
        int hour = LocalTime.now().getHour();
        // The day price (12 up to 3, then 2.5 per started unit of 1) turns 4.0 into one unit: 12 +
        // 2.5 = 14.5, shown as 14. Outside 6 to 22 the shown fare is 18.
        assertEquals(hour >= 6 && hour < 22 ? "14" : "18", text(main, R.id.zc_subtotal));

        tap(main, R.id.zc_ljxd);
        // Ordering waits on the server, so the test waits for the screen start before reading the
        // order id.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        String id = started(WaitingSpecialActivity.class).getStringExtra("order_id");
        assertEquals("下单成功", toast());
        // The stored order names car 32 and the chosen places, and its expected money is exactly
        // the estimate shown on the tab.
        Map<?, ?> order = (Map<?, ?>) new Wilddog(URLManager.Car_Orders + id).getValue();
        assertEquals("32", order.get("cardriver_id"));
        assertEquals("平安公园", order.get("address_label"));
        assertEquals("万达广场", order.get("end_address"));
        assertEquals(text(main, R.id.zc_subtotal), order.get("expect_money"));

        // The back arrow undoes the choice of end: the address panel comes back, and the order
        // panel and the arrow itself are hidden.
        tap(main, R.id.btn_back);
        assertTrue(main.findViewById(R.id.zc_addressll).isShown());
        assertFalse(main.findViewById(R.id.zc_xiadanll).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.btn_back).getVisibility());

        choose(main, R.id.zc_xcwz, "万达广场");
        assertEquals("确认呼叫", text(main, R.id.home_title));
        // Leaving the tab while the confirm state is showing must still give the next tab its head
        // icon.
        tap(main, R.id.main_tab1); // another tab has the head icon back
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_to_personal).getVisibility());
    }

    @Test
    public void theCurrentOrderBannerOpensTheCurrentOrders() {
        // The order exists before the tab opens, so the banner has to find it through its query;
        // run(50) advances callbacks while polling.
        String id = carOrder(newCustomer("13900000411"), "31");
        MainActivity main = zhuancheTab();
        until(() -> { run(50); return main.findViewById(R.id.zhuanche_now_dd).isShown(); });
        assertEquals("您有1个当前订单：订单号：" + id + "   司机：孙师傅 电话：13900000031", text(main, R.id.zhuanche_now_dd));
        tap(main, R.id.zhuanche_now_dd);
        started(DangqianZCOrdersActivity.class);
    }

    @Test
    public void withNoCarNearbyTheOrderOffersTheServiceNumber() {
        newCustomer("13900000412");
        // This location has no car within reach; the start label follows it once the lookup
        // answers.
        fix(38.8652, 115.4745);
        MainActivity main = zhuancheTab();
        until(() -> { run(50); return text(main, R.id.zc_scwz).equals("保定站"); });
        choose(main, R.id.zc_xcwz, "古莲花池");
        // Waits for a non-zero distance, so the estimate is in place and the refusal can come only
        // from the lack of cars.
        until(() -> { run(50); return !text(main, R.id.zc_distance).equals("0"); });
        tap(main, R.id.zc_ljxd);
        assertEquals("附近没有专车司机", toast());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("对不起，您的附近没有专车司机。"));
        // Refusing shows a toast and a dialog offering the service number, but starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutPricesTheEstimateAsksOnceAndACarWithoutRecordIsLeftOut() {
        newCustomer("13900000413");
        WildGeo online = new WildGeo(new Wilddog(URLManager.Car_Online));
        // Car 39 is online but has no record; an overlay count still at 2 shows that it was left
        // out.
        online.setLocation("39", new GeoLocation(38.0440, 114.5170)); // online, but no car record
        JSONObject seed = BackendServer.state().seed;
        // put returns the old car_prices, so the finally block can restore it for the other tests.
        Object prices = seed.put("car_prices", new JSONArray());
        try {
            MainActivity main = zhuancheTab();
            MapView map = main.findViewById(R.id.mapView);
            until(() -> { run(100); return map.getMap().getOverlays().size() == 2; });
            choose(main, R.id.zc_xcwz, "万达广场");
            run(1000);
            // No new toast during the second run(1000) means the missing prices were not asked
            // about again.
            int shown = ShadowToast.shownToastCount();
            run(1000);
            assertEquals(shown, ShadowToast.shownToastCount());
        } finally {
            seed.put("car_prices", prices);
            online.removeLocation("39");
        }
    }

    /** A ZC order placed with the server (order_car), as the app places it; returns its id. */
    public static String carOrder(String customer, String car) {
        // The contact, end, distance and money values are fixed; only the customer and the car
        // vary.
        String reply = post(URLManager.getZCorder_car(), "c_id=" + customer + "&cardriver_id=" + car
                + "&contactphoneno=13900000499&address=人民广场&latitude=" + LAT + "&longitude=" + LNG + "&end_address=万达广场"
                + "&end_latitude=38.0176&end_longitude=114.5508&expect_distance=4.2&expect_money=17");
        return JSON.parseObject(reply).getString("order_id");
    }
}
