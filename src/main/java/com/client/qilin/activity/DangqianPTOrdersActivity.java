/*
 * Lists the customer's open errand orders and opens the waiting screen for the row tapped. Each
 * resume POSTs the customer id, app name and company to the errand current-orders URL, then
 * rebuilds orderlist, which the adapter created in onCreate renders. An empty order list or a
 * non-pass reply shows a message and closes the screen. A reply that cannot be parsed shows the
 * JSON error and keeps the screen open.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.adapter.MyBaseAdapter;
import com.client.qilin.entity.KnightsOrderInfo;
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

/**
 * 当前跑腿订单
 */
public class DangqianPTOrdersActivity extends BaseActivity   implements View.OnClickListener{
	
	private String Tag="DangqianPTOrdersActivity";
	private ListView dqptdd_listview;
	private String user_id="";
	private List<KnightsOrderInfo> orderlist=new ArrayList<KnightsOrderInfo>();
	private MyBaseAdapter<KnightsOrderInfo> adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.dangqianptorders_activity);
		user_id=Futile.getValue(context, "customer_id");
		findview();    	
		creatAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to this screen, so orders changed in the waiting screen show
		// their new state.
		getPtcurrent_orders();
	}

	private void findview() {
	findViewById(R.id.dqptdd_back).setOnClickListener(this);
	dqptdd_listview=(ListView) findViewById(R.id.dqptdd_listview);
	}
	
	private void creatAdapter(){
		adapter = new MyBaseAdapter<KnightsOrderInfo>(this,
				R.layout.dangqianptorder_activity_item, orderlist) {
			@Override
			protected void initialData(int position, View converView,
					final ViewGroup viewgroup) {
				LinearLayout dqptdd_item_ll=(LinearLayout) converView.findViewById(R.id.dqptdd_item_ll);
				TextView dqptdd_orderid=(TextView) converView.findViewById(R.id.dqptdd_orderid);
				TextView dqptdd_send_address=(TextView) converView.findViewById(R.id.dqptdd_send_address);
				TextView dqptdd_receiver_address=(TextView) converView.findViewById(R.id.dqptdd_receiver_address);
				TextView dqptdd_order_prace=(TextView) converView.findViewById(R.id.dqptdd_order_prace);
				TextView dqptdd_order_distance=(TextView) converView.findViewById(R.id.dqptdd_order_distance);
				TextView dqptdd_weights=(TextView) converView.findViewById(R.id.dqptdd_weights);
				TextView dqptdd_order_times=(TextView) converView.findViewById(R.id.dqptdd_order_times);
				TextView dqptdd_orderstatus=(TextView) converView.findViewById(R.id.dqptdd_orderstatus);
				
				final KnightsOrderInfo model=getItem(position);
				final String  order_id=model.getId();
				final String  status=model.getStatus();
				final String  sender_address=model.getSender_address();
				final String  reciever_address=model.getReciever_address();
				final String  subtotal=model.getSubtotal();
				final String  distance=model.getDistance();
				final String  good_weight=model.getGood_weight();
				// The creation time is carried in the appname field, which getPtcurrent_orders
				// fills from created_at.
				final String  created_at=model.getAppname();
				// ViewUtils maps the raw status code to display text; the click handler does not
				// use it.
				final String orderstatus=ViewUtils.getPtOrderStutus(status);
				dqptdd_orderid.setText(order_id);
				dqptdd_send_address.setText(sender_address);
				dqptdd_receiver_address.setText(reciever_address);
				dqptdd_order_prace.setText(subtotal);
				dqptdd_order_distance.setText(distance);
				dqptdd_weights.setText(good_weight);
				dqptdd_orderstatus.setText(orderstatus);
				dqptdd_order_times.setText(created_at);
				
				dqptdd_item_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						LogUtil.showELog(Tag, "点击了>>"+order_id);
						// Every row opens the same waiting screen with only its order id, whatever
						// its status.
						ActivityJumpControl.getInstance(activity).gotoWaitingKnightActivity(order_id);
					}
				});

			}
		};
	
		dqptdd_listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dqptdd_back:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	//跑腿未处理订单
	private void getPtcurrent_orders(){
		// With no network, a message is shown, the screen stays open and the previous rows remain.
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		}else{
			showloading();
			Map<String, String> params = new HashMap<String, String>();
			params.put("c_id", user_id);
			params.put("appname", "样例出行");
			params.put("company", Constants.company);
			
			http = new HttpConnection();
			http.doPost(URLManager.getPtcurrent_orders(), params,
					new HttpResult() {
						@Override
						public void Success(String jsonresult) {
							
							try {
								JSONObject obj = new JSONObject(jsonresult);
								LogUtil.showELog(Tag,"获取跑腿未处理订单>>"+obj.toString());
								if (obj.getString("result").equals("pass")) {
									// The list is cleared only after the reply says pass. A reply
									// that fails to parse before this point leaves the previous
									// rows shown.
									adapter.removeAll();
									obj.getString("order");
									JSONArray orders=obj.getJSONArray("order");
									if(orders.length()>0){
										for(int i=0;i<orders.length();i++){
											KnightsOrderInfo  knightsOrderInfo=new KnightsOrderInfo();
											JSONObject orderobj=orders.getJSONObject(i);
											// The id is read with get().toString(), so a numeric
											// id works as well as a string. Any missing field
											// throws JSONException, which ends the loop.
											knightsOrderInfo.setId(orderobj.get("id").toString());
											knightsOrderInfo.setStatus(orderobj.getString("status"));
											knightsOrderInfo.setSender_address(orderobj.getString("sender_address"));
											knightsOrderInfo.setReciever_address(orderobj.getString("reciever_address"));
											knightsOrderInfo.setSubtotal(orderobj.getString("subtotal"));
											knightsOrderInfo.setDistance(orderobj.getString("distance"));
											knightsOrderInfo.setGood_weight(orderobj.getString("good_weight"));
											// created_at is stored through setAppname, and the
											// adapter reads it back with getAppname for the time
											// label.
											knightsOrderInfo.setAppname(orderobj.getString("created_at"));
											orderlist.add(knightsOrderInfo);

										}
										adapter.setList(orderlist);
										adapter.notifyDataSetChanged();
									}else{
										showMessage("没有未执行的订单...");
										// With nothing left to show, the screen closes itself
										// after the message.
										finish();
									}
						
								} else {
									String message=obj.getString("msg");
									showMessage(message);
									// A non-pass reply shows the server's msg text and closes the
									// screen as well.
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showMessage(getResources().getString(R.string.jsonerr));
							}
							// This still runs after finish() above, so the loading view is
							// dismissed on the way out.
							dismissloading();
						}

						@Override
						public void Error(String message) {
							// A transport error keeps the screen open with its previous rows,
							// unlike a non-pass reply.
							showMessage(getResources().getString(R.string.servererr));
							dismissloading();
						}
					});		
		}
	}
	

}
