// Server stand-in for the tests: one local HTTP server (JDK com.sun.net.httpserver) standing in for
// the app backend (api.app-backend.example), the 106 SMS service (sms-service.example account query,
// api.sms-gateway.example send), WeChat OAuth (api.weixin.qq.com), the self-run ad server
// (ad-server.example: ad list, client report, files). start() points the JVM's http proxy at it, so
// every http:// request to those hosts arrives here; it routes by host and path. Data files are read
// from stubs/server/data; state lives in memory and is reset by each start(). Answers are computed
// from the request and the state. Nobody becomes VIP here except through setVip (test code only).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
    private static final String DATA = "stubs/server/data";
    private static final String[] PROXY_PROPS = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};
    private static final Random RND = new Random();
    private static final Object LOCK = new Object();

    private static HttpServer server;
    private static ProxyFront front;
    private static final Map<String, String> savedProps = new HashMap<>();

    private static JsonObject config;
    private static JsonArray ads, shares;
    private static Map<String, JsonObject> smsAccounts;
    private static Set<String> devices;
    private static Map<String, Map<String, String>> users;
    private static Map<String, String[]> pendingCodes;
    private static Map<String, String> receivedCodes;
    private static Map<String, JsonObject> vips;
    private static Map<String, String> wxTokens;
    private static List<Map<String, String>> smsSent, adReports, feedback, orders;
    private static List<String> requests;
    private static int nextUserId, nextFeedbackId;

    /** Starts a fresh server on 127.0.0.1 (free port) and points the JVM's http proxy at it. */
    public static synchronized void start() throws IOException {
        stop();
        synchronized (LOCK) {
            config = read("config.json").getAsJsonObject();
            ads = read("ads.json").getAsJsonArray();
            shares = read("share.json").getAsJsonArray();
            smsAccounts = new HashMap<>();
            for (JsonElement e : read("sms_accounts.json").getAsJsonArray()) {
                smsAccounts.put(e.getAsJsonObject().get("username").getAsString(), e.getAsJsonObject());
            }
            devices = new HashSet<>();
            users = new LinkedHashMap<>();
            pendingCodes = new HashMap<>();
            receivedCodes = new HashMap<>();
            vips = new HashMap<>();
            wxTokens = new HashMap<>();
            smsSent = new ArrayList<>();
            adReports = new ArrayList<>();
            feedback = new ArrayList<>();
            orders = new ArrayList<>();
            requests = new ArrayList<>();
            nextUserId = 10001;
            nextFeedbackId = 1;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        front = new ProxyFront(server.getAddress().getPort());
        for (String k : PROXY_PROPS) {
            savedProps.put(k, System.getProperty(k));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(front.port()));
        // The JDK's default list, which names none of the example hosts.
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
    }

    /** Stops the server and puts the proxy settings back as they were. */
    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        front.close();
        server.stop(0);
        server = null;
        for (String k : PROXY_PROPS) {
            if (savedProps.get(k) == null) {
                System.clearProperty(k);
            } else {
                System.setProperty(k, savedProps.get(k));
            }
        }
    }

    // ---- what the tests read and set ----

    /** The last SMS code the backend sent to this phone, as the phone received it (null if none). */
    public static String smsCode(String phone) {
        synchronized (LOCK) {
            return receivedCodes.get(phone);
        }
    }

    /** Makes a user (user_id) or a device paid. Only test code calls this. */
    public static void setVip(String userIdOrDevice, int count, String time) {
        synchronized (LOCK) {
            vips.put(userIdOrDevice, vip(count, time));
        }
    }

    /** Sets the val1 of a switch in the update config (1 open, 0 closed). */
    public static void setSwt(String code, int val1) {
        synchronized (LOCK) {
            for (JsonElement e : config.getAsJsonArray("swt")) {
                if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                    e.getAsJsonObject().addProperty("val1", val1);
                }
            }
        }
    }

    /** Sets the latest app version the new-version check answers with. */
    public static void setLatestVersion(int versionCode, String versionName) {
        synchronized (LOCK) {
            config.getAsJsonObject("latest").addProperty("version_code", versionCode);
            config.getAsJsonObject("latest").addProperty("version", versionName);
        }
    }

    /** 106 messages sent: username, mobile, content, count (messages charged). */
    public static List<Map<String, String>> smsSent() {
        return copy(smsSent);
    }

    /** Current balance of a 106 account, -1 if there is no such account. */
    public static int smsBalance(String username) {
        synchronized (LOCK) {
            JsonObject a = smsAccounts.get(username);
            return a == null ? -1 : a.get("balance").getAsInt();
        }
    }

    /** Device reports received by the ad server (all posted params). */
    public static List<Map<String, String>> adReports() {
        return copy(adReports);
    }

    /** Feedback stored: id, owner (user_id or device), content, reply, time, images (count). */
    public static List<Map<String, String>> feedback() {
        return copy(feedback);
    }

    /** App backend accounts: user_id, ukey, tel, openid, nickname, headimg, sex. */
    public static List<Map<String, String>> users() {
        synchronized (LOCK) {
            return copy(new ArrayList<>(users.values()));
        }
    }

    /** Orders made: order_no, owner, gid, pway, price, amount. */
    public static List<Map<String, String>> orders() {
        return copy(orders);
    }

    public static Set<String> devices() {
        synchronized (LOCK) {
            return new HashSet<>(devices);
        }
    }

    /** Every request received, as host + path (e.g. "api.app-backend.example/app/update"). */
    public static List<String> requests() {
        synchronized (LOCK) {
            return new ArrayList<>(requests);
        }
    }

    // ---- dispatch ----

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            }
            String path = uri.getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            parseForm(uri.getRawQuery(), p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            int files = 0;
            if (ct != null && ct.startsWith("multipart/form-data")) {
                files = parseMultipart(body, ct, p);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            Object answer;
            synchronized (LOCK) {
                requests.add(host + path);
                answer = route(host, path, p, files);
            }
            if (answer == null) {
                status = 404;
                type = "text/plain; charset=utf-8";
                out = ("no such page: " + host + path).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                type = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
                out = (byte[]) answer;
            } else {
                out = new Gson().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Object route(String host, String path, Map<String, String> p, int files) throws IOException {
        switch (host) {
            case "api.app-backend.example":
                return backend(path, p, files);
            case "sms-service.example":
                return path.equals("/multiopen/api/ldb/SmsAcountQuery.aspx") ? sms(p, false) : null;
            case "api.sms-gateway.example":
                return path.equals("/multiopen/api/ldb/SendSms.aspx") ? sms(p, true) : null;
            case "api.weixin.qq.com":
                return weixin(path, p);
            case "ad-server.example":
                return adServer(path, p);
            default:
                return null;
        }
    }

    // ---- app backend ----

    private static JsonObject backend(String path, Map<String, String> p, int files) {
        String device = v(p, "device");
        String uid = v(p, "user_id");
        Map<String, String> me = users.get(uid);
        boolean loggedIn = me != null && me.get("ukey").equals(v(p, "user_key"));
        String owner = loggedIn ? uid : device;
        switch (path) {
            case "/app/register":
                if (device.isEmpty()) {
                    return result(false, "缺少设备号", "");
                }
                devices.add(device);
                return result(true, "", "");
            case "/app/update": {
                JsonObject o = result(true, "", null);
                for (String k : new String[]{"share_url", "swt", "nads", "config", "gds"}) {
                    o.add(k, config.get(k).deepCopy());
                }
                JsonObject vip = loggedIn && vips.containsKey(uid) ? vips.get(uid) : vips.get(device);
                o.add("vip", vip == null ? vip(0, "") : vip.deepCopy());
                return o;
            }
            case "/app/news": {
                JsonObject latest = config.getAsJsonObject("latest");
                JsonObject o = result(true, "", null);
                o.addProperty("hasnew", latest.get("version_code").getAsInt() > number(v(p, "version"), 0));
                o.add("version", latest.get("version"));
                o.add("downurl", latest.get("downurl"));
                o.add("log", latest.get("log"));
                return o;
            }
            case "/app/oss": {
                JsonObject oss = config.getAsJsonObject("oss").deepCopy();
                oss.addProperty("dir", "feedback/" + owner + "/");
                return result(true, oss.toString(), "");
            }
            case "/app/check_login":
                return loggedIn ? result(true, "", "") : result(false, "您的账号已在其他设备登录，请重新登录", "");
            case "/app/sms_code": {
                String tel = v(p, "tel");
                if (!tel.matches("1\\d{10}")) {
                    return result(false, "手机号码格式不正确", "");
                }
                String code = String.valueOf(100000 + RND.nextInt(900000));
                String key = randomHex(16);
                pendingCodes.put(tel, new String[]{code, key});
                receivedCodes.put(tel, code);
                return result(true, "验证码已发送", key);
            }
            case "/app/code_login": {
                if (!useCode(p)) {
                    return login(false, "验证码错误或已过期", null);
                }
                String tel = v(p, "tel");
                Map<String, String> u = findUser("tel", tel);
                if (u == null) {
                    u = newUser();
                    u.put("tel", tel);
                    u.put("nickname", "用户" + tel.substring(7));
                }
                u.put("ukey", randomHex(16));
                return login(true, "登录成功", u);
            }
            case "/app/wx_login": {
                String openid = v(p, "openid");
                if (openid.isEmpty()) {
                    return login(false, "微信授权失败", null);
                }
                Map<String, String> u = findUser("openid", openid);
                if (u == null) {
                    u = newUser();
                    u.put("openid", openid);
                }
                u.put("nickname", v(p, "nickname"));
                u.put("sex", v(p, "sex"));
                u.put("headimg", v(p, "headimg"));
                u.put("ukey", randomHex(16));
                return login(true, "登录成功", u);
            }
            case "/app/order":
                return order(p, owner);
            case "/app/unregister": {
                if (!useCode(p)) {
                    return result(false, "验证码错误或已过期", "");
                }
                return deleteUser(findUser("tel", v(p, "tel")));
            }
            case "/app/unregister_wx":
                return deleteUser(v(p, "openid").isEmpty() ? null : findUser("openid", v(p, "openid")));
            case "/app/feedback/list": {
                JsonArray data = new JsonArray();
                for (Map<String, String> f : feedback) {
                    if (f.get("owner").equals(owner)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", Integer.parseInt(f.get("id")));
                        o.addProperty("content", f.get("content"));
                        o.addProperty("reply", f.get("reply"));
                        o.addProperty("time", f.get("time"));
                        o.addProperty("images", Integer.parseInt(f.get("images")));
                        data.add(o);
                    }
                }
                JsonObject o = result(true, "", null);
                o.add("data", data);
                return o;
            }
            case "/app/feedback/add": {
                String content = v(p, "content").trim();
                if (content.isEmpty()) {
                    return result(false, "反馈内容不能为空", "");
                }
                Map<String, String> f = new LinkedHashMap<>();
                f.put("id", String.valueOf(nextFeedbackId++));
                f.put("owner", owner);
                f.put("content", content);
                f.put("reply", "");
                f.put("time", now("yyyy-MM-dd HH:mm:ss"));
                f.put("images", String.valueOf(files));
                feedback.add(f);
                return result(true, "提交成功", "");
            }
            case "/app/share": {
                JsonObject o = result(true, "", null);
                o.add("shareitemList", shares.deepCopy());
                return o;
            }
            default:
                return null;
        }
    }

    private static JsonObject order(Map<String, String> p, String owner) {
        JsonObject goods = null;
        for (JsonElement e : config.getAsJsonArray("gds")) {
            if (e.getAsJsonObject().get("gid").getAsString().equals(v(p, "gid"))) {
                goods = e.getAsJsonObject();
            }
        }
        if (goods == null) {
            return result(false, "商品不存在", null);
        }
        String pway = v(p, "pway");
        if (!(pway.equals("1") || pway.equals("2")) || !goods.get("payway").getAsString().contains(pway)) {
            return result(false, "不支持该支付方式", null);
        }
        JsonObject pay = config.getAsJsonObject("pay");
        String orderNo = now("yyyyMMddHHmmss") + (1000 + orders.size());
        String price = goods.get("price").getAsString();
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("order_no", orderNo);
        rec.put("owner", owner);
        rec.put("gid", v(p, "gid"));
        rec.put("pway", pway);
        rec.put("price", price);
        rec.put("amount", v(p, "amount"));
        orders.add(rec);
        JsonObject o = result(true, "", null);
        if (pway.equals("2")) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", orderNo);
            biz.addProperty("total_amount", price);
            biz.addProperty("subject", goods.get("name").getAsString());
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            String s = "app_id=" + pay.get("alipay_app_id").getAsString() + "&biz_content=" + enc(biz.toString())
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + enc(now("yyyy-MM-dd HH:mm:ss")) + "&version=1.0";
            // Alipay app pay expects this string signed with RSA2 (SHA256 with RSA and the
            // merchant's private key), as its sign_type says. Here sign is instead an MD5 of the
            // string with the wx_key setting appended.
            o.addProperty("package_str", s + "&sign=" + md5(s + pay.get("wx_key").getAsString()));
        } else {
            String appid = config.getAsJsonObject("config").get("wxid").getAsString();
            String partner = pay.get("wx_mch_id").getAsString();
            // With WeChat Pay, prepayid is returned by its order call. Here it is made up locally
            // from the order number plus four random bytes in hex.
            String prepay = "wx" + orderNo + randomHex(4);
            String nonce = randomHex(16);
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String sign = md5("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
                    + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + pay.get("wx_key").getAsString()).toUpperCase();
            o.addProperty("appid", appid);
            o.addProperty("partnerId", partner);
            o.addProperty("prepayid", prepay);
            o.addProperty("nonce_str", nonce);
            o.addProperty("timestramp", ts);
            o.addProperty("package_str", "Sign=WXPay");
            o.addProperty("sign", sign);
        }
        return o;
    }

    /** Checks tel + code + key against the code sent to that phone; a code works once. */
    private static boolean useCode(Map<String, String> p) {
        String[] c = pendingCodes.get(v(p, "tel"));
        if (c == null || !c[0].equals(v(p, "code")) || !c[1].equals(v(p, "key"))) {
            return false;
        }
        pendingCodes.remove(v(p, "tel"));
        return true;
    }

    private static Map<String, String> findUser(String field, String value) {
        for (Map<String, String> u : users.values()) {
            if (value.equals(u.get(field))) {
                return u;
            }
        }
        return null;
    }

    private static Map<String, String> newUser() {
        Map<String, String> u = new LinkedHashMap<>();
        String id = String.valueOf(nextUserId++);
        for (String k : new String[]{"user_id", "ukey", "tel", "openid", "nickname", "headimg", "sex"}) {
            u.put(k, "");
        }
        u.put("user_id", id);
        users.put(id, u);
        return u;
    }

    private static JsonObject deleteUser(Map<String, String> u) {
        if (u == null) {
            return result(false, "账号不存在", "");
        }
        users.remove(u.get("user_id"));
        vips.remove(u.get("user_id"));
        return result(true, "注销成功", "");
    }

    private static JsonObject login(boolean ok, String msg, Map<String, String> u) {
        JsonObject o = result(ok, msg, null);
        if (u != null) {
            JsonObject d = new JsonObject();
            for (String k : new String[]{"user_id", "ukey", "nickname", "headimg", "tel"}) {
                d.addProperty(k, u.get(k));
            }
            o.add("data", d);
        }
        return o;
    }

    private static JsonObject result(boolean ok, String msg, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("issucc", ok);
        o.addProperty("msg", msg);
        if (code != null) {
            o.addProperty("code", code);
        }
        return o;
    }

    private static JsonObject vip(int count, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.addProperty("time", time);
        return o;
    }

    // ---- 106 SMS service ----

    private static JsonObject sms(Map<String, String> p, boolean send) {
        String ts = v(p, "timestamp");
        if (ts.isEmpty() || !md5("rm106sign" + ts).equals(v(p, "sign"))) {
            return smsResult("101", "签名错误");
        }
        JsonObject acc = smsAccounts.get(v(p, "username"));
        if (acc == null || !acc.get("password").getAsString().equals(v(p, "password"))) {
            return smsResult("111", "帐号或密码错误");
        }
        int balance = acc.get("balance").getAsInt();
        if (send) {
            String mobile = v(p, "mobile");
            String content = v(p, "content");
            if (!mobile.matches("\\+?\\d{5,20}") || content.isEmpty()) {
                return smsResult("102", "号码或内容错误");
            }
            // 70 characters make one message; a longer text goes out in parts of 67.
            int count = content.length() <= 70 ? 1 : (content.length() + 66) / 67;
            if (count > balance) {
                return smsResult("112", "余额不足");
            }
            acc.addProperty("balance", balance - count);
            Map<String, String> rec = new LinkedHashMap<>();
            rec.put("username", v(p, "username"));
            rec.put("mobile", mobile);
            rec.put("content", content);
            rec.put("count", String.valueOf(count));
            smsSent.add(rec);
            return smsResult("000", "发送成功");
        }
        JsonObject o = smsResult("000", "查询成功");
        o.addProperty("sms_number", String.valueOf(balance));
        return o;
    }

    private static JsonObject smsResult(String code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", code);
        o.addProperty("result_desc", desc);
        return o;
    }

    // ---- WeChat OAuth ----

    private static JsonObject weixin(String path, Map<String, String> p) {
        JsonObject o = new JsonObject();
        if (path.equals("/sns/oauth2/access_token")) {
            String code = v(p, "code");
            // Unlike WeChat's endpoint, this one never reads a secret and accepts any non-empty
            // appid. A code is not used up, so the same code gives the same access_token and
            // openid each time; both are md5 values derived from the code.
            if (code.isEmpty() || !"authorization_code".equals(v(p, "grant_type")) || v(p, "appid").isEmpty()) {
                return wxError(40029, "invalid code");
            }
            String token = md5("access_token:" + code);
            String openid = "o" + md5("openid:" + code).substring(0, 27);
            // The token stays valid until the next start(). A WeChat token lapses after the
            // expires_in seconds given here; this one never does.
            wxTokens.put(token, openid);
            o.addProperty("access_token", token);
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", md5("refresh_token:" + code));
            o.addProperty("openid", openid);
            o.addProperty("scope", "snsapi_userinfo");
            return o;
        }
        if (path.equals("/sns/userinfo")) {
            String openid = wxTokens.get(v(p, "access_token"));
            if (openid == null || !openid.equals(v(p, "openid"))) {
                return wxError(40001, "invalid credential, access_token is invalid or not latest");
            }
            // WeChat's userinfo answer also carries fields such as province, city, country and
            // privilege; only these four are built here. Sex is taken from the low bit of the
            // openid's second character, so it is always 1 or 2 and never 0.
            o.addProperty("openid", openid);
            o.addProperty("nickname", "微信用户" + openid.substring(openid.length() - 4));
            o.addProperty("sex", 1 + (openid.charAt(1) & 1));
            o.addProperty("headimgurl", "http://ad-server.example/files/wxhead_" + openid.substring(1, 9) + ".png");
            return o;
        }
        return null;
    }

    private static JsonObject wxError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    // ---- self-run ad server ----

    private static Object adServer(String path, Map<String, String> p) throws IOException {
        if (path.startsWith("/files/")) {
            return file(path.substring(7));
        }
        if (!path.equals("/api/tj/list") && !path.equals("/api/client/report")) {
            return null;
        }
        String signed = "uid=10086&upwd=adsdk-stand-in&timestamp=" + v(p, "timestamp")
                + (p.containsKey("token_id") ? "&token_id=" + p.get("token_id") : "");
        if (v(p, "timestamp").isEmpty() || !md5(signed).equals(v(p, "sign"))) {
            return smsResult("101", "签名错误");
        }
        if (path.equals("/api/client/report")) {
            adReports.add(new HashMap<>(p));
            return smsResult("000", "成功");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : ads) {
            JsonObject ad = e.getAsJsonObject();
            if (v(p, "category_id").isEmpty() || v(p, "category_id").equals(ad.get("category_id").getAsString())) {
                list.add(ad);
            }
        }
        list.sort(Comparator.comparingInt(a -> a.get("seq_no").getAsInt()));
        int size = Math.max(1, number(v(p, "page_size"), 10));
        int num = Math.max(1, number(v(p, "page_num"), 1));
        JsonArray data = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(list.size(), num * size); i++) {
            data.add(list.get(i).deepCopy());
        }
        JsonObject o = smsResult("000", "成功");
        o.add("data", data);
        o.addProperty("total_page", (list.size() + size - 1) / size);
        return o;
    }

    /** A small solid PNG (colour taken from the name) or a small zip standing in for an APK. */
    private static byte[] file(String name) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (name.endsWith(".png")) {
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            int rgb = name.hashCode() & 0xffffff;
            for (int i = 0; i < 32 * 32; i++) {
                img.setRGB(i % 32, i / 32, rgb);
            }
            ImageIO.write(img, "png", b);
        } else if (name.endsWith(".apk")) {
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                z.write(("stand-in package " + name).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            return null;
        }
        return b.toByteArray();
    }

    // ---- helpers ----

    private static JsonElement read(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(DATA, name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(dec(pair.substring(0, i)), dec(pair.substring(i + 1)));
            }
        }
    }

    /** Text parts go into p; returns the number of file parts named "img". */
    private static int parseMultipart(byte[] body, String contentType, Map<String, String> p) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) {
            return 0;
        }
        int files = 0;
        // ISO-8859-1 keeps one char per byte, so text parts can be turned back into UTF-8.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + m.group(1)))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) {
                continue;
            }
            String head = part.substring(0, sep);
            String value = part.substring(sep + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                if (name.group(1).equals("img")) {
                    files++;
                }
            } else {
                p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return files;
    }

    private static String v(Map<String, String> p, String k) {
        String s = p.get(k);
        return s == null ? "" : s;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Form decoding that keeps text as given when it is not valid %-encoding (the app sends raw text). */
    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RND.nextInt(256)));
        }
        return sb.toString();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        synchronized (LOCK) {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> m : list) {
                out.add(new LinkedHashMap<>(m));
            }
            return out;
        }
    }
}
