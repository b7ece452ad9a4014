/*
 * Menu of price tables for each service. findview wires the back button and three service rows,
 * then hides the errand and special-car rows and one divider, so only the designated-driving entry
 * can be reached. onClick opens the matching price screen through ActivityJumpControl.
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
 * 价格表界面
 */
public class MyPriceActivity extends BaseActivity implements View.OnClickListener{
	private String Tag = "MyPriceActivity";
	
	private LinearLayout wdjg_djddll;
	private LinearLayout wdjg_ptddll;
	private LinearLayout wdjg_zcddll;
	
	private TextView wdjg_ptddline;
	private TextView wdjg_zcddline;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.myprice_activity);
		
		findview();
	}
	
	
	private void findview(){
		findViewById(R.id.wdjg_back).setOnClickListener(this);
		
		wdjg_djddll = (LinearLayout) findViewById(R.id.wdjg_djddll);
		wdjg_ptddll = (LinearLayout) findViewById(R.id.wdjg_ptddll);
		wdjg_zcddll = (LinearLayout) findViewById(R.id.wdjg_zcddll);
		
		wdjg_ptddline = (TextView) findViewById(R.id.wdjg_ptddline);
		wdjg_zcddline = (TextView) findViewById(R.id.wdjg_zcddline);
		
		// Listeners are set even on rows hidden below; a GONE view takes no taps, so the errand
		// and special-car cases in onClick run only if those rows are shown again.
		wdjg_djddll.setOnClickListener(this);
		wdjg_ptddll.setOnClickListener(this);
		wdjg_zcddll.setOnClickListener(this);
		
		// 跑腿、专车未开通，与我的订单、协议一样只显示代驾
		wdjg_ptddll.setVisibility(View.GONE);
		// This divider is hidden together with the special-car row.
		wdjg_zcddline.setVisibility(View.GONE);
		wdjg_zcddll.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.wdjg_back:
			
			finish();
			
			break;
		case R.id.wdjg_djddll:
			
			// Each row opens its own price screen; this activity stays below it, so back returns
			// here.
			ActivityJumpControl.getInstance(activity).gotoMyPriceDJActivity();
			
			break;
		case R.id.wdjg_ptddll:
			
			ActivityJumpControl.getInstance(activity).gotoMyPricePTActivity();
			
			break;
		case R.id.wdjg_zcddll:
			
			ActivityJumpControl.getInstance(activity).gotoMyPriceZCActivity();
			
			break;
			default:
				break;
		
		
		}
		
	}

}
