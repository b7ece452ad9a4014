/*
 * Builds the HTTP endpoint addresses the client calls. Each getter joins one of three service base
 * addresses (driver, PT or car) with a relative path held in a private constant. Full
 * realtime-database node addresses are also exposed as public constants that callers read
 * directly. Every getter joins two compile-time constants, so it keeps no state, needs no call
 * order and always returns the same interned string. Several relative paths repeat across
 * services, so the base a getter picks is the only thing that tells those endpoints apart.
 */
package com.client.qilin.tool;

/**
 * Each public node address ends in a slash, so a child key can be appended straight on. The driver
 * and PT nodes share one application host and the car nodes use a second one. The online and busy
 * position nodes carry the same suffix the private suffix constant holds, while the role and order
 * nodes do not.
 */
public class URLManager
{


    //------------------------------接口地址部分---------------------------------
    //代驾服务器地址
    private static final String DJ_APP_SERVER_URL="http://djserver.example/";
    //PT服务器地址
    private static final String PT_APP_SERVER_URL="http://ptserver.example/";
    //专车地址
    private static final String ZC_APP_SERVER_URL="http://zcserver.example/";

    //获取账户详情地址
    private static final String account="androidcustomers/account/v1";
    //登录接口地址
    private static final String login="androidcustomers/account_verify/v1";
    //获取消息ID
    private static final String getnotificationsid="androidcustomers/get_notifications_id";
    //获取分部电话
    private static final String get_branchs_phone="androidcustomers/get_branchs_phone";
    //消息接口
    private static final String getnotifications="androidcustomers/get_notifications";
    //获取价格
    private static final String getdjprice="androidcustomers/get_price/v1";
    //充值接口
    private static final String getcharge="androidcustomers/charge";
    //获取优惠券
    private static final String getmyvouchers="androidcustomers/get_my_vouchers";
    //获取订单列表
    private static final String getorderhistory="androidcustomers/get_order_history/v1";
    //订单评论
    private static final String ordercomment="androidcustomers/comment/v1";
    //用户反馈
    private static final String feedback="androidcustomers/feedback/v1";
    //获取邀请码
    private static final String getinviteinfo="androidcustomers/get_invite_info";
    //获取司机评论
    private static final String get_comments="androidcustomers/get_comments/v1";
    //下单接口
    private static final String xiadanorder="androidcustomers/order/v1";
    //获取当前订单
    private static final String getcurrentorders="androidcustomers/get_current_orders";
    //PT当前订单接口
    private static final String get_current_orders="androidcustomers/get_current_orders";
    //小助手下单接口
    private static final String order_oneclick="androidcustomers/order_oneclick";
    //余额支付接口
    private static final String balancepayorder="androidcustomers/balance_pay_order";
    //立即支付地址
    private static final String chargefororder="androidcustomers/charge_for_order";
    //PT余额支付地址
    private static final String ptbalancepayorder="androidcustomers/balance_pay_order";
    //PT立即支付地址
    private static final String ptchargefororder="androidcustomers/charge_for_order";
    //获取订单状态
    private static final String checkorderstatus="androidcustomers/check_order_status";
    //获取历史订单地址
    private static final String getptorderhistory="androidcustomers/get_order_history";
    //获取PT价格
    private static final String getprice="androidcustomers/get_price";
    //获取专车当前订单接口
    private static final String get_order_now="androidcustomers/get_order_now";
    //PT下单接口
    private static final String ptxdorders="androidcustomers/order";
    //代驾取消订单接口
    private static final String djcancel_order="orders/customer_cancel_order";
    //PT订单取消接口
    private static final String ptcancel_order="knight_orders/customer_cancel_order";
    //订单状态接口
    private static final String check_order_status="androidcustomers/check_order_status";
    //专车价格接口
    private static final String get_car_price="androidcustomers/get_car_price";
    //专车下单接口
    private static final String order_car="androidcustomers/order_car";
    //专车取消订单接口
    private static final String zccancelorder="car_orders/customer_cancel_order";
    //专车立即支付接口
    private static final String zccharge_for_order="androidcustomers/charge_for_car_order";
    //专车余额支付接口
    private static final String balance_pay_car_order="androidcustomers/balance_pay_car_order";
    //专车订单接口
    private static final String my_carorder="androidcustomers/my_carorder";



    //------------------------------常量地址部分---------------------------------
    //野狗地址
    private static final String Wilddog_URL="https://YOUR_WILDDOG_APP_ID.wilddogio.com/";
    //专车野狗地址
    private static final String ZCWilddog_URL="https://YOUR_ZC_WILDDOG_APP_ID.wilddogio.com/";
    //drivers在线位置地址
    public static final String Drivers_Online="https://YOUR_WILDDOG_APP_ID.wilddogio.com/drivers_online_dijie/";
    //drivers忙碌位置地址
    public static final String Drivers_Busy="https://YOUR_WILDDOG_APP_ID.wilddogio.com/drivers_busy_dijie/";
    //对应角色库
    public static final String QueryDriver="https://YOUR_WILDDOG_APP_ID.wilddogio.com/drivers/";
    //knights在线位置地址
    public static final String Knights_Online="https://YOUR_WILDDOG_APP_ID.wilddogio.com/knights_online_dijie/";
    //knights忙碌位置地址
    public static final String Knights_Busy="https://YOUR_WILDDOG_APP_ID.wilddogio.com/knights_busy_dijie/";
    //对应角色库
    public static final String QueryKnight="https://YOUR_WILDDOG_APP_ID.wilddogio.com/knights/";
    //对应角色库
    public static final String QueryUsers="https://YOUR_WILDDOG_APP_ID.wilddogio.com/users/";
    //专车在线位置地址
    public static final String Car_Online="https://YOUR_ZC_WILDDOG_APP_ID.wilddogio.com/cardrivers_online_dijie/";
    //专车忙碌位置地址
    public static final String Car_Busy="https://YOUR_ZC_WILDDOG_APP_ID.wilddogio.com/cardrivers_busy_dijie/";
    //对应角色库
    public static final String QueryCar="https://YOUR_ZC_WILDDOG_APP_ID.wilddogio.com/cardrivers/";
    // 野狗后缀分开
    private static final String wilddog_suffixes="_dijie";
    //drivers订单地址
    public static final String Drivers_Orders="https://YOUR_WILDDOG_APP_ID.wilddogio.com/orders/";
    //knights订单地址
    public static final String Knights_Orders="https://YOUR_WILDDOG_APP_ID.wilddogio.com/knight_orders/";
    //专车订单地址
    public static final String Car_Orders="https://YOUR_ZC_WILDDOG_APP_ID.wilddogio.com/car_orders/";





    //------------------------------司机订单接口部分---------------------------------
    //获取取消订单接口
    public static String getCancel_order() {
        // Unlike the other driver-service paths, this one does not sit under the customer prefix;
        // its first segment matches the name of the driver order node among the public constants.
        // Every base ends in a slash and no relative path starts with one, so each joined address
        // has exactly one separator.
        return  DJ_APP_SERVER_URL +djcancel_order;
    }
    //获取立即支付接口
    public static  String getCharge_for_order() {
        // The PT immediate-payment getter appends a constant holding this same relative path to
        // the PT base, so the two endpoints differ only by host; the car service uses a separate
        // path instead.
        return  DJ_APP_SERVER_URL + chargefororder;
    }
    //获取余额支付接口
    public static  String getBalancepayorder() {
        // Same pattern as immediate payment: the PT balance getter reads a different constant that
        // holds this identical path and joins it to the PT host.
        return  DJ_APP_SERVER_URL + balancepayorder;
    }
    //获取当前订单接口
    public static  String getCurrentorders() {
        // The driver and PT current-order getters read two different constants that hold the same
        // path, so editing only one of them makes the two services point at different endpoints.
        return DJ_APP_SERVER_URL + getcurrentorders;
    }
    //获取下单接口
    public static  String getXiadanorder() {
        // The driver order path carries a version segment, while the PT order getter joins the
        // unversioned order path to the PT host.
        return DJ_APP_SERVER_URL + xiadanorder;
    }
    //获取代驾司机评论接口
    public static  String getDrivercomments() {
        // Fetches driver comments on the versioned path; submitting a comment uses a different
        // versioned path two getters below.
        return DJ_APP_SERVER_URL + get_comments;
    }
    //个人中心邀请码接口
    public static String getInviteinfo() {
        // The invite info path has no version segment and exists only on the driver host, so the
        // personal center always talks to the driver service.
        return DJ_APP_SERVER_URL +getinviteinfo;
    }
    //提交反馈接口
    public static  String getFeedback() {
        // Feedback is sent to the driver host whatever service the user last used.
        return DJ_APP_SERVER_URL +feedback;
    }
    //提交订单评论接口
    public static String getOrdercomment() {
        return DJ_APP_SERVER_URL +ordercomment;
    }
    //司机订单列表接口
    public static String getOrderhistory() {
        // The driver history path carries the version segment; the PT history getter uses the same
        // path without it on the PT host.
        return DJ_APP_SERVER_URL +getorderhistory;
    }
    public static String getDaijiaprice() {
        // The driver price path is versioned, while the PT price getter joins the unversioned
        // price path to the PT base.
        return DJ_APP_SERVER_URL +getdjprice;
    }
    //获取我的优惠券接口
    public static String getMyvouchers() {
        return DJ_APP_SERVER_URL +getmyvouchers;
    }
    //获取账户接口
    public static  String getAccount() {
        // Account details and login both use versioned paths on the driver host, so these account
        // calls stay on the driver service regardless of the order type.
        return DJ_APP_SERVER_URL +account;
    }
    //获取登录接口
    public static  String getLogin() {
        return DJ_APP_SERVER_URL +login;
    }
    //获取消息id
    public static  String getNotificationsid() {
        // The notification id, branch phone, notification list and recharge paths are unversioned
        // and only reachable through the driver host.
        return DJ_APP_SERVER_URL +getnotificationsid;
    }
    //获取分部电话
    public static String getbranchs_phone() {
        return DJ_APP_SERVER_URL+get_branchs_phone;
    }
    //获取消息接口
    public static String getNotifications() {
        return DJ_APP_SERVER_URL+getnotifications;
    }
    //获取充值接口
    public static String getCharge() {
        return DJ_APP_SERVER_URL+getcharge;
    }
    public static String getCheck_order_status() {
        // The three status getters share one relative path and differ only in host: this one uses
        // the driver service, the next the PT service and the last the car service.
        return DJ_APP_SERVER_URL+check_order_status;
    }
    public static String getPTCheck_order_status() {
        return PT_APP_SERVER_URL+check_order_status;
    }
    public static String getZCCheck_order_status() {
        return ZC_APP_SERVER_URL+check_order_status;
    }

    //------------------------------代驾订单接口部分---------------------------------
    public static String getOrder_oneclick() {
        // The one-click order path is offered only on the driver host.
        return DJ_APP_SERVER_URL+order_oneclick;
    }

    //------------------------------PT订单接口部分---------------------------------
    //获取取消订单接口
    public static String getPTcancel_order() {
        // PT cancellation sits under the knight order prefix rather than the customer prefix,
        // matching the knight order node name among the public constants.
        return  PT_APP_SERVER_URL+ptcancel_order;
    }
    //获取PT下单接口
    public static  String getPtXiadanorder() {
        // Unversioned order path on the PT host, distinct from the versioned driver order path.
        return  PT_APP_SERVER_URL+ptxdorders;
    }
    //获取立即支付接口
    public static  String getPTCharge_for_order() {
        return  PT_APP_SERVER_URL +  ptchargefororder;
    }
    //获取余额支付接口
    public static  String getPTBalancepayorder() {
        return  PT_APP_SERVER_URL + ptbalancepayorder;
    }
    //获取PT当前订单接口
    public static  String getPtcurrent_orders() {
        return PT_APP_SERVER_URL + get_current_orders;
    }
    //获取PT价格接口
    public static  String getPtprice() {
        // Unversioned price path; the driver counterpart is the versioned one, and the car service
        // has its own price path.
        return PT_APP_SERVER_URL +getprice;
    }
    //PT订单列表接口
    public static String getPtOrderhistory() {
        return PT_APP_SERVER_URL +getptorderhistory;
    }

    //------------------------------专车订单接口部分---------------------------------
    public static String getZCorder_car() {
        // Car endpoints, apart from status, use relative paths that no other service uses, so none
        // of them changes when a driver or PT constant is edited.
        return ZC_APP_SERVER_URL +order_car;
    }
    public static String getZCcancel_order() {
        // Car cancellation sits under the car order prefix, matching the car order node name, just
        // as the other two services' cancel paths match their order nodes.
        return ZC_APP_SERVER_URL +zccancelorder;
    }
    public static String getZCcharge_for_order() {
        return ZC_APP_SERVER_URL +zccharge_for_order;
    }
    public static String getZCbalance_pay() {
        return ZC_APP_SERVER_URL +balance_pay_car_order;
    }
    public static String getZCcar_price() {
        return ZC_APP_SERVER_URL +get_car_price;
    }
    public static String getZCorder_now() {
        // The car service reads its current order from its own path rather than the current-order
        // path shared by the driver and PT getters.
        return ZC_APP_SERVER_URL +get_order_now;
    }
    public static String getZCcarorder() {
        return ZC_APP_SERVER_URL +my_carorder;
    }



}
