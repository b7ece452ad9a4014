/*
 * Shows the fare breakdown of a car order and lets the customer pay it with stored balance, a
 * coupon, an online channel through Ping++, or a mix of these. onCreate reads cached account
 * values and intent extras. findview binds the views and attaches a Wilddog listener on the order;
 * that listener fills the fare fields and, once a driver id is known, getdataformwilddog loads the
 * driver's name, photo and phone. onClick recomputes the shown payable amount as options are
 * toggled, and the pay button routes to getBalancepayorder or getCharge_for_order.
 * onActivityResult handles both the coupon pick (request 1) and the payment result, and the
 * cangotopay flag blocks a second charge request while one is pending.
 */
package com.client.qilin.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.entity.CarDriverOrderInfo;
import com.client.qilin.entity.DriversInfo;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;
import com.client.qilin.tool.WilddogController;
import com.client.qilin.view.RoundedImageView;
import com.pingplusplus.android.Pingpp;
import com.squareup.picasso.Picasso;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePayZCActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	private String Tag = "OnlinePayZCActivity";
	private LinearLayout ll_alipy, ll_wechatpay, ll_unionpay;

	private RoundedImageView zcwp_head;
	private ImageView zcwp_balance_pay, zcwp_alipay, zcwp_wechat, zcwp_unionpay;
	private TextView zcwp_driver_name, zcwp_orderid, zcwp_startaddress,
			zcwp_endaddress, zcwp_distance, zcwp_driving_charge,
			zcwp_waiting_time, zcwp_waiting_charge, zcwp_subtotal,
			zcwp_final_payment, zcwp_balance_num, zcwp_coupon_discount,zcwp_coupon_pay;

	/**
	 * Values cached by Futile under the same key names; credit is the spendable balance, and a
	 * channel flag of "0" hides that channel's row in findview.
	 */
	private String user_id = "", credit = "", wechat_pay = "", alipay = "",
			unionpay = "";

	/**
	 * zffs holds the Ping++ channel code picked by the user ("alipay", "wx" or "upacp") and stays
	 * empty until one is tapped.
	 */
	private String order_id = "", driver_id = "", zffs = "";
	/**
	 * "0" in voucher_credit and voucher_id means no coupon; voucher_id is sent with both kinds of
	 * payment request.
	 */
	private String voucher_credit = "0";
	private String voucher_id = "0";
	/**
	 * Set to false when getCharge_for_order sends its request. Restored when that request fails or
	 * a payment result comes back.
	 */
	private boolean cangotopay = true;
	/**
	 * Filled by getdataformwilddog; the call button does nothing while it is empty or the literal
	 * "null".
	 */
	private String phone = "";

	/**
	 * Reference returned by addzcOrderlistener, kept so onDestroy can detach orderStatusListener.
	 */
	private Wilddog orderStatus;
	/**
	 * Runs on every change of the order node and converts the snapshot into CarDriverOrderInfo
	 * through a fastjson round trip.
	 */
	private ValueEventListener orderStatusListener = new ValueEventListener() {
		@Override
		public void onDataChange(DataSnapshot dataSnapshot) {
			String ordstr = JSON.toJSONString(dataSnapshot.getValue());
			LogUtil.showELog(Tag, "queryzcOrderlistener订单信息>>>>" + ordstr);
			CarDriverOrderInfo orderinfo = JSON.parseObject(ordstr,
					CarDriverOrderInfo.class);
			// When the activity was opened without a driver id, the first snapshot supplies it and
			// starts the driver lookup. Later snapshots skip this because driver_id is no longer
			// empty.
			if (driver_id.equals("")) {
				driver_id = orderinfo.getCardriver_id();
				getdataformwilddog();
			}
			LogUtil.showELog(Tag, "cardriver_id>>>>" + driver_id);
			// A completed order whose pay_style is "0" closes the screen instead of showing the
			// fare.
			if (orderinfo.getStatus().equals(Constants.ORDER_STATUS_COMPLETED)
					&& orderinfo.getPay_style().equals("0")) {

				finish();
			} else {

				String distance = orderinfo.getDistance();
				// Empty fields are shown as "0" because onClick and onActivityResult later parse
				// these texts with Double.parseDouble, which fails on an empty string.
				zcwp_distance.setText(distance.equals("") ? "0"
						: distance);
				String waiting_time = orderinfo.getWaiting_time();
				waiting_time = waiting_time.equals("") ? "0" : waiting_time;
				// Values above 59 are divided by 60 before formatting, so 150 becomes 2.5 passed
				// to Futile.getbignum with 0. Any value up to 59, including 0, is shown as "1".
				if (Double.parseDouble(waiting_time) > 59) {
					zcwp_waiting_time.setText(Futile.getbignum(""
							+ Double.parseDouble(waiting_time) / 60, 0));
				} else {
					zcwp_waiting_time.setText("1");
				}
				String waiting_charge = orderinfo.getWaiting_charge();
				String driver_charge = orderinfo.getCardriver_charge();
				String subtotal = orderinfo.getSubtotal();
				subtotal = subtotal.equals("") ? "0" : subtotal;
				driver_charge = driver_charge.equals("") ? "0" : driver_charge;
				waiting_charge = waiting_charge.equals("") ? "0"
						: waiting_charge;
				// Each snapshot sets the final payment back to the plain subtotal, whatever coupon
				// or balance choice was applied before.
				zcwp_subtotal.setText(subtotal);
				zcwp_final_payment.setText(subtotal);
				zcwp_driving_charge.setText(driver_charge);
				zcwp_waiting_charge.setText(waiting_charge);
				zcwp_orderid.setText(orderinfo.getId());
				zcwp_startaddress.setText(orderinfo.getAddress_label());
				zcwp_endaddress.setText(orderinfo.getEnd_address());

			}
		}

		@Override
		public void onCancelled(WilddogError wilddogError) {
			// Called when the listener is rejected; the user is pointed to the current-order
			// screen to pay.
			showMessage("请进入当前订单进行支付");
		}
	};

	// 支付结果对应的提示信息
	public HashMap<String, String> result_map = new HashMap<String, String>();

	private ArrayList<ImageView> imagelist = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen on the ActivityJumpControl stack.
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.onlinepayzc_activity);
		user_id = Futile.getValue(context, "customer_id");
		credit = Futile.getValue(context, "credit");
		alipay = Futile.getValue(context, "alipay");
		wechat_pay = Futile.getValue(context, "wechat_pay");
		unionpay = Futile.getValue(context, "unionpay");
		// A missing or literal "null" balance becomes "0" so later parseDouble calls on credit
		// succeed.
		credit = (credit.equals("") || credit.equals("null")) ? "0" : credit;
		Intent intent = getIntent();
		// The driver_id extra must be present, with an empty string meaning unknown, because it is
		// dereferenced right after findview.
		order_id = intent.getStringExtra("order_id");
		driver_id = intent.getStringExtra("driver_id");
		// findview must run before any order data arrives, since the listener it attaches writes
		// into the views it binds.
		findview();
		LogUtil.showELog(Tag, "cardriver_id>>>>" + driver_id);
		if (!driver_id.equals("")) {
			getdataformwilddog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zcwp_back:
			finish();
			break;
		case R.id.zcwp_call_phone:
			if (!phone.equals("") && !phone.equals("null")) {
				// After confirmation, ACTION_DIAL opens the dialer with the number filled in; it
				// does not place the call itself.
				Futile.dialogdefault(context, "温馨提示", "是否拨打：" + phone,
						"确定", "取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_DIAL);
								Uri data = Uri.parse("tel:" + phone);
								intent.setData(data);
								startActivity(intent);
							}
						}, null);
			}
			break;
		// Toggles the balance option. For example, with subtotal 30, coupon 5 and credit 40,
		// selecting it gives 30-5-40 = -15 ≤ 0, so 25 is shown and covered by balance. With credit
		// 10 it gives 15, warns that the balance is short, shows 15 and still selects it.
		// Deselecting shows subtotal minus coupon, floored at 0.
		case R.id.zcwp_balance_pay: {
			String coupon_discount = zcwp_coupon_discount.getText().toString();
			String subtotal = zcwp_subtotal.getText().toString();
			if (zcwp_balance_pay.isSelected()) {
				double paymoney=Double.parseDouble(subtotal)-Double.parseDouble(coupon_discount);
				if(paymoney<=0){
					zcwp_final_payment.setText("0");
				}else{
					zcwp_final_payment.setText(""+paymoney);
				}
				zcwp_balance_pay.setSelected(false);
			} else {
				double paymoney = Double.parseDouble(subtotal)
						- Double.parseDouble(coupon_discount)
						- Double.parseDouble(credit);
				if (paymoney <= 0) {
					zcwp_final_payment.setText(""
							+ (Double.parseDouble(subtotal) - Double
									.parseDouble(coupon_discount)));
				} else {
					Futile.dialogdefault(context, "温馨提示", "余额不足!请充值或添加优惠券",
							"确定", "", null, null);
					showMessage("余额不足!");
					zcwp_final_payment.setText("" + paymoney);
				}
				zcwp_balance_pay.setSelected(true);
			}
			break;
		}
		// Opens the coupon list in payment mode; its result comes back to onActivityResult under
		// request code 1.
		case R.id.zcwp_coupon_pay://优惠券支付
			Intent intent = new Intent(activity, MyCouponActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", "paument");
			startActivityForResult(intent, 1);
			break;
		// A channel can be switched but never cleared; imageisselect un-highlights the previously
		// chosen icon.
		case R.id.zcwp_alipayll:
			zffs = "alipay";
			imageisselect(zcwp_alipay, "1");
			break;
		case R.id.zcwp_wechatll:
			zffs = "wx";
			imageisselect(zcwp_wechat, "1");
			break;
		case R.id.zcwp_unionpayll:
			zffs = "upacp";
			imageisselect(zcwp_unionpay, "1");
			break;
		case R.id.zcwp_gotopay:
			// Blocked while a charge request from getCharge_for_order is still pending.
			if (cangotopay()) {

				// Payment needs either a channel or the balance option.
				if (zffs.equals("") && !zcwp_balance_pay.isSelected()) {
					Futile.dialogdefault(context, "温馨提示", "请选择支付方式!", "确定", "",
							null, null);
					showMessage("请选择支付方式!");
				} else {
					String coupon_discount = zcwp_coupon_discount.getText()
							.toString();
					String subtotal = zcwp_subtotal.getText().toString();
					// Amount owed after the coupon, floored at 0.
					double suldpaymoney = Double.parseDouble(subtotal)
							- Double.parseDouble(coupon_discount);
					suldpaymoney = suldpaymoney < 0 ? 0 : suldpaymoney;
					// With balance selected, paymoney is what the balance can't cover. If it is ≤
					// 0 the whole order is paid from balance, and the full post-coupon amount is
					// sent as balance; an amount of 0 also takes this path. Otherwise the
					// remainder goes online with credit as the balance part. For example, 30 - 5 -
					// 10 = 15 gives amount "1500" and balance "10".
					if (zcwp_balance_pay.isSelected()) {
						double paymoney = 0.0;
						if (suldpaymoney > 0) {
							paymoney = suldpaymoney
									- Double.parseDouble(credit);
						}
						if (paymoney <= 0) {
							getBalancepayorder("" + suldpaymoney);
						} else {
							if (zffs.equals("")) {
								Futile.dialogdefault(context, "温馨提示",
										"余额不足!请选择支付方式或添加优惠券", "确定", "", null,
										null);
								showMessage("余额不足!");
							} else {
								// The online amount is sent as an integer in hundredths.
								// Math.round absorbs floating error: 15.3*100 is
								// 1529.9999999999998 and rounds to 1530.
								getCharge_for_order("" + Math.round(paymoney * 100),
										credit);
							}
						}
					} else {
						// Without balance, the whole post-coupon amount is charged online and
						// balance is sent as "0".
						getCharge_for_order("" + Math.round(suldpaymoney * 100), "0");
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Binds views and click handlers, shows the cached balance, and hides each channel whose
	 * cached flag is "0".
	 */
	private void findview() {
		findViewById(R.id.zcwp_back).setOnClickListener(this);
		findViewById(R.id.zcwp_call_phone).setOnClickListener(this);
		ll_alipy = (LinearLayout) findViewById(R.id.zcwp_alipayll);
		ll_alipy.setOnClickListener(this);
		ll_wechatpay = (LinearLayout) findViewById(R.id.zcwp_wechatll);
		ll_wechatpay.setOnClickListener(this);
		ll_unionpay = (LinearLayout) findViewById(R.id.zcwp_unionpayll);
		ll_unionpay.setOnClickListener(this);
		findViewById(R.id.zcwp_gotopay).setOnClickListener(this);
		zcwp_head = (RoundedImageView) findViewById(R.id.zcwp_head);
		zcwp_balance_pay = (ImageView) findViewById(R.id.zcwp_balance_pay);
		zcwp_balance_pay.setOnClickListener(this);
		zcwp_alipay = (ImageView) findViewById(R.id.zcwp_alipay);
		zcwp_wechat = (ImageView) findViewById(R.id.zcwp_wechat);
		zcwp_unionpay = (ImageView) findViewById(R.id.zcwp_unionpay);
		zcwp_driver_name = (TextView) findViewById(R.id.zcwp_driver_name);
		zcwp_orderid = (TextView) findViewById(R.id.zcwp_orderid);
		zcwp_startaddress = (TextView) findViewById(R.id.zcwp_startaddress);
		zcwp_endaddress = (TextView) findViewById(R.id.zcwp_endaddress);
		zcwp_distance = (TextView) findViewById(R.id.zcwp_distance);
		zcwp_driving_charge = (TextView) findViewById(R.id.zcwp_driving_charge);
		zcwp_waiting_time = (TextView) findViewById(R.id.zcwp_waiting_time);
		zcwp_waiting_charge = (TextView) findViewById(R.id.zcwp_waiting_charge);
		zcwp_subtotal = (TextView) findViewById(R.id.zcwp_subtotal);
		zcwp_final_payment = (TextView) findViewById(R.id.zcwp_final_payment);
		zcwp_balance_num = (TextView) findViewById(R.id.zcwp_balance_num);
		zcwp_coupon_pay=(TextView) findViewById(R.id.zcwp_coupon_pay);
		zcwp_coupon_pay.setOnClickListener(this);
		zcwp_coupon_discount = (TextView) findViewById(R.id.zcwp_coupon_discount);
		zcwp_balance_num.setText(credit);
		if ("0".equals(wechat_pay)) {
			ll_wechatpay.setVisibility(View.GONE);
		}
		if ("0".equals(alipay)) {
			ll_alipy.setVisibility(View.GONE);
		}
		if ("0".equals(unionpay)) {
			ll_unionpay.setVisibility(View.GONE);
		}
		// Attached last because the callback writes into the views bound above.
		orderStatus = WilddogController.addzcOrderlistener(order_id,
				orderStatusListener);
	}

	/**
	 * Looks up the driver by driver_id. A null or empty snapshot is ignored, as are errors. The
	 * mobile number found here is the one the call button dials.
	 */
	private void getdataformwilddog() {
		WilddogController.queryCar(driver_id, new ValueEventListener() {

			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				if (dataSnapshot != null && dataSnapshot.getValue() != null
						&& !"".equals(dataSnapshot.getValue().toString())) {
					String ordstr = JSON.toJSONString(dataSnapshot.getValue());
					DriversInfo driversInfo = JSON.parseObject(ordstr,
							DriversInfo.class);
					String driver_name = driversInfo.getName();
					phone = driversInfo.getMobile();
					String driver_portrait_url = driversInfo
							.getDriver_portrait_url();
					// Picasso is only called for a non-empty portrait URL; otherwise the default
					// image stays.
					if (!driver_portrait_url.equals("")) {
						Picasso.with(context).load(driver_portrait_url)
								.into(zcwp_head);
					}
					zcwp_driver_name.setText(driver_name);
				}

			}

			@Override
			public void onCancelled(WilddogError wilddogError) {

			}

		});
	}

	/**
	 * Returns false and tells the user to wait while cangotopay is false.
	 */
	private boolean cangotopay() {
		if (!cangotopay) {
			showMessage("正在充值。请稍后...");
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 可以根据多个请求代码来作相应的操作
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Coupon result from MyCouponActivity.
			case 1:
                // An "is_uesd" of "1" means the picked coupon is rejected, so the coupon resets to
                // none and the final payment goes back to the subtotal.
                if(data.getStringExtra("is_uesd").equals("1")){
                    voucher_credit="0";
                    voucher_id="0";
                    zcwp_coupon_discount.setText(voucher_credit);
                    zcwp_final_payment.setText(zcwp_subtotal.getText());
                    showMessage("此优惠券无法使用，请重新选择");
                }else{
                    // The payable amount is subtotal minus coupon, and the balance is taken off
                    // only when it is selected and smaller than that amount. For example, subtotal
                    // 30, coupon 5 and credit 10 give 25 > 10, so 15 is shown. Credit 40 leaves 25
                    // shown. Results ≤ 0 show "0".
                    voucher_credit = data.getStringExtra("credit");
                    voucher_id = data.getStringExtra("voucher_id");
                    zcwp_coupon_discount.setText(voucher_credit);
                    double spayment = Double.parseDouble(zcwp_subtotal
                            .getText().toString())
                            - Double.parseDouble(voucher_credit);
                    if (zcwp_balance_pay.isSelected() && spayment > Double.parseDouble(credit)) {
                        spayment -= Double.parseDouble(credit);
                    }
                    if (spayment <= 0) {
                        zcwp_final_payment.setText("0");
                    } else {
                        zcwp_final_payment.setText("" + spayment);
                    }
                }

				break;
			default:
				break;
			}

		}

		/** 处理返回的 支付结果 */
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
			// pay_result is one of the keys listed below, and the message shown joins its text
			// with error_msg and extra_msg.
			String result = data.getExtras().getString("pay_result");
			/* 处理返回值
             * "success" - 支付成功
             * "fail"    - 支付失败
             * "cancel"  - 取消支付
             * "invalid" - 支付插件未安装
             */
			result_map.put("success", "支付成功！");
			result_map.put("fail", "支付失败！");
			result_map.put("cancel", "用户取消充值！");
			result_map.put("invalid", "手机未安装需要的充值软件");
			String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
			String extraMsg = data.getExtras().getString("extra_msg"); // 错误详细信息
			showMessage(result_map.get(result) + errorMsg + extraMsg);
			// Any returned result re-enables paying; only a success closes the screen.
			cangotopay = true;
			if ("支付成功！".equals(result_map.get(result))) {
				finish();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching stops Wilddog from delivering order updates into this activity's views after
		// it is destroyed.
		if (orderStatus != null) {
			orderStatus.removeEventListener(orderStatusListener);
			orderStatus = null;
		}
	}

	/**
	 * imagelist never holds more than one icon, since each call clears it before adding. The loop
	 * therefore un-highlights the previous choice. A type other than "1" only clears it.
	 */
	private void imageisselect(ImageView image, String type) {
		int i = 0;
		while (i < imagelist.size()) {
			imagelist.remove(i).setSelected(false);
			i++;
		}
		if (type.equals("1")) {
			imagelist.add(image);
			image.setSelected(true);
		}
	}

	/**
	 * Posts a balance-only payment of the given amount together with the chosen voucher. A "pass"
	 * result closes the screen; any other result shows the server's msg. Unlike the online path,
	 * cangotopay is not touched.
	 */
	private void getBalancepayorder(String balance) {
		LogUtil.showELog(Tag, "余额支付订单>>>>");
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			showloading();
			Map<String, String> params = new HashMap<String, String>();
			params.put("c_id", user_id);
			params.put("car_order_id", order_id);
			params.put("cardriver_id", driver_id);
			params.put("balance", balance);
			params.put("voucher_id", voucher_id);
			params.put("appname", "示例出行");
			params.put("company", Constants.company);
			LogUtil.showELog(Tag, "c_id>>>>" + user_id);
			LogUtil.showELog(Tag, "car_order_id>>>>" + order_id);
			LogUtil.showELog(Tag, "cardriver_id>>>>" + driver_id);
			LogUtil.showELog(Tag, "balance>>>>" + balance);
			LogUtil.showELog(Tag, "voucher_id>>>>" + voucher_id);
			LogUtil.showELog(Tag, "appname>>>>示例出行");
			LogUtil.showELog(Tag, "company>>>>" + Constants.company);
			LogUtil.showELog(Tag, "getZCbalance_pay>>>>"
					+ URLManager.getZCbalance_pay());
			// A new HttpConnection is created for each request and stored in the inherited http
			// field.
			http = new HttpConnection();
			http.doPost(URLManager.getZCbalance_pay(), params, new HttpResult() {

				@Override
				public void Success(String jsonresult) {
					try {
						JSONObject obj = new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "余额支付订单>>" + obj.toString());
						if (obj.getString("result").equals("pass")) {
							showMessage("支付成功!");
							finish();
						} else {
							String msg = obj.getString("msg");
							showMessage(msg + "");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showMessage("支付失败...请联系客服");
					}
					// Loading is dismissed after the response is handled, including on JSON
					// errors.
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

	/**
	 * amount is in hundredths and balance is the credit portion or "0". cangotopay is cleared
	 * before the request so the pay button can't start a second charge.
	 */
	private void getCharge_for_order(String amount, String balance) {
		LogUtil.showELog(Tag, "在线支付订单>>>>");
		if (!NetworkUtil.isNetAvailable(context)) {
			showMessage(getResources().getString(R.string.httperr));
		} else {
			cangotopay = false;
			showloading();
			Map<String, String> params = new HashMap<String, String>();
			params.put("c_id", user_id);
			params.put("amount", amount);
			params.put("channel", zffs);
			params.put("car_order_id", order_id);
			params.put("cardriver_id", driver_id);
			params.put("voucher_id", voucher_id);
			params.put("balance", balance);
			params.put("appname", "示例出行");
			params.put("company", Constants.company);
			LogUtil.showELog(Tag, "c_id>>>>" + user_id);
			LogUtil.showELog(Tag, "amount>>>>" + amount);
			LogUtil.showELog(Tag, "channel>>>>" + zffs);
			LogUtil.showELog(Tag, "car_order_id>>>>" + order_id);
			LogUtil.showELog(Tag, "cardriver_id>>>>" + driver_id);
			LogUtil.showELog(Tag, "voucher_id>>>>" + voucher_id);
			LogUtil.showELog(Tag, "balance>>>>" + balance);
			LogUtil.showELog(Tag, "appname>>>>示例出行");
			LogUtil.showELog(Tag, "company>>>>" + Constants.company);
			LogUtil.showELog(Tag, "getZCbalance_pay>>>>"
					+ URLManager.getZCbalance_pay());
			http = new HttpConnection();
			http.doPost(URLManager.getZCcharge_for_order(), params,
					new HttpResult() {

						@Override
						public void Success(String jsonresult) {
							try {
								LogUtil.showELog(Tag, "在线支付订单>>" + jsonresult);
								// The whole server response is passed unchanged as the Ping++
								// charge to WXPayEntryActivity. It is started with
								// REQUEST_CODE_PAYMENT so the outcome returns to onActivityResult.
								JSONObject obj = new JSONObject(jsonresult);
								LogUtil.showELog(Tag, "在线支付订单>>" + obj.toString());
								Intent intent = new Intent();
								String packageName = context.getPackageName();
								ComponentName componentName = new ComponentName(
										packageName,
										"com.client.qilin.wxapi.WXPayEntryActivity");
								intent.setComponent(componentName);
								intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
										obj.toString());
								startActivityForResult(intent,
										Pingpp.REQUEST_CODE_PAYMENT);
							} catch (JSONException e) {
								e.printStackTrace();
								showMessage(getResources().getString(
										R.string.jsonerr));
								// A response that isn't JSON never starts the payment activity, so
								// paying is re-enabled here.
								cangotopay = true;
							}
							dismissloading();
						}

						@Override
						public void Error(String message) {
							showMessage(getResources().getString(
									R.string.servererr));
							dismissloading();
							// A failed request also re-enables paying so the user can retry.
							cangotopay = true;
						}
					});
		}
	}
}
