/*
 * Opens MainActivity's personal drawer with and without a logged-in user. Logged in, the test
 * seeds notification ids, read ids and a blank service phone. It then checks the account fields,
 * that each row starts its own screen, and that the service row asks before dialing the number it
 * fetched. Logged out, every row in ROWS must start LoginActivity and no dialog may appear.
 */
package com.client.qilin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.activity.FeedBackActivity;
import com.client.qilin.activity.GuanyuwmActivity;
import com.client.qilin.activity.LoginActivity;
import com.client.qilin.activity.MainActivity;
import com.client.qilin.activity.MyCouponActivity;
import com.client.qilin.activity.MyMessageActivity;
import com.client.qilin.activity.MyOrderActivity;
import com.client.qilin.activity.MyPriceActivity;
import com.client.qilin.activity.RankActivity;
import com.client.qilin.activity.RechargeActivity;
import com.client.qilin.activity.XieyiActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** The drawer's menu. */
public class MenuFragmentTest extends AppTest {

    /**
     * Every row that should send a logged-out user to LoginActivity. It includes the service row,
     * the version row and gotologin, which have no entry in the logged-in map, and leaves out
     * changeuser.
     */
    private static final int[] ROWS = {R.id.message_ico, R.id.myown_jiagebiaoll, R.id.myown_zhyell,
            R.id.myown_youhuiquanll, R.id.myown_wdddll, R.id.myown_tsjyll, R.id.myown_xieyill, R.id.myown_tgsqll,
            R.id.myown_gywmll, R.id.myown_versionll, R.id.myown_kefu, R.id.gotologin};

    @Test
    public void loggedInItShowsTheAccountAndEachRowOpensItsScreen() {
        loggedIn();
        // Three notification ids, one of them marked read, give the unread count of 2 checked
        // below.
        Futile.saveValue(app, "notifications", "1,2,3");
        Futile.saveValue(app, "readmessageId", "1,");
        Constants.DJ_kefuphone = ""; // shared by the screens: this one must come from get_branchs_phone
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.btn_to_personal);
        // The service number arrives from the server after the drawer opens, so the test waits for
        // it before checking the other fields.
        until(() -> text(main, R.id.kefu_phone).equals("0311-86000000"));
        assertEquals(PHONE, text(main, R.id.myown_phone));
        assertEquals("￥ 200.00", text(main, R.id.myown_yue));
        assertEquals("2", text(main, R.id.myown_messagenum)); // 3 notifications, 1 read
        assertEquals(View.VISIBLE, main.findViewById(R.id.myown_messagenum).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.gotologin).getVisibility());

        // Insertion order keeps the taps in a fixed sequence; each started() must find the screen
        // its own row opened before the next tap is made.
        Map<Integer, Class<? extends Activity>> rows = new LinkedHashMap<>();
        rows.put(R.id.message_ico, MyMessageActivity.class);
        rows.put(R.id.changeuser, LoginActivity.class);
        rows.put(R.id.myown_jiagebiaoll, MyPriceActivity.class);
        rows.put(R.id.myown_zhyell, RechargeActivity.class);
        rows.put(R.id.myown_youhuiquanll, MyCouponActivity.class);
        rows.put(R.id.myown_wdddll, MyOrderActivity.class);
        rows.put(R.id.myown_tsjyll, FeedBackActivity.class);
        rows.put(R.id.myown_xieyill, XieyiActivity.class);
        rows.put(R.id.myown_tgsqll, RankActivity.class);
        rows.put(R.id.myown_gywmll, GuanyuwmActivity.class);
        for (Map.Entry<Integer, Class<? extends Activity>> row : rows.entrySet()) {
            tap(main, row.getKey());
            started(row.getValue());
        }

        tap(main, R.id.myown_kefu);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否拨打：0311-86000000", shadowOf(ask).getMessage().toString());
        // The dialog's confirm button is what starts the dial; idling the main looper runs the
        // work that the click posts.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(app).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed from
        // the test.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0311-86000000", dial.getDataString());
    }

    @Test
    public void loggedOutEveryRowLeadsToLogIn() {
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.btn_to_personal);
        // The account block is hidden when nobody is logged in.
        assertEquals(View.GONE, main.findViewById(R.id.userll).getVisibility());
        for (int row : ROWS) {
            tap(main, row);
            started(LoginActivity.class);
        }
        // Logged out, even the service row leads to log-in, so no dial prompt is ever built.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
