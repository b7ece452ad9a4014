/*
 * Shows one driver's profile, star rating and distance, lists that driver's comments, and lets the
 * customer place an order with them. The driver arrives as a JSON string in the "drivermess"
 * extra, together with the customer's coordinates, address and phone. findview parses the JSON
 * into DriversInfo and fills the header, which also sets driver_id; getDrivercomments then loads
 * the comments. Pressing confirm requires a phone number, then getDriverStatus looks up the driver
 * through WilddogController. Only when that lookup returns a value does orderalldriver post the
 * order, open the waiting screen and close this one.
 */
package com.client.qilin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.adapter.MyBaseAdapter;
import com.client.qilin.entity.Comments;
import com.client.qilin.entity.DriversInfo;
import com.client.qilin.mapservice.BdUtils;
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
import com.squareup.picasso.Picasso;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.WilddogError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverMessActivity extends BaseActivity implements
        View.OnClickListener {

    private String Tag = "DriverMessActivity";
    /**
     * JSON of the selected driver from the launching intent; findview parses it, and a null or
     * malformed value would break that parse.
     */
    private String drivermess = "";
    private ListView drimes_listview;
    private MyBaseAdapter<Comments> adapter;
    private LinearLayout view;
    private RoundedImageView drimes_head;
    private TextView drimes_title, drimes_distance, drimes_experience,
            drimes_ordersnum, drimes_ok;
    private ImageView drimes_huangguan, drimes_xing_img;
    private DriversInfo drivers;
    /**
     * latitude and longitude are the customer's position as strings: they are parsed to doubles
     * for the distance and sent unchanged in the order request. driver_id is filled in by
     * findview.
     */
    private String user_id = "", latitude = "", longitude = "", driver_id = "",address = "", phone="";
    /**
     * Replaced wholesale by the comments request on success, rather than appended to.
     */
    private List<Comments> commentlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityJumpControl.getInstance(activity).pushActivity(activity);
        setContentView(R.layout.drivermess_activity);
        Intent intent = getIntent();
        if (intent != null) {
            drivermess = intent.getStringExtra("drivermess");
            latitude = intent.getStringExtra("latitude");
            longitude = intent.getStringExtra("longitude");
            address = intent.getStringExtra("address");
            phone = intent.getStringExtra("phone");
            user_id = Futile.getValue(context, "customer_id");
            // The order matters. findview sets driver_id, which getDrivercomments posts, and
            // creatAdapter must come before the request because its callback uses adapter.
            findview();
            creatAdapter();
            getDrivercomments();
        } else {
            finish();
        }
    }

    private void findview() {
        view = (LinearLayout) findViewById(R.id.view);
        drimes_listview = (ListView) findViewById(R.id.drimes_listview);
        findViewById(R.id.drimes_back).setOnClickListener(this);
        findViewById(R.id.drimes_ok).setOnClickListener(this);

        drimes_title = (TextView) findViewById(R.id.drimes_title);
        drimes_huangguan = (ImageView) findViewById(R.id.drimes_huangguan);
        drimes_head = (RoundedImageView) findViewById(R.id.drimes_head);
        drimes_xing_img = (ImageView) findViewById(R.id.drimes_xing_img);
        drimes_distance = (TextView) findViewById(R.id.drimes_distance);
        drimes_experience = (TextView) findViewById(R.id.drimes_experience);
        drimes_ordersnum = (TextView) findViewById(R.id.drimes_ordersnum);

        // getIs_crown and getDriver_portrait_url are dereferenced with equals below, so the parsed
        // driver must carry non-null values for both.
        drivers = JSON.parseObject(drivermess, DriversInfo.class);
        driver_id = drivers.getId();
        drimes_title.setText(drivers.getName() + "(" + drivers.getAccount()
                + ")");
        // Only "1" shows the crown. INVISIBLE, rather than GONE, keeps its space so the title
        // layout does not shift.
        if (drivers.getIs_crown().equals("1")) {
            drimes_huangguan.setVisibility(View.VISIBLE);
        } else {
            drimes_huangguan.setVisibility(View.INVISIBLE);
        }
        String head = drivers.getDriver_portrait_url();
        // An empty URL skips Picasso and leaves the image view as the layout defines it; a failed
        // load falls back to avator_default.
        if (!head.equals("")) {
            LogUtil.showELog(Tag, head);
            Picasso.with(context).load(head)
                    .error(R.mipmap.avator_default).into(drimes_head);
        }
        // All four coordinates must be numeric strings: a null extra throws NullPointerException,
        // and non-numeric text throws NumberFormatException.
        double dis = BdUtils.distance(Double.parseDouble(latitude),
                Double.parseDouble(longitude),
                Double.parseDouble(drivers.getLatitude()),
                Double.parseDouble(drivers.getLongitude()));
        // The distance double is converted to its string form and passed to getbignum with 1
        // before being shown with the 公里 label.
        String bigmun = Futile.getbignum(dis + "", 1);
        drimes_distance.setText("距离：" + bigmun + "公里");
        drimes_experience.setText(drivers.getExperience());
        drimes_ordersnum.setText(drivers.getCompleted_orders_number());
        ViewUtils.getXingji(drimes_xing_img, drivers.getStars());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drimes_back:
                finish();
                break;
            case R.id.drimes_ok:
                // Without a customer phone no order is attempted: the dialog's confirm button
                // closes this screen.
                if (phone.equals("")){
                    Futile.dialogdefault(context, "温馨提示", "请输入客户电话",
                            "知道了", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            }, null);
                }else {
                    // Placing the order goes through the driver availability check first rather
                    // than posting directly.
                    getDriverStatus();
                }
                break;
            default:
                break;
        }
    }

    private void creatAdapter() {
        adapter = new MyBaseAdapter<Comments>(this,
                R.layout.drivermess_activity_item, commentlist) {

            @Override
            protected void initialData(int position, View converView,
                                       ViewGroup viewgroup) {
                TextView drimessitem_comment = (TextView) converView
                        .findViewById(R.id.drimessitem_comment);
                TextView drimessitem_time = (TextView) converView
                        .findViewById(R.id.drimessitem_time);
                ImageView drimessitem_xing_img = (ImageView) converView
                        .findViewById(R.id.drimessitem_xing_img);

                final Comments comments = getItem(position);

                final String comment = comments.getComment();
                final String ratestart = comments.getRatestart();
                String created_at = comments.getCreated_at();

                // The rating string from each comment selects the star image, using the same
                // helper as the header.
                ViewUtils.getXingji(drimessitem_xing_img, ratestart);

                drimessitem_comment.setText(comment);
                drimessitem_time.setText(created_at);

            }

            ;
        };
        drimes_listview.setAdapter(adapter);

    }

    private void getDriverStatus() {
        // With a null or empty driver id the lookup is skipped, so pressing confirm does nothing.
        if (driver_id != null && !driver_id.equals("")) {
            WilddogController.queryDriver(driver_id, new ValueEventListener() {

                @Override
                public void onCancelled(WilddogError arg0) {
                    showMessage("当前司机正在休息中，请返回首页重新选择司机下单");
                    return;
                }

                @Override
                public void onDataChange(DataSnapshot arg0) {
                    // A null value means the lookup found nothing for this driver, which is
                    // reported as busy; any non-null value proceeds to the order request.
                    if (arg0.getValue() == null) {
                        showMessage("当前司机正在忙碌中，请返回首页给其他司机下单");
                        return;
                    } else {
                        orderalldriver();
                    }
                }
            });
        }
    }

    private void getDrivercomments() {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            showloading();
            Map<String, String> params = new HashMap<String, String>();
            params.put("driver_id", driver_id);
            params.put("c_id", user_id);
            params.put("appname","示例代驾");
            params.put("company", Constants.company);
            http = new HttpConnection();
            http.doPost(URLManager.getDrivercomments(), params,
                    new HttpResult() {
                        @Override
                        public void Success(String jsonresult) {
                            try {
                                JSONObject obj = new JSONObject(jsonresult);
                                LogUtil.showELog(Tag, "获取司机评论数据>>"
                                        + obj.toString());
                                // Success here is "pass". The "list" array is parsed into a new
                                // list, which is then handed to the adapter with setList, because
                                // the adapter was built over the earlier list object.
                                if (obj.getString("result").equals("pass")) {
                                    String comments = obj.getString("list");
                                    commentlist = JSON.parseArray(comments,
                                            Comments.class);
                                    adapter.setList(commentlist);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    showMessage("暂无评价");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showMessage(getResources()
                                        .getString(R.string.jsonerr));
                            }
                            dismissloading();
                        }

                        @Override
                        public void Error(String message) {
                            showMessage(getResources().getString(
                                    R.string.servererr));
                            dismissloading();
                        }
                    });
        }

    }

    private void orderalldriver() {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            // Shows a loading message specific to order placement rather than the default one.
            showloading("下单中...");
            Map<String, String> params = new HashMap<String, String>();
            params.put("driverid", driver_id);
            params.put("c_id", user_id);
            params.put("latitude", latitude);
            params.put("longitude", longitude);
            params.put("address", address);
            params.put("contactphoneno", phone);
            params.put("appname","示例代驾");
            params.put("company", Constants.company);
            http = new HttpConnection();
            http.doPost(URLManager.getXiadanorder(), params, new HttpResult() {
                @Override
                public void Success(String jsonresult) {
                    try {
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(Tag, "" + obj.toString());
                        // On success, the returned order_id opens the waiting screen, and finish
                        // removes this screen so back does not return to it.
                        if (obj.getString("result").equals("pass")) {
                            showMessage("订单已下发 , 请耐心等待");
                            String order_id = obj.getString("order_id");
                            ActivityJumpControl.getInstance(activity)
                                    .gotoWaitingDriverActivity(order_id);
                            finish();
                        } else {
                            // When the customer service number is empty, a fallback is written
                            // into the static Constants field, so later reads see that value too.
                            if (Constants.DJ_kefuphone.equals("")){
                                Constants.DJ_kefuphone ="13000000000";
                            }
                            Futile.dialogdefault(context, "温馨提示",
                                    "系统繁忙，未下单成功\n"+"可以拨打我们的客服："+ Constants.DJ_kefuphone, "拨打", "取消",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            //用intent启动拨打电话
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            // ACTION_DIAL with a tel: URI opens the dialer with
                                            // the number filled in; the user still has to start
                                            // the call.
                                            Uri data = Uri.parse("tel:" + Constants.DJ_kefuphone);
                                            intent.setData(data);
                                            startActivity(intent);
                                        }
                                    },
                                    null);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(getResources().getString(
                                R.string.jsonerr));
                    }
                    // Runs after both the success and failure branches and after a JSONException,
                    // so the loading indicator closes in each case.
                    dismissloading();
                }

                @Override
                public void Error(String message) {
                    showMessage(getResources().getString(
                            R.string.servererr));
                    dismissloading();
                }
            });
        }

    }

}
