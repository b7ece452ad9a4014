/*
 * Checks the refusals on the 代驾 rating screen. An OrderDJ is passed as a string under "ordermess".
 * The checks then run in order: zero stars gives a toast, blank text gives a dialog, and an order
 * already commented is refused by the server. BackendServer's comment count must stay the same
 * throughout.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;

import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.entity.OrderDJ;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** A comment needs stars and text; the server's refusal shows. */
public class MyOrderWpjActivityTest extends AppTest {

    @Test
    public void noStarsNoTextOrAnOrderAlreadyCommentedIsRefused() {
        loggedIn();
        OrderDJ order = new OrderDJ();
        order.setOrderId("101"); // seeded, already commented
        order.setStatus("8");
        MyOrderWpjActivity rate = open(MyOrderWpjActivity.class,
                new Intent(app, MyOrderWpjActivity.class).putExtra("ordermess", order.toString()));
        // The count before any attempt; every refusal below must leave it unchanged.
        int comments = BackendServer.state().comments.size();

        RatingBar stars = rate.findViewById(R.id.djpj_ratingbar);
        // Stars are checked before text, so the text here is valid and only the rating fails.
        stars.setRating(0);
        type(rate, R.id.djpj_comment, "很好");
        tap(rate, R.id.djpj_ok);
        assertEquals("请选择评价星级", toast());

        stars.setRating(5);
        // A single space counts as empty, so the text is trimmed before it is checked.
        type(rate, R.id.djpj_comment, " ");
        tap(rate, R.id.djpj_ok);
        assertEquals("内容不能为空!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(comments, BackendServer.state().comments.size());

        type(rate, R.id.djpj_comment, "很好");
        tap(rate, R.id.djpj_ok);
        // Only this refusal comes from the server, so its toast is awaited.
        until(() -> "该订单已评价".equals(toast()));
        assertFalse(rate.isFinishing());
        assertEquals(comments, BackendServer.state().comments.size());
    }
}
