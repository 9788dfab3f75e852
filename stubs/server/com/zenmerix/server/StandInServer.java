package com.zenmerix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenmerix.server.Backend.Fail;
import com.zenmerix.server.Backend.Req;
import com.zenmerix.server.Model.Feedback;
import com.zenmerix.server.Model.Order;
import com.zenmerix.server.Model.Payment;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend server (Api.API_HOST) and for the trace service's
 * track/addpoints (Api.API_BAIDU_HOST, which is this server's url() + "api/v3/"): the JDK's HTTP
 * server on 127.0.0.1, state in memory, the seed data (bikes, parks, regions, notices, settings,
 * pages; no money) from seed.json beside this class. Routes answer form-encoded POSTs (or the same
 * parameters in the query) at index.php?r=… with {"ret": "200", "message": "", "body": …}; pages
 * answer GETs at the same address; uploaded photos are served at uploads/…, the update package and
 * placeholder images at static/….
 *
 * Test-facing members:
 * <ul>
 * <li>{@code static StandInServer start()}: starts it in-process on 127.0.0.1 at a free port. If the
 * system property zenmerix.access.key (the key the native stand-in returns) is unset, sets a random one.</li>
 * <li>{@code String url()}: "http://127.0.0.1:PORT/", the value for the system property zenmerix.server.url.</li>
 * <li>{@code void stop()}.</li>
 * <li>{@code String smsCode(String mobile)}: the last check code the SMS gateway sent to that number, or null.</li>
 * <li>{@code void markPaid(String paymentId)}: the payment provider (a billing stand-in, which
 * otherwise reports every payment unpaid) now reports that payment, the order_id of a prepay, paid;
 * the next query applies it once. For tests only.</li>
 * <li>{@code void payAll(String uid)}: markPaid for every unpaid payment of that user. For tests only.</li>
 * <li>{@code void advance(long seconds)}: moves the server's clock on (reservation hold, lock delays, ride time).</li>
 * <li>{@code void jamLock(String frameID)}: that bike's lock answers it can't open; its next
 * unlocks fail (check-unlock 300).</li>
 * <li>{@code void replyFeedback(String fid, String reply)}: the operator answers a feedback.</li>
 * <li>{@code JsonObject seed()}: the seed data; changes to its settings, rules, map data, notices,
 * pages and appVersion apply at once (bikes are read at the start).</li>
 * <li>{@code JsonObject call(String route, String... namesAndValues)}: answers a route in-process, as over HTTP.</li>
 * <li>{@code JsonArray kept(String kind)}: what the server holds of "repairs" or "logs".</li>
 * <li>{@code String pushId(String uid)}: the push client id the user's device bound, or null.</li>
 * </ul>
 */
public final class StandInServer {

    interface Route {
        Object run(Req r);
    }

    private final HttpServer http;
    private final Backend backend;
    private final Pages pages;
    private final Map<String, Route> routes = new HashMap<>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String seed = new String(read(StandInServer.class.getResourceAsStream("seed.json")), UTF_8);
        backend = new Backend(new JsonParser().parse(seed.replace("{server}", url)).getAsJsonObject(), url);
        pages = new Pages(backend);
        routes();
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start() {
        if (System.getProperty(Backend.ACCESS_KEY) == null) {
            System.setProperty(Backend.ACCESS_KEY, new BigInteger(128, new SecureRandom()).toString(16));
        }
        try {
            return new StandInServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts it on its own and prints its address. */
    public static void main(String[] args) {
        StandInServer server = start();
        System.out.println("Server stand-in at " + server.url() + " (trace service at " + server.url() + "api/v3/)");
    }

    public String url() {
        return backend.url;
    }

    public void stop() {
        http.stop(0);
    }

    public String smsCode(String mobile) {
        synchronized (backend) {
            return backend.codes.get(mobile);
        }
    }

    public void markPaid(String paymentId) {
        synchronized (backend) {
            Payment p = backend.payments.get(paymentId);
            if (p == null) throw new IllegalArgumentException("no payment " + paymentId);
            p.providerPaid = true;
        }
    }

    public void payAll(String uid) {
        synchronized (backend) {
            for (Payment p : backend.payments.values()) {
                if (String.valueOf(p.uid).equals(uid) && p.status == 1) markPaid(p.order_id);
            }
        }
    }

    public void advance(long seconds) {
        synchronized (backend) {
            backend.clockOffset += seconds;
        }
    }

    public void jamLock(String frameID) {
        synchronized (backend) {
            for (Model.Bike bike : backend.bikes) {
                if (bike.frameID.equals(frameID)) bike.lockJammed = true;
            }
        }
    }

    public void replyFeedback(String fid, String reply) {
        synchronized (backend) {
            for (Feedback f : backend.feedbacks) {
                if (String.valueOf(f.id).equals(fid)) {
                    f.status = 20;
                    f.reply = reply;
                    f.dispose = backend.now();
                }
            }
        }
    }

    public JsonObject seed() {
        return backend.seed;
    }

    public JsonObject call(String route, String... namesAndValues) {
        Req r = new Req();
        for (int i = 0; i < namesAndValues.length; i += 2) r.p.put(namesAndValues[i], namesAndValues[i + 1]);
        synchronized (backend) {
            return answer(route, r);
        }
    }

    public JsonArray kept(String kind) {
        synchronized (backend) {
            return backend.kept.get(kind).deepCopy();
        }
    }

    public String pushId(String uid) {
        synchronized (backend) {
            return backend.users.get(Integer.valueOf(uid)).pushId;
        }
    }

    // ---------------------------------------------------------------- the route table

    private void routes() {
        Backend b = backend;
        open("user/vcode-yx", b::vcode);
        open("user/login", b::login);
        open("user/w-login", b::wechatLogin);
        signedIn("user/token", b::token);
        open("user/get-settings", b::settings);
        signedIn("user/my", b::my);
        signedIn("user/authentication", b::authenticate);
        signedIn("user/bind-device-id", b::bindDevice);
        signedIn("user/get-bind", b::wechatInfo);
        signedIn("user/bind-wechat", b::wechatBind);
        signedIn("user/unbind-wechat", b::wechatUnbind);
        signedIn("user/my-coupon", b::myCoupons);
        signedIn("user/my-payment-details", b::paymentDetails);
        signedIn("order/is-have-order", b::isHaveOrder);
        signedIn("order/subscribe", b::subscribe);
        signedIn("order/cancel", b::cancel);
        signedIn("order/unlock", b::unlock);
        signedIn("order/check-unlock", b::checkUnlock);
        signedIn("order/doing", b::doing);
        signedIn("order/temp-lock", b::tempLock);
        signedIn("order/check-temp-lock", b::checkTempLock);
        signedIn("order/temp-unlock", b::tempUnlock);
        signedIn("order/check-temp-unlock", b::checkTempUnlock);
        signedIn("order/push", b::ring);
        signedIn("order/in-dock", b::inDock);
        signedIn("order/select-order-money", b::outMoney);
        signedIn("parks/select-order-money", b::parkQuery);
        signedIn("order/give-back", b::giveBack);
        signedIn("order/my-journey", b::myJourney);
        signedIn("order/select-order-info", b::orderInfo);
        open("region/search", b::regions);
        open("region/recommend-dock", b::docks);
        open("parks/park-coords", b::parksNear);
        open("bicycle/bicycle-coords", b::bikesNear);
        open("bicycle/bicycle-info", b::bikeInfo);
        signedIn("payment/alipay_prepay", r -> b.prepay(r, "alipay"));
        signedIn("payment/weixin_prepay", r -> b.prepay(r, "weixin"));
        signedIn("payment/alipay_query", b::query);
        signedIn("payment/weixin_query", b::query);
        signedIn("payment/add", b::refund);
        signedIn("payment/add-debit-card", b::debitCard);
        signedIn("payment/deposit-to-balance", b::depositToBalance);
        signedIn("feedback/add", b::feedback);
        signedIn("feedback/list", b::feedbackList);
        signedIn("feedback/details", b::feedbackDetails);
        open("public/update", b::update);
        open("public/notice", b::notice);
        open("public/unlock-notice", b::unlockNotice);
        open("public/repairs", b::repair);
        open("public/upload", b::upload);
        open("public/log-stream", b::logStream);
    }

    /** A route that works signed out too; a valid uid and token make the user known. */
    private void open(String route, Route handler) {
        routes.put(route, r -> {
            r.user = backend.user(r);
            return handler.run(r);
        });
    }

    /** A route that needs a valid uid and token, else 00001. */
    private void signedIn(String route, Route handler) {
        routes.put(route, r -> {
            r.user = backend.session(r);
            return handler.run(r);
        });
    }

    /** The envelope the app reads: ret as a string, message always a string, body. */
    private JsonObject answer(String route, Req r) {
        JsonObject reply = new JsonObject();
        for (Order o : backend.orders) backend.settle(o);
        try {
            Route handler = routes.get(route);
            if (handler == null) throw Backend.fail("404", "没有这个接口");
            Object body = handler.run(r);
            reply.addProperty("ret", "200");
            reply.addProperty("message", r.message);
            reply.add("body", body == null ? new JsonObject() : Backend.GSON.toJsonTree(body));
        } catch (Fail f) {
            reply.addProperty("ret", f.ret);
            reply.addProperty("message", f.getMessage());
            reply.add("body", f.body == null ? new JsonObject() : f.body);
        }
        return reply;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Req r = new Req();
            String path = exchange.getRequestURI().getPath();
            form(r.p, exchange.getRequestURI().getRawQuery());
            r.raw = read(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) form(r.p, new String(r.raw, UTF_8));
            if (type.startsWith("multipart/form-data")) multipart(r, type.substring(type.indexOf("boundary=") + 9));
            synchronized (backend) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                if (path.equals("/index.php") && pages.has(r.s("r"))) {
                    send(exchange, 200, "text/html; charset=utf-8", pages.render(r.s("r"), r).getBytes(UTF_8));
                } else if (path.equals("/index.php")) {
                    send(exchange, 200, "application/json; charset=utf-8", answer(r.s("r"), r).toString().getBytes(UTF_8));
                } else if (path.equals("/api/v3/track/addpoints")) {
                    send(exchange, 200, "application/json; charset=utf-8", backend.addPoints(r).toString().getBytes(UTF_8));
                } else if (path.startsWith("/uploads/") && backend.uploads.containsKey(name)) {
                    send(exchange, 200, "image/jpeg", backend.uploads.get(name));
                } else if (path.equals("/static/zenmerix.apk")) {
                    String updates = backend.seed.getAsJsonObject("appVersion").get("updates").getAsString();
                    send(exchange, 200, "application/vnd.android.package-archive", ("update package: " + updates).getBytes(UTF_8));
                } else if (path.startsWith("/static/") && name.endsWith(".png")) {
                    send(exchange, 200, "image/png", placeholder(name));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void form(Map<String, String> params, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile(" name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** multipart/form-data: file parts into files (by file name), the others into the parameters. */
    private static void multipart(Req r, String boundary) {
        for (String part : new String(r.raw, ISO_8859_1).split(Pattern.quote("--" + boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            byte[] data = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(ISO_8859_1);
            Matcher file = FILE.matcher(head);
            Matcher name = NAME.matcher(head);
            if (file.find()) {
                r.files.put(file.group(1), data);
            } else if (name.find()) {
                r.p.put(name.group(1), new String(data, UTF_8));
            }
        }
    }

    /** A plain image of one colour, told apart by its name. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(),
                java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
