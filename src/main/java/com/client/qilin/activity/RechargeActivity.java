/*
 * Lets the user top up their account balance through one of three payment channels. onCreate loads
 * the stored customer id, balance, per-channel switches and minimum top-up, and findview shows the
 * balance and hides any disabled channel rows. A click on a channel row reads the typed amount and
 * checks it with canrecharge(String). getCharge then posts a charge request, and on success hands
 * the returned JSON to WXPayEntryActivity under the Ping++ charge key. onActivityResult turns the
 * returned pay_result into a message. The canrecharge field blocks a second request while one is
 * pending; it is set back to true on request or parse errors and when the payment screen returns
 * RESULT_OK.
 */
package com.client.qilin.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Log tag used with LogUtil for the charge response.
     */
    private String Tag = "RechargeActivity";
    private TextView recharge_credit;
    private TextView recharge_money;
    private LinearLayout ll_alipy, ll_wechatpay, ll_unionpay;
    /**
     * Sent to the server as c_id in the charge request.
     */
    private String user_id = "";
    private String credit = "";
    /**
     * Channel switches loaded in onCreate; findview reads them to decide which payment rows stay
     * visible.
     */
    private String wechat_pay = "";
    private String alipay = "";
    private String unionpay = "";
    private String mini_charge = "";
    private String money = "";
    /**
     * Busy flag, separate from the method of the same name: false from the moment a charge request
     * starts until an error or a payment result sets it back.
     */
    private boolean canrecharge = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityJumpControl.getInstance(activity).pushActivity(activity);
        setContentView(R.layout.recharge_activity);
        user_id = Futile.getValue(context, "customer_id");
        credit = Futile.getValue(context, "credit");
        alipay = Futile.getValue(context, "alipay");
        wechat_pay = Futile.getValue(context, "wechat_pay");
        unionpay = Futile.getValue(context, "unionpay");
        mini_charge = Futile.getValue(context, "mini_charge");
        // An empty or "null" stored balance is displayed as 0.
        if (credit.equals("") || credit.equals("null"))
        {
            credit = "0";
        }
        // Likewise an empty or "null" minimum means none.
        if (mini_charge.equals("") || mini_charge.equals("null"))
        {
            mini_charge = "0";
        }
        // Must run after the stored values are loaded, because it displays credit and reads the
        // channel switches.
        findview();
    }

    private void findview()
    {
        findViewById(R.id.recharge_back).setOnClickListener(this);
        recharge_credit = (TextView)findViewById(R.id.recharge_credit);
        recharge_money = (TextView)findViewById(R.id.recharge_money);
        ll_alipy = (LinearLayout)findViewById(R.id.ll_alipy);
        ll_alipy.setOnClickListener(this);
        ll_wechatpay = (LinearLayout)findViewById(R.id.ll_wechatpay);
        ll_wechatpay.setOnClickListener(this);
        ll_unionpay = (LinearLayout)findViewById(R.id.ll_unionpay);
        ll_unionpay.setOnClickListener(this);
        recharge_credit.setText(credit);
        // Only the exact string "0" hides a row, so an empty or missing switch value leaves the
        // channel visible.
        if ("0".equals(wechat_pay))
        {
            ll_wechatpay.setVisibility(View.GONE);
        }
        if ("0".equals(alipay))
        {
            ll_alipy.setVisibility(View.GONE);
        }
        if ("0".equals(unionpay))
        {
            ll_unionpay.setVisibility(View.GONE);
        }
        
    }

    @Override
    public void onClick(View v)
    {
        // The amount is read on every click, including the back button, before the switch decides
        // what to do.
        money = recharge_money.getText().toString().trim();
        switch (v.getId())
        {
            case R.id.recharge_back:
                finish();
                break;
            case R.id.ll_alipy:
                if (canrecharge(money))
                {
                    getCharge("alipay", money);
                }
                break;
            case R.id.ll_wechatpay:
                if (canrecharge(money))
                {
                    // Channel codes "alipay", "wx" and "upacp" are passed unchanged as the channel
                    // parameter.
                    getCharge("wx", money);
                }
                break;
            case R.id.ll_unionpay:
                if (canrecharge(money))
                {
                    getCharge("upacp", money);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检测是否可以充值
     */
    private boolean canrecharge(String money)
    {
        // Checks run in order: busy flag, then empty input, then the minimum. With mini_charge
        // "10" and input "5", 5.0 < 10.0 shows "充值不能低于10" and returns false; input "10" passes
        // because the test is strictly less-than.
        boolean can = false;
        if (!canrecharge)
        {
            showMessage("正在充值。请稍后...");
        }
        else if (money.equals(""))
        {
            showMessage(context.getResources().getString(R.string.rechargehint));
        }
        else if (Double.valueOf(money) < Double.valueOf(mini_charge))
        {
            showMessage("充值不能低于" + mini_charge);
        }
        else
        {
            can = true;
        }
        return can;
    }

    /**
     * 获取charge
     */
    private void getCharge(String channel, String amount)
    {
        // The amount is sent in hundredths of the entered amount, e.g. "50.5" becomes 5050.
        long mon = Math.round(Double.parseDouble(amount) * 100);
        // The network check comes before the flag changes, so an offline tap leaves canrecharge
        // true and the user can retry at once.
        if (!NetworkUtil.isNetAvailable(context))
        {
            showMessage(getResources().getString(R.string.httperr));
        }
        else
        {
            // Cleared before posting so further taps are rejected by canrecharge until this
            // request resolves.
            canrecharge = false;
            showloading();
            Map<String, String> params = new HashMap<String, String>();
            params.put("c_id", user_id);
            params.put("channel", channel);
            // Rounding above matters here: 0.29 * 100 is 28.999999999999996 in double arithmetic,
            // which Math.round turns into 29 instead of truncating to 28.
            params.put("amount", (mon + ""));
            params.put("pay_for", "1");
            params.put("appname", "示例出行");
            params.put("company", Constants.company);
            http = new HttpConnection();
            http.doPost(URLManager.getCharge(), params, new HttpResult()
            {

                @Override
                public void Success(String jsonresult)
                {
                    try
                    {
                        // The body is parsed only to confirm it is JSON; its text is forwarded to
                        // the payment screen as-is.
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(Tag, "充值>>" + obj.toString());
                        // 调用ping++的Activity充值
                        Intent intent = new Intent();
                        String packageName = context.getPackageName();
                        // An explicit component in this app's own package, named by class-name
                        // string, so a rename of that class is not caught at compile time.
                        ComponentName componentName = new ComponentName(packageName, "com.client.qilin.wxapi.WXPayEntryActivity");
                        intent.setComponent(componentName);
                        // Ping++ reads the charge object from this extra key.
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", obj.toString());
                        // The outcome comes back through onActivityResult under the same request
                        // code.
                        startActivityForResult(intent, Pingpp.REQUEST_CODE_PAYMENT);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        showMessage(getResources().getString(R.string.jsonerr));
                        // Only the failure path resets the flag here; on success it stays false
                        // until the payment result arrives.
                        canrecharge = true;
                    }
                    // The loading indicator is dismissed whether parsing succeeded or failed.
                    dismissloading();
                }

                @Override
                public void Error(String message)
                {
                    showMessage(getResources().getString(R.string.servererr));
                    canrecharge = true;
                    dismissloading();
                }

            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Expected to be one of the four keys described below.
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - 支付成功
                 * "fail"    - 支付失败
                 * "cancel"  - 取消支付
                 * "invalid" - 支付插件未安装
                 */

                result_map.put("success", "充值成功！");
                // Re-putting the same keys on each result overwrites the entries, so the map holds
                // at most these four.
                result_map.put("fail", "充值失败！");
                result_map.put("cancel", "用户取消充值！");
                result_map.put("invalid", "手机未安装需要的充值软件");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                // The mapped text is joined directly with error_msg and extra_msg, with no
                // separator.
                showMessage(result_map.get(result) + errorMsg + extraMsg);
                canrecharge = true;
                // Only a result mapped to the success text closes the screen; every other result
                // keeps it open for another attempt.
                if ("充值成功！".equals(result_map.get(result)))
                {
                    finish();
                }
            }
        }
    }

    /**
     * Declared after its use but initialised at construction, before any activity result can
     * arrive.
     */
    public HashMap<String, String> result_map = new HashMap<String, String>();

  
}
