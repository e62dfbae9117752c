// Backend replacement (stubs/backend): the endpoints of the home screen's jobs. The account page's
// beans and VIP level (app/user/info), the VIP levels (app/user/live-init), the update check
// (app/user/checkUpdate), and WeChat app pay of an H5 order (app/pay/wx-task). State starts from
// seed-home.json and is kept in memory.
package tklive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class HomeRoutes {
    static final int NO_ORDER = 2001;
    static final int ORDER_PAID = 2002;
    private static final long DAY = 24L * 3600 * 1000;

    private final Backend backend;
    private final JsonObject seed;
    private final List<Bean> beans = new ArrayList<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, Long> vipUntil = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** One credit of beans to an account at one merchant; what is left of it (amount less spent) lapses at expiresAt. */
    private static final class Bean {
        final String userId, wid;
        final int amount;
        int spent;
        final long earnedAt, expiresAt;

        Bean(String userId, String wid, int amount, long earnedAt, long expiresAt) {
            this.userId = userId;
            this.wid = wid;
            this.amount = amount;
            this.earnedAt = earnedAt;
            this.expiresAt = expiresAt;
        }
    }

    private HomeRoutes(Backend backend) throws IOException {
        this.backend = backend;
        seed = Backend.readSeed("seed-home.json");
        long now = backend.now();
        for (JsonElement e : seed.getAsJsonArray("beans")) {
            JsonObject b = e.getAsJsonObject();
            beans.add(new Bean(b.get("user_id").getAsString(), b.get("wid").getAsString(), b.get("amount").getAsInt(),
                    now - b.get("days_ago").getAsLong() * DAY, now + b.get("expires_in_days").getAsLong() * DAY));
        }
        for (JsonElement e : seed.getAsJsonArray("vip")) {
            JsonObject v = e.getAsJsonObject();
            vipUntil.put(v.get("user_id").getAsString() + "/" + v.get("wid").getAsString(),
                    now + v.get("expires_in_days").getAsLong() * DAY);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            orders.put(e.getAsJsonObject().get("order_id").getAsString(), e.getAsJsonObject().deepCopy());
        }
    }

    static HomeRoutes register(Backend backend) throws IOException {
        HomeRoutes home = new HomeRoutes(backend);
        backend.route("app/user/info", r -> home.goldInfo(r.session.userId, r.get("wid"), r.origin()));
        backend.route("app/user/checkUpdate", r -> home.checkUpdate(r.header("ver"), r.origin()));
        backend.route("app/user/live-init", home::vipLevels);
        backend.route("app/pay/wx-task", r -> home.wxPayTask(r.session.userId, r.get("order_id")));
        return home;
    }

    /** The account's live credits at merchant wid, the first to lapse first. */
    private List<Bean> live(String userId, String wid) {
        List<Bean> live = new ArrayList<>();
        for (Bean bean : beans) {
            if (bean.userId.equals(userId) && bean.wid.equals(wid) && bean.expiresAt > backend.now()) live.add(bean);
        }
        live.sort(Comparator.comparingLong(bean -> bean.expiresAt));
        return live;
    }

    /** The account's beans at merchant wid: what is left of its live credits. */
    int balance(String userId, String wid) {
        int balance = 0;
        for (Bean bean : live(userId, wid)) balance += bean.amount - bean.spent;
        return balance;
    }

    /** Spends amount (at most the balance) from the credits that lapse first. */
    void spend(String userId, String wid, int amount) {
        for (Bean bean : live(userId, wid)) {
            int take = Math.min(amount, bean.amount - bean.spent);
            bean.spent += take;
            amount -= take;
        }
    }

    /** The account's beans at merchant wid: its balance, the credits lapsing soon, today's, in cash. */
    private JsonObject goldInfo(String userId, String wid, String origin) {
        long now = backend.now();
        int balance = balance(userId, wid), expiring = 0, today = 0, earned = 0, credits = 0;
        long expiringBefore = now + seed.get("expiring_days").getAsLong() * DAY;
        long dayStart = now - Math.floorMod(now + 8 * 3600 * 1000L, DAY); // China time
        for (Bean bean : beans) {
            if (!bean.userId.equals(userId) || !bean.wid.equals(wid)) continue;
            earned += bean.amount;
            credits++;
            if (bean.earnedAt >= dayStart) today += bean.amount;
            if (bean.expiresAt <= now) continue;
            if (bean.expiresAt <= expiringBefore) expiring += bean.amount - bean.spent;
        }
        JsonObject info = Backend.ok("");
        info.addProperty("gold", String.valueOf(balance));
        info.addProperty("gold_balance", money(balance, 1));
        info.addProperty("gold_seven", String.valueOf(expiring));
        info.addProperty("gold_day", seed.get("expiring_days").getAsString());
        info.addProperty("num", credits);
        info.addProperty("daynum", today);
        info.addProperty("allnum", money(earned, 1));
        info.addProperty("cash", money(balance, seed.get("cash_rate").getAsInt()));
        Long vip = vipUntil.get(userId + "/" + wid);
        if (vip != null && vip > now) {
            String lev = "";
            for (JsonElement e : seed.getAsJsonArray("vip")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("user_id").getAsString().equals(userId) && v.get("wid").getAsString().equals(wid)) {
                    lev = v.get("lev_name").getAsString();
                }
            }
            info.addProperty("lev_name", lev);
            info.addProperty("lev_expires", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(vip)) + "到期");
        }
        String detail = Backend.absolute(origin, seed.get("gold_detail_url").getAsString()) + "?wid=" + wid;
        info.addProperty("url", detail);
        info.addProperty("detail_url", detail);
        info.addProperty("gold_detail_url", detail);
        info.addProperty("tx_url", Backend.absolute(origin, seed.get("withdraw_url").getAsString()) + "?wid=" + wid);
        info.addProperty("wechat_qrcode", Backend.absolute(origin, seed.get("wechat_qrcode").getAsString()));
        return info;
    }

    /** The VIP levels (grade 1 first) with their pictures' addresses, as one page. */
    private JsonObject vipLevels(Backend.Request r) {
        JsonArray levels = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("vip_levels")) {
            JsonObject level = e.getAsJsonObject().deepCopy();
            for (String key : new String[]{"medal", "medal_unactivated", "picture_widget", "icon"}) {
                level.addProperty(key, Backend.absolute(r.origin(), level.get(key).getAsString()));
            }
            levels.add(level);
        }
        JsonObject answer = Backend.ok("");
        answer.add("list", levels);
        answer.addProperty("offset", 1);
        answer.addProperty("total", levels.size());
        answer.addProperty("hasMore", false);
        return answer;
    }

    private static String money(int amount, int rate) {
        return new BigDecimal(amount).divide(new BigDecimal(rate), 2, RoundingMode.DOWN).toPlainString();
    }

    /** The published release; an update only for a client that says it runs an older version (header ver). */
    private JsonObject checkUpdate(String clientVersion, String origin) {
        JsonObject release = seed.getAsJsonObject("release");
        String latest = release.get("version").getAsString();
        JsonObject answer = Backend.ok("");
        answer.addProperty("is_update", !clientVersion.isEmpty() && compareVersions(latest, clientVersion) > 0);
        answer.addProperty("is_important", release.get("is_important").getAsBoolean());
        answer.addProperty("version", latest);
        answer.addProperty("url", Backend.absolute(origin, release.get("url").getAsString()));
        answer.addProperty("content", release.get("content").getAsString());
        answer.addProperty("apkSize", release.get("apk_size").getAsString());
        return answer;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Places a WeChat prepay for the account's unpaid order and answers the signed request the app
     * hands to WeChat. The order stays unpaid: only WeChat's payment result would change that.
     */
    private JsonObject wxPayTask(String userId, String orderId) throws Backend.Failure {
        JsonObject order = orders.get(orderId);
        if (order == null || !order.get("user_id").getAsString().equals(userId)) {
            throw new Backend.Failure(NO_ORDER, "订单不存在");
        }
        if (order.get("paid").getAsBoolean()) {
            throw new Backend.Failure(ORDER_PAID, "订单已支付");
        }
        JsonObject pay = seed.getAsJsonObject("wx_pay");
        // The prepay id is made here from random bytes instead of being returned by WeChat Pay's
        // unified order call, so WeChat holds no prepay order under this id.
        String prepayId = "wx" + hex(14);
        String nonce = hex(16);
        long timestamp = backend.now() / 1000;
        order.addProperty("prepay_id", prepayId);
        JsonObject cfg = new JsonObject();
        cfg.addProperty("appid", pay.get("appid").getAsString());
        cfg.addProperty("mch_id", pay.get("mch_id").getAsString());
        cfg.addProperty("prepay_id", prepayId);
        cfg.addProperty("nonce_str", nonce);
        cfg.addProperty("timestamp", timestamp);
        cfg.addProperty("trade_type", "APP");
        // return_code and result_code are fixed at SUCCESS here, whereas WeChat Pay's unified
        // order answers FAIL, with an error, for a request it rejects.
        cfg.addProperty("result_code", "SUCCESS");
        cfg.addProperty("return_code", "SUCCESS");
        cfg.addProperty("return_msg", "OK");
        cfg.addProperty("app_sign", md5("appid=" + pay.get("appid").getAsString() + "&noncestr=" + nonce
                + "&package=Sign=WXPay&partnerid=" + pay.get("mch_id").getAsString() + "&prepayid=" + prepayId
                + "&timestamp=" + timestamp + "&key=" + pay.get("key").getAsString()));
        JsonObject answer = Backend.ok("");
        answer.add("cfg", cfg);
        return answer;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02X", x));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
