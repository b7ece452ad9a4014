/*
 * Shows a map centred on the user, tracks which delivery knights are online nearby, and loads the
 * errand price table for the user's position. Once the application has a location, getbdloc
 * centres the map, calls getDrivers to open a Wilddog geo query, and posts the coordinates to the
 * price endpoint. The geo listener fetches each entered knight's record, stores it in driversmap
 * keyed by geo key, and redraws every marker and the count label from that map. The query and the
 * map follow the fragment lifecycle: onDestroyView closes the query, onCreateView restarts it, and
 * onDestroy tears the map down.
 */
package com.client.qilin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.client.qilin.entity.DriversInfo;
import com.client.qilin.entity.PricePt;
import com.client.qilin.mapservice.BdUtils;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseFragment;
import com.client.qilin.tool.Constants;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.LogUtil;
import com.client.qilin.tool.MyApplication;
import com.client.qilin.tool.NetworkUtil;
import com.client.qilin.tool.URLManager;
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
 * 跑腿页面：地图上显示附近配送员，并获取跑腿价格表
 */
public class PaotuiFragment extends BaseFragment implements OnClickListener {

	/**
	 * Cached like the menu's view: it is built once, detached in onDestroyView and returned again
	 * by the next onCreateView.
	 */
	private View contentView = null;
	private String Tag = "PaotuiFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call builds the view and runs initView, which also schedules the first
		// location attempt.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_paotuitest, container, false);
			initView(contentView);
		} else {
			// onDestroyView closed the knight query: start it again around the same point
			lastlat = 0;
			lastlong = 0;
			// With the centre reset to (0,0), getDrivers sees the stored position as far away and
			// opens a new query there. If no location was ever obtained, latitude and longitude
			// are still 0, equal to the reset values, and no query starts.
			getDrivers();
		}
		if (contentView != null)
			return contentView;
		else
			return super.onCreateView(inflater, container, savedInstanceState);
	}

	private String user_id = "";
	private String loginphone = "";
	@Override
	public void onResume() {
		super.onResume();
		// The MapView must receive the fragment's lifecycle calls. onPause and onDestroy forward
		// the rest.
		mapView.onResume();
		LogUtil.showDLog(Tag, "onResume>>>");
		// Futile.getValue returns "" for a missing key, so the equals check here cannot hit null
		// on a fresh install.
		user_id = Futile.getValue(context, "customer_id");
		if(!user_id.equals("")){
			
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The geo listener is stopped before the map is destroyed, because its callbacks redraw
		// markers on the map.
		closelistener();
		// ends a location poll still waiting for a fix
		getHandler().removeCallbacksAndMessages(null);
		LogUtil.showDLog(Tag, "onDestroy>>>");
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		LogUtil.showDLog(Tag, "onPause>>>");
	}
	
	
	
	private MapView mapView;
	private BaiduMap baiduMap;
	private UiSettings mUiSettings;//地图控制
	/**
	 * location stays null until getbdloc reads one, and onClick uses null to decide whether the
	 * order screens may open.
	 */
	private BDLocation location = null;
	/**
	 * latitude and longitude hold the fix last read by getbdloc. getDrivers measures them against
	 * lastlat and lastlong, and they are sent as text to the price request.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private TextView pt_near_knight;
	private double lastlat = 0;
	private double lastlong = 0;
	private boolean isfirst = true;
	/**
	 * This is the only handle to the running query. Replacing it without calling closelistener
	 * first would leave onlinedriverListener attached to the old query.
	 */
	private GeoQuery geoQueryonline = null;
	/**
	 * Keyed by geo key, so its size is the number shown in the count label. It is cleared whenever
	 * getDrivers starts a new query.
	 */
	private Map<String, DriversInfo> driversmap = new HashMap<String, DriversInfo>();
	/**
	 * This needs the application's location. While there is none, it retries every 300 ms. Once a
	 * location exists, it centres the map at zoom 15 and loads nearby drivers and the price table.
	 */
	private void getbdloc(){
		// The fragment never requests a fix itself. It reads whatever the application object
		// currently holds, which may be null early on.
		location = ((MyApplication) activity.getApplication()).getApplocation();
		 if(location!=null){
				latitude = location.getLatitude();
				longitude = location.getLongitude();
		    	// The heading given to the location icon is a fixed value; nothing from the fix is
		    	// used for it.
		    	MyLocationData locData = new MyLocationData.Builder()
		    			.direction(100)
				 		.latitude(latitude)
				 		.longitude(longitude)
				 		.build();
		    	baiduMap.setMyLocationData(locData);
		    	LatLng ll = new LatLng(latitude,longitude);
				MapStatus.Builder builder = new MapStatus.Builder();
				// Each successful call re-centres on the latest fix, so tapping pt_location also
				// brings the map back after the user has panned away.
				builder.target(ll).zoom(15.0f);
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
				
				// Drivers and prices are refreshed on every successful call, so each tap on
				// pt_location re-posts the price request. getDrivers, however, restarts its query
				// only after a move of more than 500.
				LogUtil.showELog(Tag, "getbdloc>>>>>");
				
				//获取用户的地理位置，附近所有已上线的跑腿司机
				getDrivers();
				//获取跑腿价格表
				getPaotuiprice(latitude+"", longitude+"");
		 }else{
			 // The retry loop ends only when the application has a location.
			 getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getbdloc();
				}
			}, 300);
		 }
		
	}
	private ImageView pt_location;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pt_bws:
			// The order screens need a location. Without one, the tap only starts locating, and
			// the user must tap again.
			if(location == null){
				showMessage("正在定位...");
				getbdloc();
			}else{
				ActivityJumpControl.getInstance(activity).gotoPTBWSActivity();
			}
			break;
		case R.id.pt_bwm:
			if(location == null){
				showMessage("正在定位...");
				getbdloc();
			}else{
				ActivityJumpControl.getInstance(activity).gotoPTBWMActivity();
			}

			break;
		case R.id.pt_dpd:
			if(location == null){
				showMessage("正在定位...");
				getbdloc();
			}else{
				ActivityJumpControl.getInstance(activity).gotoPTDPDActivity();
			}

			break;
		case R.id.pt_bwb:
			if(location == null){
				showMessage("正在定位...");
				getbdloc();
			}else{
				ActivityJumpControl.getInstance(activity).gotoPTBWBActivity();
			}

			break;
		// Just retries getbdloc. With a location present, it re-centres the map and reloads
		// prices.
		case R.id.pt_location:
			getbdloc();

			break;
		// Opens the current orders screen without the location check that the four order buttons
		// use.
		case R.id.pt_near_knight:
			ActivityJumpControl.getInstance(activity).gotoDangqianPTOrdersActivity();
			break;
		}
	}

	
	/**
	 * Runs once per view instance, from the first branch of onCreateView. The map and its gesture
	 * settings are set up before the first location attempt is posted.
	 */
	private void initView(View v) {
		pt_near_knight = (TextView) v.findViewById(R.id.pt_near_knight);
		pt_near_knight.setOnClickListener(this);
		pt_location = (ImageView) v.findViewById(R.id.pt_location);
		pt_location.setOnClickListener(this);
		v.findViewById(R.id.pt_bws).setOnClickListener(this);
		v.findViewById(R.id.pt_bwm).setOnClickListener(this);
		v.findViewById(R.id.pt_dpd).setOnClickListener(this);
		v.findViewById(R.id.pt_bwb).setOnClickListener(this);
		mapView = (MapView) v.findViewById(R.id.mapView);//初始化地图
		mapView.showScaleControl(false);//隐藏比例尺控件
		mapView.showZoomControls(false);//隐藏缩放控件
		baiduMap  = mapView.getMap();//获取地图控制器
		// The location layer must be on for setMyLocationData in getbdloc to draw the user's
		// position.
		baiduMap.setMyLocationEnabled(true);
		
		// 地图手势设置
		mUiSettings = baiduMap.getUiSettings();
		// 禁用俯视/仰视手势
		mUiSettings.setOverlookingGesturesEnabled(false);
		// 禁用旋转手势
		mUiSettings.setRotateGesturesEnabled(false);
		
		// The first location attempt is deferred 300 ms. onClick(pt_location) goes through the
		// same getbdloc path.
		getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getbdloc();
				onClick(pt_location);
			}
		}, 300);
	}
	
	/**
	 * 获取骑士位置
	 */
	private void getDrivers() {
		// The query is restarted only when the position has moved more than 500, in
		// getDistanceByBaiDu's units, from the centre of the current query. lastlat and lastlong
		// start at 0, so the first fix is measured from (0,0).
		if(lastlat!=latitude||lastlong!=longitude){
			if(BdUtils.getDistanceByBaiDu(lastlat, lastlong, latitude, longitude)>500){
				// The old listener is removed and the drivers emptied before the new query starts.
				// This stops drivers from the previous area from lingering in the new set.
				closelistener();
				driversmap.clear();
				//监听附近骑士位置
				geoQueryonline = WilddogController.queryOnlineknights(latitude, longitude, Constants.search_radius, onlinedriverListener);
				// The centre is updated only when a new query starts, so small moves add up until
				// together they pass 500.
				lastlat = latitude;
				lastlong = longitude;
			}
		}
	}
	
	/**
	 * 添加骑士位置
	 */
	private void addmapmark() {
		// Every overlay on the map is removed, then one marker is added per entry in driversmap.
		if (baiduMap != null) {
			baiduMap.clear();// 防止地图上有多个同样的气泡，故清空一下
			for (DriversInfo drivers : driversmap.values()) {
				double driverlat = Double.parseDouble(drivers.getLatitude());
				double driverlong = Double.parseDouble(drivers.getLongitude());
				LatLng latLng = new LatLng(driverlat,driverlong);
				// The same icon is used for every driver; only the position and the attached
				// Bundle differ between markers.
				BitmapDescriptor ico = BitmapDescriptorFactory.fromResource(R.mipmap.ptweizhi_icon);
				OverlayOptions overOption = new MarkerOptions().position(latLng).icon(ico).zIndex(0);
				// addOverlay returns a general Overlay. The cast holds because the options passed
				// are MarkerOptions.
				Marker marker = (Marker) baiduMap.addOverlay(overOption);
				// 将骑士信息放进marker
				Bundle b = new Bundle();
				// Each marker carries its DriversInfo under "driversInfo". The coordinate strings
				// parsed above were written by onKeyEntered from the geo query.
				b.putSerializable("driversInfo", drivers);
				marker.setExtraInfo(b);
			}
		}
	}
	
	/**
	 * One listener instance serves every query that getDrivers starts, and closelistener detaches
	 * it from whichever query is current.
	 */
	private GeoQueryEventListener onlinedriverListener = new GeoQueryEventListener() {
		@Override
		public void onKeyEntered(final String key, final GeoLocation geoLocation) {
			LogUtil.showDLog(Tag, "online表半径" + Constants.search_radius + "查询到跑腿司机>>" + key);
			// Key "0" is skipped both on entry and on exit.
			if(!key.equals("0")){
				// Each entered key triggers an asynchronous record lookup, so drivers appear on
				// the map one by one as their lookups return, not in the order the geo query
				// reported them.
				WilddogController.queryKnight(key, new ValueEventListener() {
					
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						// The snapshot's generic value is turned back into JSON text so that
						// fastjson can map it onto DriversInfo by property name.
						String dristr = JSON.toJSONString(dataSnapshot.getValue());
						LogUtil.showDLog(Tag, "dristr>>>>"+dristr);
						DriversInfo drivers = JSON.parseObject(dristr, DriversInfo.class);
						// A geo key whose knight record is gone has nothing to show.
						if(drivers==null){
							return;
						}
						// The position comes from the geo query, not from the driver record.
						// Entries are keyed by driver key, so a repeated put replaces an entry
						// instead of adding to the count.
						drivers.setLatitude(""+geoLocation.latitude);
						drivers.setLongitude(""+geoLocation.longitude);
						driversmap.put(key, drivers);
						addmapmark();
						// Markers and the label are refreshed on every arrival. With 5 drivers in
						// range, the map is cleared and redrawn 5 times while the initial results
						// come in.
						pt_near_knight.setText("附近有"+driversmap.size()+"个配送员正在等待");
					}
					
					@Override
					public void onCancelled(WilddogError wilddogError) {
					}
				});
			}
		}

		@Override
		public void onKeyMoved(String key, GeoLocation geoLocation) {

		}

		@Override
		public void onKeyExited(String key) {
			LogUtil.showDLog(Tag, "半径" + Constants.search_radius
					+ "跑腿司机>>" + key + "退出了>>");
			if(!key.equals("0")){
				// Removing a key that was never stored, such as one whose record was missing,
				// leaves the map unchanged; the label and markers are redrawn anyway.
				driversmap.remove(key);
				pt_near_knight.setText("附近有"+driversmap.size()+"个配送员正在等待");
				addmapmark();
			}
		}

		@Override
		public void onGeoQueryReady() {
			// Shows the count once the initial results are in, including 0 when nobody is nearby.
			pt_near_knight.setText("附近有"+driversmap.size()+"个配送员正在等待");
		}

		@Override
		public void onGeoQueryError(WilddogError wilddogError) {

		}
	};
	
	/**
	 * pricelist holds the whole table from the last "pass" response, in server order. period
	 * indexes into it, with -1 meaning there is no usable table.
	 */
	private List<PricePt> pricelist = new ArrayList<PricePt>();
	private int period = -1;//当前的计费编号
	/**
	 * 获取跑腿价格表
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	private void getPaotuiprice(String latitude,String longitude) {
		// Without a network the request is not sent, and pricelist, period and the saved price
		// stay as they were.
		if(!NetworkUtil.isNetAvailable(context)){
			showMessage(getResources().getString(R.string.httperr));
		}else{
			Map<String, String> params = new HashMap<>();
			params.put("latitude", latitude);
			params.put("longitude", longitude);
			params.put("appname", "帝捷代驾");
			params.put("company", Constants.company);
			// http is the base class's shared field, so each call replaces the previous connection
			// object.
			http = new HttpConnection();
			
			http.doPost(URLManager.getPtprice(), params, new HttpResult() {

				@Override
				public void Success(String jsonresult) {
					try {
						// A body that is not a JSON object, or that lacks result or knight_prices,
						// throws JSONException and ends in the catch below, which sets period to
						// -1.
						JSONObject obj = new JSONObject(jsonresult);
						LogUtil.showELog(Tag, "获取跑腿价格表>>"+obj.toString());
						// Only the result "pass" replaces the price list.
						if (obj.getString("result").equals("pass")) {
							// The list is emptied before the array is checked, so an empty
							// knight_prices leaves pricelist empty and period at -1.
							pricelist.clear();
							JSONArray pricearry = obj.getJSONArray("knight_prices");
							if(pricearry.length()>0){
								// period ends as the last index whose is_current_price is "1", or
								// 0 if there is none. For example, flags "0","1","1" give 2.
								period = 0;
								for (int i = 0; i < pricearry.length(); i++) {
									String prices = pricearry.getString(i);
									// Each element is read back as JSON text and mapped by
									// fastjson onto PricePt by property name.
									PricePt price = JSON.parseObject(prices, PricePt.class);
									pricelist.add(price);
									//判断当前价格表
									if("1".equals(pricelist.get(i).getIs_current_price())){
										period = i;
									}
								}
								PricePt ptp = pricelist.get(period);
								//做一下保存，保存跑腿价格
								String ptstr = JSON.toJSONString(ptp);
								// Stored as JSON under "pt_price". The empty and failed paths
								// leave the saved value as it was.
								Futile.saveValue(context, "pt_price", ptstr);
							}else{
								period =-1;
								showMessage("该城市还没有价格信息...");
							}
						}else{
							period =-1;
							showMessage("该城市还没有价格信息...");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						period =-1;
						showMessage(getResources().getString(R.string.jsonerr));
					}
				}

				@Override
				public void Error(String message) {
					// A network failure leaves pricelist and period unchanged.
					showMessage(getResources().getString(R.string.servererr));
				}
			});
		}
	}
	

	@Override
	public void onDestroyView() {
		((ViewGroup) contentView.getParent()).removeView(contentView);;
		// The query is closed along with the view; onCreateView reopens it when the view comes
		// back.
		closelistener();
		super.onDestroyView();
	}
	
	//关闭监听
	private void closelistener(){
		// Nulling the query makes the second call, from onDestroyView and then onDestroy, do
		// nothing.
		if(geoQueryonline!=null){
			geoQueryonline.removeGeoQueryEventListener(onlinedriverListener);
			geoQueryonline = null;
		}
	}
}
