/*
 * Lets a customer pay for an order. onCreate reads the balance and the enabled payment channels
 * from stored values, then findview binds the views. getdataformwilddog then subscribes to the
 * driver record and the order record through WilddogController. The order listener writes the
 * charges and the subtotal into TextViews, and the click handler and onActivityResult later parse
 * those TextViews to work out what is owed. Pay now either sends a balance-only request, or asks
 * the server for a charge covering the remainder and opens the payment screen under
 * Pingpp.REQUEST_CODE_PAYMENT. The cangotopay flag blocks a second charge request while one is
 * pending, and onDestroy detaches the order listener.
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
import com.client.qilin.entity.DriverOrderInfo;
import com.client.qilin.entity.DriversInfo;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;
import com.client.qilin.tool.ViewUtils;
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

public class OnlinePayDJActivity extends BaseActivity implements  View.OnClickListener{
	/**
	 * Log tag used by both request callbacks.
	 */
	private String Tag= "OnlinePayDJActivity";
	private RoundedImageView wp_head;//头像
	private ImageView wp_driver_start;//星级
	/**
	 * The selected state of wp_balance_pay is the only record of whether the balance is to be
	 * used; the other three icons show the chosen third-party channel.
	 */
	private ImageView wp_balance_pay,wp_alipay,wp_wechat,wp_unionpay;//使用余额支付。。。
	private TextView wp_driver_name,wp_jl,wp_distance,wp_driving_charge,wp_waiting_time,
	wp_waiting_charge,wp_subtotal,wp_final_payment,wp_balance_num,wp_coupon_pay,wp_coupon_discount;//司机姓名，驾龄，行驶距离，行驶费，等待时间，等待费，小计，合计，余额，优惠券
	private LinearLayout ll_alipy,ll_wechatpay,ll_unionpay;
	private String user_id = "";//用户id
	/**
	 * Kept as a string and parsed with Double.parseDouble wherever an amount is computed, so
	 * onCreate normalises it first.
	 */
	private String credit = "";//账户余额
	/**
	 * These three values are compared with "0" in findview to hide the matching channel row.
	 */
	private String wechat_pay = "";//是否使用微信支付、
	private String alipay = "";//是否使用支付宝支付
	private String unionpay = "";//是否使用银联支付
	private String order_id = "";//订单id
	private String driver_id = "";//司机id
	/**
	 * Channel code sent as "channel": "alipay", "wx" or "upacp"; empty means no third-party
	 * channel is chosen.
	 */
	private String zffs="";//支付方式
	/**
	 * Both are set from the coupon screen's result and reset to "0" when the coupon is rejected;
	 * voucher_id goes into both payment requests.
	 */
	private String voucher_credit = "0";//优惠金额
	private String voucher_id = "0";//优惠券id
	/**
	 * False from the moment a charge request is sent until its payment result, parse failure or
	 * network error comes back.
	 */
	private boolean cangotopay = true;
	
	/**
	 * Reference returned by addOrderlistener, kept so onDestroy can detach the listener.
	 */
	private Wilddog orderStatus;
	
	/**
	 * Stays empty until the driver callback fills it, so until then the call button does nothing.
	 */
	private String phone = "";//司机电话号码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.onlinepaydj_activity);
		user_id = Futile.getValue(context, "customer_id");
		credit = Futile.getValue(context, "credit");
		alipay = Futile.getValue(context, "alipay");
		wechat_pay = Futile.getValue(context, "wechat_pay");
		unionpay = Futile.getValue(context, "unionpay");
		// A missing or "null" stored balance becomes "0", so the later parseDouble calls get a
		// number.
		if(credit.equals("")||credit.equals("null")){
			credit="0";
		}
		// order_id and driver_id key both data subscriptions and are sent with every payment
		// request.
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		driver_id = intent.getStringExtra("driver_id");
		// findview must run first because the data callbacks write into the views it binds.
		findview();
		getdataformwilddog();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wp_back://返回
			finish();
			break;
			case R.id.wp_call_phone:
				// A dial prompt is only offered once the driver callback has supplied a real
				// number.
				if(!phone.equals("")&&!phone.equals("null")){
					Futile.dialogdefault(context, "温馨提示", "是否拨打："+phone, "确定", "取消", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent= new Intent(Intent.ACTION_DIAL);
							Uri data = Uri.parse("tel:"+ phone);
							intent.setData(data);
							startActivity(intent);
						}
					}, null);
				}
				break;
		case R.id.wp_balance_pay://余额支付
			// Works like a toggle. Deselecting shows the subtotal minus the coupon, clamped at 0;
			// for example, subtotal 50 and coupon 10 show 40.
			String coupon_discount1 = wp_coupon_discount.getText().toString();//优惠券金额
			String subtotal=wp_subtotal.getText().toString();
			if(wp_balance_pay.isSelected()){
				double paymoney=Double.parseDouble(subtotal)-Double.parseDouble(coupon_discount1);
				if(paymoney<=0){
					wp_final_payment.setText("0");	
				}else{
					wp_final_payment.setText(""+paymoney);	
				}
				wp_balance_pay.setSelected(false);
				break;
			}
			// Selecting with subtotal 50, coupon 10 and credit 30 gives 40 − 30 = 10 > 0, so a
			// warning appears and 10 is shown. With credit 60 the result is −20, so the full 40 is
			// shown as covered by the balance.
			double subtotal_double=Double.parseDouble(subtotal)-Double.parseDouble(coupon_discount1);
			double paymoney=subtotal_double-Double.parseDouble(credit);
			if(paymoney<=0){
				wp_final_payment.setText(""+subtotal_double);	
			}else{
				Futile.dialogdefault(context, "温馨提示", "余额不足!请充值或添加优惠券", "确定", "", null, null);
				showMessage("余额不足!");
				wp_final_payment.setText(""+paymoney);
			}
			wp_balance_pay.setSelected(true);
			break;
		case R.id.wp_coupon_pay://优惠券支付
			// The coupon list opens with type "paument"; its choice comes back as request code 1.
			Intent intent=new Intent(activity, MyCouponActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", "paument");
			startActivityForResult(intent, 1);
			break;
		// Each channel row records its code in zffs and marks its icon.
		case R.id.wp_alipayll://支付宝支付
			zffs="alipay";
			imageisselect(wp_alipay, "1");
			break;
		case R.id.wp_wechatll://微信支付
			zffs="wx";
			imageisselect(wp_wechat, "1");
			break;
		case R.id.wp_unionpayll://银联支付
			zffs="upacp";
			imageisselect(wp_unionpay, "1");
			break;
		case R.id.wp_gotopay://立即支付
			// Stops here while a previous charge request is still pending.
			if(cangotopay()){
				// Payment needs at least a channel or the balance option.
				if(zffs.equals("")&&!wp_balance_pay.isSelected()){
					Futile.dialogdefault(context, "温馨提示", "请选择支付方式!", "确定", "", null, null);
					showMessage("请选择支付方式!");
					break;
				}
				String coupon_discount=wp_coupon_discount.getText().toString();//优惠券金额
				String subtotal1=wp_subtotal.getText().toString();
				// Amount owed after the coupon, never below zero.
				double suldpaymoney=Double.parseDouble(subtotal1)-Double.parseDouble(coupon_discount);
				if(suldpaymoney<0){
					suldpaymoney=0;
				}
				if(wp_balance_pay.isSelected()){
					double paymoney1=0;
					// When the coupon covers everything, paymoney1 stays 0 and the balance-only
					// request is sent with "0.0".
					if(suldpaymoney>0){
						paymoney1=suldpaymoney-Double.parseDouble(credit);
					}
					if(paymoney1>0){//余额不足，仍然需要支付
						if(zffs.equals("")){
							Futile.dialogdefault(context, "温馨提示", "余额不足!请选择支付方式或添加优惠券", "确定", "", null, null);
							showMessage("余额不足!");
							break;
						}
						// The remainder goes to the server in cents along with the full credit
						// string. For example, 40 owed with credit 30 sends "1000".
						getCharge_for_order(""+Math.round(paymoney1*100), credit);
					}
					else{//余额支付
						// The balance covers everything; this amount is sent in yuan as a double
						// string, for example "40.0".
						getBalancepayorder(""+suldpaymoney);
					}
				}else{//直接使用第三方支付
					// Without the balance, the whole amount is charged in cents and "0" is sent as
					// the balance.
					getCharge_for_order(""+Math.round(suldpaymoney*100), "0");
				}
			}
			break;
		default:
			break;
		}
	}
	

	private void findview() {
		findViewById(R.id.wp_back).setOnClickListener(this);
		findViewById(R.id.wp_call_phone).setOnClickListener(this);
		ll_alipy = (LinearLayout) findViewById(R.id.wp_alipayll);
		ll_alipy.setOnClickListener(this);
		ll_wechatpay = (LinearLayout) findViewById(R.id.wp_wechatll);
		ll_wechatpay.setOnClickListener(this);
		ll_unionpay = (LinearLayout) findViewById(R.id.wp_unionpayll);
		ll_unionpay.setOnClickListener(this);
		findViewById(R.id.wp_gotopay).setOnClickListener(this);
		
		wp_head = (RoundedImageView) findViewById(R.id.wp_head);
		wp_driver_start = (ImageView) findViewById(R.id.wp_driver_start);
		wp_balance_pay = (ImageView) findViewById(R.id.wp_balance_pay);
		wp_balance_pay.setOnClickListener(this);
		wp_alipay = (ImageView) findViewById(R.id.wp_alipay);
		wp_wechat = (ImageView) findViewById(R.id.wp_wechat);
		wp_unionpay = (ImageView) findViewById(R.id.wp_unionpay);
		wp_driver_name = (TextView) findViewById(R.id.wp_driver_name);
		wp_jl = (TextView) findViewById(R.id.wp_jl);
		wp_distance = (TextView) findViewById(R.id.wp_distance);
		wp_driving_charge = (TextView) findViewById(R.id.wp_driving_charge);
		wp_waiting_time = (TextView) findViewById(R.id.wp_waiting_time);
		wp_waiting_charge = (TextView) findViewById(R.id.wp_waiting_charge);
		wp_subtotal = (TextView) findViewById(R.id.wp_subtotal);
		wp_final_payment = (TextView) findViewById(R.id.wp_final_payment);
		wp_balance_num = (TextView) findViewById(R.id.wp_balance_num);
		wp_coupon_pay = (TextView) findViewById(R.id.wp_coupon_pay);
		wp_coupon_pay.setOnClickListener(this);
		wp_coupon_discount = (TextView) findViewById(R.id.wp_coupon_discount);
		wp_balance_num.setText(credit);
		// Only an exact "0" hides a row; an empty stored value leaves it visible.
		if("0".equals(wechat_pay)){
			ll_wechatpay.setVisibility(View.GONE);
		}
		if("0".equals(alipay)){
			ll_alipy.setVisibility(View.GONE);
		}
		if("0".equals(unionpay)){
			ll_unionpay.setVisibility(View.GONE);
		}
	}
	
	private void getdataformwilddog(){
		//获取司机数据
		WilddogController.queryDriver(driver_id, new ValueEventListener() {
			
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				// Empty or missing driver snapshots are ignored, and the view keeps its layout
				// defaults.
				if(null!=dataSnapshot&&dataSnapshot.getValue()!=null&&!"".equals(dataSnapshot.getValue().toString())){
					String ordstr=JSON.toJSONString(dataSnapshot.getValue());
					DriversInfo info=JSON.parseObject(ordstr, DriversInfo.class);
					String driver_name = info.getName();
					String driving_years = info.getExperience();
					String star_level = info.getStars();
					phone = info.getMobile();
					String driver_portrait_url=info.getDriver_portrait_url();
					// The portrait is loaded only when the URL is not empty.
					if(!driver_portrait_url.equals("")){
						Picasso.with(context).load(driver_portrait_url).into(wp_head);
					}
					wp_driver_name.setText(driver_name);
					wp_jl.setText("驾龄"+driving_years+"年");
					ViewUtils.getXingji(wp_driver_start, star_level);
				}
			}
			
			@Override
			public void onCancelled(WilddogError wilddogError) {
				
			}
		});
		// The order listener is attached last; its reference is kept so it can be removed in
		// onDestroy.
		orderStatus=WilddogController.addOrderlistener(order_id, orderStatusListener);
	}
	
	/**
	 * Reports the pending state to the user instead of starting another charge.
	 */
	private boolean cangotopay(){
		boolean flag=true;
		if(!cangotopay){
			showMessage("正在充值。请稍后...");
			flag=false;
		}
		return flag;
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Coupon results count only with RESULT_OK; backing out of the coupon list changes
        // nothing.
        if (resultCode == RESULT_OK) {  
          switch (requestCode) {  
          case 1:  
            // "1" in is_uesd rejects the coupon: the discount drops to 0 and the final payment
            // shows the plain subtotal, whatever the balance selection.
            if(data.getStringExtra("is_uesd").equals("1")){
            	voucher_credit="0";
            	voucher_id="0";
            	wp_coupon_discount.setText(voucher_credit);
            	wp_final_payment.setText(wp_subtotal.getText());
            	showMessage("此优惠券无法使用，请重新选择");
            }else{
            	voucher_credit=data.getStringExtra("credit");
            	voucher_id=data.getStringExtra("voucher_id");
            	wp_coupon_discount.setText(voucher_credit);
            	// With subtotal 50, voucher 10, credit 30 and the balance selected, 40 > 30 leaves
            	// 10 shown. With credit 60 the full 40 is shown instead.
            	double spayment=Double.parseDouble(wp_subtotal.getText().toString())-Double.parseDouble(voucher_credit);
            	if(wp_balance_pay.isSelected()&&spayment>Double.parseDouble(credit)){
            		spayment-=Double.parseDouble(credit);
            	}
            	if(spayment<=0){
            		wp_final_payment.setText("0");
            	}else{
            		wp_final_payment.setText(spayment+"");
            	}
            }
            break;  
          default:
            break;  
          }  
        }  
   
         //支付页面返回处理  
    if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {  
        if (resultCode == RESULT_OK) {  
            String result = data.getExtras().getString("pay_result");  
            /* 处理返回值 
             * "success" - payment succeed 
             * "fail"    - payment failed 
             * "cancel"  - user canceld 
             * "invalid" - payment plugin not installed 
             */  
            result_map.put("success", "支付成功！");
            // The mapped text for the pay_result key is followed by the error and extra messages
            // in one toast.
            result_map.put("fail", "支付失败！");
            result_map.put("cancel", "用户取消充值！");
            result_map.put("invalid", "手机未安装需要的充值软件");  
            String errorMsg = data.getExtras().getString("error_msg"); // 错误信息  
            String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息  
            showMessage( result_map.get(result) + errorMsg + extraMsg);
            // Any payment result re-enables Pay now.
            cangotopay=true;
            // Only a successful payment closes the screen.
            if(result_map.get(result).equals("支付成功！")){
            	finish();
            }
				}  
		    }  
		} 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching stops order updates from writing into a destroyed activity.
		if(orderStatus!=null){
			orderStatus.removeEventListener(orderStatusListener);
			orderStatus=null;
		}
	}
	//订单状态监听
	private ValueEventListener orderStatusListener=new ValueEventListener() {
		
		@Override
		public void onDataChange(DataSnapshot dataSnapshot) {
			if(null!=dataSnapshot&&null!=dataSnapshot.getValue()&&!"".equals(dataSnapshot.getValue().toString())){
				String ordstr=JSON.toJSONString(dataSnapshot.getValue());
				DriverOrderInfo orderinfo=JSON.parseObject(ordstr, DriverOrderInfo.class);
				// A completed order with pay_style "0" closes this screen.
				if(orderinfo.getStatus().equals(Constants.ORDER_STATUS_COMPLETED)&&orderinfo.getPay_style().equals("0")){
					finish();
				}else{
					
					String distance=orderinfo.getDistance();
					wp_distance.setText(distance.equals("")?"0":distance);//里程
					String waiting_time = orderinfo.getWaiting_time().equals("")?"0":orderinfo.getWaiting_time();
					// A value above 59 is divided by 60 and formatted by getbignum; a value of 59
					// or less always shows "1".
					if(Double.parseDouble(waiting_time)>59){
						wp_waiting_time.setText(Futile.getbignum(""+(Double.parseDouble(waiting_time)/60),0));
					}else{
						wp_waiting_time.setText("1");
					}
					String subtotal=orderinfo.getSubtotal();//小计
					// Every order update also overwrites the final payment with the raw subtotal,
					// replacing any coupon or balance adjustment shown before.
					wp_subtotal.setText(subtotal.equals("")?"0":subtotal);
					wp_final_payment.setText(subtotal.equals("")?"0":subtotal);
					String driver_charge=orderinfo.getDriving_charge();//里程费
					wp_driving_charge.setText(driver_charge);
					String waiting_charge=orderinfo.getWaiting_charge();//等待费
					wp_waiting_charge.setText(waiting_charge.equals("")?"0":waiting_charge);
				}
			}
		}
		
		@Override
		public void onCancelled(WilddogError wilddogError) {
			// Shown when the order subscription is cancelled.
			showMessage("请进入当前订单进行支付");
		}
	};
	
	/**
	 * Clears the selected state of the icons held in imagelist, then adds and marks the new icon
	 * only when type is "1".
	 */
	private void imageisselect(ImageView image,String type){
		for(int i=0;i<imagelist.size();i++){
			ImageView img=imagelist.remove(i);
			img.setSelected(false);
		}
		if(type.equals("1")){
			imagelist.add(image);
			image.setSelected(true);
		}
	}
	/**
	 * Holds the icon marked as the current channel so the next choice can unmark it.
	 */
	private ArrayList<ImageView> imagelist =new ArrayList<>();
	/**
	 * Filled with display texts each time a payment result arrives.
	 */
	public HashMap<String, String> result_map = new HashMap<>(); 
	//余额支付请求
	private void getBalancepayorder(String balance){
		// Without a network, no request is sent and no loading indicator is shown.
		if(!NetworkUtil.isNetAvailable(context)){
			showMessage(getResources().getString(R.string.httperr));
		}else{
			showloading();
			Map<String, String> params=new HashMap<>();
			// The balance-only request carries the customer, order, driver, voucher and amount in
			// yuan.
			params.put("c_id", user_id);
			params.put("order_id", order_id);
			params.put("driver_id", driver_id);
			params.put("balance", balance);
			params.put("voucher_id",voucher_id);
			params.put("coupon", "0");
			params.put("appname",  "示例应用");
			params.put("company",  Constants.company);
			http=new HttpConnection();
			http.doPost(URLManager.getBalancepayorder(), params, new HttpResult() {
				@Override
				public void Success(String jsonresult) {
					try {
						JSONObject obj=new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "余额支付订单>>"+obj.toString());
						// "pass" means paid and closes the screen; otherwise the server's msg is
						// shown. The loading indicator is dismissed on every path.
						if(obj.getString("result").equals("pass")){
							showMessage("支付成功!");
							finish();
						}else{
							String msg=obj.getString("msg");
							showMessage(""+msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showMessage("支付失败...请联系客服");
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
	
	//第三方支付请求
	private void getCharge_for_order(String amount,String balance){
		if(!NetworkUtil.isNetAvailable(context)){
			showMessage(getResources().getString(R.string.httperr));
		}else{
			// Set before the request so repeated taps are refused while it is in flight.
			cangotopay=false;
			showloading();
			Map<String, String> params=new HashMap<>();
			// amount is in cents, while balance is the full credit string as stored.
			params.put("amount", amount);
			params.put("channel", zffs);
			params.put("c_id", user_id);
			params.put("order_id", order_id);
			params.put("driver_id", driver_id);
			params.put("voucher_id",voucher_id);
			params.put("pay_for", "3");
			params.put("balance", balance);
			params.put("coupon", "0");
			params.put("appname",  "示例应用");
			params.put("company",  Constants.company);
			http=new HttpConnection();
			http.doPost(URLManager.getCharge_for_order(), params, new HttpResult() {
				@Override
				public void Success(String jsonresult) {
					try {
						LogUtil.showELog(Tag, "余额支付订单>>"+jsonresult);
						JSONObject obj=new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "余额支付订单>>"+obj.toString());
						// The charge JSON goes to WXPayEntryActivity under the Pingpp charge extra
						// key. Its result returns to onActivityResult under REQUEST_CODE_PAYMENT,
						// and cangotopay stays false until then.
						Intent intent = new Intent();  
						String packageName = context.getPackageName();  
						ComponentName componentName = new ComponentName(packageName, "com.client.qilin.wxapi.WXPayEntryActivity");  
						intent.setComponent(componentName);  
						intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", obj.toString());  
						OnlinePayDJActivity.this.startActivityForResult(intent, Pingpp.REQUEST_CODE_PAYMENT);
					} catch (JSONException e) {
						e.printStackTrace();
						showMessage(getResources().getString(R.string.jsonerr));
						// A response that cannot be parsed re-enables Pay now.
						cangotopay=true;
					}
					dismissloading();
				}
				@Override
				public void Error(String message) {
					showMessage(getResources().getString(R.string.servererr));
					dismissloading();
					// A server or network error also re-enables Pay now.
					cangotopay=true;
				}
			});
		}
	}
}
