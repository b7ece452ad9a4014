/*
 * Collects a contact phone number and hands it back to the calling screen. findview wires the back
 * and confirm buttons. On confirm, onClick rejects a blank entry, otherwise sets a RESULT_OK
 * intent carrying "contact_number" and closes.
 */
package com.client.qilin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;

/**
 * 修改联系方式界面，输入的电话以 contact_number 返回代驾首页
 */
public class ModifyContactActivity extends BaseActivity implements View.OnClickListener{
	private String Tag = "ModifyContactActivity";
	private EditText xglx_phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.modifycontact_activity);
		findview();
	}
	
	private void findview(){
		findViewById(R.id.xglx_back).setOnClickListener(this);
		findViewById(R.id.xglx_ok).setOnClickListener(this);
		xglx_phone = (EditText) findViewById(R.id.xglx_phone);
	}
	
	@Override
	public void onClick(View v) {
		// Runs before every branch, so the keyboard is hidden whether the screen closes or stays
		// open with a hint.
		showKeyboard(false);
		switch (v.getId()) {
		case R.id.xglx_back:
			finish();
			break;
		case R.id.xglx_ok:
			String phone = xglx_phone.getText().toString().trim();
			// The text is trimmed first, so spaces alone count as empty; the return keeps the
			// screen open with no result set.
			if(phone.equals("")){
				showMessage(context.getResources().getString(R.string.phonehint1));
				return;
			}
			// 代驾首页以请求码2接收
			Intent intent = new Intent();
			intent.putExtra("contact_number", phone);
			// Leaving by back sets no result, so the caller does not receive RESULT_OK and the
			// number is kept only on confirm.
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

}
