/*
 * Fetches a list of priced time periods for the user's current position and shows each as a list
 * row with base and surcharge terms. onCreate binds the views, builds an adapter over pricelist,
 * then calls getbdloc. getbdloc polls the location stored on MyApplication until one exists and
 * hands it to getPaotuiprice. That method posts the coordinates with app and company fields to
 * URLManager.getPtprice(). A "pass" result with a non-empty "knight_prices" array replaces the
 * adapter's rows; other outcomes only show a message. Both response callbacks close the loading
 * indicator opened before the request.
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
import com.client.qilin.entity.PricePt;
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

public class MyPricePTActivity extends BaseActivity implements
		View.OnClickListener {
	private String Tag = "MyPricePTActivity";
	private ListView ptjgb_listview;
	private TextView ptjgb_explain;
	private MyBaseAdapter<PricePt> adapter;
	private BDLocation location = null;
	private double latitude = 0;// 坐标
	private double longitude = 0;// 坐标
	/**
	 * Initial list given to the adapter; after a successful response this field refers to a
	 * different, freshly parsed list.
	 */
	private List<PricePt> pricelist = new ArrayList<PricePt>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.mypricept_activity);
		findview();
		creatAdapter();
		// Must follow findview and creatAdapter, since the response callback updates the adapter
		// that creatAdapter attached to ptjgb_listview.
		getbdloc();
	}

	/**
	 * When MyApplication has no location yet, this method reposts itself on the activity handler
	 * after 300 ms. It keeps doing so, with no attempt limit here, until a location appears, and
	 * only then sends a request.
	 */
	private void getbdloc() {
		location = ((MyApplication) activity.getApplication())
				.getApplocation();
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			// Doubles are concatenated into strings, so 22.5 is sent as "22.5".
			getPaotuiprice(latitude + "", longitude + "");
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
		findViewById(R.id.ptjgb_back).setOnClickListener(this);
		ptjgb_listview = (ListView) findViewById(R.id.ptjgb_listview);
		ptjgb_explain = (TextView) findViewById(R.id.ptjgb_explain);
	}

	/** 创建适配器 */
	private void creatAdapter() {
		adapter = new MyBaseAdapter<PricePt>(this,
				R.layout.mypricedj_activity_item, pricelist) {
			@Override
			protected void initialData(int position, View converView,
					ViewGroup viewgroup) {
				TextView pracedjitem_time = (TextView) converView
						.findViewById(R.id.pracedjitem_time);
				TextView pracedjitem_prace = (TextView) converView
						.findViewById(R.id.pracedjitem_prace);

				// Each row uses the period as its title and combines base price, base distance,
				// base weight and two separate surcharges into one styled text.
				PricePt message = getItem(position);
				String period = message.getPeriod();// 时间
				String price = message.getPrice();// 起步价
				String basic_distance = message.getBasic_distance();// 起步距离
				String basic_weight = message.getBasic_weight();// 起步重量
				String distance_out = message
						.getUnit_distance_out_of_basic();// 加收距离
				String price_distance_out = message
						.getUnit_price_distance_out_of_basic();// 加收距离费
				String weight_out = message.getUnit_weight_out_of_basic();// 加收重量
				String price_weight_out = message
						.getUnit_price_weight_out_of_basic();// 加收重量费
				pracedjitem_time.setText(period);
				// E.g. price 10, basic_distance 3, basic_weight 5, distance_out 1,
				// price_distance_out 2, weight_out 1 and price_weight_out 1 give
				// 10元(3公里/5公斤起)，超过后，每1公里加收2元.每1公斤加收1元.
				String source = "<font color='#FFA500' size=40px>"
						+ price + "元(" + basic_distance + "公里/"
						+ basic_weight
						+ "公斤起)，超过后</font><font color='#838383' size=25px>，每"
						+ distance_out + "公里加收" + price_distance_out + "元."
						+ "每" + weight_out + "公斤加收" + price_weight_out
						+ "元</font>";
				// Html.fromHtml converts the two font blocks into coloured spans within one
				// TextView.
				pracedjitem_prace.setText(Html.fromHtml(source));
			}
		};
		ptjgb_listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ptjgb_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 获取跑腿价格列表 */
	private void getPaotuiprice(String latitude, String longitude) {
		// Without a network the httperr message is shown and the method returns without a request
		// or later retry.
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
			http.doPost(URLManager.getPtprice(), params, new HttpResult() {
				@Override
				public void Success(String jsonresult) {
					try {
						// A malformed body or a missing "result" or "knight_prices" key throws
						// JSONException, which shows jsonerr.
						JSONObject obj = new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "获取跑腿价格表>>" + obj.toString());
						String result = obj.getString("result");
						if (result.equals("pass")) {
							// Prices for this screen come from the "knight_prices" key of the
							// response.
							String prices = obj.getString("knight_prices");
							// 非空数组
							if (prices.length() > 2) {
								pricelist = JSON.parseArray(prices,
										PricePt.class);
								// The adapter must be given the new list explicitly, because
								// reassigning pricelist does not change the list the adapter was
								// built with.
								adapter.setList(pricelist);
								adapter.notifyDataSetChanged();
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
					// Runs after both the success and the JSONException branches, so the indicator
					// opened by showloading always closes here.
					dismissloading();
				}

				@Override
				public void Error(String message) {
					// A transport or server error shows servererr and closes the loading indicator
					// without touching the list.
					showMessage(getResources().getString(
							R.string.servererr));
					dismissloading();
				}
			});
		}
	}

}
