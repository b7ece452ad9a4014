/*
 * Wraps android.util.Log so that every message is dropped unless the build flag
 * BuildConfig.LOG_DEBUG is true.
 */
package com.client.qilin.tool;

import android.util.Log;

import com.client.qilin.BuildConfig;

/**
 * 日志，只在BuildConfig.LOG_DEBUG为true时输出
 */
public class LogUtil {

	public static void showELog(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void showDLog(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void showVLog(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG) {
			Log.v(tag, msg);
		}
	}
}
