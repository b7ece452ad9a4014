/*
 * Drives the errand pay screen from the waiting screen through a balance payment and a third-party
 * payment, and checks the order node and backend state each one leaves. Both tests reach the
 * screen through payScreen, which uses the waiting screen, so the pay screen's launch path is
 * exercised too. They then pick a method and vouchers and tap pay. The balance test ends with a
 * paid order and a lower credit. The short-balance test goes through payment(), which runs the
 * payment activity and returns its result; that result leaves the order unpaid and the screen
 * open.
 */
package com.client.qilin.activity;

import static com.client.qilin.activity.WaitingKnightActivityTest.knight;
import static com.client.qilin.activity.WaitingKnightActivityTest.knightOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.tool.URLManager;
import com.pingplusplus.android.PaymentActivity;
import com.wilddog.client.Wilddog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.BackendServer;

/** Paying an errand, from the balance or through the payment stand-in (which answers unpaid). */
public class OnlinePayPTActivityTest extends AppTest {

    /** The pay screen the waiting screen opens when the knight has picked the goods up (status 6). */
    private OnlinePayPTActivity payScreen(String id) {
        // The pay screen is opened by the waiting screen, not directly, so the status-6 write is
        // what makes it appear and next() picks it up.
        open(WaitingKnightActivity.class, new Intent(app, WaitingKnightActivity.class).putExtra("order_id", id));
        knight(id, "status", "6");
        OnlinePayPTActivity pay = next(OnlinePayPTActivity.class);
        // The driver details load asynchronously, so the name is the signal that the screen has
        // finished filling in.
        until(() -> text(pay, R.id.ptwp_driver_name).equals("赵骑士"));
        return pay;
    }

    /** Waits for the payment the screen starts, runs it and hands its answer back. */
    static void payment(Activity screen) {
        // A one-element array holds the match because the lambda can only capture effectively
        // final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        until(() -> {
            run(50);
            // Each poll pops one started activity, and anything other than the WeChat entry
            // activity is skipped and discarded, so other launches on the way cannot satisfy the
            // wait.
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals("com.client.qilin.wxapi.WXPayEntryActivity")) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // setup() runs the payment activity through its lifecycle, which is where it sets the
        // result code and intent read on the next line.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started[0].intent).setup().get();
        // Feeding that result back to the pay screen triggers its onActivityResult, as a real
        // return would.
        shadowOf(screen).receiveResult(started[0].intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
    }

    static String dialogMessage() {
        // A dialog must already have been shown, because getLatestAlertDialog returns null
        // otherwise and this call then fails.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static JSONObject order(String id) {
        // Serialising and reparsing turns whatever getValue returns for the node into a JSONObject
        // whose fields read as strings.
        return JSON.parseObject(JSON.toJSONString(new Wilddog(URLManager.Knights_Orders + id).getValue()));
    }

    @Test
    public void theKnightsAmountIsPaidFromTheBalance() {
        String customer = newCustomer("13900000404");
        String id = knightOrder("940030", customer, "2");
        OnlinePayPTActivity pay = payScreen(id);
        // Pay stays disabled while the knight is still collecting the goods (status 6) and is
        // enabled once status 7 arrives.
        assertFalse(pay.findViewById(R.id.ptwp_gotopay).isEnabled());
        knight(id, "status", "7");
        assertTrue(pay.findViewById(R.id.ptwp_gotopay).isEnabled());
        assertEquals("12", text(pay, R.id.ptwp_final_payment));
        assertEquals("50.00", text(pay, R.id.ptwp_balance_num));
        chooseVoucher(pay, R.id.ptwp_coupon_pay, 0); // 新用户代驾券, 10 元
        // Vouchers replace each other rather than add up: 12 minus only the 5 of the second
        // voucher gives 7.0.
        chooseVoucher(pay, R.id.ptwp_coupon_pay, 1); // 专车立减券, 5 元, instead
        assertEquals("7.0", text(pay, R.id.ptwp_final_payment));

        tap(pay, R.id.ptwp_balance_pay);
        tap(pay, R.id.ptwp_gotopay);
        until(() -> "支付成功!".equals(toast()));
        assertTrue(pay.isFinishing());
        assertEquals("1", order(id).getString("online_pay_status"));
        // The balance drops by exactly the amount paid: 50.00 minus 7 gives 43.00.
        assertEquals("43.00", BackendServer.state().customers.get(customer).getString("credit"));
    }

    @Test
    public void aShortBalanceIsChargedAndThePaymentAnswersUnpaid() {
        String id = knightOrder("940031", newCustomer("13900000405"), "2");
        OnlinePayPTActivity pay = payScreen(id);
        // The subtotal is raised before status 7, so the screen reads 60 when the bill becomes
        // payable.
        knight(id, "subtotal", "60");
        knight(id, "status", "7");
        tap(pay, R.id.ptwp_gotopay);
        assertEquals("请选择支付方式!", toast());

        tap(pay, R.id.ptwp_balance_pay);
        // With balance chosen, the screen shows what the balance leaves unpaid: 60 minus 50 gives
        // 10.0.
        assertEquals("10.0", text(pay, R.id.ptwp_final_payment));
        assertEquals("余额不足!请充值..", dialogMessage());
        chooseVoucher(pay, R.id.ptwp_coupon_pay, 1); // 专车立减券, 5 元
        // The 5 voucher lowers the remainder from 10 to 5.0, yet the balance alone still cannot
        // cover it.
        assertEquals("5.0", text(pay, R.id.ptwp_final_payment));
        tap(pay, R.id.ptwp_gotopay);
        assertEquals("余额不足!请选择支付方式或添加优惠券", dialogMessage());

        tap(pay, R.id.ptwp_alipayll);
        // Turning balance off and on again must not clear the alipay choice.
        tap(pay, R.id.ptwp_balance_pay); // off and on again: alipay stays chosen
        tap(pay, R.id.ptwp_balance_pay);
        tap(pay, R.id.ptwp_gotopay);
        payment(pay);
        List<JSONObject> charges = BackendServer.state().charges;
        JSONObject charge = charges.get(charges.size() - 1);
        // The charge is in cents for the part the balance leaves: 5.0 gives 500.
        assertEquals(500, charge.getIntValue("amount"));
        assertEquals("alipay", charge.getString("channel"));
        assertEquals("50.00", charge.getJSONObject("metadata").getString("balance"));
        assertTrue(toast().startsWith("用户取消充值！"));
        assertFalse(pay.isFinishing());
        // The canceled charge leaves the order unpaid and the screen open.
        assertEquals("0", order(id).getString("online_pay_status"));
    }
}
