package stubs.server;

import app.crypto.CipherFacade;
import app.crypto.EncodingUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game-server stand-in: answers the SDK's paths on 127.0.0.1 in the SDK's wire format (request
 * {@code ts}, {@code p} = encrypt(JSON, key(ts)), {@code lang}; reply
 * {"code":0,"msg":"success","data":{"ts":T,"d":encrypt(JSON, key(T))}} or {"code":1,"msg":...}).
 * Accounts, guests, binds, e-mail codes, orders and reports live in memory. Runs on a plain JVM
 * (org.json from android-all on the class path) or in-process under Robolectric.
 */
public class GameServer {

    /** One request received: its path and its decrypted parameters. */
    public static class Request {
        public final String path;
        public final JSONObject params;
        public final String lang;

        Request(String path, JSONObject params, String lang) {
            this.path = path;
            this.params = params;
            this.lang = lang;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    static class Account {
        int id;
        String userName;
        String password;
        String email = "";
        String guestKey;
        long regTime;
        String timestamp;
        Map<Integer, String> binds = new LinkedHashMap<>();
        List<JSONObject> devices = new ArrayList<>();
        Map<String, JSONObject> roles = new LinkedHashMap<>();
    }

    static class Order {
        String id;
        int userId;
        String productId;
        String payType;
        String amount;
        String authCode;
        boolean paid;
    }

    /** cp_product_id -> price in USD; the channel product id is the same id. */
    private static final Map<String, Double> PRODUCTS = new LinkedHashMap<>();

    static {
        PRODUCTS.put("momez.6.rustore", 0.99);
        PRODUCTS.put("momez.30.rustore", 4.99);
        PRODUCTS.put("momez.1", 0.20);
    }

    private static final String SECRET = "ald-stand-in-secret";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Every wire request received, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    private final HttpServer http;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> emailCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextUserId = 100001;
    private int nextOrder = 1;

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        log("listening on " + base);
    }

    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The port of SDK_URL in src/main/assets/aldsdkconf.ini (relative to the working folder). */
    public static int configuredPort() throws IOException {
        String ini = new String(Files.readAllBytes(Paths.get("src/main/assets/aldsdkconf.ini")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("SDK_URL\\s*=\\s*http://127\\.0\\.0\\.1:(\\d+)/").matcher(ini);
        if (!m.find()) {
            throw new IOException("SDK_URL with 127.0.0.1:<port> not found in aldsdkconf.ini");
        }
        return Integer.parseInt(m.group(1));
    }

    /** Runs the server alone: port from the first argument, else from aldsdkconf.ini. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : configuredPort());
        Thread.currentThread().join();
    }

    /** The last request received on path, or null. */
    public Request last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** The last code sent to email, or null. */
    public synchronized String emailCode(String email) {
        return emailCodes.get(email);
    }

    /** Adds an account (with its bound e-mail, or "") as if it had been registered before. */
    public synchronized void addAccount(String userName, String password, String email) {
        newAccount(userName, password).email = email;
    }

    /** Adds an account as above, registered at regTime (seconds since the epoch). */
    public synchronized void addAccount(String userName, String password, String email, long regTime) {
        Account a = newAccount(userName, password);
        a.email = email;
        a.regTime = regTime;
    }

    /** The wire key of a timestamp: MD5 hex doubled, then every 7th character of it four times over, 16 long. */
    static String key(String ts) {
        String digest = EncodingUtil.encode(ts);
        String doubled = digest + digest;
        String all = doubled + doubled + doubled + doubled;
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < all.length() && key.length() < 16; i += 7) {
            key.append(all.charAt(i));
        }
        return key.toString();
    }

    private static void log(String line) {
        System.out.println("[game-server] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if (path.startsWith("page/") || path.startsWith("pay/page/")) {
                boolean png = path.endsWith(".png");
                byte[] body = png ? PNG : ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                send(ex, 200, png ? "image/png" : "text/html; charset=utf-8", body);
                return;
            }
            Map<String, String> form = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            parseForm(readBody(ex.getRequestBody()), form);
            JSONObject reply;
            String ts = form.get("ts");
            String p = form.get("p");
            JSONObject params = null;
            try {
                params = new JSONObject(CipherFacade.decrypt(p, key(ts)));
            } catch (RuntimeException | JSONException e) {
                log(path + ": cannot read p: " + e);
            }
            if (params == null) {
                reply = fail("bad request");
            } else {
                requests.add(new Request(path, params, form.get("lang")));
                synchronized (this) {
                    reply = answer(path, params);
                }
            }
            log(path + " -> " + reply.optInt("code") + " " + reply.optString("msg"));
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, JSONObject q) throws JSONException {
        switch (path) {
            case "init/index":
                return ok(initData());
            case "log/active":
                return ok(new JSONObject());
            case "user/login":
                return accountLogin(q);
            case "user/oauth":
                return oauthLogin(q);
            case "user/get_binds":
                return binds(q);
            case "user/bind_oauth":
                return bindOauth(q);
            case "email/send":
                return sendEmail(q);
            case "user/forgot_check":
                return forgotCheck(q);
            case "index/user/forgot_pwd":
                return forgotPassword(q);
            case "user/del_login_account":
                return deleteAccount(q);
            case "user/bind_email":
                return bindEmail(q);
            case "user/login_devices":
                return loginDevices(q);
            case "pay/currency_convert":
                return currencyConvert(q);
            case "pay/make_order":
                return makeOrder(q);
            case "pay/unified_order":
                return unifiedOrder(q);
            case "notify/goole":
            case "notify/mycard_client":
                return notifyPaid(q.optString("order_id"), q.has("auth_code") ? q.optString("auth_code") : null,
                        path.equals("notify/goole") ? q.optString("tokens", "-") : "-");
            case "notify/rustore":
                return notifyPaid(q.optString("rustore_order_id"), null, q.optString("rustore_token"));
            case "role/add":
            case "role/login":
            case "role/level":
                return role(q);
            default:
                return fail("unknown path " + path);
        }
    }

    private JSONObject initData() throws JSONException {
        JSONObject share = new JSONObject()
                .put("share_url", base + "page/share")
                .put("share_title", "Come and play")
                .put("share_image", base + "page/share.png")
                .put("invitation", "Join me in the game")
                .put("fans_url", base + "page/fans");
        JSONObject payTypes = new JSONObject();
        for (String type : new String[]{"my_card", "chinag_ewm", "chinag_on", "razer", "payer_max", "mis", "rustore", "pay_pal"}) {
            payTypes.put(type, new JSONObject().put("pay_type", type).put("status", 1));
        }
        JSONObject cfg = new JSONObject()
                .put("update_level", 0)
                .put("show_appraise", 1)
                .put("float_pay_status", 0)
                .put("show_float_view", 1)
                .put("show_kefu", 1)
                .put("log_debug", 0)
                .put("sand_box_mode", 1)
                .put("cut_pay", 1)
                .put("report_type", "0")
                .put("pay_types", payTypes)
                .put("service_url", base + "page/service")
                .put("user_agreement_url", base + "page/agreement")
                .put("privacy_url", base + "page/privacy")
                .put("phone_register", 0)
                .put("account_login", 1)
                .put("register_tip", "")
                .put("real_name_tip", "");
        return new JSONObject().put("share", share).put("cfg", cfg);
    }

    // ---- accounts ----

    private Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.userName.equals(name) || (!a.email.isEmpty() && a.email.equals(name))) {
                return a;
            }
        }
        return null;
    }

    private Account newAccount(String userName, String password) {
        Account a = new Account();
        a.id = nextUserId++;
        a.userName = userName;
        a.password = password;
        a.regTime = System.currentTimeMillis() / 1000;
        accounts.put(a.id, a);
        return a;
    }

    private static String sign(int userId, String timestamp) {
        return EncodingUtil.encode(userId + "|" + timestamp + "|" + SECRET);
    }

    private JSONObject loggedIn(Account a, boolean registered, JSONObject q) throws JSONException {
        a.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        a.devices.add(new JSONObject().put("device_name", q.optString("model")).put("login_time", a.timestamp));
        return ok(new JSONObject()
                .put("user_id", String.valueOf(a.id))
                .put("timestamp", a.timestamp)
                .put("sign", sign(a.id, a.timestamp))
                .put("user_name", a.userName)
                .put("password", a.password)
                .put("phone", "")
                .put("email", a.email)
                .put("reg_time", a.regTime)
                .put("cp_user_id", "cp" + a.id)
                .put("uuid", EncodingUtil.encode("uuid" + a.id))
                .put("is_register", registered ? 1 : 0));
    }

    private JSONObject accountLogin(JSONObject q) throws JSONException {
        String name = q.optString("user_name");
        String password = q.optString("password");
        if (name.isEmpty() || password.isEmpty()) {
            return fail("account and password are required");
        }
        Account a = byName(name);
        if (q.optInt("is_register") == 1) {
            if (a != null) {
                return fail("account already exists");
            }
            return loggedIn(newAccount(name, password), true, q);
        }
        if (a == null) {
            return fail("account does not exist");
        }
        if (!a.password.equals(password)) {
            return fail("wrong password");
        }
        return loggedIn(a, false, q);
    }

    private JSONObject oauthLogin(JSONObject q) throws JSONException {
        int mode = q.optInt("mode");
        if (mode == 9) {
            String device = q.optString("customer_id");
            if (device.isEmpty()) {
                device = q.optString("android_id");
            }
            for (Account a : accounts.values()) {
                if (device.equals(a.guestKey)) {
                    return loggedIn(a, false, q);
                }
            }
            Account a = newAccount("guest" + nextUserId, Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
            a.guestKey = device;
            return loggedIn(a, true, q);
        }
        JSONObject data = q.optJSONObject("data");
        String openid = q.optString("openid");
        if (openid.isEmpty() && data != null) {
            openid = data.optString("tokenkey", data.optString("user_id"));
        }
        if (openid.isEmpty()) {
            return fail("third-party id is required");
        }
        for (Account a : accounts.values()) {
            if (openid.equals(a.binds.get(mode))) {
                return loggedIn(a, false, q);
            }
        }
        Account a = newAccount("user" + nextUserId, Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
        a.binds.put(mode, openid);
        return loggedIn(a, true, q);
    }

    private Account user(JSONObject q) {
        return accounts.get(q.optInt("user_id", -1));
    }

    private JSONObject binds(JSONObject q) throws JSONException {
        Account a = user(q);
        if (a == null) {
            return fail("user does not exist");
        }
        JSONArray arr = new JSONArray();
        if (!a.email.isEmpty()) {
            arr.put(2);
        }
        for (int mode : a.binds.keySet()) {
            arr.put(mode);
        }
        return ok(new JSONObject().put("bind_arr", arr));
    }

    private JSONObject bindOauth(JSONObject q) throws JSONException {
        Account a = user(q);
        int mode = q.optInt("mode");
        String openid = q.optString("openid");
        if (a == null) {
            return fail("user does not exist");
        }
        if (openid.isEmpty()) {
            return fail("third-party id is required");
        }
        for (Account other : accounts.values()) {
            if (openid.equals(other.binds.get(mode))) {
                return fail("this account is already bound");
            }
        }
        a.binds.put(mode, openid);
        return ok(new JSONObject(), "bind success");
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (email.equals(a.email)) {
                return a;
            }
        }
        return null;
    }

    private JSONObject sendEmail(JSONObject q) throws JSONException {
        String email = q.optString("email");
        String type = q.optString("send_type");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("invalid e-mail address");
        }
        if (type.equals("forgot_pwd") && byEmail(email) == null && byName(email) == null) {
            return fail("this e-mail is not bound to any account");
        }
        if (type.equals("bind_mail")) {
            if (user(q) == null) {
                return fail("user does not exist");
            }
            if (byEmail(email) != null) {
                return fail("this e-mail is already bound");
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        emailCodes.put(email, code);
        log("e-mail code for " + email + ": " + code);
        return ok(new JSONObject(), "verification code sent");
    }

    private boolean codeMatches(JSONObject q) {
        String code = emailCodes.get(q.optString("email"));
        return code != null && code.equals(q.optString("code"));
    }

    private JSONObject forgotCheck(JSONObject q) throws JSONException {
        if (!codeMatches(q)) {
            return fail("wrong verification code");
        }
        return ok(new JSONObject());
    }

    private JSONObject forgotPassword(JSONObject q) throws JSONException {
        String email = q.optString("email");
        Account a = byEmail(email) != null ? byEmail(email) : byName(email);
        if (!codeMatches(q)) {
            return fail("wrong verification code");
        }
        if (a == null) {
            return fail("account does not exist");
        }
        String pwd = q.optString("new_pwd");
        if (pwd.isEmpty() || !pwd.equals(q.optString("confirm_pwd"))) {
            return fail("the two passwords do not match");
        }
        a.password = pwd;
        emailCodes.remove(email);
        return ok(new JSONObject(), "password changed");
    }

    private JSONObject deleteAccount(JSONObject q) throws JSONException {
        Account a = user(q);
        if (a == null || a != byName(q.optString("user_name"))) {
            return fail("account does not exist");
        }
        if (!sign(a.id, q.optString("timestamp")).equals(q.optString("sign"))) {
            return fail("sign error");
        }
        accounts.remove(a.id);
        return ok(new JSONObject(), "account deleted");
    }

    private JSONObject bindEmail(JSONObject q) throws JSONException {
        Account a = user(q);
        String email = q.optString("email");
        if (a == null) {
            return fail("user does not exist");
        }
        if (!codeMatches(q)) {
            return fail("wrong verification code");
        }
        if (q.optString("password").isEmpty()) {
            return fail("password is required");
        }
        if (byEmail(email) != null) {
            return fail("this e-mail is already bound");
        }
        a.email = email;
        a.password = q.optString("password");
        emailCodes.remove(email);
        return ok(new JSONObject(), "bind success");
    }

    private JSONObject loginDevices(JSONObject q) throws JSONException {
        Account a = user(q);
        if (a == null) {
            return fail("user does not exist");
        }
        return ok(new JSONObject().put("devices", new JSONArray(a.devices)));
    }

    private JSONObject role(JSONObject q) throws JSONException {
        Account a = user(q);
        if (a == null) {
            return fail("user does not exist");
        }
        a.roles.put(q.optString("server_id") + "/" + q.optString("role_id"), q);
        return ok(new JSONObject());
    }

    // ---- pay ----

    /** The price of a product for a pay type: IDR for mis, TWD for my_card, else USD. */
    private static String[] price(double usd, String payType) {
        if (payType.equals("mis")) {
            return new String[]{Math.round(usd * 16000) + ".00", "IDR"};
        }
        if (payType.equals("my_card")) {
            return new String[]{String.valueOf(Math.round(usd * 32)), "TWD"};
        }
        return new String[]{String.format("%.2f", usd), "USD"};
    }

    private JSONObject currencyConvert(JSONObject q) throws JSONException {
        Double usd = PRODUCTS.get(q.optString("cp_product_id"));
        if (usd == null) {
            return fail("product does not exist");
        }
        String[] p = price(usd, q.optString("pay_type"));
        return ok(new JSONObject().put("convert_amount", p[0]).put("currency_code", p[1]));
    }

    private JSONObject makeOrder(JSONObject q) throws JSONException {
        if (user(q) == null) {
            return fail("please log in first");
        }
        String productId = q.optString("cp_product_id");
        Double usd = PRODUCTS.get(productId);
        if (usd == null) {
            return fail("product does not exist");
        }
        Order o = new Order();
        o.id = "ALD" + System.currentTimeMillis() / 1000 + String.format("%04d", nextOrder++);
        o.userId = user(q).id;
        o.productId = productId;
        o.payType = q.optString("pay_type");
        o.amount = price(usd, o.payType)[0];
        orders.put(o.id, o);
        return ok(new JSONObject().put("order_id", o.id).put("amount_pay", o.amount).put("channel_product_id", productId));
    }

    private JSONObject unifiedOrder(JSONObject q) throws JSONException {
        Order o = orders.get(q.optString("order_id"));
        if (o == null) {
            return fail("order does not exist");
        }
        String type = q.optString("pay_type");
        String page = base + "pay/page/" + type + "?order_id=" + o.id;
        JSONObject d = new JSONObject().put("order_id", o.id).put("amount", o.amount);
        switch (type) {
            case "chinag_ewm":
                return ok(d.put("resultCode", "00").put("resultMessage", "Success")
                        .put("merchantId", "M0001").put("orderId", o.id)
                        .put("orderTime", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("transNo", "T" + o.id).put("currency", "USD")
                        .put("qrCode", page).put("algorithm", "MD5")
                        .put("signature", EncodingUtil.encode(o.id + SECRET)));
            case "my_card":
                o.authCode = EncodingUtil.encode(o.id + random.nextLong());
                return ok(d.put("auth_code", o.authCode));
            case "payer_max":
                return ok(d.put("redirectUrl", page));
            case "mis":
                return ok(d.put("payment_type", q.optString("payment_type")).put("payment_url", page + "&payment_type=" + q.optString("payment_type")));
            default:
                return ok(d.put("payment_url", page));
        }
    }

    private JSONObject notifyPaid(String orderId, String authCode, String token) throws JSONException {
        Order o = orders.get(orderId);
        if (o == null) {
            return fail("order does not exist");
        }
        if (authCode != null && !authCode.equals(o.authCode)) {
            return fail("payment not verified");
        }
        if (token.isEmpty()) {
            return fail("purchase token is required");
        }
        o.paid = true;
        return ok(new JSONObject().put("order_id", o.id).put("amount", o.amount));
    }

    /** Whether the order was reported paid. */
    public synchronized boolean isPaid(String orderId) {
        Order o = orders.get(orderId);
        return o != null && o.paid;
    }

    // ---- wire ----

    private static JSONObject ok(JSONObject d) throws JSONException {
        return ok(d, "success");
    }

    private static JSONObject ok(JSONObject d, String msg) throws JSONException {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        return new JSONObject().put("code", 0).put("msg", msg)
                .put("data", new JSONObject().put("ts", ts).put("d", CipherFacade.encrypt(d.toString(), key(ts))));
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("code", 1).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
