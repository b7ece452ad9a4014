/*
 * Shows one customer order on a map while it is dispatched to drivers, accepted, served and
 * finished, with each step driven by changes to the order record in Wilddog. getbdloc waits for
 * the app's stored location and then subscribes orderListener to the order. Each status the
 * listener reads reconfigures the screen. While waiting, a 35-second countdown runs; when it
 * expires, online drivers near the customer are queried and the order is dispatched to the first
 * one not in reject_driver_id. After acceptance, the screen loads the driver's details, follows
 * the driver's position and draws a marker overlay. When the trip is done, it jumps to payment.
 * The listeners, overlay builders and route search share the status, coordinate and charge fields.
 * closelistener detaches every subscription and callback before the screen goes.
 */
package com.client.qilin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.entity.CarDriverOrderInfo;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitingSpecialActivity extends BaseActivity implements View.OnClickListener {

    private String Tag = "WaitingSpecialActivity";

    /**
     * Read from the stored "customer_id" value in onCreate and sent as c_id in both server
     * requests.
     */
    private String user_id = "";
    /**
     * Comes from the launching intent's "order_id" extra; both the Wilddog subscription and the
     * server requests are keyed by it.
     */
    private String order_id = "";
    /**
     * Overwritten by every order update, and used to look up the driver's details and position.
     */
    private String cardriver_id = "";

    /**
     * Pulse animation loaded in onCreate and played on ws_animation_range only while the order is
     * waiting for a driver.
     */
    private Animation scale = null;
    /**
     * Holds the marker view that initOverlay built most recently, or null when the overlay type
     * was not 2, 3 or 4.
     */
    private View view;
    /**
     * Stays "" until queryCardrivermess fills it; onClick treats both "" and "null" as meaning no
     * driver has been assigned yet.
     */
    private String phone = "";//司机电话
    private BDLocation location = null;
    /**
     * The customer's position, refreshed by getbdloc and getbdlocbytime; 0 means no fix yet, and
     * getRouteDistance skips its search on any zero coordinate.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Driver position taken from the busy-driver subscription; it stays 0 until the first update
     * arrives.
     */
    private double cardriver_latitude = 0;
    private double cardriver_longitude = 0;
    private BaiduMap baiduMap;
    private UiSettings mUiSettings;
    /**
     * Non-null only between getDrivers starting a nearby-driver query and onGeoQueryReady
     * detaching it.
     */
    private GeoQuery geoQueryonline = null;
    private Wilddog orderwilddog = null;
    /**
     * Replaced every time a status needs driver tracking; the old listener is removed first, so
     * busydriverloclistener is fed by at most one subscription.
     */
    private Wilddog busydriverwilddog = null;

    private MapView mapView;
    /**
     * These strings are copied verbatim from the order record and parsed into numbers only when
     * createDriverWindow builds an overlay.
     */
    private String distance = "0";//已行驶路程
    private String driving_charge = "0";//实时价格
    private String waiting_time = "0";//等待时间
    private String waiting_charge = "";//等待费用
    /**
     * Written by the walking-route result in kilometres with one decimal; overlay type 4 reads it.
     */
    private String between_distance = "0";//两地距离
    private String yujitime = "1";//预计时间（分钟）

    private TextView ws_canceldriving, ws_toptitle, ws_driver_name, ws_driver_car;
    private LinearLayout ws_driver_messll;
    private ImageView ws_animation_range;
    private RoundedImageView ws_head;

    /**
     * Keeps the last rejecting driver id seen in the order record; getDriverList matches it as a
     * comma-separated list.
     */
    private String reject_driver_id = "";//拒单司机
    /**
     * The latest order status; busydriverloclistener reads it too, to decide what a driver move
     * should redraw.
     */
    private String status = "";
    private RoutePlanSearch routePlanSearch;
    /**
     * Runs on every change of the order record, updates the shared fields, then reconfigures the
     * screen for the status the record now holds.
     */
    private ValueEventListener orderListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot != null) {
                if (dataSnapshot.getValue() != null) {
                    // The snapshot value is a generic object, so it is serialized to JSON and
                    // parsed back to bind it onto CarDriverOrderInfo.
                    String ordstr = JSON.toJSONString(dataSnapshot.getValue());
                    LogUtil.showELog(Tag, "orderListener订单信息>>>>" + ordstr);
                    CarDriverOrderInfo orderinfo = JSON.parseObject(ordstr, CarDriverOrderInfo.class);
                    status = orderinfo.getStatus();
                    distance = orderinfo.getDistance();
                    cardriver_id = orderinfo.getCardriver_id();
                    waiting_time = orderinfo.getWaiting_time();
                    waiting_charge = orderinfo.getWaiting_charge();
                    driving_charge = orderinfo.getDriving_charge();
                    String rejectdriverid = orderinfo.getReject_cardriver_id();
                    LogUtil.showDLog(Tag, "status>>" + status);
                    LogUtil.showDLog(Tag, "distance>>" + distance);
                    LogUtil.showDLog(Tag, "cardriver_id>>" + cardriver_id);
                    LogUtil.showDLog(Tag, "waiting_time>>" + waiting_time);
                    LogUtil.showDLog(Tag, "waiting_charge>>" + waiting_charge);
                    LogUtil.showDLog(Tag, "driving_charge>>" + driving_charge);
                    LogUtil.showELog(Tag, "reject_driver_id" + rejectdriverid);

                    // A new non-empty rejecting id restarts the countdown at 35. For example, with
                    // reject_driver_id "" and the record holding "17", the field becomes "17" and
                    // recLen 35; a later update that still carries "17" changes neither.
                    if (!rejectdriverid.equals(reject_driver_id) && !rejectdriverid.equals("null") && !rejectdriverid.equals("")) {
                        reject_driver_id = rejectdriverid;
                        recLen = 35;
                    }
                    // Waiting for a driver: the driver panel is hidden, the pulse plays, and the
                    // dispatch countdown restarts from 35 seconds.
                    if (status.equals(Constants.ORDER_STATUS_WAITING)) {
                        ws_driver_messll.setVisibility(View.GONE);
                        ws_animation_range.setVisibility(View.VISIBLE);
                        ws_animation_range.startAnimation(scale);//开始动画
                        recLen = 35;
                        // Any change of the order record lands here while it is dispatching, so
                        // the running countdown is replaced, not joined by a second one.
                        mHandler.removeCallbacks(timetunnable);
                        mHandler.post(timetunnable);
                    } else if (status.equals(Constants.ORDER_STATUS_DRIVER_CONFIRMED)) {
                        mHandler.removeCallbacks(timetunnable);
                        ws_animation_range.clearAnimation();
                        ws_animation_range.setVisibility(View.GONE);
                        ws_toptitle.setText("等待司机");
                        if (busydriverwilddog != null) {
                            busydriverwilddog.removeEventListener(busydriverloclistener);
                            busydriverwilddog = null;
                        }
                        queryCardrivermess();
                        busydriverwilddog = WilddogController.queryzcBusyloc(cardriver_id, busydriverloclistener);
                    } else if (status.equals(Constants.ORDER_STATUS_DRIVER_CANCEL)) {
                        ws_driver_messll.setVisibility(View.GONE);
                        Futile.dialogdefault(context, "温馨提示", "对不起，您的订单已经被司机取消", "确定", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finishact();
                            }
                        }, null);
                    } else if (status.equals(Constants.ORDER_STATUS_ON_SITE_WAITING)) {
                        mHandler.removeCallbacks(timetunnable);
                        ws_toptitle.setText("司机到达");
                        getbdlocbytime();
                        queryCardrivermess();
                        initOverlay(3);
                        if (busydriverwilddog != null) {
                            busydriverwilddog.removeEventListener(busydriverloclistener);
                            busydriverwilddog = null;
                        }
                        busydriverwilddog = WilddogController.queryzcBusyloc(cardriver_id, busydriverloclistener);
                    } else if (status.equals(Constants.ORDER_STATUS_SERVICE_START)) {
                        mHandler.removeCallbacks(timetunnable);
                        ws_canceldriving.setVisibility(View.GONE);
                        ws_toptitle.setText("行驶中");
                        queryCardrivermess();
                        initOverlay(2);
                        if (busydriverwilddog != null) {
                            busydriverwilddog.removeEventListener(busydriverloclistener);
                            busydriverwilddog = null;
                        }
                        busydriverwilddog = WilddogController.queryzcBusyloc(cardriver_id, busydriverloclistener);
                    } else if (status.equals(Constants.ORDER_STATUS_SERVICE_DONE) || status.equals(Constants.ORDER_STATUS_COMPLETED)) {
                        ws_driver_messll.setVisibility(View.GONE);
                        handler.removeCallbacks(bdlocrun);
                        ActivityJumpControl.getInstance(activity).gotoOnlinePayZCActivity(order_id, "");
                        finishact();
                    } else if (status.equals(Constants.ORDER_STATUS_REJECTED_BY_ALL)) {
                        ws_driver_messll.setVisibility(View.GONE);
                        mHandler.removeCallbacks(timetunnable);
                        if (atwaitingact) {
                            showdialog("温馨提示", "暂无空闲司机接单,请稍后再试。\n 如需服务请拨打" + Constants.DJ_kefuphone, "拨打", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + Constants.DJ_kefuphone);
                                    intent.setData(data);
                                    startActivity(intent);
                                    getCancel_order();
                                    finishact();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getCancel_order();
                                    finishact();
                                }
                            });
                        }
                    }
                }
            }
        }

        @Override
        public void onCancelled(WilddogError wilddogError) {

        }
    };
    /**
     * Re-reads the customer location through getbdlocbytime, which schedules this runnable again
     * 10 seconds later.
     */
    Runnable bdlocrun = new Runnable() {
        @Override
        public void run() {
            getbdlocbytime();
        }
    };
    /**
     * Carries only bdlocrun; the dispatch countdown runs on mHandler instead, so each can be
     * stopped without affecting the other.
     */
    private Handler handler = new Handler();

    /**
     * Receives the driver's position as a two-element array, latitude first and longitude second.
     */
    private ValueEventListener busydriverloclistener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            LogUtil.showDLog(Tag, "busy表中司机位置改变>>");
            if (dataSnapshot != null) {
                if (dataSnapshot.getValue() != null) {
                    String locstr = JSON.toJSONString(dataSnapshot.getValue());
                    try {
                        JSONArray locobj = new JSONArray(locstr);
                        cardriver_latitude = locobj.getDouble(0);
                        cardriver_longitude = locobj.getDouble(1);
                        LogUtil.showDLog(Tag, "cardriver_latitude>>" + cardriver_latitude);
                        LogUtil.showDLog(Tag, "cardriver_longitude>>" + cardriver_longitude);
                        // A zero coordinate means no real position yet, so nothing is redrawn.
                        if (cardriver_latitude != 0 && cardriver_longitude != 0) {
                            // While the driver heads to the pickup, a walking route from the
                            // driver to the customer is requested; its result draws overlay type
                            // 4.
                            if (status.equals(Constants.ORDER_STATUS_DRIVER_CONFIRMED)) {//去上车点
                                getRouteDistance(cardriver_latitude, cardriver_longitude, latitude, longitude);
                            } else if (status.equals(Constants.ORDER_STATUS_SERVICE_START)) {//行程中
                                initOverlay(2);
                            }
                        }
                    } catch (JSONException e) {
                        // A value that is not such an array is only logged.
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onCancelled(WilddogError wilddogError) {

        }
    };

    /**
     * Set true by the first onResume and back to false only in onDestroy; it gates automatic
     * dispatch and the rejected-by-all dialog.
     */
    private boolean atwaitingact = false;

    /**
     * Creates the route search before findview, because findview starts location polling and,
     * through it, the order subscription whose updates can lead to a route search.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with ActivityJumpControl's activity stack.
        ActivityJumpControl.getInstance(activity).pushActivity(activity);
        setContentView(R.layout.waitingspecial_activity);
        user_id = Futile.getValue(context, "customer_id");
        order_id = getIntent().getStringExtra("order_id");
        scale = AnimationUtils.loadAnimation(this, R.anim.scale);
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);
        findview();
    }

    /**
     * Handles the back button, order cancellation after confirmation, and dialing the driver once
     * a phone number is known.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.ws_back:
                finishact();
                break;
            //取消订单
            case R.id.ws_canceldriving:
                Futile.dialogdefault(context, "温馨提示", "确认取消本次行程吗？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getCancel_order();
                    }
                }, null);
                break;
            //拨打电话
            case R.id.ws_call_phone:
                // No driver details have loaded yet, so there is no number to dial and only a
                // notice is shown.
                if (phone.equals("") || phone.equals("null")) {
                    showMessage("正在等待司机接单，请耐心等待！");
                } else {
                    Futile.dialogdefault(context, "司机电话", "" + phone, "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + phone);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    }, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Detaches every listener and callback before finishing, so no order, location or countdown
     * callback reaches the screen once it is closing.
     */
    private void finishact() {
        closelistener();
        finish();
    }

    /**
     * The map view must follow the activity lifecycle; this also marks the screen as shown, which
     * allows dispatch and the rejected-by-all dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mapView.onResume();
        atwaitingact = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mapView.onPause();
    }

    /**
     * closelistener may already have run through finishact; a second call is harmless, because its
     * null checks skip whatever the first call cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        atwaitingact = false;
        closelistener();
        // After this no walking-route results are delivered.
        routePlanSearch.destroy();
        baiduMap.setMyLocationEnabled(false);
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        mapView.onDestroy();
        mapView = null;
    }

    /**
     * @Title: findview
     * @Description: 绑定各个控件，并添加监听
     */
    private void findview() {
        // Binds the views and click handlers, and configures the map before getbdloc, which needs
        // baiduMap.
        findViewById(R.id.ws_back).setOnClickListener(this);
        ws_canceldriving = (TextView) findViewById(R.id.ws_canceldriving);
        ws_canceldriving.setOnClickListener(this);
        ws_driver_messll = (LinearLayout) findViewById(R.id.ws_driver_messll);
        findViewById(R.id.ws_call_phone).setOnClickListener(this);

        ws_head = (RoundedImageView) findViewById(R.id.ws_head);
        ws_toptitle = (TextView) findViewById(R.id.ws_toptitle);
        ws_driver_name = (TextView) findViewById(R.id.ws_driver_name);
        ws_driver_car = (TextView) findViewById(R.id.ws_driver_car);
        ws_animation_range = (ImageView) findViewById(R.id.ws_animation_range);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        mUiSettings = baiduMap.getUiSettings();
        // Overlooking and rotation gestures are turned off, leaving the map flat and north-up.
        mUiSettings.setOverlookingGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        // Starts the location wait that eventually subscribes to the order.
        getbdloc();
    }

    /**
     * @Description: 获取百度地图信息
     */
    private void getbdloc() {
        // Polls the application's stored location every 300 ms until one exists. For example, a
        // fix that appears after 1 second is picked up on roughly the fourth try. Only then does
        // it subscribe to the order, because dispatch and route searches need the customer's
        // coordinates.
        location = ((MyApplication) activity.getApplication()).getApplocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            //开始监听订单
            orderwilddog = WilddogController.addzcOrderlistener(order_id, orderListener);
            MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(latitude).longitude(longitude).build();
            baiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(latitude, longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            // Centres the map on the customer with an animation at zoom level 15.
            builder.target(ll).zoom(15.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        } else {
            // No location yet: a retry is scheduled on BaseActivity's handler.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getbdloc();
                }
            }, 300);
        }
    }

    /**
     * @Description: 定时获取百度定位信息
     */
    private void getbdlocbytime() {
        // Refreshes the customer coordinates, keeping at most one pending bdlocrun by removing it
        // before reposting. If no location is available, nothing is rescheduled and the loop
        // stops.
        location = ((MyApplication) activity.getApplication()).getApplocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            handler.removeCallbacks(bdlocrun);
            handler.postDelayed(bdlocrun, 10000);
        }
    }

    /**
     * @Description 查询司机信息
     */
    private void queryCardrivermess() {
        // Reads the driver record once. It shows the driver panel and name, stores the phone
        // number for dialing, loads the portrait only when its URL is non-empty, and clears the
        // car text.
        WilddogController.queryCar(cardriver_id, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String knstr = JSON.toJSONString(dataSnapshot.getValue());
                LogUtil.showELog(Tag, "司机knstr>>" + knstr);
                ws_driver_messll.setVisibility(View.VISIBLE);
                DriversInfo driversInfo = JSON.parseObject(knstr, DriversInfo.class);
                phone = driversInfo.getMobile();
                String head = driversInfo.getDriver_portrait_url();
                String drivername = driversInfo.getName();

                if (!head.equals("")) {
                    Picasso.with(context).load(head).into(ws_head);
                }
                ws_driver_name.setText(drivername);
                ws_driver_car.setText("");
            }

            @Override
            public void onCancelled(WilddogError wilddogError) {
            }
        });
    }

    /**
     * Filled by onKeyEntered, reordered by BdUtils.sortByValue around the customer's position in
     * onGeoQueryReady, and emptied by getDrivers before each new query.
     */
    private Map<String, GeoLocation> driversmap = new HashMap<String, GeoLocation>();//司机集合
    /**
     * @Description: online表司机监听
     */
    private GeoQueryEventListener onlinedriverListener = new GeoQueryEventListener() {
        // Records each online driver the query reports inside the search radius; the key "0" is
        // never stored, and exits remove a driver again.
        @Override
        public void onKeyEntered(String key, GeoLocation geoLocation) {
            LogUtil.showDLog(Tag, "所有online表查询到司机>>" + key);
            if (!key.equals("0")) {
                driversmap.put(key, geoLocation);
            }
        }

        @Override
        public void onKeyExited(String key) {
            LogUtil.showDLog(Tag, "司机>>" + key + "退出了>>");
            if (!key.equals("0")) {
                driversmap.remove(key);
            }
        }

        @Override
        public void onKeyMoved(String s, GeoLocation geoLocation) {
        }

        // Runs once the query has reported its initial drivers: it orders the map, picks the first
        // driver not yet rejected, then either dispatches to that driver or shows the no-driver
        // dialog.
        @Override
        public void onGeoQueryReady() {
            LogUtil.showDLog(Tag, "查询完毕");
            driversmap = BdUtils.sortByValue(driversmap, latitude, longitude);
            String newdriverid = getDriverList(driversmap);
            LogUtil.showELog(Tag, "newdriverid>>>" + newdriverid);
            // No eligible driver; showdialog keeps repeated queries from stacking several dialogs.
            if (newdriverid.equals("")) {
                showdialog("温馨提示", "暂无空闲司机接单,请稍后再试。\n 如需服务请拨打" + Constants.DJ_kefuphone, "拨打", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + Constants.DJ_kefuphone);
                        intent.setData(data);
                        startActivity(intent);
                        getCancel_order();
                        finishact();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCancel_order();
                        finishact();
                    }
                });
            } else {
                //派单
                if (atwaitingact) {
                    // The dispatch request only goes out once the screen has been resumed.
                    getZCCheck_order_status(newdriverid);
                }
            }
            // The query is detached after one result, so later driver movement does not trigger
            // another dispatch; the next query waits for the countdown to expire again.
            if (geoQueryonline != null) {
                geoQueryonline.removeGeoQueryEventListener(onlinedriverListener);
                geoQueryonline = null;
            }
        }

        @Override
        public void onGeoQueryError(WilddogError wilddogError) {
            LogUtil.showELog(Tag, wilddogError.getMessage());
        }
    };

    /**
     * Returns the first key, in iteration order, that is not one of the ids in reject_driver_id.
     * Returns "" when no key qualifies, including for an empty map. reject_driver_id holds the
     * comma-separated ids of the drivers who rejected the order.
     */
    private String getDriverList(Map<String, GeoLocation> driversmap) {
        Iterator<String> iterator = driversmap.keySet().iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            // The id list and the key are both wrapped in commas so that only whole ids match. For
            // example, with "12,7" the key "1" is not found in ",12,7," and is returned, while "7"
            // is skipped.
            if (!("," + reject_driver_id + ",").contains("," + s + ",")) {
                return s;
            }
        }
        return "";
    }

    /**
     * @Description 获取在线司机
     */
    private void getDrivers() {
        // Drops any previous query and its drivers first, so a stale driver cannot be chosen.
        if (geoQueryonline != null) {
            geoQueryonline.removeGeoQueryEventListener(onlinedriverListener);
            geoQueryonline = null;
        }
        driversmap.clear();
        // Searches for online drivers within Constants.search_radius of the customer; results
        // arrive in onlinedriverListener.
        geoQueryonline = WilddogController.queryOnlineCar(latitude, longitude, Constants.search_radius, onlinedriverListener);
    }

    /**
     * @param type 2 3 4
     * @Description 在地图上显示司机位置
     */
    public void initOverlay(int type) {
        // Clears every overlay first, so at most one driver marker is ever shown. It then places
        // the marker built for the type at the driver's position and recentres on that position.
        if (baiduMap != null) {
            baiduMap.clear();
            switch (type) {
                case 2:
                    view = createDriverWindow(2);
                    break;
                case 3:
                    view = createDriverWindow(3);
                    break;
                case 4:
                    view = createDriverWindow(4);
                    break;
                default:
                    view = null;
                    break;
            }
            // For a type other than 2, 3 or 4 no marker is added, but the map still recentres.
            LatLng ll = new LatLng(cardriver_latitude, cardriver_longitude);
            if (view != null) {
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
                OverlayOptions options = new MarkerOptions().position(ll).icon(descriptor).draggable(false);
                baiduMap.addOverlay(options);
            }
            moveToCenter(ll);
        }
    }

    /**
     * @param latLng
     * @Description 地图中心移动到定位点
     */
    private void moveToCenter(LatLng latLng) {
        // Moves the map without animation, unlike the initial centring in getbdloc.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    /**
     * Builds the marker view for an overlay type from the current order fields: type 2 during the
     * trip, 3 while the driver waits at the pickup, and 4 while the driver approaches. Any other
     * type returns null.
     */
    public View createDriverWindow(int type) {
        View viewCache = null;
        switch (type) {
            case 2:
                viewCache = activity.getLayoutInflater().inflate(R.layout.map_overlay9, null);
                TextView o9_driving_distance = (TextView) viewCache.findViewById(R.id.o9_driving_distance);
                TextView o9_driving_time = (TextView) viewCache.findViewById(R.id.o9_driving_time);
                TextView o9_driving_charge = (TextView) viewCache.findViewById(R.id.o9_driving_charge);
                // Integer division truncates: a waiting_time of 150 shows 2.
                int o9wti = Integer.parseInt(Futile.getbignum(waiting_time, 0)) / 60;
                int o9dc = Integer.parseInt(Futile.getbignum(driving_charge, 0));
                int o9wc = Integer.parseInt(Futile.getbignum(waiting_charge, 0));
                o9_driving_time.setText(o9wti + "");
                o9_driving_distance.setText(distance);
                // The trip overlay shows the sum of driving and waiting charges; "30" and "5"
                // display as 35.
                o9_driving_charge.setText("" + (o9dc + o9wc));
                break;
            case 3:
                viewCache = activity.getLayoutInflater().inflate(R.layout.map_overlay10, null);
                TextView o10_watiing_time = (TextView) viewCache.findViewById(R.id.o10_watiing_time);
                TextView o10_driving_charge = (TextView) viewCache.findViewById(R.id.o10_driving_charge);
                // The waiting overlay shows whole minutes, as in type 2, next to the waiting
                // charge text taken unparsed from the order.
                int wti = Integer.parseInt(Futile.getbignum(waiting_time, 0)) / 60;
                o10_watiing_time.setText(wti + "");
                o10_driving_charge.setText(waiting_charge);
                break;
            case 4:
                viewCache = activity.getLayoutInflater().inflate(R.layout.map_overlay11, null);
                TextView o11_driving_distance = (TextView) viewCache.findViewById(R.id.o11_driving_distance);
                TextView o11_driving_time = (TextView) viewCache.findViewById(R.id.o11_driving_time);
                // The approach time is three times the integer part of the distance, so 2 shows 6.
                // A distance of 0 keeps the fixed text "2".
                int bti = Integer.parseInt(Futile.getbignum(between_distance, 0));
                String time = "2";
                if (bti != 0) {
                    time = (bti * 3) + "";
                }
                // The distance is shown with one decimal.
                o11_driving_distance.setText(Futile.getbignum(between_distance, 1));
                o11_driving_time.setText(time);
                break;
            default:
                break;
        }
        return viewCache;
    }

    /**
     * @Description: 计算两点间的距离
     */
    private void getRouteDistance(double startlat, double startlng, double endlat, double endlng) {
        // Any zero coordinate means a missing position, so no search is made. The result arrives
        // asynchronously in routePlanResultListener.
        if (!(startlat == 0 || startlng == 0 || endlat == 0 || endlng == 0)) {
            // 发起步行路线
            PlanNode startNode = PlanNode.withLocation(new LatLng(startlat, startlng));
            PlanNode endNode = PlanNode.withLocation(new LatLng(endlat, endlng));
            WalkingRoutePlanOption walkingRoutePlanOption = new WalkingRoutePlanOption();
            walkingRoutePlanOption.from(startNode);
            walkingRoutePlanOption.to(endNode);
            routePlanSearch.walkingSearch(walkingRoutePlanOption);
        }
    }

    /**
     * @Description: 路径规划监听
     */
    private OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {
        // Only walking results are handled, since getRouteDistance issues only walking searches.
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            // On failure, a message is shown and the previous marker stays on the map.
            if (walkingRouteResult == null
                    || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                showMessage("抱歉，路线规划失败，无法推算出两地间的距离！");
            }
            if (walkingRouteResult != null && walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<WalkingRouteLine> routeLines = walkingRouteResult
                        .getRouteLines();
                if (routeLines != null) {
                    if (routeLines.size() > 0) {
                        WalkingRouteLine routeLine = walkingRouteResult
                                .getRouteLines().get(0);
                        // The first route's distance in metres becomes kilometres, so 2350 m
                        // becomes 2.35 before being formatted to one decimal.
                        double aDistance = routeLine.getDistance() / 1000.0;
                        between_distance = Futile.getbignum("" + aDistance, 1);
                        // The duration is turned into whole minutes by integer division by 60.
                        yujitime = (routeLine.getDuration() / 60) + "";
                        initOverlay(4);
                    }
                }
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        }
    };

    /**
     * @Description 关闭监听
     */
    private void closelistener() {
        // Removes the countdown, the location refresh and the three Wilddog subscriptions, then
        // nulls those references. The null mHandler is how a pending dispatch response knows the
        // screen has closed.
        if (mHandler != null) {
            mHandler.removeCallbacks(timetunnable);
        }
        handler.removeCallbacks(bdlocrun);
        if (geoQueryonline != null)
            geoQueryonline.removeGeoQueryEventListener(onlinedriverListener);
        if (orderwilddog != null) {
            orderwilddog.removeEventListener(orderListener);
        }
        if (busydriverwilddog != null) {
            busydriverwilddog.removeEventListener(busydriverloclistener);
        }
        orderwilddog = null;
        busydriverloclistener = null;
        geoQueryonline = null;
        orderListener = null;
        busydriverwilddog = null;
        onlinedriverListener = null;
        mHandler = null;
        timetunnable = null;
    }

    /**
     * The dialogisshow flag drops any request made while a dialog from here is open. The flag is
     * reset only when one of the dialog's buttons is pressed, after the caller's listener has run.
     */
    private void showdialog(String title, String message, String ok, String cannel, View.OnClickListener oklistener, View.OnClickListener cannellistener) {
        if (dialogisshow) {
            dialogisshow = false;
            Futile.dialogdefault(context, title, message, ok, cannel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (oklistener != null) {
                        oklistener.onClick(view);
                    }
                    dialogisshow = true;
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cannellistener != null) {
                        cannellistener.onClick(view);
                    }
                    dialogisshow = true;
                }
            });
        }
    }

    private boolean dialogisshow = true;

    /**
     * Seconds left before the next driver search; restarted at 35 by a waiting status, a new
     * rejection or a "pass" dispatch response.
     */
    private int recLen = 35;//派单时倒计时
    /**
     * Runs only the dispatch countdown; closelistener nulls it.
     */
    private Handler mHandler = new Handler();
    /**
     * Counts down once per second. Posted with 35, it decrements on each run and, about 35 seconds
     * later, finds 0 and starts getDrivers without reposting itself. The countdown then stays
     * stopped until something restarts it.
     */
    private Runnable timetunnable = new Runnable() {
        @Override
        public void run() {
            if (recLen == 0) {
                getDrivers();
            } else {
                recLen--;
                mHandler.postDelayed(timetunnable, 1000);
            }
        }
    };

    /**
     * @Description: 取消订单
     */
    private void getCancel_order() {
        // Without a network, only an error message is shown and the order is left as it is.
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            // The loading indicator is dismissed on both success and error responses.
            showloading();
            Map<String, String> params = new HashMap<String, String>();
            params.put("c_id", user_id);
            params.put("car_order_id", order_id);
            params.put("appname", "帝捷代驾");
            params.put("company", Constants.company);
            http = new HttpConnection();
            http.doPost(URLManager.getZCcancel_order(), params, new HttpResult() {
                @Override
                public void Success(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        LogUtil.showELog(Tag, "取消订单>>" + obj.toString());
                        // Only the result "1" counts as cancelled, and then the screen closes; any
                        // other value leaves the screen open with a failure message.
                        if (obj.getString("result").equals("1")) {
                            finishact();
                        } else {
                            showMessage("取消订单失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(getResources().getString(R.string.jsonerr) + "请联系客服");
                    }
                    dismissloading();
                }

                @Override
                public void Error(String strerr) {
                    showMessage(getResources().getString(R.string.servererr));
                    dismissloading();
                }
            });
        }
    }

    /**
     * @Description 拒单后为新司机重新下单
     */
    private void getZCCheck_order_status(String cardriver_id) {
        // Asks the server to dispatch the order to cardriver_id. "pass" restarts the 35-second
        // countdown so a further rejection can be handled; any other result stops it.
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            // The notice is shown before the request is sent.
            showMessage("当前司机已拒单,正在重新查找司机并下单");
            Map<String, String> params = new HashMap<String, String>();
            params.put("c_id", user_id);
            params.put("order_id", order_id);
            // The parameter, not the field, is sent, so the field keeps the previous driver until
            // the order record changes.
            params.put("cardriver_id", cardriver_id);
            params.put("appname", "帝捷代驾");
            params.put("company", Constants.company);
            http = new HttpConnection();
            http.doPost(URLManager.getZCCheck_order_status(), params, new HttpResult() {
                @Override
                public void Success(String result) {
                    // The screen may have closed while the request was pending: closelistener has
                    // then nulled mHandler, and no countdown is restarted.
                    if (mHandler == null) {
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(result);
                        LogUtil.showELog(Tag, "跑腿拒单后重新下单>>" + obj.toString());

                        if (obj.getString("result").equals("pass")) {
                            recLen = 35;
                            mHandler.removeCallbacks(timetunnable);
                            mHandler.post(timetunnable);
                        } else {
                            mHandler.removeCallbacks(timetunnable);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(getResources().getString(R.string.jsonerr) + "请联系客服");
                    }
                }

                @Override
                public void Error(String strerr) {
                    showMessage(getResources().getString(R.string.servererr));
                }
            });
        }
    }
}
