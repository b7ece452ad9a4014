/*
 * Lists the signed-in customer's past driver orders, where each row shows a driver, a rating and a
 * comment, and loads them page by page from URLManager.getOrderhistory() into a MyBaseAdapter
 * backed by orderslist. onResume reloads page 0 through getOrderhistory, which clears the adapter
 * and resets pagenum. The scroll listener calls getmore to append the next page once the user has
 * come to rest at the bottom twice in a row. The loadmore flag is shared by the listener and both
 * requests: each request clears it before sending, and only a non-empty page sets it again.
 * Tapping a finished order opens one of two detail screens, chosen by whether the order has a
 * comment.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.adapter.MyBaseAdapter;
import com.client.qilin.entity.OrderDJ;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;
import com.client.qilin.tool.ViewUtils;
import com.client.qilin.view.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDJActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = "MyOrderDJActivity";
	/**
	 * Read from Futile under "customer_id" in onCreate and sent as "c_id" with every history
	 * request.
	 */
	private String user_id = "";
	private ListView djdd_listview;
	// 加载更多参数
	private int getLastVisiblePosition = 0;
	/**
	 * Together with getLastVisiblePosition, this records the last row index and its on-screen Y
	 * from the previous idle at the bottom; 0 in both means no bottom hit is pending.
	 */
	private int lastVisiblePositionY = 0;

	/**
	 * getOrderhistory replaces this reference with the parsed first page, and getmore appends
	 * later pages to whatever list it then holds.
	 */
	private List<OrderDJ> orderslist = new ArrayList<OrderDJ>();
	private MyBaseAdapter<OrderDJ> adapter;

	/**
	 * Next page number to request: 0 after a refresh, 1 after the first page arrives, then 2, 3
	 * and so on after each non-empty extra page.
	 */
	private int pagenum = 0;
	/**
	 * Gates the bottom-of-list paging: false while a request is in flight and after an empty page,
	 * true only after a page that held orders.
	 */
	private boolean loadmore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.myorderdj_activity);
		user_id = Futile.getValue(context, "customer_id");
		findview();
		// Must run after findview, because it attaches the adapter to djdd_listview, which
		// findview assigns.
		creatAdapter();
	}

	private void findview() {
		findViewById(R.id.djdd_back).setOnClickListener(this);
		findViewById(R.id.djdd_refresh).setOnClickListener(this);
		djdd_listview = (ListView) findViewById(R.id.djdd_listview);
		djdd_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging is decided only when scrolling stops, not on every scroll frame.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// True when the final adapter row is on screen, e.g. with 20 orders the last
					// visible position is 19.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)
							&& loadmore) {
						// The on-screen Y of the last visible row tells whether the list has moved
						// since the previous idle event.
						View v = view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);// 获取在屏幕上的绝对坐标
						int y = location[1];
						// First stop at the bottom: for example the stored values are 0/0 and the
						// list reports 19 at y=800, so the hint is shown, 19/800 are stored, and
						// the method returns before the reset below.
						if (view.getLastVisiblePosition() != getLastVisiblePosition
								&& lastVisiblePositionY != y) {
							showMessage("再次拖至底部，即可翻页");
							getLastVisiblePosition = view
									.getLastVisiblePosition();
							lastVisiblePositionY = y;
							return;
						} else if (view.getLastVisiblePosition() == getLastVisiblePosition
								&& lastVisiblePositionY == y) {
							// Second stop with the same row at the same Y (19/800 again) means the
							// user dragged at the bottom without moving the list, so the next page
							// is fetched.
							getmore();
						}
					}
					// Any other idle state clears the pending bottom hit, so the next arrival at
					// the bottom shows the hint again first.
					getLastVisiblePosition = 0;
					lastVisiblePositionY = 0;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display as well, since onResume follows onCreate, and again each time the
		// user returns from an order detail screen.
		getOrderhistory();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.djdd_back:
			finish();
			break;
		case R.id.djdd_refresh:
			getOrderhistory();
			break;
		default:
			break;
		}
	}

	private void creatAdapter() {
		adapter = new MyBaseAdapter<OrderDJ>(this,
				R.layout.myorderdj_activity_item, orderslist) {
			@Override
			protected void initialData(int position, View converView,
					ViewGroup viewgroup) {
				LinearLayout ll_content = (LinearLayout) converView
						.findViewById(R.id.djppll_content);
				RoundedImageView djdditem_head = (RoundedImageView) converView
						.findViewById(R.id.djdditem_head);
				TextView djdditem_drivername = (TextView) converView
						.findViewById(R.id.djdditem_drivername);
				TextView djdditem_isCurrent = (TextView) converView
						.findViewById(R.id.djdditem_isCurrent);
				ImageView xing_img = (ImageView) converView
						.findViewById(R.id.djdditem_xing_img);
				TextView djdditem_time = (TextView) converView
						.findViewById(R.id.djdditem_time);
				TextView djdditem_comments = (TextView) converView
						.findViewById(R.id.djdditem_comments);
				TextView djdditem_stuatus = (TextView) converView
						.findViewById(R.id.djdditem_stuatus);

				final OrderDJ orderdj = getItem(position);
				// The whole order, as its toString() text, is what the detail screens receive when
				// the row is tapped.
				final String ordermess = orderdj.toString();
				final String bookTime = orderdj.getBookTime();
				final String isCurrent = orderdj.getIsCurrent();
				final String comment = orderdj.getComment();
				String rateStar = orderdj.getRateStar();
				String avatarUrl = orderdj.getAvatarUrl();
				String driver_name = orderdj.getDriver_name();
				String status = orderdj.getStatus();

				// 加载图片
				if (!avatarUrl.equals("")) {
					// Only a non-empty avatar URL is loaded; the default avatar image shows while
					// loading and when the load fails.
					Picasso.with(MyOrderDJActivity.this.context)
							.load(avatarUrl)
							.placeholder(R.mipmap.avator_default)
							.error(R.mipmap.avator_default)
							.into(djdditem_head);
				}
				djdditem_drivername.setText(driver_name);
				djdditem_time.setText("订单时间：" + bookTime);
				djdditem_stuatus.setText(ViewUtils.getOrderStutus(status));
				// An isCurrent value of "1" marks an ongoing order, which gets a label and no
				// comment text; other orders show either the comment or 未评价.
				if (isCurrent.equals("1")) {
					djdditem_isCurrent.setText("当前订单");
					djdditem_comments.setText("");
				} else {
					djdditem_isCurrent.setText("");

					if (comment.equals("")) {
						djdditem_comments.setText("未评价");
					} else {
						djdditem_comments.setText("评价：" + comment);
					}
				}
				// The literal text "null" for the star rating is turned into "0" before the star
				// image is chosen.
				if (!rateStar.equals("null")) {
					ViewUtils.getXingji(xing_img, rateStar);
				} else {
					rateStar = "0";
				}
				ViewUtils.getXingji(xing_img, rateStar);
				ll_content.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// Taps on a current order do nothing; otherwise an empty comment leads to
						// gotoMyOrderWpjActivity and a non-empty one to gotoMyOrderYpjActivity.
						if (!isCurrent.equals("1")) {// 当前订单出不来
							if (comment.equals("")) {
								ActivityJumpControl.getInstance(activity)
										.gotoMyOrderWpjActivity(ordermess);
							} else {
								ActivityJumpControl.getInstance(activity)
										.gotoMyOrderYpjActivity(ordermess);
							}
						}
					}
				});
			}
		};
		djdd_listview.setAdapter(adapter);
	}

	// 获取订单
	private void getOrderhistory() {
		// 检测网络连接
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			// Paging is blocked, the shown rows are cleared and pagenum is reset before the
			// request, so a refresh always starts again from page 0.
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
			http.doPost(URLManager.getOrderhistory(), params, new HttpResult() {
				@Override
				public void Success(String jsonresult) {
					try {
						JSONObject obj = new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "代驾历史订单>>" + obj.toString());
						if (obj.getString("result").equals("pass")) {
							// 获取定单
							String orders = obj.getString("orders");
							// This swaps in the parsed list as the new orderslist, which later
							// getmore calls append to.
							orderslist = JSON.parseArray(orders, OrderDJ.class);
							// 更新列表
							adapter.setList(orderslist);
							adapter.notifyDataSetChanged();
							// After the first page, pagenum is 1 and paging is enabled only if
							// that page held at least one order; the list then scrolls back to the
							// top.
							pagenum++;
							loadmore = orderslist.size() > 0;
							djdd_listview.setSelection(0);
						} else {
							String message = obj.getString("message");
							showMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showMessage(getResources().getString(R.string.jsonerr));
					}
					// Reached on both the pass and non-pass results and after a JSON error, so the
					// loading indicator is always closed once a response arrives.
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

	// 加载更多
	private void getmore() {
		// 检测网络连接
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			showloading();
			// Cleared before sending, so further bottom drags cannot start a second request while
			// this one is pending.
			loadmore = false;
			Map<String, String> params = new HashMap<String, String>();
			params.put("c_id", user_id);
			params.put("page_number", pagenum + "");
			params.put("appname", "示例出行");
			params.put("company", Constants.company);
			http = new HttpConnection();
			http.doPost(URLManager.getOrderhistory(), params, new HttpResult() {
				@Override
				public void Success(String jsonresult) {
					try {
						JSONObject obj = new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "获取更多>>" + obj.toString());
						if (obj.getString("result").equals("pass")) {
							// 获取定单
							String orders = obj.getString("orders");
							List<OrderDJ> neworderslist = JSON.parseArray(
									orders, OrderDJ.class);
							// Pages are appended only when a first page with orders is already
							// shown. An empty page shows 没有更多数据啦~ and leaves loadmore false, so
							// paging stops until the next refresh.
							if (orderslist != null && orderslist.size() > 0) {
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
