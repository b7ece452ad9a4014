/*
 * Shows the customer's current orders in a list and opens the next screen for the row tapped. The
 * customer id comes from stored values. The intent extra "type" picks the source on every resume:
 * either one-time Wilddog reads of an id list and then of each order, or a POST to the
 * current-orders URL. Both paths fill the shared orderlist, which the adapter renders, and
 * onCreate must build that adapter before onResume's first load uses it. A row whose mapped status
 * is 待支付 leads to online payment; every other row leads to the waiting-driver screen.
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
import com.client.qilin.entity.DriverOrderInfo;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;
import com.client.qilin.tool.ViewUtils;
import com.client.qilin.tool.WilddogController;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.WilddogError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前订单
 */
 public class DangqianDJOrdersActivity extends BaseActivity   implements View.OnClickListener{
	
	private String Tag="DangqianDJOrdersActivity";
	private ListView dqdd_listview;
	private String user_id="";
	private String type="";//"1"：从Wilddog读取订单，其他：从服务器读取
	private List<DriverOrderInfo > orderlist=new ArrayList<DriverOrderInfo>();
	private MyBaseAdapter<DriverOrderInfo > adapter;
	
	private Date date=new Date();
	private DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Formatted once, to the minute, when the activity object is created; every row's accept-time
	 * label shows this same value, not a time taken from the order.
	 */
	private String time=format.format(date);
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.dangqiandjorders_activity);
		 user_id=Futile.getValue(context, "customer_id");
		 // Read once here; onResume chooses the data source from it on every resume.
		 type=getIntent().getStringExtra("type");
		findview();    	
		// Both loaders call the adapter, so it has to exist before onResume runs.
		creatAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on each return to this screen, so the list is reloaded after the payment or waiting
		// screens close.
		if(type.equals("1")){
			getCurrentordersFromWilddog();
		}else{
			getCurrentorders();
		}

	}

	private void findview() {
	findViewById(R.id.dqdd_back).setOnClickListener(this);
	dqdd_listview=(ListView) findViewById(R.id.dqdd_listview);
		
	}
	
	private void creatAdapter(){
		adapter = new MyBaseAdapter<DriverOrderInfo>(this,
				R.layout.dangqiandjorder_activity_item, orderlist) {
			@Override
			protected void initialData(int position, View converView,
					final ViewGroup viewgroup) {
				
				LinearLayout dqdd_item_ll=(LinearLayout) converView.findViewById(R.id.dqdd_item_ll);
				TextView dqdd_order_id=(TextView) converView.findViewById(R.id.dqdd_order_id);
				TextView dqdd_start_address=(TextView) converView.findViewById(R.id.dqdd_start_address);
				TextView dqdd_accept_time=(TextView) converView.findViewById(R.id.dqdd_accept_time);
				TextView dqdd_status=(TextView) converView.findViewById(R.id.dqdd_status);
				
				final DriverOrderInfo message=getItem(position);
				final String  order_id=message.getId();
				final String  driver_id=message.getDriver_id();
				final String  address_label=message.getAddress_label();
				final String  status=message.getStatus();
				// The click handler below compares this mapped text, not the raw status code, so a
				// change in ViewUtils' wording changes the routing.
				final String orderstatus=ViewUtils.getDjOrderStatus(status);
				dqdd_order_id.setText("订单号："+order_id);
				dqdd_start_address.setText("出发地点："+address_label);
				dqdd_status.setText(orderstatus);
				dqdd_accept_time.setText("接单时间："+time);

				dqdd_item_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						// Only the mapped text 待支付 opens payment, and it passes the driver id
						// along; any other status opens the waiting screen with just the order id.
						if(orderstatus.equals("待支付")){//在线支付
							ActivityJumpControl.getInstance(activity).gotoOnlinePayDJActivity(order_id,driver_id);
						}else{
							ActivityJumpControl.getInstance(activity).gotoWaitingDriverActivity(order_id);
						}
						
					}
				});
				

			}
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
	
	//获取当前订单
	private void getCurrentordersFromWilddog(){
		// Both queries read once (WilddogController), so no listener outlives this call. Each
		// resume resets the adapter and queries every order again.
		WilddogController.queryCurrent_order_ids(user_id, new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				// Reset even when no ids are left, so orders paid or cancelled meanwhile go away.
				adapter.removeAll();
				adapter.setList(orderlist);
				adapter.notifyDataSetChanged();
				if(snapshot!=null&&snapshot.getValue()!=null){
					try {
						// The stored value is one comma-joined string of ids; for example, "12,15"
						// splits into two reads, one for order 12 and one for order 15.
						String[] orderids=snapshot.getValue().toString().split(",");
						for(int i=0;i<orderids.length;i++){
							// Each id gets its own one-time read. Rows are appended in the order
							// the callbacks arrive, not in id order.
							WilddogController.queryOrderlistener(orderids[i], new ValueEventListener() {
								@Override
								public void onDataChange(DataSnapshot snapshot) {
									// Missing or empty orders are skipped, so the list can hold
									// fewer rows than there are ids.
									if(snapshot!=null&&snapshot.getValue()!=null&&!"".equals(snapshot.getValue().toString())){
										DriverOrderInfo orderinfo=snapshot.getValue(DriverOrderInfo.class);
										orderlist.add(orderinfo);
										adapter.notifyDataSetChanged();
									}
								}

								// A failed read of a single order just leaves that order out, with
								// no message.
								@Override
								public void onCancelled(WilddogError wilddogError) {}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
									
				}
							
			}

			@Override
			public void onCancelled(WilddogError wilddogError) {
				// Only a failure of the id-list read reports the server error to the user.
				showMessage(getResources().getString(R.string.servererr));
						
			}
		});
	}
	
	/**
	 * Sends the customer id, app name and company, then rebuilds the list from the "order" array
	 * of a reply whose result is "pass".
	 */
	private void getCurrentorders(){
		// With no network, nothing is cleared or requested, and the rows already shown stay.
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		}else{
			showloading();
			// The adapter is cleared before the request goes out, so a failed or empty reply
			// leaves no old rows on screen.
			adapter.removeAll();
				Map<String, String> params = new HashMap<String, String>();
				params.put("c_id", user_id);
				params.put("appname", "样例出行");
				params.put("company", Constants.company);
				
				http = new HttpConnection();
				http.doPost(URLManager.getCurrentorders(), params,
						new HttpResult() {
							@Override
							public void Success(String jsonresult) {
								
								try {
									JSONObject obj = new JSONObject(jsonresult);
									LogUtil.showELog(Tag,"获取当前订单>>"+obj.toString());
									if (obj.getString("result").equals("pass")) {	
										obj.getString("order");
										JSONArray orders=obj.getJSONArray("order");
										if(orders.length()>0){
											for(int i=0;i<orders.length();i++){
												
												DriverOrderInfo  driverOrderInfo=new DriverOrderInfo();
												JSONObject orderobj=orders.getJSONObject(i);
												// order_id is read with get().toString(), so both a
												// numeric and a string id work. Any missing key
												// below throws JSONException, which ends the loop
												// and shows the JSON error, while rows already added
												// stay in orderlist.
												driverOrderInfo.setId(orderobj.get("order_id").toString());
												driverOrderInfo.setAddress_label(orderobj.getString("start_address"));
												driverOrderInfo.setStatus(orderobj.getString("status"));
												driverOrderInfo.setDriver_id(orderobj.getString("driver_id"));
												driverOrderInfo.setDriver_latitude(orderobj.getString("driver_lat"));
												driverOrderInfo.setDriver_longitude(orderobj.getString("driver_lng"));
												driverOrderInfo.setOnline_pay_status(orderobj.getString("online_pay_status"));
												driverOrderInfo.setPay_style(orderobj.getString("pay_style"));
												driverOrderInfo.setDriving_charge(orderobj.getString("driving_charge"));
												driverOrderInfo.setDriver_phone(orderobj.getString("mobile"));
												orderlist.add(driverOrderInfo);
											}
											adapter.setList(orderlist);
											adapter.notifyDataSetChanged();
										}else{
											// An empty array only shows a message; this screen
											// stays open, unlike the errand-order screen.
											showMessage("没有未执行的订单...");
										}
						
									} else {
										String message=obj.getString("msg");
										showMessage(message);							
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showMessage(getResources().getString(R.string.jsonerr));
								}
								// Reached after a pass reply, a server message or a JSON error, so
								// the loading view closes in each of these cases.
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
