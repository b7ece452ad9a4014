/*
 * Displays one errand order, read-only. The "ordermess" extra carries the order as JSON text;
 * onCreate parses it into an OrderPT and findview copies its fields into ten text views. The
 * status code is turned into text by ViewUtils.getPtOrderStutus and the payment code into a label.
 * Every setText reads orderpt, so parsing must finish before findview runs.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.qilin.R;
import com.client.qilin.entity.OrderPT;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.ViewUtils;

/**
 * 跑腿订单详情界面
 */
public class MyOrderPTMessActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = "MyOrderPTMessActivity";
	private String ordermess = "";
	private OrderPT orderpt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.myorderptmess_activity);
		// 订单以JSON文本传入（OrderPT.toString）
		ordermess = getIntent().getStringExtra("ordermess");
		// A missing extra closes the screen at once, since findview would otherwise read a null
		// order.
		if (ordermess == null) {
			finish();
			return;
		}
		orderpt = JSON.parseObject(ordermess, OrderPT.class);
		findview();
	}

	private void findview() {
		findViewById(R.id.ptddxq_back).setOnClickListener(this);
		TextView ptddxq_orderid = (TextView) findViewById(R.id.ptddxq_orderid);
		TextView ptddxq_status = (TextView) findViewById(R.id.ptddxq_status);
		TextView ptddxq_send_address = (TextView) findViewById(R.id.ptddxq_send_address);
		TextView ptddxq_receiver_address = (TextView) findViewById(R.id.ptddxq_receiver_address);
		TextView ptddxq_goods = (TextView) findViewById(R.id.ptddxq_goods);
		TextView ptddxq_weights = (TextView) findViewById(R.id.ptddxq_weights);
		TextView ptddxq_distance = (TextView) findViewById(R.id.ptddxq_distance);
		TextView ptddxq_prace = (TextView) findViewById(R.id.ptddxq_prace);
		TextView ptddxq_paystyle = (TextView) findViewById(R.id.ptddxq_paystyle);
		TextView ptddxq_times = (TextView) findViewById(R.id.ptddxq_times);

		// The order id, addresses, goods, weight, distance and subtotal are shown exactly as
		// received, with no units or formatting added here.
		ptddxq_orderid.setText(orderpt.getId());
		// The raw status is not shown; only the text that ViewUtils returns for it appears.
		ptddxq_status.setText(ViewUtils.getPtOrderStutus(orderpt.getStatus()));
		ptddxq_send_address.setText(orderpt.getSender_address());
		ptddxq_receiver_address.setText(orderpt.getReciever_address());
		ptddxq_goods.setText(orderpt.getGood_name());
		ptddxq_weights.setText(orderpt.getGood_weight());
		ptddxq_distance.setText(orderpt.getDistance());
		ptddxq_prace.setText(orderpt.getSubtotal());
		// 1在线，0线下
		if (orderpt.getPay_style().equals("1")) {
			ptddxq_paystyle.setText("在线支付");
		} else if (orderpt.getPay_style().equals("0")) {
			ptddxq_paystyle.setText("线下支付");
		} else {
			ptddxq_paystyle.setText("");
		}
		ptddxq_times.setText(orderpt.getCreated_at());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back only closes; nothing on this screen is changed or sent.
		case R.id.ptddxq_back:
			finish();
			break;
		default:
			break;
		}
	}
}
