/*
 * Base for the Robolectric tests. Before each test it starts the local backend server, takes the
 * application and delivers a GPS fix at LAT, LNG. Subclasses drive screens with open, tap, type
 * and next, and let asynchronous work move on with run or until, which step the main looper by
 * hand while real threads get time to answer. post talks to the server directly, outside the app,
 * to set up customers and orders.
 */
package com.client.qilin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.qilin.activity.MyCouponActivity;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.URLManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The world the tests run in: the app under Robolectric with the stubs/ backend, the Wilddog
 * stand-in it seeds, and a location fix at 人民广场, 石家庄. Helpers open screens the way the app does
 * and let the app's clock, network and Wilddog answers move on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final double LAT = 38.0438;
    public static final double LNG = 114.5168;
    /** The seeded customer (backend/seed.json). */
    public static final String CUSTOMER = "1";
    public static final String PHONE = "13800138000";

    protected Application app;

    @Before
    public void world() {
        // Runs before every test, so BackendServer.start is called once per test, not once per
        // class.
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        fix(LAT, LNG);
    }

    /** A location fix, as the device would report it. */
    protected void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        // Idling the main looper delivers the simulated fix to the app's location listeners before
        // fix returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The prefs a log-in leaves for the seeded customer (the log-in itself has its own test). */
    protected void loggedIn() {
        // Stores what a log-in would store, through Futile and under the same keys, so screens see
        // a logged-in customer without going through the log-in flow.
        Futile.saveValue(app, "customer_id", CUSTOMER);
        Futile.saveValue(app, "loginphone", PHONE);
        Futile.saveValue(app, "credit", "200.00");
        Futile.saveValue(app, "mini_charge", "10");
        Futile.saveValue(app, "alipay", "1");
        Futile.saveValue(app, "wechat_pay", "1");
        Futile.saveValue(app, "unionpay", "1");
    }

    /**
     * A new customer with the server's defaults (credit 50.00, two unused vouchers and a used one),
     * for a test that changes a customer's state; returns the customer id.
     */
    protected String newCustomer(String phone) {
        // The account request comes first, so the server holds a code for this phone in its codes
        // map, which the log-in then sends back.
        post(URLManager.getAccount(), "phoneno=" + phone);
        String reply = post(URLManager.getLogin(), "phoneno=" + phone + "&smscode=" + BackendServer.state().codes.get(phone));
        String id = JSON.parseObject(reply).getString("customer_id");
        // The order matters here. loggedIn fills the payment flags and other defaults first, and
        // the three saves after it then replace the seeded customer's id, phone and credit with
        // the new customer's values.
        loggedIn();
        Futile.saveValue(app, "customer_id", id);
        Futile.saveValue(app, "loginphone", phone);
        Futile.saveValue(app, "credit", "50.00");
        return id;
    }

    /** A request to the backend stand-in from outside the app. */
    protected static String post(String url, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Moves the app's clock on by millis, letting real network and Wilddog answers arrive. */
    protected static void run(long millis) {
        // Each pass moves the looper clock on 50 ms but sleeps only 5 ms of real time. So run(100)
        // makes two passes (100 ms of app time for about 10 ms of wall time), and any value from 1
        // to 50 still makes one pass.
        for (long t = 0; t < millis; t += 50) {
            try {
                // The short sleep gives background threads, such as network and Wilddog callbacks,
                // time to post their results before the looper runs.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the app until cond holds (at most 10 s of real time), then checks it. */
    protected static void until(BooleanSupplier cond) {
        // The deadline is wall time. Each pass idles the looper without moving its clock, so
        // delayed tasks never run here; only work that is already due or posted from other threads
        // comes through.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, and the extra idle then runs
        // whatever those steps posted to the main looper.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next screen the app started; fails when it is another one. */
    protected Intent started(Class<? extends Activity> screen) {
        // Takes the oldest started intent not yet taken, so each call consumes one; a test that
        // checks two screens must call this in the order the app started them.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        if (!intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return intent;
    }

    /** Opens the next screen the app started, which must be screen. */
    protected <T extends Activity> T next(Class<T> screen) {
        // The screen is opened with the very intent the app built, so its extras reach the new
        // activity.
        return open(screen, started(screen));
    }

    /** Taps a pay screen's coupon button, chooses that row in MyCouponActivity and hands the choice back. */
    protected void chooseVoucher(Activity pay, int button, int row) {
        // until waits for exactly three coupon rows, the defaults newCustomer describes. The pay
        // screen and the coupon screen are built separately, so the coupon screen's result reaches
        // the pay screen only through the receiveResult call at the end.
        tap(pay, button);
        Intent asked = started(MyCouponActivity.class);
        MyCouponActivity coupons = open(MyCouponActivity.class, asked);
        ListView list = coupons.findViewById(R.id.mycoupon_listview);
        until(() -> list.getAdapter().getCount() == 3);
        list.getAdapter().getView(row, null, list).findViewById(R.id.rl_coupon_bg).performClick();
        shadowOf(pay).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    protected static void tap(Activity activity, int id) {
        // Fails with the missing id instead of a NullPointerException, and idles afterwards so
        // that work the click posted has run before the test looks.
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Setting the text fires the field's TextWatchers, but nothing is idled here, so callers
     * follow it with run or until to let the screen react.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text that shows on the screen, one per line. */
    protected static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * A view that is not shown is skipped along with all its children, and the walk is
     * depth-first, so texts come out in layout order.
     */
    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
