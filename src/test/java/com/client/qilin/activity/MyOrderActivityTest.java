/*
 * Checks the order histories for the three services. The 代驾 history lists a seeded order as
 * uncommented, its rating screen posts a comment, and after a refresh the same row opens the
 * commented screen. The other two histories are opened through ActivityJumpControl, and a row's
 * status, addresses and payment are checked. order writes an order node into Wilddog, and
 * MyOrderDJActivityTest uses it too.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.URLManager;
import com.wilddog.client.Wilddog;

import org.junit.Test;

/** The order histories. */
public class MyOrderActivityTest extends AppTest {

    @Test
    public void anUncommentedDjOrderIsCommentedAndThenShowsItsComment() {
        String customer = newCustomer("13900000230");
        // Driver 12 with status 8 and no comment yet; the driver's name, order count and the "未评价"
        // label below come from this seed.
        order(URLManager.Drivers_Orders, "92301", customer, "driver_id:'12',status:'8',pay_style:'0',created_at:'2024-09-01 21:00:00'");
        tap(open(MainActivity.class), R.id.myown_wdddll);
        tap(next(MyOrderActivity.class), R.id.wddd_djddll);
        MyOrderDJActivity history = next(MyOrderDJActivity.class);
        ListView list = history.findViewById(R.id.djdd_listview);
        until(() -> list.getChildCount() == 1);
        String row = screen(history);
        assertTrue(row, row.contains("李师傅") && row.contains("订单时间：2024-09-01 21:00:00") && row.contains("未评价"));

        list.getChildAt(0).performClick();
        MyOrderWpjActivity rate = next(MyOrderWpjActivity.class);
        // The rating screen shows the driver's job count from the server, with the "代驾" prefix and
        // "次" suffix.
        assertEquals("代驾158次", text(rate, R.id.djpj_jobcount));
        ((RatingBar) rate.findViewById(R.id.djpj_ratingbar)).setRating(4);
        type(rate, R.id.djpj_comment, "路线熟悉，开得很稳");
        tap(rate, R.id.djpj_ok);
        until(rate::isFinishing);
        assertEquals("评价成功", toast());

        // The history does not update itself after commenting; only the refresh button reloads it
        // with the comment.
        tap(history, R.id.djdd_refresh);
        until(() -> screen(history).contains("评价：路线熟悉，开得很稳"));
        // Now that the order is commented, the same row opens MyOrderYpjActivity instead of the
        // rating screen.
        list.getChildAt(0).performClick();
        MyOrderYpjActivity rated = next(MyOrderYpjActivity.class);
        assertEquals("路线熟悉，开得很稳", text(rated, R.id.djypj_comment));
        assertEquals("李师傅", text(rated, R.id.djypj_drivername));
    }

    @Test
    public void thePtAndZcHistoriesOpenThroughActivityJumpControl() {
        String customer = newCustomer("13900000231");
        order(URLManager.Knights_Orders, "92311", customer, "knight_id:'21',status:'10',sender_address:'河北博物院',"
                + "reciever_address:'新百广场',good_name:'文件',good_weight:'1',distance:'1.1',subtotal:'10',pay_style:'1',"
                + "created_at:'2024-09-02 14:20:00'");
        order(URLManager.Car_Orders, "92312", customer, "cardriver_id:'31',status:'8',pay_style:'1',online_pay_status:'1',"
                + "address_label:'勒泰中心',end_address:'平安公园',subtotal:'12',created_at:'2024-09-03 09:10:00'");
        MyOrderActivity chooser = open(MyOrderActivity.class);

        // rows hidden in the chooser; their screens open through ActivityJumpControl
        ActivityJumpControl.getInstance(chooser).gotoMyOrderPTActivity();
        MyOrderPTActivity pt = next(MyOrderPTActivity.class);
        ListView ptList = pt.findViewById(R.id.ptdd_listview);
        until(() -> ptList.getChildCount() == 1);
        ptList.getChildAt(0).performClick();
        MyOrderPTMessActivity details = next(MyOrderPTMessActivity.class);
        assertEquals("92311", text(details, R.id.ptddxq_orderid));
        // Status 10 on a 跑腿 order is shown as completed, and pay_style 1 as online payment.
        assertEquals("已完成", text(details, R.id.ptddxq_status));
        assertEquals("河北博物院", text(details, R.id.ptddxq_send_address));
        assertEquals("文件", text(details, R.id.ptddxq_goods));
        assertEquals("在线支付", text(details, R.id.ptddxq_paystyle));

        ActivityJumpControl.getInstance(chooser).gotoMyOrderZCActivity();
        MyOrderZCActivity zc = next(MyOrderZCActivity.class);
        until(() -> ((ListView) zc.findViewById(R.id.zcdd_listview)).getChildCount() == 1);
        String zcRow = screen(zc);
        // The 专车 order with online_pay_status 1 is shown as paid.
        assertTrue(zcRow, zcRow.contains("92312") && zcRow.contains("支付完成") && zcRow.contains("勒泰中心")
                && zcRow.contains("2024-09-03 09:10:00"));
    }

    /** An order node of the customer, as the server and the driver's app leave it. */
    static void order(String orders, String id, String customer, String fields) {
        // The fields string is parsed as a JSON object body. id and customer_id are put
        // afterwards, so they override any given in fields. setValue replaces the whole node at
        // orders plus id.
        JSONObject o = JSON.parseObject("{" + fields + "}");
        o.put("id", id);
        o.put("customer_id", customer);
        new Wilddog(orders + id).setValue(o);
    }
}
