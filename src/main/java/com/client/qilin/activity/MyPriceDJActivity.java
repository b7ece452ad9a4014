/*
 * Fetches a list of priced time periods for the user's current position and shows them in a list,
 * with a waiting-fee note underneath. onCreate binds the views and builds an adapter over
 * pricelist. getbdloc then waits for a location stored on MyApplication and passes it to
 * getDaijiaprice. That method posts the coordinates with app and company fields to
 * URLManager.getDaijiaprice(). On a "pass" result with a non-empty "prices" array, it swaps the
 * adapter's list and builds the note from the first entry. Network, server and parse failures each
 * show a message, and both response callbacks close the loading indicator opened before the
 * request.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.adapter.MyBaseAdapter;
import com.client.qilin.entity.PriceDj;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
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

public class MyPriceDJActivity extends BaseActivity implements
		View.OnClickListener {
	private String Tag = "MyPriceDJActivity";
	private ListView djjgb_listview;
	private TextView djjgb_explain;
	private MyBaseAdapter<PriceDj> adapter;
	private BDLocation location = null;
	/**
	 * Stay 0 until getbdloc finds a stored location; they are used only to build the request.
	 */
	private double latitude = 0;// 坐标
	private double longitude = 0;// 坐标
	/**
	 * Starts empty and is handed to the adapter; a successful response replaces this reference
	 * with a newly parsed list.
	 */
	private List<PriceDj> pricelist = new ArrayList<PriceDj>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.mypricedj_activity);
		// findview must run before creatAdapter, which attaches to djjgb_listview. getbdloc comes
		// last because its response callback writes to the adapter and djjgb_explain.
		findview();
		creatAdapter();
		getbdloc();
	}

	/**
	 * Reads the location cached on MyApplication. While it is null, the same check is rescheduled
	 * on the activity handler every 300 ms, with no cap on attempts here, so the request is sent
	 * only once a location exists.
	 */
	private void getbdloc() {
		location = ((MyApplication) activity.getApplication())
				.getApplocation();
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			// Coordinates go out as Double.toString text, e.g. 31.2 becomes "31.2".
			getDaijiaprice(latitude + "", longitude + "");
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
		findViewById(R.id.djjgb_back).setOnClickListener(this);
		djjgb_listview = (ListView) findViewById(R.id.djjgb_listview);
		djjgb_explain = (TextView) findViewById(R.id.djjgb_explain);
	}

	/** 创建适配器 */
	private void creatAdapter() {
		adapter = new MyBaseAdapter<PriceDj>(this,
				R.layout.mypricedj_activity_item, pricelist) {
			@Override
			protected void initialData(int position, View converView,
					ViewGroup viewgroup) {
				TextView pracedjitem_time = (TextView) converView
						.findViewById(R.id.pracedjitem_time);
				TextView pracedjitem_prace = (TextView) converView
						.findViewById(R.id.pracedjitem_prace);

				// distance_out fills three places in the grey surcharge text: with distance_out 2
				// and price_out 5 it reads 每2公里5元。不足2公里按2公里计算.
				PriceDj message = getItem(position);
				String period = message.getPeriod();// 时间
				String price = message.getPrice();// 起步价
				String distance_out = message
						.getUnit_distance_out_of_basic();// 加收距离
				String price_out = message.getUnit_price_out_of_basic();// 加收价格

				pracedjitem_time.setText(period);
				String source = "<font color='#FFA500' size=40px>"
						+ price
						+ "，超过后</font><font color='#838383' size=25px>，每"
						+ distance_out + "公里" + price_out + "元。不足"
						+ distance_out + "公里按" + distance_out
						+ "公里计算</font>";
				// Html.fromHtml turns the font tags into styled spans, so the orange base price
				// and the grey surcharge rule share one TextView.
				pracedjitem_prace.setText(Html.fromHtml(source));
			}
		};
		djjgb_listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.djjgb_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 获取代驾价格列表 */
	private void getDaijiaprice(String latitude, String longitude) {
		// Offline, only the httperr message is shown; no request or retry follows and the loading
		// indicator is never opened.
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
			http.doPost(URLManager.getDaijiaprice(), params, new HttpResult() {
				@Override
				public void Success(String jsonresult) {
					try {
						// Any org.json failure below, such as a missing "result" or "prices" key,
						// falls to the catch and shows jsonerr.
						JSONObject obj = new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "获取代驾价格表>>" + obj.toString());
						String result = obj.getString("result");
						if (result.equals("pass")) {
							String prices = obj.getString("prices");
							// 非空数组
							if (prices.length() > 2) {
								pricelist = JSON.parseArray(prices,
										PriceDj.class);
								// setList is required because pricelist now points to a new list,
								// while the adapter still holds the one passed at construction.
								adapter.setList(pricelist);
								adapter.notifyDataSetChanged();
								// The note is built only from the first parsed entry, e.g. free
								// time 10, unit time 5 and unit price 2 read
								// 免费等待10分钟。超过后，每5分钟收取2元.
								String explain = "\t\t\t司机到达后，可以免费等待"
										+ pricelist.get(0)
												.getFree_waiting_time()
										+ "分钟。超过后，每"
										+ pricelist.get(0)
												.getUnit_time_out_of_basic()
										+ "分钟收取"
										+ pricelist.get(0)
												.getUnit_price_waiting() + "元。\n";
								djjgb_explain.setText(explain);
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
					// Placed after the try/catch, so the indicator from showloading closes whether
					// parsing succeeded or threw JSONException.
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
