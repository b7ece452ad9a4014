package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pgyer update SDK's update check. There is no update service here, so a check
 * always finds no newer build: register() posts listener.onNoUpdateAvailable() to the main looper.
 * unregister() drops the listener, and a check still pending then reports nothing.
 */
public class PgyUpdateManager {

    private static UpdateManagerListener current;

    public static void register(Activity activity, UpdateManagerListener listener) {
        current = listener;
        final UpdateManagerListener checked = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current == checked) {
                    checked.onNoUpdateAvailable();
                }
            }
        });
    }

    public static void unregister() {
        current = null;
    }
}
