/*
 * Follows the 代驾 waiting screen as the driver's side rewrites the order node's status. The screen
 * moves from searching, to assigned with the driver on the map, to arrived and driving. Status 8
 * hands off to the pay screen. Other tests cover a rejected order passed to the next driver,
 * cancellation from either side, and the refresh stopping when the screen is left. Shared helpers
 * create the order through the server and write status changes, then drain the main looper so the
 * screen has reacted before each assertion.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.tool.URLManager;
import com.wilddog.client.Wilddog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** Waiting for the driver of a 代驾 order, as his app moves the order on. */
public class WaitingDriverActivityTest extends AppTest {

    @Test
    public void followsTheOrderFromSearchingToPayment() {
        // Each test uses its own phone, so its customer and order are fresh.
        String order = order("13900000320");
        WaitingDriverActivity waiting = waiting(order);
        assertTrue(waiting.findViewById(R.id.wd_animation_range).isShown());
        assertFalse(waiting.findViewById(R.id.wd_driver_messll).isShown());
        tap(waiting, R.id.wd_call_phone);
        // Before a driver accepts, the call button only shows a toast.
        assertEquals("正在等待司机接单，请耐心等待！", toast());

        // The driver's location is written first, so the screen can place the marker once status 2
        // arrives.
        new Wilddog(URLManager.Drivers_Busy + "11/l").setValue(Arrays.asList(38.0452, 114.5221));
        status(order, "2");
        until(() -> text(waiting, R.id.wd_driver_name).equals("王师傅"));
        assertEquals("等待司机", text(waiting, R.id.wd_toptitle));
        assertEquals("驾龄8年", text(waiting, R.id.wd_jl));
        Marker driver = (Marker) ((MapView) waiting.findViewById(R.id.mapView)).getMap().getOverlays().get(0);
        assertEquals(38.0452, driver.getPosition().latitude, 1e-9);
        // The marker view shows the driver's distance from the order, worked out from the location
        // written above and shown to two decimals.
        assertEquals("0.48", ((TextView) driver.getIcon().getView().findViewById(R.id.o4_between_distance)).getText());

        tap(waiting, R.id.wd_call_phone);
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("13900000011", shadowOf(call).getMessage().toString());
        // Confirming the call dialog starts a dial intent for the number the dialog showed.
        press(call, AlertDialog.BUTTON_POSITIVE);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000011", dial.getDataString());

        status(order, "5");
        assertEquals("司机到达", text(waiting, R.id.wd_toptitle));
        status(order, "6");
        assertEquals("行驶中", text(waiting, R.id.wd_toptitle));
        // Cancelling is hidden once the ride is under way (status 6).
        assertFalse(waiting.findViewById(R.id.wd_canceldriving).isShown());
        status(order, "8");
        // Status 8 opens the pay screen with the order id and the driver id, and finishes the
        // waiting screen.
        Intent pay = started(OnlinePayDJActivity.class);
        assertEquals(order, pay.getStringExtra("order_id"));
        assertEquals("11", pay.getStringExtra("driver_id"));
        assertTrue(waiting.isFinishing());
        // The busy-driver location is removed so it cannot reach later tests.
        new Wilddog(URLManager.Drivers_Busy + "11").removeValue();
    }

    @Test
    public void aRejectedOrderGoesToTheNextNearestDriverAfter35Seconds() {
        String order = order("13900000321");
        WaitingDriverActivity waiting = waiting(order);
        // 王师傅's app turns the order down
        new Wilddog(URLManager.Drivers_Orders + order).child("reject_driver_id").setValue("11");
        // After 30 s the order still belongs to driver 11, so the reassignment has not run yet;
        // the test name puts it at 35 s.
        run(30000);
        assertEquals("11", new Wilddog(URLManager.Drivers_Orders + order + "/driver_id").getValue());
        // Stepping 50 ms at a time reaches the toast that announces the reassignment.
        until(() -> { run(50); return "当前司机已拒单,正在重新查找司机并下单".equals(toast()); });
        // Leaving the screen must not stop the reassignment already sent: the order still moves to
        // driver 12.
        tap(waiting, R.id.wd_back); // left before the server answers
        until(() -> "12".equals(new Wilddog(URLManager.Drivers_Orders + order + "/driver_id").getValue()));
        run(500); // the server's answer lands here, not in the next test
    }

    @Test
    public void leavingDuringTheDriveStopsTheMapRefresh() {
        String order = order("13900000324");
        WaitingDriverActivity waiting = waiting(order);
        status(order, "6");
        tap(waiting, R.id.wd_back);
        // A zero next-task time means nothing is left scheduled on the main looper after leaving
        // during the ride.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void cancelledByTheCustomerOrByTheDriver() {
        String order = order("13900000322");
        WaitingDriverActivity waiting = waiting(order);
        tap(waiting, R.id.wd_canceldriving);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认取消代驾吗？", shadowOf(ask).getMessage().toString());
        press(ask, AlertDialog.BUTTON_POSITIVE);
        // The cancel request is asynchronous, so the test waits for the finish before reading
        // status 4.
        until(waiting::isFinishing);
        assertEquals("4", new Wilddog(URLManager.Drivers_Orders + order + "/status").getValue());

        String other = order("13900000323");
        WaitingDriverActivity second = waiting(other);
        // Status 3 written by the driver's side brings up a dialog, and confirming it closes the
        // screen.
        status(other, "3");
        AlertDialog told = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("对不起，您的订单已经被司机取消", shadowOf(told).getMessage().toString());
        press(told, AlertDialog.BUTTON_POSITIVE);
        assertTrue(second.isFinishing());
    }

    /** A new customer's order to 王师傅 (11), still searching (status 1); returns its id. */
    private String order(String phone) {
        String customer = newCustomer(phone);
        // Posting to the order endpoint creates the order for driver 11 at the test location; the
        // reply's order_id is what the screen is opened with.
        return JSON.parseObject(post(URLManager.getXiadanorder(), "c_id=" + customer + "&driverid=11&contactphoneno="
                + phone + "&address=人民广场&latitude=" + LAT + "&longitude=" + LNG)).getString("order_id");
    }

    /** The waiting screen as the order screens open it. */
    private WaitingDriverActivity waiting(String order) {
        return open(WaitingDriverActivity.class, new Intent(app, WaitingDriverActivity.class).putExtra("order_id", order));
    }

    /** The driver's app moves the order on. */
    private static void status(String order, String status) {
        new Wilddog(URLManager.Drivers_Orders + order).child("status").setValue(status);
        // Draining the main looper lets the screen's listener act on the write before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(AlertDialog dialog, int button) {
        // Draining after the click runs whatever the button posted.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
