/*
 * Builds an order form screen that looks up twelve text fields and makes this activity the click
 * listener for six controls. Of those controls, onClick acts only on the back button, which
 * finishes the screen. onCreate runs a fixed order: register with the jump controller, set the
 * layout, read the stored customer id, then bind views. findview must come after setContentView,
 * because until the layout is set every lookup returns null. The class also carries the same
 * account request as PTBWBActivity, which posts a phone number and coordinates and reports through
 * showMessage and the loading indicator.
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

public class PTBWMActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = "PTBWMActivity";
	private String user_id = "";
	private TextView bwm_goodname,bwm_distance,bwm_mph,bwm_name,bwm_phone,
	bwm_jiage,bwm_unknowjiage,bwm_weight,bwm_price,
	bwm_dj,bwm_psf,bwm_zj;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.ptbwm_activity);
		user_id = Futile.getValue(context, "customer_id");
		findview();
	}

	private void findview() {
		// All six views share this activity as their listener, but only bwm_back has a case in
		// onClick, so clicks on the others pass through the switch without effect.
		findViewById(R.id.bwm_back).setOnClickListener(this);
		findViewById(R.id.bwm_tianjia).setOnClickListener(this);
		findViewById(R.id.bwm_yuyin).setOnClickListener(this);
		findViewById(R.id.bwm_goodfrom).setOnClickListener(this);
		findViewById(R.id.bwm_goodto).setOnClickListener(this);
		findViewById(R.id.paotui_xiadan).setOnClickListener(this);
		
		// Each cast assumes the id names a TextView, or a subclass of it, in ptbwm_activity. Any
		// other view type under that id throws ClassCastException here.
		bwm_goodname = (TextView)findViewById(R.id.bwm_goodname);
		bwm_distance = (TextView)findViewById(R.id.bwm_distance);
		bwm_mph = (TextView)findViewById(R.id.bwm_mph);
		bwm_name = (TextView)findViewById(R.id.bwm_name);
		bwm_phone = (TextView)findViewById(R.id.bwm_phone);
		bwm_jiage = (TextView)findViewById(R.id.bwm_jiage);
		bwm_unknowjiage = (TextView)findViewById(R.id.bwm_unknowjiage);
		bwm_weight = (TextView)findViewById(R.id.bwm_weight);
		bwm_price = (TextView)findViewById(R.id.bwm_price);
		bwm_dj = (TextView)findViewById(R.id.bwm_dj);
		bwm_psf = (TextView)findViewById(R.id.bwm_psf);
		bwm_zj = (TextView)findViewById(R.id.bwm_zj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bwm_back:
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
		// Without a network the method shows the connection error and returns before the loading
		// indicator appears.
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
								// Success requires result to equal "pass" exactly. Otherwise the
								// server's msg is shown, and a missing key drops into the
								// JSONException handler.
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
							// Placed after the try/catch so the indicator is hidden whether
							// parsing succeeded or failed.
							dismissloading();
						}

						@Override
						public void Error(String message) {
							// The message passed in is not shown; the generic server error string
							// is displayed instead.
							showMessage(getResources().getString(
									R.string.servererr));
							dismissloading();
						}
					});
		}
	}
}
