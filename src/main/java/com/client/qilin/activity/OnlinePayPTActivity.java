/*
 * Runs the payment screen for one order. It watches the order record in Wilddog for status,
 * distance, weight and subtotal, loads the assigned courier's profile, and lets the user combine a
 * coupon, the stored balance and one external channel. onCreate reads saved account values and
 * intent extras, binds the views, then registers the order listener, which also fills driver_id
 * and fetches the courier when it arrived empty. Pressing pay either posts a balance-only payment
 * or asks the server for a charge, hands the returned charge JSON to the payment activity, and
 * handles the outcome in onActivityResult. Amounts are kept as strings and parsed to double at
 * every calculation.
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
import com.client.qilin.entity.KnightsInfo;
import com.client.qilin.entity.KnightsOrderInfo;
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

public class OnlinePayPTActivity extends BaseActivity implements View.OnClickListener {
    private String Tag = "OnlinePayPTActivity";
    private LinearLayout ll_wechatpay, ll_alipy, ll_unionpay;
    private RoundedImageView ptwp_head;
    private ImageView ptwp_alipay, ptwp_wechat, ptwp_unionpay, ptwp_driver_start, ptwp_balance_pay;
    private TextView ptwp_driver_name, ptwp_jl, ptwp_weight, ptwp_distance, ptwp_final_payment, ptwp_balance_num, ptwp_gotopay;
    /**
     * State shared by the click handler and the callbacks. subtotal starts at "0" and credit is
     * normalised to "0" so Double.parseDouble can always read them. zffs holds the chosen channel
     * code and stays empty until a channel row is tapped.
     */
    private String user_id = "", credit = "", wechat_pay = "", alipay = "", unionpay = "", order_id = "", driver_id = "", subtotal = "0", zffs = "";
    /**
     * Coupon state sent with both payment requests; "0" means no coupon, and both are reset to "0"
     * when the picker reports the chosen coupon as already used.
     */
    private String voucher_credit = "0", voucher_id = "0";
    /**
     * Cleared when a charge request starts and set again when that request fails or a payment
     * result comes back, so pay taps in between are rejected by cangotopay().
     */
    private boolean cangotopay = true;
    /**
     * Filled from the courier record; while it is empty the call button does nothing.
     */
    private String phone = "";
    /**
     * Reference returned when the order listener is registered, kept so onDestroy can detach the
     * same listener.
     */
    private Wilddog orderStatus;
    private ValueEventListener orderStatusListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                // Round-trips the snapshot value through fastjson text so it can be mapped onto
                // KnightsOrderInfo fields.
                String ordstr = JSON.toJSONString(dataSnapshot.getValue());
                KnightsOrderInfo order = JSON.parseObject(ordstr, KnightsOrderInfo.class);
                // Status "6" disables the pay button, "7" enables it and "8" closes the screen;
                // any other status leaves the button as it was.
                if (order.getStatus().equals("6")) {
                    showMessage("等待配送员确认金额");
                    ptwp_gotopay.setEnabled(false);
                } else if (order.getStatus().equals("7")) {
                    showMessage("可以支付金额");
                    ptwp_gotopay.setEnabled(true);
                } else if (order.getStatus().equals("8")) {
                    finish();
                }
                // Only the first update with an empty driver_id takes the courier id from the
                // order and loads the profile; later updates keep that id.
                if (driver_id.equals("")) {
                    driver_id = order.getKnight_id();
                    getdataformwilddog();
                }
                String distance = order.getDistance();
                String weight = order.getGood_weight();
                ptwp_distance.setText(distance.equals("") ? "0" : distance);
                // Every update overwrites subtotal and the displayed final payment, so a coupon or
                // balance deduction shown earlier is replaced by the raw subtotal until the user
                // changes a choice again.
                subtotal = order.getSubtotal().equals("") ? "0" : order.getSubtotal();
                ptwp_final_payment.setText(subtotal);
                ptwp_weight.setText(weight);
            }
        }

        @Override
        public void onCancelled(WilddogError wilddogError) {
            showMessage("请进入当前订单进行支付");
        }
    };
    /**
     * Maps the payment result codes to user messages; refilled each time a payment result arrives.
     */
    public HashMap<String, String> result_map = new HashMap<String, String>();
    private TextView ptwp_coupon_pay, ptwp_coupon_discount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityJumpControl.getInstance(activity).pushActivity(activity);
        setContentView(R.layout.onlinepaypt_activity);
        user_id = Futile.getValue(context, "customer_id");
        credit = Futile.getValue(context, "credit");
        alipay = Futile.getValue(context, "alipay");
        wechat_pay = Futile.getValue(context, "wechat_pay");
        unionpay = Futile.getValue(context, "unionpay");
        // Stored credit may be empty or the text "null"; both become "0" so later parsing works.
        if (credit.equals("") || credit.equals("null"))
            credit = "0";
        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        // driver_id is compared with equals right after, so the starting intent must carry it as a
        // string, empty when no courier is known yet.
        driver_id = intent.getStringExtra("driver_id");
        findview();
        if (!driver_id.equals("")) {
            getdataformwilddog();
        }
        // Registered after findview because the listener writes straight into the bound views.
        orderStatus = WilddogController.addknOrderlistener(order_id, orderStatusListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ptwp_back:
                finish();
                break;
            case R.id.ptwp_call_phone:
                if (phone.equals("") || phone.equals("null"))
                    return;
                Futile.dialogdefault(context, "温馨提示", "是否拨打：" + phone, "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }, null);
                break;
            case R.id.ptwp_balance_pay:
                // The discount text is parsed as a number, so the coupon field must always hold
                // numeric text, initially and after onActivityResult sets it.
                String coupon_discount = ptwp_coupon_discount.getText().toString();
                // Toggling off shows subtotal minus coupon, floored at "0". Example: subtotal 30,
                // coupon 5 gives "25.0".
                if (ptwp_balance_pay.isSelected()) {
                    double paymoney = Double.parseDouble(subtotal) - Double.parseDouble(coupon_discount);
                    if (paymoney <= 0) {
                        ptwp_final_payment.setText("0");
                    } else {
                        ptwp_final_payment.setText(paymoney + "");
                    }
                    ptwp_balance_pay.setSelected(false);
                } else {
                    // Toggling on subtracts the balance too. Example: subtotal 30, coupon 5,
                    // credit 10 gives 15, which is above zero, so the warning dialog appears and
                    // "15.0" is shown.
                    double paymoney = (Double.parseDouble(subtotal) - Double.parseDouble(coupon_discount)) - Double.parseDouble(credit);
                    if (paymoney <= 0) {
                        // When the balance covers the whole amount the display keeps subtotal
                        // minus coupon rather than zero; with credit 40 in the example above it
                        // shows "25.0".
                        double paymo = Double.parseDouble(subtotal) - Double.parseDouble(coupon_discount);
                        ptwp_final_payment.setText(paymo + "");
                    } else {
                        Futile.dialogdefault(context, "温馨提示", "余额不足!请充值..", "确定", "", null, null);
                        showMessage("余额不足!");
                        ptwp_final_payment.setText(paymoney + "");
                    }
                    ptwp_balance_pay.setSelected(true);
                }
                break;
            case R.id.ptwp_coupon_pay://优惠券支付
                // Opens the coupon picker with request code 1, which onActivityResult matches to
                // read the chosen voucher.
                Intent intent = new Intent(activity, MyCouponActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", "paument");
                startActivityForResult(intent, 1);
                break;
            case R.id.ptwp_alipayll:
                // Channel codes "alipay", "wx" and "upacp" are sent unchanged as the channel
                // parameter of the charge request.
                zffs = "alipay";
                imageisselect(ptwp_alipay, "1");
                break;
            case R.id.ptwp_wechatll:
                zffs = "wx";
                imageisselect(ptwp_wechat, "1");
                break;
            case R.id.ptwp_unionpayll:
                zffs = "upacp";
                imageisselect(ptwp_unionpay, "1");
                break;
            case R.id.ptwp_gotopay:
                if (cangotopay()) {
                    // Paying needs either a channel or the balance option; with neither the user
                    // is only warned.
                    if (zffs.equals("") && !ptwp_balance_pay.isSelected()) {
                        Futile.dialogdefault(context, "温馨提示", "请选择支付方式!", "确定", "", null, null);
                        showMessage("请选择支付方式!");
                    } else {
                        String coupon_discount1 = ptwp_coupon_discount.getText().toString();
                        // The amount owed after the coupon is clamped at zero so an oversized
                        // coupon cannot produce a negative charge.
                        double suldpaymoney = Double.parseDouble(subtotal) - Double.parseDouble(coupon_discount1);
                        if (suldpaymoney < 0) {
                            suldpaymoney = 0;
                        }
                        // Example: subtotal 25.5, coupon 5, credit 10 gives 20.5 owed, 10.5 left
                        // after the balance, so with a channel the charge is "1050" cents with
                        // balance "10".
                        if (ptwp_balance_pay.isSelected()) {
                            double paymoney = 0;
                            // When nothing is owed paymoney stays 0 and the request goes through
                            // the balance-only path.
                            if (suldpaymoney > 0) {
                                paymoney = suldpaymoney - Double.parseDouble(credit);
                            }
                            if (paymoney > 0) {
                                if (zffs.equals("")) {
                                    Futile.dialogdefault(context, "温馨提示", "余额不足!请选择支付方式或添加优惠券", "确定", "", null, null);
                                    showMessage("余额不足!");
                                } else {
                                    // The server amount is in cents, rounded to avoid double
                                    // artefacts such as 10.499999.
                                    getPTCharge_for_order(Math.round(100 * paymoney) + "", credit);
                                }
                            } else {
                                // The balance covers everything, so the owed amount itself is
                                // posted; a zero amount is sent as "0.0" from the double
                                // concatenation.
                                getPTBalancepayorder(suldpaymoney + "");
                            }
                        } else {
                            // Without the balance option the full owed amount goes to the channel
                            // and balance is "0"; 20.5 becomes "2050".
                            getPTCharge_for_order(Math.round(100 * suldpaymoney) + "", "0");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void findview() {
        findViewById(R.id.ptwp_back).setOnClickListener(this);
        findViewById(R.id.ptwp_call_phone).setOnClickListener(this);
        ll_alipy = (LinearLayout) findViewById(R.id.ptwp_alipayll);
        ll_alipy.setOnClickListener(this);
        ll_wechatpay = (LinearLayout) findViewById(R.id.ptwp_wechatll);
        ll_wechatpay.setOnClickListener(this);
        ll_unionpay = (LinearLayout) findViewById(R.id.ptwp_unionpayll);
        ll_unionpay.setOnClickListener(this);
        ptwp_gotopay = (TextView) findViewById(R.id.ptwp_gotopay);
        ptwp_gotopay.setOnClickListener(this);
        ptwp_head = (RoundedImageView) findViewById(R.id.ptwp_head);
        ptwp_driver_start = (ImageView) findViewById(R.id.ptwp_driver_start);
        ptwp_balance_pay = (ImageView) findViewById(R.id.ptwp_balance_pay);
        ptwp_balance_pay.setOnClickListener(this);
        ptwp_alipay = (ImageView) findViewById(R.id.ptwp_alipay);
        ptwp_wechat = (ImageView) findViewById(R.id.ptwp_wechat);
        ptwp_unionpay = (ImageView) findViewById(R.id.ptwp_unionpay);
        ptwp_driver_name = (TextView) findViewById(R.id.ptwp_driver_name);
        ptwp_jl = (TextView) findViewById(R.id.ptwp_jl);
        ptwp_weight = (TextView) findViewById(R.id.ptwp_weight);
        ptwp_distance = (TextView) findViewById(R.id.ptwp_distance);
        ptwp_final_payment = (TextView) findViewById(R.id.ptwp_final_payment);
        ptwp_balance_num = (TextView) findViewById(R.id.ptwp_balance_num);
        ptwp_coupon_pay = (TextView) findViewById(R.id.ptwp_coupon_pay);
        ptwp_coupon_pay.setOnClickListener(this);
        ptwp_coupon_discount = (TextView) findViewById(R.id.ptwp_coupon_discount);
        // Shows the credit already normalised in onCreate.
        ptwp_balance_num.setText(credit);
        // A channel row is hidden only when its stored flag is exactly "0"; empty or any other
        // value keeps it visible.
        if ("0".equals(wechat_pay)) {
            ll_wechatpay.setVisibility(View.GONE);
        }
        if ("0".equals(alipay)) {
            ll_alipy.setVisibility(View.GONE);
        }
        if ("0".equals(unionpay)) {
            ll_unionpay.setVisibility(View.GONE);
        }
    }

    private void getdataformwilddog() {
        WilddogController.queryKnight(driver_id, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An absent or empty courier record leaves the header untouched and phone empty.
                if (dataSnapshot == null || dataSnapshot.getValue() == null || "".equals(dataSnapshot.getValue().toString())) {
                    return;
                }
                String ordstr = JSON.toJSONString(dataSnapshot.getValue());
                KnightsInfo info = JSON.parseObject(ordstr, KnightsInfo.class);
                String driver_name = info.getName();
                String star_level = info.getStars();
                // Assigned before the views are set so the call button can use the number once the
                // header is shown.
                phone = info.getMobile();
                String head = info.getKnight_portrait_url();
                if (head != null && !head.equals("")) {
                    // Picasso loads the portrait asynchronously and fills the view when ready.
                    Picasso.with(context).load(head).into(ptwp_head);
                }
                ptwp_driver_name.setText(driver_name);
                ptwp_jl.setText(phone);
                ViewUtils.getXingji(ptwp_driver_start, star_level);
            }

            @Override
            public void onCancelled(WilddogError wilddogError) {

            }
        });
    }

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
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://优惠券
                    // The picker marks a coupon that cannot be applied through the "is_uesd"
                    // extra; the screen then drops the coupon and shows the raw subtotal.
                    if (data.getStringExtra("is_uesd").equals("1")) {
                        voucher_credit = "0";
                        voucher_id = "0";
                        ptwp_coupon_discount.setText(voucher_credit);
                        ptwp_final_payment.setText(subtotal);
                        showMessage("此优惠券无法使用，请重新选择");
                    } else {
                        voucher_credit = data.getStringExtra("credit");
                        voucher_id = data.getStringExtra("voucher_id");
                        ptwp_coupon_discount.setText(voucher_credit);
                        // Example: subtotal 30, voucher 5 gives 25; with the balance selected and
                        // credit 10, 25 exceeds 10 so 15 is shown, while credit 40 leaves 25
                        // shown.
                        double spayment = Double.parseDouble(subtotal) - Double.parseDouble(voucher_credit);
                        if (ptwp_balance_pay.isSelected() && spayment > Double.parseDouble(credit)) {
                            spayment -= Double.parseDouble(credit);
                        }
                        if (spayment <= 0) {
                            ptwp_final_payment.setText("0");
                        } else {
                            ptwp_final_payment.setText(spayment + "");
                        }
                    }
                    break;
            }
        }
        /*
         * 处理返回的支付结果
         */
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Results are only handled for RESULT_OK; any other result code leaves cangotopay
            // unchanged.
            if (resultCode == RESULT_OK) {
                // The payment activity returns one of the keys held in result_map, plus optional
                // error and extra text shown with it.
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */
                result_map.put("success", "支付成功！");
                result_map.put("fail", "支付失败！");
                result_map.put("cancel", "用户取消充值！");
                result_map.put("invalid", "手机未安装需要的充值软件");
                String errorMsg = data.getExtras().getString("error_msg");
                // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                // 错误信息
                showMessage(result_map.get(result) + errorMsg + extraMsg);
                // Re-enables the pay button flow whatever the outcome, so a failed or cancelled
                // payment can be retried.
                cangotopay = true;
                // Only the success message closes the screen; fail, cancel and invalid keep it
                // open.
                if (result_map.get(result).equals("支付成功！")) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderStatus != null) {
            // Detaches the order listener so status updates no longer reach this finished activity
            // and its views.
            orderStatus.removeEventListener(orderStatusListener);
            orderStatus = null;
        }
    }

    private void imageisselect(ImageView image, String type) {
        // Clears the previous choice; because every call empties the list and then adds one image,
        // it never holds more than one entry and the loop ends after one removal.
        for (int i = 0; i < imagelist.size(); i++) {
            ImageView img = imagelist.remove(i);
            img.setSelected(false);
        }
        // Only type "1" marks the given image; every caller passes "1".
        if (type.equals("1")) {
            imagelist.add(image);
            image.setSelected(true);
        }
    }

    /**
     * Tracks the channel icon currently shown as selected.
     */
    private ArrayList<ImageView> imagelist = new ArrayList<>();

    /**
     * 余额支付订单
     */
    private void getPTBalancepayorder(String balance) {
        // Without a network the request is not sent and only an error message is shown.
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            showloading();
            Map<String, String> params = new HashMap<>();
            params.put("c_id", user_id);
            params.put("order_id", order_id);
            params.put("driver_id", driver_id);
            // balance is the amount taken from the stored credit and covers the whole order in
            // this path.
            params.put("balance", balance);
            params.put("voucher_id", voucher_id);
            params.put("coupon", "0");
            params.put("appname", "示例出行");
            params.put("company", Constants.company);
            http = new HttpConnection();
            http.doPost(URLManager.getPTBalancepayorder(), params, new HttpResult() {
                @Override
                public void Success(String jsonresult) {
                    try {
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(Tag, "余额支付订单>>" + obj.toString());
                        // A "pass" result closes the screen; any other result shows the server's
                        // msg text.
                        if (obj.getString("result").equals("pass")) {
                            showMessage("支付成功!");
                            finish();
                        } else {
                            String msg = obj.getString("msg");
                            showMessage("" + msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage("支付失败...请联系客服");
                    }
                    // Runs after both the success and parse-failure branches so the loading
                    // indicator is always dismissed.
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
     * 充值
     */
    private void getPTCharge_for_order(String amount, String balance) {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            // Set before the request is posted so a second pay tap during the round trip is
            // refused.
            cangotopay = false;
            showloading();
            Map<String, String> params = new HashMap<>();
            // amount is the channel part in cents, and balance is the credit to deduct, "0" when
            // the balance option is off.
            params.put("amount", amount);
            params.put("channel", zffs);
            params.put("c_id", user_id);
            params.put("order_id", order_id);
            params.put("driver_id", driver_id);
            params.put("voucher_id", voucher_id);
            params.put("pay_for", "3");
            params.put("balance", balance);
            params.put("coupon", "0");
            params.put("appname", "示例出行");
            params.put("company", Constants.company);
            http = new HttpConnection();
            http.doPost(URLManager.getPTCharge_for_order(), params, new HttpResult() {
                @Override
                public void Success(String jsonresult) {
                    try {
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(Tag, "余额支付订单>>" + obj.toString());
                        //启动支付(ping++)
                        Intent intent = new Intent();
                        String packageName = context.getPackageName();
                        // Starts the payment activity in this package by class name, passing the
                        // server's charge JSON under the Ping++ charge extra; its result returns
                        // through onActivityResult with Pingpp.REQUEST_CODE_PAYMENT.
                        ComponentName componentName = new ComponentName(packageName, "com.client.qilin.wxapi.WXPayEntryActivity");
                        intent.setComponent(componentName);
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", obj.toString());
                        startActivityForResult(intent, Pingpp.REQUEST_CODE_PAYMENT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(getResources().getString(R.string.jsonerr));
                        // A response that is not JSON re-enables paying, since no payment activity
                        // was started.
                        cangotopay = true;
                    }
                    dismissloading();
                }

                @Override
                public void Error(String message) {
                    showMessage(getResources().getString(R.string.servererr));
                    dismissloading();
                    // A failed request also re-enables paying so the user can try again.
                    cangotopay = true;
                }
            });
        }
    }


}
