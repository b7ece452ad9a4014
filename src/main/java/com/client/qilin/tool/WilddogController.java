/*
 * Turns ids into Wilddog node paths by appending them to URLManager prefixes, and hands the
 * caller's listener to the Wilddog client for those nodes. Every persistent listener goes through
 * addListener and every nearby search goes through queryOnline, so the three service kinds (代驾,
 * 专车, 跑腿) share one attach path each. No state is kept here: each call builds a new reference, so
 * a listener can only be detached through the reference that call returned.
 */
package com.client.qilin.tool;

import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.GeoQuery;
import com.wilddog.wildgeo.GeoQueryEventListener;
import com.wilddog.wildgeo.WildGeo;

/**
 * 野狗数据读取: query* 只读一次; add* 和 query*Busyloc 保持监听, 返回挂着监听的 Wilddog,
 * 用完由调用者 removeEventListener; queryOnline* 在 online 表上按半径(公里)查询, 返回 GeoQuery.
 */
public class WilddogController {

	/** 代驾司机信息 **/
	public static void queryDriver(String driver_id, ValueEventListener listener) {
		// The id is appended with no separator, so the node read is exactly the
		// URLManager.QueryDriver text followed by driver_id; a null id becomes the text "null".
		new Wilddog(URLManager.QueryDriver + driver_id).addListenerForSingleValueEvent(listener);
	}

	/** 专车司机信息 **/
	public static void queryCar(String driver_id, ValueEventListener listener) {
		new Wilddog(URLManager.QueryCar + driver_id).addListenerForSingleValueEvent(listener);
	}

	/** 跑腿骑士信息 **/
	public static void queryKnight(String knight_id, ValueEventListener listener) {
		new Wilddog(URLManager.QueryKnight + knight_id).addListenerForSingleValueEvent(listener);
	}

	/** 附近在线代驾司机 **/
	public static GeoQuery queryOnlineDrivers(double latitude, double longitude, double radius, GeoQueryEventListener listener) {
		return queryOnline(URLManager.Drivers_Online, latitude, longitude, radius, listener);
	}

	/** 附近在线专车司机 **/
	public static GeoQuery queryOnlineCar(double latitude, double longitude, double radius, GeoQueryEventListener listener) {
		return queryOnline(URLManager.Car_Online, latitude, longitude, radius, listener);
	}

	/** 附近在线骑士 **/
	public static GeoQuery queryOnlineknights(double latitude, double longitude, double radius, GeoQueryEventListener listener) {
		return queryOnline(URLManager.Knights_Online, latitude, longitude, radius, listener);
	}

	/** 监听代驾订单的某个字段 **/
	public static Wilddog addOrdervaluelistener(String order_id, String child, ValueEventListener listener) {
		// For order_id 42 and child status the node is Drivers_Orders + "42/status", so the
		// listener gets that one field's value rather than the whole order.
		return addListener(URLManager.Drivers_Orders + order_id + "/" + child, listener);
	}

	/** 监听跑腿订单的某个字段 **/
	public static Wilddog addknOrdervaluelistener(String order_id, String child, ValueEventListener listener) {
		return addListener(URLManager.Knights_Orders + order_id + "/" + child, listener);
	}

	/** 读一次代驾订单的某个字段 **/
	public static void queryOrdervaluelistener(String order_id, String child, ValueEventListener listener) {
		new Wilddog(URLManager.Drivers_Orders + order_id + "/" + child).addListenerForSingleValueEvent(listener);
	}

	/** 监听整个代驾订单 **/
	public static Wilddog addOrderlistener(String order_id, ValueEventListener listener) {
		return addListener(URLManager.Drivers_Orders + order_id, listener);
	}

	/** 监听整个跑腿订单 **/
	public static Wilddog addknOrderlistener(String order_id, ValueEventListener listener) {
		return addListener(URLManager.Knights_Orders + order_id, listener);
	}

	/** 监听整个专车订单 **/
	public static Wilddog addzcOrderlistener(String order_id, ValueEventListener listener) {
		return addListener(URLManager.Car_Orders + order_id, listener);
	}

	/** 读一次代驾订单 **/
	public static void queryOrderlistener(String order_id, ValueEventListener listener) {
		new Wilddog(URLManager.Drivers_Orders + order_id).addListenerForSingleValueEvent(listener);
	}

	/** 读一次跑腿订单 **/
	public static void queryknOrderlistener(String order_id, ValueEventListener listener) {
		new Wilddog(URLManager.Knights_Orders + order_id).addListenerForSingleValueEvent(listener);
	}

	/** 监听忙单代驾司机位置 [lat, lng] **/
	public static Wilddog queryDriverBusyloc(String driver_id, ValueEventListener listener) {
		// Each call adds a new listener on a new reference, so calling it twice without removing
		// the first listener leaves both firing on every position change.
		return addListener(URLManager.Drivers_Busy + driver_id + "/l", listener);
	}

	/** 监听忙单骑士位置 [lat, lng] **/
	public static Wilddog queryKnightsBusyloc(String knight_id, ValueEventListener listener) {
		return addListener(URLManager.Knights_Busy + knight_id + "/l", listener);
	}

	/** 监听忙单专车司机位置 [lat, lng] **/
	public static Wilddog queryzcBusyloc(String driver_id, ValueEventListener listener) {
		return addListener(URLManager.Car_Busy + driver_id + "/l", listener);
	}

	/** 读一次用户当前订单号(逗号分隔) **/
	public static void queryCurrent_order_ids(String customer_id, ValueEventListener listener) {
		new Wilddog(URLManager.QueryUsers + customer_id + "/current_order_ids").addListenerForSingleValueEvent(listener);
	}

	/**
	 * Returns the same reference the listener was added to, which is the one a later
	 * removeEventListener call needs.
	 */
	private static Wilddog addListener(String url, ValueEventListener listener) {
		Wilddog ref = new Wilddog(url);
		ref.addValueEventListener(listener);
		return ref;
	}

	/**
	 * The query is centred on (latitude, longitude); for example, radius 5 covers entries stored
	 * within 5 km of that point. The listener is attached before the GeoQuery is returned, so the
	 * caller owns the live query.
	 */
	private static GeoQuery queryOnline(String url, double latitude, double longitude, double radius, GeoQueryEventListener listener) {
		GeoQuery geoQuery = new WildGeo(new Wilddog(url)).queryAtLocation(new GeoLocation(latitude, longitude), radius);
		geoQuery.addGeoQueryEventListener(listener);
		return geoQuery;
	}
}
