/*
 * Drives the login screen with a verification code. The phone number is typed, and the get-code
 * button counts down in seconds while disabled. After 60 seconds of main-looper time the button is
 * enabled again. The code BackendServer stored for that phone logs the customer in, and the
 * account values come back from Futile. The second test checks the refusal order: phone first,
 * then code, then a wrong code, with no customer id saved.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.tool.Futile;

import org.junit.Test;

import java.time.Duration;

import backend.BackendServer;

/** Log in with the code the server "sends". */
public class LoginActivityTest extends AppTest {

    @Test
    public void theSentCodeLogsInAndSavesTheAccount() {
        String phone = "13900000100";
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_phone, phone);
        tap(login, R.id.login_getyzm);
        // The countdown label is matched as digits followed by the suffix, because the exact
        // second depends on when the check runs.
        until(() -> text(login, R.id.login_getyzm).matches("\\d+s后重新获取"));
        assertFalse(login.findViewById(R.id.login_getyzm).isEnabled());
        // Advancing the main looper's clock by the full 60 seconds runs out the countdown, which
        // restores the label and enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(login, R.id.login_getyzm));
        assertTrue(login.findViewById(R.id.login_getyzm).isEnabled());

        // The code is taken from what the backend recorded for this phone, as if it had been read
        // from an SMS.
        type(login, R.id.login_yzm, BackendServer.state().codes.get(phone));
        tap(login, R.id.login_login);
        until(login::isFinishing);
        // The saved customer_id must key an account whose phone is the one typed, so the saved id
        // is the one the server created.
        String id = Futile.getValue(app, "customer_id");
        assertEquals(phone, BackendServer.state().customers.get(id).getString("phone"));
        assertEquals(phone, Futile.getValue(app, "loginphone"));
        assertEquals("50.00", Futile.getValue(app, "credit"));
        assertEquals("10", Futile.getValue(app, "mini_charge"));
        assertEquals("1|1|1", Futile.getValue(app, "alipay") + "|" + Futile.getValue(app, "wechat_pay") + "|"
                + Futile.getValue(app, "unionpay"));
    }

    @Test
    public void anEmptyFieldOrAWrongCodeIsRefused() {
        LoginActivity login = open(LoginActivity.class);
        // The phone check comes first for both buttons, so an empty phone hides the empty code.
        tap(login, R.id.login_getyzm);
        assertEquals("请输入手机号码", toast());
        tap(login, R.id.login_login);
        assertEquals("请输入手机号码", toast());
        type(login, R.id.login_phone, "13900000101");
        tap(login, R.id.login_login);
        assertEquals("请输入验证码", toast());

        type(login, R.id.login_yzm, "000000");
        tap(login, R.id.login_login);
        // The wrong code is rejected by the server, so its toast arrives later and is awaited
        // rather than checked at once.
        until(() -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("", Futile.getValue(app, "customer_id"));
    }
}
