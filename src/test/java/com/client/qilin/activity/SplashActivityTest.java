/*
 * Starts the app from its launcher intent and follows the splash screen until it finishes and
 * opens the main screen on the 代驾 tab. On the way it checks the notification ids the splash
 * stores. A second test clears the location and checks that the splash still moves on, after a
 * fixed wait.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;

import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.MyApplication;

import org.junit.Test;

/** The start, from the launcher to the 代驾 tab. */
public class SplashActivityTest extends AppTest {

    @Test
    public void startReachesTheDaijiaTabWithTheNotificationIds() {
        // The test application starts with a located city, which the first test relies on.
        assertEquals("石家庄市", ((MyApplication) app).getApplocation().getCity());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = open(SplashActivity.class, launch);

        // Advancing the clock in 100 ms steps lets the splash's delayed work run until it finishes
        // itself.
        until(() -> { run(100); return splash.isFinishing(); });
        // The splash saves the notification ids as one comma-joined value.
        assertEquals("1,2,3", Futile.getValue(app, "notifications"));
        MainActivity main = next(MainActivity.class);
        assertTrue(main.findViewById(R.id.main_daijia_line).isShown());
        assertTrue(screen(main).contains("人民广场"));
    }

    @Test
    public void withoutALocationItStillReachesMainAfterAboutFiveSeconds() {
        ((MyApplication) app).stoploc();
        ((MyApplication) app).setApplocation(null);
        // The wait is measured on the uptime clock, which the run() steps advance.
        long opened = SystemClock.uptimeMillis();
        SplashActivity splash = open(SplashActivity.class);
        until(() -> { run(100); return splash.isFinishing(); });
        long waited = SystemClock.uptimeMillis() - opened;
        // Without a location the splash gives up after more than 5 s, and the bound of 6.5 s
        // allows for the 100 ms steps and setup.
        assertTrue("waited " + waited, waited > 5000 && waited < 6500);
        started(MainActivity.class);
    }
}
