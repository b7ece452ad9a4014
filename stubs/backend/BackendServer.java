/**
 * Stand-in for the app's three servers (代驾 djserver, 跑腿 ptserver, 专车 zcserver of URLManager): one
 * small HTTP server in the app's own JVM. start() binds 127.0.0.1 and points http.proxyHost/http.proxyPort
 * at itself, so the app's HttpURLConnection sends its absolute-URL requests here; the host of each request
 * tells DJ, PT and ZC apart. Requests are form posts, replies JSON. State is in memory, seeded from
 * seed.json beside this file. Drivers, knights and cars, their online positions and every order live in
 * the Wilddog stand-in as their apps would keep them; orders are read back from there, since a driver's
 * progress is written to the order node. The SMS code is "sent" by printing it to this server's log.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.client.qilin.tool.URLManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.wilddog.client.Wilddog;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.WildGeo;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** The three kinds of order: where their nodes, their driver and the driver's records live. */
    enum Kind {
        DJ(URLManager.Drivers_Orders, "driver_id", "reject_driver_id", URLManager.QueryDriver, URLManager.Drivers_Busy),
        PT(URLManager.Knights_Orders, "knight_id", "reject_knight_id", URLManager.QueryKnight, URLManager.Knights_Busy),
        ZC(URLManager.Car_Orders, "cardriver_id", "reject_cardriver_id", URLManager.QueryCar, URLManager.Car_Busy);

        final String orders, driverKey, rejectKey, records, busy;

        Kind(String orders, String driverKey, String rejectKey, String records, String busy) {
            this.orders = orders;
            this.driverKey = driverKey;
            this.rejectKey = rejectKey;
            this.records = records;
            this.busy = busy;
        }
    }

    /** What a test may look at: the server's memory (orders are in Wilddog). */
    public static class State {
        public final JSONObject seed;
        /** customer id -> customer (the login fields, phone, invite_score, vouchers) */
        public final Map<String, JSONObject> customers = new LinkedHashMap<>();
        /** phone -> SMS code waiting to be used */
        public final Map<String, String> codes = new LinkedHashMap<>();
        public final List<JSONObject> comments = new ArrayList<>();
        public final List<JSONObject> feedbacks = new ArrayList<>();
        public final List<JSONObject> charges = new ArrayList<>();
        int nextId;

        State(JSONObject seed) {
            this.seed = seed;
            nextId = seed.getIntValue("first_id");
            for (Object c : seed.getJSONArray("customers")) {
                JSONObject over = (JSONObject) c;
                newCustomer(over.getString("phone"), over);
            }
            for (Object c : seed.getJSONArray("comments")) {
                comments.add(copy(c));
            }
        }

        String nextId() {
            return String.valueOf(nextId++);
        }

        /** A customer from the defaults; vouchers get their own ids. */
        JSONObject newCustomer(String phone, JSONObject over) {
            JSONObject c = copy(seed.getJSONObject("customer_defaults"));
            if (over != null) c.putAll(copy(over));
            if (!c.containsKey("id")) c.put("id", nextId());
            c.put("phone", phone);
            JSONArray vouchers = new JSONArray();
            for (Object v : c.getJSONArray("vouchers")) {
                JSONObject x = copy(v);
                x.put("id", nextId());
                vouchers.add(x);
            }
            c.put("vouchers", vouchers);
            customers.put(c.getString("id"), c);
            return c;
        }
    }

    private static final String[] LOGIN_FIELDS = {"default_lat", "default_lng", "default_address", "title", "emergency",
            "new_version_released", "has_invite_menu", "credit", "wechat_pay", "alipay", "unionpay", "mini_charge"};
    private static final int PAGE = 10;
    private static final SecureRandom random = new SecureRandom();

    private static HttpServer server;
    private static State state;

    /** Starts the server once and points the JVM's HTTP proxy at it; returns its port. */
    public static synchronized int start() {
        try {
            if (state == null) {
                InputStream in = BackendServer.class.getResourceAsStream("seed.json");
                state = new State(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                in.close();
            }
            // the drivers' apps keep their records online: written when the tree has none yet
            if (new Wilddog(URLManager.QueryDriver).getValue() == null) publish();
            if (server == null) {
                // made on a daemon thread so the server's dispatcher thread is a daemon too
                final Exception[] failed = new Exception[1];
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                            s.createContext("/", BackendServer::handle);
                            s.start();
                            server = s;
                        } catch (Exception e) {
                            failed[0] = e;
                        }
                    }
                });
                t.setDaemon(true);
                t.start();
                t.join();
                if (failed[0] != null) throw failed[0];
                System.out.println("[backend] listening on 127.0.0.1:" + server.getAddress().getPort());
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static synchronized State state() {
        return state;
    }

    /** Writes drivers, knights, cars, their online positions and the seeded orders into Wilddog. */
    private static void publish() {
        JSONObject seed = state.seed;
        online(seed.getJSONArray("drivers"), URLManager.QueryDriver, URLManager.Drivers_Online);
        online(seed.getJSONArray("knights"), URLManager.QueryKnight, URLManager.Knights_Online);
        online(seed.getJSONArray("cars"), URLManager.QueryCar, URLManager.Car_Online);
        JSONObject orders = seed.getJSONObject("orders");
        write(Kind.DJ, orders.getJSONArray("dj"));
        write(Kind.PT, orders.getJSONArray("pt"));
        write(Kind.ZC, orders.getJSONArray("zc"));
    }

    private static void online(JSONArray people, String records, String onlineUrl) {
        WildGeo geo = new WildGeo(new Wilddog(onlineUrl));
        for (Object o : people) {
            JSONObject p = (JSONObject) o;
            new Wilddog(records + p.getString("id")).setValue(p);
            geo.setLocation(p.getString("id"), new GeoLocation(p.getDoubleValue("latitude"), p.getDoubleValue("longitude")));
        }
    }

    private static void write(Kind kind, JSONArray orders) {
        for (Object o : orders) {
            new Wilddog(kind.orders + ((JSONObject) o).getString("id")).setValue(o);
        }
    }

    // ============================== HTTP ==============================

    private static void handle(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            String route = host.split("[.:]")[0] + uri.getPath();
            Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject reply;
            synchronized (BackendServer.class) {
                reply = answer(route, p);
            }
            System.out.println("[backend] " + route + " " + p + " -> " + reply);
            byte[] body = (reply == null ? "{}" : reply.toJSONString()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return p;
    }

    /** route is host name + path, e.g. "djserver/androidcustomers/account/v1"; null = no such path. */
    private static JSONObject answer(String route, Map<String, String> p) {
        switch (route) {
            case "djserver/androidcustomers/account/v1":
                return sendCode(p);
            case "djserver/androidcustomers/account_verify/v1":
                return login(p);
            case "djserver/androidcustomers/get_notifications_id":
                return notificationIds();
            case "djserver/androidcustomers/get_notifications":
                return notifications(p);
            case "djserver/androidcustomers/get_branchs_phone": {
                JSONObject r = result("success");
                r.put("phone", state.seed.getString("branch_phone"));
                return r;
            }
            case "djserver/androidcustomers/get_price/v1":
                return prices("prices", "dj_prices");
            case "ptserver/androidcustomers/get_price":
                return prices("knight_prices", "pt_prices");
            case "zcserver/androidcustomers/get_car_price":
                return prices("car_prices", "car_prices");
            case "djserver/androidcustomers/charge":
                return recharge(p);
            case "djserver/androidcustomers/get_my_vouchers":
                return vouchers(p);
            case "djserver/androidcustomers/get_invite_info":
                return invite(p);
            case "djserver/androidcustomers/feedback/v1":
                return feedback(p);
            case "djserver/androidcustomers/get_comments/v1":
                return driverComments(p);
            case "djserver/androidcustomers/comment/v1":
                return comment(p);
            case "djserver/androidcustomers/get_order_history/v1":
                return djHistory(p);
            case "ptserver/androidcustomers/get_order_history":
                return ptHistory(p);
            case "zcserver/androidcustomers/my_carorder":
                return zcHistory(p);
            case "djserver/androidcustomers/order/v1":
                return orderDJ(p, p.get("driverid"), 1);
            case "djserver/androidcustomers/order_oneclick":
                return orderDJ(p, p.get("driver_id"), parseInt(p.get("amount"), 1));
            case "zcserver/androidcustomers/order_car":
                return orderZC(p);
            case "djserver/androidcustomers/get_current_orders":
                return djCurrent(p);
            case "ptserver/androidcustomers/get_current_orders":
                return ptCurrent(p);
            case "zcserver/androidcustomers/get_order_now":
                return zcCurrent(p);
            case "djserver/orders/customer_cancel_order":
                return cancel(Kind.DJ, p, p.get("order_id"), "1", "0");
            case "ptserver/knight_orders/customer_cancel_order":
                return cancel(Kind.PT, p, p.get("order_id"), "pass", "fail");
            case "zcserver/car_orders/customer_cancel_order":
                return cancel(Kind.ZC, p, p.get("car_order_id"), "1", "0");
            case "djserver/androidcustomers/check_order_status":
                return redispatch(Kind.DJ, p);
            case "ptserver/androidcustomers/check_order_status":
                return redispatch(Kind.PT, p);
            case "zcserver/androidcustomers/check_order_status":
                return redispatch(Kind.ZC, p);
            case "djserver/androidcustomers/balance_pay_order":
                return balancePay(Kind.DJ, p, p.get("order_id"));
            case "ptserver/androidcustomers/balance_pay_order":
                return balancePay(Kind.PT, p, p.get("order_id"));
            case "zcserver/androidcustomers/balance_pay_car_order":
                return balancePay(Kind.ZC, p, p.get("car_order_id"));
            case "djserver/androidcustomers/charge_for_order":
                return chargeForOrder(Kind.DJ, p, p.get("order_id"));
            case "ptserver/androidcustomers/charge_for_order":
                return chargeForOrder(Kind.PT, p, p.get("order_id"));
            case "zcserver/androidcustomers/charge_for_car_order":
                return chargeForOrder(Kind.ZC, p, p.get("car_order_id"));
            default:
                return null;
        }
    }

    // ============================== account ==============================

    private static JSONObject sendCode(Map<String, String> p) {
        String phone = p.get("phoneno");
        if (phone == null || !phone.matches("1\\d{10}")) return fail("message", "请输入正确的手机号码");
        String code = String.format("%06d", random.nextInt(1000000));
        state.codes.put(phone, code);
        System.out.println("[backend] 短信验证码 " + phone + ": " + code);
        return result("pass");
    }

    private static JSONObject login(Map<String, String> p) {
        String phone = p.get("phoneno");
        String code = p.get("smscode");
        if (phone == null || code == null || !code.equals(state.codes.get(phone))) return fail("message", "验证码错误");
        state.codes.remove(phone);
        JSONObject c = null;
        for (JSONObject each : state.customers.values()) {
            if (phone.equals(each.getString("phone"))) c = each;
        }
        if (c == null) c = state.newCustomer(phone, null);
        JSONObject r = result("pass");
        r.put("customer_id", c.getString("id"));
        for (String f : LOGIN_FIELDS) r.put(f, c.getString(f));
        boolean uncommented = false;
        for (JSONObject o : orders(Kind.DJ, c.getString("id"))) {
            if (!current(Kind.DJ, o) && "8".equals(o.getString("status")) && commentOf(o.getString("id")) == null) uncommented = true;
        }
        r.put("has_uncomment_order", uncommented ? "1" : "0");
        r.put("search_radius", c.getIntValue("search_radius"));
        return r;
    }

    private static JSONObject customer(Map<String, String> p) {
        String id = p.get("c_id");
        return id == null ? null : state.customers.get(id);
    }

    // ============================== notices, prices, vouchers ==============================

    private static JSONObject notificationIds() {
        StringBuilder ids = new StringBuilder();
        for (Object n : state.seed.getJSONArray("notifications")) {
            if (ids.length() > 0) ids.append(',');
            ids.append(((JSONObject) n).getString("id"));
        }
        JSONObject r = result("pass");
        r.put("notifications", ids.toString());
        return r;
    }

    /** The notifications whose ids the app got from get_notifications_id (all when it has none). */
    private static JSONObject notifications(Map<String, String> p) {
        List<String> wanted = Arrays.asList(p.getOrDefault("notification_ids", "").split(","));
        JSONArray list = new JSONArray();
        for (Object n : state.seed.getJSONArray("notifications")) {
            String id = ((JSONObject) n).getString("id");
            if (wanted.contains(id) || wanted.equals(Arrays.asList(""))) list.add(copy(n));
        }
        JSONObject r = result("pass");
        r.put("notifications", list);
        return r;
    }

    /** The price table under key, the period holding the present time marked is_current_price "1". */
    private static JSONObject prices(String key, String seedKey) {
        JSONArray list = new JSONArray();
        LocalTime now = LocalTime.now();
        for (Object o : state.seed.getJSONArray(seedKey)) {
            JSONObject price = copy(o);
            String[] period = price.getString("period").split("-");
            LocalTime from = LocalTime.parse(period[0].trim());
            LocalTime to = LocalTime.parse(period[1].trim());
            boolean in = from.isBefore(to) ? !now.isBefore(from) && now.isBefore(to) : !now.isBefore(from) || now.isBefore(to);
            price.put("is_current_price", in ? "1" : "0");
            list.add(price);
        }
        JSONObject r = result("pass");
        r.put(key, list);
        return r;
    }

    private static JSONObject vouchers(Map<String, String> p) {
        JSONObject c = customer(p);
        if (c == null) return fail("msg", "请先登录");
        JSONArray vouchers = c.getJSONArray("vouchers");
        JSONObject r = result("pass");
        if (vouchers.isEmpty()) {
            r.put("msg", "暂无优惠券！");
        } else {
            r.put("msg", "获取成功");
            r.put("vouchers", copy(vouchers));
        }
        return r;
    }

    private static JSONObject invite(Map<String, String> p) {
        JSONObject c = customer(p);
        if (c == null) return fail("msg", "请先登录");
        JSONObject r = result("pass");
        r.put("invite_score", c.getString("invite_score"));
        r.put("invite_url", state.seed.getString("invite_url") + c.getString("id"));
        return r;
    }

    private static JSONObject feedback(Map<String, String> p) {
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) return fail("message", "内容不能为空!");
        JSONObject f = new JSONObject(true);
        f.put("c_id", p.get("c_id"));
        f.put("content", content);
        f.put("created_at", now());
        state.feedbacks.add(f);
        return result("pass");
    }

    // ============================== comments ==============================

    private static JSONObject commentOf(String orderId) {
        for (JSONObject c : state.comments) {
            if (c.getString("order_id").equals(orderId)) return c;
        }
        return null;
    }

    /** A driver's comments, newest first; none is "暂无评价". */
    private static JSONObject driverComments(Map<String, String> p) {
        JSONArray list = new JSONArray();
        for (JSONObject c : state.comments) {
            if (c.getString("driver_id").equals(p.get("driver_id"))) list.add(0, copy(c));
        }
        if (list.isEmpty()) return fail("msg", "暂无评价");
        JSONObject r = result("pass");
        r.put("list", list);
        return r;
    }

    /** Comments a finished DJ order of the customer (MyOrderWpjActivity: order_id, rate_star, comment). */
    private static JSONObject comment(Map<String, String> p) {
        String orderId = p.get("order_id");
        JSONObject o = ownOrder(Kind.DJ, customer(p), orderId);
        if (o == null) return fail("message", "订单不存在");
        if (current(Kind.DJ, o)) return fail("message", "订单尚未完成");
        if (commentOf(orderId) != null) return fail("message", "该订单已评价");
        if (p.getOrDefault("rate_star", "").isEmpty()) return fail("message", "请选择星级");
        JSONObject m = new JSONObject(true);
        m.put("driver_id", o.getString("driver_id"));
        m.put("order_id", orderId);
        m.put("comment", p.getOrDefault("comment", ""));
        m.put("ratestart", p.get("rate_star"));
        m.put("created_at", now());
        state.comments.add(m);
        JSONObject r = result("pass");
        r.put("message", "评价成功");
        return r;
    }

    // ============================== orders ==============================

    private static JSONObject order(Kind kind, String id) {
        Object v = new Wilddog(kind.orders + id).getValue();
        return v instanceof Map ? new JSONObject(castMap(v)) : null;
    }

    /** The customer's orders of this kind, newest first. */
    private static List<JSONObject> orders(Kind kind, String customerId) {
        List<JSONObject> list = new ArrayList<>();
        Object all = new Wilddog(kind.orders).getValue();
        if (all instanceof Map) {
            for (Object v : ((Map<?, ?>) all).values()) {
                if (v instanceof Map && customerId.equals(((Map<?, ?>) v).get("customer_id"))) {
                    list.add(new JSONObject(castMap(v)));
                }
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(b.getString("id")), Long.parseLong(a.getString("id"))));
        return list;
    }

    /** The customer's order of this kind, or null. */
    private static JSONObject ownOrder(Kind kind, JSONObject customer, String id) {
        JSONObject o = id == null || customer == null ? null : order(kind, id);
        return o != null && customer.getString("id").equals(o.getString("customer_id")) ? o : null;
    }

    private static void update(Kind kind, JSONObject order, Map<String, Object> fields) {
        order.putAll(fields);
        new Wilddog(kind.orders + order.getString("id")).setValue(order);
    }

    private static boolean paid(JSONObject o) {
        return "1".equals(o.getString("online_pay_status")) || "0".equals(o.getString("pay_style"));
    }

    /**
     * Still to be served or paid. DJ/ZC: 1 searching, 2 taken, 5 arrived, 6 driving, 7 ended, 8 waiting
     * for an online payment; PT: all but 0, 3, 4, 5 (not taken, cancelled) and 10 (done).
     */
    private static boolean current(Kind kind, JSONObject o) {
        String s = o.getString("status");
        if (kind == Kind.PT) return !Arrays.asList("0", "3", "4", "5", "10").contains(s);
        return Arrays.asList("1", "2", "5", "6", "7").contains(s) || ("8".equals(s) && !paid(o));
    }

    private static JSONObject record(Kind kind, String driverId) {
        Object v = driverId == null || driverId.isEmpty() ? null : new Wilddog(kind.records + driverId).getValue();
        return v instanceof Map ? new JSONObject(castMap(v)) : new JSONObject();
    }

    private static boolean isOnline(String onlineUrl, String id) {
        return id != null && !id.isEmpty() && new Wilddog(onlineUrl + id).getValue() != null;
    }

    /** DJ order to driverId, plus (order_oneclick) one more order to each next-nearest online driver. */
    private static JSONObject orderDJ(Map<String, String> p, String driverId, int count) {
        JSONObject c = customer(p);
        if (c == null) return fail("msg", "请先登录");
        for (JSONObject o : orders(Kind.DJ, c.getString("id"))) {
            if ("8".equals(o.getString("status")) && !paid(o)) return fail("msg", "您有未支付的订单，请先支付");
        }
        if (!isOnline(URLManager.Drivers_Online, driverId)) return fail("msg", "司机不在线，请重新选择");
        List<String> drivers = new ArrayList<>();
        drivers.add(driverId);
        if (count > 1) {
            drivers.addAll(nearestOnline(URLManager.Drivers_Online, parseDouble(p.get("latitude")),
                    parseDouble(p.get("longitude")), c.getDoubleValue("search_radius"), driverId, count - 1));
        }
        String firstId = null;
        for (String d : drivers) {
            JSONObject o = newOrder(Kind.DJ, c, d, p, "contactphoneno", "address", "latitude", "longitude");
            o.put("driver_phone", record(Kind.DJ, d).getString("mobile"));
            o.put("driver_charge", "0");
            new Wilddog(Kind.DJ.orders + o.getString("id")).setValue(o);
            setCurrentIds(c.getString("id"), o.getString("id"), true);
            if (firstId == null) firstId = o.getString("id");
        }
        JSONObject r = result("pass");
        r.put("order_id", firstId);
        r.put("msg", "下单成功");
        return r;
    }

    private static JSONObject orderZC(Map<String, String> p) {
        JSONObject c = customer(p);
        if (c == null) return fail("message", "请先登录");
        String driverId = p.get("cardriver_id");
        if (!isOnline(URLManager.Car_Online, driverId)) return fail("message", "司机不在线，请重新下单");
        JSONObject o = newOrder(Kind.ZC, c, driverId, p, "contactphoneno", "address", "latitude", "longitude",
                "end_address", "end_latitude", "end_longitude", "expect_distance", "expect_money");
        o.put("cardriver_charge", "0");
        new Wilddog(Kind.ZC.orders + o.getString("id")).setValue(o);
        JSONObject r = result("pass");
        r.put("message", "下单成功");
        r.put("order_id", o.getString("id"));
        return r;
    }

    /**
     * A new order node: status 1 (searching) offered to driverId, nothing charged yet (the driver's app
     * fills in distance, waiting and the bill), the named request params copied in (contactphoneno is kept
     * as contact_phone, address as address_label).
     */
    private static JSONObject newOrder(Kind kind, JSONObject customer, String driverId, Map<String, String> p, String... params) {
        JSONObject o = new JSONObject(true);
        o.put("id", state.nextId());
        o.put("customer_id", customer.getString("id"));
        for (String k : params) {
            String key = k.equals("contactphoneno") ? "contact_phone" : k.equals("address") ? "address_label" : k;
            o.put(key, p.getOrDefault(k, ""));
        }
        o.put(kind.driverKey, driverId);
        o.put(kind.rejectKey, "");
        o.put("status", "1");
        o.put("pay_style", "1");
        o.put("online_pay_status", "0");
        for (String k : new String[]{"distance", "waiting_time", "waiting_charge", "driving_charge", "subtotal"}) o.put(k, "0");
        o.put("created_at", now());
        return o;
    }

    /** Up to count online keys nearest to the point within radius km, other than except. */
    private static List<String> nearestOnline(String onlineUrl, double lat, double lng, double radius, String except, int count) {
        final Map<String, Double> km = new LinkedHashMap<>();
        Object all = new Wilddog(onlineUrl).getValue();
        if (all instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) all).entrySet()) {
                Object l = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get("l") : null;
                if (!(l instanceof List) || e.getKey().equals(except)) continue;
                List<?> ll = (List<?>) l;
                double d = distanceKm(lat, lng, ((Number) ll.get(0)).doubleValue(), ((Number) ll.get(1)).doubleValue());
                if (d <= radius) km.put((String) e.getKey(), d);
            }
        }
        List<String> keys = new ArrayList<>(km.keySet());
        keys.sort((a, b) -> Double.compare(km.get(a), km.get(b)));
        return keys.subList(0, Math.min(count, keys.size()));
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** users/<customer>/current_order_ids: the DJ orders a customer follows ("12,15"); removed when empty. */
    private static void setCurrentIds(String customerId, String orderId, boolean add) {
        Wilddog ref = new Wilddog(URLManager.QueryUsers + customerId + "/current_order_ids");
        Object v = ref.getValue();
        List<String> ids = new ArrayList<>();
        if (v != null && !v.toString().isEmpty()) ids.addAll(Arrays.asList(v.toString().split(",")));
        ids.remove(orderId);
        if (add) ids.add(orderId);
        ref.setValue(ids.isEmpty() ? null : String.join(",", ids));
    }

    // ---------- current orders ----------

    private static JSONObject djCurrent(Map<String, String> p) {
        JSONObject c = customer(p);
        if (c == null) return fail("msg", "请先登录");
        JSONArray list = new JSONArray();
        for (JSONObject o : orders(Kind.DJ, c.getString("id"))) {
            if (!current(Kind.DJ, o)) continue;
            JSONObject d = record(Kind.DJ, text(o, "driver_id"));
            List<?> l = busy(Kind.DJ, text(o, "driver_id"));
            JSONObject e = new JSONObject(true);
            e.put("order_id", text(o, "id"));
            e.put("start_address", text(o, "address_label"));
            e.put("status", text(o, "status"));
            e.put("driver_id", text(o, "driver_id"));
            e.put("driver_lat", l == null ? "" : String.valueOf(l.get(0)));
            e.put("driver_lng", l == null ? "" : String.valueOf(l.get(1)));
            e.put("online_pay_status", text(o, "online_pay_status"));
            e.put("pay_style", text(o, "pay_style"));
            e.put("driving_charge", text(o, "driving_charge"));
            e.put("name", text(d, "name"));
            e.put("account", text(d, "account"));
            e.put("mobile", text(d, "mobile"));
            list.add(e);
        }
        JSONObject r = result("pass");
        r.put("order", list);
        return r;
    }

    /** The [lat, lng] a busy driver's app keeps at <busy>/<id>/l, or null. */
    private static List<?> busy(Kind kind, String driverId) {
        Object l = driverId == null || driverId.isEmpty() ? null : new Wilddog(kind.busy + driverId + "/l").getValue();
        return l instanceof List && ((List<?>) l).size() == 2 ? (List<?>) l : null;
    }

    private static JSONObject ptCurrent(Map<String, String> p) {
        JSONObject c = customer(p);
        if (c == null) return fail("msg", "请先登录");
        JSONArray list = new JSONArray();
        for (JSONObject o : orders(Kind.PT, c.getString("id"))) {
            if (current(Kind.PT, o)) list.add(pick(o, "id", "status", "sender_address", "reciever_address", "subtotal",
                    "distance", "good_weight", "created_at"));
        }
        JSONObject r = result("pass");
        r.put("order", list);
        return r;
    }

    private static JSONObject zcCurrent(Map<String, String> p) {
        JSONObject c = customer(p);
        if (c == null) return fail("msg", "请先登录", "0");
        JSONArray list = new JSONArray();
        for (JSONObject o : orders(Kind.ZC, c.getString("id"))) {
            if (current(Kind.ZC, o)) list.add(zcSummary(o));
        }
        JSONObject r = result("1");
        r.put("carorders", list);
        return r;
    }

    private static JSONObject zcSummary(JSONObject o) {
        JSONObject d = record(Kind.ZC, text(o, "cardriver_id"));
        JSONObject e = new JSONObject(true);
        e.put("order_id", text(o, "id"));
        e.put("start_address", text(o, "address_label"));
        e.put("end_address", text(o, "end_address"));
        e.put("created_at", text(o, "created_at"));
        e.put("status", text(o, "status"));
        e.put("distance", text(o, "distance"));
        e.put("subtotal", text(o, "subtotal"));
        e.put("cardriver_id", text(o, "cardriver_id"));
        e.put("driver_name", text(d, "name"));
        e.put("driver_contact_phone", text(d, "mobile"));
        return e;
    }

    // ---------- history (page_number from 0, 10 a page) ----------

    private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p) {
        int from = parseInt(p.get("page_number"), 0) * PAGE;
        return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static JSONObject djHistory(Map<String, String> p) {
        JSONObject c = customer(p);
        if (c == null) return fail("message", "请先登录");
        JSONArray list = new JSONArray();
        for (JSONObject o : page(orders(Kind.DJ, c.getString("id")), p)) {
            JSONObject d = record(Kind.DJ, text(o, "driver_id"));
            JSONObject m = commentOf(text(o, "id"));
            JSONObject e = new JSONObject(true);
            e.put("orderId", text(o, "id"));
            e.put("bookTime", text(o, "created_at"));
            e.put("isCurrent", current(Kind.DJ, o) ? "1" : "0");
            e.put("comment", m == null ? "" : m.getString("comment"));
            e.put("rateStar", m == null ? "0" : m.getString("ratestart"));
            e.put("avatarUrl", text(d, "driver_portrait_url"));
            e.put("jobCount", text(d, "completed_orders_number"));
            e.put("driver_name", text(d, "name"));
            e.put("status", text(o, "status"));
            list.add(e);
        }
        JSONObject r = result("pass");
        r.put("orders", list);
        return r;
    }

    private static JSONObject ptHistory(Map<String, String> p) {
        JSONObject c = customer(p);
        if (c == null) return fail("message", "请先登录");
        JSONArray list = new JSONArray();
        for (JSONObject o : page(orders(Kind.PT, c.getString("id")), p)) {
            list.add(pick(o, "id", "status", "sender_address", "reciever_address", "subtotal", "distance", "good_weight",
                    "good_name", "pay_style", "created_at"));
        }
        JSONObject r = result("pass");
        r.put("orders", list);
        return r;
    }

    private static JSONObject zcHistory(Map<String, String> p) {
        JSONObject c = customer(p);
        if (c == null) return fail("message", "请先登录");
        JSONArray list = new JSONArray();
        for (JSONObject o : page(orders(Kind.ZC, c.getString("id")), p)) list.add(zcSummary(o));
        JSONObject r = result("pass");
        r.put("orders", list);
        return r;
    }

    // ---------- cancel, redispatch ----------

    /** The customer cancels (status 4) before the ride or pick-up starts. */
    private static JSONObject cancel(Kind kind, Map<String, String> p, String orderId, String ok, String no) {
        JSONObject o = ownOrder(kind, customer(p), orderId);
        if (o == null) return fail("msg", "订单不存在", no);
        List<String> open = kind == Kind.PT ? Arrays.asList("0", "1", "2") : Arrays.asList("0", "1", "2", "5");
        if (!open.contains(o.getString("status"))) return fail("msg", "订单已开始，不能取消", no);
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("status", "4");
        update(kind, o, f);
        if (kind == Kind.DJ) setCurrentIds(o.getString("customer_id"), orderId, false);
        JSONObject r = result(ok);
        r.put("msg", "订单已取消");
        return r;
    }

    /** Still searching (status 1): the order goes to the new driver; the one before is counted as rejecting. */
    private static JSONObject redispatch(Kind kind, Map<String, String> p) {
        JSONObject o = ownOrder(kind, customer(p), p.get("order_id"));
        String driverId = p.get(kind.driverKey);
        if (o == null) return fail("msg", "订单不存在");
        if (!"1".equals(o.getString("status"))) return fail("msg", "订单已被接单或已结束");
        if (record(kind, driverId).isEmpty()) return fail("msg", "没有这个司机");
        String before = o.getString(kind.driverKey);
        String rejected = o.getString(kind.rejectKey) == null ? "" : o.getString(kind.rejectKey);
        if (before != null && !before.isEmpty() && !before.equals(driverId) && !Arrays.asList(rejected.split(",")).contains(before)) {
            rejected = rejected.isEmpty() ? before : rejected + "," + before;
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put(kind.rejectKey, rejected);
        f.put(kind.driverKey, driverId);
        if (kind == Kind.DJ) f.put("driver_phone", record(kind, driverId).getString("mobile"));
        update(kind, o, f);
        return result("pass");
    }

    // ---------- paying ----------

    /** Pays from the credit (balance) plus a voucher; the order becomes paid (status 8, online_pay_status 1). */
    private static JSONObject balancePay(Kind kind, Map<String, String> p, String orderId) {
        JSONObject c = customer(p);
        JSONObject o = ownOrder(kind, c, orderId);
        if (o == null) return fail("msg", "订单不存在");
        if ("1".equals(o.getString("online_pay_status"))) return fail("msg", "订单已支付");
        if (!current(kind, o)) return fail("msg", "订单已结束");
        BigDecimal balance = money(p.get("balance"));
        BigDecimal credit = money(c.getString("credit"));
        if (balance.signum() < 0) return fail("msg", "金额不正确");
        if (balance.compareTo(credit) > 0) return fail("msg", "余额不足");
        JSONObject voucher = null;
        String voucherId = p.getOrDefault("voucher_id", "0");
        if (!voucherId.isEmpty() && !"0".equals(voucherId)) {
            for (Object v : c.getJSONArray("vouchers")) {
                if (voucherId.equals(((JSONObject) v).getString("id"))) voucher = (JSONObject) v;
            }
            if (voucher == null || "1".equals(voucher.getString("is_used"))) return fail("msg", "优惠券不可用");
        }
        BigDecimal covered = balance.add(voucher == null ? BigDecimal.ZERO : money(voucher.getString("credit")));
        if (covered.compareTo(money(o.getString("subtotal"))) < 0) return fail("msg", "支付金额不足");
        c.put("credit", credit.subtract(balance).setScale(2, RoundingMode.HALF_UP).toPlainString());
        if (voucher != null) voucher.put("is_used", "1");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("status", "8");
        f.put("online_pay_status", "1");
        f.put("balance_paid", balance.toPlainString());
        f.put("voucher_id", voucher == null ? "0" : voucherId);
        update(kind, o, f);
        if (kind == Kind.DJ) setCurrentIds(c.getString("id"), orderId, false);
        JSONObject r = result("pass");
        r.put("msg", "支付成功");
        return r;
    }

    private static JSONObject chargeForOrder(Kind kind, Map<String, String> p, String orderId) {
        JSONObject o = ownOrder(kind, customer(p), orderId);
        if (o == null) return fail("msg", "订单不存在");
        if ("1".equals(o.getString("online_pay_status"))) return fail("msg", "订单已支付");
        if (!current(kind, o)) return fail("msg", "订单已结束");
        JSONObject ch = charge(p, kind.name().toLowerCase() + orderId + "-" + state.nextId(), "订单支付");
        ch.getJSONObject("metadata").put("order_id", orderId);
        return ch;
    }

    private static JSONObject recharge(Map<String, String> p) {
        JSONObject c = customer(p);
        if (c == null) return fail("msg", "请先登录");
        return charge(p, "r" + state.nextId(), "账户充值");
    }

    /** A Ping++-style charge object, not paid (the payment happens in the payment stand-in). */
    private static JSONObject charge(Map<String, String> p, String orderNo, String subject) {
        long amount = Math.round(parseDouble(p.get("amount")));
        long created = System.currentTimeMillis() / 1000;
        JSONObject ch = new JSONObject(true);
        ch.put("id", "ch_" + token(24));
        ch.put("object", "charge");
        ch.put("created", created);
        ch.put("livemode", false);
        ch.put("paid", false);
        ch.put("refunded", false);
        ch.put("app", "app_standin");
        ch.put("channel", p.getOrDefault("channel", ""));
        ch.put("order_no", orderNo);
        ch.put("client_ip", "127.0.0.1");
        ch.put("amount", amount);
        ch.put("amount_settle", amount);
        ch.put("currency", "cny");
        ch.put("subject", subject);
        ch.put("body", subject);
        ch.put("extra", new JSONObject());
        ch.put("time_expire", created + 7200);
        ch.put("amount_refunded", 0);
        // The credential here is always an empty object. A Ping++ charge instead carries the
        // chosen channel's payment parameters under credential, for the client SDK to hand to that
        // channel.
        ch.put("credential", new JSONObject());
        JSONObject meta = new JSONObject(true);
        meta.put("c_id", p.get("c_id"));
        meta.put("pay_for", p.getOrDefault("pay_for", ""));
        meta.put("balance", p.getOrDefault("balance", "0"));
        meta.put("voucher_id", p.getOrDefault("voucher_id", "0"));
        ch.put("metadata", meta);
        state.charges.add(ch);
        return ch;
    }

    // ============================== little helpers ==============================

    private static JSONObject result(String result) {
        JSONObject r = new JSONObject(true);
        r.put("result", result);
        return r;
    }

    /** result "fail" with the text under key ("msg" or "message", as the caller reads it). */
    private static JSONObject fail(String key, String text) {
        return fail(key, text, "fail");
    }

    private static JSONObject fail(String key, String text, String result) {
        JSONObject r = result(result);
        r.put(key, text);
        return r;
    }

    private static JSONObject pick(JSONObject o, String... keys) {
        JSONObject e = new JSONObject(true);
        for (String k : keys) e.put(k, text(o, k));
        return e;
    }

    /** The value as text, "" when absent (every field a caller reads must be there). */
    private static String text(JSONObject o, String key) {
        return o.getString(key) == null ? "" : o.getString(key);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object v) {
        return (Map<String, Object>) v;
    }

    private static JSONObject copy(Object o) {
        return JSON.parseObject(JSON.toJSONString(o));
    }

    private static JSONArray copy(JSONArray a) {
        return JSON.parseArray(JSON.toJSONString(a));
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
