/*
 * Lists the customer's current ongoing orders and reloads them from the server each time the
 * screen comes to the foreground. onCreate reads the stored customer id, wires the views and
 * builds an adapter over orderlist. onResume then calls getCurrentorders, which posts c_id,
 * appname and company and parses each element of the reply's "carorders" array into a DqZCOrder.
 * It appends those orders to orderlist and hands the list back to the adapter. Tapping a row opens
 * the payment screen when the order's display status is "待支付", and the waiting screen otherwise.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.adapter.MyBaseAdapter;
import com.client.qilin.entity.DqZCOrder;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;
import com.client.qilin.tool.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DangqianZCOrdersActivity extends BaseActivity implements View.OnClickListener {


	private ListView dqdd_listview;
	private MyBaseAdapter<DqZCOrder> adapter;
	private String Tag = "DangqianZCOrdersActivity";
	private String user_id = "";
	/**
	 * Backing list shared with the adapter; getCurrentorders appends parsed orders here before
	 * passing it to adapter.setList.
	 */
	private List<DqZCOrder> orderlist = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.dangqiandjorders_activity);
		user_id = Futile.getValue(context, "customer_id");
		findview();
		// Must follow findview, because it attaches the adapter to dqdd_listview; it also has to
		// exist before onResume, where getCurrentorders uses it.
		creatAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate makes the list refresh whenever the user comes
		// back, for example from the payment or waiting screens.
		getCurrentorders();
	}

	private void findview() {
		findViewById(R.id.dqdd_back).setOnClickListener(this);
		dqdd_listview = (ListView) findViewById(R.id.dqdd_listview);
	}

	private void creatAdapter() {
		adapter = new MyBaseAdapter<DqZCOrder>(this,
				R.layout.dangqiandjorder_activity_item, orderlist) {

			@Override
			protected void initialData(int position, View converView,
					ViewGroup viewgroup) {
				LinearLayout dqdd_item_ll = (LinearLayout) converView.findViewById(R.id.dqdd_item_ll);
				TextView dqdd_order_id = (TextView) converView.findViewById(R.id.dqdd_order_id);
				TextView dqdd_start_address = (TextView) converView.findViewById(R.id.dqdd_start_address);
				TextView dqdd_accept_time = (TextView) converView.findViewById(R.id.dqdd_accept_time);
				TextView dqdd_status = (TextView) converView.findViewById(R.id.dqdd_status);

				final DqZCOrder message = getItem(position);

				final String order_id =message.getOrder_id();
				final String address_label = message.getStart_address() ;
				final String orderstatus ;
				String created_at = message.getCreated_at();
				String status= message.getStatus();

				// The raw status code is turned into display text, and the click handler below
				// branches on that text rather than on the raw code.
				orderstatus =  ViewUtils.getDjOrderStatus(status);

				 dqdd_order_id.setText("订单号："+order_id);
				 dqdd_start_address.setText("出发地点："+address_label);
				 dqdd_status.setText(orderstatus);
				dqdd_accept_time.setText("接单时间："+created_at);

				dqdd_item_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Only the display text "待支付" leads to online payment, with an empty
						// second argument; any other status, including an unmapped one, goes to
						// the waiting screen.
						if (orderstatus.equals("待支付")){
							ActivityJumpControl.getInstance(activity).gotoOnlinePayZCActivity(order_id,"");
						}else {
							ActivityJumpControl.getInstance(activity).gotoWaitingSpecialActivity(order_id);
						}
					}
				});
			};
		};
		
		dqdd_listview.setAdapter(adapter);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dqdd_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getCurrentorders() {
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			showloading();
			// Called before the request goes out, so rows from an earlier load are removed before
			// new orders are appended.
			adapter.removeAll();
			Map<String, String> params = new HashMap<String, String>();
			params.put("c_id", user_id);
			params.put("appname","示例代驾");
			params.put("company", Constants.company);
			http = new HttpConnection();
			http.doPost(URLManager.getZCorder_now(), params, new HttpResult() {
				@Override
				public void Success(String jsonresult) {
					try {
						JSONObject obj = new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "获取当前订单>>" + obj.toString());
						// This endpoint signals success with "1", whereas the other requests in
						// these screens check for "pass".
						if (obj.getString("result").equals("1")) {
							dqdd_listview.setVisibility(View.VISIBLE);
							JSONArray orders = obj.getJSONArray("carorders");
							// An empty array is handled the same way as a non-success result: the
							// same message is shown and the list is hidden.
							if (orders.length()>0){
								for (int i = 0; i <orders.length(); i++) {
									String orderstr = orders.getString(i);
									// Each array element is read back as a JSON string and mapped
									// onto DqZCOrder with fastjson.
									DqZCOrder zcorder = JSON.parseObject(
											orderstr, DqZCOrder.class);
									orderlist.add(zcorder);
								}
								adapter.setList(orderlist);
								adapter.notifyDataSetChanged();
							}else{
								showMessage("没有未执行的订单...");
								dqdd_listview.setVisibility(View.GONE);
							}
						} else {
							showMessage("没有未执行的订单...");
							dqdd_listview.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showMessage(getResources()
								.getString(R.string.jsonerr));
						dqdd_listview.setVisibility(View.GONE);
					}
					// Placed after the try/catch, so the loading indicator is closed after a
					// success, an empty result or a JSONException alike.
					dismissloading();
				}

				@Override
				public void Error(String message) {
					showMessage(getResources()
							.getString(R.string.servererr));
					dismissloading();
					dqdd_listview.setVisibility(View.GONE);
				}
			});
		}

	}

}
