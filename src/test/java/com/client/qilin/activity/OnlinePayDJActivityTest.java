/*
 * Checks payment of a finished 代驾 order of 59 元 by a new customer with 50 元 credit. payScreen
 * places the order through the server, marks it ended with fixed charges in Wilddog, and opens
 * OnlinePayDJActivity. One test pays with balance plus a voucher and checks the credit, the
 * voucher and the order's pay flag. The other checks refusals, then pays the remainder through
 * Ping++ and cancels, which leaves the order unpaid. The customer and order fields are shared by
 * payScreen and the assertions.
 */
package com.client.qilin.activity;

import static com.client.qilin.activity.OnlinePayPTActivityTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.tool.URLManager;
import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PaymentActivity;
import com.wilddog.client.Wilddog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import backend.BackendServer;

/** Paying a finished 代驾 order (59 元) with a credit of 50 元. */
public class OnlinePayDJActivityTest extends AppTest {

    /**
     * Set by payScreen and read by the assertions on the account and order nodes.
     */
    private String customer, order;

    @Test
    public void aCouponAndTheBalanceTogetherPayTheBill() {
        OnlinePayDJActivity pay = payScreen("13900000340");
        until(() -> text(pay, R.id.wp_driver_name).equals("王师傅"));
        assertEquals("12.3", text(pay, R.id.wp_distance));
        assertEquals("59", text(pay, R.id.wp_driving_charge));
        assertEquals("5", text(pay, R.id.wp_waiting_time));
        // The screen follows the order node live, so blanking waiting_time changes the shown value
        // without reopening the screen.
        new Wilddog(URLManager.Drivers_Orders + order + "/waiting_time").setValue(""); // no waiting time
        until(() -> text(pay, R.id.wp_waiting_time).equals("1"));
        assertEquals("59", text(pay, R.id.wp_subtotal));
        // This is the new customer's starting credit, which the account checks below count
        // against.
        assertEquals("50.00", text(pay, R.id.wp_balance_num));

        tap(pay, R.id.wp_balance_pay);
        chooseVoucher(pay, R.id.wp_coupon_pay, 1); // 专车立减券, 5 元: 54 is more than the balance
        // 59 minus 5 is 54; the balance covers 50, so 4.0 is left to pay.
        assertEquals("4.0", text(pay, R.id.wp_final_payment));
        chooseVoucher(pay, R.id.wp_coupon_pay, 0); // 新用户代驾券, 10 元, instead
        assertEquals("10", text(pay, R.id.wp_coupon_discount));
        // 59 minus 10 is 49, which the 50 balance covers, so the whole 49.0 is taken from the
        // balance.
        assertEquals("49.0", text(pay, R.id.wp_final_payment));

        tap(pay, R.id.wp_gotopay);
        until(pay::isFinishing);
        assertEquals("支付成功!", toast());
        JSONObject account = BackendServer.state().customers.get(customer);
        // 50.00 minus 49 leaves 1.00.
        assertEquals("1.00", account.getString("credit"));
        assertEquals("1", account.getJSONArray("vouchers").getJSONObject(0).getString("is_used"));
        // A payment taken only from the balance marks the order paid in Wilddog.
        assertEquals("1", new Wilddog(URLManager.Drivers_Orders + order + "/online_pay_status").getValue());
    }

    @Test
    public void whatTheBalanceLeavesIsChargedAndThePaymentStandInLeavesItUnpaid() {
        OnlinePayDJActivity pay = payScreen("13900000341");
        until(() -> text(pay, R.id.wp_subtotal).equals("59"));
        tap(pay, R.id.wp_gotopay);
        assertEquals("请选择支付方式!", toast());
        tap(pay, R.id.wp_balance_pay);
        // The balance is refused on its own but stays chosen: 59 minus 50 leaves 9.0 still to pay.
        assertEquals("余额不足!", toast());
        assertEquals("9.0", text(pay, R.id.wp_final_payment));
        tap(pay, R.id.wp_gotopay);
        // With only the balance chosen and no voucher, paying is refused in a dialog instead of a
        // toast.
        assertEquals("余额不足!请选择支付方式或添加优惠券", dialogMessage());

        // The charge made below is then found at this index.
        int charges = BackendServer.state().charges.size();
        tap(pay, R.id.wp_alipayll);
        tap(pay, R.id.wp_balance_pay); // off and on again: alipay stays chosen
        tap(pay, R.id.wp_balance_pay);
        tap(pay, R.id.wp_gotopay);
        until(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, asked.requestCode);
        JSONObject charge = BackendServer.state().charges.get(charges);
        // The 9 元 left after the balance is charged as 900 fen, and the balance used goes along in
        // the metadata.
        assertEquals(900L, charge.getLongValue("amount"));
        assertEquals("alipay", charge.getString("channel"));
        assertEquals("50.00", charge.getJSONObject("metadata").getString("balance"));

        // PaymentActivity is opened with the started intent so that its result can be handed back
        // to the pay screen by hand.
        PaymentActivity payment = open(PaymentActivity.class, new Intent(asked.intent).setClass(app, PaymentActivity.class));
        shadowOf(pay).receiveResult(asked.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("用户取消充值！", toast());
        assertFalse(pay.isFinishing());
        // The cancelled payment leaves online_pay_status at "0" and the credit at 50.00.
        assertEquals("0", new Wilddog(URLManager.Drivers_Orders + order + "/online_pay_status").getValue());
        assertEquals("50.00", BackendServer.state().customers.get(customer).getString("credit"));
    }

    /** A new customer's order that 王师傅 drove and ended (59 元), and its pay screen as the waiting screen opens it. */
    @SuppressWarnings("unchecked")
    private OnlinePayDJActivity payScreen(String phone) {
        customer = newCustomer(phone);
        // The order is placed through the server with driver 11 and the customer's own phone as
        // contact, and the id comes from its JSON reply.
        order = JSON.parseObject(post(URLManager.getXiadanorder(), "c_id=" + customer + "&driverid=11&contactphoneno="
                + phone + "&address=人民广场&latitude=" + LAT + "&longitude=" + LNG)).getString("order_id");
        Wilddog node = new Wilddog(URLManager.Drivers_Orders + order);
        Map<String, Object> ended = (Map<String, Object>) node.getValue();
        // putAll overwrites the created node's fields with the fixed charges and status 8, and the
        // whole merged map is written back.
        ended.putAll(JSON.parseObject("{distance:'12.3', waiting_time:'300', waiting_charge:'0', driving_charge:'59',"
                + " driver_charge:'59', subtotal:'59', status:'8'}"));
        node.setValue(ended);
        return open(OnlinePayDJActivity.class, new Intent(app, OnlinePayDJActivity.class)
                .putExtra("order_id", order).putExtra("driver_id", "11"));
    }
}
