// Backend replacement (stubs/backend): a small HTTP server on 127.0.0.1 that stands in for the app's
// platform API (http/Api.java, api/ApiService.java; base path /platform/api/). It keeps its state in
// memory, starting from seed.json, and computes every answer from that state and the request. The
// app is pointed at it by the setting tklive.api.origin (app.download.HttpManager.ORIGIN_PROPERTY).
// Start it alone with: java -cp <test class path> tklive.backend.Backend [port]
package tklive.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.LongSupplier;

import javax.imageio.ImageIO;

public final class Backend implements Closeable {

    /** Unknown or expired session token: the app's ErrorResponseInterceptor signs the user out. */
    public static final int TOKEN_EXPIRED = 10002;
    /** The account logged in on another device since this token was issued. */
    public static final int LOGGED_IN_ELSEWHERE = 50000012;
    public static final int BAD_PHONE = 1001;
    public static final int BAD_CODE = 1002;
    public static final int UNKNOWN_ACCOUNT = 1003;
    public static final int NO_PLATFORM = 1004;
    public static final int BAD_PASSWORD = 1005;
    public static final int TOO_FREQUENT = 1006;
    public static final int NOT_FOUND = 404;

    private static final String BASE_PATH = "/platform/api/";
    /**
     * One endpoint: computes its answer from the backend's state and the request. Each job area
     * registers its endpoints in its own file (XxxRoutes.register(backend)), listed in the
     * constructor.
     */
    interface Route {
        JsonObject answer(Request request) throws Failure;
    }

    /** What an endpoint gets: its form (body and query), token, Host header, other headers, and the session. */
    static final class Request {
        final String endpoint;
        final Map<String, String> form;
        final String token;
        final String host;
        final Headers headers;
        /** The caller's session; null only on public endpoints. */
        final Session session;

        Request(String endpoint, Map<String, String> form, String token, String host, Headers headers, Session session) {
            this.endpoint = endpoint;
            this.form = form;
            this.token = token;
            this.host = host;
            this.headers = headers;
            this.session = session;
        }

        String get(String key) {
            return form.getOrDefault(key, "");
        }

        /** A request header, "" when absent. */
        String header(String name) {
            String value = headers.getFirst(name);
            return value == null ? "" : value;
        }

        /** The origin the app reached the backend at, for absolute URLs in answers. */
        String origin() {
            return "http://" + host;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    /** Endpoints answered without a session token. */
    private final Set<String> publicEndpoints = new HashSet<>();

    private final JsonObject seed;
    private final LongSupplier clock;
    private final SmsGateway sms = new SmsGateway();
    private final WeChatOAuth wechat = new WeChatOAuth();
    /** Douyin's sign-in service hands the app one-time codes for a Douyin user the same way. */
    private final WeChatOAuth douyin = new WeChatOAuth();
    private final CaptchaService captchas = new CaptchaService();
    /** The accounts' bean ledgers, which app/user/info reports and Douyin shares spend. */
    private final HomeRoutes home;
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    private final Map<String, JsonObject> usersByPhone = new HashMap<>();
    private final Map<String, JsonObject> platforms = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** user_id -> the token of its latest login; older tokens of the user are superseded. */
    private final Map<String, String> activeTokens = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** Files put by endpoints (uploads, videos), served under /files/<name>. */
    private final Map<String, byte[]> files = new HashMap<>();

    static final class Session {
        final String userId;
        final String platformId;
        final long expiresAt;

        Session(String userId, String platformId, long expiresAt) {
            this.userId = userId;
            this.platformId = platformId;
            this.expiresAt = expiresAt;
        }
    }

    private static final class SmsCode {
        final String code;
        final long sentAt;
        final long expiresAt;

        SmsCode(String code, long sentAt, long expiresAt) {
            this.code = code;
            this.sentAt = sentAt;
            this.expiresAt = expiresAt;
        }
    }

    /** An answer with ok false: errorid and error are what the app reads. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private Backend(int port, LongSupplier clock) throws IOException {
        this.clock = clock;
        seed = readSeed("seed.json");
        for (JsonElement p : seed.getAsJsonArray("platforms")) {
            platforms.put(p.getAsJsonObject().get("platform_id").getAsString(), p.getAsJsonObject());
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            usersByPhone.put(u.getAsJsonObject().get("phone").getAsString(), u.getAsJsonObject());
        }
        publicRoute("app/user/getCode-common", r -> sendCode(r.get("phone")));
        publicRoute("app/user/login-commonv1", r -> login(r.form, r.token, r.host));
        publicRoute("app/user/union-openScreen", r -> openScreen(r.get("wid"), r.token, r.host));
        home = HomeRoutes.register(this);
        LiveRoutes.register(this);
        VideoRoutes.register(this);
        RoomWelfareRoutes.register(this);
        LiveToolsRoutes.register(this);
        MaterialRoutes.register(this);
        RedEnvelopeRoutes.register(this);
        FansGroupRoutes.register(this);
        OverlayRoutes.register(this);
        RankRoutes.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/static/", this::serveImage);
        server.createContext("/media/", this::serveImage);
        AccountRoutes.register(this);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static Backend start(int port) throws IOException {
        return new Backend(port, System::currentTimeMillis);
    }

    /** As start(port), with the clock that dates codes and sessions. */
    public static Backend start(int port, LongSupplier clockMillis) throws IOException {
        return new Backend(port, clockMillis);
    }

    /** Publishes msg (a chat message's body) from the system (user 0) on room liveId's topic, if the broker runs. */
    void publishToRoom(String liveId, String msgid, long timeSeconds, JsonObject msg) {
        JsonObject chat = new JsonObject();
        chat.addProperty("msgid", msgid);
        chat.addProperty("user_id", "0");
        chat.addProperty("time", String.valueOf(timeSeconds));
        chat.add("msg", msg);
        MqttBroker broker = MqttBroker.running();
        if (broker != null) broker.publish("live/room/" + liveId, chat.toString());
    }

    /** Adds an endpoint that needs a live session. */
    void route(String endpoint, Route route) {
        routes.put(endpoint, route);
    }

    /** The endpoint's route so far, for an area that adds to another's answer. */
    Route routeOf(String endpoint) {
        return routes.get(endpoint);
    }

    /** Adds an endpoint answered without a session token. */
    void publicRoute(String endpoint, Route route) {
        routes.put(endpoint, route);
        publicEndpoints.add(endpoint);
    }

    /** Keeps data to be served at the returned path (/files/name). */
    synchronized String putFile(String name, byte[] data) {
        files.put(name, data);
        return "/files/" + name;
    }

    /** The seed data of a job area (a JSON file beside seed.json), read once at start. */
    static JsonObject readSeed(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException(name + " not on the class path");
            }
            JsonReader reader = new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            reader.setLenient(true); // the files start with a comment
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    /** Serves raw content (not a JSON answer) under path, e.g. generated images. */
    void serve(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** The account of phone, or null. */
    JsonObject userByPhone(String phone) {
        return usersByPhone.get(phone);
    }

    /** Deletes the account of userId (account cancellation): it can no longer log in and its sessions end. */
    void deleteUser(String userId) {
        usersByPhone.values().removeIf(user -> user.get("user_id").getAsString().equals(userId));
        sessions.values().removeIf(session -> session.userId.equals(userId));
        activeTokens.remove(userId);
    }

    /** The account of user_id, as seeded. */
    JsonObject user(String userId) {
        for (JsonObject user : usersByPhone.values()) {
            if (user.get("user_id").getAsString().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** The platform of platform_id, as seeded. */
    JsonObject platform(String platformId) {
        return platforms.get(platformId);
    }

    long now() {
        return clock.getAsLong();
    }

    /** The value for the setting tklive.api.origin. */
    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public SmsGateway sms() {
        return sms;
    }

    public WeChatOAuth wechat() {
        return wechat;
    }

    public WeChatOAuth douyin() {
        return douyin;
    }

    public CaptchaService captchas() {
        return captchas;
    }

    HomeRoutes home() {
        return home;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend replacement listening: -Dtklive.api.origin=" + backend.origin());
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        int status = 200;
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            serveFile(exchange, path.substring("/files/".length()));
            return;
        }
        try {
            if (!path.startsWith(BASE_PATH)) {
                throw new Failure(NOT_FOUND, "not found: " + path);
            }
            String endpoint = path.substring(BASE_PATH.length());
            Map<String, String> form = parseForm(exchange);
            String token = exchange.getRequestHeaders().getFirst("Access-Token");
            if (token == null) {
                token = form.get("access_token");
            }
            synchronized (this) {
                answer = answer(endpoint, form, token, exchange.getRequestHeaders());
            }
        } catch (Failure f) {
            answer = new JsonObject();
            answer.addProperty("ok", false);
            answer.addProperty("errorid", f.code);
            answer.addProperty("error", f.getMessage());
            answer.addProperty("message", f.getMessage());
            if (f.code == NOT_FOUND) {
                status = 404;
            }
        }
        answer.addProperty("servertime", clock.getAsLong() / 1000);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(name);
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", data);
    }

    /** Answers 200 with data as a body of type contentType. */
    private static void send(HttpExchange exchange, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /**
     * A picture the answers name (/static/..., /media/...): a small plain image of one colour, from its name.
     * A video (.mp4) is a few bytes standing for one, and the release's file (an .apk, see
     * app/user/checkUpdate) a short placeholder text, not an installable APK.
     */
    private void serveImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".mp4")) {
            send(exchange, "video/mp4", MaterialRoutes.video(path));
            return;
        }
        if (path.endsWith(".apk")) {
            send(exchange, "application/vnd.android.package-archive", ("placeholder for " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!path.matches(".*\\.(png|jpe?g|webp|gif)")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String format = path.matches(".*\\.jpe?g") ? "jpeg" : "png";
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), path.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ImageIO.write(image, format, data);
        send(exchange, "image/" + format, data.toByteArray());
    }

    /**
     * A multipart body's parts: a text part is put under its name; a file part's bytes are put
     * under its name as ISO-8859-1 text (one char per byte) and its file name under name.filename.
     */
    private static Map<String, String> parseMultipart(byte[] body, String contentType) {
        Map<String, String> form = new HashMap<>();
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            String value = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            if (headers.contains("filename=\"")) {
                form.put(name + ".filename", headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                form.put(name, value);
            } else {
                form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            return parseMultipart(exchange.getRequestBody().readAllBytes(), contentType);
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            text = text.isEmpty() ? query : text + "&" + query;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private JsonObject answer(String endpoint, Map<String, String> form, String token, Headers headers) throws Failure {
        Route route = routes.get(endpoint);
        if (route == null) {
            throw new Failure(NOT_FOUND, "no such endpoint: " + endpoint);
        }
        Session session = publicEndpoints.contains(endpoint) ? null : session(token);
        return route.answer(new Request(endpoint, form, token, headers.getFirst("Host"), headers, session));
    }

    /** The live session of token, or the failure the app signs out on. */
    private Session session(String token) throws Failure {
        Session session = token == null ? null : sessions.get(token);
        if (session == null || session.expiresAt <= clock.getAsLong()) {
            throw new Failure(TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        if (!token.equals(activeTokens.get(session.userId))) {
            throw new Failure(LOGGED_IN_ELSEWHERE, "您已经在其他设备登录");
        }
        return session;
    }

    JsonObject sendCode(String phone) throws Failure {
        if (!phone.matches("1\\d{10}")) {
            throw new Failure(BAD_PHONE, "请输入正确的手机号");
        }
        long now = clock.getAsLong();
        SmsCode last = smsCodes.get(phone);
        if (last != null && now - last.sentAt < seed.get("sms_resend_seconds").getAsLong() * 1000) {
            throw new Failure(TOO_FREQUENT, "验证码发送太频繁，请稍后再试");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new SmsCode(code, now, now + seed.get("sms_code_ttl_seconds").getAsLong() * 1000));
        sms.send(phone, code, now);
        return ok("验证码已发送");
    }

    /**
     * account plus one proof: verify_code (from getCode-common), password, or, for a saved login,
     * the session token of that account. platform_id picks one of the account's platforms (empty:
     * its first). A login replaces the account's earlier session.
     */
    JsonObject login(Map<String, String> form, String token, String host) throws Failure {
        String account = form.getOrDefault("account", "");
        JsonObject user = usersByPhone.get(account);
        String code = form.getOrDefault("verify_code", "");
        String password = form.getOrDefault("password", "");
        if (!code.isEmpty()) {
            consumeCode(account, code);
            if (user == null) {
                throw new Failure(UNKNOWN_ACCOUNT, "该手机号未注册");
            }
        } else if (!password.isEmpty()) {
            if (user == null || !password.equals(user.get("password").getAsString())) {
                throw new Failure(BAD_PASSWORD, "账号或密码错误");
            }
        } else {
            Session session = session(token);
            if (user == null || !session.userId.equals(user.get("user_id").getAsString())) {
                throw new Failure(TOKEN_EXPIRED, "登录已过期，请重新登录");
            }
        }
        JsonArray own = user.getAsJsonArray("platforms");
        String platformId = form.getOrDefault("platform_id", "");
        if (platformId.isEmpty()) {
            platformId = own.get(0).getAsString();
        }
        JsonObject platform = platforms.get(platformId);
        if (platform == null || !own.contains(new JsonPrimitive(platformId))) {
            throw new Failure(NO_PLATFORM, "无权登录该平台");
        }

        return loginInfo(user, platform, own.size(), openSession(user.get("user_id").getAsString(), platformId), host);
    }

    /** Checks a code getCode-common sent to phone; a code is good for one use. */
    void consumeCode(String phone, String code) throws Failure {
        SmsCode sent = smsCodes.get(phone);
        if (sent == null || sent.expiresAt <= clock.getAsLong() || !sent.code.equals(code)) {
            throw new Failure(BAD_CODE, "验证码错误或已过期");
        }
        smsCodes.remove(phone);
    }

    /** A new session of userId on platformId; it replaces the user's earlier session. Returns its token. */
    String openSession(String userId, String platformId) {
        String newToken = newToken();
        sessions.put(newToken, new Session(userId, platformId,
                clock.getAsLong() + seed.get("token_ttl_seconds").getAsLong() * 1000));
        activeTokens.put(userId, newToken);
        return newToken;
    }

    private JsonObject loginInfo(JsonObject user, JsonObject platform, int platformCount, String token, String host) {
        String origin = "http://" + host;
        JsonObject info = ok("登录成功");
        info.addProperty("user_id", user.get("user_id").getAsString());
        info.addProperty("avatar", user.get("avatar").getAsString());
        info.addProperty("name", user.get("name").getAsString());
        info.addProperty("phone", user.get("phone").getAsString());
        info.addProperty("has_live", user.get("has_live").getAsBoolean());
        info.addProperty("is_auth", user.get("is_auth").getAsBoolean());
        info.addProperty("is_anchor", user.get("is_anchor").getAsBoolean());
        info.addProperty("is_president", user.get("is_president").getAsBoolean());
        info.addProperty("anchor_url", absolute(origin, user.get("anchor_url").getAsString()));
        info.addProperty("num", user.get("live_room_count").getAsInt());
        info.addProperty("platform_id", platform.get("platform_id").getAsString());
        info.addProperty("title", platform.get("title").getAsString());
        info.addProperty("wid", platform.get("wid").getAsString());
        info.addProperty("unid", platform.get("unid").getAsString());
        info.addProperty("merchant_name", platform.get("merchant_name").getAsString());
        info.addProperty("yys_id", platform.get("yys_id").getAsString());
        info.addProperty("yys_name", platform.get("yys_name").getAsString());
        info.addProperty("ads_switch", platform.get("ads_switch").getAsBoolean());
        info.addProperty("ads_alert", platform.get("ads_alert").getAsBoolean());
        info.addProperty("ads_gold_alis", platform.get("ads_gold_alis").getAsString());
        info.add("ads_cfg", platform.get("ads_cfg"));
        info.addProperty("total", platformCount);
        info.addProperty("access_token", token);
        info.addProperty("api", origin + "/platform/api");
        String hostName = host.contains(":") ? host.substring(0, host.lastIndexOf(':')) : host;
        info.addProperty("tcp_url", "tcp://" + hostName + ":" + Integer.getInteger(MqttBroker.PORT_PROPERTY, seed.get("mqtt_port").getAsInt()));
        info.add("tab", platform.get("tab").deepCopy());
        JsonObject menu = new JsonObject();
        for (Map.Entry<String, JsonElement> item : platform.getAsJsonObject("menu").entrySet()) {
            menu.addProperty(item.getKey(), absolute(origin, item.getValue().getAsString()));
        }
        info.add("menu", menu);
        return info;
    }

    /** The open-screen ad of merchant wid; an empty wid asks for the merchant of the session token's platform. */
    private JsonObject openScreen(String wid, String token, String host) {
        JsonObject screen = seed.getAsJsonObject("default_open_screen");
        Session session = wid.isEmpty() && token != null ? sessions.get(token) : null;
        if (session != null) {
            wid = platforms.get(session.platformId).get("wid").getAsString();
        }
        for (JsonObject platform : platforms.values()) {
            if (platform.get("wid").getAsString().equals(wid) && platform.has("open_screen")) {
                screen = platform.getAsJsonObject("open_screen");
            }
        }
        JsonObject answer = ok("");
        for (Map.Entry<String, JsonElement> item : screen.entrySet()) {
            answer.add(item.getKey(), item.getValue().deepCopy());
        }
        answer.addProperty("icon", absolute("http://" + host, screen.get("icon").getAsString()));
        answer.addProperty("url", absolute("http://" + host, screen.get("url").getAsString()));
        return answer;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    static String absolute(String origin, String path) {
        return path.startsWith("/") ? origin + path : path;
    }

    static JsonObject ok(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        answer.addProperty("errorid", 0);
        answer.addProperty("error", "");
        answer.addProperty("message", message);
        return answer;
    }
}
