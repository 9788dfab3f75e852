package com.zenmerix.server;

import com.google.gson.JsonObject;
import com.zenmerix.server.Backend.Fail;
import com.zenmerix.server.Backend.Req;
import com.zenmerix.server.Model.Coupon;
import com.zenmerix.server.Model.Order;
import com.zenmerix.server.Model.Payment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The web pages the app loads in its WebViews, from the backend server stand-in: plain HTML in
 * UTF-8. The texts of the fixed pages are in the seed data. A page about the user has no
 * credentials when it is first loaded: the app then calls its postQuery(p) with uid, token and
 * orderId, which reloads the page with them in the query (and q=1), and the server renders it.
 * Links to zenmerix://api/… call back into the app.
 */
final class Pages {

    private static final String RELOAD = "var q=location.search+'&q=1';"
            + "for(var k in p){if(p[k]!=null)q+='&'+k+'='+encodeURIComponent(p[k]);}"
            + "location.replace(location.pathname+q);";

    private final Backend backend;

    Pages(Backend backend) {
        this.backend = backend;
    }

    boolean has(String route) {
        return backend.seed.getAsJsonObject("pages").has(route) || route.equals("order/share")
                || route.equals("payment/pay-order") || route.equals("payment/pay-success")
                || route.equals("payment/charge-success") || route.equals("user/coupon-list");
    }

    String render(String route, Req r) {
        JsonObject fixed = backend.seed.getAsJsonObject("pages").getAsJsonObject(route);
        if (fixed != null) return html(fixed.get("title").getAsString(), "", fixed.get("body").getAsString(), false);
        try {
            if (route.equals("order/share")) return share(r);
            if (!r.p.containsKey("q")) return html("加载中", "", "<p>加载中…</p>", true);
            r.user = backend.user(r);
            if (r.user == null) {
                return html("请先登录", "", "<p>请先登录</p>" + link("app_homepage", "返回首页"), false);
            }
            if (route.equals("user/coupon-list")) return coupons(r);
            if (route.equals("payment/charge-success")) return chargeSuccess(r);
            Order o = backend.own(r, "orderId");
            return route.equals("payment/pay-order") ? payOrder(r, o) : paySuccess(r, o);
        } catch (Fail f) {
            return html("出错了", "", "<p>" + f.getMessage() + "</p>" + link("app_homepage", "返回首页"), false);
        }
    }

    private static String html(String title, String head, String body, boolean reload) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title>"
                + head + "<script>function postQuery(p){" + (reload ? RELOAD : "") + "}</script></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /** A link that calls back into the app. */
    private static String link(String path, String text) {
        return "<p><a href=\"zenmerix://api/" + path + "\">" + text + "</a></p>";
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    private static String rows(String... labelsAndValues) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < labelsAndValues.length; i += 2) {
            rows.append("<p>").append(labelsAndValues[i]).append("：").append(labelsAndValues[i + 1]).append("</p>");
        }
        return rows.toString();
    }

    private static String km(Order o) {
        return String.format("%.1f", o.journey / 1000.0);
    }

    private static String minutes(Order o) {
        return String.valueOf((o.endTime - o.unlockTime + 59) / 60);
    }

    private static String ride(Order o) {
        return rows("车辆编号", o.frameID, "开始时间", date(o.unlockTime), "骑行时长", minutes(o) + "分钟",
                "骑行距离", km(o) + "公里", "时长费用", Backend.yuan(o.timeMoney) + "元",
                "折扣优惠", Backend.yuan(o.disMoney) + "元", "调度费", Backend.yuan(o.regionMoney) + "元",
                "合计", Backend.yuan(o.money) + "元");
    }

    /** The share meta tags the app reads, and the text of a share. */
    private String shareHead(Order o) {
        return "<meta name=\"Description\" content=\"" + shareText(o) + "\"><meta name=\"Image\" content=\""
                + backend.url + "static/share.png\">";
    }

    private static String shareText(Order o) {
        return "我骑行了" + km(o) + "公里，用时" + minutes(o) + "分钟";
    }

    private String share(Req r) {
        for (Order o : backend.orders) {
            if (String.valueOf(o.id).equals(r.s("orderId")) && (o.status == 20 || o.status == 30)) {
                return html("行程日记", shareHead(o), ride(o), false);
            }
        }
        return html("行程日记", "", "<p>行程不存在</p>", false);
    }

    private String query(Req r, String route, Order o) {
        return "index.php?r=" + route + "&q=1&uid=" + r.user.uid + "&token=" + encode(r.user.token) + "&orderId=" + o.id;
    }

    private String payOrder(Req r, Order o) {
        String error = "";
        if ("1".equals(r.s("pay"))) {
            try {
                backend.payOrder(r.user, o, r.s("couponId"));
                return html("支付成功", "<meta http-equiv=\"refresh\" content=\"0;url=" + query(r, "payment/pay-success", o)
                        + "\">", "<p>支付成功</p>", false);
            } catch (Fail f) {
                error = "<p>" + f.getMessage() + "</p>" + link("go_charge", "去充值");
            }
        }
        if (o.status != 20) {
            return html("支付订单", "", "<p>该订单无需支付</p><p><a href=\"" + query(r, "payment/pay-success", o)
                    + "\">查看订单</a></p>", false);
        }
        StringBuilder coupons = new StringBuilder("<option value=\"\">不使用红包</option>");
        for (Coupon c : backend.usableCoupons(r.user)) {
            coupons.append("<option value=\"").append(c.id).append("\">红包").append(Backend.yuan(c.money)).append("元</option>");
        }
        return html("支付订单", "", ride(o) + rows("账户余额", Backend.yuan(r.user.balance) + "元") + error
                + "<form method=\"post\" action=\"index.php?r=payment/pay-order\">"
                + "<input type=\"hidden\" name=\"q\" value=\"1\"><input type=\"hidden\" name=\"pay\" value=\"1\">"
                + "<input type=\"hidden\" name=\"uid\" value=\"" + r.user.uid + "\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + r.user.token + "\">"
                + "<input type=\"hidden\" name=\"orderId\" value=\"" + o.id + "\">"
                + "<p><select name=\"couponId\">" + coupons + "</select></p>"
                + "<p><a href=\"" + query(r, "user/coupon-list", o) + "\">我的红包</a></p>"
                + "<p><button type=\"submit\">余额支付</button></p></form>", false);
    }

    private String paySuccess(Req r, Order o) {
        if (o.status != 30) {
            return html("支付订单", "", "<p>该订单尚未支付</p><p><a href=\"" + query(r, "payment/pay-order", o)
                    + "\">去支付</a></p>", false);
        }
        return html("支付成功", shareHead(o), ride(o) + rows("红包抵扣", Backend.yuan(o.couponMoney) + "元",
                "实际支付", Backend.yuan(o.payMoney) + "元")
                + link("share_trip?title=" + encode("行程日记") + "&desc=" + encode(shareText(o))
                + "&image=" + encode(backend.url + "static/share.png"), "分享行程")
                + link("app_myjourney", "我的行程") + link("app_homepage", "返回首页"), false);
    }

    private String chargeSuccess(Req r) {
        Payment p = backend.payments.get(r.s("orderId"));
        if (p == null || p.uid != r.user.uid) return html("充值", "", "<p>充值记录不存在</p>" + link("pay_success", "返回首页"), false);
        return html(p.status >= 2 ? "充值成功" : "充值处理中", "", rows("充值金额", Backend.yuan(p.money) + "元",
                "支付方式", p.channel_type.equals("alipay") ? "支付宝" : "微信", "账户余额", Backend.yuan(r.user.balance) + "元")
                + link("my_balance", "查看余额") + link("pay_success", "完成"), false);
    }

    private String coupons(Req r) {
        StringBuilder list = new StringBuilder();
        for (Coupon c : backend.usableCoupons(r.user)) {
            list.append("<li>").append(Backend.yuan(c.money)).append("元 ").append("10".equals(c.source) ? "注册红包" : "补偿红包")
                    .append(" 有效期至").append(date(c.endTime)).append("</li>");
        }
        return html("我的红包", "", list.length() == 0 ? "<p>暂无红包</p>" : "<ul>" + list + "</ul>", false);
    }
}
