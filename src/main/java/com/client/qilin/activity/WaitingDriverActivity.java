/*
 * Shows a customer's pending chauffeur order on a Baidu map and follows it by listening to fields
 * of the order record through WilddogController. Once the app's cached location exists, getbdloc
 * attaches listeners on the order's status, reject_driver_id, driver_charge and waiting_time, and
 * the status listener then drives the screen. While the order waits, a 35-second countdown runs;
 * at zero a one-shot geo query collects online drivers, getDriverList picks one not yet rejected,
 * and getCheck_order_status posts a re-order request. Later statuses show driver details, a
 * driver-location marker and fare or waiting-time markers, then hand off to the payment screen.
 * closelistener detaches every listener and handler callback and runs on finish and on destroy.
 */
package com.client.qilin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.entity.DriverOrderInfo;
import com.client.qilin.entity.DriversInfo;
import com.client.qilin.mapservice.BdUtils;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.MyApplication;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;
import com.client.qilin.tool.ViewUtils;
import com.client.qilin.tool.WilddogController;
import com.client.qilin.view.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.GeoQuery;
import com.wilddog.wildgeo.GeoQueryEventListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等待司机接单界面
 */
public class WaitingDriverActivity extends BaseActivity implements OnClickListener{
    private TextView wd_toptitle,wd_canceldriving,wd_driver_name,wd_jl;
    private ImageView wd_driver_start,wd_animation_range;
    private LinearLayout wd_driver_messll;
    private RoundedImageView wd_head;

    /**
     * user_id is read from the stored "customer_id" value and order_id from the launching intent;
     * driver_id is overwritten by several listeners as the order record changes.
     */
    private String Tag = "WaitingDriverActivity", user_id = "", order_id = "", driver_id = "";
    private Animation scale = null;
    /**
     * phone stays "" until querydrivermess fills it from the order record, and the call button
     * also treats the literal text "null" as no number.
     */
    private String reject_driver_id = "",phone = "";
    private BDLocation location = null;
    /**
     * The customer's position comes from the application's cached location; the driver's comes
     * from the busy-location record, and 0.0 there means no usable fix, so nothing is drawn for
     * it.
     */
    private double latitude = 0.0, longitude = 0.0,driver_latitude = 0.0, driver_longitude = 0.0;
    /**
     * Non-null only while a nearby-driver search is in progress; onGeoQueryReady and getDrivers
     * reset it to null.
     */
    private GeoQuery geoQueryonline = null;
    /**
     * References returned when each listener is attached, kept so closelistener can detach exactly
     * those listeners later.
     */
    private Wilddog statuswilddog = null,rejectwilddog = null,driverchargewilddog = null,waitingtimewilddog = null,
            driver_idwilddog = null,busydriverwilddog = null;
    private MapView mapView;
    private BaiduMap baiduMap;
    private String status = "";
    /**
     * Reacts to every change of the order's status field; each branch sets which panels are
     * visible, starts or stops the countdown and attaches any further listeners that status needs.
     */
    private ValueEventListener statusListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            if (snapshot != null && snapshot.getValue() != null){
                status = snapshot.getValue(String.class);
                if(status.equals(Constants.ORDER_STATUS_WAITING)){
                    /** 等待接单状态 **/
                    wd_driver_messll.setVisibility(View.GONE);
                    wd_animation_range.setVisibility(View.VISIBLE);
                    wd_animation_range.startAnimation(scale);
                    // Restarts the countdown at 35 one-second ticks, so a new driver search begins
                    // about 35 seconds after the order enters the waiting state.
                    recLen = 35;
                    mHandler.post(timetunnable);
                }else if(status.equals(Constants.ORDER_STATUS_DRIVER_CONFIRMED)){
                    /** 等待接机状态 **/
                    wd_driver_messll.setVisibility(View.VISIBLE);
                    // A driver has accepted, so the search countdown and the searching animation
                    // stop.
                    mHandler.removeCallbacks(timetunnable);
                    wd_animation_range.clearAnimation();
                    wd_animation_range.setVisibility(View.GONE);
                    wd_toptitle.setText("等待司机");
                    querydrivermess();
                    // The guard attaches the driver_id listener only once, even when several
                    // statuses in turn take this path.
                    if(driver_idwilddog == null){
                        driver_idwilddog = WilddogController.addOrdervaluelistener(order_id, "driver_id", driveridlistener);
                    }
                }else if(status.equals(Constants.ORDER_STATUS_DRIVER_CANCEL)){
                    /** 司机取消订单 **/
                    wd_driver_messll.setVisibility(View.GONE);
                    // An empty second label and a null listener leave the dialog with a single
                    // button, which closes the screen.
                    Futile.dialogdefault(context, "温馨提示", "对不起，您的订单已经被司机取消", "确定", "", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finishact();
                        }
                    }, null);
                }else if (status.equals(Constants.ORDER_STATUS_ON_SITE_WAITING)) {
                    wd_driver_messll.setVisibility(View.VISIBLE);
                    querydrivermess();
                    mHandler.removeCallbacks(timetunnable);
                    wd_toptitle.setText("司机到达");
                    if(driver_idwilddog == null){
                        driver_idwilddog = WilddogController.addOrdervaluelistener(order_id, "driver_id", driveridlistener);
                    }
                    // Type 2 draws the waiting-time marker at the customer's position using the
                    // latest waiting_time value.
                    initOverlay(2);
                } else if(status.equals(Constants.ORDER_STATUS_SERVICE_START)){
                    wd_driver_messll.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(timetunnable);
                    wd_canceldriving.setVisibility(View.GONE);
                    wd_toptitle.setText("行驶中");
                    querydrivermess();
                    if(driver_idwilddog == null){
                        driver_idwilddog = WilddogController.addOrdervaluelistener(order_id, "driver_id", driveridlistener);
                    }
                    // Starts the location loop that redraws the fare marker every 10 seconds while
                    // the trip runs.
                    getbdlocbytime();
                }else if(status.equals(Constants.ORDER_STATUS_SERVICE_DONE) || status.equals(Constants.ORDER_STATUS_COMPLETED)){
                    wd_driver_messll.setVisibility(View.GONE);
                    // A one-time read of driver_id, needed by the payment screen; the location
                    // loop is stopped before this screen finishes.
                    WilddogController.queryOrdervaluelistener(order_id, "driver_id", new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (snapshot!=null&&snapshot.getValue()!=null) {
                                driver_id = snapshot.getValue().toString();
                                handler.removeCallbacks(bdlocrun);
                                ActivityJumpControl.getInstance(activity).gotoOnlinePayDJActivity(order_id,driver_id);
                                finishact();
                            }
                        }

                        @Override
                        public void onCancelled(WilddogError error) {

                        }
                    });
                }else if(status.equals(Constants.ORDER_STATUS_REJECTED_BY_ALL)){
                    // Every candidate driver has refused, so the countdown stops and the user may
                    // dial the service line or just close.
                    wd_driver_messll.setVisibility(View.GONE);
                    mHandler.removeCallbacks(timetunnable);
                    Futile.dialogdefault(context, "温馨提示", "暂无空闲司机接单,请稍后再试。\n 如需服务请拨打"+Constants.DJ_kefuphone, "拨打", "取消", new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // ACTION_DIAL opens the dialer with the number filled in and leaves
                            // placing the call to the user.
                            Intent intent=new Intent(Intent.ACTION_DIAL);
                            Uri data=Uri.parse("tel:"+Constants.DJ_kefuphone);
                            intent.setData(data);
                            startActivity(intent);
                            finishact();
                        }
                    }, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finishact();
                        }
                    });
                }
            }
        }
        @Override
        public void onCancelled(WilddogError error) {

        }
    };
    /**
     * Each run calls getbdlocbytime, which posts this runnable again after 10 seconds, forming the
     * location loop.
     */
    Runnable bdlocrun = new Runnable() {

        @Override
        public void run() {
            getbdlocbytime();
        }
    };

    /**
     * Separate from mHandler and never set to null, so removeCallbacks on it stays valid after
     * closelistener.
     */
    private Handler handler = new Handler();
    /**
     * Each new driver_id starts a query on that driver's busy location, in place of the
     * previous driver's.
     */
    private ValueEventListener driveridlistener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            if (snapshot!=null && snapshot.getValue()!=null) {
                driver_id = snapshot.getValue(String.class);
                // Detaching from the previous driver first means only one busy-location listener
                // is ever active.
                if(busydriverwilddog != null){
                    busydriverwilddog.removeEventListener(busydriverloclistener);
                }
                busydriverwilddog = WilddogController.queryDriverBusyloc(driver_id,busydriverloclistener);
            }
        }
        @Override
        public void onCancelled(WilddogError arg0) {}
    };

    /** 返回当前忙单的司机位置**/
    private ValueEventListener busydriverloclistener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            if (snapshot!=null&&snapshot.getValue()!=null) {
                // The value is turned into JSON text and read as an array with latitude at index 0
                // and longitude at index 1; any other shape raises JSONException, which is only
                // logged.
                String locstr = JSON.toJSONString(snapshot.getValue());
                try {
                    JSONArray locobj = new JSONArray(locstr);
                    driver_latitude = locobj.getDouble(0);
                    driver_longitude = locobj.getDouble(1);
                    LogUtil.showDLog(Tag, "cardriver_latitude>>"+driver_latitude);
                    LogUtil.showDLog(Tag, "cardriver_longitude>>"+driver_longitude);
                    // A zero coordinate is taken as no fix; otherwise the distance to the customer
                    // is stored as text and the driver marker is drawn.
                    if((driver_latitude!=0)&&(driver_longitude!=0)){
                        // createDriverWindow shows only the first four characters of this text, so
                        // a distance of 1234.5678 appears as 1234.
                        between_distance = BdUtils.distance(latitude,
                                longitude, driver_latitude, driver_longitude)+"";
                        initOverlay(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onCancelled(WilddogError arg0) {}
    };

    /** 被拒单的司机查询监听**/
    private ValueEventListener reject_driver_idListener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // This log line runs before the null check on the snapshot below it.
            LogUtil.showELog(Tag, "reject_driver_id" + snapshot.getValue());
            if (snapshot != null && snapshot.getValue() != null) {
                reject_driver_id = snapshot.getValue(String.class);
                LogUtil.showELog(Tag, "reject_driver_id" + reject_driver_id);
                // Resetting recLen gives the next candidate a fresh 35 seconds if the countdown is
                // still ticking; it does not post the runnable again.
                recLen = 35;
            }
        };

        @Override
        public void onCancelled(WilddogError arg0) {
        }
    };

    /** 实时费用查询监听**/
    private String driver_charge="",waiting_time="0",between_distance ="00000";
    private ValueEventListener driverchargelistener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            if (snapshot!=null&&snapshot.getValue()!=null) {
                driver_charge = snapshot.getValue(String.class);
                // A charge of "0" draws no fare marker; any other value replaces the current
                // overlay with one showing the charge.
                if(!driver_charge.equals("0")){
                    initOverlay(1);
                }
            }
        }
        @Override
        public void onCancelled(WilddogError arg0) {}
    };

    /** 等待时间查询监听**/
    private ValueEventListener waitingtimelistener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            if (snapshot!=null&&snapshot.getValue()!=null) {
                waiting_time = snapshot.getValue(String.class);
                // A waiting time of "0" draws nothing; any other value replaces the current
                // overlay with the waiting-time marker.
                if(!waiting_time.equals("0")){
                    initOverlay(2);
                }
            }
        }

        @Override
        public void onCancelled(WilddogError arg0) {}
    };

    /**
     * Set in onResume and cleared in onDestroy; onGeoQueryReady re-orders only while it is true.
     */
    private boolean atwaitingact = false;
    /**
     * Driver id to location for the drivers found by the current search; onGeoQueryReady replaces
     * it with the sorted map.
     */
    private Map<String, GeoLocation> driversmap = new HashMap<>();
    private GeoQueryEventListener onlinedriverListener = new GeoQueryEventListener() {

        @Override
        public void onKeyEntered(String key, GeoLocation location) {
            LogUtil.showDLog(Tag, "所有online表查询到司机>>"+key);
            // Key "0" is never stored as a candidate driver.
            if (!(key.equals("0"))) {
                driversmap.put(key, location);
            }
        }

        @Override
        public void onKeyExited(String key) {
            LogUtil.showDLog(Tag, "司机>>"+key+"退出了>>");
            if (!(key.equals("0"))) {
                driversmap.remove(key);
            }
        }

        @Override
        public void onKeyMoved(String key, GeoLocation location) {}

        @Override
        public void onGeoQueryReady() {
            LogUtil.showDLog(Tag, "查询完毕");
            // The search is one-shot: once the first results are ready the listener is removed, so
            // drivers who enter or leave later are ignored.
            if(geoQueryonline != null){
                geoQueryonline.removeGeoQueryEventListener(onlinedriverListener);// 查询完毕 就移除回调
                geoQueryonline = null;
            }

            // The iteration order of the map returned here decides which driver getDriverList
            // tries first.
            driversmap = BdUtils.sortByValue(driversmap, latitude, longitude);
            String newdriverid = getDriverList();
            LogUtil.showDLog(Tag, "newdriverid>>>"+newdriverid);
            // No usable driver was found; both dialog buttons cancel the order on the server
            // before the screen closes.
            if(newdriverid.equals("")){
                Futile.dialogdefault(context, "温馨提示", "暂无空闲司机接单,请稍后再试。\n 如需服务请拨打"+Constants.DJ_kefuphone, "拨打", "取消", new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent=new Intent(Intent.ACTION_DIAL);
                        Uri data=Uri.parse("tel:"+Constants.DJ_kefuphone);
                        intent.setData(data);
                        startActivity(intent);
                        getCancel_order();
                        finishact();
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getCancel_order();
                        finishact();
                    }
                });
                showMessage("附近没有的空闲司机....");
            }else{
                // No re-order is sent once the activity has been destroyed.
                if(atwaitingact){
                    getCheck_order_status(newdriverid);
                }
            }
        }

        @Override
        public void onGeoQueryError(WilddogError arg0) {
            LogUtil.showELog(Tag, arg0.getMessage());
        }
    };

    /**
     * Seconds left before the next driver search.
     */
    private int recLen = 35;
    private Handler mHandler = new Handler();
    /**
     * Ticks once a second; at zero it starts a search and stops posting itself, so it runs again
     * only after something posts it anew.
     */
    private Runnable timetunnable = new Runnable() {
        @Override
        public void run() {
            // Starting at 35, the runnable posts itself 35 more times, one second apart, and on
            // the next run getDrivers starts the search.
            if (recLen == 0) {
                getDrivers();
            } else {
                recLen--;
                mHandler.postDelayed(timetunnable, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the jump controller.
        ActivityJumpControl.getInstance(activity).pushActivity(activity);
        setContentView(R.layout.waitingdriver_activity);

        user_id = Futile.getValue(context, "customer_id");
        // Every order listener and server request is keyed by this order id.
        order_id = getIntent().getStringExtra("order_id");
        // Scale animation played on the searching ring while the order waits.
        scale = AnimationUtils.loadAnimation(this, R.anim.scale);

        findview();
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.wd_back:
                finishact();
                break;
            case R.id.wd_canceldriving:
                // Confirming only sends the request; the screen closes when the server answers
                // with result "1".
                Futile.dialogdefault(context, "温馨提示", "确认取消代驾吗？", "确定", "取消",
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                getCancel_order();
                            }
                        }, null);
                break;
            case R.id.wd_call_phone:
                // Without a driver phone the button only reports that the order is still waiting.
                if(phone.equals("") || phone.equals("null")){
                    showMessage("正在等待司机接单，请耐心等待！");
                }else{
                    Futile.dialogdefault(context, "司机电话", ""+phone, "确定", "取消", new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent=new Intent(Intent.ACTION_DIAL);
                            Uri data=Uri.parse("tel:"+phone);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    }, null);
                }
                break;
        }
    }

    /**
     * Listeners are detached before finishing so that no callback touches this activity
     * afterwards.
     */
    private void finishact(){
        closelistener();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        atwaitingact = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // closelistener may already have run through finishact; by then the Wilddog references are
        // null, so none of its removals repeat.
        atwaitingact = false;
        closelistener();
        // The location layer is turned off before the map view itself is destroyed.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
    }

    private UiSettings mUiSettings;
    /** 获取控件id **/
    private void findview(){
        findViewById(R.id.wd_back).setOnClickListener(this);
        wd_canceldriving = (TextView) findViewById(R.id.wd_canceldriving);
        wd_canceldriving.setOnClickListener(this);
        wd_driver_messll = (LinearLayout) findViewById(R.id.wd_driver_messll);
        findViewById(R.id.wd_call_phone).setOnClickListener(this);
        wd_head = (RoundedImageView) findViewById(R.id.wd_head);
        wd_driver_start = (ImageView) findViewById(R.id.wd_driver_start);
        wd_toptitle = (TextView) findViewById(R.id.wd_toptitle);
        wd_driver_name = (TextView) findViewById(R.id.wd_driver_name);
        wd_jl = (TextView) findViewById(R.id.wd_jl);
        wd_animation_range = (ImageView) findViewById(R.id.wd_animation_range);
        /** 百度地图 **/
        mapView = (MapView) findViewById(R.id.mapView);
        // Scale and zoom controls are hidden.
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // The location layer must be on for setMyLocationData to show the customer's position.
        baiduMap.setMyLocationEnabled(true);
        mUiSettings = baiduMap.getUiSettings();
        mUiSettings.setOverlookingGesturesEnabled(false);//禁止手势下俯仰地图
        mUiSettings.setRotateGesturesEnabled(false); //禁用旋转手势下旋转地图
        // Fetches the starting location; the order listeners are attached from there.
        getbdloc();
    }

    /**
     * Retries every 300 ms until the application has a location, and attaches the order listeners
     * only then, so latitude and longitude are set before any status can start a driver search.
     */
    private void getbdloc(){
        location = ((MyApplication)activity.getApplication()).getApplocation();
        if(location!=null){
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            statuswilddog = WilddogController.addOrdervaluelistener(order_id, "status", statusListener);
            rejectwilddog = WilddogController.addOrdervaluelistener(order_id, "reject_driver_id", reject_driver_idListener);
            driverchargewilddog = WilddogController.addOrdervaluelistener(order_id, "driver_charge", driverchargelistener);
            waitingtimewilddog = WilddogController.addOrdervaluelistener(order_id, "waiting_time", waitingtimelistener);

            // The location point uses a fixed direction of 100 together with the customer's
            // coordinates.
            MyLocationData locData = new MyLocationData.Builder().direction(100)
                    .latitude(latitude).longitude(longitude).build();
            baiduMap.setMyLocationData(locData); //设置定位数据
            //设置地图中心点以及地图级别
            LatLng ll = new LatLng(latitude, longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            // Centres on the customer at zoom level 15.
            builder.target(ll).zoom(15.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }else{
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getbdloc();
                }
            }, 300);
        }
    }

    /** 开始搜索附近空闲司机 **/
    private void getDrivers(){
        // The previous search and its results are dropped so that drivers from an older search
        // cannot be picked.
        if(geoQueryonline != null){
            geoQueryonline.removeGeoQueryEventListener(onlinedriverListener);
            geoQueryonline = null;
        }
        driversmap.clear();
        // Searches for online drivers within Constants.search_radius around the customer's
        // position.
        geoQueryonline = WilddogController.queryOnlineDrivers(latitude,longitude, Constants.search_radius, onlinedriverListener);
    }

    /** 每次定时查询定位信息 **/
    private void getbdlocbytime(){
        // Refreshes the customer's position and redraws the fare marker, then schedules itself
        // again in 10 seconds.
        location = ((MyApplication)activity.getApplication()).getApplocation();
        if(location!=null){
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            if(!TextUtils.isEmpty(latitude+"")&&!TextUtils.isEmpty(longitude+"")){
                initOverlay(1);
            }
            // The loop posts again only when a location was found; a null location ends it.
            handler.postDelayed(bdlocrun, 10000);
        }
    }

    /** 获取并显示司机信息**/
    private void querydrivermess(){
        // Two chained reads: the order record supplies the driver phone and id, then that driver's
        // record supplies portrait, name, experience and stars for the panel.
        WilddogController.queryOrderlistener(order_id, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot!=null && snapshot.getValue()!=null){
                    String ordstr = JSON.toJSONString(snapshot.getValue());
                    DriverOrderInfo orderinfo = JSON.parseObject(ordstr, DriverOrderInfo.class);
                    phone = orderinfo.getDriver_phone();
                    driver_id = orderinfo.getDriver_id();
                    WilddogController.queryDriver(driver_id, new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            String ordstr = JSON.toJSONString(snapshot.getValue());
                            DriversInfo driversInfo = JSON.parseObject(ordstr, DriversInfo.class);
                            String head = driversInfo.getDriver_portrait_url();
                            String drivername = driversInfo.getName();
                            String experience = driversInfo.getExperience();
                            String stars = driversInfo.getStars();
                            // An empty portrait URL leaves the current head image unchanged.
                            if(!head.equals("")){
                                Picasso.with(context).load(head).into(wd_head);
                            }
                            wd_driver_name.setText(drivername);
                            wd_jl.setText("驾龄"+experience+"年");
                            // Turns the star value into the rating image.
                            ViewUtils.getXingji(wd_driver_start, stars);
                        }

                        @Override
                        public void onCancelled(WilddogError wilddogError) {

                        }
                    });
                }
            }
            @Override
            public void onCancelled(WilddogError arg0) {

            }
        });
    }

    /** 地图标志显示 **/
    public void initOverlay(int type){
        // clear() removes every overlay first, so the map holds at most one marker at a time.
        if(baiduMap!=null){
            baiduMap.clear();
            switch (type) {
                // Type 1 shows the fare at the customer's position, type 2 the waiting time at the
                // customer's position, and type 3 the distance at the driver's position.
                case 1:
                    View view = createDriverWindow(1);
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
                    LatLng ll = new LatLng(latitude, longitude);
                    OverlayOptions options = new MarkerOptions().position(ll)
                            .icon(descriptor).draggable(false);
                    Marker marker = (Marker) baiduMap.addOverlay(options);
                    moveToCenter(ll);
                    break;
                case 2:
                    View view2 = createDriverWindow(2);
                    BitmapDescriptor descriptor2 = BitmapDescriptorFactory.fromView(view2);
                    LatLng ll2 = new LatLng(latitude, longitude);
                    OverlayOptions options2 = new MarkerOptions().position(ll2)
                            .icon(descriptor2).draggable(false);
                    Marker marker2 = (Marker) baiduMap.addOverlay(options2);
                    moveToCenter(ll2);
                    break;
                case 3:
                    View view3 = createDriverWindow(3);
                    BitmapDescriptor descriptor3 = BitmapDescriptorFactory.fromView(view3);
                    LatLng ll3 = new LatLng(driver_latitude, driver_longitude);
                    OverlayOptions options3 = new MarkerOptions().position(ll3)
                            .icon(descriptor3).draggable(false);
                    Marker marker3 = (Marker) baiduMap.addOverlay(options3);
                    moveToCenter(ll3);
                    break;
            }
        }
    }

    /**
     * Recentres on the marker without animation.
     */
    private void moveToCenter(LatLng latLng) {
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    /** 创建标志需要显示的窗体 **/
    public View createDriverWindow(int type){
        // Inflates one of three layouts with no parent; the caller renders the view into a marker
        // bitmap.
        View viewCache = null;
        switch (type) {
            case 1:
                viewCache = activity.getLayoutInflater().inflate(R.layout.map_overlay2, null);
                TextView tv_driving_kilometer = (TextView)viewCache.findViewById(R.id.o5_driving_kilometer);
                TextView tv_amount = (TextView)viewCache.findViewById(R.id.o5_driving_amount);
                // The kilometre label is always set to "0"; only the amount shows live data.
                tv_driving_kilometer.setText("0");
                tv_amount.setText(driver_charge);
                break;
            case 2:
                viewCache = activity.getLayoutInflater().inflate(R.layout.map_overlay3, null);
                TextView tv_waiting_time = (TextView)viewCache.findViewById(R.id.o3_waiting_time);
                // Integer division by 60, so a waiting_time of "150" is shown as 2.
                int wtime = Integer.parseInt(waiting_time)/60;
                tv_waiting_time.setText(wtime+"");
                break;
            case 3 :
                viewCache = activity.getLayoutInflater().inflate(R.layout.map_overlay4, null);
                TextView tv_between_distance = (TextView)viewCache.findViewById(R.id.o4_between_distance);
                tv_between_distance.setText(String.valueOf(between_distance).substring(0, 4));
                break;
        }
        return viewCache;
    }

    /** 获取备选司机ID **/
    private String getDriverList(){
        // Takes ids in the map's iteration order.
        String driverKey="";
        for (Iterator<String> iterator = driversmap.keySet().iterator(); iterator.hasNext();) {
            driverKey = iterator.next();
            // reject_driver_id is a comma-separated list of ids, so a key is skipped only when it
            // is one of them. The first key that is not is returned, and an empty result means
            // every nearby driver was excluded.
            if(!(","+reject_driver_id+",").contains(","+driverKey+",")){
                return driverKey;
            }
        }
        return "";
    }

    /**
     * Callbacks are removed before their handler and runnable are set to null; afterwards every
     * listener field is null, and getCheck_order_status uses the null mHandler to tell that the
     * screen has closed.
     */
    private void closelistener(){
        if(mHandler!=null){
            mHandler.removeCallbacks(timetunnable);
        }
        handler.removeCallbacks(bdlocrun);
        if (geoQueryonline != null) {
            geoQueryonline.removeGeoQueryEventListener(onlinedriverListener);
        }
        if(statuswilddog != null){
            statuswilddog.removeEventListener(statusListener);
        }
        if (rejectwilddog != null) {
            rejectwilddog.removeEventListener(reject_driver_idListener);
        }
        if(driver_idwilddog != null){
            driver_idwilddog.removeEventListener(driveridlistener);
        }
        if(busydriverwilddog != null){
            busydriverwilddog.removeEventListener(busydriverloclistener);
        }
        if(driverchargewilddog!=null){
            driverchargewilddog.removeEventListener(driverchargelistener);
        }
        if(waitingtimewilddog!=null){
            waitingtimewilddog.removeEventListener(waitingtimelistener);
        }
        driverchargewilddog            = null;
        driverchargelistener          = null;

        waitingtimewilddog            = null;
        waitingtimelistener          = null;

        busydriverwilddog           = null;
        busydriverloclistener       = null;

        driver_idwilddog            = null;
        driveridlistener          = null;

        rejectwilddog               = null;
        reject_driver_idListener    = null;

        statuswilddog               = null;
        statusListener              = null;

        geoQueryonline              = null;
        onlinedriverListener        = null;

        mHandler              = null;
        timetunnable          = null;
    }

    /**
     * 当前司机拒单后，向新的司机重新下单
     */
    private void getCheck_order_status(String driver_id){
        // Asks the server to give the order to driver_id; nothing is sent when the network is
        // unavailable.
        if(!NetworkUtil.isNetAvailable(context)){
            showMessage(getResources().getString(R.string.httperr));
        }else{
            showMessage("当前司机已拒单,正在重新查找司机并下单");
            Map<String, String> params = new HashMap<String,String>();
            params.put("c_id", user_id);
            params.put("order_id", order_id);
            params.put("driver_id", driver_id);
            params.put("appname", "示例应用");
            params.put("company", Constants.company);
            http = new HttpConnection();
            http.doPost(URLManager.getCheck_order_status(), params, new HttpResult() {

                @Override
                public void Success(String jsonresult) {
                    // The screen may have closed while the request was pending: closelistener has
                    // then nulled mHandler, and no countdown is restarted.
                    if(mHandler==null){
                        return;
                    }
                    JSONObject obj;
                    try {
                        obj = new JSONObject(jsonresult);
                        LogUtil.showELog(Tag, "司机拒单后重新下单>>"+obj.toString());
                        // "pass" restarts the 35-second countdown to wait for the new driver's
                        // answer; any other result stops the countdown.
                        if(obj.getString("result").equals("pass")){
                            recLen = 35;
                            mHandler.post(timetunnable);
                        }else{
                            mHandler.removeCallbacks(timetunnable);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(getResources().getString(R.string.jsonerr)+"请联系客服");
                    }
                }

                @Override
                public void Error(String message) {
                    showMessage(getResources().getString(R.string.servererr));
                }
            });
        }
    }

    /**
     * 取消订单
     */
    private void getCancel_order(){
        // Cancels the order on the server; nothing is sent when the network is unavailable.
        if(!NetworkUtil.isNetAvailable(context)){
            showMessage(getResources().getString(R.string.httperr));
        }else{
            showloading();
            Map<String, String> params = new HashMap<String,String>();
            params.put("c_id", user_id);
            params.put("order_id", order_id);
            params.put("appname", "示例应用");
            params.put("company", Constants.company);
            http = new HttpConnection();
            http.doPost(URLManager.getCancel_order(), params, new HttpResult() {

                @Override
                public void Success(String jsonresult) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(jsonresult);
                        LogUtil.showELog(Tag, "取消订单>>"+obj.toString());
                        // Only result "1" counts as cancelled and closes the screen; any other
                        // value keeps it open with a message.
                        if(obj.getString("result").equals("1")){
                            finishact();
                        }else{
                            showMessage("取消订单失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(getResources().getString(R.string.jsonerr)+"请联系客服");
                    }
                    // The loading indicator is dismissed on every path, including after a JSON
                    // error and after finishact.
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
}
