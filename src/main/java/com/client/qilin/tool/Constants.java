/*
 * Holds app-wide values: order status codes as strings, feature switches and string keys. It also
 * holds a few non-final defaults that other code can overwrite at runtime; for example,
 * MyApplication sets company to the located city when it is empty.
 */
package com.client.qilin.tool;

public class Constants {
	public static final String AppName = "示例代驾";
	/**
	 * Statuses are Strings, not ints, so compare a status with equals against these values, which
	 * run from "0" to "9".
	 */
	public static final String ORDER_STATUS_REJECTED_BY_ALL = "0";// 司机全部拒绝
	public static final String ORDER_STATUS_WAITING = "1";// 订单等待司机确认
	public static final String ORDER_STATUS_DRIVER_CONFIRMED = "2";// 司机确认接单
	public static final String ORDER_STATUS_DRIVER_CANCEL = "3";// 司机取消
	public static final String ORDER_STATUS_CUSTOMER_CANCEL = "4";// 顾客取消
	public static final String ORDER_STATUS_ON_SITE_WAITING = "5";// 司机现场等待
	public static final String ORDER_STATUS_SERVICE_START = "6";// 服务开始
	public static final String ORDER_STATUS_SERVICE_DONE = "7";// 服务结束
	public static final String ORDER_STATUS_COMPLETED = "8";// 订单完结
	public static final String ORDER_STATUS_COMMENTED = "9";// 已评价

	// 是否是单代驾 true是 false不是
	public static final boolean is_single = false;

	/**
	 * These switches are compile-time constants, so javac inlines them into the classes that read
	 * them; changing one means recompiling those classes.
	 */
	public static final boolean has_dj = true;
	public static final boolean has_yhq = true;
	public static final boolean has_zc = false;
	public static final boolean has_pt = false;
	// 公司相关
	public static String company = "石家庄市示例";
	// 自定义的部分
	public static final String new_version_released = "new_version_released";
	/**
	 * Each of these key constants holds its own name as its value.
	 */
	public static final String mini_charge = "mini_charge";
	public static final String default_address = "default_address";
	public static final String default_lat = "default_lat";
	public static final String default_lng = "default_lng";
	public static final String has_invite_menu = "has_invite_menu";
	public static final String has_uncomment_order = "has_uncomment_order";
	public static final String unionpay = "unionpay";
	public static final String alipay = "alipay";
	public static final String wechat_pay = "wechat_pay";
	public static final String credit = "credit";

	/**
	 * Not final and empty by default, so code that reads it must allow for "" until something
	 * assigns a value.
	 */
	public static String DJ_kefuphone = "";
	
	/**
	 * A mutable default of 5 that other code may change at runtime.
	 */
	public static int search_radius = 5; // 默认搜索范围
	public static String daijiabaoxian = "200万";
	
	public static final String customer_id = "customer_id";
	public static final String knights_name = "配送员";
	public static final String provincecompany = "河北省石家庄市";
	public static final String loginphone = "loginphone";
	public static final String defaultkefuphone = "13800000000";
	public static final String notifications = "notifications";
	public static final String emergency = "emergency"; // 紧急按钮
	public static final String pt_price = "pt_price";
	public static final String readmessageId = "readmessageId";
	public static final String title = "title";
}
