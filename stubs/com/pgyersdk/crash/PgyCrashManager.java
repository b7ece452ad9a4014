package com.pgyersdk.crash;

import android.content.Context;

/** Stand-in for the Pgyer crash reporting SDK: there is no report service here, so this does nothing. */
public class PgyCrashManager {

    public static void register(Context context) {
    }
}
