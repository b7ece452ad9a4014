/*
 * Gives every screen shared helpers that depend on the activity itself: a short toast, one
 * reusable loading dialog, a lazily created main-thread Handler and soft-keyboard toggling.
 * onCreate must run before any helper is used, because the toast and the dialog read activity and
 * context, which are assigned there.
 */
package com.client.qilin.tool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.client.qilin.HttpURLConnection.HttpConnection;

/**
 * 所有页面的基类：提示、加载框、主线程Handler、软键盘
 */
public class BaseActivity extends FragmentActivity {

	protected Activity activity;
	protected Context context;
	/**
	 * Left for subclasses to assign; nothing here creates or closes it.
	 */
	protected HttpConnection http;

	private ProgressDialog progressDialog;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
	}

	/**
	 * Toast提示
	 */
	public void showMessage(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示加载框
	 */
	public void showloading() {
		showloading("加载中...");
	}

	public void showloading(String msg) {
		// One dialog per activity is created on first use and then reused. A second call only
		// swaps the message, so overlapping loads share one dialog, and the first dismissloading
		// hides it for all of them.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		// Showing a dialog for a finishing activity can fail because its window is going away, so
		// the show is skipped in that case.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * 关闭加载框
	 */
	public void dismissloading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 主线程Handler
	 */
	public Handler getHandler() {
		if (handler == null) {
			// Bound to the main looper, so posted work runs on the UI thread even when this is
			// first called from another thread.
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/**
	 * 显示或隐藏软键盘
	 */
	public void showKeyboard(boolean show) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// With no focused view there is neither a target nor a window token, so the call does
		// nothing.
		if (imm == null || focus == null) {
			return;
		}
		if (show) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
