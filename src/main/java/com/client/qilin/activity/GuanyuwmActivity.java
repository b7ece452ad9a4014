/*
 * Shows a static about screen. onCreate registers the activity with ActivityJumpControl, inflates
 * the layout and calls findview. findview fills three text views with fixed text and wires the
 * back button, which only finishes the activity.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;

public class GuanyuwmActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = "GuanyuwmActivity";
	private TextView gywm_content;
	private TextView gywm_contenttip;
	private TextView gywm_aboutapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.guanyuwomen_activity);
		findview();
	}

	/**
	 * 找view
	 */
	private void findview() {
		findViewById(R.id.gywm_back).setOnClickListener(this);
		gywm_content = (TextView) findViewById(R.id.gywm_content);
		gywm_contenttip = (TextView) findViewById(R.id.gywm_contenttip);
		gywm_aboutapp = (TextView) findViewById(R.id.gywm_aboutapp);
		// Each paragraph starts with three tabs as an indent and ends with a blank line. The value
		// of Constants.daijiabaoxian is spliced into the middle of the insurance sentence, so that
		// sentence reads whatever the constant holds when the screen is built.
		String gywm = "\t\t\t安行驾服是一款基于LBS定位技术，通过移动互联网实现叫代驾的日常需求，改变了传统代驾模式的所有弊端，让代驾更大众化、智能化，软件后台自动为用户推选就近的司机，app一键下单即可享受到高质量的代驾服务。\n\n"
				+ "\t\t\t安行驾服的司机经过严格筛选，层层选拨，真正为您的安全着想！\n\n"
				+ "\t\t\t安行驾服由中国人保独家承保"
				+ Constants.daijiabaoxian
				+ "代驾责任险，真正做到让用户安心，让家人放心！\n";
		gywm_content.setText(gywm);
		gywm_contenttip.setText("为了您和您的家人的幸福，请不要酒后驾车！");
		gywm_aboutapp
				.setText(("Copyright ©2014-2019" + "\n" + "安行驾服"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gywm_back:// 返回
			finish();
			break;
		}
	}
}
