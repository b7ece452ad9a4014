/*
 * Gives fragments the same toast, loading-dialog and main-thread Handler helpers as the activity
 * base, using the host saved in onAttach. Calling them before attach finds context and activity
 * still null.
 */
package com.client.qilin.tool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.client.qilin.HttpURLConnection.HttpConnection;

/**
 * 所有Fragment的基类：activity、context在onAttach时赋值
 */
public class BaseFragment extends Fragment {

	protected Activity activity;
	protected Context context;
	protected HttpConnection http;

	private ProgressDialog progressDialog;
	private Handler handler;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// Taken right after super.onAttach, so this is the host the fragment was just attached to.
		// Nothing here clears it after detach.
		this.activity = getActivity();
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
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage("加载中...");
		// Unlike the activity version, the message is always the fixed loading text, and the
		// finishing check is made on the host activity.
		if (!progressDialog.isShowing() && !activity.isFinishing()) {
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
			// Work posted here is not tied to the fragment, so a subclass must remove it itself
			// when destroyed, as PaotuiFragment does in onDestroy.
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}
}
