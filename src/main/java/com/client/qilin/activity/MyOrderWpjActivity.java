/*
 * Lets the user rate a designated-driving order that has no rating yet. onCreate reads the
 * customer id and parses the "ordermess" JSON extra into an OrderDJ, and findview fills the driver
 * header and keeps the rating bar and comment box. On confirm, onClick checks the stars and the
 * text, then ordercomment posts both with the order id and closes only when the server answers
 * "pass". The loading dialog is shown before the request and dismissed in every callback path.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未评价订单界面：显示订单，选择星级并填写评价后提交
 */
public class MyOrderWpjActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = "MyOrderWpjActivity";
	private String user_id = "";
	private String ordermess = "";
	private OrderDJ orderdj;
	private RatingBar djpj_ratingbar;
	private EditText djpj_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.myorderwpj_activity);
		// Read before the order is parsed and later sent as "c_id" with the rating.
		user_id = Futile.getValue(context, "customer_id");
		// 订单以JSON文本传入（OrderDJ.toString）
		ordermess = getIntent().getStringExtra("ordermess");
		if (ordermess == null) {
			finish();
			return;
		}
		orderdj = JSON.parseObject(ordermess, OrderDJ.class);
		findview();
	}

	private void findview() {
		findViewById(R.id.djpj_back).setOnClickListener(this);
		findViewById(R.id.djpj_ok).setOnClickListener(this);
		RoundedImageView djpj_head = (RoundedImageView) findViewById(R.id.djpj_head);
		TextView djpj_drivername = (TextView) findViewById(R.id.djpj_drivername);
		TextView djpj_jobcount = (TextView) findViewById(R.id.djpj_jobcount);
		TextView djpj_time = (TextView) findViewById(R.id.djpj_time);
		TextView djpj_status = (TextView) findViewById(R.id.djpj_status);
		djpj_ratingbar = (RatingBar) findViewById(R.id.djpj_ratingbar);
		djpj_comment = (EditText) findViewById(R.id.djpj_comment);

		// An empty URL skips Picasso entirely, leaving the head image as the layout sets it;
		// otherwise the default avatar shows while loading and on failure.
		String avatarUrl = orderdj.getAvatarUrl();
		// 加载图片
		if (!avatarUrl.equals("")) {
			Picasso.with(context).load(avatarUrl)
					.placeholder(R.mipmap.avator_default)
					.error(R.mipmap.avator_default).into(djpj_head);
		}
		djpj_drivername.setText(orderdj.getDriver_name());
		// Example: a job count of 15 is shown as "代驾15次".
		djpj_jobcount.setText("代驾" + orderdj.getJobCount() + "次");
		djpj_time.setText("订单时间：" + orderdj.getBookTime());
		djpj_status.setText(ViewUtils.getOrderStutus(orderdj.getStatus()));
	}

	@Override
	public void onClick(View v) {
		showKeyboard(false);
		switch (v.getId()) {
		case R.id.djpj_back:
			finish();
			break;
		case R.id.djpj_ok:
			// The cast drops any fraction, so 2.5 stars becomes 2 and 0.5 becomes 0, which the
			// check below rejects.
			int stars = (int) djpj_ratingbar.getRating();
			// 评价内容为空时订单列表仍显示"未评价"，所以不能提交空内容
			String content = djpj_comment.getText().toString().trim();
			// Stars are checked first, so with neither stars nor text only the star prompt
			// appears.
			if (stars < 1) {
				showMessage("请选择评价星级");
			} else if (content.equals("")) {
				Futile.dialogdefault(context, "温馨提示",
						"内容不能为空!", "知道了",
						"", null, null);
			} else {
				// Stars are sent as text, for example 4 becomes "4".
				ordercomment(stars + "", content);
			}
			break;
		default:
			break;
		}
	}

	// 提交评价
	private void ordercomment(String stars, String content) {
		// With no network no request is made and no loading dialog is opened, so there is nothing
		// to dismiss.
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			showloading();
			Map<String, String> params = new HashMap<String, String>();
			params.put("c_id", user_id);
			params.put("order_id", orderdj.getOrderId());
			params.put("rate_star", stars);
			params.put("comment", content);
			params.put("appname", "示例代驾");
			params.put("company", Constants.company);
			http = new HttpConnection();
			http.doPost(URLManager.getOrdercomment(), params, new HttpResult() {
				@Override
				public void Success(String jsonresult) {
					try {
						JSONObject obj = new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "订单评价>>" + obj.toString());
						// The server message is shown whether or not the result is "pass"; a
						// missing key throws JSONException and shows the parse error text instead.
						String message = obj.getString("message");
						showMessage(message);
						// 评价成功回到订单列表，列表在onResume中刷新
						if (obj.getString("result").equals("pass")) {
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showMessage(getResources().getString(R.string.jsonerr));
					}
					// Placed after the try block, so the dialog closes after a success, a refusal
					// and a parse failure alike.
					dismissloading();
				}

				@Override
				public void Error(String message) {
					// The text passed to Error is not shown; the user always sees the generic
					// server error string.
					showMessage(getResources().getString(R.string.servererr));
					dismissloading();
				}
			});
		}
	}
}
