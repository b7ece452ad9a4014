/*
 * Static helpers shared across screens. getValue and saveValue read and write one private
 * SharedPreferences file named by the build configuration, so every key, such as "pt_price", lives
 * in the same store. The remaining helpers build a confirm dialog, round decimal text, and report
 * device and version details, falling back to build constants when the package manager gives
 * nothing.
 */
package com.client.qilin.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.client.qilin.BuildConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 常用工具：本地保存、通用对话框、数字格式、设备与版本信息
 */
public class Futile {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(BuildConfig.SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取保存的值，没有时返回""
	 */
	public static String getValue(Context context, String key) {
		// A missing key yields "", so callers test with equals("") rather than against null.
		return getSp(context).getString(key, "");
	}

	/**
	 * 保存值
	 */
	public static void saveValue(Context context, String key, String value) {
		// apply updates the in-memory store at once and writes to disk in the background, so a
		// getValue right after this already sees the new value.
		getSp(context).edit().putString(key, value).apply();
	}

	/**
	 * 通用对话框。cancel为""时只有一个按钮；监听为null时点击只关闭对话框
	 */
	public static void dialogdefault(Context context, String title, String message,
			String ok, String cancel, final View.OnClickListener okListener,
			final View.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null && !title.equals("")) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		// The dialog cannot be cancelled, so the back key and outside taps are ignored and the
		// user must press a button.
		builder.setCancelable(false);
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (okListener != null) {
					// The listener receives the tapped dialog Button as its View, so a
					// View.OnClickListener written for ordinary buttons can be reused here.
					okListener.onClick(((AlertDialog) dialog).getButton(which));
				}
			}
		});
		if (cancel != null && !cancel.equals("")) {
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (cancelListener != null) {
						cancelListener.onClick(((AlertDialog) dialog).getButton(which));
					}
				}
			});
		}
		builder.show();
	}

	/**
	 * 四舍五入保留scale位小数
	 */
	public static String getbignum(String num, int scale) {
		// Throws NumberFormatException for "" or non-numeric text. HALF_UP at scale 2 turns
		// "2.345" into "2.35" and "-2.345" into "-2.35".
		return new BigDecimal(num).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 设备信息：品牌,型号,系统版本
	 */
	public static String getDevice_info(Context context) {
		return Build.BRAND + "," + Build.MODEL + ",Android " + Build.VERSION.RELEASE;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Falls back to the compiled version name when the lookup fails or reports no name.
		return info != null && info.versionName != null ? info.versionName : BuildConfig.VERSION_NAME;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A versionCode of 0 is treated the same as a failed lookup and replaced by the compiled
		// value.
		return info != null && info.versionCode != 0 ? info.versionCode : BuildConfig.VERSION_CODE;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
