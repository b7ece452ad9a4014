/*
 * Drives the car-booking screen: it takes the rider's position from the application's cached
 * location, centres the map on it and runs a Wilddog geo query that streams nearby online drivers
 * into a map of markers and a distance-sorted list. Pickup and drop-off points come back from
 * CustomAddressActivity through onActivityResult; once both are set, the panel switches to
 * ordering mode, a walking route search yields the trip distance, and number() prices it with the
 * price table fetched by getZCcar_price. Addresses and coordinates are shared with MainActivity's
 * fields in both directions, and pricing needs the table loaded, which sets period, before
 * number() can compute. The order button posts the first driver in the sorted list.
 */
package com.client.qilin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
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
import com.client.qilin.activity.CustomAddressActivity;
import com.client.qilin.activity.MainActivity;
import com.client.qilin.entity.DriversInfo;
import com.client.qilin.entity.PriceZc;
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
 * 专车
 *
 */
public class ZhuancheFragment extends BaseFragment implements   View.OnClickListener{
	/**
	 * Inflated once and kept for the fragment's life; onDestroyView detaches it from its parent so
	 * onCreateView can return the same view again.
	 */
	private View contentView=null;

	private String Tag="ZhuancheFragment";
	private String user_id="",loginphone="";//客户ID
	private BDLocation location=null;
	private MapView mapView;
	private BaiduMap baiduMap;
	private UiSettings mUiSettings;
	private TextView zc_scwz,zc_xcwz;//定位地址
	private double latitude = 0.0;	// 纬度
	private double longitude = 0.0;// 经度
	private double xclatitude=0.0;
	private double xclongitude=0.0;
	/**
	 * Centre of the running driver query; both start at 0, so the first real location is far away
	 * and always starts a query.
	 */
	private double lastlat = 0.0, lastlong = 0.0;
	private String address = "",endaddress="";
	private LinearLayout zc_addressll,zc_xiadanll;
	/**
	 * isloc blocks a second location poll while one is pending; getprice lets the price table load
	 * once, until number() sets it again.
	 */
	private boolean isloc=false,getprice=true;
	//查询在线专车
	private GeoQuery geoQueryonline = null;
	/**
	 * Keyed by geo key, not driver id; addmapmark draws one marker per entry.
	 */
	private Map<String, DriversInfo> driversmap = new HashMap<String, DriversInfo>();
	/**
	 * On entry the car record is loaded, stamped with the geo position, added to the list if its
	 * id is new, and the list is re-sorted and markers redrawn.
	 */
	private GeoQueryEventListener onlinedriverListener = new GeoQueryEventListener() {
		@Override
		public void onKeyEntered(final String key, final GeoLocation geoLocation) {
			LogUtil.showDLog(Tag, "online表半径"+Constants.search_radius+"查询到专车司机>>"+key);
			// Key "0" is ignored both on entry and on exit.
			if (!key.equals("0")) {
				WilddogController.queryCar(key,
						new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						// The snapshot value is turned into a JSON string and parsed back so
						// fastjson can map it onto DriversInfo.
						String dristr=JSON.toJSONString(dataSnapshot.getValue());
						LogUtil.showDLog(Tag, "dristr>>>>"+dristr);
						DriversInfo drivers = JSON.parseObject(dristr,DriversInfo.class);
						// A geo key whose car record is gone has nothing to show.
						if(drivers==null){
							return;
						}
						// The position comes from the geo query, stored as strings that addmapmark
						// parses back.
						drivers.setLatitude(""+geoLocation.latitude);
						drivers.setLongitude(""+geoLocation.longitude);
						driversmap.put(key, drivers);
						// The map entry is replaced on re-entry, but hasdriver's id match keeps
						// the list free of duplicates.
						if(hasdriver(drivers)==-1){
							homeListlist.add(drivers);
						}
						// Sorted against the rider's pickup point; getdriverlist takes element 0
						// as the driver to order.
						sorthomeListlist = BdUtils.sortdriverByValue(
								homeListlist, latitude, longitude);
						addmapmark();
					}

					@Override
					public void onCancelled(WilddogError wilddogError) { }
				});
			}
		}

		@Override
		public void onKeyExited(String key) {
			LogUtil.showDLog(Tag,"半径"+ Constants.search_radius+"专车司机>>"+ key + "退出了>>");
			if (!key.equals("0")) {
				// The exit event carries only the geo key, so the stored record is needed to find
				// the list entry by id.
				DriversInfo drivers=driversmap.get(key);
				if (drivers != null&&drivers.getId()!=null) {
					removedate(drivers);
				}
				driversmap.remove(key);
				addmapmark();
			}
		}

		// Movement inside the radius leaves the stored position and markers unchanged.
		@Override
		public void onKeyMoved(String key, GeoLocation geoLocation) {
		}

		@Override
		public void onGeoQueryReady() {
			LogUtil.showDLog(Tag, "半径"+Constants.search_radius+"专车司机查询完毕");
		}

		@Override
		public void onGeoQueryError(WilddogError wilddogError) {
			LogUtil.showELog(Tag, wilddogError.getMessage());
		}
	};

	/**
	 * homeListlist holds unique drivers in arrival order; sorthomeListlist is rebuilt from it
	 * after every add or removal.
	 */
	private ArrayList<DriversInfo> homeListlist = new ArrayList<DriversInfo>();
	private List<DriversInfo> sorthomeListlist = new ArrayList<DriversInfo>();
	//路径规划
	private TextView zc_subtotal,zc_distance,zhuanche_now_dd;
	private RoutePlanSearch routePlanSearch;
	/**
	 * Last walking distance in kilometres, as text, shown in zc_distance.
	 */
	private String distance="0";//两地路线距离 仅供参考
	private OnGetRoutePlanResultListener routePlanResultListener=new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			// On failure the previous distance and price stay on screen.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				showMessage("抱歉，路线规划失败，无法推算出两地间的距离！");
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				List<WalkingRouteLine> routeLines = result.getRouteLines();
				if (routeLines == null || routeLines.size() <= 0) {
					return;
				}
				WalkingRouteLine routeLine = result.getRouteLines().get(0);
				// Metres to kilometres, e.g. 2350 m gives 2.35 before Futile.getbignum formats it
				// with argument 1.
				double aDistance = routeLine.getDistance() / 1000.0;
				LogUtil.showDLog(Tag, "-=-=====Walking规划路线=专车公里数="+ aDistance);
				distance=Futile.getbignum(""+aDistance, 1);
				// number() reads the distance back from this TextView, so the text must be set
				// first.
				zc_distance.setText(distance);
				number();
			}

		}

		// Only walking searches are issued, so the other route callbacks have nothing to handle.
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
	
	private boolean hasordertopay=false;//是否有待支付的当前订单
	private List<PriceZc> pricelist = new ArrayList<PriceZc>();
	
	/**
	 * Index into pricelist of the price in force; -1 means no table is loaded and number() asks
	 * for it again.
	 */
	private int period=-1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Later calls reuse the kept view instead of inflating again.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_zhuanche, container,false);
			initView(contentView);
		}
		return contentView != null ? contentView : super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.showDLog(Tag, "onResume>>>");
		mapView.onResume();
		// Login values are re-read on each resume so later posts use the current account, then the
		// open-orders hint is refreshed.
		user_id = Futile.getValue(context, "customer_id");
		loginphone= Futile.getValue(context, "loginphone");
		getCurrentorders();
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
		// The geo listener is detached first so no driver event reaches addmapmark after the map
		// is destroyed.
		closelistener();
		// ends a location poll still waiting for a fix
		getHandler().removeCallbacksAndMessages(null);
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.zhuanche_now_dd:
			ActivityJumpControl.getInstance(activity).gotoDangqianZCOrdersActivity();
			break;
		case R.id.zc_location:
			// Ignored while a location poll is already waiting.
			if(!isloc){
				getbdloc();
			}
			break;
		// Request code 1 returns a pickup point and 2 a drop-off point to onActivityResult; the
		// res_type string is passed through to CustomAddressActivity.
		case R.id.zc_scwz:
			// 上车
			gotoCustomAddress(latitude,longitude,1,"2");
			break;
		case R.id.zc_xcwz:
			// 下车
			gotoCustomAddress(xclatitude,xclongitude,2,"3");
			break;
		case R.id.zc_ljxd:
			// 立即下单
			String special_id=getdriverlist();
			// Order values are taken from the displayed texts; this local shadows the distance
			// field.
			String distance=zc_distance.getText().toString().trim();
			String subtotal=zc_subtotal.getText().toString().trim();
			// "-1" is getdriverlist's value for an empty sorted list.
			if(special_id.equals("-1")){
				showMessage("附近没有专车司机");
				// An empty hotline is replaced by the default before it is shown and dialled.
				if(Constants.DJ_kefuphone.equals("")){
					Constants.DJ_kefuphone=Constants.defaultkefuphone;
				}
				Futile.dialogdefault(context, "","对不起，您的附近没有专车司机。\n如需服务请拨打"+Constants.DJ_kefuphone,"拨打","取消", new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						Intent intent = new Intent(Intent.ACTION_DIAL);
					    Uri data = Uri.parse("tel:" + Constants.DJ_kefuphone);
					    intent.setData(data);
					    startActivity(intent);
					}
				}, null);
			}else{
				LogUtil.showELog(Tag, "special_id>>"+special_id);
				getZCXiadanorder(special_id,subtotal,distance);
			}
			break;

		default:
			break;
		}
	}

	private void initView(View v) {
		// Selection held by MainActivity is restored here; getRouteDistance writes it back.
		address=((MainActivity)activity).address;
		endaddress=((MainActivity)activity).endaddress;
		latitude=((MainActivity)activity).latitude;
		longitude=((MainActivity)activity).longitude;
		xclatitude=((MainActivity)activity).xclatitude;
		xclongitude=((MainActivity)activity).xclongitude;
		
		v.findViewById(R.id.zc_location).setOnClickListener(this);// 定位
		zc_addressll=(LinearLayout) v.findViewById(R.id.zc_addressll);
		zc_xiadanll=(LinearLayout) v.findViewById(R.id.zc_xiadanll);
		zc_scwz=(TextView) v.findViewById(R.id.zc_scwz);
		zc_scwz.setOnClickListener(this);
		zc_xcwz=(TextView) v.findViewById(R.id.zc_xcwz);
		zc_xcwz.setOnClickListener(this);
		v.findViewById(R.id.zc_ljxd).setOnClickListener(this);
		zc_subtotal=(TextView) v.findViewById(R.id.zc_subtotal);
		zc_distance=(TextView) v.findViewById(R.id.zc_distance);
		
		zhuanche_now_dd=(TextView) v.findViewById(R.id.zhuanche_now_dd);
		zhuanche_now_dd.setOnClickListener(this);
		
		
		// 百度地图
		mapView = (MapView) v.findViewById(R.id.mapView);
		mapView.showScaleControl(false); // 去掉标尺
		mapView.showZoomControls(false); //去掉地图自带的缩放按钮

		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		
		mUiSettings = baiduMap.getUiSettings();
		// 禁用俯视手势
		mUiSettings.setOverlookingGesturesEnabled(false);
		// 禁用旋转手势
		mUiSettings.setRotateGesturesEnabled(false);
		// 初始化距离查询
		routePlanSearch = RoutePlanSearch.newInstance();
		// 设置从路线方案获取及检索状态的监听者
		routePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);
		// Empty addresses leave the layout's default texts in place.
		if(!address.equals("")){
			zc_scwz.setText(address);
		}
		if(!endaddress.equals("")){
			zc_xcwz.setText(endaddress);
		}
		// 初始化当前地址
		getbdloc();
	}

	/**
	 * Polls the application's cached location every 300 ms until one exists; onDestroy cancels a
	 * pending poll.
	 */
	private void getbdloc() {
		isloc = true;
		location = ((MyApplication) activity.getApplication()).getApplocation();
		if (location != null) {
			// The pickup is only replaced while no address is set, so a chosen pickup survives
			// re-locating.
			if (address.equals("")) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				List<Poi> list = location.getPoiList();
				if (list != null && !list.isEmpty()) {
					// The first nearby POI's name serves as the address; without one a placeholder
					// string is shown.
					address = list.get(0).getName();
				} else {
					address = context.getResources().getString(R.string.zhengzaidingwei);
				}
			}
			// The drop-off defaults to the current position only while none was chosen and its
			// latitude is still 0.
			if(endaddress.equals("")&&xclatitude==0){
				xclatitude=location.getLatitude();
				xclongitude=location.getLongitude();
			}
			setbdmap();
			// The price table is fetched for the pickup coordinates once; number() can re-arm
			// this.
			if(getprice){
				getZCcar_price(""+latitude,""+longitude);
				getprice=false;
			}
			// Cleared only once a location was found; during retries taps on the locate button
			// stay ignored.
			isloc = false;
		} else {
			// 定位尚未就绪，稍后重试
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getbdloc();
				}
			}, 300);
		}
	}

	// 设置地图
	private void setbdmap() {

		// Shows the pickup, sets the location icon in following mode, animates to zoom 16, then
		// lets getDrivers decide whether to restart the query.
		zc_scwz.setText(address);
		MyLocationData locData;
		// Direction 0 keeps the pin icon unrotated.
		float direction = 0;
		locData = new MyLocationData.Builder().direction(direction)
				.latitude(latitude).longitude(longitude).build();
		BitmapDescriptor ico = BitmapDescriptorFactory.fromResource(R.mipmap.icon_pin);

		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.FOLLOWING, true, ico);

		baiduMap.setMyLocationData(locData);
		baiduMap.setMyLocationConfigeration(config);

		LatLng ll = new LatLng(latitude, longitude);
		MapStatus.Builder builder = new MapStatus.Builder();
		// 设置当前位置的缩放参数16为街道 14为城市级别
		builder.target(ll).zoom(16.0f);
		baiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
		getDrivers();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves every field unchanged.
		if (resultCode == activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// 选上车点
				address = data.getStringExtra("address");
				latitude = data.getDoubleExtra("latitude", lastlat);
				// Read under the key "longtude", the same key gotoCustomAddress writes.
				longitude = data.getDoubleExtra("longtude", lastlong);
				// A new pickup re-centres the map and may restart the driver query; a new drop-off
				// only updates its text.
				setbdmap();
				break;
			case 2:// 选下车点
				endaddress = data.getStringExtra("address");
				xclatitude = data.getDoubleExtra("latitude", xclatitude);
				xclongitude = data.getDoubleExtra("longtude", xclongitude);
				zc_xcwz.setText(endaddress);
				break;
			default:
				break;
			}
			// Ordering mode needs all six values; a coordinate of 0 counts as unset.
			if(!address.equals("")&&latitude!=0&&longitude!=0&&!endaddress.equals("")&&xclatitude!=0&&xclongitude!=0){
				((MainActivity)activity).isonchoseadd=false;
				viewisonchoseadd();
			}
		}
	}

	/**
	 * Switches the panel back to address choosing through the flag held by MainActivity.
	 */
	public void clooseview(){
		((MainActivity)activity).isonchoseadd=true;
		viewisonchoseadd();
	}
	/**
	 * The null check covers calls made before the view exists; ordering mode also starts the route
	 * search and tells MainActivity through zcviewvis. Returns MainActivity's flag.
	 */
	public boolean viewisonchoseadd(){
		if(zc_addressll!=null){
			if(((MainActivity)activity).isonchoseadd){
				zc_addressll.setVisibility(View.VISIBLE);
				zc_xiadanll.setVisibility(View.GONE);
			}else{
				zc_addressll.setVisibility(View.GONE);
				zc_xiadanll.setVisibility(View.VISIBLE);
				getRouteDistance(latitude, longitude, xclatitude, xclongitude);
				((MainActivity)activity).zcviewvis();
			}
		}
		return ((MainActivity)activity).isonchoseadd;
	}
	
	private void gotoCustomAddress(double latitude, double longitude,
            int requestCode,String res_type) {
        Intent i = new Intent(activity, CustomAddressActivity.class);
        i.putExtra("res_type", res_type);
        // Coordinates go out as strings but come back as double extras.
        i.putExtra("latitude", "" + latitude);
        i.putExtra("longtude", "" + longitude);
        this.startActivityForResult(i, requestCode);
    }
	
	/**
	 * 查询周边专车信息
	 */
	private void getDrivers() {
		// The query is only rebuilt when the pickup moved more than 500 by
		// BdUtils.getDistanceByBaiDu; smaller moves keep the current drivers.
		if (lastlat != latitude || lastlong != longitude) {
			if (BdUtils.getDistanceByBaiDu(lastlat, lastlong, latitude, longitude)> 500) {
				// The old listener is removed and all lists cleared first, so drivers from the
				// previous area do not linger.
				closelistener();
				driversmap.clear();
				homeListlist.clear();
				sorthomeListlist.clear();
				geoQueryonline = WilddogController.queryOnlineCar(latitude,longitude,Constants.search_radius, onlinedriverListener);
				lastlat = latitude;
				lastlong = longitude;
			}
		}
	}
	private void closelistener() {
		if (geoQueryonline != null) {
			// Only this listener is detached; the field is nulled so a second call does nothing.
			geoQueryonline.removeGeoQueryEventListener(onlinedriverListener);
			geoQueryonline = null;
		}
	}

	/**
	 * Linear scan by id returning the last matching index, or -1; onKeyExited checks the id is
	 * non-null before removedate calls this.
	 */
	private int hasdriver(DriversInfo messageitem) {
		int index=-1;
		for (int i = 0; i < homeListlist.size(); i++) {
			if (messageitem.getId().equals(homeListlist.get(i).getId())) {
				index=i;
			}
		}
		return index;
	}

	// 获取最近的司机ID，没有则返回"-1"
	private String getdriverlist() {
	  // With drivers sorted, index 0 is the chosen driver; an empty list gives "-1".
	  String driverid="-1";
	  if(sorthomeListlist!=null&&sorthomeListlist.size()>0){
		  driverid=sorthomeListlist.get(0).getId();
	  }
	  return driverid;
	}

	private void removedate(DriversInfo messageitem) {
		int hd=hasdriver(messageitem);
		if(hd!=-1){
			homeListlist.remove(hd);
			// Re-sorted only when something was removed.
			sorthomeListlist = BdUtils.sortdriverByValue(homeListlist, latitude,longitude);
		}
	}
	
	//在地图上增加表记
	private void addmapmark(){
		if(baiduMap!=null){
			// Every overlay is cleared and all drivers in driversmap redrawn, each marker carrying
			// its DriversInfo under "driversInfo".
			baiduMap.clear();
			for (DriversInfo drivers : driversmap.values()) {
				double driverlat = Double.parseDouble(drivers.getLatitude());
				double driverlong = Double.parseDouble(drivers.getLongitude());
				LatLng latLng = new LatLng(driverlat, driverlong);
				BitmapDescriptor ico = BitmapDescriptorFactory.fromResource(R.mipmap.icon_car);
				OverlayOptions overOption = new MarkerOptions().position(latLng).icon(ico).zIndex(0);
				Marker marker = (Marker)baiduMap.addOverlay(overOption);
				Bundle b=new Bundle();
				b.putSerializable("driversInfo", drivers);
				marker.setExtraInfo(b);
			}
		}
	}
	// 计算两地路线距离
	private void getRouteDistance(double startlat, double startlng,double endlat, double endlng) {
		// Any zero coordinate counts as unset and skips both the sync and the search.
		if(startlat!=0&&startlng!=0&&endlat!=0&&endlng!=0){
			// 同步地址到MainActivity
			((MainActivity)activity).latitude=latitude;
			((MainActivity)activity).longitude=longitude;
			((MainActivity)activity).xclatitude=xclatitude;
			((MainActivity)activity).xclongitude=xclongitude;
			((MainActivity)activity).address=address;
			((MainActivity)activity).endaddress=endaddress;
			
			// Identical points show the last distance and price at once; the walking search is
			// still issued.
			if(startlat==endlat&&startlng==endlng){
				zc_distance.setText(distance);
				number();
			}
			PlanNode startNode = PlanNode.withLocation(new LatLng(startlat,startlng));
			PlanNode endNode = PlanNode.withLocation(new LatLng(endlat,endlng));
			WalkingRoutePlanOption walkingRoutePlanOption = new WalkingRoutePlanOption();
			walkingRoutePlanOption.from(startNode);
			walkingRoutePlanOption.to(endNode);
			// Asynchronous; routePlanResultListener sets the distance and calls number().
			routePlanSearch.walkingSearch(walkingRoutePlanOption);
		}
	}
	
	/**
	 * Prices the shown distance with pricelist[period] through ViewUtils.getDriverMonery as a
	 * whole number; without a table it re-arms getprice and relocates, and the price callback then
	 * re-runs viewisonchoseadd.
	 */
	public  void number() {
		if(period==-1){
			showMessage("正在重新获取价格信息...");
			getprice=true;
			getbdloc();
		}else{
			PriceZc price = pricelist.get(period);
			// Expects zc_distance to hold a plain number.
			double yugudistance=Double.parseDouble(zc_distance.getText().toString().trim());
			int sub = ViewUtils.getDriverMonery(yugudistance, price);
			zc_subtotal.setText(""+sub);
		}
	}
	
	/**
	 * 专车下单
	 * 
	 * @param cardriver_id
	 * @param expect_money
	 * @param expect_distance
	 */
	private void getZCXiadanorder(String cardriver_id,final String expect_money,final String expect_distance) {
		// Checked before showloading so no spinner is left open when offline.
		if (!NetworkUtil.isNetAvailable(context)) {// 检测网络
			showMessage(getResources().getString(R.string.httperr));
			return;
		}
		showloading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("c_id", user_id);
		params.put("cardriver_id", cardriver_id);
		params.put("contactphoneno", loginphone);
		params.put("address", address);
		params.put("latitude", ""+latitude);
		params.put("longitude", ""+longitude);
		params.put("end_address", ""+endaddress);
		params.put("end_latitude", ""+xclatitude);
		params.put("end_longitude", ""+xclongitude);
		params.put("expect_distance", ""+expect_distance);
		// Money and distance are the texts the screen showed when the button was pressed.
		params.put("expect_money", expect_money);
		params.put("appname", "示例出行");
		params.put("company", Constants.company);
		http = new HttpConnection();
		http.doPost(URLManager.getZCorder_car(), params,new HttpResult() {
					@Override
					public void Success(String jsonresult) {
						try {
							JSONObject obj = new JSONObject(jsonresult);
							LogUtil.showELog(Tag,"专车下单>>" + obj.toString());
							String result = obj.getString("result");
							String message = obj.getString("message");
							// "pass" means the order exists; its order_id opens the waiting
							// screen.
							if (result.equals("pass")) {
								String order_id=obj.getString("order_id");
								showMessage(""+ message);
								ActivityJumpControl.getInstance(activity).gotoWaitingSpecialActivity(order_id);
							} else {
								showMessage(message);
							}
						} catch (JSONException e) {
							LogUtil.showELog(Tag, "专车下单>>" + jsonresult);
							e.printStackTrace();
						}
						// Reached after a JSON error too, so the spinner always closes on a reply.
						dismissloading();
					}

					@Override
					public void Error(String message) {
						showMessage(getResources().getString(R.string.servererr));
						dismissloading();
					}
				});
	}
	
	/**
	 * 获取当前专车订单
	 */
	private void getCurrentorders(){
		if (!NetworkUtil.isNetAvailable(context)) {// 检测网络
			showMessage(getResources().getString(R.string.httperr));
			return;
		}
		// The hint is hidden first and shown again only when result "1" lists at least one order.
		hasordertopay=false;
		zhuanche_now_dd.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("c_id", user_id);
		params.put("appname", "示例出行");
		params.put("company", Constants.company);
		http = new HttpConnection();
		http.doPost(URLManager.getZCorder_now(), params,new HttpResult() {
					@Override
					public void Success(String jsonresult) {
						try {
							JSONObject obj = new JSONObject(jsonresult);
							LogUtil.showELog(Tag,"获取当前专车订单>>" + obj.toString());
							String result = obj.getString("result");
							if(result.equals("1")){
								JSONArray orders = obj.getJSONArray("carorders");
								if (orders.length() > 0) {
									zhuanche_now_dd.setVisibility(View.VISIBLE);
									String now_dd_str="";
									// One order shows its id, driver and phone; more show only the
									// count.
									if(orders.length()==1){
										JSONObject oneorder=orders.getJSONObject(0);
										now_dd_str="您有1个当前订单："
										+"订单号："+oneorder.getString("order_id")+"   "
										+"司机："+oneorder.getString("driver_name")
										+" 电话："+oneorder.getString("driver_contact_phone");
									}else{
										now_dd_str="您有"+orders.length()+"个订单未处理。";
									}
									String now_ddstr=zhuanche_now_dd.getText().toString();
									// Text is only replaced when it changed.
									if(!now_dd_str.equals(now_ddstr)){
										zhuanche_now_dd.setText(now_dd_str);
									}
									zhuanche_now_dd.requestFocus();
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

	/**
	 * 专车获取价格表
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	private void getZCcar_price(String latitude,String longitude){
		if (!NetworkUtil.isNetAvailable(context)) {// 检测网络
			showMessage(getResources().getString(R.string.httperr));
			return;
		}
		showloading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("appname", "示例出行");
		params.put("company", Constants.company);
		http = new HttpConnection();
		http.doPost(URLManager.getZCcar_price(), params,new HttpResult() {
					@Override
					public void Success(String jsonresult) {
						try {
							JSONObject obj = new JSONObject(jsonresult);
							LogUtil.showELog(Tag,"专车获取价格表>>" + obj.toString());
							if(obj.getString("result").equals("pass")){
								pricelist.clear();
								JSONArray pricearry=obj.getJSONArray("car_prices");
								if(pricearry.length()>0){
									// period starts at 0 and ends at the last entry marked
									// is_current_price "1", e.g. three prices with the second
									// marked give 1.
									period=0;
									for (int i = 0; i < pricearry.length(); i++) {
										String prices=pricearry.getString(i);
										try {
											PriceZc price=JSON.parseObject(prices, PriceZc.class);
											pricelist.add(price);
											if ("1".equals(pricelist.get(i).getIs_current_price())) {
												period=i;
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									// The current price is shown as subtotal until a route is
									// priced.
									String price=pricelist.get(period).getPrice();
									zc_subtotal.setText(price);
								}else{
									period = -1;
									showMessage("该城市还没有价格信息...");
								}
							}else{
								period = -1;
								showMessage("该城市还没有价格信息...");
							}
							// Re-runs the panel logic only when prices are loaded, so a pending
							// route search can be priced; without prices number() would ask again.
							if(period!=-1){
								viewisonchoseadd();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							period=-1;
							showMessage(getResources().getString(R.string.jsonerr));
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
	
	@Override
	public void onDestroyView() {
		((ViewGroup) contentView.getParent()).removeView(contentView);
		super.onDestroyView();
	}
}
