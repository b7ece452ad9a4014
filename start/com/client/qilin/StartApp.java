/*
 * Drives the app through its launch chain in one Robolectric test. The backend and a simulated GPS
 * fix are set up first. Then each activity is built and set up in turn, and the main looper is
 * advanced until that activity starts another, stopping once a MainActivity is reached. After a
 * further idle period, the decor view is walked for visible text and drawn into a bitmap.
 */
package com.client.qilin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The start: runs the app under Robolectric (its host here) from the manifest's launcher, with the
 * stubs/ backend and a location fix, until MainActivity shows; prints each visible text with its
 * view id and saves the screen as start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This runs before the app is touched, so the JVM's http.proxyHost and http.proxyPort
        // already point at the local server when the first request goes out.
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The lat and lng system properties, such as -Dlat=..., override the default coordinates.
        fix.setLatitude(Double.parseDouble(System.getProperty("lat", "38.0428")));
        fix.setLongitude(Double.parseDouble(System.getProperty("lng", "114.5149")));
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);

        // This needs a launcher activity in the manifest; without one, the intent is null.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        while (!activity.getClass().getSimpleName().equals("MainActivity")) {
            Intent next = null;
            // Each screen gets up to 300 polls of run(100), which is 30 s of looper time and about
            // 6 s of real sleep, to start another activity. getNextStartedActivity consumes the
            // intent it returns.
            for (int i = 0; i < 300 && next == null; i++) {
                run(100);
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError("stuck on " + activity.getClass().getSimpleName());
            }
            // Only the newly started activity is followed; the one before it is left as it is.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // run(3000) gives 60 steps, which is 3 s of looper time and 600 ms of real sleep.
        run(3000);

        View root = activity.getWindow().getDecorView();
        print(root);
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file path is relative to the JVM's working directory.
        try (FileOutputStream out = new FileOutputStream("start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved start.png");
    }

    /** Lets the app's clock and its network and Wilddog answers move on. */
    private static void run(long millis) throws InterruptedException {
        // Looper time moves in 50 ms steps, so millis rounds up; for example, run(120) runs 3
        // steps, which is 150 ms. The 10 ms real sleep lets the app's background threads and the
        // HTTP server answer between steps.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Depth-first and pre-order. A view that is not shown stops the walk into its whole subtree. A
     * view with no positive id is printed as "-".
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
            System.out.println(id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
