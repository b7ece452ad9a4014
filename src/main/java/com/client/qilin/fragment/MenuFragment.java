/*
 * Side menu fragment that shows the signed-in user's phone, balance, unread-message count and
 * customer-service number, and sends taps to other screens. The view is inflated once and kept
 * across view recreations. The first inflation also starts a POST that stores the service number
 * in the shared static Constants.DJ_kefuphone, which onResume and the dial dialog both read.
 * onResume reads stored login values and switches between the signed-in widgets and the login
 * prompt, and onClick relies on the user_id it stores.
 */
package com.client.qilin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseFragment;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;
import com.client.qilin.view.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 侧滑菜单页面
 */
public class MenuFragment extends BaseFragment implements OnClickListener {

	private View contentView = null;
	private String Tag = "MyownFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, view binding and the phone request run only while contentView is null, so
		// once per fragment instance; later calls return the same cached view.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_menu, container, false);
			initView(contentView);
			getbranchs_phone();
		}
		if (contentView != null)
			return contentView;
		else
			return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Stays empty until onResume runs, and while it is empty onClick sends every tap to login.
	 */
	private String user_id = "";
	@Override
	public void onResume() {
		super.onResume();
		user_id = Futile.getValue(context, "customer_id"); 
		// An empty stored customer_id means no one is signed in, so the avatar and user block hide
		// and the login prompt shows.
		if(user_id.equals("")){
			myown_head.setVisibility(View.GONE);
			userll.setVisibility(View.GONE);
			gotologin.setVisibility(View.VISIBLE);
		}else{
			myown_head.setVisibility(View.VISIBLE);
			userll.setVisibility(View.VISIBLE);
			gotologin.setVisibility(View.GONE);
			
			String notifications = Futile.getValue(context, "notifications");
			String readmessageId = Futile.getValue(context, "readmessageId");
			String credit = Futile.getValue(context, "credit");
			String loginphone = Futile.getValue(context, "loginphone");
			String has_invite_menu = Futile.getValue(context, "has_invite_menu");
			// The unread count is the number of notification ids minus the number of read ids; for
			// example "4,7,9" and "4" give 3 - 1 = 2. An empty string still splits to one element,
			// so an empty read list counts as one id.
			String[] suoyouids =  notifications.split(",");
			String[] yiduids =  readmessageId.split(",");
			// Stored credit may be empty or the literal text "null", and both are shown as 0.
			if(credit.equals("") || credit.equals("null")){
				credit = "0";
			}
			if(suoyouids.length>yiduids.length){
				myown_messagenum.setVisibility(View.VISIBLE);
				myown_messagenum.setText((suoyouids.length-yiduids.length)+"");
			}else{
				myown_messagenum.setVisibility(View.INVISIBLE);
			}
			// Only the exact value "0" hides the promotion row; any other value, including empty,
			// shows it.
			if(has_invite_menu.equals("0")){
				myown_tgsqll.setVisibility(View.GONE);
			}
			else{
				myown_tgsqll.setVisibility(View.VISIBLE);
			}
			myown_phone.setText(loginphone);
			myown_yue.setText("￥ "+Futile.getbignum(credit,2));
		}
		
		// The fetch may not have finished, or may have failed without setting a value, so the
		// default is used before display.
		if(Constants.DJ_kefuphone.equals("")){
			//如果没获取在线客服，则填默认的
			Constants.DJ_kefuphone = Constants.defaultkefuphone;
		}
		kefu_phone.setText(Constants.DJ_kefuphone);
	}
	
	
	private TextView myown_messagenum;
	private LinearLayout userll;
	private TextView myown_phone;
	private TextView gotologin;
	private RoundedImageView myown_head;
	private TextView myown_yue;
	private LinearLayout myown_youhuiquanll;
	private LinearLayout myown_tgsqll;
	private TextView myown_version;
	private TextView kefu_phone;
	
	private void initView(View v) {
		v.findViewById(R.id.message_ico).setOnClickListener(this);
		myown_messagenum = (TextView) v.findViewById(R.id.myown_messagenum);
		
		userll = (LinearLayout) v.findViewById(R.id.userll);
		myown_phone = (TextView) v.findViewById(R.id.myown_phone);
		v.findViewById(R.id.changeuser).setOnClickListener(this);
		gotologin = (TextView) v.findViewById(R.id.gotologin);
		gotologin.setOnClickListener(this);
		myown_head = (RoundedImageView) v.findViewById(R.id.myown_head);
		v.findViewById(R.id.myown_jiagebiaoll).setOnClickListener(this);
		v.findViewById(R.id.myown_zhyell).setOnClickListener(this);
		myown_yue = (TextView) v.findViewById(R.id.myown_yue);
		myown_youhuiquanll = (LinearLayout) v.findViewById(R.id.myown_youhuiquanll);
		myown_youhuiquanll.setOnClickListener(this);
		v.findViewById(R.id.myown_wdddll).setOnClickListener(this);
		v.findViewById(R.id.myown_tsjyll).setOnClickListener(this);
		v.findViewById(R.id.myown_xieyill).setOnClickListener(this);
		myown_tgsqll = (LinearLayout) v.findViewById(R.id.myown_tgsqll);
		myown_tgsqll.setOnClickListener(this);
		v.findViewById(R.id.myown_gywmll).setOnClickListener(this);
		v.findViewById(R.id.myown_versionll).setOnClickListener(this);
		myown_version = (TextView) v.findViewById(R.id.myown_version);
		v.findViewById(R.id.myown_kefu).setOnClickListener(this);
		kefu_phone = (TextView) v.findViewById(R.id.kefu_phone);
		
		myown_version.setText(Futile.getVersionName(context));
		myown_youhuiquanll.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		// This check comes before the switch, so with no signed-in user every button, including
		// the service-number row, opens login.
		if (user_id.equals("")) {
			ActivityJumpControl.getInstance(activity).gotoLoginActivity();
		}else{
			switch (v.getId()) {
			case R.id.message_ico:
				ActivityJumpControl.getInstance(activity).gotoMyMessageActivity();
				break;
			case R.id.changeuser:
				ActivityJumpControl.getInstance(activity).gotoLoginActivity();
				break;
			case R.id.myown_jiagebiaoll:
				ActivityJumpControl.getInstance(activity).gotoMyPriceActivity();
				break;
			case R.id.myown_zhyell:
				ActivityJumpControl.getInstance(activity).gotoRechargeActivity();
				break;
			case R.id.myown_youhuiquanll:
				ActivityJumpControl.getInstance(activity).gotoMyCouponActivity();
				break;
			case R.id.myown_wdddll:
				ActivityJumpControl.getInstance(activity).gotoMyOrderActivity();
				break;
			case R.id.myown_tsjyll:
				ActivityJumpControl.getInstance(activity).gotoFeedBackActivity();
				break;
			case R.id.myown_xieyill:
				ActivityJumpControl.getInstance(activity).gotoXieyiActivity();
				break;
			case R.id.myown_tgsqll:
				ActivityJumpControl.getInstance(activity).gotoRankActivity();
				break;
			case R.id.myown_gywmll:
				ActivityJumpControl.getInstance(activity).gotoGuanyuwmActivity();
				break;
			case R.id.myown_kefu:
				// Confirming sends ACTION_DIAL, which opens the dialer with the number filled in
				// but leaves placing the call to the user.
				Futile.dialogdefault(context, "温馨提示","是否拨打："+Constants.DJ_kefuphone,
						"确定", "取消",new OnClickListener() {
							
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(Intent.ACTION_DIAL);  
								Uri data = Uri.parse("tel:" + Constants.DJ_kefuphone);   
								intent.setData(data);  
								startActivity(intent); 
							}
						},null);
				break;
			}
		}
	}
	
	/**
	 * Detaches the cached contentView from its parent so the next onCreateView can return and
	 * attach the same view again.
	 */
	@Override
	public void onDestroyView() {
		((ViewGroup) contentView.getParent()).removeView(contentView);;
		super.onDestroyView();
	}
	
	/**
	 * 获取在线客服电话
	 */
	private void getbranchs_phone() {
		// With no network only a message is shown and the number is left unchanged; onResume then
		// falls back to the default.
		if(!NetworkUtil.isNetAvailable(context)){
			showMessage(getResources().getString(R.string.httperr));
		}else{
			Map<String, String> params = new HashMap<>();
			params.put("city", Constants.company);
			params.put("company", Constants.company);
			params.put("appname", "帝捷代驾");
			http = new HttpConnection();
			
			http.doPost(URLManager.getbranchs_phone(), params, new HttpResult() {

				@Override
				public void Success(String jsonresult) {
					try {
						JSONObject obj = new JSONObject(jsonresult);
						LogUtil.showELog(Tag, ""+obj.toString());
						// A result other than "success" and unparsable JSON, including a missing
						// key, which makes getString throw, both lead to the default number.
						if (obj.getString("result").equals("success")) {
							Constants.DJ_kefuphone = obj.getString("phone");
						}else{
							// 接口报错，则填默认的
							Constants.DJ_kefuphone = Constants.defaultkefuphone;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Constants.DJ_kefuphone = Constants.defaultkefuphone;
					}
					// The label is set directly because the response can arrive after onResume has
					// already shown the previous value.
					kefu_phone.setText(Constants.DJ_kefuphone);
				}

				@Override
				public void Error(String message) {
					// On request failure the label is not refreshed here; the default appears on
					// the next onResume.
					showMessage(getResources().getString(R.string.servererr));
					Constants.DJ_kefuphone = Constants.defaultkefuphone;
				}
			});
		}
	}
}
