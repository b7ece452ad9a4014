/*
 * Shows the customer's invite points and a QR code built from an invite URL, both fetched from the
 * server as soon as the screen is created. onCreate registers the screen, sets the layout, reads
 * the stored customer id, binds the two views and then calls getInviteinfo. That call must come
 * last because its success callback writes into those views. The request posts the customer id as
 * c_id with the app name and company. A "pass" result fills the points text and renders the URL as
 * a QR bitmap, while other results show the server's msg.
 */
package com.client.qilin.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zxing.encoding.EncodingHandler;

public class RankActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = "RankActivity";
	private String user_id = "";
	private TextView tv_my_points;
	private ImageView img_qr_code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.rank_activity);
		// user_id is read before getInviteinfo runs so the request can send it as c_id.
		user_id = Futile.getValue(context, "customer_id");
		findview();
		// Fetches as soon as the views are bound; if the network is down, the only feedback is the
		// connection error message.
		getInviteinfo();
	}

	private void findview() {
		findViewById(R.id.rank_back).setOnClickListener(this);
		img_qr_code = (ImageView) findViewById(R.id.img_qr_code);
		tv_my_points = (TextView) findViewById(R.id.tv_my_points);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rank_back:
			finish();
			break;
		}
	}
	
	/**
	 * 获取邀请二维码和积分
	 */
	private void getInviteinfo() {
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			showloading();
			Map<String, String> params = new HashMap<String, String>();
			params.put("c_id", user_id);
			params.put("appname", "示例应用");
			params.put("company", Constants.company);
			http = new HttpConnection();
			http.doPost(URLManager.getInviteinfo(), params,
					new HttpResult() {
						@Override
						public void Success(String jsonresult) {
							JSONObject obj;
							try {
								obj = new JSONObject(jsonresult);
								LogUtil.showELog(Tag, "推广神器>>"
										+ obj.toString());
								// The points text is set before the QR code is built, so it still
								// shows if encoding fails.
								if (obj.getString("result").equals("pass")) {
									String invite_score = obj
											.getString("invite_score");
									tv_my_points.setText(invite_score);
									String invite_url = obj
											.getString("invite_url");
									// Encoding errors are caught here, apart from the JSON
									// handler, so a URL that cannot be encoded leaves the image
									// unset without showing the parse-error message.
									try {
										Bitmap bitmap = EncodingHandler
												.createQRCode(invite_url, 400);
										img_qr_code.setImageBitmap(bitmap);

									} catch (Exception e) {
										e.printStackTrace();
									}

								} else {
									String message = obj.getString("msg");
									showMessage(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showMessage(getResources().getString(
										R.string.jsonerr));
							}
							// Runs after the pass, non-pass and JSON-error paths, clearing the
							// indicator in each.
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
