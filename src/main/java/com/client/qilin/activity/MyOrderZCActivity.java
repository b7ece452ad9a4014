/*
 * Lists the customer's special-car order history. onCreate reads the customer id, binds the list
 * view, attaches an adapter over the empty orderslist, then requests page "0" from
 * URLManager.getZCcarorder(). On "pass" the "orders" array is parsed into DqZCOrder objects and
 * given to the adapter, which redraws; any other result shows the server message. The adapter must
 * be created before the request because the success callback calls it.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专车历史订单：从服务器取第0页
 */
public class MyOrderZCActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = "MyOrderZCActivity";
	private String user_id = "";
	private ListView zcdd_listview;

	/**
	 * Starts empty, so the list shows no rows until a reply arrives; a successful reply replaces
	 * this list rather than adding to it.
	 */
	private List<DqZCOrder> orderslist = new ArrayList<DqZCOrder>();
	private MyBaseAdapter<DqZCOrder> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.myorderzc_activity);
		user_id = Futile.getValue(context, "customer_id");
		findview();
		// Must come after findview, which binds zcdd_listview, and before getOrderhistory, whose
		// callback uses adapter.
		creatAdapter();
		getOrderhistory();
	}

	private void findview() {
		findViewById(R.id.zcdd_back).setOnClickListener(this);
		zcdd_listview = (ListView) findViewById(R.id.zcdd_listview);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zcdd_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The anonymous subclass fills each row with the order id, the status text from ViewUtils, the
	 * start address and the creation time.
	 */
	private void creatAdapter() {
		adapter = new MyBaseAdapter<DqZCOrder>(this,
				R.layout.myorderzc_activity_item, orderslist) {
			@Override
			protected void initialData(int position, View converView,
					ViewGroup viewgroup) {
				TextView zcdditem_orderid = (TextView) converView
						.findViewById(R.id.zcdditem_orderid);
				TextView zcdditem_status = (TextView) converView
						.findViewById(R.id.zcdditem_status);
				TextView zcdditem_start_address = (TextView) converView
						.findViewById(R.id.zcdditem_start_address);
				TextView zcdditem_times = (TextView) converView
						.findViewById(R.id.zcdditem_times);

				// getItem reads the adapter's current list, which after a successful load is the
				// parsed list rather than the field's first empty one.
				DqZCOrder orderzc = getItem(position);
				zcdditem_orderid.setText(orderzc.getOrder_id());
				zcdditem_status.setText(ViewUtils.getOrderStutus(orderzc.getStatus()));
				zcdditem_start_address.setText(orderzc.getStart_address());
				zcdditem_times.setText(orderzc.getCreated_at());
			}
		};
		zcdd_listview.setAdapter(adapter);
	}

	// 获取订单
	private void getOrderhistory() {
		// 检测网络连接
		if (!NetworkUtil.isNetAvailable(context)) {
			// With no network the list stays empty and no loading dialog is opened.
			showMessage(getResources().getString(R.string.httperr));
		} else {
			showloading();
			Map<String, String> params = new HashMap<String, String>();
			params.put("c_id", user_id);
			// Only the first page is requested; nothing here loads later pages.
			params.put("page_number", "0");
			params.put("appname", "示例出行");
			params.put("company", Constants.company);
			http = new HttpConnection();
			http.doPost(URLManager.getZCcarorder(), params, new HttpResult() {
				@Override
				public void Success(String jsonresult) {
					try {
						JSONObject obj = new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "专车历史订单>>" + obj.toString());
						if (obj.getString("result").equals("pass")) {
							// 获取定单
							String orders = obj.getString("orders");
							// parseArray returns a new list object, and the adapter still holds
							// the old one, so setList is needed before notifying; "[]" gives an
							// empty list and no rows.
							orderslist = JSON.parseArray(orders, DqZCOrder.class);
							// 更新列表
							adapter.setList(orderslist);
							adapter.notifyDataSetChanged();
						} else {
							String message = obj.getString("message");
							// The earlier rows are kept on a refusal, since neither the list nor
							// the adapter is changed.
							showMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showMessage(getResources().getString(R.string.jsonerr));
					}
					// Outside the try, so the dialog closes after both a parsed reply and a parse
					// error.
					dismissloading();
				}

				@Override
				public void Error(String message) {
					// The Error text is discarded in favour of the generic server error string.
					showMessage(getResources().getString(R.string.servererr));
					dismissloading();
				}
			});
		}
	}
}
