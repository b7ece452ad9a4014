/*
 * Drives MainActivity's 代驾 tab against the backend through AppTest's helpers. Each test seeds a
 * customer, opens the tab with djTab and then checks the map, the tab's fields, the toasts and the
 * screens it starts. djTab waits until the map holds the expected number of driver markers.
 * drivers() reads the names from the markers' driversInfo extras, sorted by id, so the order in
 * which markers arrive does not matter. Changes to the shared online table are undone in finally
 * blocks, because the other tests expect the same three drivers online.
 */
package com.client.qilin.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.activity.DangqianDJOrdersActivity;
import com.client.qilin.activity.MainActivity;
import com.client.qilin.activity.WaitingDriverActivity;
import com.client.qilin.entity.DriversInfo;
import com.client.qilin.tool.URLManager;
import com.wilddog.client.Wilddog;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.WildGeo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The 代驾 tab and its one-click order. */
public class DaijiaFragmentTest extends AppTest {

    /**
     * Both are set by every djTab call and read by drivers() and by the lambdas passed to until,
     * which is why they are fields rather than locals.
     */
    private MainActivity main;
    private BaiduMap map;

    @Test
    public void showsTheFixTheNearbyDriversAndTheCurrentOrder() {
        String customer = newCustomer("13900000300");
        // This order, already placed with driver 11, is what fills the current-order line checked
        // below with 王师傅's job number and phone.
        post(URLManager.getXiadanorder(), "c_id=" + customer + "&driverid=11&contactphoneno=13900000300&address=人民广场"
                + "&latitude=" + LAT + "&longitude=" + LNG);
        djTab(3);

        assertEquals("人民广场", text(main, R.id.daijia_address));
        assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(LNG, map.getMapStatus().target.longitude, 1e-9);
        assertEquals("[王师傅, 李师傅, 张师傅]", drivers().toString());
        // The current-order line appears only after its query answers, so the test waits for it
        // before reading it.
        until(() -> main.findViewById(R.id.daijia_now_dd).isShown());
        assertEquals("您有1个当前订单：司机：王师傅   工号：DJ0011 电话：13900000011", text(main, R.id.daijia_now_dd));

        // 张师傅 goes offline: his app takes him off the online table
        WildGeo online = new WildGeo(new Wilddog(URLManager.Drivers_Online));
        // Removing key 13 alone should make the tab's listener drop that marker; until polls for
        // this rather than assuming it happens at once.
        online.removeLocation("13");
        try {
            until(() -> drivers().size() == 2);
            assertEquals("[王师傅, 李师傅]", drivers().toString());
        } finally {
            // Puts driver 13 back at its seeded spot even when the assertion fails, so later tests
            // still find three drivers.
            online.setLocation("13", new GeoLocation(38.0500, 114.5300));
        }
    }

    @Test
    public void driversKeepComingAfterTheTabViewIsRebuilt() {
        djTab(3);
        rebuild(main);
        run(100); // the drivers' records come back to the new query
        WildGeo online = new WildGeo(new Wilddog(URLManager.Drivers_Online));
        online.setLocation("19", new GeoLocation(LAT, LNG)); // online, but no driver record
        online.removeLocation("13");
        try {
            // Calling run(50) inside the condition lets queued callbacks reach the rebuilt view
            // between polls. A count of 2 means key 19, which has no driver record, added no
            // marker, and that the removal of 13 reached the new query.
            until(() -> { run(50); return drivers().size() == 2; });
        } finally {
            online.setLocation("13", new GeoLocation(38.0500, 114.5300));
            online.removeLocation("19");
        }
    }

    /** Destroys the tab's view and builds it again, as a screen going back on the stack does. */
    static void rebuild(MainActivity main) {
        // The fragment shown in main_framelayout is detached and then attached. commitNow runs
        // each transaction at once, so the view has been torn down and rebuilt before rebuild
        // returns.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
    }

    @Test
    public void oneClickOrderGoesToTheNearestDriverOrToSeveral() {
        String customer = newCustomer("13900000301");
        fix(38.0458, 114.5297); // 长安公园: 张师傅 (13) is the nearest, the last to come online
        djTab(3);
        // The phone field starts out filled with the customer's own number.
        assertEquals("13900000301", text(main, R.id.daijia_myphone));

        tap(main, R.id.daijia_xiadan);
        // Ordering goes through the backend, so the test waits for the success toast before
        // looking for the started screen.
        until(() -> "订单已下发 , 请耐心等待".equals(toast()));
        String order = started(WaitingDriverActivity.class).getStringExtra("order_id");
        JSONObject node = node(order);
        // With the default driver count a single order is made, and it goes to 13, the driver
        // nearest the location set above.
        assertEquals("13", node.getString("driver_id"));
        assertEquals("长安公园", node.getString("address_label"));
        assertEquals("13900000301", node.getString("contact_phone"));

        tap(main, R.id.daijia_drivernumll);
        // Choosing 3 in the driver-count dialog makes the next tap place one order per driver.
        // That tap opens the current-orders list rather than the waiting screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sjsl_3).performClick();
        assertEquals("3", text(main, R.id.daijia_drivernum));
        tap(main, R.id.daijia_xiadan);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("1", started(DangqianDJOrdersActivity.class).getStringExtra("type"));
        Object ids = new Wilddog(URLManager.QueryUsers + customer + "/current_order_ids").getValue();
        // current_order_ids is comma-separated: 1 order from the first tap plus 3 from the
        // three-driver tap gives 4.
        assertEquals(4, ids.toString().split(",").length);
    }

    @Test
    public void refusesWithoutAPhoneOrADriverNearby() {
        newCustomer("13900000302");
        djTab(3);
        // With the phone cleared, both the order button and a tap on a driver marker refuse, each
        // with its own message.
        type(main, R.id.daijia_myphone, "");
        tap(main, R.id.daijia_xiadan);
        assertEquals("号码不能为空", toast());
        map.performMarkerClick((Marker) map.getOverlays().get(0));
        assertEquals("请填写电话", toast());

        fix(38.8652, 115.4745); // 保定站: no driver within reach
        djTab(0);
        // djTab(0) waits for the map to have no markers; run(500) gives the address lookup for the
        // new location time to fill the label.
        run(500);
        assertEquals("保定站", text(main, R.id.daijia_address));
        tap(main, R.id.daijia_xiadan);
        assertEquals("附近没有司机", toast());
    }

    @Test
    public void anUnpaidOrderLeadsToPaymentInsteadOfANewOrder() {
        String customer = newCustomer("13900000303");
        JSONObject reply = JSONObject.parseObject(post(URLManager.getXiadanorder(), "c_id=" + customer
                + "&driverid=12&contactphoneno=13900000303&address=人民广场&latitude=" + LAT + "&longitude=" + LNG));
        // Status 8 on the driver order node leaves the order unpaid, so the order button asks to
        // pay instead of placing another order.
        new Wilddog(URLManager.Drivers_Orders + reply.getString("order_id")).child("status").setValue("8");
        djTab(3);
        until(() -> main.findViewById(R.id.daijia_now_dd).isShown());

        tap(main, R.id.daijia_xiadan);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您有未支付的订单，现在支付吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's handler posts its work to the main looper; idling the looper makes the
        // screen start visible to started().
        shadowOf(Looper.getMainLooper()).idle();
        // Payment opens the current-orders screen with type 0, against type 1 after the
        // several-driver order in the test above.
        assertEquals("0", started(DangqianDJOrdersActivity.class).getStringExtra("type"));
    }

    /** MainActivity on the 代驾 tab, as the start opens it, once the nearby drivers are on its map. */
    private void djTab(int drivers) {
        // Each call builds a fresh MainActivity, so a second djTab in the same test sees the newly
        // set location. until waits for exactly the given marker count, not for at least that
        // many.
        main = open(MainActivity.class);
        map = ((MapView) main.findViewById(R.id.mapView)).getMap();
        until(() -> drivers().size() == drivers);
    }

    /** The names of the drivers on the map's markers, by driver id. */
    private List<String> drivers() {
        // Ids compare as strings; since 11, 12 and 13 have the same length, this is also their
        // numeric order.
        List<DriversInfo> list = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            list.add((DriversInfo) o.getExtraInfo().getSerializable("driversInfo"));
        }
        list.sort((a, b) -> a.getId().compareTo(b.getId()));
        List<String> names = new ArrayList<>();
        for (DriversInfo d : list) names.add(d.getName());
        return names;
    }

    private static JSONObject node(String order) {
        // JSON.toJSON turns the node's value into a fastjson JSONObject, so the tests can read its
        // fields with getString.
        return (JSONObject) JSON.toJSON(new Wilddog(URLManager.Drivers_Orders + order).getValue());
    }
}
