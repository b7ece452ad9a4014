package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK: there is no engine or key to set up, so this does nothing. */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
