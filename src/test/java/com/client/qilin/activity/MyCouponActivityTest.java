/*
 * Checks the voucher list in its two roles. When opened from a pay screen, it picks a voucher
 * whose value is taken off the bill, and it refuses a used voucher. When opened from the menu, a
 * tap chooses nothing. Orders and accounts are seeded through Wilddog and newCustomer. Each new
 * customer's list has three vouchers, one of them used. row finds a voucher's clickable view by
 * its title.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.tool.URLManager;
import com.wilddog.client.Wilddog;

import org.junit.Test;

/** Coupons, listed from the menu and chosen from a pay screen. */
public class MyCouponActivityTest extends AppTest {

    @Test
    public void anUnusedVoucherChosenFromThePayScreenIsTakenOffTheBill() {
        String customer = newCustomer("13900000200");
        // a DJ order the driver has ended: 59 to pay
        new Wilddog(URLManager.Drivers_Orders + "92001").setValue(JSON.parseObject("{\"id\":\"92001\",\"customer_id\":\""
                + customer + "\",\"driver_id\":\"11\",\"status\":\"7\",\"pay_style\":\"1\",\"online_pay_status\":\"0\","
                + "\"distance\":\"12.3\",\"waiting_time\":\"300\",\"waiting_charge\":\"0\",\"driving_charge\":\"59\",\"subtotal\":\"59\"}"));
        Intent payIntent = new Intent(app, OnlinePayDJActivity.class).putExtra("order_id", "92001").putExtra("driver_id", "11");
        OnlinePayDJActivity pay = open(OnlinePayDJActivity.class, payIntent);
        // Before any voucher is chosen, the amount due is the whole subtotal of 59.
        assertEquals("59", text(pay, R.id.wp_final_payment));

        tap(pay, R.id.wp_coupon_pay);
        Intent asked = started(MyCouponActivity.class);
        MyCouponActivity coupons = open(MyCouponActivity.class, asked);
        ListView list = coupons.findViewById(R.id.mycoupon_listview);
        // Three vouchers are expected, and the used one is listed rather than hidden.
        until(() -> list.getChildCount() == 3);
        assertTrue(screen(coupons).contains("已使用"));
        row(list, "新用户代驾券").performClick();

        assertTrue(coupons.isFinishing());
        // The pay screen applies the voucher only when the chooser's result is delivered to it by
        // hand.
        shadowOf(pay).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("10", text(pay, R.id.wp_coupon_discount));
        // 59 minus the 10 off is shown as 49.0, which shows the subtraction is done in floating
        // point.
        assertEquals("49.0", text(pay, R.id.wp_final_payment));
    }

    @Test
    public void aUsedVoucherIsRefusedAndFromTheMenuNoneIsChosen() {
        newCustomer("13900000201");
        // The type extra "paument" is what puts the list in choosing mode without a pay screen
        // behind it.
        MyCouponActivity coupons = open(MyCouponActivity.class, new Intent(app, MyCouponActivity.class).putExtra("type", "paument"));
        ListView list = coupons.findViewById(R.id.mycoupon_listview);
        until(() -> list.getChildCount() == 3);
        row(list, "注册礼券").performClick();
        assertEquals("此优惠券无法使用，请重新选择", toast());
        assertFalse(coupons.isFinishing());

        tap(open(MainActivity.class), R.id.myown_youhuiquanll);
        MyCouponActivity fromMenu = next(MyCouponActivity.class);
        ListView menuList = fromMenu.findViewById(R.id.mycoupon_listview);
        until(() -> menuList.getChildCount() == 3);
        row(menuList, "新用户代驾券").performClick();
        assertFalse(fromMenu.isFinishing());
        // Opened from the menu, the list sets no result, so the code stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fromMenu).getResultCode());
    }

    /** The voucher row with this title. */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_coupon_title)).getText().toString().equals(title)) {
                return row.findViewById(R.id.rl_coupon_bg);
            }
        }
        // Fails with the missing title, rather than returning null for the caller's click to fail
        // on.
        throw new AssertionError("no voucher " + title);
    }
}
