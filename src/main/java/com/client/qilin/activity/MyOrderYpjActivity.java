/*
 * Shows a designated-driving order that already has a rating, read-only. onCreate parses the
 * "ordermess" JSON extra into an OrderDJ, and findview fills the driver header, a star image and
 * the comment text. It follows the same steps as the unrated-order screen but has no input and
 * makes no network call.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.qilin.R;
import com.client.qilin.entity.OrderDJ;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.ViewUtils;
import com.client.qilin.view.RoundedImageView;
import com.squareup.picasso.Picasso;

/**
 * 已评价订单界面：只显示订单和评价
 */
public class MyOrderYpjActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = "MyOrderYpjActivity";
	private String ordermess = "";
	private OrderDJ orderdj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.myorderypj_activity);
		// 订单以JSON文本传入（OrderDJ.toString）
		ordermess = getIntent().getStringExtra("ordermess");
		// Without the extra the screen closes before findview reads a null order.
		if (ordermess == null) {
			finish();
			return;
		}
		orderdj = JSON.parseObject(ordermess, OrderDJ.class);
		findview();
	}

	private void findview() {
		findViewById(R.id.djypj_back).setOnClickListener(this);
		RoundedImageView djypj_head = (RoundedImageView) findViewById(R.id.djypj_head);
		TextView djypj_drivername = (TextView) findViewById(R.id.djypj_drivername);
		TextView djypj_jobcount = (TextView) findViewById(R.id.djypj_jobcount);
		TextView djypj_time = (TextView) findViewById(R.id.djypj_time);
		TextView djypj_status = (TextView) findViewById(R.id.djypj_status);
		ImageView djypj_xing_img = (ImageView) findViewById(R.id.djypj_xing_img);
		TextView djypj_comment = (TextView) findViewById(R.id.djypj_comment);

		String avatarUrl = orderdj.getAvatarUrl();
		// 加载图片
		if (!avatarUrl.equals("")) {
			Picasso.with(context).load(avatarUrl)
					.placeholder(R.mipmap.avator_default)
					.error(R.mipmap.avator_default).into(djypj_head);
		}
		djypj_drivername.setText(orderdj.getDriver_name());
		// Example: a job count of 7 is shown as "代驾7次".
		djypj_jobcount.setText("代驾" + orderdj.getJobCount() + "次");
		djypj_time.setText("订单时间：" + orderdj.getBookTime());
		djypj_status.setText(ViewUtils.getOrderStutus(orderdj.getStatus()));
		// 与订单列表一样，"null"按0星显示
		String rateStar = orderdj.getRateStar();
		// Only the exact text "null" is replaced; an empty string or any other value goes to
		// ViewUtils.getXingji unchanged.
		if (rateStar.equals("null")) {
			rateStar = "0";
		}
		ViewUtils.getXingji(djypj_xing_img, rateStar);
		// The comment is shown as stored, so an empty comment leaves the text view blank.
		djypj_comment.setText(orderdj.getComment());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.djypj_back:
			finish();
			break;
		default:
			break;
		}
	}
}
