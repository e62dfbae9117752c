// Live-room audience endpoints of the backend replacement: who is watching a room (with the
// caller's own contribution rank) and its VIPs, a viewer's card, and the anchor's level and daily tasks. State is in memory, from seed-welfare.json.
// Also the room's welfare: the welfare page starts lucky bags, coupons, points rounds and draws
// (seed-prizes.json); the room is told of them over the MQTT broker (message type 55), the lists
// read their takers, and a draw picks its winners among the room's viewers when its time comes.
package tklive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class RoomWelfareRoutes {
    static final int NO_WELFARE = 3201;

    private final Backend backend;
    private final JsonObject seed;
    private final JsonObject prizes;
    /** The welfare started in each room, by id, in start order; ended ones stay (their takers are read back). */
    private final Map<String, Map<String, JsonObject>> welfare = new LinkedHashMap<>();
    private int nextId = 700;
    private final ScheduledExecutorService draws = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "welfare-draws");
        thread.setDaemon(true);
        return thread;
    });

    private RoomWelfareRoutes(Backend backend) throws IOException {
        this.backend = backend;
        seed = Backend.readSeed("seed-welfare.json");
        prizes = Backend.readSeed("seed-prizes.json");
    }

    static void register(Backend backend) {
        RoomWelfareRoutes welfare;
        try {
            welfare = new RoomWelfareRoutes(backend);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.route("live/live-onlineUser", welfare::onlineUsers);
        backend.route("live/live-vipList", welfare::vips);
        backend.route("common/user-info", welfare::userInfo);
        backend.route("live/live-grade", welfare::grade);
        backend.route("live/welfare-create", welfare::create);
        backend.route("live/welfare-activityUrl", welfare::activityUrl);
        backend.route("live/welfare-userList", welfare::takers);
        backend.route("live/welfare-pointInfo", r -> welfare.tiers(r, 4, ""));
        backend.route("live/welfare-czzInfo", r -> welfare.tiers(r, 5, ""));
        backend.route("live/welfare-beanInfo", r -> welfare.tiers(r, 7, ""));
        backend.route("live/welfare-bagInfo", r -> welfare.tiers(r, 8, r.get("id")));
        backend.route("live/welfare-getDrawInfo", welfare::drawInfo);
        backend.route("live/welfare-drawUserList", welfare::winners);
        backend.route("live/welfare-latestId", welfare::latest);
        backend.route("live/welfare-close", r -> welfare.close(r, Integer.parseInt(r.get("type")), ""));
        backend.route("live/welfare-closeLuckybag", r -> welfare.close(r, 0, r.get("id")));
        backend.route("live/welfare-closePoint", r -> welfare.close(r, 4, ""));
        backend.route("live/welfare-closeCzz", r -> welfare.close(r, 5, ""));
        backend.route("live/welfare-closeBean", r -> welfare.close(r, 7, ""));
    }

    private List<JsonObject> audience(String liveId) {
        List<JsonObject> users = new ArrayList<>();
        JsonArray seeded = seed.getAsJsonObject("audience").getAsJsonArray(liveId);
        if (seeded != null) for (JsonElement u : seeded) users.add(u.getAsJsonObject());
        return users;
    }

    /** A page of size users from offset (0-based page), without what they gave. */
    private static JsonObject page(List<JsonObject> users, Backend.Request r) {
        JsonArray items = new JsonArray();
        for (JsonObject u : users) {
            JsonObject user = u.deepCopy();
            user.remove("given");
            items.add(user);
        }
        return LiveRoutes.page(items, r, r.get("size").isEmpty() ? 10 : Integer.parseInt(r.get("size")));
    }

    /** The room's viewers, a page of them, and the caller's rank by what they gave. */
    private JsonObject onlineUsers(Backend.Request r) {
        List<JsonObject> users = audience(r.get("live_id"));
        int rank = 0;
        int given = 0;
        for (JsonObject u : users) {
            if (u.get("id").getAsString().equals(r.session.userId)) given = u.get("given").getAsInt();
        }
        if (given > 0) {
            rank = 1;
            for (JsonObject u : users) if (u.get("given").getAsInt() > given) rank++;
        }
        JsonObject answer = page(users, r);
        answer.addProperty("rank", rank);
        answer.addProperty("amount", String.valueOf(given));
        return answer;
    }

    /** The room's viewers with a VIP level (lev above 0), highest first, a page of them, and the VIP page (url). */
    private JsonObject vips(Backend.Request r) {
        List<JsonObject> vips = audience(r.get("live_id"));
        vips.removeIf(u -> u.get("lev").getAsInt() == 0);
        vips.sort(java.util.Comparator.comparingInt((JsonObject u) -> u.get("lev").getAsInt()).reversed());
        JsonObject answer = page(vips, r);
        answer.addProperty("url", r.origin() + "/h5/vip.html?id=" + r.get("live_id"));
        return answer;
    }

    /** A viewer's card: their profile, as a JSON text in "info". */
    private JsonObject userInfo(Backend.Request r) throws Backend.Failure {
        for (java.util.Map.Entry<String, JsonElement> room : seed.getAsJsonObject("audience").entrySet()) {
            for (JsonElement u : room.getValue().getAsJsonArray()) {
                JsonObject user = u.getAsJsonObject();
                if (!user.get("id").getAsString().equals(r.get("user_id"))) continue;
                JsonObject info = user.deepCopy();
                info.remove("given");
                info.addProperty("is_anchor", false);
                JsonObject answer = Backend.ok("");
                answer.addProperty("info", info.toString());
                return answer;
            }
        }
        throw new Backend.Failure(Backend.NOT_FOUND, "用户不存在");
    }

    /** The room's level from its stars (tasks done today add their reward) and the daily tasks with their progress. */
    private JsonObject grade(Backend.Request r) {
        JsonObject room = seed.getAsJsonObject("grade").getAsJsonObject(r.get("live_id"));
        int stars = room == null ? 0 : room.get("stars").getAsInt();
        JsonArray tasks = new JsonArray();
        JsonArray seeded = seed.getAsJsonArray("tasks");
        for (int i = 0; i < seeded.size(); i++) {
            JsonObject t = seeded.get(i).getAsJsonObject();
            int goal = t.get("goal").getAsInt();
            int done = room == null ? 0 : Math.min(goal, room.getAsJsonArray("progress").get(i).getAsInt());
            JsonObject task = new JsonObject();
            task.addProperty("name", t.get("name").getAsString());
            task.addProperty("icon", t.get("icon").getAsString());
            task.addProperty("star", "+" + t.get("reward").getAsInt() + "星");
            task.addProperty("finished", done == goal);
            task.addProperty("got_star", done == goal ? t.get("reward").getAsInt() : 0);
            task.addProperty("tips", "(" + done + "/" + goal + ")");
            if (done == goal) stars += t.get("reward").getAsInt();
            tasks.add(task);
        }
        JsonObject current = null;
        JsonObject next = null;
        for (JsonElement l : seed.getAsJsonArray("levels")) {
            JsonObject level = l.getAsJsonObject();
            if (level.get("star").getAsInt() <= stars) {
                current = level.deepCopy();
            } else if (next == null) {
                next = level.deepCopy();
            }
        }
        current.addProperty("init_star", current.get("star").getAsInt());
        current.addProperty("star", stars);
        current.addProperty("full_name", "Lv" + current.get("lev").getAsInt() + " " + current.get("name").getAsString());
        JsonObject lev = new JsonObject();
        lev.add("current", current);
        if (next != null) lev.add("next", next);
        JsonObject answer = Backend.ok("");
        answer.addProperty("rules_url", "/h5/level-rules.html");
        answer.add("lev", lev);
        answer.add("task", tasks);
        return answer;
    }

    // region welfare

    private long nowSeconds() {
        return backend.now() / 1000;
    }

    private Map<String, JsonObject> welfareOf(String liveId) {
        return welfare.computeIfAbsent(liveId, k -> new LinkedHashMap<>());
    }

    /** When a welfare ends (seconds): a tiered one after its last tier's window, the others at their time. */
    private static long end(JsonObject w) {
        if (!w.has("tiers")) return w.get("time").getAsLong();
        JsonArray tiers = w.getAsJsonArray("tiers");
        return tiers.get(tiers.size() - 1).getAsJsonObject().get("time").getAsLong() + w.get("window").getAsLong();
    }

    /**
     * Who can take part: every viewer of the room, or, where the welfare asks for commodities to be
     * bought, only the viewers who bought one of them.
     */
    private List<JsonObject> takers(String liveId, JsonObject w) {
        List<JsonObject> takers = new ArrayList<>();
        JsonObject bought = prizes.getAsJsonObject("orders").getAsJsonObject(liveId);
        for (JsonObject viewer : audience(liveId)) {
            if (w.has("product_limit") && w.get("product_limit").getAsInt() != 2) {
                JsonArray orders = bought == null ? null : bought.getAsJsonArray(viewer.get("id").getAsString());
                boolean buyer = false;
                if (orders != null) for (JsonElement p : w.getAsJsonArray("products")) buyer |= orders.contains(p);
                if (!buyer) continue;
            }
            takers.add(viewer);
        }
        return takers;
    }

    /** Once its time has come, a welfare with prizes picks its winners among its takers (once). */
    private void settle(String liveId, JsonObject w) {
        if (w.has("winners") || w.has("tiers") || nowSeconds() < end(w)) return;
        List<JsonObject> takers = takers(liveId, w);
        Collections.shuffle(takers);
        JsonArray winners = new JsonArray();
        for (JsonObject t : takers.subList(0, Math.min(w.get("num").getAsInt(), takers.size()))) winners.add(t.get("id"));
        w.addProperty("join_num", takers.size());
        w.add("winners", winners);
    }

    /** The welfare page starts a prize of the seed (prize_id) in the room, at sec seconds from now (the prize's own sec if not given). */
    private synchronized JsonObject create(Backend.Request r) throws Backend.Failure {
        JsonObject prize = prizes.getAsJsonObject("prizes").getAsJsonObject(r.get("prize_id"));
        if (prize == null) throw new Backend.Failure(NO_WELFARE, "奖品不存在");
        String liveId = r.get("live_id");
        JsonObject w = prize.deepCopy();
        w.addProperty("id", String.valueOf(nextId++));
        long now = nowSeconds();
        w.addProperty("start", now);
        long sec = r.get("sec").isEmpty() ? (prize.has("sec") ? prize.get("sec").getAsLong() : 0) : Long.parseLong(r.get("sec"));
        w.addProperty("time", now + sec);
        if (w.has("tiers")) {
            long at = now;
            for (JsonElement t : w.getAsJsonArray("tiers")) {
                at += t.getAsJsonObject().get("sec").getAsLong();
                t.getAsJsonObject().addProperty("time", at);
            }
        }
        welfareOf(liveId).put(w.get("id").getAsString(), w);
        publish(liveId, now);
        if (w.get("type").getAsInt() == 6) {
            long at = w.get("time").getAsLong();
            draws.schedule(() -> draw(liveId, w, at), Math.max(0, at * 1000 - backend.now()), TimeUnit.MILLISECONDS);
        }
        JsonObject answer = Backend.ok("已开始");
        answer.addProperty("id", w.get("id").getAsString());
        answer.addProperty("time", w.get("time").getAsLong());
        return answer;
    }

    /** The draw's time: the room is told the draw is on (sent at its time), then, drawn, that it is over. */
    private synchronized void draw(String liveId, JsonObject w, long at) {
        if (w.has("closed")) return;
        publish(liveId, at);
        settle(liveId, w);
        w.addProperty("closed", true);
        publish(liveId, nowSeconds());
    }

    /**
     * Tells the room (type 55) its running welfare: the draws by count, start and id, and every other
     * kind as a bag tile whose ends (idsAll, seconds after the bag's time) are its tiers or its end.
     */
    private void publish(String liveId, long time) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", 55);
        int draws = 0;
        long drawAt = 0;
        int joined = 0;
        JsonArray ids = new JsonArray();
        JsonArray bags = new JsonArray();
        for (JsonObject w : welfareOf(liveId).values()) {
            JsonObject id = new JsonObject();
            id.addProperty("id", w.get("id").getAsString());
            id.addProperty("type", w.get("type").getAsInt());
            if (w.get("type").getAsInt() == 6) {
                // the room's latest draw, running or drawn (its winners can be read), unless cancelled
                if (w.has("cancelled")) continue;
                if (!w.has("closed")) draws++;
                drawAt = w.get("time").getAsLong();
                joined = w.has("winners") ? w.get("join_num").getAsInt() : 0;
                ids = new JsonArray();
                ids.add(id);
                continue;
            }
            if (w.has("closed")) continue;
            JsonArray ends = new JsonArray();
            long from = w.get("start").getAsLong();
            List<Long> at = new ArrayList<>();
            if (w.has("tiers")) {
                for (JsonElement t : w.getAsJsonArray("tiers")) at.add(t.getAsJsonObject().get("time").getAsLong());
            }
            at.add(end(w));
            for (long a : at) {
                JsonObject e = id.deepCopy();
                e.addProperty("sec", a - from);
                from = a;
                ends.add(e);
            }
            JsonObject info = new JsonObject();
            info.addProperty("goods_id", w.get("id").getAsString());
            info.addProperty("store_type", "0");
            info.addProperty("prize_type", w.get("prize_type").getAsString());
            info.addProperty("goods_pic", w.get("pic").getAsString());
            info.addProperty("time", w.get("start").getAsLong());
            JsonObject bag = new JsonObject();
            bag.addProperty("id", w.get("id").getAsString());
            bag.addProperty("type", w.get("type").getAsString());
            bag.addProperty("prize_type", w.get("prize_type").getAsString());
            bag.add("bag", info);
            bag.add("idsAll", ends);
            bags.add(bag);
        }
        msg.addProperty("num", draws + bags.size());
        msg.addProperty("draw_num", draws);
        msg.addProperty("draw_start_time", drawAt);
        msg.add("ids", ids);
        JsonObject extra = new JsonObject();
        extra.addProperty("join_num", joined);
        msg.add("extra", extra);
        msg.add("bags", bags);
        backend.publishToRoom(liveId, "welfare" + backend.now(), time, msg);
    }

    private JsonObject welfare(Backend.Request r, String id) throws Backend.Failure {
        JsonObject w = welfareOf(r.get("live_id")).get(id);
        if (w == null) throw new Backend.Failure(NO_WELFARE, "活动不存在");
        return w;
    }

    /** The page where the anchor starts a welfare of type. */
    private JsonObject activityUrl(Backend.Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("url", r.origin() + "/h5/welfare.html?id=" + r.get("live_id") + "&type=" + r.get("type"));
        JsonObject answer = Backend.ok("");
        answer.add("data", data);
        return answer;
    }

    /** A lucky bag's or coupon's takers (has_prize 1: only its winners), each won or not once it has ended. */
    private synchronized JsonObject takers(Backend.Request r) throws Backend.Failure {
        String liveId = r.get("live_id");
        JsonObject w = welfare(r, r.get("id"));
        settle(liveId, w);
        boolean over = nowSeconds() >= end(w);
        JsonArray winners = w.has("winners") ? w.getAsJsonArray("winners") : new JsonArray();
        JsonArray list = new JsonArray();
        List<JsonObject> takers = takers(liveId, w);
        for (JsonObject t : takers) {
            boolean won = winners.contains(t.get("id"));
            if ("1".equals(r.get("has_prize")) && !won) continue;
            JsonObject item = new JsonObject();
            item.addProperty("wid", r.get("wid"));
            item.addProperty("xuid", t.get("id").getAsString());
            item.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(w.get("start").getAsLong() * 1000)));
            item.addProperty("has_prize", won);
            item.addProperty("is_over", over);
            item.addProperty("is_get", won ? "1" : "0");
            item.addProperty("name", t.get("name").getAsString());
            item.addProperty("tag", "获得");
            item.addProperty("value", w.get("value").getAsString());
            item.addProperty("unit", w.get("unit").getAsString());
            list.add(item);
        }
        JsonObject top = new JsonObject();
        top.addProperty("num", w.get("num").getAsInt());
        top.addProperty("join_num", String.valueOf(takers.size()));
        top.addProperty("title", w.get("name").getAsString());
        top.addProperty("value", w.get("value").getAsString());
        top.addProperty("unit", w.get("unit").getAsString());
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.add("top", top);
        answer.addProperty("is_over", over);
        answer.addProperty("offset", 1);
        answer.addProperty("total", list.size());
        answer.addProperty("hasMore", false);
        return answer;
    }

    /** The tiers of the room's latest tiered welfare of type (or of the bag id): when each opens, whether it is over, how many take it. */
    private synchronized JsonObject tiers(Backend.Request r, int type, String id) throws Backend.Failure {
        JsonObject found = null;
        for (JsonObject w : welfareOf(r.get("live_id")).values()) {
            if (w.has("tiers") && (id.isEmpty() ? w.get("type").getAsInt() == type : w.get("id").getAsString().equals(id))) found = w;
        }
        if (found == null) throw new Backend.Failure(NO_WELFARE, "活动不存在");
        long now = nowSeconds();
        int viewers = takers(r.get("live_id"), found).size();
        JsonArray list = new JsonArray();
        JsonArray tiers = found.getAsJsonArray("tiers");
        for (int i = 0; i < tiers.size(); i++) {
            JsonObject t = tiers.get(i).getAsJsonObject();
            long at = t.get("time").getAsLong();
            JsonObject row = new JsonObject();
            row.addProperty("id", found.get("id").getAsString() + "-" + (i + 1));
            row.addProperty("num", String.valueOf(t.get("num").getAsInt()));
            row.addProperty("value", t.get("total").getAsString());
            row.addProperty("time", at);
            row.addProperty("status", now < at + found.get("window").getAsLong() && !found.has("closed") ? 1 : 2);
            row.addProperty("sec", Math.max(0, at - now));
            row.addProperty("name", String.valueOf(i + 1));
            row.addProperty("total", t.get("total").getAsString());
            row.addProperty("join_num", String.valueOf(now >= at ? Math.min(viewers, t.get("num").getAsInt()) : 0));
            list.add(row);
        }
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("total", list.size());
        return answer;
    }

    private JsonObject latestDraw(String liveId) throws Backend.Failure {
        JsonObject found = null;
        for (JsonObject w : welfareOf(liveId).values()) if (w.get("type").getAsInt() == 6) found = w;
        if (found == null) throw new Backend.Failure(NO_WELFARE, "暂无抽奖");
        return found;
    }

    /** The room's latest draw: its prize, who can take part (and how many do), its commodities and when it is drawn. */
    private synchronized JsonObject drawInfo(Backend.Request r) throws Backend.Failure {
        JsonObject w = latestDraw(r.get("live_id"));
        long now = nowSeconds();
        long at = w.get("time").getAsLong();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        JsonObject info = new JsonObject();
        info.addProperty("id", w.get("id").getAsString());
        info.addProperty("num", w.get("num").getAsInt());
        int coupons = w.getAsJsonArray("coupons").size();
        info.addProperty("unit", coupons > 0 ? "张" : w.get("name").getAsString());
        info.addProperty("total", w.get("num").getAsInt() * Math.max(1, coupons));
        info.addProperty("join_num", takers(r.get("live_id"), w).size());
        info.addProperty("product_limit", w.get("product_limit").getAsInt());
        JsonArray products = new JsonArray();
        for (JsonElement p : w.getAsJsonArray("products")) products.add(prizes.getAsJsonObject("products").get(p.getAsString()));
        info.add("products", products);
        info.addProperty("start_time", format.format(new Date(w.get("start").getAsLong() * 1000)));
        info.addProperty("end_time", format.format(new Date(at * 1000)));
        info.addProperty("sec", String.valueOf(Math.max(0, at - now)));
        info.addProperty("time", String.valueOf(at));
        info.addProperty("prize_type", w.get("prize_type").getAsString());
        info.add("coupons", w.get("coupons"));
        JsonObject answer = Backend.ok("");
        answer.add("info", info);
        return answer;
    }

    /** A page (size rows from row offset) of the draw's winners; none before it is drawn. */
    private synchronized JsonObject winners(Backend.Request r) throws Backend.Failure {
        JsonObject w = welfare(r, r.get("id"));
        settle(r.get("live_id"), w);
        JsonArray winners = w.has("winners") ? w.getAsJsonArray("winners") : new JsonArray();
        int offset = r.get("offset").isEmpty() ? 0 : Integer.parseInt(r.get("offset"));
        int size = r.get("size").isEmpty() ? 10 : Integer.parseInt(r.get("size"));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(winners.size(), offset + size); i++) {
            for (JsonObject viewer : audience(r.get("live_id"))) {
                if (!viewer.get("id").equals(winners.get(i))) continue;
                JsonObject user = new JsonObject();
                user.addProperty("id", viewer.get("id").getAsString());
                user.addProperty("name", viewer.get("name").getAsString());
                user.addProperty("headimgurl", viewer.has("thumb_pic") ? viewer.get("thumb_pic").getAsString() : "");
                list.add(user);
            }
        }
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("offset", offset + list.size());
        answer.addProperty("total", winners.size());
        answer.addProperty("hasMore", offset + list.size() < winners.size());
        answer.addProperty("prize_type", w.get("prize_type").getAsString());
        answer.addProperty("prize_type_str", w.get("name").getAsString());
        return answer;
    }

    /** The room's latest welfare of type, as a viewer would see it. */
    private synchronized JsonObject latest(Backend.Request r) throws Backend.Failure {
        JsonObject found = null;
        for (JsonObject w : welfareOf(r.get("live_id")).values()) {
            if (w.get("type").getAsString().equals(r.get("type"))) found = w;
        }
        if (found == null) throw new Backend.Failure(NO_WELFARE, "暂无活动");
        JsonObject info = new JsonObject();
        info.addProperty("id", found.get("id").getAsString());
        info.addProperty("word", "");
        info.addProperty("user_type", "0");
        info.addProperty("act_type", found.get("type").getAsString());
        info.addProperty("prize_type", found.get("prize_type").getAsString());
        info.addProperty("username", "");
        info.addProperty("time", found.get("time").getAsLong());
        info.addProperty("num", found.has("num") ? found.get("num").getAsInt() : 0);
        info.addProperty("need_focus", false);
        info.addProperty("is_join", false);
        info.addProperty("next_time", end(found));
        info.addProperty("join_num", takers(r.get("live_id"), found).size());
        info.addProperty("bean", found.has("value") ? found.get("value").getAsString() : "0");
        JsonObject answer = Backend.ok("");
        answer.add("info", info);
        return answer;
    }

    /** Ends the room's running welfare of type, or the one of id; the room is told. */
    private synchronized JsonObject close(Backend.Request r, int type, String id) throws Backend.Failure {
        String liveId = r.get("live_id");
        boolean closed = false;
        for (JsonObject w : welfareOf(liveId).values()) {
            if (w.has("closed") || !(id.isEmpty() ? w.get("type").getAsInt() == type : w.get("id").getAsString().equals(id))) continue;
            w.addProperty("closed", true);
            w.addProperty("cancelled", true);
            closed = true;
        }
        if (!closed) throw new Backend.Failure(NO_WELFARE, "活动不存在或已结束");
        publish(liveId, nowSeconds());
        return Backend.ok("已取消");
    }

    // endregion
}
