/*
 * Sends feedback from the screen opened through the main screen's menu row and checks what
 * BackendServer records. Text padded with spaces is stored trimmed under the logged-in CUSTOMER.
 * After the OK button is pressed, the screen finishes. Text made only of spaces is refused with a
 * dialog, nothing is recorded and the screen stays open. message reads the latest dialog's text
 * for both tests.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.client.qilin.AppTest;
import com.client.qilin.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.BackendServer;

/** Feedback is sent; an empty one is refused. */
public class FeedBackActivityTest extends AppTest {

    @Test
    public void theTextIsSentAndTheScreenClosesOnOk() {
        loggedIn();
        tap(open(MainActivity.class), R.id.myown_tsjyll);
        FeedBackActivity feedback = next(FeedBackActivity.class);
        type(feedback, R.id.edit_feedBack, "  司机很准时  ");
        tap(feedback, R.id.btn_Submit);
        until(() -> message().equals("反馈已提交,谢谢！"));

        List<JSONObject> sent = BackendServer.state().feedbacks;
        // The surrounding spaces typed above are gone, so the text is trimmed before it is sent.
        // The last entry is read because the list may already hold entries from other tests.
        assertEquals("司机很准时", sent.get(sent.size() - 1).getString("content"));
        assertEquals(CUSTOMER, sent.get(sent.size() - 1).getString("c_id"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK only posts the dismissal. Idling the main looper lets the screen's reaction
        // run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void anEmptyTextIsNotSent() {
        loggedIn();
        FeedBackActivity feedback = open(FeedBackActivity.class);
        // The count is taken before submitting so that the check after the pause compares against
        // it, whatever earlier tests have stored.
        int sent = BackendServer.state().feedbacks.size();
        type(feedback, R.id.edit_feedBack, "   ");
        tap(feedback, R.id.btn_Submit);
        assertEquals("内容不能为空!", message());
        // The pause gives any background send time to happen, so an unchanged count proves nothing
        // was sent.
        run(500);
        assertEquals(sent, BackendServer.state().feedbacks.size());
        assertFalse(feedback.isFinishing());
    }

    /** The message of the latest dialog, "" when none. */
    private static String message() {
        // When there is no dialog yet this returns "" rather than null, so the polling equals
        // calls above never fail on null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }
}
