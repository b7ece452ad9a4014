/*
 * Follows the errand waiting screen as the knight's side writes into knight_orders/<id>. The
 * screen moves through searching, accepted with the knight on the map, pickup, delivery, arrival
 * and the end of the errand. Status 6 also opens the pay screen. Other tests cover a customer
 * cancellation, endings by the knight, the server or a lack of knights, and an order passed from
 * knight 21 to 22 until no knight is left. knightOrder and knight are static so the pay screen
 * tests can build and move orders the same way.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.tool.URLManager;
import com.wilddog.client.Wilddog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Waiting for the knight, following knight_orders/<id>. */
public class WaitingKnightActivityTest extends AppTest {

    /** An errand order from 河北博物院 to 新百广场 offered to knight 21, as the PT server keeps it. */
    static String knightOrder(String id, String customer, String status) {
        // The node is written whole, with no rejected knights and online_pay_status 0, so every
        // test starts from an unpaid order whose status it chooses.
        new Wilddog(URLManager.Knights_Orders + id).setValue(JSON.parseObject("{\"id\":\"" + id
                + "\",\"customer_id\":\"" + customer + "\",\"knight_id\":\"21\",\"reject_knight_id\":\"\","
                + "\"sender_address\":\"河北博物院\",\"sender_lat\":\"38.0425\",\"sender_lng\":\"114.5205\","
                + "\"reciever_address\":\"新百广场\",\"reciever_lat\":\"38.0443\",\"reciever_lng\":\"114.5088\","
                + "\"good_name\":\"文件\",\"good_weight\":\"2\",\"distance\":\"1.1\",\"subtotal\":\"12\",\"status\":\""
                + status + "\",\"pay_style\":\"1\",\"online_pay_status\":\"0\",\"created_at\":\"2024-09-01 10:00:00\"}"));
        return id;
    }

    /** What the knight's app writes into the order node. */
    static void knight(String id, String child, Object value) {
        new Wilddog(URLManager.Knights_Orders + id).child(child).setValue(value);
        // Draining the main looper makes the screen's listener run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WaitingKnightActivity waiting(String id) {
        return open(WaitingKnightActivity.class, new Intent(app, WaitingKnightActivity.class).putExtra("order_id", id));
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string stands for no dialog, so callers can poll with startsWith without a null
        // check.
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    private static void press(int which) {
        // The latest dialog must exist, otherwise this throws.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void followsTheKnightFromSearchingToDone() {
        String id = knightOrder("940001", newCustomer("13900000406"), "1");
        WaitingKnightActivity wk = waiting(id);
        assertTrue(wk.findViewById(R.id.wk_animation_range).isShown());

        // The knight's location is set before status 2, so the marker can be drawn when the knight
        // accepts.
        new Wilddog(URLManager.Knights_Busy + "21/l").setValue(Arrays.asList(38.0525, 114.5205));
        knight(id, "status", "2");
        until(() -> text(wk, R.id.wk_driver_name).equals("赵骑士"));
        assertEquals("等待配送员", text(wk, R.id.wk_toptitle));
        assertFalse(wk.findViewById(R.id.wk_animation_range).isShown());
        View overlay = ((Marker) ((MapView) wk.findViewById(R.id.mapView)).getMap().getOverlays().get(0)).getIcon().getView();
        // The marker's view shows 1.1, which is the order's distance field as written by
        // knightOrder.
        assertEquals("1.1", ((TextView) overlay.findViewById(R.id.o7_between_distance)).getText().toString());

        tap(wk, R.id.wk_call_phone);
        assertEquals("13900000021", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("tel:13900000021", shadowOf(app).getNextStartedActivity().getDataString());

        // Status 6 opens the pay screen with the order and knight ids, while the waiting screen
        // stays open to show pickup.
        knight(id, "status", "6");
        Intent pay = started(OnlinePayPTActivity.class);
        assertEquals(id, pay.getStringExtra("order_id"));
        assertEquals("21", pay.getStringExtra("driver_id"));
        assertEquals("配送员取件中", text(wk, R.id.wk_toptitle));
        // Cancelling is hidden once the goods are being collected.
        assertFalse(wk.findViewById(R.id.wk_canceldriving).isShown());

        knight(id, "status", "8");
        assertEquals("配送员送件中", text(wk, R.id.wk_toptitle));
        knight(id, "status", "9");
        assertEquals("配送员已到达", text(wk, R.id.wk_toptitle));
        knight(id, "status", "10");
        assertEquals("验货完毕，结束跑腿！", toast());
        // The screen closes itself shortly after status 10, so the clock is advanced before the
        // finish is checked.
        run(400);
        assertTrue(wk.isFinishing());
    }

    @Test
    public void theCustomerCancelsWhileNoKnightHasTheOrder() {
        String id = knightOrder("940002", newCustomer("13900000400"), "1");
        WaitingKnightActivity wk = waiting(id);
        tap(wk, R.id.wk_call_phone);
        assertEquals("正在等待配送员接单，请耐心等待！", toast());

        tap(wk, R.id.wk_canceldriving);
        assertEquals("确认取消配送吗？", message());
        press(AlertDialog.BUTTON_POSITIVE);
        until(wk::isFinishing);
        assertEquals("4", new Wilddog(URLManager.Knights_Orders + id + "/status").getValue());
    }

    @Test
    public void theKnightTheServerOrNobodyEndsTheOrder() {
        String customer = newCustomer("13900000407");
        String[] statuses = {"3", "5", "0"};
        String[] messages = {"对不起，您的订单已经被配送员取消", "对不起，您的订单已经被后台取消", "暂无空闲配送员接单。"};
        for (int i = 0; i < statuses.length; i++) {
            // Each round gets its own order, 940010 to 940012, so the screens do not share a node.
            String id = knightOrder("94001" + i, customer, "2");
            WaitingKnightActivity wk = waiting(id);
            knight(id, "status", statuses[i]);
            // The dialog text is passed as the failure message, so a mismatch shows what appeared.
            assertTrue(message(), message().startsWith(messages[i]));
            press(AlertDialog.BUTTON_POSITIVE);
            assertTrue(wk.isFinishing());
        }
        // After the positive buttons in the loop, the next recorded start is a dial intent.
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aKnightWhoLetsTheOrderLieIsPassedOverUntilNoneIsLeft() {
        String id = knightOrder("940003", newCustomer("13900000401"), "1");
        WaitingKnightActivity wk = waiting(id);
        knight(id, "reject_knight_id", "21");
        // The rejection starts a countdown, and after 30 s the test steps in 50 ms increments
        // until the reassignment toast appears.
        run(30000);
        until(() -> { run(50); return "当前配送员已拒单,正在重新查找配送员并下单".equals(toast()); });
        tap(wk, R.id.wk_back); // left before the server answers, and opened again
        // Leaving the screen does not stop the reassignment: knight_id still moves to 22.
        until(() -> "22".equals(new Wilddog(URLManager.Knights_Orders + id + "/knight_id").getValue()));
        // A second waiting screen is opened on the same order to follow the next rejection.
        WaitingKnightActivity again = waiting(id);

        knight(id, "reject_knight_id", "21,22");
        // With both knights rejected there is none left, so after the countdown the screen offers
        // no knight; the negative button ends it.
        run(36000);
        until(() -> message().startsWith("暂无空闲配送员接单"));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
        // The order is set to status 4 asynchronously after the dialog is dismissed.
        until(() -> "4".equals(new Wilddog(URLManager.Knights_Orders + id + "/status").getValue()));
    }
}
