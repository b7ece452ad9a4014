/*
 * Shows the customer's vouchers in a list, fetched once when the screen is created by posting the
 * stored customer id to the vouchers endpoint. onCreate reads "customer_id" from storage and the
 * "type" extra, binds the views, builds the adapter over pricelist, then starts the request. A
 * successful response replaces the adapter's list. When type is "paument", tapping an unused
 * voucher hands it back to the caller as an activity result; a used one only shows a message.
 */
package com.client.qilin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.adapter.MyBaseAdapter;
import com.client.qilin.entity.Vouchers;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Log tag for the LogUtil line that prints the server response.
	 */
	private String Tag = "MyCouponActivity";
	private String user_id = "";
	/**
	 * Caller's mode, read from the "type" intent extra and compared with "paument" on every row
	 * bind to decide whether rows are selectable.
	 */
	private String type = "";

	private ListView mycoupon_listview;
	private MyBaseAdapter<Vouchers> adapter;
	/**
	 * Passed to the adapter when it is built and replaced as a whole after a successful fetch.
	 */
	private List<Vouchers> pricelist = new ArrayList<Vouchers>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.mycoupon_activity);

		user_id = Futile.getValue(context, "customer_id");
		type = getIntent().getStringExtra("type");
		// Order matters: findview sets mycoupon_listview, which creatAdapter uses, and the adapter
		// must exist before getMyvouchers because its callback calls adapter.setList.
		findview();
		creatAdapter();
		getMyvouchers();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycoupon_back:
			finish();
			break;

		default:
			break;
		}

	}

	private void findview() {

		findViewById(R.id.mycoupon_back).setOnClickListener(this);

		mycoupon_listview = (ListView) findViewById(R.id.mycoupon_listview);
	}

	// 创建一个adapter
	private void creatAdapter() {

		adapter = new MyBaseAdapter<Vouchers>(this, R.layout.mycoupon_activity_item, pricelist) {

			@Override
			protected void initialData(int position, View converView, ViewGroup viewgroup) {
				
				/**优惠券内容*/
				TextView tv_coupon_content = (TextView) converView.findViewById(R.id.tv_coupon_content);
				/**到期时间*/
				TextView tv_coupon_expired_at = (TextView) converView.findViewById(R.id.tv_coupon_expired_at);
				/**优惠价格*/
				TextView tv_coupon_credit = (TextView) converView.findViewById(R.id.tv_coupon_credit);
				/**优惠券标题*/
				TextView tv_coupon_title = (TextView) converView.findViewById(R.id.tv_coupon_title);
				/**是否使用*/
				TextView tv_coupon_isUsed = (TextView) converView.findViewById(R.id.tv_coupon_isUsed);
				/**根据不同值修改优惠券颜色*/
				RelativeLayout rl_coupon_bg = (RelativeLayout) converView.findViewById(R.id.rl_coupon_bg);

				Vouchers message = getItem(position);
							
				final String voucher_id = message.getId();
				final String content = message.getContent();
				final String title = message.getTitle();
				final String is_used = message.getIs_used();
				final String credit = message.getCredit();
				final String expired_at = message.getExpired_at();
				String isUsed = "";
				String testcolor = "";
				int isUsedres = R.mipmap.coupon_bg_select;
				// Only exactly "1" counts as used, giving grey #838383, the label "已使用" and
				// coupon_bg_unselect; any other value gets orange #de9029, a blank label and
				// coupon_bg_select.
				if(is_used.equals("1")){//已经用过了
					testcolor = "#838383";
					isUsed = "已使用";
					isUsedres = R.mipmap.coupon_bg_unselect;
				}else{//还没用过
					testcolor = "#de9029";
					isUsed = "";
					isUsedres = R.mipmap.coupon_bg_select;
				}
				tv_coupon_title.setTextColor(Color.parseColor(testcolor));
				tv_coupon_credit.setTextColor(Color.parseColor(testcolor));
				tv_coupon_expired_at.setTextColor(Color.parseColor(testcolor));
				
				tv_coupon_content.setText(content);
				tv_coupon_title.setText(title);
				tv_coupon_credit.setText(credit);
				tv_coupon_expired_at.setText(expired_at);
				tv_coupon_isUsed.setText(isUsed);
				
				rl_coupon_bg.setBackgroundResource(isUsedres);
				
				// Rows get a click listener only in payment mode; in any other mode tapping a row
				// does nothing.
				if(type.equals("paument")){//运单支付用
					rl_coupon_bg.setOnClickListener(new View.OnClickListener() {
						
						// Only exactly "0" is selectable, so a value that is neither "0" nor "1"
						// is drawn as unused but still refused here.
						@Override
						public void onClick(View view) {
							// Picking a coupon returns RESULT_OK with extras "is_uesd"
							// (spelled as is), "credit" and "voucher_id". The caller must read
							// exactly these keys.
							if(is_used.equals("0")){
								Intent intent = new Intent();
								intent.putExtra("is_uesd",  is_used);
								intent.putExtra("credit",  credit);
								intent.putExtra("voucher_id",  voucher_id);
								setResult(RESULT_OK, intent);
								finish();
							}else{
								showMessage("此优惠券无法使用，请重新选择");
							}
						}
					});
				}
			}
		};
		mycoupon_listview.setAdapter(adapter);
	}

	/**
	 *  我的优惠券.
	 */
	private void getMyvouchers() {
		// With no network the request is skipped and the list keeps its current contents.
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			showloading();
			Map<String, String> params = new HashMap<String, String>();
			params.put("c_id", user_id);
			params.put("appname", "示例应用");
			params.put("company", Constants.company);

			http = new HttpConnection();

			http.doPost(URLManager.getMyvouchers(), params, new HttpResult() {

				@Override
				public void Success(String jsonresult) {
					JSONObject obj;
					try {
						obj = new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "我的优惠券>>" + obj.toString());
						// Only result "pass" counts as success; any other result shows the
						// server's msg text instead.
						if (obj.getString("result").equals("pass")) {
							String message = obj.getString("msg");
							// An empty voucher set is recognised by this exact msg text, not by an
							// empty array, and the list is then left unchanged.
							if (message.equals("暂无优惠券！")) {
								showMessage("暂无优惠券！");
							} else {
								String vouchers = obj.getString("vouchers");
								// fastjson maps each element of the "vouchers" JSON array to a
								// Vouchers object, and the new list is also kept in pricelist.
								pricelist = JSON.parseArray(vouchers, Vouchers.class);
								adapter.setList(pricelist);
								adapter.notifyDataSetChanged();
							}
						} else {
							String message = obj.getString("msg");
							showMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showMessage(getResources().getString(R.string.jsonerr));
					}
					// Runs after both a parsed response and a JSONException, so the loading
					// indicator closes in either case; Error closes it on its own path.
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
