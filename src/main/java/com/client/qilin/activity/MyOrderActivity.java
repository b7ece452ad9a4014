/*
 * Menu of order categories. Only the back button and the first entry get this screen's click
 * listener, and that entry opens its order list through ActivityJumpControl. The second and third
 * entries and the line above the third are hidden in findview.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;

/**
 * 我的订单界面
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener{
	private String Tag = "MyOrderActivity";
	
	private LinearLayout wddd_djddll;
	private LinearLayout wddd_ptddll;
	private LinearLayout wddd_zcddll;
	
	private TextView wddd_ptddline;
	private TextView wddd_zcddline;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.myorder_activity);
		
		findview();
	}
	
	
	private void findview(){
		findViewById(R.id.wddd_back).setOnClickListener(this);
		
		wddd_djddll = (LinearLayout) findViewById(R.id.wddd_djddll);
		wddd_ptddll = (LinearLayout) findViewById(R.id.wddd_ptddll);
		wddd_zcddll = (LinearLayout) findViewById(R.id.wddd_zcddll);
		
		wddd_ptddline = (TextView) findViewById(R.id.wddd_ptddline);
		wddd_zcddline = (TextView) findViewById(R.id.wddd_zcddline);
		
		wddd_djddll.setOnClickListener(this);
		
		// Hidden with GONE so they take no space, while wddd_ptddline stays visible.
		wddd_ptddll.setVisibility(View.GONE);
		wddd_zcddline.setVisibility(View.GONE);
		wddd_zcddll.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; each entry opens its own order screen and back
		// closes this one.
		switch(v.getId()){
		case R.id.wddd_back:
			                          
			finish();
			
			break;
		case R.id.wddd_djddll:
			
			ActivityJumpControl.getInstance(activity).gotoMyOrderDJActivity();
			
			break;
		case R.id.wddd_ptddll:
			
			ActivityJumpControl.getInstance(activity).gotoMyOrderPTActivity();
			
			break;
		case R.id.wddd_zcddll:
			
			ActivityJumpControl.getInstance(activity).gotoMyOrderZCActivity();
			
			break;
			default:
				break;
		
		
		}
		
	}

}
