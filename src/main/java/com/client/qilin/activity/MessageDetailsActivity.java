/*
 * Shows one message received as JSON text and records it as read. onCreate registers the activity
 * with ActivityJumpControl, parses the "messagedet" extra into a MessageInfo, lets findview copy
 * its title, type, time and content into the text views, then has setreaded add the message id to
 * the "readmessageId" value kept through Futile. Both findview and setreaded read message, so the
 * parse must come first.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.qilin.R;
import com.client.qilin.entity.MessageInfo;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Futile;

/**
 * 消息详情界面
 */
public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener{
	private String Tag = "MessageDetailsActivity";
	private String messagedet = "";
	private MessageInfo message;
	
	private TextView msgdet_title;
	private TextView msgdet_type;
	private TextView msgdet_time;
	private TextView msgdet_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.messagedetails_activity);
		// 消息以JSON文本传入（MessageInfo.toString）
		messagedet = getIntent().getStringExtra("messagedet");
		// With no extra there is nothing to show, so the screen closes and returns before findview
		// would read a null message.
		if(messagedet == null){
			finish();
			return;
		}
		message = JSON.parseObject(messagedet, MessageInfo.class);
		findview();
		setreaded();
	}
	
	private void findview(){
		findViewById(R.id.msgdet_back).setOnClickListener(this);
		
		msgdet_title = (TextView) findViewById(R.id.msgdet_title);
		msgdet_type = (TextView) findViewById(R.id.msgdet_type);
		msgdet_time = (TextView) findViewById(R.id.msgdet_time);
		msgdet_content = (TextView) findViewById(R.id.msgdet_content);
		
		msgdet_title.setText(message.getTitle());
		msgdet_type.setText(message.getType());
		msgdet_time.setText(message.getCreated_at());
		msgdet_content.setText(message.getContent());
	}
	
	/**
	 * 标记已读：已读id存为"id,"连接的字符串，我的消息和侧滑菜单按它显示已读与未读数
	 */
	private void setreaded(){
		// Example: stored "3,12," and id "2" tests ",3,12," for ",2,", finds nothing and saves
		// "3,12,2,"; id "12" matches ",12," and nothing is written.
		String message_id = message.getId();
		String readmessageId = Futile.getValue(context, "readmessageId");
		// 前面补逗号，只比对完整的id，已记过的不再追加
		if(!(","+readmessageId).contains(","+message_id+",")){
			Futile.saveValue(context, "readmessageId", readmessageId + message_id + ",");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button only closes the screen; the read mark was already saved in onCreate.
		case R.id.msgdet_back:
			finish();
			break;
		default:
			break;
		}
	}

}
