/*
 * Covers the pay screen for a ZC car order, which opens once the driver's app writes the final
 * bill and status 7. The tests follow the same steps as the errand tests: a balance payment that
 * succeeds, then a short balance that falls back to a WeChat charge. That charge is canceled by
 * the payment activity and leaves the order unpaid. Order fields are read back through field(),
 * and the charge through the backend's list of charges.
 */
package com.client.qilin.activity;

import static com.client.qilin.activity.OnlinePayPTActivityTest.dialogMessage;
import static com.client.qilin.activity.OnlinePayPTActivityTest.payment;
import static com.client.qilin.activity.WaitingSpecialActivityTest.car;
import static com.client.qilin.activity.WaitingSpecialActivityTest.field;
import static com.client.qilin.fragment.ZhuancheFragmentTest.carOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.client.qilin.AppTest;
import com.client.qilin.R;

import org.junit.Test;

import java.util.List;

import backend.BackendServer;

/** Paying a ZC order, from the balance or through the payment stand-in (which answers unpaid). */
public class OnlinePayZCActivityTest extends AppTest {

    /** The driver ends the ride with this bill; the waiting screen opens the pay screen. */
    private OnlinePayZCActivity payScreen(String id, String subtotal) {
        // The bill fields are written before status 7, so they are already in place when the
        // waiting screen opens the pay screen.
        open(WaitingSpecialActivity.class, new Intent(app, WaitingSpecialActivity.class).putExtra("order_id", id));
        car(id, "distance", "3.5");
        car(id, "waiting_time", "30");
        car(id, "cardriver_charge", subtotal);
        car(id, "subtotal", subtotal);
        car(id, "status", "7");
        OnlinePayZCActivity pay = next(OnlinePayZCActivity.class);
        // The driver name arrives asynchronously and marks the screen as filled in.
        until(() -> text(pay, R.id.zcwp_driver_name).equals("周师傅"));
        return pay;
    }

    @Test
    public void theBillIsPaidFromTheBalance() {
        String customer = newCustomer("13900000440");
        String id = carOrder(customer, "32");
        OnlinePayZCActivity pay = payScreen(id, "22");
        assertEquals(id, text(pay, R.id.zcwp_orderid));
        assertEquals("万达广场", text(pay, R.id.zcwp_endaddress));
        car(id, "waiting_time", ""); // no waiting time
        // An emptied waiting time still shows 1, not a blank.
        assertEquals("1", text(pay, R.id.zcwp_waiting_time));
        assertEquals("22", text(pay, R.id.zcwp_final_payment));
        chooseVoucher(pay, R.id.zcwp_coupon_pay, 1); // 专车立减券, 5 元
        chooseVoucher(pay, R.id.zcwp_coupon_pay, 0); // 新用户代驾券, 10 元, instead
        // The 10 voucher replaces the 5 one: 22 minus 10 gives 12.0.
        assertEquals("12.0", text(pay, R.id.zcwp_final_payment));

        tap(pay, R.id.zcwp_balance_pay);
        tap(pay, R.id.zcwp_gotopay);
        until(() -> "支付成功!".equals(toast()));
        assertTrue(pay.isFinishing());
        assertEquals("1", field(id, "online_pay_status"));
        // The credit falls by the amount paid: 50.00 minus 12 gives 38.00.
        assertEquals("38.00", BackendServer.state().customers.get(customer).getString("credit"));
    }

    @Test
    public void aShortBalanceIsChargedAndThePaymentAnswersUnpaid() {
        String id = carOrder(newCustomer("13900000441"), "32");
        OnlinePayZCActivity pay = payScreen(id, "80");
        tap(pay, R.id.zcwp_gotopay);
        assertEquals("请选择支付方式!", toast());

        tap(pay, R.id.zcwp_balance_pay);
        // 80 minus the 50.00 balance leaves 30.0 to pay, and the dialog that comes up asks for a
        // top-up.
        assertEquals("30.0", text(pay, R.id.zcwp_final_payment));
        assertEquals("余额不足!请充值或添加优惠券", dialogMessage());
        chooseVoucher(pay, R.id.zcwp_coupon_pay, 0); // 新用户代驾券, 10 元
        // The 10 voucher cuts the remainder to 20.0, still beyond the balance.
        assertEquals("20.0", text(pay, R.id.zcwp_final_payment));
        tap(pay, R.id.zcwp_gotopay);
        assertEquals("余额不足!请选择支付方式或添加优惠券", dialogMessage());

        tap(pay, R.id.zcwp_wechatll);
        tap(pay, R.id.zcwp_gotopay);
        payment(pay);
        List<JSONObject> charges = BackendServer.state().charges;
        JSONObject charge = charges.get(charges.size() - 1);
        // The charge covers the 20.0 remainder in cents, 2000, over the wx channel, and records
        // the balance used in its metadata.
        assertEquals(2000, charge.getIntValue("amount"));
        assertEquals("wx", charge.getString("channel"));
        assertEquals("50.00", charge.getJSONObject("metadata").getString("balance"));
        assertTrue(toast().startsWith("用户取消充值！"));
        assertFalse(pay.isFinishing());
        // The canceled payment leaves online_pay_status at 0 and the screen open.
        assertEquals("0", field(id, "online_pay_status"));
    }
}
