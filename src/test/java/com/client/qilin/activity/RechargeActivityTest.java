/*
 * Checks the recharge screen: a valid amount creates a backend charge and launches the WeChat
 * entry activity, which the manifest maps to the payment activity. That activity's result is then
 * fed back to the screen. Amounts that are missing or below the minimum are refused with a toast
 * and launch nothing.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;

import backend.BackendServer;

/** Recharge through the payment stand-in, which answers unpaid. */
public class RechargeActivityTest extends AppTest {

    @Test
    public void aChargeGoesToThePaymentWhichAnswersUnpaid() {
        loggedIn();
        tap(open(MainActivity.class), R.id.myown_zhyell);
        RechargeActivity recharge = next(RechargeActivity.class);
        // The logged-in customer's credit is shown with two decimals.
        assertEquals("200.00", text(recharge, R.id.recharge_credit));
        // The charge count is taken first, so that index reads the charge this recharge creates.
        int charges = BackendServer.state().charges.size();

        type(recharge, R.id.recharge_money, "50.5");
        tap(recharge, R.id.ll_alipy);
        // The charge request is asynchronous, so the test waits until an activity start has been
        // recorded.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.client.qilin.wxapi.WXPayEntryActivity", intent.getComponent().getClassName());
        JSONObject charge = BackendServer.state().charges.get(charges);
        // The amount is sent in cents: 50.5 becomes 5050.
        assertEquals(5050L, charge.getLongValue("amount"));
        assertEquals("alipay", charge.getString("channel"));

        // the manifest's WXPayEntryActivity leads to the payment stand-in
        assertEquals(PaymentActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        // The intent is retargeted at PaymentActivity because Robolectric builds the concrete
        // class rather than resolving the alias.
        PaymentActivity payment = open(PaymentActivity.class, new Intent(intent).setClass(app, PaymentActivity.class));
        // The result is delivered against the original intent, as the system would return it to
        // the recharge screen.
        shadowOf(recharge).receiveResult(intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("用户取消充值！", toast());
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void anAmountBelowTheMinimumOrNoneIsRefused() {
        loggedIn();
        RechargeActivity recharge = open(RechargeActivity.class);
        tap(recharge, R.id.ll_wechatpay);
        assertEquals("请输入充值金额", toast());
        type(recharge, R.id.recharge_money, "9");
        tap(recharge, R.id.ll_wechatpay);
        // 9 is refused as below 10, and 9.5 on the next try shows that fractions under the minimum
        // are refused too.
        assertEquals("充值不能低于10", toast());
        type(recharge, R.id.recharge_money, "9.5");
        tap(recharge, R.id.ll_wechatpay);
        assertEquals("充值不能低于10", toast());
        // Running the clock shows that no delayed launch follows the refusals.
        run(500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
