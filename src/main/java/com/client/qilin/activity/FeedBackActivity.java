/*
 * Lets the user type feedback and send it under the stored customer id. Submit trims the text and
 * shows a dialog if it is empty; otherwise feedback posts content, c_id, appname and company. On
 * "pass", a dialog thanks the user and its button closes the screen; any other result shows the
 * server's message.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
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

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	
	private String Tag = "FeedBackActivity" ;
	private String user_id = "" ;
	private TextView edit_feedBack ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		user_id = Futile.getValue(context, "customer_id") ;
		setContentView(R.layout.feedback_activity);
		findview();
	}

	private void findview() {
		edit_feedBack  = (TextView) findViewById(R.id.edit_feedBack);
		findViewById(R.id.feedback_back).setOnClickListener(this);
		findViewById(R.id.btn_Submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_back:
			finish();
			break;
		case R.id.btn_Submit:
		// Trimming first means input made only of whitespace is treated as empty and never sent.
		String fb = edit_feedBack.getText().toString().trim();
			if (fb.equals("")) {
				// Both listeners are null, so the dialog only informs the user and the screen
				// stays open for editing.
				Futile.dialogdefault(context, "温馨提示",
						"内容不能为空!", "知道了",
						"", null, null);
			} else {
					feedback(fb) ;
			}
			break;
		default:
			break;
		}
	}

	private void feedback(String content) {
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			showloading();
			Map<String, String> params = new HashMap<String, String>();
			params.put("content", content);
			params.put("c_id", user_id);
			params.put("appname","示例代驾");
			params.put("company", Constants.company);
			http = new HttpConnection();
			http.doPost(URLManager.getFeedback(), params, new HttpResult() {
				@Override
				public void Success(String jsonresult) {
					try {
						JSONObject obj = new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "" + obj.toString());
						if (obj.getString("result").equals("pass")) {
							// The screen stays open after success until the user confirms the
							// dialog, whose click handler calls finish.
							Futile.dialogdefault(context, "温馨提示",
									"反馈已提交,谢谢！", "知道了",
									"", new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											finish();
										}
									}, null);
						} else {
							// If the reply has no "message" field, getString throws JSONException,
							// and the catch below shows the generic JSON error instead.
							String message = obj.getString("message");
							showMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showMessage(getResources()
								.getString(R.string.jsonerr));
					}
					// Placed after the try/catch, so the loading indicator closes whether the
					// reply was parsed or not.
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

}
