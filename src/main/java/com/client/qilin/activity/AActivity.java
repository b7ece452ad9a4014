/*
 * Shows a list of Vouchers in a ListView through a MyBaseAdapter built on pricelist. onCreate
 * registers the screen with ActivityJumpControl, reads the stored customer id, then wires the back
 * button and builds the adapter. findview must run before creatAdapter, because the adapter is
 * attached to the ListView that findview looks up. getAccount posts a phone number and coordinates
 * to the account URL. On a "pass" result it parses the "vouchers" array with fastjson, hands the
 * new list to the adapter and refreshes it; any other result, a parse failure or a server error
 * shows a message instead.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.adapter.MyBaseAdapter;
import com.client.qilin.entity.Vouchers;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AActivity extends BaseActivity implements View.OnClickListener {

    private String Tag = "AActivity";

    private ListView mycoupon_listview;

    /**
     * Empty until onCreate fills it from the stored "customer_id" value.
     */
    private String user_id = "";

    private MyBaseAdapter<Vouchers> adapter;
    /**
     * Initial backing list given to the adapter; getAccount later replaces this field with a
     * freshly parsed list and passes it through adapter.setList, so the adapter and the field
     * point at the same data again.
     */
    private List<Vouchers> pricelist = new ArrayList<Vouchers>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the ActivityJumpControl singleton before any layout is set.
        ActivityJumpControl.getInstance(activity).pushActivity(activity);


        setContentView(R.layout.a_activity);
        user_id = Futile.getValue(context, "customer_id");
        findview();
        creatAdapter();
    }

    private void findview() {
        // 返回
        findViewById(R.id.back).setOnClickListener(this);
        mycoupon_listview = (ListView) findViewById(R.id.mycoupon_listview);
    }

    private void creatAdapter() {
        // Rows inflate mycoupon_activity_item; initialData looks up the row's text view and the
        // voucher id for that position.
        adapter = new MyBaseAdapter<Vouchers>(this, R.layout.mycoupon_activity_item, pricelist) {

            @Override
            protected void initialData(int position, View converView, ViewGroup vg) {
                TextView tv_coupon_content = (TextView) converView.findViewById(R.id.tv_coupon_content);
                Vouchers message = getItem(position);
                String vouchers_id = message.getId();
            }
        };
        mycoupon_listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Connectivity is checked first, so no request is sent and no loading indicator is shown while
     * offline.
     */
    private void getAccount(String phoneno, String latitude, String longitude) {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            showloading();
            Map<String, String> params = new HashMap<String, String>();
            params.put("phoneno", phoneno);
            params.put("latitude", latitude);
            params.put("longitude", longitude);
            params.put("appname", "示例出行");
            params.put("company", Constants.company);
            http = new HttpConnection();
            http.doPost(URLManager.getAccount(), params, new HttpResult() {
                @Override
                public void Success(String jsonresult) {
                    try {
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(Tag, "获取验证码>>"
                                + obj.toString());
                        String result = obj.getString("result");
                        // Only the exact string "pass" counts as success; any other value shows
                        // the server's msg field.
                        if (result.equals("pass")) {
                            String vouchers = obj.getString("vouchers");

                            // fastjson maps each element of the vouchers JSON array string to a
                            // Vouchers object.
                            pricelist = JSON.parseArray(vouchers, Vouchers.class);
                            adapter.setList(pricelist);
                            adapter.notifyDataSetChanged();

                        } else {
                            String msg = obj.getString("msg");
                            showMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(getResources().getString(R.string.jsonerr));
                    }
                    // Reached after both the parsed path and the JSONException path, so the loader
                    // is hidden either way.
                    dismissloading();

                }

                @Override
                public void Error(String message) {
                    // A transport or server failure hides the loader too, after showing the
                    // generic server error text.
                    showMessage(getResources().getString(R.string.servererr));
                    dismissloading();
                }


            });
        }
    }

}
