/*
 * Runs the screen where a customer waits on a delivery order until a knight takes it and completes
 * it. getbdloc waits for the application's location and then subscribes to the order's status and
 * reject_knight_id nodes on Wilddog; statusListener reshapes the screen for each status string.
 * While no one has accepted, timetunnable counts down. At zero, getDrivers runs a GeoQuery for
 * online knights around the user, and getPTCheck_order_status posts the first knight not in the
 * reject list to the server. Once a knight is set, the order's knight_id and that knight's
 * busy-location node are watched to draw a distance marker on the Baidu map. closelistener removes
 * every subscription and nulls the handles, listeners and mHandler, so nothing may use them
 * afterwards.
 */
package com.client.qilin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.client.qilin.HttpURLConnection.HttpConnection;
import com.client.qilin.HttpURLConnection.HttpResult;
import com.client.qilin.R;
import com.client.qilin.entity.KnightsInfo;
import com.client.qilin.entity.KnightsOrderInfo;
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
 * @Description: JAVA类作用描述: 跑腿代取
 */
public class WaitingKnightActivity extends BaseActivity implements View.OnClickListener {
    private String Tag = "WaitingKnightActivity";
    private MapView mapView;
    private BaiduMap baiduMap;
    private UiSettings mUiSettings;
    /**
     * Filled in onCreate from the stored "customer_id" value and sent as c_id with both server
     * requests.
     */
    private String user_id = "";
    /**
     * Taken from the "order_id" intent extra; every Wilddog path and server request here is keyed
     * by it.
     */
    private String order_id = "";
    /**
     * Overwritten from two places: by driveridlistener when the order's knight_id node changes,
     * and by queryknightmess when its order read returns.
     */
    private String knight_id = "";

    /**
     * Loaded in onCreate and started on the search image when status turns "1".
     */
    private Animation scale = null;
    /**
     * Raw value of the order's reject_knight_id node, read by getDriverList. While it is empty, no
     * candidate is skipped, because ",," never contains a wrapped non-empty id.
     */
    private String reject_driver_id = "";
    /**
     * Knight's mobile number from queryknightmess; until it is loaded, the call button shows a
     * waiting message instead of dialing.
     */
    private String phone = "";
    private BDLocation location = null;
    /**
     * User position copied from the application's location. It is the centre of the online-knight
     * GeoQuery and the reference point passed to BdUtils.sortByValue.
     */
    private double latitude = 0D;
    private double longitude = 0D;
    /**
     * Sender and receiver coordinates parsed from the order in queryknightmess; they are the fixed
     * ends for the distance shown in markers 4 and 5.
     */
    private double sendlatitude = 0D;
    private double sendlongitude = 0D;
    private double recivelatitude = 0D;
    private double recivelongitude = 0D;
    /**
     * Latest knight position read from the busy-location node; a zero in either value means there
     * is no usable fix yet.
     */
    private double knight_latitude = 0D;
    private double knight_longitude = 0D;
    /**
     * Handles kept so that closelistener and getDrivers can detach exactly the listeners they
     * registered.
     */
    private GeoQuery geoQueryonline = null;
    private Wilddog statuswilddog = null;
    private Wilddog rejectwilddog = null;
    private Wilddog driver_idwilddog = null;
    private Wilddog busydriverwilddog = null;
    /**
     * Last status string received. It is empty before the first event, and busydriverloclistener
     * reads it to pick which distance and marker to draw.
     */
    private String status = "";
    /**
     * @param 订单dog属性的监听
     */
    private ValueEventListener statusListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                status = dataSnapshot.getValue(String.class);
                if (status.equals("1")) {
                    //等待接单，开始倒计时
                    wk_driver_messll.setVisibility(View.GONE);
                    wk_animation_range.setVisibility(View.VISIBLE);
                    wk_animation_range.startAnimation(scale);
                    // Restarts the countdown at 35 ticks of one second each, so the next knight
                    // search starts about 35 s after this point unless recLen is reset again.
                    recLen = 35;
                    mHandler.post(timetunnable);
                } else if (status.equals("2")) {
                    //司机已接单，等待配送员上门取件
                    wk_driver_messll.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(timetunnable);
                    wk_animation_range.clearAnimation();
                    wk_animation_range.setVisibility(View.GONE);
                    wk_toptitle.setText("等待配送员");
                    // Loads the order's coordinates and the knight's profile card, so the distance
                    // and call button have data.
                    queryknightmess(true);
                    // From here on the order's knight_id is watched, so a change of knight moves
                    // the location subscription to the new one. It is registered only once.
                    if (driver_idwilddog == null) {
                        // Only the first of statuses "2", "6", "7" or "8" registers this listener;
                        // later ones find driver_idwilddog set and skip it.
                        driver_idwilddog = WilddogController.addknOrdervaluelistener(order_id, "knight_id", driveridlistener);
                    }
                } else if (status.equals("3")) {
                    //当前订单已经被配送员取消
                    wk_driver_messll.setVisibility(View.GONE);
                    // The order listeners stay attached until the user confirms the dialog, which
                    // closes the screen through finishact.
                    Futile.dialogdefault(context, "温馨提示", "对不起，您的订单已经被配送员取消", "确定", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishact();
                        }
                    }, null);
                } else if (status.equals("4")) {
                    //当前订单已经关闭
                    wk_driver_messll.setVisibility(View.GONE);
                    // Closes at once with no dialog, detaching all listeners first.
                    finishact();
                } else if (status.equals("5")) {
                    //当前订单已经被后台取消
                    wk_driver_messll.setVisibility(View.GONE);
                    Futile.dialogdefault(context, "温馨提示", "对不起，您的订单已经被后台取消", "确定", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishact();
                        }
                    }, null);
                } else if (status.equals("6") || status.equals("7")) {
                    //配送员取件中，获取司机坐标
                    wk_driver_messll.setVisibility(View.VISIBLE);
                    queryknightmess(true);
                    if (driver_idwilddog == null) {
                        driver_idwilddog = WilddogController.addknOrdervaluelistener(order_id, "knight_id", driveridlistener);
                    }
                    // Stops any pending knight search, because a knight is already on the order.
                    mHandler.removeCallbacks(timetunnable);
                    wk_canceldriving.setVisibility(View.GONE);
                    wk_toptitle.setText("配送员取件中");
                    // Passes the knight_id stored at this moment; the async read started by
                    // queryknightmess just above updates the field only when its callback runs.
                    ActivityJumpControl.getInstance(activity).gotoOnlinePayPTActivity(order_id, knight_id);
                    LogUtil.showVLog(Tag, "取件中>knight_id>>" + knight_id);
                } else if (status.equals("8")) {
                    //配送员送件中
                    wk_driver_messll.setVisibility(View.VISIBLE);
                    wk_toptitle.setText("配送员送件中");
                    // From status "8" on, the cancel button is greyed out and disabled, so the
                    // customer can no longer cancel.
                    wk_canceldriving.setTextColor(getResources().getColor(R.color.gray));
                    wk_canceldriving.setEnabled(false);
                    queryknightmess(true);
                    if (driver_idwilddog == null) {
                        driver_idwilddog = WilddogController.addknOrdervaluelistener(order_id, "knight_id", driveridlistener);
                    }
                } else if (status.equals("9")) {
                    //配送员送件到达目的地
                    wk_driver_messll.setVisibility(View.VISIBLE);
                    wk_toptitle.setText("配送员已到达");
                    wk_canceldriving.setTextColor(getResources().getColor(R.color.gray));
                    wk_canceldriving.setEnabled(false);
                } else if (status.equals("10")) {
                    //正常流程完成送件，延时关闭页面
                    wk_driver_messll.setVisibility(View.GONE);
                    showMessage("验货完毕，结束跑腿！");
                    wk_canceldriving.setTextColor(getResources().getColor(R.color.gray));
                    wk_canceldriving.setEnabled(false);
                    // Finishing is delayed 300 ms, after the message has been posted.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishact();
                        }
                    }, 300);
                } else if (status.equals("0")) {
                    //找不到空闲司机
                    wk_driver_messll.setVisibility(View.GONE);
                    // The search is stopped before the dialog. Both buttons close the screen, and
                    // "拨打" also opens the dialer with the service number from Constants.
                    mHandler.removeCallbacks(timetunnable);
                    Futile.dialogdefault(context, "温馨提示", "暂无空闲配送员接单。\n 如需服务请拨打" + Constants.DJ_kefuphone, "拨打", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + Constants.DJ_kefuphone);
                            intent.setData(data);
                            startActivity(intent);
                            finishact();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishact();
                        }
                    });
                }
            }
        }

        @Override
        public void onCancelled(WilddogError wilddogError) {

        }
    };
    /**
     * @return 百度位置重复获取
     */
    Runnable bdlocrun = new Runnable() {
        @Override
        public void run() {
            getbdlocbytime();
        }
    };
    /**
     * Handler used only for bdlocrun, separate from mHandler, which drives the countdown.
     */
    private Handler handler = new Handler();
    /**
     * @param 司机ID选择listener
     */
    private ValueEventListener driveridlistener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                knight_id = dataSnapshot.getValue(String.class);
                LogUtil.showDLog(Tag, "knight_id>>" + knight_id);
                // Subscribes to the busy-location node of the knight id just read, in place of the
                // previous knight's.
                if (busydriverwilddog != null) {
                    busydriverwilddog.removeEventListener(busydriverloclistener);
                }
                busydriverwilddog = WilddogController.queryKnightsBusyloc(knight_id, busydriverloclistener);
            }
        }

        @Override
        public void onCancelled(WilddogError wilddogError) {
        }
    };
    /**
     * @param 重复获取司机位置
     */
    private ValueEventListener busydriverloclistener = new ValueEventListener() {
        // The node value is serialised by fastjson and read as a JSON array whose first two items
        // are latitude and longitude; for example [30.1, 120.2] gives knight_latitude 30.1. A
        // non-array or a shorter array throws JSONException, which is caught and only printed.
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                String locstr = JSON.toJSONString(dataSnapshot.getValue());
                try {
                    JSONArray locobj = new JSONArray(locstr);
                    knight_latitude = locobj.getDouble(0);
                    knight_longitude = locobj.getDouble(1);
                    LogUtil.showDLog(Tag, "cardriver_latitude>>" + knight_latitude);
                    LogUtil.showDLog(Tag, "cardriver_longitude>>" + knight_longitude);
                    // Zero in either coordinate counts as no position, so the previous marker is
                    // left as it is.
                    if (knight_latitude == 0D || knight_longitude == 0D) {
                        return;
                    }
                    // Under status "8", the distance is measured to the receiver and marker 5 is
                    // drawn; under "2", it is measured to the sender and marker 4 is drawn. Under
                    // any other status, only the coordinates are stored.
                    if (status.equals("8")) {
                        // The numeric result of BdUtils.distance is kept as a string for
                        // createDriverWindow, which formats it with Futile.getbignum.
                        between_distance_des = BdUtils.distance(recivelatitude, recivelongitude, knight_latitude, knight_longitude) + "";
                        initOverlay(5);
                    } else if (status.equals("2")) {
                        between_distance = BdUtils.distance(sendlatitude, sendlongitude, knight_latitude, knight_longitude) + "";
                        initOverlay(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

        @Override
        public void onCancelled(WilddogError wilddogError) {

        }
    };
    /**
     * Each new reject list resets recLen to 35. It does not post timetunnable itself, so it only
     * lengthens a countdown that is already running.
     */
    private ValueEventListener reject_driver_idListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            LogUtil.showELog(Tag, "reject_driver_id" + dataSnapshot.getValue());
            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                reject_driver_id = dataSnapshot.getValue(String.class);
                LogUtil.showELog(Tag, "reject_driver_id" + reject_driver_id);
                recLen = 35;
            }
        }

        @Override
        public void onCancelled(WilddogError wilddogError) {

        }
    };
    /**
     * driver_charge and waiting_time hold Wilddog strings for markers 2 and 3; the two distances
     * start at "0" until a knight position arrives.
     */
    private String driver_charge = "";
    private String waiting_time = "";
    private String between_distance = "0";
    private String between_distance_des = "0";
    /**
     * A charge of "0" draws nothing. Any other value calls initOverlay(1), which clears the map
     * and recentres on the user.
     */
    private ValueEventListener driverchargelistener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                driver_charge = dataSnapshot.getValue(String.class);
                if (!driver_charge.equals("0")) {
                    initOverlay(1);
                }
            }
        }

        @Override
        public void onCancelled(WilddogError wilddogError) {

        }
    };
    /**
     * A waiting time other than "0" draws marker 2 at the knight's last stored position.
     */
    private ValueEventListener waitingtimelistener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                waiting_time = dataSnapshot.getValue(String.class);
                if (!waiting_time.equals("0")) {
                    initOverlay(2);
                }
            }
        }

        @Override
        public void onCancelled(WilddogError wilddogError) {
        }
    };
    /**
     * @Filed distance  : 司机距离
     */
    private String distance = "0";
    /**
     * Set to true in onResume; onGeoQueryReady asks the server to reassign only while it is true.
     */
    private boolean atwaitingact = false;
    /**
     * Online knights found by the current GeoQuery, keyed by id. getDrivers clears it before each
     * new query.
     */
    private Map<String, GeoLocation> driversmap = new HashMap<>();
    private GeoQueryEventListener onlinedriverListener = new GeoQueryEventListener() {
        @Override
        public void onKeyEntered(String key, GeoLocation location) {
            //司机在线，进入查询范围
            LogUtil.showDLog(Tag, "所有online表查询到司机>>" + key);
            // The key "0" is never stored as a candidate.
            if (!key.equals("0")) {
                driversmap.put(key, location);
            }
        }

        @Override
        public void onKeyExited(String key) {
            //司机在线，退出了查询范围
            LogUtil.showDLog(Tag, "司机>>" + key + "退出了>>");
            if (!key.equals("0")) {
                driversmap.remove(key);
            }
        }

        // Movement of a knight already in range is ignored; only its entry position is kept.
        @Override
        public void onKeyMoved(String key, GeoLocation location) {
        }

        @Override
        public void onGeoQueryReady() {
            //在线司机查询完毕
            LogUtil.showDLog(Tag, "查询完毕");
            // The map is replaced by the result of BdUtils.sortByValue around the user's position.
            // getDriverList takes the first acceptable key in the returned map's iteration order.
            driversmap = BdUtils.sortByValue(driversmap, latitude, longitude);
            String newdriverid = getDriverList();
            LogUtil.showDLog(Tag, "newdriverid>>>" + newdriverid);
            // An empty id means no knight is in range or every knight in range has rejected. Both
            // dialog buttons request a cancel and then call finish, and onDestroy then detaches
            // the listeners.
            if (newdriverid.equals("")) {
                Futile.dialogdefault(context, "温馨提示", "暂无空闲配送员接单。\n 如需服务请拨打" + Constants.DJ_kefuphone, "拨打", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + Constants.DJ_kefuphone);
                        intent.setData(data);
                        startActivity(intent);
                        getCancel_order();
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCancel_order();
                        finish();
                    }
                });
                showMessage("附近没有的空闲司机....");
            } else {
                if (atwaitingact) {
                    // Only the single chosen id is sent; the rest of driversmap is dropped at the
                    // next getDrivers.
                    getPTCheck_order_status(newdriverid);
                }
            }
        }

        @Override
        public void onGeoQueryError(WilddogError error) {
            LogUtil.showELog(Tag, error.getMessage());
        }
    };
    /**
     * Seconds left before the next knight search. It is reset to 35 by status "1", by a reject
     * change and by a "pass" reassignment reply.
     */
    private int recLen = 35;
    private Handler mHandler = new Handler();

    /**
     * Each run with recLen above zero decrements it and reposts itself 1000 ms later. With 35 set,
     * the first run is immediate, 35 decrements follow, and the run about 35 s later sees 0 and
     * calls getDrivers. That run does not repost, so the countdown stays stopped until something
     * posts it again.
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
     * Registers the screen with ActivityJumpControl's stack, reads the ids and binds views.
     * findview ends in getbdloc, which starts all order subscriptions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityJumpControl.getInstance(activity).pushActivity(activity);
        setContentView(R.layout.waitingknight_activity);
        user_id = Futile.getValue(context, "customer_id");
        order_id = getIntent().getStringExtra("order_id");
        scale = AnimationUtils.loadAnimation(this, R.anim.scale);
        findview();
    }

    /**
     * Back closes the screen without cancelling the order; cancel asks for confirmation before the
     * server request.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.wk_back:
                finishact();
                break;
            case R.id.wk_canceldriving:
                Futile.dialogdefault(context, "温馨提示", "确认取消配送吗？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCancel_order();
                    }
                }, null);
                break;
            case R.id.wk_call_phone:
                // A missing number or the literal string "null" both mean no knight is loaded yet.
                if (phone.equals("") || phone.equals("null")) {
                    showMessage("正在等待配送员接单，请耐心等待！");
                } else {
                    Futile.dialogdefault(context, "司机电话", "" + phone, "确定", "取消", new View.OnClickListener() {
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

        }
    }

    /**
     * Listeners are detached before finish, so no Wilddog callback reaches a finishing screen
     * through them.
     */
    private void finishact() {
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

    /**
     * closelistener runs again here. After finishact, every handle is already null, so the null
     * checks skip all removals. The map view is destroyed and dropped last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        atwaitingact = true;
        closelistener();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
    }
    /**
     * @Filed wk_driver_messll  :司机信息
     */
    private LinearLayout wk_driver_messll;
    /**
     * @Filed wk_head  : 头像
     */
    private RoundedImageView wk_head;
    /**
     * @Filed wk_driver_start  : 司机星级
     */
    private ImageView wk_driver_start;
    /**
     * @Filed wk_driver_name  : 司机name
     */
    private TextView wk_driver_name;
    /**
     * @Filed wk_jl  : 司机距离
     */
    private TextView wk_jl;
    /**
     * @Filed wk_toptitle  : title
     */
    private TextView wk_toptitle;
    /**
     * @Filed wk_canceldriving  : 取消用车
     */
    private TextView wk_canceldriving;
    /**
     * @Filed wk_animation_range  :搜索
     */
    private ImageView wk_animation_range;

    /**
     * Binds views, sets click handlers and disables the map's scale and zoom controls and its
     * overlook and rotate gestures. getbdloc must run after baiduMap is set, because it writes
     * location data to it.
     */
    private void findview() {
        findViewById(R.id.wk_back).setOnClickListener(this);
        wk_canceldriving = (TextView) findViewById(R.id.wk_canceldriving);
        wk_canceldriving.setOnClickListener(this);
        wk_driver_messll = (LinearLayout) findViewById(R.id.wk_driver_messll);
        findViewById(R.id.wk_call_phone).setOnClickListener(this);
        wk_head = (RoundedImageView) findViewById(R.id.wk_head);
        wk_driver_start = (ImageView) findViewById(R.id.wk_driver_start);
        wk_toptitle = (TextView) findViewById(R.id.wk_toptitle);
        wk_driver_name = (TextView) findViewById(R.id.wk_driver_name);
        wk_jl = (TextView) findViewById(R.id.wk_jl);
        wk_animation_range = (ImageView) findViewById(R.id.wk_animation_range);

        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        mUiSettings = baiduMap.getUiSettings();
        mUiSettings.setOverlookingGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        getbdloc();
    }

    /**
     * Polls the application's location every 300 ms until it is non-null. Only then are the status
     * and reject listeners registered, so no order event is handled before latitude and longitude
     * are known. The map then animates to the user at zoom level 15.
     */
    private void getbdloc() {
        location = ((MyApplication) activity.getApplication()).getApplocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            statuswilddog = WilddogController.addknOrdervaluelistener(order_id, "status", statusListener);
            rejectwilddog = WilddogController.addknOrdervaluelistener(order_id, "reject_knight_id", reject_driver_idListener);
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(latitude)
                    .longitude(longitude)
                    .build();
            baiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(latitude, longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(15.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getbdloc();
                }
            }, 300);
        }
    }

    /**
     * The previous query's listener is removed and the candidate map cleared before a new query,
     * so knights from an earlier search cannot be picked. onGeoQueryReady fires once the initial
     * keys in Constants.search_radius around the user have been delivered.
     */
    private void getDrivers() {
        if (geoQueryonline != null) {
            geoQueryonline.removeGeoQueryEventListener(onlinedriverListener);
            geoQueryonline = null;
        }
        driversmap.clear();
        geoQueryonline = WilddogController.queryOnlineknights(latitude, longitude, Constants.search_radius, onlinedriverListener);
    }

    /**
     * Updates the user's position and recentres the map, then schedules itself again in 10 s. When
     * the application has no location, it returns without rescheduling, which ends the refresh
     * loop.
     */
    private void getbdlocbytime() {
        location = ((MyApplication) activity.getApplication()).getApplocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            if (!TextUtils.isEmpty("" + latitude) && !TextUtils.isEmpty("" + longitude)) {
                initOverlay(1);
            }
            handler.postDelayed(bdlocrun, 10 * 1000);
        }
    }

    /**
     * Reads the order node and maps it with fastjson to KnightsOrderInfo. It stores knight_id and
     * the sender and receiver coordinates. With needknight set, it also loads the knight's
     * profile. Double.parseDouble throws on a missing or non-numeric coordinate, and that
     * exception is not caught here.
     */
    private void queryknightmess(final boolean needknight) {
        WilddogController.queryknOrderlistener(order_id, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    LogUtil.showDLog(Tag, dataSnapshot.getValue().toString());
                    String ordstr = JSON.toJSONString(dataSnapshot.getValue());
                    KnightsOrderInfo orderinfo = JSON.parseObject(ordstr, KnightsOrderInfo.class);
                    knight_id = orderinfo.getKnight_id();
                    sendlatitude = Double.parseDouble(orderinfo.getSender_lat());
                    sendlongitude = Double.parseDouble(orderinfo.getSender_lng());
                    recivelatitude = Double.parseDouble(orderinfo.getReciever_lat());
                    recivelongitude = Double.parseDouble(orderinfo.getReciever_lng());
                    if (needknight) {
                        LogUtil.showDLog(Tag, "knight_id>>" + knight_id);
                        // The profile supplies the phone number used by the call button, plus the
                        // name, the star rating drawn by ViewUtils.getXingji, and a portrait.
                        // Picasso loads the portrait only when its URL is non-empty.
                        WilddogController.queryKnight(knight_id, new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                String ordstr = JSON.toJSONString(dataSnapshot.getValue());
                                KnightsInfo knightsInfo = JSON.parseObject(ordstr, KnightsInfo.class);
                                phone = knightsInfo.getMobile();
                                String head = knightsInfo.getKnight_portrait_url();
                                String drivername = knightsInfo.getName();
                                String stars = knightsInfo.getStars();
                                if (!head.equals("")) {
                                    Picasso.with(context).load(head).into(wk_head);
                                }
                                wk_driver_name.setText(drivername);
                                wk_jl.setText("");
                                ViewUtils.getXingji(wk_driver_start, stars);
                            }

                            @Override
                            public void onCancelled(WilddogError wilddogError) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(WilddogError wilddogError) {

            }
        });
    }

    /**
     * @param type the type of overlay
     * @Description: 描述 地图插入各种需要显示的覆盖物
     */
    public void initOverlay(int type) {
        if (baiduMap != null) {
            baiduMap.clear();
            switch (type) {
                //预应 1
                case 1:
                    LatLng ll = new LatLng(latitude, longitude);
                    moveToCenter(ll);
                    break;
                //司机到车主费用 2
                case 2: {
                    View view = createDriverWindow(2);
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
                    LatLng ll2 = new LatLng(knight_latitude, knight_longitude);
                    OverlayOptions options2 = new MarkerOptions().position(ll2).icon(descriptor).draggable(false);
                    baiduMap.addOverlay(options2);
                    moveToCenter(ll2);
                }
                break;
                //司机候时 3
                case 3: {
                    View view3 = createDriverWindow(3);
                    BitmapDescriptor descriptor3 = BitmapDescriptorFactory.fromView(view3);
                    LatLng ll3 = new LatLng(knight_latitude, knight_longitude);
                    OverlayOptions options3 = new MarkerOptions().position(ll3).icon(descriptor3).draggable(false);
                    baiduMap.addOverlay(options3);
                    moveToCenter(ll3);
                }
                break;
                //等待司机界面显示司机距离取件点 4
                case 4: {
                    View view4 = createDriverWindow(4);
                    BitmapDescriptor descriptor4 = BitmapDescriptorFactory.fromView(view4);
                    LatLng ll4 = new LatLng(knight_latitude, knight_longitude);
                    OverlayOptions options4 = new MarkerOptions().position(ll4).icon(descriptor4).draggable(false);
                    baiduMap.addOverlay(options4);
                    moveToCenter(ll4);

                }
                break;
                //代驾送件 5
                case 5: {
                    View view5 = createDriverWindow(5);
                    BitmapDescriptor descriptor5 = BitmapDescriptorFactory.fromView(view5);
                    LatLng ll5 = new LatLng(knight_latitude, knight_longitude);
                    OverlayOptions options5 = new MarkerOptions().position(ll5).icon(descriptor5).draggable(false);
                    baiduMap.addOverlay(options5);
                    moveToCenter(ll5);

                }
                break;

            }
        }
    }


    /**
     * Moves the centre without animation and keeps the current zoom.
     */
    private void moveToCenter(LatLng latLng) {
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    /**
     * 根据类型来填充view
     *
     * @param i 类型
     * @return view
     */
    public View createDriverWindow(int i) {
        View viewCache = null;
        switch (i) {
            //司机到车主费用 2
            case 2:
                viewCache = activity.getLayoutInflater().inflate(R.layout.map_overlay5, null);
                TextView tv_driving_kilometer = (TextView) viewCache.findViewById(R.id.o5_driving_kilometer);
                TextView tv_amount = (TextView) viewCache.findViewById(R.id.o5_driving_amount);
                tv_driving_kilometer.setText(distance);
                tv_amount.setText(driver_charge);
                break;
            //司机候时 3
            case 3:
                viewCache = activity.getLayoutInflater().inflate(R.layout.map_overlay6, null);
                TextView tv_waiting_time = (TextView) viewCache.findViewById(R.id.o6_waiting_time);
                tv_waiting_time.setText(waiting_time);
                break;
            //屏中心显示司机距离取件点距离 4
            case 4:
                viewCache = activity.getLayoutInflater().inflate(R.layout.map_overlay7, null);
                if (viewCache != null) {
                    TextView tv_between_distance = (TextView) viewCache.findViewById(R.id.o7_between_distance);
                    tv_between_distance.setText(Futile.getbignum(between_distance, 1));
                }
                break;
            //屏中心显示司机距离收货点距离 5
            case 5:
                viewCache = activity.getLayoutInflater().inflate(R.layout.map_overlay8, null);
                if (viewCache != null) {
                    TextView tv_between_distance_des = (TextView) viewCache.findViewById(R.id.o8_between_distance);
                    tv_between_distance_des.setText(Futile.getbignum(between_distance_des, 1));
                }
                break;
        }
        return viewCache;
    }

    /**
     * Returns the first key, in driversmap's order, that is not in the reject list, or "" if there
     * is none. Wrapping both sides in commas makes matches whole ids: with reject "12,7" and keys
     * 7 then 15, ",12,7," contains ",7," but not ",15,", so "15" is returned. A key "1" would not
     * match inside "12".
     */
    private String getDriverList() {
        Iterator<String> iterator = driversmap.keySet().iterator();
        while (iterator.hasNext()) {
            String driverid = iterator.next();
            // reject_driver_id is a comma-separated list; an id that is one of its entries is
            // skipped.
            if (!("," + reject_driver_id + ",").contains("," + driverid + ",")) {
                return driverid;
            }
        }
        return "";
    }

    /**
     * Detaches each Wilddog listener and the GeoQuery listener, stops the countdown, then nulls
     * every handle, listener, mHandler and timetunnable. After this, async callbacks must check
     * mHandler before use, and the subscriptions cannot be registered again on this instance.
     */
    private void closelistener() {
        if (mHandler != null) {
            mHandler.removeCallbacks(timetunnable);
        }
        if (geoQueryonline != null) {
            geoQueryonline.removeGeoQueryEventListener(onlinedriverListener);
        }
        if (statuswilddog != null) {
            statuswilddog.removeEventListener(statusListener);
        }
        if (rejectwilddog != null) {
            rejectwilddog.removeEventListener(reject_driver_idListener);
        }
        if (driver_idwilddog != null) {
            driver_idwilddog.removeEventListener(driveridlistener);
        }

        if (busydriverwilddog != null) {
            busydriverwilddog.removeEventListener(busydriverloclistener);
        }
        busydriverwilddog = null;
        busydriverloclistener = null;
        driver_idwilddog = null;
        driveridlistener = null;
        rejectwilddog = null;
        reject_driver_idListener = null;
        statuswilddog = null;
        statusListener = null;
        geoQueryonline = null;
        onlinedriverListener = null;
        mHandler = null;
        timetunnable = null;

    }

    /**
     * Posts the chosen knight for this order. The toast appears before the request is sent. A
     * "pass" result restarts the 35-second countdown to wait on the new knight; any other result
     * stops it. A reply without a "result" key throws JSONException, which shows an error message.
     */
    private void getPTCheck_order_status(final String knight_id) {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            showMessage("当前配送员已拒单,正在重新查找配送员并下单");
            Map<String, String> params = new HashMap<>();
            params.put("c_id", user_id);
            params.put("order_id", order_id);
            params.put("knight_id", knight_id);
            params.put("appname", "示例跑腿");
            params.put("company", Constants.company);
            http = new HttpConnection();
            http.doPost(URLManager.getPTCheck_order_status(), params, new HttpResult() {
                @Override
                public void Success(String jsonresult) {
                    // The screen may have closed while the request was pending: closelistener has
                    // then nulled mHandler, and no countdown is restarted.
                    if (mHandler == null) {
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(Tag, "跑腿拒单后重新下单>>" + obj.toString());
                        if (obj.getString("result").equals("pass")) {
                            recLen = 35;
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
                public void Error(String message) {
                    showMessage(getResources().getString(R.string.servererr));
                }
            });
        }
    }

    /**
     * Shows a loading indicator and posts the cancel request. On "pass", it detaches everything
     * and closes the screen; otherwise it shows a failure message and keeps waiting. The indicator
     * is dismissed on success, on failure and on server error alike.
     */
    private void getCancel_order() {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
        } else {
            showloading();
            Map<String, String> params = new HashMap<>();
            params.put("c_id", user_id);
            params.put("order_id", order_id);
            params.put("appname", "示例跑腿");
            params.put("company", Constants.company);
            http = new HttpConnection();
            http.doPost(URLManager.getPTcancel_order(), params, new HttpResult() {
                @Override
                public void Success(String jsonresult) {
                    try {
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(Tag, "取消订单>>" + obj.toString());
                        if (obj.getString("result").equals("pass")) {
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
                public void Error(String message) {
                    showMessage(getResources().getString(R.string.servererr));
                    dismissloading();
                }
            });
        }
    }
}
