/*
 * Checks DangqianDJOrdersActivity in both of its modes. Opened from MainActivity's banner it lists
 * the orders the server returns; opened with type "1" it reads order ids from the customer's
 * current_order_ids node in Wilddog. Orders are made by posting to the order endpoint and then
 * setting each order's status in Wilddog, so every row shows a status text and leads either to
 * payment or to the waiting screen.
 */
package com.client.qilin.activity;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;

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

import java.util.ArrayList;
import java.util.List;

/** The customer's current 代驾 orders, from the server (type "0") or from Wilddog (type "1"). */
public class DangqianDJOrdersActivityTest extends AppTest {

    /**
     * The ids of the two orders twoOrders makes, kept so the tests can build the expected row
     * text.
     */
    private String taken, toPay;

    @Test
    public void theBannerOfTheDaijiaTabListsThemAndARowOpensItsScreen() {
        twoOrders("13900000330");
        MainActivity main = open(MainActivity.class);
        // The banner is hidden until the app has counted the customer's open orders, so the test
        // waits for it to be shown.
        until(() -> main.findViewById(R.id.daijia_now_dd).isShown());
        assertEquals("您有2个订单未处理。", text(main, R.id.daijia_now_dd));
        tap(main, R.id.daijia_now_dd);
        DangqianDJOrdersActivity list = next(DangqianDJOrdersActivity.class);
        until(() -> rows(list).size() == 2);
        // In this mode the order made second is listed first.
        assertEquals("[订单号：" + toPay + " 出发地点：北国商城 待支付, 订单号：" + taken + " 出发地点：人民广场 司机到达]",
                rows(list).toString());

        row(list, 0).performClick();
        // Tapping the status-8 row only starts the payment screen, so the test checks just its
        // extras; driver 12 is the driver given to that order.
        Intent pay = started(OnlinePayDJActivity.class);
        assertEquals(toPay, pay.getStringExtra("order_id"));
        assertEquals("12", pay.getStringExtra("driver_id"));
        row(list, 1).performClick();
        // The status-5 row opens the waiting screen, and the screen's title shows the same status
        // text as the row.
        WaitingDriverActivity waiting = next(WaitingDriverActivity.class);
        assertEquals(taken, waiting.getIntent().getStringExtra("order_id"));
        assertEquals("司机到达", text(waiting, R.id.wd_toptitle));
    }

    @Test
    public void afterAnOrderToSeveralDriversTheyComeFromTheWilddogIds() {
        String customer = twoOrders("13900000331");
        // The server has written both ids to the node that type "1" reads, comma-separated and in
        // the order the orders were made.
        assertEquals(taken + "," + toPay, new Wilddog(URLManager.QueryUsers + customer + "/current_order_ids").getValue());
        DangqianDJOrdersActivity list = open(DangqianDJOrdersActivity.class,
                new Intent(app, DangqianDJOrdersActivity.class).putExtra("type", "1"));
        until(() -> rows(list).size() == 2);
        // Here rows follow the order of the id string, so the first order made comes first.
        assertEquals("[订单号：" + taken + " 出发地点：人民广场 司机到达, 订单号：" + toPay + " 出发地点：北国商城 待支付]",
                rows(list).toString());

        // both end (cancelled, paid): the server drops the ids, and the list is empty on return
        new Wilddog(URLManager.QueryUsers + customer + "/current_order_ids").setValue(null);
        // The test relies on the screen reading the ids again when it resumes after a pause.
        getInstrumentation().callActivityOnPause(list);
        getInstrumentation().callActivityOnResume(list);
        run(100);
        assertEquals(0, rows(list).size());
    }

    /** A new customer with an order whose driver 王师傅 has arrived, and one 李师傅 drove that waits for payment. */
    private String twoOrders(String phone) {
        String customer = newCustomer(phone);
        // Statuses "5" and "8" are the values the list shows as 司机到达 and 待支付.
        taken = order(customer, "11", "人民广场", "5");
        toPay = order(customer, "12", "北国商城", "8");
        return customer;
    }

    private String order(String customer, String driver, String address, String status) {
        // The order endpoint answers JSON, and its order_id field is the id of the new order.
        String id = JSON.parseObject(post(URLManager.getXiadanorder(), "c_id=" + customer + "&driverid=" + driver
                + "&contactphoneno=13900000330&address=" + address + "&latitude=" + LAT + "&longitude=" + LNG)).getString("order_id");
        new Wilddog(URLManager.Drivers_Orders + id).child("status").setValue(status);
        return id;
    }

    private static View row(DangqianDJOrdersActivity screen, int i) {
        ListView list = screen.findViewById(R.id.dqdd_listview);
        // getView builds a fresh row on every call, so clicks act on that row's view and not on a
        // row laid out in the list.
        return list.getAdapter().getView(i, null, list).findViewById(R.id.dqdd_item_ll);
    }

    /** Each row's order, start and status. */
    private static List<String> rows(DangqianDJOrdersActivity screen) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((ListView) screen.findViewById(R.id.dqdd_listview)).getAdapter().getCount(); i++) {
            View row = row(screen, i);
            rows.add(((TextView) row.findViewById(R.id.dqdd_order_id)).getText() + " "
                    + ((TextView) row.findViewById(R.id.dqdd_start_address)).getText() + " "
                    + ((TextView) row.findViewById(R.id.dqdd_status)).getText());
        }
        return rows;
    }
}
