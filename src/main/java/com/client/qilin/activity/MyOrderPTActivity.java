/*
 * Lists the signed-in customer's errand orders, showing the id, mapped status, sender and receiver
 * addresses, subtotal, distance, weight and creation time. Orders are fetched page by page from
 * URLManager.getPtOrderhistory() into a MyBaseAdapter over orderslist. The first page loads once
 * in onCreate and again whenever the refresh button is pressed. A two-step drag at the bottom of
 * the list calls getmore, guarded by the shared loadmore flag and the pagenum counter. Tapping any
 * row opens the order detail screen with the order's toString() text.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.adapter.MyBaseAdapter;
import com.client.qilin.entity.OrderPT;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderPTActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = "MyOrderPTActivity";
	/**
	 * Filled from Futile under "customer_id" in onCreate and sent as "c_id" in each request.
	 */
	private String user_id = "";
	private ListView ptdd_listview;
	// 加载更多参数
	private int getLastVisiblePosition = 0;
	/**
	 * Together with getLastVisiblePosition, this holds the last row index and its on-screen Y from
	 * the previous bottom stop; both are 0 when no stop is pending.
	 */
	private int lastVisiblePositionY = 0;

	/**
	 * getOrderhistory replaces this reference with the parsed first page, and getmore adds later
	 * pages to it.
	 */
	private List<OrderPT> orderslist = new ArrayList<OrderPT>();
	private MyBaseAdapter<OrderPT> adapter;

	/**
	 * Page number for the next getmore: 0 after a refresh, then 1 once the first page arrives, and
	 * one more after each non-empty extra page.
	 */
	private int pagenum = 0;
	/**
	 * False while a request runs and after an empty page, so the scroll listener only pages when
	 * the last load produced orders.
	 */
	private boolean loadmore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.myorderpt_activity);
		user_id = Futile.getValue(context, "customer_id");
		findview();
		creatAdapter();
		// Unlike a reload in onResume, this loads once per creation; it must follow creatAdapter
		// because getOrderhistory calls adapter.removeAll().
		getOrderhistory();
	}

	private void findview() {
		findViewById(R.id.ptdd_back).setOnClickListener(this);
		findViewById(R.id.ptdd_refresh).setOnClickListener(this);
		ptdd_listview = (ListView) findViewById(R.id.ptdd_listview);
		ptdd_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Checks, once scrolling has stopped, that the final row is visible, e.g.
					// position 14 of 15 orders.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)
							&& loadmore) {
						View v = view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);// 获取在屏幕上的绝对坐标
						int y = location[1];
						// First bottom stop, e.g. stored 0/0 against 14 at y=900: the hint is
						// shown, 14/900 are stored, and the return skips the reset below.
						if (view.getLastVisiblePosition() != getLastVisiblePosition
								&& lastVisiblePositionY != y) {
							showMessage("再次拖至底部，即可翻页");
							getLastVisiblePosition = view
									.getLastVisiblePosition();
							lastVisiblePositionY = y;
							return;
						} else if (view.getLastVisiblePosition() == getLastVisiblePosition
								&& lastVisiblePositionY == y) {
							// A second stop with the same row index and the same screen Y means
							// the user pulled at the bottom again, so the next page is requested.
							getmore();
						}
					}
					// Any other idle state discards the stored bottom hit.
					getLastVisiblePosition = 0;
					lastVisiblePositionY = 0;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ptdd_back:
			finish();
			break;
		case R.id.ptdd_refresh:
			getOrderhistory();
			break;
		default:
			break;
		}
	}

	private void creatAdapter() {
		adapter = new MyBaseAdapter<OrderPT>(this,
				R.layout.myorderpt_activity_item, orderslist) {
			@Override
			protected void initialData(int position, View converView,
					ViewGroup viewgroup) {
				LinearLayout ll_content = (LinearLayout) converView
						.findViewById(R.id.ptppll_content);
				TextView ptdditem_orderid = (TextView) converView
						.findViewById(R.id.ptdditem_orderid);
				TextView ptdditem_status = (TextView) converView
						.findViewById(R.id.ptdditem_status);
				TextView ptdditem_send_address = (TextView) converView
						.findViewById(R.id.ptdditem_send_address);
				TextView ptdditem_receiver_address = (TextView) converView
						.findViewById(R.id.ptdditem_receiver_address);
				TextView ptdditem_prace = (TextView) converView
						.findViewById(R.id.ptdditem_prace);
				TextView ptdditem_distance = (TextView) converView
						.findViewById(R.id.ptdditem_distance);
				TextView ptdditem_weights = (TextView) converView
						.findViewById(R.id.ptdditem_weights);
				TextView ptdditem_times = (TextView) converView
						.findViewById(R.id.ptdditem_times);

				final OrderPT orderpt = getItem(position);
				final String ordermess = orderpt.toString();
				final String id = orderpt.getId();
				final String status = orderpt.getStatus();// 状态
				// The raw status code is turned into display text by ViewUtils.getPtOrderStutus.
				String statu = ViewUtils.getPtOrderStutus(status);
				final String sender_address = orderpt.getSender_address();// 发货地址
				final String reciever_address = orderpt.getReciever_address();// 收货地址
				final String subtotal = orderpt.getSubtotal();// 价格
				String distance = orderpt.getDistance();// 里程
				String good_weight = orderpt.getGood_weight();// 重量
				String created_at = orderpt.getCreated_at();// 下单时间
				ptdditem_orderid.setText(id);
				ptdditem_status.setText(statu);
				ptdditem_send_address.setText(sender_address);
				ptdditem_receiver_address.setText(reciever_address);
				ptdditem_prace.setText(subtotal);
				ptdditem_distance.setText(distance);
				ptdditem_weights.setText(good_weight);
				ptdditem_times.setText(created_at);
				ll_content.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// Every row, whatever its status, opens the same detail screen with the
						// order serialised by toString().
						ActivityJumpControl.getInstance(activity)
								.gotoMyOrderPTMessActivity(ordermess);
					}
				});
			}
		};
		ptdd_listview.setAdapter(adapter);
	}

	// 获取订单
	private void getOrderhistory() {
		// 检测网络连接
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			// Disables paging, empties the list and resets pagenum before sending, so a refresh
			// always requests page 0.
			showloading();
			loadmore = false;
			adapter.removeAll();
			pagenum = 0;
			Map<String, String> params = new HashMap<String, String>();
			params.put("c_id", user_id);
			params.put("page_number", "0");
			params.put("appname", "示例出行");
			params.put("company", Constants.company);
			http = new HttpConnection();
			http.doPost(URLManager.getPtOrderhistory(), params,
					new HttpResult() {
						@Override
						public void Success(String jsonresult) {
							try {
								JSONObject obj = new JSONObject(jsonresult);
								LogUtil.showELog(Tag, "跑腿历史订单>>"
										+ obj.toString());
								if (obj.getString("result").equals("pass")) {
									// 获取定单
									String orders = obj.getString("orders");
									// The parsed page becomes the new orderslist object, which
									// later pages are appended to.
									orderslist = JSON.parseArray(orders,
											OrderPT.class);
									// 更新列表
									adapter.setList(orderslist);
									adapter.notifyDataSetChanged();
									// pagenum moves to 1, paging is enabled only if the page held
									// orders, and the list scrolls back to its first row.
									pagenum++;
									loadmore = orderslist.size() > 0;
									ptdd_listview.setSelection(0);
								} else {
									String message = obj.getString("message");
									showMessage(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showMessage(getResources().getString(
										R.string.jsonerr));
							}
							// Called after a pass result, an error result or a JSON failure, so
							// the loading indicator closes on every successful response.
							dismissloading();
						}

						@Override
						public void Error(String message) {
							showMessage(getResources()
									.getString(R.string.servererr));
							dismissloading();
						}
					});
		}
	}

	// 加载更多
	private void getmore() {
		// 检测网络连接
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			showloading();
			// Disabling paging here stops further bottom drags from sending a second page request
			// before this one returns.
			loadmore = false;
			Map<String, String> params = new HashMap<String, String>();
			params.put("c_id", user_id);
			params.put("page_number", pagenum + "");
			params.put("appname", "示例出行");
			params.put("company", Constants.company);
			http = new HttpConnection();
			http.doPost(URLManager.getPtOrderhistory(), params,
					new HttpResult() {
						@Override
						public void Success(String jsonresult) {
							try {
								JSONObject obj = new JSONObject(jsonresult);
								LogUtil.showELog(Tag, "获取更多>>"
										+ obj.toString());
								if (obj.getString("result").equals("pass")) {
									// 获取定单
									String orders = obj.getString("orders");
									List<OrderPT> neworderslist = JSON
											.parseArray(orders, OrderPT.class);
									// New orders are appended only when the first page already
									// holds some. An empty page shows 没有更多数据啦~ and leaves loadmore
									// false until the next refresh.
									if (orderslist != null
											&& orderslist.size() > 0) {
										if (neworderslist != null
												&& neworderslist.size() > 0) {// 加载更多
											orderslist.addAll(neworderslist);
											// 更新列表
											adapter.setList(orderslist);
											adapter.notifyDataSetChanged();
											pagenum++;
											loadmore = true;
										} else {
											showMessage("没有更多数据啦~");
										}
									}
								} else {
									String message = obj.getString("message");
									showMessage(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showMessage(getResources().getString(
										R.string.jsonerr));
							}
							dismissloading();
						}

						@Override
						public void Error(String message) {
							showMessage(getResources()
									.getString(R.string.servererr));
							// A server error also leaves loadmore false, so paging stays off until
							// getOrderhistory runs again.
							dismissloading();
						}
					});
		}
	}
}
