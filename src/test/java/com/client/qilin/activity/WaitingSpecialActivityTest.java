/*
 * Follows the ZC waiting screen as the car driver's side writes into car_orders/<id>. The screen
 * moves from searching, to the driver on the map, arrival with waiting time, the ride with
 * distance and charge, and the hand-off to the pay screen at status 7. Other tests cover
 * cancellation by the customer, the driver or a lack of drivers, and the ZC server passing an
 * order from driver 32 to 31. A last test checks that leaving the screen stops its refresh. car
 * and field are static so the pay screen tests reuse them.
 */
package com.client.qilin.activity;

import static com.client.qilin.fragment.ZhuancheFragmentTest.carOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.tool.URLManager;
import com.wilddog.client.Wilddog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

/** Waiting for the car, following car_orders/<id>. */
public class WaitingSpecialActivityTest extends AppTest {

    /** What the car driver's app writes into the order node. */
    static void car(String id, String child, Object value) {
        // The main looper is drained after the write so the screen's listener has run when the
        // caller asserts.
        new Wilddog(URLManager.Car_Orders + id).child(child).setValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object field(String id, String child) {
        // The child is read straight from the node; for a missing child this returns whatever
        // getValue gives.
        return new Wilddog(URLManager.Car_Orders + id + "/" + child).getValue();
    }

    private WaitingSpecialActivity waiting(String id) {
        return open(WaitingSpecialActivity.class, new Intent(app, WaitingSpecialActivity.class).putExtra("order_id", id));
    }

    /** A text of the driver's marker on the map. */
    private static String overlay(WaitingSpecialActivity ws, int id) {
        // The driver marker is taken to be the first overlay on the map.
        Marker marker = (Marker) ((MapView) ws.findViewById(R.id.mapView)).getMap().getOverlays().get(0);
        return ((TextView) marker.getIcon().getView().findViewById(id)).getText().toString();
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string stands for no dialog, so polling with startsWith needs no null check.
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    private static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void followsTheCarFromSearchingToThePayScreen() {
        String id = carOrder(newCustomer("13900000420"), "32");
        WaitingSpecialActivity ws = waiting(id);
        assertTrue(ws.findViewById(R.id.ws_animation_range).isShown());

        // The driver's location goes in before status 2, so the marker's distance can be worked
        // out once the order is accepted.
        new Wilddog(URLManager.Car_Busy + "32/l").setValue(Arrays.asList(38.0573, 114.5168));
        car(id, "status", "2");
        until(() -> text(ws, R.id.ws_driver_name).equals("周师傅"));
        assertEquals("等待司机", text(ws, R.id.ws_toptitle));
        // The distance label on the marker is filled in on a later tick, so the clock is stepped
        // until it reads 1.5.
        until(() -> { run(50); return overlay(ws, R.id.o11_driving_distance).equals("1.5"); });
        tap(ws, R.id.ws_call_phone);
        assertEquals("13900000032", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("tel:13900000032", shadowOf(app).getNextStartedActivity().getDataString());

        car(id, "waiting_time", "300");
        car(id, "waiting_charge", "2");
        car(id, "status", "5");
        assertEquals("司机到达", text(ws, R.id.ws_toptitle));
        // The marker shows 5 for a waiting_time of 300.
        assertEquals("5", overlay(ws, R.id.o10_watiing_time));

        car(id, "distance", "3.5");
        car(id, "driving_charge", "20");
        car(id, "status", "6");
        assertEquals("行驶中", text(ws, R.id.ws_toptitle));
        assertFalse(ws.findViewById(R.id.ws_canceldriving).isShown());
        assertEquals("3.5", overlay(ws, R.id.o9_driving_distance));
        // The charge on the marker is the sum of the ride and waiting charges: 20 plus 2 gives 22.
        assertEquals("22", overlay(ws, R.id.o9_driving_charge));

        car(id, "status", "7");
        // Status 7 opens the pay screen with the order id and finishes the waiting screen.
        assertEquals(id, started(OnlinePayZCActivity.class).getStringExtra("order_id"));
        assertTrue(ws.isFinishing());
    }

    @Test
    public void theCustomerCancelsBeforeTheRide() {
        String id = carOrder(newCustomer("13900000421"), "32");
        WaitingSpecialActivity ws = waiting(id);
        tap(ws, R.id.ws_call_phone);
        assertEquals("正在等待司机接单，请耐心等待！", toast());

        tap(ws, R.id.ws_canceldriving);
        assertEquals("确认取消本次行程吗？", message());
        press(AlertDialog.BUTTON_POSITIVE);
        until(ws::isFinishing);
        // Confirming the cancellation writes status 4 to the order.
        assertEquals("4", field(id, "status"));
    }

    @Test
    public void theDriverOrNobodyEndsTheOrder() {
        String customer = newCustomer("13900000422");
        String cancelled = carOrder(customer, "32");
        WaitingSpecialActivity ws = waiting(cancelled);
        car(cancelled, "status", "3");
        assertEquals("对不起，您的订单已经被司机取消", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ws.isFinishing());

        String nobody = carOrder(customer, "32");
        WaitingSpecialActivity none = waiting(nobody);
        car(nobody, "status", "0");
        // Status 0 means no driver took the order, and the dialog's negative button both closes
        // the screen and later sets status 4.
        assertTrue(message().startsWith("暂无空闲司机接单,请稍后再试。"));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(none.isFinishing());
        until(() -> "4".equals(field(nobody, "status")));
    }

    @Test
    public void aDriverWhoLetsTheOrderLieIsPassedOverByTheZcServer() {
        String id = carOrder(newCustomer("13900000423"), "32");
        WaitingSpecialActivity ws = waiting(id);
        car(id, "reject_cardriver_id", "32");
        run(30000);
        // After 30 s the order still belongs to driver 32, so only one countdown runs even though
        // the order changed during it.
        assertEquals("32", field(id, "cardriver_id")); // one countdown, though the order changed
        until(() -> { run(50); return "当前司机已拒单,正在重新查找司机并下单".equals(toast()); });
        tap(ws, R.id.ws_back); // left before the server answers, and opened again
        // Reassignment moves the order to driver 31 while keeping 32 in reject_cardriver_id.
        until(() -> "31".equals(field(id, "cardriver_id")));
        assertEquals("32", field(id, "reject_cardriver_id"));
        // The screen is opened again on the same order to follow the second rejection.
        WaitingSpecialActivity again = waiting(id);

        car(id, "reject_cardriver_id", "32,31");
        // Once both drivers are rejected the countdown ends in the no-driver dialog instead of
        // another reassignment.
        run(36000);
        until(() -> message().startsWith("暂无空闲司机接单"));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
        until(() -> "4".equals(field(id, "status")));
    }

    @Test
    public void leavingAfterTheDriverArrivedStopsTheLocationRefresh() {
        String id = carOrder(newCustomer("13900000424"), "32");
        WaitingSpecialActivity ws = waiting(id);
        car(id, "status", "5");
        tap(ws, R.id.ws_back);
        // A zero next-task time shows that leaving after arrival left nothing scheduled on the
        // main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
