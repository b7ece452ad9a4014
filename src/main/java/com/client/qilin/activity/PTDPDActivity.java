/*
 * Presents an order form with nine text fields and a back button that finishes the screen. It also
 * keeps the shared account request, which posts a phone number, coordinates, app name and company.
 * onCreate registers with the jump controller, sets ptdpd_activity, reads the stored customer id
 * and binds the views, in that order. The request shows a connection error when offline, the
 * server's msg on a non-"pass" result, and generic server or parse errors on failure.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

public class PTDPDActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = "PTDPDActivity";
	private String user_id = "";
	private TextView dpd_goodname,dpd_name,dpd_phone,dpd_time,
	dpd_jiage,dpd_jiage1,dpd_price,
	dpd_dj,dpd_psf,bwm_zj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.ptdpd_activity);
		user_id = Futile.getValue(context, "customer_id");
		findview();
	}

	@Override
	public void onClick(View v) {
		// Only dpd_back is handled. Clicks from dpd_goodfrom, paotui_xiadan and dpd_time arrive
		// here and fall through the switch.
		switch (v.getId()) {
		case R.id.dpd_back:
			finish();
			break;

		}
	}

	private void findview() {
		findViewById(R.id.dpd_back).setOnClickListener(this);
		findViewById(R.id.dpd_goodfrom).setOnClickListener(this);
		findViewById(R.id.paotui_xiadan).setOnClickListener(this);
		dpd_goodname = (TextView)findViewById(R.id.dpd_goodname);
		dpd_name = (TextView)findViewById(R.id.dpd_name);
		dpd_phone = (TextView)findViewById(R.id.dpd_phone);
		dpd_time = (TextView)findViewById(R.id.dpd_time);
		// dpd_time is the one text field also given this click listener.
		dpd_time.setOnClickListener(this);
		dpd_jiage = (TextView)findViewById(R.id.dpd_jiage);
		dpd_jiage1 = (TextView)findViewById(R.id.dpd_jiage1);
		dpd_price = (TextView)findViewById(R.id.dpd_price);
		dpd_dj = (TextView)findViewById(R.id.dpd_dj);
		dpd_psf = (TextView)findViewById(R.id.dpd_psf);
		// This field carries the bwm prefix and is filled from the bwm_zj id, so ptdpd_activity
		// must contain a view with that id or the field stays null.
		bwm_zj = (TextView)findViewById(R.id.bwm_zj);
		
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 */
	private void getAccount(String phone, String latitude, String longitude) {
		// Offline calls stop here, before showloading, so no dismissal is needed on this path.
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
								// The comparison is exact, so any other result value, including a
								// different case, takes the msg branch.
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
							// Reached after success, non-pass and parse-error paths alike, so the
							// indicator never stays up once Success runs.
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
