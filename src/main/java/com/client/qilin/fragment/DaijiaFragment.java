/*
 * Shows a Baidu map centred on the customer's position, marks nearby online drivers found by a
 * Wilddog geo query, and lets the customer place a one-click chauffeur order with the first driver
 * in the sorted list. getbdloc polls the application's cached BDLocation until one exists, then
 * setbdmap moves the map and calls getDrivers. getDrivers restarts the geo query only when the
 * centre has moved far enough. The query listener keeps driversmap, homeListlist and the sorted
 * sorthomeListlist in step; addmapmark redraws from the map, and getdriverlist reads the sorted
 * list. Each onResume reloads the login state and current orders, whose unpaid flag turns an order
 * click into a payment prompt.
 */
package com.client.qilin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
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
import com.client.qilin.activity.CustomAddressActivity;
import com.client.qilin.activity.ModifyContactActivity;
import com.client.qilin.entity.DriversInfo;
import com.client.qilin.mapservice.BdUtils;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseFragment;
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
import com.wilddog.client.WilddogError;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.GeoQuery;
import com.wilddog.wildgeo.GeoQueryEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view in the layout and in the driver-count dialog routes to the single onClick
 * of this fragment.
 */
public class DaijiaFragment extends BaseFragment implements View.OnClickListener {
    public DaijiaFragment() {
    }

    /**
     * Inflated once and kept after onDestroyView, so later onCreateView calls return the same view
     * with its map and text intact.
     */
    private View contentView = null;
    private String Tag = "DaijiaFragment";

    /**
     * An empty value means nobody is logged in; clicks and marker taps then go to the login screen
     * instead. It is reloaded from stored values on every onResume.
     */
    private String user_id = "";
    private String loginphone = "";

    /**
     * Set from the contact screen's result (request 2) and copied into the phone text view.
     */
    private String contact_number = "";

    /**
     * Stays null until the application has a fix; the address click uses this to decide whether
     * the picker can open.
     */
    private BDLocation location = null;
    /**
     * The point an order is placed at, from the location fix or the address picker. It centres the
     * map and the geo query, drives sorting, and is sent with the order. It is 0 until set, and
     * marker taps treat 0 as no location.
     */
    private double latitude = 0;
    private double longitude = 0;

    /**
     * Centre of the geo query now running. It starts at (0,0), so the first getDrivers call always
     * sees a changed centre.
     */
    private double lastlat = 0;
    private double lastlong = 0;
    /**
     * Either the first POI name of the fix, the picked address, or the "locating" placeholder
     * string, which order checks reject.
     */
    private String address = "";
    /**
     * True while a getbdloc poll chain is waiting for a fix; the click handlers check it so they
     * don't start a second chain.
     */
    private boolean isloc = false;

    // 地图
    private MapView mapView;
    private BaiduMap baiduMap;
    private UiSettings mUiSettings;
    //====================== 附近司机 ==========================
    //反映司机有多少人在线
    private GeoQuery geoQueryonline = null;

    //有在线司机的key集合
    private Map<String, DriversInfo> driversmap = new HashMap<>();

    /**
     * On entry, each geo key other than "0" fetches that driver's record. The listener stores the
     * record under the key, adds it to the list if its id is new, re-sorts and redraws. On exit,
     * it drops the driver from both collections and redraws. Moves are ignored, so a marker keeps
     * its entry position until the driver exits and re-enters.
     */
    private GeoQueryEventListener onlinedriverListener = new GeoQueryEventListener() {
        @Override
        public void onKeyEntered(final String key, final GeoLocation geoLocation) {//进入
            LogUtil.showDLog(Tag, "online表半径" + Constants.search_radius + "查询到代驾司机>>" + key);
            if (!key.equals("0")) {
                WilddogController.queryDriver(key, new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The snapshot value is written to a JSON string and parsed back so
                        // fastjson can bind it to DriversInfo.
                        String dristr = JSON.toJSONString(dataSnapshot.getValue());
                        DriversInfo drivers = JSON.parseObject(dristr, DriversInfo.class);
                        // A geo key whose driver record is gone has nothing to show.
                        if (drivers == null) {
                            return;
                        }
                        // The marker position comes from the geo query, not from the record. It is
                        // stored as text, and addmapmark parses it back with Double.parseDouble.
                        drivers.setLatitude(geoLocation.latitude + "");
                        drivers.setLongitude(geoLocation.longitude + "");
                        // The map entry is replaced on every entry event. The list is
                        // de-duplicated by driver id through hasdriver, so a repeated key adds no
                        // second list entry.
                        driversmap.put(key, drivers);
                        if (hasdriver(drivers) == -1) {//未添加的要加入集合 和添加marker
                            homeListlist.add(drivers);
                        }
                        // The list is re-sorted against the current latitude/longitude on each
                        // arrival; getdriverlist takes the first element of the result.
                        sorthomeListlist = BdUtils.sortdriverByValue(homeListlist, latitude, longitude);
                        addmapmark();
                    }

                    @Override
                    public void onCancelled(WilddogError wilddogError) {

                    }
                });
            }
        }

        @Override
        public void onKeyExited(String key) {
            LogUtil.showDLog(Tag, "半径" + Constants.search_radius + "代驾司机>>" + key + "退出了>>");
            if (!key.equals("0")) {
                // Only a record with an id can be matched in the list. The map entry is removed
                // and the map redrawn either way.
                DriversInfo drivers = driversmap.get(key);
                if (drivers != null && drivers.getId() != null) {
                    removedate(drivers);
                }
                driversmap.remove(key);
                addmapmark();
            }
        }

        @Override
        public void onKeyMoved(String s, GeoLocation geoLocation) {

        }

        @Override
        public void onGeoQueryReady() {
            LogUtil.showDLog(Tag, "半径" + Constants.search_radius + "代驾司机查询完毕");

        }

        @Override
        public void onGeoQueryError(WilddogError wilddogError) {
            LogUtil.showELog(Tag, wilddogError.getMessage());
        }
    };
    private ArrayList<DriversInfo> homeListlist = new ArrayList<DriversInfo>();
    private List<DriversInfo> sorthomeListlist = new ArrayList<DriversInfo>();
    //============================================================
    // 地址
    private TextView daijia_address;
    // 司机数量
    private TextView daijia_drivernum;
    /**
     * Created fresh by dialogsjsl each time. The four dialog_sjsl cases in onClick dismiss it
     * after writing the count.
     */
    private AlertDialog dialog;

    //我的联系方式
    private TextView daijia_myphone;

    // 重新定位
    private ImageView dj_location;

    //当前订单提示  ---是否有需要支付的金额
    private TextView daijia_now_dd;

    //代驾下单
    //boolean 是否有待支付的代驾订单 如果有去代驾当前订单页面，没有降到driverlist中并且找他
    private boolean hasordertopay = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls follow onDestroyView, which detached the view and closed the geo query.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_daijia, container, false);
            // 初始化控件
            initView(contentView);
        } else {
            // onDestroyView closed the driver query: start it again around the same point
            lastlat = 0;
            lastlong = 0;
            getDrivers();
        }
        if (contentView != null) {
            return contentView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // The login check runs before the switch, so even the dialog buttons do nothing except
        // open login while logged out.
        if (user_id.equals("")) {
            ActivityJumpControl.getInstance(activity).gotoLoginActivity();
        } else {
            switch (view.getId()) {
                case R.id.dj_location:
                    // A tap during a running poll is ignored; the pending poll will update the map
                    // itself.
                    if (!isloc) {
                        getbdloc();
                    }
                    break;
                case R.id.daijia_addressll://地址
                    // With no fix yet, the picker can't be given a starting point. The code starts
                    // polling and shows the "please wait" text instead.
                    if (location == null) {
                        if (!isloc) {
                            getbdloc();
                        }
                        showMessage(context.getResources().getString(R.string.zzdwqsh));
                    } else {
                        Intent i = new Intent(activity, CustomAddressActivity.class);
                        // The picker gets the coordinates as strings. The coordinate key
                        // "longtude" is the same key onActivityResult reads back.
                        i.putExtra("res_type", "1");
                        i.putExtra("latitude", latitude + "");
                        i.putExtra("longtude", longitude + "");
                        startActivityForResult(i, 1);
                    }
                    break;
                case R.id.daijia_drivernumll://司机数量
                    dialogsjsl();
                    break;
                case R.id.daijia_myphonell://联系方式
                    Intent i = new Intent(activity, ModifyContactActivity.class);
                    startActivityForResult(i, 2);
                    break;
                case R.id.dialog_sjsl_1:
                    // The chosen count 1–4 lives only in this text view and is sent as the order's
                    // amount.
                    daijia_drivernum.setText("1");
                    dialog.dismiss();
                    break;
                case R.id.dialog_sjsl_2:
                    daijia_drivernum.setText("2");
                    dialog.dismiss();
                    break;
                case R.id.dialog_sjsl_3:
                    daijia_drivernum.setText("3");
                    dialog.dismiss();
                    break;
                case R.id.dialog_sjsl_4:
                    daijia_drivernum.setText("4");
                    dialog.dismiss();
                    break;
                case R.id.daijia_xiadan://下单
                    // An unpaid order blocks any new order. Confirming the dialog opens the
                    // current-orders screen with "0".
                    if (hasordertopay) {
                        Futile.dialogdefault(context, "温馨提示", "您有未支付的订单，现在支付吗？", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityJumpControl.getInstance(activity).gotoDangqianDJOrdersActivity("0");
                            }
                        }, null);
                    } else {
                        // The values are read from the views. This local address shadows the
                        // field, so the order sends the text that is displayed.
                        final String phone = daijia_myphone.getText().toString().trim();//联系方式
                        String address = daijia_address.getText().toString().trim();//地址
                        String drivernum = daijia_drivernum.getText().toString().trim();//司机数量
                        //选择完地址，司机人数，手机号码，还有可用司机，才能派单
                        if (address == null || address.equals("") || address.equals(context.getResources().getString(R.string.zhengzaidingwei))) {
                            showMessage("地址不能为空");
                        } else if (phone == null || phone.equals("")) {
                            showMessage("号码不能为空");
                        } else {
                            //验证是否有司机空闲,一键下单只跟最近的司机联系
                            final String driver_id = getdriverlist();
                            if (driver_id.equals("-1")) {
                                showMessage("附近没有司机");
                            } else {
                                getOrder_oneclick(driver_id, drivernum, phone, address);
                            }
                        }
                    }
                    break;
                case R.id.daijia_now_dd://当前订单
                    ActivityJumpControl.getInstance(activity).gotoDangqianDJOrdersActivity("0");
                    break;
            }
        }
    }

    /**
     * Wires the clicks, sets a default driver count of "1", and turns off map overlook and
     * rotation gestures. It then starts the location poll that eventually fills the map.
     */
    private void initView(View v) {
        // 设定textview
        // 地址
        v.findViewById(R.id.daijia_addressll).setOnClickListener(this);
        v.findViewById(R.id.daijia_drivernumll).setOnClickListener(this);
        v.findViewById(R.id.daijia_myphonell).setOnClickListener(this);

        v.findViewById(R.id.daijia_xiadan).setOnClickListener(this);

        daijia_address = (TextView) v.findViewById(R.id.daijia_address);
        daijia_drivernum = (TextView) v.findViewById(R.id.daijia_drivernum);
        daijia_myphone = (TextView) v.findViewById(R.id.daijia_myphone);
        daijia_now_dd = (TextView) v.findViewById(R.id.daijia_now_dd);
        daijia_now_dd.setOnClickListener(this);
        daijia_drivernum.setText("1");
        // 地图
        mapView = (MapView) v.findViewById(R.id.mapView);
        dj_location = (ImageView) v.findViewById(R.id.dj_location);
        dj_location.setOnClickListener(this);

        mapView.showScaleControl(false);//比例尺
        mapView.showZoomControls(false);//缩放控件
        baiduMap = mapView.getMap();

        // Without this, the setMyLocationData call in setbdmap would not draw the position marker.
        baiduMap.setMyLocationEnabled(true);
        mUiSettings = baiduMap.getUiSettings();

        mUiSettings.setOverlookingGesturesEnabled(false); //关闭俯视角度,以及旋转地图角度
        mUiSettings.setRotateGesturesEnabled(false);
        getbdloc();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.showDLog(Tag, "onResume>>>");
        mapView.onResume();
        // Reloaded on each resume so a login or logout done on another screen takes effect here.
        user_id = Futile.getValue(context, "customer_id");
        loginphone = Futile.getValue(context, "loginphone");
        // The phone is only filled when empty, so a number picked through the contact screen
        // survives later resumes.
        if (daijia_myphone.getText().toString().trim().equals("")) {
            daijia_myphone.setText(loginphone);
        }
        // Current orders are per customer, so nothing is loaded while logged out.
        if (!user_id.equals("")) {
            getCurrentorders();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.showDLog(Tag, "onPause>>>");
        mapView.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the geo listener and any pending 300 ms retry from getbdloc must stop before the
        // map below is destroyed.
        closelistener();
        // ends a location poll still waiting for a fix
        getHandler().removeCallbacksAndMessages(null);
        LogUtil.showDLog(Tag, "onDestroy>>>");
        // 退出时销毁定位
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing. Request 1 is the address picker and request 2 is the
        // contact screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // If the picker omits a coordinate, the query centre is used instead. For
                    // example, with no latitude extra, latitude becomes lastlat, and getDrivers
                    // sees no change on that axis.
                    address = data.getStringExtra("address");
                    latitude = data.getDoubleExtra("latitude", lastlat);
                    longitude = data.getDoubleExtra("longtude", lastlong);
                    // This redraws the address and map, and may move the driver query.
                    setbdmap();
                    break;
                case 2:
                    contact_number = data.getStringExtra("contact_number");
                    daijia_myphone.setText(contact_number);
                    break;
                default:
                    break;
            }

        }
    }

    // ===========================================百度地图=================================
    private void closelistener() {
        // Detaching and nulling makes a second call a no-op, which matters because onDestroyView
        // and onDestroy both call it.
        if (geoQueryonline != null) {
            geoQueryonline.removeGeoQueryEventListener(onlinedriverListener);
            geoQueryonline = null;
        }
    }

    // 获取位置信息
    private void getbdloc() {
        // The flag is set before the check so that a click arriving during the retry delay sees a
        // poll in progress.
        isloc = true;
        // This only reads the application's stored location; it never requests a fix itself.
        location = ((MyApplication) activity.getApplication()).getApplocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            List<Poi> list = location.getPoiList();
            // With no POI, the placeholder is shown, and both order paths refuse it until an
            // address is picked.
            if (list != null && !list.isEmpty()) {
                address = list.get(0).getName();
            } else {
                address = context.getResources().getString(R.string.zhengzaidingwei);
            }
            setbdmap();
            isloc = false;
        } else {
            // The method retries every 300 ms with no limit, leaving isloc true, until a location
            // appears or onDestroy removes the pending callback.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getbdloc();
                }
            }, 300);
        }
    }

    private void setbdmap() {
        daijia_address.setText(address);

        // The heading is fixed at 100 rather than taken from the fix.
        MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(latitude).longitude(longitude).build();
        baiduMap.setMyLocationData(locData);
        LatLng ll = new LatLng(latitude, longitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Every re-centre resets the zoom to 15, discarding any zoom the user applied.
        builder.target(ll).zoom(15.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // The listener is set again on each re-centre, replacing the previous one, so it always
        // reads the current fields.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The driver travels in the marker's extra Bundle that addmapmark attached.
                DriversInfo driversInfo = (DriversInfo) marker.getExtraInfo().getSerializable("driversInfo");
                String drivermess = driversInfo.toString();
                if (user_id.equals("")) {
                    ActivityJumpControl.getInstance(activity).gotoLoginActivity();
                } else {
                    String phone = daijia_myphone.getText().toString().trim();
                    //选择完手机号码，地址，还有可用司机，才能派单
                    if (latitude == 0 || longitude == 0 || address.equals("") || address.equals(context.getResources().getString(R.string.zhengzaidingwei))) {
                        showMessage(context.getResources().getString(R.string.zzdwqsh));
                    } else if (phone.equals("")) {
                        showMessage("请填写电话");
                    } else {
                        ActivityJumpControl.getInstance(activity).gotoDriverMessActivity(drivermess, latitude + "", longitude + "", address, phone);
                    }
                }
                // Returning false leaves the map's default marker handling in place.
                return false;
            }
        });
        getDrivers();
    }

    private void getDrivers() {
        // The query restarts only for a move of more than 500 as measured by
        // BdUtils.getDistanceByBaiDu. A smaller change, such as a picked address next door, keeps
        // the old query and lists.
        if (lastlat != latitude || lastlong != longitude) {
            if (BdUtils.getDistanceByBaiDu(lastlat, lastlong, latitude, longitude) > 500) {
                // The old query is closed before the collections are cleared, so no late callback
                // can refill them with drivers from the old area.
                closelistener();
                driversmap.clear();
                homeListlist.clear();
                sorthomeListlist.clear();
                geoQueryonline = WilddogController.queryOnlineDrivers(latitude, longitude, Constants.search_radius, onlinedriverListener);
                lastlat = latitude;
                lastlong = longitude;
            }
        }
    }

    /**
     * This is a linear scan by driver id. It returns the index of the last match, or -1 when the
     * id is absent.
     */
    private int hasdriver(DriversInfo messageitem) {
        int index = -1;
        for (int i = 0; i < homeListlist.size(); i++) {
            if (messageitem.getId().equals(homeListlist.get(i).getId())) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns "-1" as the no-driver marker that onClick checks. Otherwise it returns the id of the
     * first sorted driver.
     */
    private String getdriverlist() {
        String driverid = "-1";
        if (sorthomeListlist != null && sorthomeListlist.size() > 0) {
            driverid = sorthomeListlist.get(0).getId();
        }
        return driverid;
    }

    /**
     * Only the list and its sorted copy change here; the caller removes the driversmap entry.
     */
    private void removedate(DriversInfo messageitem) {
        int hd = hasdriver(messageitem);
        if (hd != -1) {
            homeListlist.remove(hd);
            sorthomeListlist = BdUtils.sortdriverByValue(homeListlist, latitude, longitude);
        }
    }

    //添加覆盖物
    private void addmapmark() {
        // clear() removes every overlay, and the markers are rebuilt from driversmap. The map is
        // the source for drawing, while the list is the source for ordering.
        if (baiduMap != null) {
            baiduMap.clear();
            //将在线的司机标在地图上
            for (DriversInfo drivers : driversmap.values()) {

                View view = ViewUtils.createOverlayView(context, drivers, false);
                RoundedImageView mapoverlay_head = (RoundedImageView) view.findViewById(R.id.mapoverlay_head);
                String head = drivers.getDriver_portrait_url();
                // An empty URL keeps whatever head image createOverlayView set.
                if (!head.equals("")) {
                    Picasso.with(context).load(head).placeholder(R.mipmap.ic_launcher).error(R.mipmap.avator_default).into(mapoverlay_head);
                }
                double driverlat = Double.parseDouble(drivers.getLatitude());
                double driverlong = Double.parseDouble(drivers.getLongitude());
                LatLng latLng = new LatLng(driverlat, driverlong);
                BitmapDescriptor ico = BitmapDescriptorFactory.fromView(view);
                OverlayOptions overOption = new MarkerOptions().position(latLng).icon(ico).zIndex(0);
                Marker marker = (Marker) baiduMap.addOverlay(overOption);

                // The marker click listener in setbdmap reads this bundle under the same
                // "driversInfo" key.
                Bundle b = new Bundle();
                b.putSerializable("driversInfo", drivers);
                marker.setExtraInfo(b);
            }
        }
    }

    //一键下单
    private void getOrder_oneclick(final String driver_id, final String amount, final String phone, final String address) {
        // Without a network, only a message is shown and nothing is sent.
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            showloading();
            // The unpaid flag is cleared here; the next getCurrentorders on resume sets it again
            // if needed.
            hasordertopay = false;
            Map<String, String> params = new HashMap<String, String>();
            params.put("c_id", user_id);
            params.put("driver_id", driver_id);
            params.put("amount", amount);
            params.put("contactphoneno", phone);
            params.put("address", address);
            params.put("latitude", latitude + "");
            params.put("longitude", longitude + "");
            params.put("request", "orderalldriver");
            params.put("appname", "示例应用");
            params.put("company", Constants.company);

            http = new HttpConnection();
            http.doPost(URLManager.getOrder_oneclick(), params, new HttpResult() {
                @Override
                public void Success(String jsonresult) {
                    try {
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(Tag, "代驾下单>>" + obj.toString());
                        // The server reports success with result "pass"; any other result shows
                        // the server's msg text.
                        if (obj.getString("result").equals("pass")) {
                            String order_id = obj.getString("order_id");
                            showMessage("订单已下发 , 请耐心等待");
                            //抢单的去 司机等待页面  ,群发的去 当前订单 支付页面
                            if (amount.equals("1")) {
                                ActivityJumpControl.getInstance(activity).gotoWaitingDriverActivity(order_id);
                            } else {
                                ActivityJumpControl.getInstance(activity).gotoDangqianDJOrdersActivity("1");
                            }
                        } else {
                            String message = obj.getString("msg");
                            showMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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

    //获取当前订单
    private void getCurrentorders() {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            // The banner is hidden and the flag cleared before the request. They stay that way if
            // the request fails or returns no orders.
            daijia_now_dd.setVisibility(View.GONE);
            hasordertopay = false;
            Map<String, String> params = new HashMap<String, String>();
            params.put("c_id", user_id);
            params.put("appname", "示例应用");
            params.put("company", Constants.company);

            http = new HttpConnection();
            http.doPost(URLManager.getCurrentorders(), params, new HttpResult() {
                @Override
                public void Success(String jsonresult) {
                    try {
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(Tag, "获取当前订单>>" + obj.toString());
                        if (obj.getString("result").equals("pass")) {
                            String now_dd_str = "";
                            JSONArray orders = obj.getJSONArray("order");
                            if (orders.length() > 0) {
                                daijia_now_dd.setVisibility(View.VISIBLE);
                                for (int i = 0; i < orders.length(); i++) {
                                    JSONObject oneorder = orders.getJSONObject(i);
                                    String pay_style = oneorder.getString("pay_style");//1在线，0线下
                                    String online_pay_status = oneorder.getString("online_pay_status");// 0未支付，1已支付
                                    String orderstatus = oneorder.getString("status");//8等待付款
                                    // An order is unpaid when it is paid online (pay_style "1"),
                                    // not yet paid (online_pay_status "0"), and has the status
                                    // equal to Constants.ORDER_STATUS_COMPLETED. One such order is
                                    // enough to set the flag.
                                    if (pay_style.equals("1") && online_pay_status.equals("0") && orderstatus.equals(Constants.ORDER_STATUS_COMPLETED)) {
                                        hasordertopay = true;
                                    }
                                }
                                // A single order shows its driver's name, account and mobile.
                                // With, for example, three orders, only the count 3 is shown.
                                if (orders.length() == 1) {
                                    JSONObject oneorder = orders.getJSONObject(0);
                                    now_dd_str = "您有1个当前订单：司机：" + oneorder.getString("name") + "   工号：" + oneorder.getString("account") + " 电话：" + oneorder.getString("mobile");
                                } else {
                                    now_dd_str = "您有" + orders.length() + "个订单未处理。";
                                }
                                daijia_now_dd.setText(now_dd_str);
                                daijia_now_dd.requestFocus();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void Error(String message) {

                }
            });
        }
    }

    //=====================================================================================
    // 选择司机数量
    private void dialogsjsl() {
        // A new dialog replaces the field each time. Its four buttons share this fragment's
        // onClick, which closes the dialog through that field.
        dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sijishuliang, null);
        dialog.setView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        // The attributes are written back with no change other than the bottom gravity set on the
        // window.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        view.findViewById(R.id.dialog_sjsl_1).setOnClickListener(this);
        view.findViewById(R.id.dialog_sjsl_2).setOnClickListener(this);
        view.findViewById(R.id.dialog_sjsl_3).setOnClickListener(this);
        view.findViewById(R.id.dialog_sjsl_4).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // The kept view is detached from its old container so the next onCreateView can return it
        // to a new one. The geo query is closed here, and onCreateView restarts it.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        parent.removeView(contentView);
        closelistener();
        super.onDestroyView();
    }
}
