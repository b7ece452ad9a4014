/*
 * Displays an order form that binds ten text fields and listens to four controls, closing itself
 * only when the back button is tapped. onCreate registers the screen with the jump controller,
 * sets the layout, reads the stored customer id and then binds the views. findview depends on the
 * layout having been set first.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Futile;

public class PTBWSActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = "PTBWSActivity";
	private String user_id = "";
	private TextView bws_goodname,bws_distance,bws_name,bws_phone,
	bws_weight,bws_bcxx,bws_price,
	bws_dj,bws_psf,bws_zj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.ptbws_activity);
		user_id = Futile.getValue(context, "customer_id");
		findview();
	}

	private void findview() {
		// All four listeners point at this activity, but onClick has a case only for bws_back.
		// Taps on the other three reach the switch and change nothing.
		findViewById(R.id.bws_back).setOnClickListener(this);
		findViewById(R.id.bws_goodfrom).setOnClickListener(this);
		findViewById(R.id.bws_goodto).setOnClickListener(this);
		findViewById(R.id.paotui_xiadan).setOnClickListener(this);
		
		// These lookups return null if ptbws_activity lacks the id, so the layout and these ids
		// must stay in step.
		bws_goodname = (TextView)findViewById(R.id.bws_goodname);
		bws_distance = (TextView)findViewById(R.id.bws_distance);
		bws_name = (TextView)findViewById(R.id.bws_name);
		bws_phone = (TextView)findViewById(R.id.bws_phone);
		bws_weight = (TextView)findViewById(R.id.bws_weight);
		bws_bcxx = (TextView)findViewById(R.id.bws_bcxx);
		bws_price = (TextView)findViewById(R.id.bws_price);
		bws_dj = (TextView)findViewById(R.id.bws_dj);
		bws_psf = (TextView)findViewById(R.id.bws_psf);
		bws_zj = (TextView)findViewById(R.id.bws_zj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bws_back:
			finish();
			break;
		}
	}

}
