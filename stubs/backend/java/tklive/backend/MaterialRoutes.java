// Backend replacement (stubs/backend): the endpoints of materials, community, playbacks and Douyin
// sharing. State lives in memory, starting from seed-material.json: a published material is listed,
// a deleted one is gone, likes, views, shares and downloads count per user, a live is recorded as a
// playback with the commodities explained in it (kept when it ends with its record open), playbacks can
// be shown, hidden, edited and deleted, Douyin shares spend the user's beans at the merchant (from
// HomeRoutes' ledger, which app/user/info reports) and are recorded.
package tklive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves these endpoints from in-memory maps that the constructor fills from the seed files,
 * writing for every seeded playback, Douyin activity and trend a file made of an MP4 header
 * followed by its title. register binds each route to a method; for live/startLive, live/stopLive
 * and live/explain-create it first fetches the route already held under that name with routeOf,
 * calls it, and then extends that answer. One counter, nextId, numbers new playbacks, explains,
 * uploads, materials and share ids alike. Paged lists go through page, which returns pageSize
 * items per page and the page number the app sends back for the next one.
 */
final class MaterialRoutes {
    static final int NOT_ENOUGH_BEANS = 1101;
    static final int DY_NOT_AUTHORIZED = 1102;
    static final int DY_FULL = 1103;
    static final int BAD_REQUEST = 400;
    static final int FORBIDDEN = 403;

    private final Backend backend;
    private final JsonObject seed;
    private final int pageSize;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    /** The merchants' nearby shops (seed-shops.json), each with the ids of the products it sells. */
    private final JsonArray shops;
    private final Map<String, JsonObject> materials = new LinkedHashMap<>();
    private final Map<String, Set<String>> praises = new HashMap<>();
    private final Map<String, JsonObject> playbacks = new LinkedHashMap<>();
    /** The playback each room live now is recorded into, by live_id. */
    private final Map<String, JsonObject> recording = new HashMap<>();
    private final Map<String, JsonObject> activities = new LinkedHashMap<>();
    /** user_id -> Douyin access token, once the user authorized the app. */
    private final Map<String, String> dyTokens = new HashMap<>();
    /** share_id -> {user, activity, used}. */
    private final Map<String, JsonObject> shareIds = new HashMap<>();
    /** activity id -> user ids who shared it. */
    private final Map<String, Set<String>> sharers = new HashMap<>();
    private int nextId = 10000;

    private MaterialRoutes(Backend backend) throws IOException {
        this.backend = backend;
        seed = Backend.readSeed("seed-material.json");
        pageSize = seed.get("page_size").getAsInt();
        shops = Backend.readSeed("seed-shops.json").getAsJsonArray("shops");
        for (JsonElement p : seed.getAsJsonArray("products")) {
            products.put(p.getAsJsonObject().get("id").getAsString(), p.getAsJsonObject());
        }
        for (JsonElement m : seed.getAsJsonArray("materials")) {
            JsonObject material = m.getAsJsonObject().deepCopy();
            material.addProperty("share", 0);
            material.addProperty("down", 0);
            materials.put(material.get("id").getAsString(), material);
            Set<String> liked = new HashSet<>();
            for (int i = 0; i < material.get("praise").getAsInt(); i++) {
                liked.add("fan-" + i);
            }
            praises.put(material.get("id").getAsString(), liked);
        }
        for (JsonElement p : seed.getAsJsonArray("playbacks")) {
            JsonObject playback = p.getAsJsonObject().deepCopy();
            playbacks.put(playback.get("id").getAsString(), playback);
            backend.putFile("playback-" + playback.get("id").getAsString() + ".mp4", video(playback.get("title").getAsString()));
        }
        for (JsonElement a : seed.getAsJsonObject("dy").getAsJsonArray("activities")) {
            JsonObject activity = a.getAsJsonObject().deepCopy();
            activity.addProperty("used", 0);
            activities.put(activity.get("activityId").getAsString(), activity);
            backend.putFile(activity.get("video").getAsString(), video(activity.get("videoTitle").getAsString()));
        }
        int i = 0;
        for (JsonElement t : seed.getAsJsonArray("trends")) {
            JsonObject trend = t.getAsJsonObject();
            trend.addProperty("file", "trend-" + (++i) + ".mp4");
            backend.putFile(trend.get("file").getAsString(), video(trend.get("title").getAsString()));
        }
    }

    static void register(Backend backend) throws IOException {
        MaterialRoutes m = new MaterialRoutes(backend);
        // playbacks and their explained items
        backend.route("live/live-recordList", m::playbackList);
        backend.route("live/live-recordInfo", m::playbackInfo);
        backend.route("live/live-updateRecord", m::updatePlayback);
        backend.route("live/live-delRecord", m::deletePlayback);
        backend.route("live/explain-list", m::explainList);
        backend.route("live/explain-delete", m::deleteExplain);
        Backend.Route start = backend.routeOf("live/startLive");
        backend.route("live/startLive", r -> m.record(start.answer(r), r));
        Backend.Route stop = backend.routeOf("live/stopLive");
        backend.route("live/stopLive", r -> m.stopRecording(stop.answer(r), r));
        Backend.Route explain = backend.routeOf("live/explain-create");
        backend.route("live/explain-create", r -> m.explained(explain.answer(r), r));
        // materials
        backend.route("market/material-home", m::materialHome);
        backend.route("market/material-init", m::marketInit);
        backend.route("market/material-info", m::marketInfo);
        backend.route("community/hotProduct-list", m::hotProducts);
        backend.route("jcx/material-categoryOptions", r -> list(seed(m.seed.getAsJsonArray("categories"))));
        backend.route("jcx/material-rules", r -> {
            JsonObject answer = Backend.ok("");
            answer.addProperty("content", m.seed.get("rules").getAsString());
            return answer;
        });
        // file/upload goes out as multipart, which the app signs with no common params (no token)
        backend.publicRoute("file/upload", m::upload);
        backend.route("jcx/material-post", m::post);
        backend.route("jcx/material-list", m::materialList);
        backend.route("jcx/material-info", m::materialInfo);
        backend.route("jcx/material-praise", m::praise);
        backend.route("jcx/material-del", m::deleteMaterial);
        backend.route("jcx/material-down", r -> m.count(r, "down", "已下载"));
        backend.route("h5/material-share", r -> m.count(r, "share", "已分享"));
        backend.route("jcx/material-init", m::communityInit);
        backend.route("jcx/material-banner", r -> list(absolute(r, m.seed.getAsJsonArray("banners"), "logo", "url")));
        backend.route("jcx/material-topic", r -> m.page(absolute(r, m.seed.getAsJsonArray("topics"), "url", "icon", "bgIcon"), r.get("offset")));
        // video materials
        backend.route("common/octopus", m::octopus);
        backend.route("common/trends-mine", m::trendsMine);
        backend.route("app/user/live-merchant", m::merchants);
        // Douyin sharing
        backend.route("jcx/dy-init", m::dyInit);
        backend.route("jcx/dy-list", m::dyList);
        backend.route("jcx/dy-getAccessToken", m::dyToken);
        backend.route("jcx/dy-getShareId", m::dyShareId);
        backend.route("jcx/dy-share", m::dyShare);
    }

    // region helpers

    private static JsonArray seed(JsonArray array) {
        return array.deepCopy();
    }

    static JsonObject list(JsonArray items) {
        JsonObject answer = Backend.ok("");
        answer.add("list", items);
        answer.addProperty("total", items.size());
        answer.addProperty("offset", 1);
        answer.addProperty("hasMore", false);
        return answer;
    }

    /**
     * One page of items. offset is the number of pages the app already has ("0" or empty: none);
     * the answer's offset is the page number it holds, which the app sends back for the next one.
     */
    private JsonObject page(JsonArray items, String offset) {
        int done = offset.isEmpty() ? 0 : Integer.parseInt(offset);
        JsonArray page = new JsonArray();
        for (int i = done * pageSize; i < Math.min(items.size(), (done + 1) * pageSize); i++) {
            page.add(items.get(i));
        }
        JsonObject answer = list(page);
        answer.addProperty("total", items.size());
        answer.addProperty("offset", done + 1);
        answer.addProperty("hasMore", (done + 1) * pageSize < items.size());
        return answer;
    }

    private static JsonArray absolute(Backend.Request r, JsonArray items, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            for (String key : keys) {
                if (item.has(key)) {
                    item.addProperty(key, Backend.absolute(r.origin(), item.get(key).getAsString()));
                }
            }
            out.add(item);
        }
        return out;
    }

    private static String required(Backend.Request r, String key, String message) throws Backend.Failure {
        String value = r.get(key).trim();
        if (value.isEmpty()) {
            throw new Backend.Failure(BAD_REQUEST, message);
        }
        return value;
    }

    private JsonObject user(String userId) {
        JsonObject user = backend.user(userId);
        return user != null ? user : new JsonObject();
    }

    private static String str(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    /** A few bytes standing for a video file (an MP4 header and the title). */
    static byte[] video(String title) {
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        byte[] text = title.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[head.length + text.length];
        System.arraycopy(head, 0, data, 0, head.length);
        System.arraycopy(text, 0, data, head.length, text.length);
        return data;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    // endregion

    // region playbacks

    private JsonObject playback(String id) throws Backend.Failure {
        JsonObject playback = playbacks.get(id);
        if (playback == null) {
            throw new Backend.Failure(Backend.NOT_FOUND, "回放不存在");
        }
        return playback;
    }

    private static JsonObject playbackView(Backend.Request r, JsonObject p) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"id", "date", "title", "duration", "num_visitors", "price", "benefit"}) {
            view.addProperty(key, p.get(key).getAsString());
        }
        view.addProperty("show", p.get("show").getAsInt());
        view.addProperty("pay_type", p.get("pay_type").getAsInt());
        view.addProperty("need_pay", p.get("pay_type").getAsInt() != 0);
        view.addProperty("pay_item_id", "pb" + p.get("id").getAsString());
        view.addProperty("play_url", Backend.absolute(r.origin(), p.get("play_url").getAsString()));
        view.addProperty("pic_path", Backend.absolute(r.origin(), p.get("pic_path").getAsString()));
        view.addProperty("first_frame_graph", Backend.absolute(r.origin(), p.get("pic_path").getAsString()));
        view.addProperty("explain_num", p.getAsJsonArray("explains").size());
        return view;
    }

    private JsonObject playbackList(Backend.Request r) {
        JsonArray items = new JsonArray();
        for (JsonObject p : playbacks.values()) {
            if (p.get("live_id").getAsString().equals(r.get("live_id"))) {
                items.add(playbackView(r, p));
            }
        }
        return page(items, r.get("offset"));
    }

    private JsonObject playbackInfo(Backend.Request r) throws Backend.Failure {
        JsonObject p = playback(r.get("id"));
        JsonObject info = playbackView(r, p);
        info.add("type_options", seed.getAsJsonArray("playback_pay_types").deepCopy());
        JsonObject share = new JsonObject();
        share.addProperty("title", p.get("title").getAsString());
        share.addProperty("desc", "精彩回放，点击观看");
        share.addProperty("imgUrl", info.get("pic_path").getAsString());
        share.addProperty("link", r.origin() + "/h5/playback.html?id=" + p.get("id").getAsString());
        share.addProperty("type", "playback");
        share.addProperty("share_desc", "");
        info.add("share", share);
        JsonObject answer = Backend.ok("");
        answer.addProperty("info", info.toString());
        return answer;
    }

    /** The end screen of live id: status 1 shows its replays, 0 hides them. */
    private JsonObject showReplays(Backend.Request r) throws Backend.Failure {
        int found = 0;
        for (JsonObject p : playbacks.values()) {
            if (p.get("live_id").getAsString().equals(r.get("id"))) {
                p.addProperty("show", "1".equals(r.get("status")) ? 1 : 0);
                found++;
            }
        }
        if (found == 0) {
            throw new Backend.Failure(Backend.NOT_FOUND, "回放不存在");
        }
        return Backend.ok("");
    }

    private JsonObject updatePlayback(Backend.Request r) throws Backend.Failure {
        if (r.form.containsKey("status")) {
            return showReplays(r);
        }
        JsonObject p = playback(r.get("id"));
        String title = required(r, "title", "请设置标题");
        int payType = Integer.parseInt(r.form.getOrDefault("pay_type", "0"));
        if (payType < 0 || payType > 2) {
            throw new Backend.Failure(BAD_REQUEST, "观看方式不正确");
        }
        if (payType == 1) {
            double price;
            try {
                price = Double.parseDouble(r.get("price"));
            } catch (NumberFormatException e) {
                throw new Backend.Failure(BAD_REQUEST, "请设置价格");
            }
            if (price <= 0) {
                throw new Backend.Failure(BAD_REQUEST, "价格须大于0");
            }
            p.addProperty("price", r.get("price"));
            p.addProperty("benefit", r.form.getOrDefault("benefit", "0"));
        }
        p.addProperty("title", title);
        p.addProperty("show", "1".equals(r.get("is_show")) ? 1 : 0);
        p.addProperty("pay_type", payType);
        return Backend.ok("修改成功");
    }

    private JsonObject deletePlayback(Backend.Request r) throws Backend.Failure {
        playback(r.get("id"));
        playbacks.remove(r.get("id"));
        return Backend.ok("删除成功");
    }

    /** The live of room live_id started: its playback is recorded from now, under the room's title. */
    private JsonObject record(JsonObject answer, Backend.Request r) throws Backend.Failure {
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(nextId++));
        p.addProperty("live_id", r.get("live_id"));
        p.addProperty("title", backend.routeOf("live/live-init").answer(r).get("title").getAsString());
        p.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(backend.now())));
        p.addProperty("start", backend.now() / 1000);
        for (String key : new String[]{"duration", "num_visitors", "price", "benefit", "pay_type"}) p.addProperty(key, 0);
        p.addProperty("show", 1);
        p.addProperty("play_url", "/files/playback-" + p.get("id").getAsString() + ".mp4");
        p.addProperty("pic_path", "");
        p.add("explains", new JsonArray());
        backend.putFile("playback-" + p.get("id").getAsString() + ".mp4", video(p.get("title").getAsString()));
        playbacks.put(p.get("id").getAsString(), p);
        recording.put(r.get("live_id"), p);
        return answer;
    }

    /** The live of room live_id ended: its playback lasts until now, and is kept only when the live kept its record open. */
    private JsonObject stopRecording(JsonObject answer, Backend.Request r) {
        JsonObject p = recording.remove(r.get("live_id"));
        if (p != null && !answer.get("open_record").getAsBoolean()) {
            playbacks.remove(p.get("id").getAsString());
        } else if (p != null) {
            p.addProperty("duration", backend.now() / 1000 - p.get("start").getAsLong());
            p.addProperty("num_visitors", answer.get("play_num").getAsString());
        }
        return answer;
    }

    /** A commodity (the answer's product) explained in the live from start_at to end_at: kept with the live's playback. */
    private JsonObject explained(JsonObject answer, Backend.Request r) throws Backend.Failure {
        JsonObject p = recording.get(r.get("live_id"));
        if (p == null) throw new Backend.Failure(BAD_REQUEST, "直播未开始");
        JsonObject explain = new JsonObject();
        explain.addProperty("id", String.valueOf(nextId++));
        explain.addProperty("product_id", r.get("product_id"));
        explain.addProperty("offset_start", Long.parseLong(r.get("start_at")) - p.get("start").getAsLong());
        explain.addProperty("offset_end", Long.parseLong(r.get("end_at")) - p.get("start").getAsLong());
        explain.add("product", answer.remove("product"));
        p.getAsJsonArray("explains").add(explain);
        return answer;
    }

    private JsonObject explainList(Backend.Request r) throws Backend.Failure {
        JsonObject p = playback(r.get("playback_id"));
        JsonArray items = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("explains")) {
            JsonObject explain = e.getAsJsonObject();
            int start = explain.get("offset_start").getAsInt();
            int end = explain.get("offset_end").getAsInt();
            JsonObject view = new JsonObject();
            view.addProperty("id", explain.get("id").getAsString());
            view.addProperty("time_offset_start", start);
            view.addProperty("time_offset_end", end);
            view.addProperty("start_at", start);
            view.addProperty("end_at", end);
            view.addProperty("start_time", String.format("%02d:%02d:%02d", start / 3600, start / 60 % 60, start % 60));
            view.addProperty("end_time", String.format("%02d:%02d:%02d", end / 3600, end / 60 % 60, end % 60));
            view.addProperty("total_time", (end - start) / 60 + "分" + (end - start) % 60 + "秒");
            view.addProperty("product_type", 1);
            view.addProperty("product_id", explain.get("product_id").getAsString());
            JsonObject product = (explain.has("product") ? explain.getAsJsonObject("product") : products.get(explain.get("product_id").getAsString())).deepCopy();
            product.addProperty("pic", Backend.absolute(r.origin(), product.get("pic").getAsString()));
            view.add("product", product);
            items.add(view);
        }
        JsonObject answer = page(items, r.get("offset"));
        answer.addProperty("url", Backend.absolute(r.origin(), seed.get("explain_help_url").getAsString()));
        return answer;
    }

    private JsonObject deleteExplain(Backend.Request r) throws Backend.Failure {
        for (JsonObject p : playbacks.values()) {
            JsonArray explains = p.getAsJsonArray("explains");
            for (int i = 0; i < explains.size(); i++) {
                if (explains.get(i).getAsJsonObject().get("id").getAsString().equals(r.get("explain_id"))) {
                    explains.remove(i);
                    return Backend.ok("删除成功");
                }
            }
        }
        throw new Backend.Failure(Backend.NOT_FOUND, "讲解不存在");
    }

    // endregion

    // region materials

    private JsonObject material(String id) throws Backend.Failure {
        JsonObject material = materials.get(id);
        if (material == null) {
            throw new Backend.Failure(Backend.NOT_FOUND, "素材不存在或已删除");
        }
        return material;
    }

    private JsonObject productView(Backend.Request r, String id) {
        JsonObject product = products.get(id);
        if (product == null) {
            return null;
        }
        JsonObject view = new JsonObject();
        view.addProperty("id", id);
        view.addProperty("name", product.get("name").getAsString());
        view.addProperty("pic", Backend.absolute(r.origin(), product.get("pic").getAsString()));
        view.addProperty("price", product.get("price").getAsString());
        view.addProperty("yj", product.get("yj").getAsString());
        view.addProperty("url", Backend.absolute(r.origin(), product.get("url").getAsString()));
        return view;
    }

    /** A material as the MaterialItem the asking user sees. */
    private JsonObject materialView(Backend.Request r, JsonObject m) {
        String id = m.get("id").getAsString();
        String author = m.get("user_id").getAsString();
        JsonObject user = user(author);
        JsonObject view = new JsonObject();
        view.addProperty("wid", m.get("wid").getAsString());
        view.addProperty("id", id);
        view.addProperty("username", str(user, "name", ""));
        view.addProperty("thumb_pic", str(user, "avatar", ""));
        view.addProperty("xuid", author);
        view.addProperty("content", m.get("content").getAsString());
        view.addProperty("is_praise", praises.get(id).contains(r.session.userId));
        JsonObject product = m.has("goods_id") ? productView(r, m.get("goods_id").getAsString()) : null;
        JsonArray productList = new JsonArray();
        if (product != null) {
            view.add("product", product);
            productList.add(product);
        }
        view.add("products", productList);
        view.add("attachments", absolute(r, m.getAsJsonArray("attachments"), "url", "snapshot"));
        view.addProperty("is_official", m.get("official").getAsBoolean() ? "1" : "0");
        view.addProperty("is_self", author.equals(r.session.userId));
        view.addProperty("can_del", author.equals(r.session.userId));
        view.addProperty("views", String.valueOf(m.get("views").getAsInt()));
        view.addProperty("praise_num", praises.get(id).size());
        view.addProperty("share_num", String.valueOf(m.get("share").getAsInt()));
        view.addProperty("down_num", String.valueOf(m.get("down").getAsInt()));
        view.addProperty("created_at", date(m.get("created").getAsLong()));
        JsonObject seedProduct = m.has("goods_id") ? products.get(m.get("goods_id").getAsString()) : null;
        if (seedProduct != null && seedProduct.has("spec")) {
            view.add("spec_data", seedProduct.getAsJsonArray("spec").deepCopy());
        }
        return view;
    }

    private List<JsonObject> materialsOf(String wid, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : materials.values()) {
            if (m.get("wid").getAsString().equals(wid) && (userId == null || m.get("user_id").getAsString().equals(userId))) {
                out.add(m);
            }
        }
        return out;
    }

    /** type 1: most liked first, 2: newest first, 3: official only, 4: the asking user's own. */
    private JsonObject materialList(Backend.Request r) {
        String type = r.get("type");
        List<JsonObject> found = materialsOf(r.get("wid"), "4".equals(type) ? r.session.userId : null);
        if ("3".equals(type)) {
            found.removeIf(m -> !m.get("official").getAsBoolean());
        }
        Comparator<JsonObject> newest = Comparator.comparingLong(m -> -m.get("created").getAsLong());
        found.sort("1".equals(type) ? Comparator.<JsonObject>comparingInt(m -> -praises.get(m.get("id").getAsString()).size()).thenComparing(newest) : newest);
        JsonArray items = new JsonArray();
        for (JsonObject m : found) {
            items.add(materialView(r, m));
        }
        return page(items, r.get("offset"));
    }

    private JsonObject materialInfo(Backend.Request r) throws Backend.Failure {
        JsonObject m = material(r.get("id"));
        m.addProperty("views", m.get("views").getAsInt() + 1);
        JsonObject answer = Backend.ok("");
        answer.add("info", materialView(r, m));
        return answer;
    }

    private JsonObject praise(Backend.Request r) throws Backend.Failure {
        material(r.get("id"));
        Set<String> liked = praises.get(r.get("id"));
        if (liked.remove(r.session.userId)) {
            return Backend.ok("已取消");
        }
        liked.add(r.session.userId);
        return Backend.ok("已点赞");
    }

    private JsonObject deleteMaterial(Backend.Request r) throws Backend.Failure {
        JsonObject m = material(r.get("id"));
        if (!m.get("user_id").getAsString().equals(r.session.userId)) {
            throw new Backend.Failure(FORBIDDEN, "只能删除自己发布的素材");
        }
        materials.remove(r.get("id"));
        praises.remove(r.get("id"));
        return Backend.ok("删除成功");
    }

    private JsonObject count(Backend.Request r, String key, String message) throws Backend.Failure {
        JsonObject m = material(r.get("id"));
        m.addProperty(key, m.get(key).getAsInt() + 1);
        return Backend.ok(message);
    }

    private boolean canPost(Backend.Request r) {
        JsonObject user = user(r.session.userId);
        return user.has("is_anchor") && user.get("is_anchor").getAsBoolean();
    }

    private JsonObject communityInit(Backend.Request r) {
        JsonObject answer = Backend.ok("");
        answer.addProperty("can_post", canPost(r));
        answer.addProperty("is_hw", false);
        answer.addProperty("is_official", false);
        answer.add("topics", absolute(r, seed.getAsJsonArray("topics"), "url", "icon", "bgIcon"));
        answer.add("brands", absolute(r, seed.getAsJsonArray("brands"), "url", "icon"));
        return answer;
    }

    private static JsonObject label(String label, int value, int num) {
        JsonObject tab = new JsonObject();
        tab.addProperty("label", label);
        tab.addProperty("value", value);
        tab.addProperty("num", num);
        tab.addProperty("unit", "条");
        return tab;
    }

    /** A user's material home: all their materials (0), those with a commodity (1), the others (2). */
    private JsonObject materialHome(Backend.Request r) throws Backend.Failure {
        String userId = r.get("user_id").isEmpty() ? r.session.userId : r.get("user_id");
        JsonObject user = backend.user(userId);
        if (user == null) {
            throw new Backend.Failure(Backend.NOT_FOUND, "用户不存在");
        }
        List<JsonObject> own = materialsOf(r.get("wid"), userId);
        int withGoods = 0;
        for (JsonObject m : own) {
            withGoods += m.has("goods_id") ? 1 : 0;
        }
        JsonObject answer = Backend.ok("");
        answer.addProperty("id", userId);
        answer.addProperty("name", user.get("name").getAsString());
        answer.addProperty("logo", user.get("avatar").getAsString());
        answer.addProperty("own", userId.equals(r.session.userId));
        JsonArray tab = new JsonArray();
        tab.add(label("全部素材", 0, own.size()));
        tab.add(label("爆款素材", 1, withGoods));
        tab.add(label("宣传素材", 2, own.size() - withGoods));
        answer.add("tab", tab);
        return answer;
    }

    private JsonObject marketInit(Backend.Request r) {
        JsonArray labels = new JsonArray();
        labels.add(label("爆款素材", 1, 0));
        labels.add(label("宣传素材", 2, 0));
        JsonObject answer = list(labels);
        answer.addProperty("can_post", canPost(r));
        return answer;
    }

    /** The extra data of a material with a commodity, for the forwarded poster. */
    private JsonObject marketInfo(Backend.Request r) throws Backend.Failure {
        JsonObject m = material(r.get("id"));
        JsonObject product = m.has("goods_id") ? products.get(m.get("goods_id").getAsString()) : null;
        if (product == null) {
            throw new Backend.Failure(Backend.NOT_FOUND, "该素材没有关联商品");
        }
        JsonObject author = user(m.get("user_id").getAsString());
        JsonObject answer = Backend.ok("");
        answer.add("spec", product.has("spec") ? product.getAsJsonArray("spec").deepCopy() : new JsonArray());
        answer.addProperty("url", Backend.absolute(r.origin(), product.get("url").getAsString()) + "&from=" + m.get("id").getAsString());
        answer.addProperty("username", str(author, "name", ""));
        answer.addProperty("thumb_pic", str(author, "avatar", ""));
        answer.addProperty("yj", product.get("yj").getAsString());
        answer.addProperty("help_subsidy", str(product, "help_subsidy", ""));
        return answer;
    }

    /** Type 9 lists the products of the merchant's (wid) nearby shops, of one shop when shop_id is given. */
    private JsonObject hotProducts(Backend.Request r) {
        String keywords = r.get("keywords").trim();
        Set<String> ids = new LinkedHashSet<>();
        if ("9".equals(r.get("type"))) {
            for (JsonElement e : shops) {
                JsonObject shop = e.getAsJsonObject();
                if (shop.get("wid").getAsString().equals(r.get("wid"))
                        && (r.get("shop_id").isEmpty() || shop.get("id").getAsString().equals(r.get("shop_id")))) {
                    shop.getAsJsonArray("products").forEach(id -> ids.add(id.getAsString()));
                }
            }
        } else {
            ids.addAll(products.keySet());
        }
        JsonArray items = new JsonArray();
        for (String id : ids) {
            JsonObject p = products.get(id);
            if (keywords.isEmpty() || p.get("name").getAsString().contains(keywords)) {
                JsonObject item = productView(r, p.get("id").getAsString());
                item.addProperty("is_show", true);
                items.add(item);
            }
        }
        return page(items, r.get("offset"));
    }

    private JsonObject upload(Backend.Request r) throws Backend.Failure {
        String name = r.get("file.filename");
        if (!r.form.containsKey("file") || name.isEmpty()) {
            throw new Backend.Failure(BAD_REQUEST, "请选择文件");
        }
        byte[] data = r.get("file").getBytes(StandardCharsets.ISO_8859_1);
        int width = 0;
        int height = 0;
        if ("images".equals(r.get("type"))) {
            BufferedImage image;
            try {
                image = ImageIO.read(new ByteArrayInputStream(data));
            } catch (IOException e) {
                image = null;
            }
            if (image == null) {
                throw new Backend.Failure(BAD_REQUEST, "图片格式不支持");
            }
            width = image.getWidth();
            height = image.getHeight();
        }
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String path = backend.putFile("upload-" + (++nextId) + ext, data);
        JsonObject answer = Backend.ok("上传成功");
        answer.addProperty("location", r.origin() + path);
        answer.addProperty("width", width);
        answer.addProperty("height", height);
        answer.addProperty("snapshot", "");
        answer.addProperty("duration", "");
        return answer;
    }

    private static boolean isLeaf(JsonArray categories, String id) {
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("children") ? isLeaf(c.getAsJsonArray("children"), id) : c.get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Publishes: text and/or uploaded pictures, a category leaf, optionally a commodity. */
    private JsonObject post(Backend.Request r) throws Backend.Failure {
        JsonArray attachments;
        try {
            attachments = r.get("attachments").isEmpty() ? new JsonArray() : JsonParser.parseString(r.get("attachments")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Backend.Failure(BAD_REQUEST, "附件格式不正确");
        }
        String content = r.get("content").trim();
        if (content.isEmpty() && attachments.size() == 0) {
            throw new Backend.Failure(BAD_REQUEST, "请输入内容或添加图片");
        }
        if (attachments.size() > 9) {
            throw new Backend.Failure(BAD_REQUEST, "最多9张图片");
        }
        if (!isLeaf(seed.getAsJsonArray("categories"), r.get("cid"))) {
            throw new Backend.Failure(BAD_REQUEST, "请选择分类");
        }
        String goods = r.get("goods_id");
        if (!goods.isEmpty() && !products.containsKey(goods)) {
            throw new Backend.Failure(BAD_REQUEST, "商品不存在");
        }
        JsonArray stored = new JsonArray();
        for (JsonElement e : attachments) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            String url = str(a, "url", "");
            if (!url.startsWith(r.origin() + "/files/upload-")) {
                throw new Backend.Failure(BAD_REQUEST, "图片未上传");
            }
            a.addProperty("url", url.substring(r.origin().length()));
            stored.add(a);
        }
        String id = String.valueOf(++nextId);
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("wid", r.get("wid"));
        m.addProperty("user_id", r.session.userId);
        m.addProperty("content", content);
        m.addProperty("cid", r.get("cid"));
        if (!goods.isEmpty()) {
            m.addProperty("goods_id", goods);
        }
        m.addProperty("task_id", r.get("task_id"));
        m.addProperty("official", false);
        m.add("attachments", stored);
        m.addProperty("views", 0);
        m.addProperty("share", 0);
        m.addProperty("down", 0);
        m.addProperty("created", backend.now() / 1000);
        materials.put(id, m);
        praises.put(id, new HashSet<>());
        JsonObject answer = Backend.ok("发布成功");
        answer.addProperty("id", id);
        answer.addProperty("data", materialView(r, m).toString());
        return answer;
    }

    // endregion

    // region video materials

    private static final Pattern LINK = Pattern.compile("https?://[\\w\\-.:/?=&%#~+]+");

    /** Takes the video of a share link: the text around the link is its title. */
    private JsonObject octopus(Backend.Request r) throws Backend.Failure {
        String content = r.get("content");
        Matcher link = LINK.matcher(content);
        if (!link.find()) {
            throw new Backend.Failure(BAD_REQUEST, "未识别到视频链接，请粘贴完整的分享链接");
        }
        String title = (content.substring(0, link.start()) + " " + content.substring(link.end()))
                .replaceAll("复制此链接.*", "").replaceAll("\\s+", " ").trim();
        if (title.isEmpty()) {
            title = "采集视频";
        }
        byte[] data = video(title);
        String path = backend.putFile("octopus-" + Integer.toHexString(link.group().hashCode()) + ".mp4", data);
        JsonObject video = new JsonObject();
        video.addProperty("title", title);
        video.addProperty("thumb", "");
        video.addProperty("url", r.origin() + path);
        video.addProperty("mime", "video/mp4");
        video.addProperty("duration", "0");
        video.addProperty("size", String.valueOf(data.length));
        JsonObject answer = Backend.ok("采集成功");
        answer.add("data", video);
        return answer;
    }

    private JsonObject trendsMine(Backend.Request r) {
        JsonArray items = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("trends")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("user_id").getAsString().equals(r.session.userId)) {
                JsonObject video = new JsonObject();
                video.addProperty("title", t.get("title").getAsString());
                video.addProperty("thumb", Backend.absolute(r.origin(), t.get("thumb").getAsString()));
                video.addProperty("download_url", r.origin() + "/files/" + t.get("file").getAsString());
                video.addProperty("mime", "video/mp4");
                video.addProperty("duration", t.get("duration").getAsString());
                video.addProperty("size", "");
                items.add(video);
            }
        }
        return page(items, r.get("offset"));
    }

    private JsonObject merchants(Backend.Request r) {
        JsonArray items = new JsonArray();
        for (JsonElement id : user(r.session.userId).getAsJsonArray("platforms")) {
            JsonObject platform = backend.platform(id.getAsString());
            JsonObject merchant = new JsonObject();
            merchant.addProperty("wid", platform.get("wid").getAsString());
            merchant.addProperty("logo", "");
            merchant.addProperty("name", platform.get("merchant_name").getAsString());
            merchant.addProperty("url", "");
            merchant.addProperty("unid", platform.get("unid").getAsString());
            items.add(merchant);
        }
        return list(items);
    }

    // endregion

    // region Douyin sharing

    private JsonObject dyInit(Backend.Request r) {
        JsonObject dy = seed.getAsJsonObject("dy");
        JsonObject answer = Backend.ok("");
        answer.addProperty("is_anchor", canPost(r));
        answer.addProperty("need_auth", !dyTokens.containsKey(r.session.userId));
        answer.addProperty("goldUnit", dy.get("gold_unit").getAsString());
        answer.add("bean_rules", dy.getAsJsonArray("bean_rules").deepCopy());
        answer.addProperty("scope", dy.get("scope").getAsString());
        answer.add("rules", dy.getAsJsonArray("rules").deepCopy());
        return answer;
    }

    private JsonObject activity(String id) throws Backend.Failure {
        JsonObject activity = activities.get(id);
        if (activity == null) {
            throw new Backend.Failure(Backend.NOT_FOUND, "活动不存在");
        }
        return activity;
    }

    private static JsonObject reward(int award, int num) {
        JsonObject item = new JsonObject();
        item.addProperty("award", award);
        item.addProperty("num", num);
        return item;
    }

    private JsonObject dyList(Backend.Request r) {
        String unit = seed.getAsJsonObject("dy").get("gold_unit").getAsString();
        JsonArray items = new JsonArray();
        for (JsonObject a : activities.values()) {
            String id = a.get("activityId").getAsString();
            Set<String> shared = sharers.getOrDefault(id, new HashSet<>());
            boolean full = a.get("used").getAsInt() >= a.get("activityTotalNum").getAsInt();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"activityId", "activityTitle", "activityDesc", "merchantName", "gold", "videoTitle"}) {
                item.addProperty(key, a.get(key).getAsString());
            }
            item.addProperty("bean", a.get("bean").getAsString());
            item.addProperty("share_gold", a.get("share_gold").getAsInt());
            item.addProperty("gold_unit", unit);
            item.addProperty("activityTotalNum", a.get("activityTotalNum").getAsInt());
            item.addProperty("activityUseNum", a.get("used").getAsInt());
            item.addProperty("activityTimeStart", a.get("start").getAsLong() * 1000);
            item.addProperty("activityTimeEnd", a.get("end").getAsLong() * 1000);
            item.addProperty("createTime", date(a.get("start").getAsLong()));
            item.addProperty("status", shared.contains(r.session.userId) ? 1 : 0);
            item.addProperty("can_share", !full);
            item.addProperty("cant_share_msg", full ? "活动名额已满" : "");
            item.addProperty("videoDesc", a.get("activityDesc").getAsString());
            item.addProperty("headImgUrl", "");
            item.addProperty("prizePrice", 0);
            JsonObject video = new JsonObject();
            video.addProperty("videoUrl", r.origin() + "/files/" + a.get("video").getAsString());
            video.addProperty("videoThumb", Backend.absolute(r.origin(), a.get("videoThumb").getAsString()));
            item.add("defaultVideo", video);
            JsonObject reward = new JsonObject();
            reward.add("forwardAward", reward(a.get("share_gold").getAsInt(), 1));
            reward.add("likeAward", reward(1, 10));
            reward.add("commentAward", reward(1, 5));
            item.add("reward", reward);
            JsonObject record = new JsonObject();
            record.addProperty("forwardCount", shared.contains(r.session.userId) ? 1 : 0);
            item.add("record", record);
            JsonArray roll = new JsonArray();
            for (String userId : shared) {
                roll.add(str(user(userId), "name", "用户") + "分享赚了" + a.get("share_gold").getAsInt() + unit);
            }
            item.add("share_roll", roll);
            items.add(item);
        }
        return page(items, r.get("offset"));
    }

    private JsonObject dyToken(Backend.Request r) throws Backend.Failure {
        String openId = backend.douyin().redeem(required(r, "code", "授权码为空"));
        if (openId == null) {
            throw new Backend.Failure(BAD_REQUEST, "抖音授权已失效，请重试");
        }
        dyTokens.put(r.session.userId, "dy-" + openId);
        return Backend.ok("授权成功");
    }

    /** A share id for one share of the activity's video; it costs the activity's beans. */
    private JsonObject dyShareId(Backend.Request r) throws Backend.Failure {
        JsonObject a = activity(r.get("activity_id"));
        String userId = r.session.userId;
        if (!dyTokens.containsKey(userId)) {
            throw new Backend.Failure(DY_NOT_AUTHORIZED, "请先授权抖音账号");
        }
        if (a.get("used").getAsInt() >= a.get("activityTotalNum").getAsInt()) {
            throw new Backend.Failure(DY_FULL, "活动名额已满");
        }
        int cost = a.get("bean").getAsInt();
        if (backend.home().balance(userId, r.get("wid")) < cost) {
            throw new Backend.Failure(NOT_ENOUGH_BEANS, "金豆不足");
        }
        backend.home().spend(userId, r.get("wid"), cost);
        String shareId = "s" + (++nextId);
        JsonObject share = new JsonObject();
        share.addProperty("user", userId);
        share.addProperty("activity", a.get("activityId").getAsString());
        shareIds.put(shareId, share);
        JsonObject answer = Backend.ok("");
        answer.addProperty("share_id", shareId);
        return answer;
    }

    /** Records the share of share_id: the activity counts it and the user is listed as a sharer. */
    private JsonObject dyShare(Backend.Request r) throws Backend.Failure {
        JsonObject share = shareIds.get(r.get("share_id"));
        if (share == null || !share.get("user").getAsString().equals(r.session.userId)
                || !share.get("activity").getAsString().equals(r.get("activity_id"))) {
            throw new Backend.Failure(BAD_REQUEST, "分享参数不正确");
        }
        if (share.has("used")) {
            throw new Backend.Failure(BAD_REQUEST, "该视频已分享");
        }
        share.addProperty("used", true);
        JsonObject a = activity(r.get("activity_id"));
        a.addProperty("used", a.get("used").getAsInt() + 1);
        sharers.computeIfAbsent(r.get("activity_id"), k -> new LinkedHashSet<>()).add(r.session.userId);
        return Backend.ok("分享成功");
    }

    // endregion
}
