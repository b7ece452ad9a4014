/*
 * Lists notices for the user's current city. onCreate reads the customer id and the stored
 * "notifications" ids, builds the adapter, then waits for the application's location before
 * posting the city name and those ids to the notifications endpoint. Each row is greyed when its
 * id is in the stored comma-separated "readmessageId" list. Tapping a row opens the detail screen
 * with the whole message's toString.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.adapter.MyBaseAdapter;
import com.client.qilin.entity.MessageInfo;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.MyApplication;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息界面
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener{
	private String Tag = "MyMessageActivity";
	private String user_id = "";
	/**
	 * Read from storage in onCreate and sent unchanged as "notification_ids".
	 */
	private String notifications = "";
	private String cityname = "";
	/**
	 * Application-wide location; while it is null, getbdloc keeps retrying.
	 */
	private BDLocation location = null;
	
	
	private ListView message_listview;
	private MyBaseAdapter<MessageInfo> adapter;
	private List<MessageInfo> messagelist = new ArrayList<MessageInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.mymessage_activity);
		
		user_id = Futile.getValue(context, "customer_id");
		notifications = Futile.getValue(context, "notifications");
		findview();
		creatAdapter();
		getbdloc();
	}

	/**
	 * 不知道位置获取不了数据.
	 */
	private void getbdloc() {
		// Retries through getHandler every 300 ms, with no limit, until the location is non-null;
		// only then is cityname set and the fetch made, so the list stays empty until a location
		// exists.
		location = ((MyApplication) activity.getApplication()).getApplocation();
		if(location!=null){
			cityname = location.getCity();
			
			getNotifications();
		}else{
			getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getbdloc();
				}
			}, 300);
		}
	}
	
	private void findview(){
		
		findViewById(R.id.message_back).setOnClickListener(this);
		
		message_listview = (ListView) findViewById(R.id.message_listview);
	}
	//创建一个adapter
	private void creatAdapter(){
		
		adapter = new MyBaseAdapter<MessageInfo>(this, R.layout.mymessage_activity_item, messagelist){

			@Override
			protected void initialData(int position, View converView, ViewGroup viewgroup) {
				
				MessageInfo message = getItem(position);
				// The detail screen receives this whole-object string, not just the id.
				final String messagedet = message.toString();
				
				final String message_id = message.getId();
				// The read list is fetched from storage on every row bind, so ids added elsewhere
				// show up the next time rows redraw.
				String readmessageId = Futile.getValue(context, "readmessageId");
				boolean is_readed = false;
				// The leading comma lets the first id match, and ",id," requires a comma after
				// each stored id; e.g. stored "3,17," gives ",3,17," which contains ",17,", so id
				// 17 is read, while id 7 is not.
				if((","+readmessageId).contains(","+message_id+",")){
					is_readed = true;
				}else{
					is_readed = false;
				}
				
				
				LinearLayout message_ll = (LinearLayout) converView.findViewById(R.id.message_ll);//父布局
				
				TextView message_type = (TextView) converView.findViewById(R.id.message_type);
				
				message_type.setText(message.getType());
				
				TextView message_content = (TextView) converView.findViewById(R.id.message_content);
				
				message_content.setText(message.getContent());
				
				TextView message_title = (TextView) converView.findViewById(R.id.message_title);
				
				message_title.setText(message.getTitle());
				
				TextView message_time = (TextView) converView.findViewById(R.id.message_time);
				
				message_time.setText(message.getCreated_at());
				
				// Read rows get grey title and time; this code sets no color for unread rows.
				if(is_readed){
					message_title.setTextColor(getResources().getColor(R.color.gray));
				}
				if(is_readed){
					message_time.setTextColor(getResources().getColor(R.color.gray));
				}
				
				message_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						ActivityJumpControl.getInstance(activity).gotoMessageDetailsActivity(messagedet);
					}
				});
				
			}
		};
		message_listview.setAdapter(adapter);
	}
	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.message_back:
				
				finish();
				
				break;
	
			default:
				break;
			}
			
		}
		
	
		/**
		 * 	 获取公告信息.
		 */
		private void getNotifications() {
			if (!NetworkUtil.isNetAvailable(context)) {
				showMessage(getResources().getString(R.string.httperr));
			} else {
				showloading();
				Map<String, String> params = new HashMap<String, String>();
				
				// cityname was set by getbdloc before this request could start.
				params.put("branch_name",cityname);
				LogUtil.showELog(Tag, "branch_name" + cityname);
				params.put("notification_ids", notifications);
				params.put("appname", "示例应用");
				params.put("company", Constants.company);
				
				http = new HttpConnection();
	
				http.doPost(URLManager.getNotifications(), params, new HttpResult() {
	
					@Override
					public void Success(String jsonresult) {
						JSONObject obj;
						try {
							obj = new JSONObject(jsonresult);
							LogUtil.showELog(Tag, "获取公告>>" + obj.toString());
							// On "pass", the "notifications" array is parsed into MessageInfo
							// objects, replaces messagelist and is pushed to the adapter; any
							// other result shows msg.
							if (obj.getString("result").equals("pass")) {
								String messages = obj.getString("notifications");
								messagelist = JSON.parseArray(messages,MessageInfo.class);
								adapter.setList(messagelist);
								adapter.notifyDataSetChanged();
								
							} else {
								String message = obj.getString("msg");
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
