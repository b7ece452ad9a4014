/*
 * Shows a screen whose only active control is a back button that closes it, and holds a request
 * routine that posts a phone number, coordinates, an app name and a company to the account
 * endpoint. On creation the activity registers itself with the shared jump controller, sets its
 * layout, reads the stored customer id and then binds its views. The request reports network,
 * server and parse failures through messages.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;

import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PTBWBActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = "PTBWBActivity";
	private String user_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushes this screen onto the controller that ActivityJumpControl.getInstance shares
		// across activities.
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.ptbwb_activity);
		user_id = Futile.getValue(context, "customer_id");
		findview();
	}

	private void findview() {
		findViewById(R.id.bwb_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bwb_back:
			finish();
			break;
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 */
	private void getAccount(String phone, String latitude, String longitude) {
		// With no network the request is never sent and the loading indicator is never shown, so
		// there is nothing to dismiss.
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			showloading();
			Map<String, String> params = new HashMap<String, String>();
			params.put("phoneno", phone);
			params.put("latitude", latitude);
			params.put("longitude", longitude);
			params.put("appname", "示例应用");
			params.put("company", Constants.company);
			http = new HttpConnection();
			http.doPost(URLManager.getAccount(), params,
					new HttpResult() {
						@Override
						public void Success(String jsonresult) {
							JSONObject obj;
							try {
								obj = new JSONObject(jsonresult);
								LogUtil.showELog(Tag, "获取验证码>>"
										+ obj.toString());
								// Only the exact string "pass" counts as success, and any other
								// value shows the server's msg text. A missing "result" or "msg"
								// key throws JSONException and ends in the parse-error message
								// instead.
								if (obj.getString("result").equals("pass")) {
									@SuppressWarnings("unused")
									String vouchers = obj
											.getString("vouchers");

								} else {
									String message = obj.getString("msg");
									showMessage(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showMessage(getResources().getString(
										R.string.jsonerr));
							}
							// Runs after both the success branch and a caught parse error, so the
							// loading indicator is cleared in either case.
							dismissloading();
						}

						@Override
						public void Error(String message) {
							showMessage(getResources().getString(
									R.string.servererr));
							dismissloading();
						}
					});
		}
	}
}
