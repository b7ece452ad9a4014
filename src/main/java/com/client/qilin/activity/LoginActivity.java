/*
 * Signs a user in with a phone number and an SMS code. Tapping the code button posts a code
 * request; when the server answers pass, a 60-second countdown keeps that button disabled. The
 * login button posts phone, code and coordinates, and on pass stores the returned profile values
 * through Futile.saveValue and finishes. A content observer, registered in onCreate and removed in
 * onDestroy, watches the SMS provider, pulls the code out of a matching new message and logs in
 * without a tap. Both requests need a location fix from the application, which getbdloc polls for;
 * a zero latitude or longitude counts as no fix yet.
 */
package com.client.qilin.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.MyApplication;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = "LoginActivity";
	private SmsObserver smsObserver;
	/**
	 * Built with no arguments on the thread that constructs the activity, so observer callbacks
	 * routed through it run on that thread's looper, and getSmsFromPhone can update the views.
	 */
	public Handler smsHandler = new Handler() {
	};

	/**
	 * 监听短信变化
	 */
	private class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			// Any change under the SMS content root triggers a full re-read; getSmsFromPhone does
			// the filtering and the duplicate check.
			getSmsFromPhone();
		}
	}

	private TextView login_getyzm;
	private TextView login_phone;
	private TextView login_yzm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.login_activity);
		getbdloc();
		findview();
		smsObserver = new SmsObserver(this, smsHandler);
		// Passing true also reports changes to child URIs, such as single messages, under the SMS
		// content root.
		getContentResolver().registerContentObserver(SMS_INBOX, true,
				smsObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the observer stops calling into this activity
		// once it is destroyed.
		getContentResolver().unregisterContentObserver(smsObserver);
	}

	/**
	 * 找view
	 */
	private void findview() {
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.login_login).setOnClickListener(this);
		login_phone = (TextView) findViewById(R.id.login_phone);
		login_yzm = (TextView) findViewById(R.id.login_yzm);
		login_getyzm = (TextView) findViewById(R.id.login_getyzm);
		login_getyzm.setOnClickListener(this);
	}

	/**
	 * Copied from the application's location. A zero value in either coordinate means no fix yet,
	 * and every send path checks for that first.
	 */
	private BDLocation location = null;
	private double latitude = 0;
	private double longitude = 0;

	/**
	 * 获取百度经纬度
	 */
	private void getbdloc() {
		// If the application has no location yet, this reschedules itself every 300 ms on the
		// activity handler until one appears. After that the coordinates are not refreshed again
		// in this activity.
		location = ((MyApplication) activity.getApplication()).getApplocation();

		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		} else {
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getbdloc();
				}
			}, 300);
		}
	}

	@Override
	public void onClick(View v) {
		showKeyboard(false);
		switch (v.getId()) {
		case R.id.login_back:// 返回
			finish();
			break;
		case R.id.login_getyzm:// 获取验证码
			String getyzm_phone = login_phone.getText().toString().trim();
			if (getyzm_phone.equals("")) {
				showMessage(context.getResources().getString(R.string.phonehint1));
				return;
			}

			// Without a fix nothing is sent: the user is told location is in progress and getbdloc
			// is started again, so a later tap can succeed.
			if (latitude != 0 && longitude != 0) {
				getAccount(getyzm_phone, latitude + "", longitude + "");
			} else {
				showMessage(context.getResources().getString(R.string.zzdwqsh));
				getbdloc();
			}

			break;
		case R.id.login_login:// 登录
			String login_phone1 = login_phone.getText().toString().trim();
			String login_yzm1 = login_yzm.getText().toString().trim();
			// Checks run in order (phone, then code, then location), so only the first missing
			// item is reported.
			if (login_phone1.equals("")) {
				showMessage(context.getResources().getString(R.string.phonehint1));
				return;
			} else if (login_yzm1.equals("")) {
				showMessage(context.getResources().getString(R.string.yzmhint1));
				return;
			} else if (latitude != 0 && longitude != 0) {
				login(login_phone1, login_yzm1, latitude + "", longitude + "");
			} else {
				showMessage(context.getResources().getString(R.string.zzdwqsh));
				getbdloc();
			}
			break;
		}
	}

	/**
	 * 从短信中读取验证码并登录（由短信内容观察者在短信变化时调用）
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	/** The code message already used, so a later change notification does not log in with it again. */
	private String smsbody = "";

	public void getSmsFromPhone() {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body" };
		// Only messages whose sender matches the address pattern and that are newer than 5 * 60 *
		// 1000 = 300000 ms before now qualify. Because rows are sorted by date descending and only
		// the first row is read, only the newest qualifying message is examined.
		String where = " address like '10690%' AND date >  "
				+ (System.currentTimeMillis() - 5 * 60 * 1000);
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		if (null == cur)
			return;
		if (cur.moveToNext()) {
			String body = cur.getString(cur.getColumnIndex("body"));
			// The code is the four characters after the five-character marker. For example, with
			// the marker at index 10 the code is characters 15 to 18, and the length check
			// requires the body to be at least 19 characters long so the substring cannot run past
			// the end.
			int at = body.indexOf("验证码为：");
			if (body.contains("安行驾服") && at >= 0 && body.length() >= at + 9
					&& !body.equals(smsbody)) {
				smsbody = body;
				String vertify = body.substring(
						body.indexOf("验证码为：") + 5,
						body.indexOf("验证码为：") + 9);
				LogUtil.showELog(Tag, "-=-短信获取验证码");
				// The code is also written into the code field so the user sees it; the phone
				// number is whatever the input field holds at this moment.
				login_yzm.setText(vertify);
				String login_phone1 = login_phone.getText().toString().trim();

				if (latitude != 0 && longitude != 0) {
					login(login_phone1, vertify, latitude + "", longitude + "");
				} else {
					showMessage(context.getResources().getString(R.string.zzdwqsh));
					getbdloc();
				}
			}
		}
		cur.close();
	}

	/**
	 * 倒计时
	 */
	private class TimeCount extends CountDownTimer {
		/**
		 * Counts down millisInFuture, ticking every countDownInterval; getAccount uses 60 s with 1
		 * s ticks.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			login_getyzm.setEnabled(true);
			login_getyzm.setText(context.getResources().getString(R.string.getyzm));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			login_getyzm.setEnabled(false);
			// Integer division drops the fraction, so with 45700 ms left the label reads 45s
			// followed by the getyzm1 text. The button stays disabled until onFinish re-enables it
			// and restores the original label.
			login_getyzm.setText(millisUntilFinished / 1000 + "s"
					+ context.getResources().getString(R.string.getyzm1));
		}
	}

	private TimeCount time;

	/**
	 * 获取验证码
	 */
	private void getAccount(String phone, String latitude, String longitude) {
		// With no network nothing is posted and no loading view is shown, so there is nothing to
		// dismiss.
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			showloading();
			Map<String, String> params = new HashMap<String, String>();
			params.put("phoneno", phone); // 手机号
			params.put("latitude", latitude); // 纬度
			params.put("longitude", longitude); // 经度
			params.put("requset", "requestsmscode");
			params.put("client", "android");
			params.put("version", "1.0");
			params.put("appname", "安行驾服");
			params.put("company", Constants.company);

			LogUtil.showELog(Tag, "URl>>>>" + URLManager.getAccount());
			LogUtil.showELog(Tag, "phoneno>>>>" + phone);
			LogUtil.showELog(Tag, "latitude>>>>" + latitude);
			LogUtil.showELog(Tag, "longitude>>>>" + longitude);

			// Each request stores a new HttpConnection in the inherited http field, replacing the
			// previous one.
			http = new HttpConnection();
			http.doPost(URLManager.getAccount(), params, new HttpResult() {
				@Override
				public void Success(String jsonresult) {
					try {
						LogUtil.showELog(Tag, "获取验证码>>" + jsonresult);

						JSONObject obj = new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "获取验证码>>" + obj.toString());
						String result = obj.getString("result");

						// Only a result of exactly pass starts the countdown. Any other result
						// shows the server's message, and a missing message key falls into the
						// JSONException branch instead.
						if (result.equals("pass")) {
							time = new TimeCount(60 * 1000, 1000);
							time.start();
						} else {
							String message = obj.getString("message");
							showMessage(message);
						}

					} catch (JSONException e) {
						showMessage(getResources().getString(R.string.jsonerr));
						e.printStackTrace();

					}
					// Runs after both the parsed path and the JSON-error path, so every Success
					// clears the loading view; Error clears it on its own.
					dismissloading();
				}

				@Override
				public void Error(String message) {
					showMessage(getResources().getString(R.string.servererr));
					dismissloading();
				}
			});
		}
	}

	/**
	 * 登录
	 */
	private void login(final String phone, String smscode, String latitude,
			String longitude) {
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			showloading();
			Map<String, String> params = new HashMap<String, String>();
			params.put("phoneno", phone); // 手机号
			params.put("smscode", smscode); // 验证码
			params.put("latitude", latitude); // 纬度
			params.put("longitude", longitude); // 经度
			params.put("device_info", Futile.getDevice_info(context));
			params.put("requset", "requestsmscode");
			params.put("client", "android");
			params.put("version", "1.0");
			params.put("appname", "安行驾服");
			params.put("company", Constants.company);

			LogUtil.showELog(Tag,
					"device_info>>" + Futile.getDevice_info(context));

			http = new HttpConnection();
			http.doPost(URLManager.getLogin(), params, new HttpResult() {
				@Override
				public void Success(String jsonresult) {
					JSONObject obj = null;
					try {
						obj = new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "登录>>" + obj.toString());
						String result = obj.getString("result");

						if (result.equals("pass")) {
							// Every value is read before any is saved, so a missing key throws
							// before anything is stored. The activity then stays open and shows
							// the JSON error.
							String customer_id = obj.getString("customer_id");

							String default_lat = obj.getString("default_lat");
							String default_lng = obj.getString("default_lng");
							String default_address = obj
									.getString("default_address");

							String title = obj.getString("title");
							String emergency = obj.getString("emergency");
							String new_version_released = obj
									.getString("new_version_released");
							String has_uncomment_order = obj
									.getString("has_uncomment_order");
							String has_invite_menu = obj
									.getString("has_invite_menu");
							String credit = obj.getString("credit");

							String wechat_pay = obj.getString("wechat_pay");
							String alipay = obj.getString("alipay"); // 支付宝
							String unionpay = obj.getString("unionpay");

							String mini_charge = obj.getString("mini_charge");
							// Kept in a static field of Constants rather than in saved storage, so
							// it lasts only as long as the process. getInt fails on a value that
							// is not numeric.
							Constants.search_radius = obj
									.getInt("search_radius");
							// ============保存数据===========
							Futile.saveValue(context, "loginphone", phone);
							Futile.saveValue(context, "customer_id",
									customer_id);
							Futile.saveValue(context, "default_lat",
									default_lat);

							Futile.saveValue(context, "default_lng",
									default_lng);
							Futile.saveValue(context, "default_address",
									default_address);
							Futile.saveValue(context, "title", title);
							Futile.saveValue(context, "emergency", emergency);
							Futile.saveValue(context, "new_version_released",
									new_version_released);
							Futile.saveValue(context, "has_uncomment_order",
									has_uncomment_order);
							Futile.saveValue(context, "has_invite_menu",
									has_invite_menu);
							Futile.saveValue(context, "credit", credit);
							Futile.saveValue(context, "wechat_pay", wechat_pay);
							Futile.saveValue(context, "alipay", alipay);
							Futile.saveValue(context, "unionpay", unionpay);

							Futile.saveValue(context, "mini_charge",
									mini_charge);

							// Reached only after every value has been stored.
							finish();
						} else {
							String message = obj.getString("message");
							showMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showMessage(getResources().getString(R.string.jsonerr));
					}
					dismissloading();
				}

				@Override
				public void Error(String message) {
					showMessage(getResources().getString(R.string.servererr));
					dismissloading();
				}
			});
		}
	}
}
