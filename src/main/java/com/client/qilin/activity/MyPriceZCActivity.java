/*
 * Fetches a price table for the user's current position and shows the first entry as four labels
 * instead of a list. onCreate binds the labels, then getbdloc waits for a location stored on
 * MyApplication and passes it to getZhuancheprice. That method posts the coordinates with app and
 * company fields to URLManager.getZCcar_price(). On a "pass" result with a non-empty "car_prices"
 * array, it derives a per-kilometre rate and a per-minute waiting rate from the first entry.
 * Network, server and parse failures each show a message, and both callbacks close the loading
 * indicator.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.entity.PriceZc;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.MyApplication;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPriceZCActivity extends BaseActivity implements
		View.OnClickListener {
	private String Tag = "MyPriceDJActivity";
	/**
	 * Filled from the first price entry: base price with base distance, per-kilometre rate,
	 * settlement distance, and per-minute waiting fee.
	 */
	private TextView zcjgb_qbj, zcjgb_gljf, zcjgb_jsdw, zcjgb_scf;
	private BDLocation location = null;
	private double latitude = 0;// 坐标
	private double longitude = 0;// 坐标
	/**
	 * Holds every parsed entry, but only index 0 is ever read.
	 */
	private List<PriceZc> pricelist = new ArrayList<PriceZc>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.mypricezc_activity);
		findview();
		// Runs after findview, because the response callback writes straight into the four labels
		// bound there.
		getbdloc();
	}

	/**
	 * Reposts itself every 300 ms on the activity handler until MyApplication has a location, with
	 * no attempt limit here, and only then issues the request.
	 */
	private void getbdloc() {
		location = ((MyApplication) activity.getApplication())
				.getApplocation();
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			getZhuancheprice(latitude + "", longitude + "");
		} else {
			// 定位尚未就绪，稍后重试
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getbdloc();
				}
			}, 300);
		}
	}

	private void findview() {
		findViewById(R.id.zcjgb_back).setOnClickListener(this);
		zcjgb_qbj = (TextView) findViewById(R.id.zcjgb_qbj);
		zcjgb_gljf = (TextView) findViewById(R.id.zcjgb_gljf);
		zcjgb_jsdw = (TextView) findViewById(R.id.zcjgb_jsdw);
		zcjgb_scf = (TextView) findViewById(R.id.zcjgb_scf);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zcjgb_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 获取专车价格列表 */
	private void getZhuancheprice(String latitude, String longitude) {
		// Offline, only the httperr message appears and no request or retry is made.
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			showloading();
			Map<String, String> params = new HashMap<>();
			params.put("latitude", latitude);
			params.put("longitude", longitude);
			params.put("appname", "示例出行");
			params.put("company", Constants.company);
			http = new HttpConnection();
			http.doPost(URLManager.getZCcar_price(), params,
					new HttpResult() {
						@Override
						public void Success(String jsonresult) {
							try {
								// A malformed body or a missing "result" or "car_prices" key
								// throws JSONException and shows jsonerr.
								JSONObject obj = new JSONObject(jsonresult);
								LogUtil.showELog(Tag, "专车获取价格表>>"
										+ obj.toString());
								String result = obj.getString("result");
								if (result.equals("pass")) {
									String prices = obj
											.getString("car_prices");
									// 非空数组
									if (prices.length() > 2) {
										pricelist = JSON.parseArray(prices,
												PriceZc.class);
										PriceZc pricezc = pricelist.get(0);
										String price = pricezc.getPrice();
										String basic_distance = pricezc
												.getBasic_distance();
										String distance_out = pricezc
												.getUnit_distance_out_of_basic();
										String price_out = pricezc
												.getUnit_price_out_of_basic();
										String waitprice = pricezc
												.getUnit_price_waiting();
										String outtime = pricezc
												.getUnit_time_out_of_basic();
										// 每公里单价
										double pricedis = 1;
										try {
											double priceout = Double
													.parseDouble(price_out);
											double distanceout = Double
													.parseDouble(distance_out);
											pricedis = priceout / distanceout;
										} catch (Exception e) {
											e.printStackTrace();
										}
										// 每分钟等待费
										double outtwaitp = 1;
										try {
											double outt = Double
													.parseDouble(outtime);
											outtwaitp = Double
													.parseDouble(waitprice)
													/ outt;
										} catch (Exception e) {
											e.printStackTrace();
										}
										// E.g. price 12 and basic_distance 3 show 12元(3公里).
										zcjgb_qbj.setText(price + "元("
												+ basic_distance + "公里)");
										// The derived doubles are turned into strings with
										// Double.toString, e.g. 2.0 becomes "2.0". They are then
										// passed to Futile.getbignum with 1 before the unit suffix
										// is appended, as is the raw distance_out.
										zcjgb_gljf.setText(Futile.getbignum(
												pricedis + "", 1)
												+ "元/公里");
										zcjgb_jsdw
												.setText(Futile.getbignum(
														distance_out, 1)
														+ "公里一结算");
										zcjgb_scf.setText(Futile.getbignum(
												outtwaitp + "", 1)
												+ "元/分钟");
									} else {
										showMessage("该城市还没有价格信息...");
									}
								} else {
									showMessage("该城市还没有价格信息...");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showMessage(getResources().getString(
										R.string.jsonerr));
							}
							// Placed after the try/catch, so the loading indicator closes whether
							// the labels were filled or a JSONException was caught.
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
