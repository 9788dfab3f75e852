package com.zenmerix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmerix.server.Model.Bike;
import com.zenmerix.server.Model.Coupon;
import com.zenmerix.server.Model.Feedback;
import com.zenmerix.server.Model.Order;
import com.zenmerix.server.Model.Payment;
import com.zenmerix.server.Model.Point;
import com.zenmerix.server.Model.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * State and rules of the backend server stand-in: one handler per route of the app's ApiService
 * (the route table is in StandInServer), plus the SMS gateway and the payment provider, which is a
 * billing stand-in: it reports every payment unpaid until a test marks it paid.
 */
final class Backend {

    static final String ACCESS_KEY = "zenmerix.access.key";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A request: its parameters (query and form), raw body, uploaded files and the signed-in user. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        byte[] raw = new byte[0];
        User user;
        String message = "";

        String s(String key) {
            String value = p.get(key);
            return value == null ? "" : value;
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String key, int otherwise) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    /** A refusal: the ret code, the message and an optional body. */
    static final class Fail extends RuntimeException {
        final String ret;
        final JsonElement body;

        Fail(String ret, String message, JsonElement body) {
            super(message);
            this.ret = ret;
            this.body = body;
        }
    }

    static Fail fail(String ret, String message) {
        return new Fail(ret, message, null);
    }

    static Fail fail(String message) {
        return fail("400", message);
    }

    final JsonObject seed;
    final String url;
    long clockOffset;
    private final SecureRandom random = new SecureRandom();
    private int seq;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Bike> bikes = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final List<Coupon> coupons = new ArrayList<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    final Map<String, List<Point>> traces = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Kept records that no route reads back: "repairs" and "logs". */
    final Map<String, JsonArray> kept = new HashMap<>();
    /** The SMS gateway: the last code sent to each number, and until when it may be used. */
    final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();

    Backend(JsonObject seed, String url) {
        this.seed = seed;
        this.url = url;
        Collections.addAll(bikes, GSON.fromJson(seed.get("bikes"), Bike[].class));
        for (Bike bike : bikes) {
            if (bike.status != 40) park(bike);
        }
        kept.put("repairs", new JsonArray());
        kept.put("logs", new JsonArray());
    }

    long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    // ---------------------------------------------------------------- settings and helpers

    JsonObject settings() {
        return seed.getAsJsonObject("settings");
    }

    long rule(String name) {
        return seed.getAsJsonObject("rules").get(name).getAsLong();
    }

    private long depositRequired() {
        return settings().get("deposit").getAsLong();
    }

    private JsonArray list(String name) {
        return seed.getAsJsonArray(name);
    }

    /** The user whose uid and token the request carries, or null. */
    User user(Req r) {
        User u = users.get(r.i("uid", 0));
        return u != null && u.token != null && u.token.equals(r.s("token")) ? u : null;
    }

    /** Like user(), but a missing or wrong session is refused with 00001 (the app logs out). */
    User session(Req r) {
        User u = user(r);
        if (u == null) throw fail("00001", "登录已失效，请重新登录");
        return u;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) hex.append(String.format("%02x", x));
        return hex.toString();
    }

    static String yuan(long fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : String.format("%.2f", fen / 100.0);
    }

    private static JsonObject json(Object... namesAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            o.add((String) namesAndValues[i], GSON.toJsonTree(namesAndValues[i + 1]));
        }
        return o;
    }

    private static <T> List<T> page(List<T> all, Req r, int limit) {
        limit = Math.max(1, r.i("limit", limit));
        int from = Math.min(all.size(), (Math.max(1, r.i("page", 1)) - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    private static <T> List<T> newestFirst(List<T> all, Predicate<T> keep) {
        List<T> chosen = new ArrayList<>();
        for (T t : all) {
            if (keep.test(t)) chosen.add(0, t);
        }
        return chosen;
    }

    boolean inRegion(double lat, double lng) {
        for (JsonElement region : list("regions")) {
            JsonObject o = region.getAsJsonObject();
            if ("1".equals(o.get("status").getAsString())
                    && Model.contains(Model.polygon(o.get("points").getAsString(), false), lat, lng)) {
                return true;
            }
        }
        return false;
    }

    /** The park point nearest to the place, with its "distance" in metres, or null. */
    JsonObject nearestPark(double lat, double lng) {
        JsonObject best = null;
        for (JsonElement e : list("parks")) {
            JsonObject park = e.getAsJsonObject().deepCopy();
            park.addProperty("distance", Math.round(Model.distance(lat, lng,
                    park.get("lat").getAsDouble(), park.get("lng").getAsDouble())));
            if (best == null || park.get("distance").getAsLong() < best.get("distance").getAsLong()) best = park;
        }
        return best;
    }

    private static boolean outsidePark(JsonObject park) {
        return park == null || park.get("distance").getAsLong() > park.get("radius").getAsLong();
    }

    /** A bike at rest: available, or available outside the service region. */
    private void park(Bike bike) {
        bike.status = inRegion(bike.lat, bike.lng) ? 20 : 80;
    }

    private Bike find(Predicate<Bike> which) {
        for (Bike bike : bikes) {
            if (which.test(bike)) return bike;
        }
        return null;
    }

    Bike bike(int id) {
        return find(b -> b.id == id);
    }

    /** Frame numbers compare as numbers: "000123" is bike 123. */
    private Bike bikeByFrame(String frameID) {
        return find(b -> {
            try {
                return Integer.parseInt(b.frameID) == Integer.parseInt(frameID.trim());
            } catch (NumberFormatException e) {
                return false;
            }
        });
    }

    // ---------------------------------------------------------------- orders: the clock's effects

    /** Applies what time has done to an order: the lock has moved, or the reservation has lapsed. */
    void settle(Order o) {
        long now = now();
        if (o.pending != null && now >= o.readyAt) {
            Bike bike = bike(o.bicycleId);
            if (o.pending.equals("unlock") && (bike.lockOffline || bike.lockJammed)) {
                o.status = 40;
                o.timedOut = bike.lockOffline;
                o.failed = !bike.lockOffline;
                o.endTime = o.readyAt;
                park(bike);
            } else if (o.pending.equals("unlock")) {
                o.status = 10;
                o.unlockTime = o.readyAt;
            } else if (o.pending.equals("lock")) {
                o.status = 15;
                o.tempLockStart = o.readyAt;
            } else {
                o.status = 10;
                o.tempLockTotal += o.readyAt - o.tempLockStart;
            }
            o.pending = null;
        } else if (o.status == 0 && o.pending == null && now >= o.created + rule("reservationHoldSeconds")) {
            o.status = 40;
            o.endTime = o.created + rule("reservationHoldSeconds");
            park(bike(o.bicycleId));
        }
    }

    /** The user's order in 0, 10, 15 or 20, or null. */
    Order active(User u) {
        for (Order o : orders) {
            if (o.userId == u.uid && (o.status == 0 || o.status == 10 || o.status == 15 || o.status == 20)) return o;
        }
        return null;
    }

    /** The user's order named by the parameter, or 300. */
    Order own(Req r, String key) {
        for (Order o : orders) {
            if (o.userId == r.user.uid && String.valueOf(o.id).equals(r.s(key))) return o;
        }
        throw fail("300", "订单不存在");
    }

    private Order own(Req r) {
        return own(r, "orderId");
    }

    private void begin(Order o, String operation, long delay) {
        o.pending = operation;
        o.readyAt = now() + delay;
    }

    /** Time fee and discount of a ride until the given moment: {timeMoney, disMoney}. */
    private long[] fare(Order o, long until, boolean discounted) {
        long unit = rule("unitMinutes") * 60;
        long time = (Math.max(0, until - o.unlockTime) + unit - 1) / unit * rule("unitFen");
        long off = discounted && o.discountType == 3 ? time - time * o.discountValue / 100 : 0;
        return new long[]{time, off};
    }

    private String entity(Order o) {
        return o.baiduEntity == null || o.baiduEntity.isEmpty() ? "bd_mobile_" + o.id : o.baiduEntity;
    }

    /** Metres along the trace stored for the order. */
    int traced(Order o) {
        List<Point> points = new ArrayList<>(traces.getOrDefault(entity(o), Collections.<Point>emptyList()));
        points.sort(Comparator.comparingLong(p -> p.time));
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            Point a = points.get(i - 1);
            Point b = points.get(i);
            metres += Model.distance(a.lat, a.lng, b.lat, b.lng);
        }
        return (int) Math.round(metres);
    }

    private void noteTrace(Order o, Req r) {
        if (!r.s("baiduEntity").isEmpty()) o.baiduEntity = r.s("baiduEntity");
        o.uploadRatio = r.s("uploadRatio");
    }

    private String discountDesc(int type) {
        for (JsonElement e : settings().getAsJsonArray("discountInfo")) {
            if (e.getAsJsonObject().get("discountType").getAsInt() == type) {
                return e.getAsJsonObject().get("discountDesc").getAsString();
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- user routes

    Object vcode(Req r) {
        String mobile = r.s("mobile").trim();
        if (!mobile.matches("1\\d{10}")) throw fail("手机号码格式不正确");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        codeExpiry.put(mobile, now() + rule("codeTtlSeconds"));
        // Nothing goes to the phone here: the code and number are only printed to standard output,
        // where a real SMS gateway would deliver the code to the handset as a text message.
        System.out.println("[SMS gateway] to " + mobile + ": check code " + code);
        r.message = "验证码已发送";
        return null;
    }

    private User byWechat(String wechatId) {
        for (User u : users.values()) {
            if (!wechatId.isEmpty() && wechatId.equals(u.wechatId)) return u;
        }
        return null;
    }

    /** Binds the WeChat to the user, refusing one that is another account's. */
    private void bindWechat(User u, String wechatId, String wechatName) {
        User owner = byWechat(wechatId);
        if (owner != null && owner != u) throw fail("00004", "该微信已绑定其他账号");
        u.wechatId = wechatId;
        u.wechatName = wechatName;
    }

    Object login(Req r) {
        String mobile = r.s("mobile").trim();
        String code = codes.get(mobile);
        String key = System.getProperty(ACCESS_KEY);
        if (code == null || key == null || now() > codeExpiry.get(mobile)
                || !md5(code + key).equalsIgnoreCase(r.s("vcode"))) {
            throw fail("验证码错误或已过期");
        }
        User u = null;
        for (User known : users.values()) {
            if (known.mobile.equals(mobile)) u = known;
        }
        String wechatId = r.s("wechatId");
        if (u != null && !wechatId.isEmpty() && !u.wechatId.isEmpty() && !u.wechatId.equals(wechatId)) {
            throw fail("00003", "该账号已绑定其他微信");
        }
        if (u == null) {
            u = new User();
            u.uid = 10001 + users.size();
            u.mobile = mobile;
            users.put(u.uid, u);
        }
        if (!wechatId.isEmpty()) bindWechat(u, wechatId, r.s("wechatName"));
        codeExpiry.put(mobile, 0L);
        u.token = randomHex(16);
        return u;
    }

    Object wechatLogin(Req r) {
        User u = byWechat(r.s("wechatId"));
        if (u == null) throw fail("00002", "该微信未绑定账号");
        u.token = randomHex(16);
        return u;
    }

    Object token(Req r) {
        r.user.token = randomHex(16);
        return json("token", r.user.token);
    }

    Object settings(Req r) {
        JsonObject body = settings().deepCopy();
        if (r.user != null) body.addProperty("status", r.user.status);
        return body;
    }

    Object my(Req r) {
        User u = r.user;
        long journey = 0;
        for (Order o : orders) {
            if (o.userId == u.uid && (o.status == 20 || o.status == 30)) journey += o.journey;
        }
        return json("journey", journey, "ml", journey * rule("carbonGramsPerKm") / 1000, "status", u.status,
                "balance", u.balance, "deposit", u.deposit, "refundStatus", u.refundStatus);
    }

    static boolean validIdNumber(String id) {
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    Object authenticate(Req r) {
        User u = r.user;
        String name = r.s("userName").trim();
        String id = r.s("IDnumber").trim().toUpperCase();
        if (u.status != 0) throw fail("您已完成实名认证");
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) throw fail("请输入真实姓名");
        if (!validIdNumber(id)) throw fail("身份证号码不正确");
        for (User other : users.values()) {
            if (id.equals(other.idNumber)) throw fail("该身份证号码已被认证");
        }
        u.userName = name;
        u.idNumber = id;
        u.status = u.deposit >= depositRequired() ? 20 : 10;
        r.message = "认证成功";
        return u;
    }

    Object bindDevice(Req r) {
        r.user.pushId = r.s("pushId");
        r.user.xiaomiPush = r.s("xiaomiPush");
        r.user.deviceToken = r.s("deviceToken");
        return null;
    }

    Object wechatInfo(Req r) {
        return json("isBindWechat", !r.user.wechatId.isEmpty(), "wechatId", r.user.wechatId, "wechatName", r.user.wechatName);
    }

    Object wechatBind(Req r) {
        if (r.s("wechatId").isEmpty()) throw fail("未获取到微信信息");
        bindWechat(r.user, r.s("wechatId"), r.s("wechatName"));
        return null;
    }

    Object wechatUnbind(Req r) {
        r.user.wechatId = "";
        r.user.wechatName = "";
        return null;
    }

    List<Coupon> usableCoupons(User u) {
        long now = now();
        return newestFirst(coupons, c -> c.uid == u.uid && c.status == 0 && c.endTime > now);
    }

    Object myCoupons(Req r) {
        return page(usableCoupons(r.user), r, 20);
    }

    Object paymentDetails(Req r) {
        return page(newestFirst(new ArrayList<>(payments.values()), p -> p.uid == r.user.uid && p.status >= 2
                && (p.relate_type.equals("recharge") || p.relate_type.equals("deposit"))), r, 20);
    }

    // ---------------------------------------------------------------- order routes

    private JsonObject orderBody(Order o) {
        return json("status", o == null ? 30 : o.status, "orderId", o == null ? "" : String.valueOf(o.id),
                "frameID", o == null ? "" : o.frameID, "created", o == null ? 0 : o.created, "nowTime", now(),
                "expireTime", rule("reservationHoldSeconds"));
    }

    Object isHaveOrder(Req r) {
        return orderBody(active(r.user));
    }

    /** The gates for a new order: authenticated with the deposit, no open order, the start balance. */
    private void mayRide(User u, String lowBalanceCode) {
        if (u.status == 0) throw fail("请先进行实名认证");
        if (u.status != 20) throw fail("请先缴纳押金");
        if (active(u) != null) throw fail("您有未完成的订单");
        if (u.balance < settings().getAsJsonObject("tollStandard").get("startBalance").getAsLong()) {
            throw fail(lowBalanceCode, "余额不足，请先充值");
        }
    }

    private static void bookable(Bike bike) {
        if (bike.status == 30) throw fail("该车辆已被预约");
        if (bike.status != 20 && bike.status != 80) throw fail("该车辆暂无法使用");
    }

    private Order newOrder(User u, Bike bike) {
        Order o = new Order();
        o.id = ++seq;
        o.userId = u.uid;
        o.bicycleId = bike.id;
        o.frameID = bike.frameID;
        o.created = now();
        o.latStart = bike.lat;
        o.lngStart = bike.lng;
        o.discountType = bike.discountType;
        o.discountValue = bike.discountValue;
        orders.add(o);
        return o;
    }

    Object subscribe(Req r) {
        Bike bike = bike(r.i("bicycleId", 0));
        if (bike == null) throw fail("车辆不存在");
        mayRide(r.user, "303");
        long day = now() / 86400;
        int cancelled = 0;
        for (Order o : orders) {
            if (o.userId == r.user.uid && o.cancelled && o.endTime / 86400 == day) cancelled++;
        }
        long max = settings().get("maxSubscribe").getAsLong();
        if (max > 0 && cancelled >= max) throw fail("今日取消预约次数已达上限，请明天再预约");
        bookable(bike);
        bike.status = 30;
        return orderBody(newOrder(r.user, bike));
    }

    Object cancel(Req r) {
        Order o = own(r);
        if (o.status != 0 || o.pending != null) throw fail("该订单不能取消");
        o.status = 40;
        o.endTime = now();
        o.cancelled = true;
        park(bike(o.bicycleId));
        return null;
    }

    Object unlock(Req r) {
        Bike bike = bikeByFrame(r.s("frameID"));
        if (bike == null) throw fail("车辆不存在");
        Order o = active(r.user);
        if (o == null || o.status != 0 || o.pending != null || o.bicycleId != bike.id) {
            mayRide(r.user, "400");
            bookable(bike);
            o = newOrder(r.user, bike);
        }
        begin(o, "unlock", rule(bike.lockOffline ? "unlockTimeoutSeconds" : "unlockDelaySeconds"));
        bike.status = 10;
        return json("orderId", String.valueOf(o.id));
    }

    private static JsonObject status(int status) {
        return json("status", status);
    }

    Object checkUnlock(Req r) {
        Order o = own(r);
        if (o.timedOut) {
            o.timedOut = false;
            throw fail("210", "开锁超时");
        }
        if (o.failed) {
            o.failed = false;
            throw fail("300", "车锁故障，开锁失败，请换一辆车");
        }
        return status(o.status);
    }

    Object doing(Req r) {
        Order o = own(r);
        noteTrace(o, r);
        long now = now();
        boolean riding = o.status == 10 || o.status == 15;
        long[] fare = fare(o, now, true);
        int journey = riding ? traced(o) : o.journey;
        return json("status", o.status, "unlockTime", o.unlockTime,
                "tempLockTime", o.tempLockTotal + (o.status == 15 ? now - o.tempLockStart : 0),
                "surplusJou", riding ? Math.max(0, bike(o.bicycleId).surplusJou - journey) : o.surplusJou,
                "money", riding ? fare[0] - fare[1] : o.money,
                "useTime", o.unlockTime == 0 ? 0 : (riding ? now : o.endTime) - o.unlockTime,
                "discountType", o.discountType, "discountDesc", discountDesc(o.discountType), "journey", journey);
    }

    Object tempLock(Req r) {
        Order o = own(r);
        if (settings().get("openTempLock").getAsInt() != 1) throw fail("暂不支持临时锁车");
        if (o.status != 10 || o.pending != null) throw fail("当前不能临时锁车");
        begin(o, "lock", rule("unlockDelaySeconds"));
        return json("tempLockTime", o.tempLockTotal);
    }

    Object checkTempLock(Req r) {
        Order o = own(r);
        if (o.status == 15) return status(1);
        if ("lock".equals(o.pending)) return status(0);
        throw fail("300", "临时锁车失败");
    }

    Object tempUnlock(Req r) {
        Order o = own(r);
        if (o.status != 15 || o.pending != null) throw fail("车辆未临时锁车");
        begin(o, "reopen", rule("unlockDelaySeconds"));
        return null;
    }

    Object checkTempUnlock(Req r) {
        Order o = own(r);
        if ("reopen".equals(o.pending)) return status(0);
        if (o.status == 10) return status(1);
        throw fail("300", "临时开锁失败");
    }

    Object ring(Req r) {
        Order o = own(r, "id_order");
        if (!"flash_ringbell".equals(r.s("action"))) throw fail("不支持的操作");
        if (o.status != 0 && o.status != 10 && o.status != 15) throw fail("没有进行中的订单");
        return null;
    }

    Object inDock(Req r) {
        int result = 0;
        for (JsonElement dock : list("docks")) {
            List<double[]> polygon = Model.polygon(dock.getAsJsonObject().get("region_list").getAsString(), true);
            if (Model.contains(polygon, r.d("lat"), r.d("lng"))) return json("result", 2);
            for (double[] corner : polygon) {
                if (Model.distance(corner[0], corner[1], r.d("lat"), r.d("lng")) <= rule("dockNearMetres")) result = 1;
            }
        }
        return json("result", result);
    }

    Object parkQuery(Req r) {
        own(r);
        JsonObject park = nearestPark(r.d("lat"), r.d("lng"));
        return park == null ? json("outRegion", "1", "parkingDistance", "", "parkingImg", "", "parkingAddress", "",
                "parkingId", "", "parkingLat", 0, "parkingLng", 0)
                : json("outRegion", outsidePark(park) ? "1" : "0", "parkingDistance", park.get("distance").getAsString(),
                "parkingImg", park.get("img").getAsString(), "parkingAddress", park.get("address").getAsString(),
                "parkingId", park.get("id").getAsString(), "parkingLat", park.get("lat").getAsDouble(),
                "parkingLng", park.get("lng").getAsDouble());
    }

    Object outMoney(Req r) {
        own(r);
        long fee = rule("outRegionFee");
        return fee == 0 ? json("textOne", "", "textTwo", "")
                : json("textOne", "超出服务区还车需支付调度费" + yuan(fee) + "元#" + yuan(fee) + "元",
                "textTwo", "骑回服务区内还车可免调度费");
    }

    Object giveBack(Req r) {
        Order o = own(r);
        if ((o.status != 10 && o.status != 15) || o.pending != null) throw fail("订单不在骑行中");
        double lat = r.d("lat");
        double lng = r.d("lng");
        for (JsonElement e : list("noReturnZones")) {
            JsonObject zone = e.getAsJsonObject();
            if (Model.contains(Model.polygon(zone.get("points").getAsString(), false), lat, lng)) {
                throw new Fail("421", zone.get("message").getAsString(), json("points", zone.get("points").getAsString()));
            }
        }
        noteTrace(o, r);
        long now = now();
        if (o.status == 15) o.tempLockTotal += now - o.tempLockStart;
        boolean out = !inRegion(lat, lng);
        long[] fare = fare(o, now, !out && !"1".equals(r.s("noDiscount")));
        JsonObject park = nearestPark(lat, lng);
        o.endTime = now;
        o.latEnd = lat;
        o.lngEnd = lng;
        o.timeMoney = fare[0];
        o.disMoney = fare[1];
        o.regionMoney = out ? rule("outRegionFee")
                : settings().get("showParkPoints").getAsInt() == 1 && outsidePark(park)
                ? settings().get("noFixPointReturnFee").getAsLong() : 0;
        o.money = o.timeMoney - o.disMoney + o.regionMoney;
        o.journey = traced(o);
        if (o.journey == 0) o.journey = (int) Math.round(Model.distance(o.latStart, o.lngStart, lat, lng));
        Bike bike = bike(o.bicycleId);
        bike.surplusJou = Math.max(0, bike.surplusJou - o.journey);
        bike.lat = lat;
        bike.lng = lng;
        park(bike);
        o.surplusJou = bike.surplusJou;
        if (o.discountType == 2 && !out) {
            Coupon c = new Coupon();
            c.id = ++seq;
            c.uid = o.userId;
            c.money = rule("redPacketFen");
            c.source = "20";
            c.endTime = now + rule("redPacketDays") * 86400;
            coupons.add(c);
        }
        o.status = o.money == 0 ? 30 : 20;
        if (o.status == 30) o.payTime = now;
        return json("payStatus", String.valueOf(o.status == 30));
    }

    /** Pays an order awaiting payment from the balance, less the chosen coupon (the pay-order page). */
    void payOrder(User u, Order o, String couponId) {
        if (o.status != 20) throw fail("该订单无需支付");
        Coupon coupon = null;
        for (Coupon c : usableCoupons(u)) {
            if (String.valueOf(c.id).equals(couponId)) coupon = c;
        }
        long couponMoney = coupon == null ? 0 : Math.min(coupon.money, o.money);
        if (u.balance < o.money - couponMoney) throw fail("余额不足，请先充值");
        u.balance -= o.money - couponMoney;
        if (coupon != null) coupon.status = 1;
        o.couponId = coupon == null ? "" : String.valueOf(coupon.id);
        o.couponMoney = couponMoney;
        o.payMoney = o.money - couponMoney;
        o.payType = "balance";
        o.payTime = now();
        o.status = 30;
    }

    Object myJourney(Req r) {
        return page(newestFirst(orders, o -> o.userId == r.user.uid && (o.status == 20 || o.status == 30)), r, 10);
    }

    Object orderInfo(Req r) {
        Order o = own(r);
        return json("money", o.status == 30 ? o.payMoney : o.money, "payType", o.payType);
    }

    // ---------------------------------------------------------------- map routes

    Object regions(Req r) {
        return json("fee", rule("outRegionFee"), "regions", list("regions"));
    }

    Object docks(Req r) {
        JsonArray found = new JsonArray();
        for (JsonElement dock : list("docks")) {
            for (double[] corner : Model.polygon(dock.getAsJsonObject().get("region_list").getAsString(), true)) {
                if (corner[0] >= r.d("latMin") && corner[0] <= r.d("latMax")
                        && corner[1] >= r.d("lngMin") && corner[1] <= r.d("lngMax")) {
                    found.add(dock);
                    break;
                }
            }
        }
        return found;
    }

    Object parksNear(Req r) {
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : list("parks")) {
            JsonObject park = e.getAsJsonObject().deepCopy();
            long distance = Math.round(Model.distance(r.d("lat"), r.d("lng"), park.get("lat").getAsDouble(), park.get("lng").getAsDouble()));
            park.addProperty("distance", distance);
            if (distance <= rule("parkSearchMetres")) near.add(park);
        }
        near.sort(Comparator.comparingLong(p -> p.get("distance").getAsLong()));
        return near;
    }

    Object bikesNear(Req r) {
        List<Bike> near = new ArrayList<>();
        for (Bike bike : bikes) {
            if ((bike.status == 20 || bike.status == 80)
                    && Model.distance(r.d("lat"), r.d("lng"), bike.lat, bike.lng) <= rule("bikeSearchMetres")) near.add(bike);
        }
        near.sort(Comparator.comparingDouble(b -> Model.distance(r.d("lat"), r.d("lng"), b.lat, b.lng)));
        JsonArray body = new JsonArray();
        for (Bike bike : near) {
            long nearest = body.size() > 0 ? 0 : Math.max(1, Math.round(Model.distance(r.d("lat"), r.d("lng"), bike.lat, bike.lng)));
            body.add(json("id", bike.id, "frameID", bike.frameID, "lat", bike.lat, "lng", bike.lng,
                    "discountType", bike.discountType, "discountValue", bike.discountValue, "minLength", nearest));
        }
        return body;
    }

    Object bikeInfo(Req r) {
        Bike bike = r.s("headID").isEmpty() ? bikeByFrame(r.s("frameID")) : find(b -> r.s("headID").equals(b.headID));
        if (bike == null) throw fail("422", "车辆不存在");
        JsonObject park = nearestPark(bike.lat, bike.lng);
        return json("frameID", bike.frameID, "status", bike.status, "lat", bike.lat, "lng", bike.lng,
                "surplusJou", bike.surplusJou, "distance", park == null ? Integer.MAX_VALUE : park.get("distance").getAsLong(),
                "parkOut", park == null ? 0 : park.get("radius").getAsLong(),
                "discountType", bike.discountType, "discountValue", bike.discountValue);
    }

    // ---------------------------------------------------------------- payments

    private Payment payment(User u, String type, String title, String channel, long money, int status) {
        Payment p = new Payment();
        p.order_id = "P" + now() + (++seq);
        p.uid = u.uid;
        p.relate_type = type;
        p.relate_id = String.valueOf(u.uid);
        p.title = title;
        p.channel_type = channel;
        p.money = money;
        p.status = status;
        p.created = now();
        p.finishTime = status >= 2 ? p.created : 0;
        payments.put(p.order_id, p);
        return p;
    }

    /** Creates a deposit or recharge payment; the app then pays it through the provider's SDK. */
    Object prepay(Req r, String channel) {
        User u = r.user;
        long money;
        try {
            money = Math.round(Double.parseDouble(r.s("money")) * 100);
        } catch (NumberFormatException e) {
            throw fail("金额不正确");
        }
        if (r.s("relate_type").equals("deposit")) {
            if (u.status == 0) throw fail("请先进行实名认证");
            if (u.deposit > 0) throw fail("押金已缴纳");
            if (money != depositRequired()) throw fail("押金金额不正确");
        } else if (r.s("relate_type").equals("recharge")) {
            if (u.status != 20) throw fail("请先完成实名认证并缴纳押金");
            if (money <= 0) throw fail("金额不正确");
        } else {
            throw fail("不支持的支付类型");
        }
        Payment p = payment(u, r.s("relate_type"), r.s("title"), channel, money, 1);
        p.detail = r.s("detail");
        if (channel.equals("alipay")) {
            return json("order_id", p.order_id, "url", "out_trade_no=" + p.order_id
                    + "&total_amount=" + yuan(money) + "&subject=" + p.title);
        }
        // With WeChat Pay the prepay id comes back from the provider's unified-order call, and the
        // MD5 sign also covers the merchant API key appended as key=. Here the prepay id is built
        // from the local order id, and the MD5 is taken over these fields alone.
        String signed = "appid=" + seed.getAsJsonObject("rules").get("wechatAppId").getAsString() + "&noncestr=" + randomHex(8)
                + "&package=Sign=WXPay&partnerid=" + rule("wechatPartnerId") + "&prepayid=wx" + p.order_id + "&timestamp=" + now();
        JsonObject body = json("order_id", p.order_id, "sign", md5(signed).toUpperCase());
        for (String pair : signed.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (!nameValue[0].equals("package")) body.addProperty(nameValue[0], nameValue[1]);
        }
        return body;
    }

    /** Asks the payment provider; a payment it reports paid takes effect here, once. */
    Object query(Req r) {
        Payment p = payments.get(r.s("order_id"));
        if (p == null || p.uid != r.user.uid) throw fail("支付订单不存在");
        if (p.status == 1 && p.providerPaid) {
            p.status = 2;
            p.finishTime = now();
            if (p.relate_type.equals("deposit")) {
                r.user.deposit += p.money;
                if (r.user.status == 10 || r.user.status == 30) r.user.status = 20;
            } else {
                r.user.balance += p.money;
            }
        }
        return json("result", p.status >= 2);
    }

    private void finishRefund(User u, Payment refund) {
        refund.status = 3;
        refund.finishTime = now();
        u.deposit = 0;
        u.refundStatus = 0;
        if (depositRequired() > 0 && u.status == 20) u.status = 10;
    }

    /** The deposit refund: to the paying channel, or through a bank card (330) past the window. */
    Object refund(Req r) {
        User u = r.user;
        if (!r.s("relate_type").equals("withdraw")) throw fail("不支持的操作");
        if (u.deposit == 0) throw fail("没有可退的押金");
        if (active(u) != null) throw fail("您有未完成的订单");
        if (u.refundStatus == 1) throw fail("330", "请填写银行卡信息");
        Payment paid = null;
        for (Payment p : payments.values()) {
            if (p.uid == u.uid && p.relate_type.equals("deposit") && p.status == 2) paid = p;
        }
        Payment refund = payment(u, "deposit", r.s("title"), paid == null ? "bank" : paid.channel_type, u.deposit, 4);
        if (paid == null || now() - paid.finishTime > rule("refundWindowDays") * 86400) {
            u.refundStatus = 1;
            throw fail("330", "原支付渠道无法退款，请填写银行卡信息");
        }
        finishRefund(u, refund);
        return null;
    }

    Object debitCard(Req r) {
        User u = r.user;
        if (u.refundStatus != 1) throw fail("没有待处理的退款");
        if (r.s("bankName").trim().isEmpty() || !r.s("cardNumber").replace(" ", "").matches("\\d{12,19}")) {
            throw fail("请填写正确的银行卡信息");
        }
        u.bankName = r.s("bankName").trim();
        u.cardNumber = r.s("cardNumber").replace(" ", "");
        Payment refund = null;
        for (Payment p : payments.values()) {
            if (p.uid == u.uid && p.relate_type.equals("deposit") && p.status == 4) refund = p;
        }
        refund.channel_type = "bank";
        finishRefund(u, refund);
        return null;
    }

    Object depositToBalance(Req r) {
        User u = r.user;
        if (u.deposit == 0) throw fail("没有可转的押金");
        if (depositRequired() > 0) throw fail("当前需缴纳押金，不能转为余额");
        payment(u, "deposit", "押金转余额", "balance", u.deposit, 3);
        u.balance += u.deposit;
        u.deposit = 0;
        return null;
    }

    // ---------------------------------------------------------------- public routes

    Object update(Req r) {
        return seed.get("appVersion");
    }

    /** The seed's notices with their content as the JSON string the app parses. */
    private JsonArray notices(String name, Predicate<JsonObject> keep) {
        JsonArray chosen = new JsonArray();
        for (JsonElement e : list(name)) {
            JsonObject notice = e.getAsJsonObject().deepCopy();
            if (!keep.test(notice)) continue;
            notice.addProperty("content", notice.get("content").toString());
            chosen.add(notice);
        }
        return chosen;
    }

    Object notice(Req r) {
        if ("false".equals(r.s("isHome"))) return notices("messages", n -> true);
        long now = now();
        return notices("notices", n -> n.get("id").getAsInt() > r.i("lastId", 0) && n.get("expiretime").getAsLong() > now);
    }

    Object unlockNotice(Req r) {
        JsonArray all = notices("unlockNotices", n -> true);
        return all.size() == 0 ? all : all.get(all.size() - 1);
    }

    Object repair(Req r) {
        if (r.s("frameID").trim().isEmpty()) throw fail("请扫描或输入车辆编号");
        JsonElement info;
        try {
            info = new JsonParser().parse(r.s("repairInfo"));
        } catch (RuntimeException e) {
            throw fail("报修信息不完整");
        }
        if (!info.isJsonObject() || !info.getAsJsonObject().has("imgUrl")) throw fail("请拍摄故障车辆的图片");
        kept.get("repairs").add(json("uid", r.user == null ? 0 : r.user.uid, "frameID", r.s("frameID").trim(),
                "lat", r.d("lat"), "lng", r.d("lng"), "tags", r.s("tags"), "repairInfo", info,
                "relate_type", r.s("relate_type"), "relate_id", r.s("relate_id"), "created", now()));
        r.message = "报修成功";
        return null;
    }

    /** The photo upload (multipart, one file part): stored and served at the returned url. */
    Object upload(Req r) {
        if (r.files.isEmpty()) throw fail("没有上传文件");
        Map.Entry<String, byte[]> file = r.files.entrySet().iterator().next();
        String name = (++seq) + (file.getKey().contains(".") ? file.getKey().substring(file.getKey().lastIndexOf('.')) : ".jpg");
        uploads.put(name, file.getValue());
        return json("url", url + "uploads/" + name);
    }

    Object logStream(Req r) {
        if (r.raw.length == 0) throw fail("日志为空");
        kept.get("logs").add(json("created", now(), "content", new String(r.raw, StandardCharsets.UTF_8)));
        return null;
    }

    Object feedback(Req r) {
        if (r.s("feedbackInfo").trim().isEmpty()) throw fail("请填写反馈内容");
        Feedback f = new Feedback();
        f.id = ++seq;
        f.uid = r.user.uid;
        f.classify = r.s("classify");
        f.content = r.s("feedbackInfo").trim();
        f.status = 10;
        f.created = now();
        f.lat = r.d("lat");
        f.lng = r.d("lng");
        feedbacks.add(f);
        r.message = "感谢您的反馈";
        return null;
    }

    Object feedbackList(Req r) {
        return page(newestFirst(feedbacks, f -> f.uid == r.user.uid), r, 20);
    }

    Object feedbackDetails(Req r) {
        for (Feedback f : feedbacks) {
            if (f.uid == r.user.uid && String.valueOf(f.id).equals(r.s("fid"))) return f;
        }
        throw fail("反馈不存在");
    }

    /** The trace service's track/addpoints: stores the points per entity; answers {status:0} on success. */
    JsonObject addPoints(Req r) {
        try {
            JsonArray points = new JsonParser().parse(r.s("point_list")).getAsJsonArray();
            for (JsonElement e : points) {
                JsonObject p = e.getAsJsonObject();
                traces.computeIfAbsent(p.get("entity_name").getAsString(), k -> new ArrayList<>())
                        .add(new Point(p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble(), p.get("loc_time").getAsLong()));
            }
            return json("status", 0, "message", "成功", "success_num", points.size());
        } catch (RuntimeException e) {
            return json("status", 2, "message", "参数错误");
        }
    }
}
