/*
 * Tests the current special-car list. Of three orders made with carOrder, the one set to status
 * "4" is left out; a row tap leads to the waiting screen for the still-unanswered order and to
 * OnlinePayZCActivity for the status-7 order. With no current order the list stays hidden and a
 * toast says so.
 */
package com.client.qilin.activity;

import static com.client.qilin.activity.WaitingSpecialActivityTest.car;
import static com.client.qilin.fragment.ZhuancheFragmentTest.carOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.client.qilin.AppTest;
import com.client.qilin.R;

import org.junit.Test;

/** The current ZC orders (get_order_now); a row opens the wait or the payment. */
public class DangqianZCOrdersActivityTest extends AppTest {

    @Test
    public void listsTheCurrentOrdersAndEachRowGoesWhereItsStatusLeads() {
        String customer = newCustomer("13900000430");
        String searching = carOrder(customer, "31");
        String toPay = carOrder(customer, "32");
        // car writes one field of the order node in Wilddog; status "7" shows as 待支付.
        car(toPay, "status", "7");
        String cancelled = carOrder(customer, "32");
        car(cancelled, "status", "4");
        DangqianZCOrdersActivity dq = open(DangqianZCOrdersActivity.class);
        ListView list = dq.findViewById(R.id.dqdd_listview);
        until(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        String shown = screen(dq);
        assertTrue(shown, shown.contains("订单号：" + searching + "\n等待应答\n出发地点：人民广场"));
        assertTrue(shown, shown.contains("订单号：" + toPay + "\n待支付"));
        assertFalse(shown.contains("订单号：" + cancelled));

        // Rows are found by their text, so the check does not depend on the order the rows come
        // in.
        shadowOf(list).findItemContainingText("订单号：" + searching).performClick();
        assertEquals(searching, started(WaitingSpecialActivity.class).getStringExtra("order_id"));
        shadowOf(list).findItemContainingText("订单号：" + toPay).performClick();
        assertEquals(toPay, started(OnlinePayZCActivity.class).getStringExtra("order_id"));
    }

    @Test
    public void withoutACurrentOrderItSaysSo() {
        newCustomer("13900000431");
        DangqianZCOrdersActivity dq = open(DangqianZCOrdersActivity.class);
        until(() -> "没有未执行的订单...".equals(toast()));
        // The list must stay hidden once the empty-result toast has shown.
        assertFalse(dq.findViewById(R.id.dqdd_listview).isShown());
    }
}
