// Live-room tool endpoints of the backend replacement: the room's overlays (its caption), the room's commodities (tabs, list, pin,
// top, delist, the pick from the merchant's products, the nearby shops it can be filtered by) and their explanations; the anchors a room can invite to a PK or a
// link-up, the invitations and their logs, and starting a PK or a link-up once the invited side
// accepts (both rooms are told over the MQTT broker on their topics). State is in memory, starting
// from seed-livetools.json.
package tklive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LiveToolsRoutes {
    static final int NOT_LIVE = 3101;
    static final int NO_INVITE = 3102;
    static final int NO_PRODUCT = 3103;
    static final int UNSUPPORTED = 3104;

    private final Backend backend;
    private final JsonObject seed;
    private final Map<String, JsonObject> anchors = new LinkedHashMap<>();
    /** Invitations by log id: kind (pk or acc), from (inviting room), to (invited room), status. */
    private final Map<String, JsonObject> logs = new LinkedHashMap<>();
    private int nextLogId = 900;
    /** The commodities of each room, in their list order; is_top and is_show mark the topped and the pinned one. */
    private final Map<String, List<JsonObject>> roomProducts = new LinkedHashMap<>();
    private final List<JsonObject> explains = new ArrayList<>();
    /** The caption (Streamer) each room shows. */
    private final Map<String, JsonObject> captions = new LinkedHashMap<>();
    /** The merchant's products a room can pick from (those community/hotProduct-list lists), by id. */
    private final Map<String, JsonObject> catalogue = new LinkedHashMap<>();
    /** The merchants' nearby shops (seed-shops.json) the commodity manager filters its type-9 list by. */
    private final JsonArray shops;

    private LiveToolsRoutes(Backend backend) throws IOException {
        this.backend = backend;
        seed = Backend.readSeed("seed-livetools.json");
        for (JsonElement anchor : seed.getAsJsonArray("anchors")) {
            anchors.put(anchor.getAsJsonObject().get("id").getAsString(), anchor.getAsJsonObject().deepCopy());
        }
        for (Map.Entry<String, JsonElement> room : seed.getAsJsonObject("room_products").entrySet()) {
            List<JsonObject> products = new ArrayList<>();
            for (JsonElement p : room.getValue().getAsJsonArray()) {
                JsonObject product = p.getAsJsonObject().deepCopy();
                product.addProperty("is_top", false);
                product.addProperty("is_show", false);
                products.add(product);
            }
            roomProducts.put(room.getKey(), products);
        }
        for (JsonElement p : Backend.readSeed("seed-material.json").getAsJsonArray("products")) {
            catalogue.put(p.getAsJsonObject().get("id").getAsString(), p.getAsJsonObject());
        }
        shops = Backend.readSeed("seed-shops.json").getAsJsonArray("shops");
    }

    static void register(Backend backend) {
        LiveToolsRoutes tools;
        try {
            tools = new LiveToolsRoutes(backend);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.route("live/pk-anchorList", r -> tools.anchorList(r, "pk"));
        backend.route("live/acc-anchorList", r -> tools.anchorList(r, "acc"));
        backend.route("live/pk-logList", r -> tools.logList(r, "pk"));
        backend.route("live/acc-logList", r -> tools.logList(r, "acc"));
        backend.route("live/pk-invite", r -> tools.invite(r, "pk", r.get("pk_video_id")));
        backend.route("live/acc-apply", r -> tools.invite(r, "acc", r.get("to_video_id")));
        backend.route("live/pk-start", tools::startPk);
        backend.route("live/live-auxiliaryFunc", tools::setAuxiliary);
        backend.route("live/live-getAuxiliaryFunc", tools::auxiliary);
        backend.route("community/liveClass-proCat", tools::productTabs);
        backend.route("community/liveClass-productList", tools::productList);
        backend.route("live/live-top", tools::top);
        backend.route("live/live-cancelProduct", tools::delist);
        backend.route("community/liveClass-showProduct", tools::pin);
        backend.route("community/liveClass-productSlide", tools::shownProduct);
        backend.route("live/explain-create", tools::explain);
        backend.route("community/hotProduct-types", tools::productTypes);
        backend.route("community/liveClass-productSelectNew", tools::selection);
        backend.route("community/liveClass-update", tools::updateSelection);
        backend.route("community/liveClass-nearbyShopList", tools::nearbyShops);
    }

    private String wid(Backend.Request r) {
        return backend.platform(r.session.platformId).get("wid").getAsString();
    }

    private JsonObject anchorJson(JsonObject anchor) {
        JsonObject json = anchor.deepCopy();
        json.addProperty("live_id", anchor.get("id").getAsString());
        json.addProperty("acc_people_num", 0);
        return json;
    }

    private JsonObject page(List<JsonObject> items, Backend.Request r) {
        int size = r.get("size").isEmpty() ? seed.get("page_size").getAsInt() : Integer.parseInt(r.get("size"));
        int offset = r.get("offset").isEmpty() ? 0 : Integer.parseInt(r.get("offset"));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + size); i++) list.add(items.get(i));
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("offset", offset + list.size());
        answer.addProperty("total", items.size());
        answer.addProperty("hasMore", offset + list.size() < items.size());
        return answer;
    }

    /** The merchant's other anchors live now, whose name or room title holds the keyword. */
    private JsonObject anchorList(Backend.Request r, String kind) {
        String keyword = r.get("keyword");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject anchor : anchors.values()) {
            if (anchor.get("live_status").getAsInt() != 1 || !anchor.get("wid").getAsString().equals(wid(r))
                    || anchor.get("id").getAsString().equals(r.get("video_id"))) continue;
            if (!keyword.isEmpty() && !anchor.get("name").getAsString().contains(keyword)
                    && !anchor.get("title").getAsString().contains(keyword)) continue;
            items.add(anchorJson(anchor));
        }
        return page(items, r);
    }

    /** The anchors the room invited (kind pk or acc), latest first. */
    private JsonObject logList(Backend.Request r, String kind) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject log : logs.values()) {
            if (log.get("kind").getAsString().equals(kind) && log.get("from").getAsString().equals(r.get("video_id"))) {
                JsonObject anchor = anchorJson(anchors.get(log.get("to").getAsString()));
                anchor.addProperty("logId", log.get("log_id").getAsString());
                items.add(0, anchor);
            }
        }
        return page(items, r);
    }

    /** Invites room to (a live anchor of the merchant) and tells it over MQTT: type 60 for a PK, 75 for a link-up. */
    private JsonObject invite(Backend.Request r, String kind, String to) throws Backend.Failure {
        JsonObject anchor = anchors.get(to);
        if (anchor == null || anchor.get("live_status").getAsInt() != 1 || !anchor.get("wid").getAsString().equals(wid(r))) {
            throw new Backend.Failure(NOT_LIVE, "对方未在直播");
        }
        String logId = String.valueOf(nextLogId++);
        JsonObject log = new JsonObject();
        log.addProperty("log_id", logId);
        log.addProperty("kind", kind);
        log.addProperty("from", r.get("video_id"));
        log.addProperty("to", to);
        log.addProperty("inviter", backend.user(r.session.userId).get("name").getAsString());
        log.addProperty("status", "invited");
        logs.put(logId, log);
        JsonObject msg = new JsonObject();
        msg.addProperty("type", kind.equals("pk") ? 60 : 75);
        msg.addProperty("log_id", logId);
        msg.addProperty("video_id", r.get("video_id"));
        msg.addProperty("inviter_name", log.get("inviter").getAsString());
        publish(to, msg);
        JsonObject answer = Backend.ok("邀请已发出");
        answer.addProperty("result", kind.equals("pk") ? "true" : logId);
        return answer;
    }

    /**
     * The invited room (video_id) accepts the PK log_id of room pk_video_id: both rooms get type 63
     * with the other side, its stream, and when the PK and its punishment end.
     */
    private JsonObject startPk(Backend.Request r) throws Backend.Failure {
        JsonObject log = logs.get(r.get("log_id"));
        if (log == null || !log.get("status").getAsString().equals("invited") || !log.get("to").getAsString().equals(r.get("video_id"))
                || !log.get("from").getAsString().equals(r.get("pk_video_id"))) {
            throw new Backend.Failure(NO_INVITE, "邀请已失效");
        }
        log.addProperty("status", "started");
        JsonObject timing = seed.getAsJsonObject("pk");
        long endAt = backend.now() / 1000 + timing.get("duration").getAsLong();
        String from = log.get("from").getAsString(), to = log.get("to").getAsString();
        JsonObject invited = anchors.get(to);
        for (String[] side : new String[][]{{from, to, invited.get("name").getAsString()}, {to, from, log.get("inviter").getAsString()}}) {
            JsonObject msg = new JsonObject();
            msg.addProperty("type", 63);
            msg.addProperty("log_id", log.get("log_id").getAsString());
            msg.addProperty("video_id", side[1]);
            msg.addProperty("pk_name", side[2]);
            msg.addProperty("pk_thumb_pic", "");
            msg.addProperty("pk_play_url", r.origin() + "/live/" + side[1] + ".flv");
            msg.addProperty("pk_end_at", endAt);
            msg.addProperty("ready_punish_duration", timing.get("ready_punish_duration").getAsInt());
            msg.addProperty("punish_duration", timing.get("punish_duration").getAsInt());
            publish(side[0], msg);
        }
        JsonObject answer = Backend.ok("");
        answer.addProperty("result", true);
        answer.addProperty("is_pking", true);
        return answer;
    }

    // region overlays

    /** type 2 sets the room's caption (content: the Streamer as JSON); style 0 takes it off. */
    private JsonObject setAuxiliary(Backend.Request r) throws Backend.Failure {
        if (!r.get("type").equals("2")) throw new Backend.Failure(UNSUPPORTED, "不支持的类型");
        JsonObject caption = com.google.gson.JsonParser.parseString(r.get("content")).getAsJsonObject();
        if (caption.has("style") && caption.get("style").getAsInt() == 0) captions.remove(r.get("video_id"));
        else captions.put(r.get("video_id"), caption);
        return Backend.ok("设置成功");
    }

    /** The room's overlays: its caption (carousel), anchor cards (live) and product cards. */
    private JsonObject auxiliary(Backend.Request r) {
        JsonObject answer = Backend.ok("");
        if (captions.containsKey(r.get("video_id"))) answer.add("carousel", captions.get(r.get("video_id")));
        answer.add("live", new JsonArray());
        answer.add("products", new JsonArray());
        return answer;
    }

    // endregion

    // region commodities

    private List<JsonObject> products(Backend.Request r) {
        return roomProducts.computeIfAbsent(r.get("live_id"), k -> new ArrayList<>());
    }

    private JsonObject product(Backend.Request r) throws Backend.Failure {
        for (JsonObject p : products(r)) {
            if (p.get("id").getAsString().equals(r.get("product_id"))) return p;
        }
        throw new Backend.Failure(NO_PRODUCT, "商品不在直播间");
    }

    /** The tabs (product types) the room has commodities of. */
    private JsonObject productTabs(Backend.Request r) {
        List<JsonObject> tabs = new ArrayList<>();
        for (JsonElement tab : seed.getAsJsonArray("product_tabs")) {
            int type = tab.getAsJsonObject().get("type").getAsInt();
            if (products(r).stream().anyMatch(p -> p.get("product_type").getAsInt() == type)) tabs.add(tab.getAsJsonObject());
        }
        return page(tabs, r);
    }

    /** The room's commodities of the tab (product type) whose id is category_id, the topped one first. */
    private JsonObject productList(Backend.Request r) {
        int type = -1;
        for (JsonElement tab : seed.getAsJsonArray("product_tabs")) {
            if (tab.getAsJsonObject().get("id").getAsString().equals(r.get("category_id"))) type = tab.getAsJsonObject().get("type").getAsInt();
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : products(r)) {
            if (p.get("product_type").getAsInt() == type) {
                if (p.get("is_top").getAsBoolean()) items.add(0, p);
                else items.add(p);
            }
        }
        return page(items, r);
    }

    /** status 1 tops the commodity (one at a time), 2 takes the mark off. */
    private JsonObject top(Backend.Request r) throws Backend.Failure {
        JsonObject product = product(r);
        boolean top = r.get("status").equals("1");
        if (top) products(r).forEach(p -> p.addProperty("is_top", false));
        product.addProperty("is_top", top);
        return Backend.ok(top ? "置顶成功" : "已取消置顶");
    }

    private JsonObject delist(Backend.Request r) throws Backend.Failure {
        products(r).remove(product(r));
        return Backend.ok("已下架");
    }

    /**
     * Pins the commodity on the screen (one at a time), or takes it off when it is the pinned one;
     * force_show 1 (an explanation starting) always pins it.
     */
    private JsonObject pin(Backend.Request r) throws Backend.Failure {
        JsonObject product = product(r);
        boolean show = r.get("force_show").equals("1") || !product.get("is_show").getAsBoolean();
        products(r).forEach(p -> p.addProperty("is_show", false));
        product.addProperty("is_show", show);
        return Backend.ok(show ? "已展示" : "已取消展示");
    }

    /** The commodity pinned on the room's screen, if any. */
    private JsonObject shownProduct(Backend.Request r) {
        JsonArray list = new JsonArray();
        products(r).stream().filter(p -> p.get("is_show").getAsBoolean()).forEach(list::add);
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("is_show", list.size() > 0);
        return answer;
    }

    /** Records an explanation of a room's commodity, from start_at to end_at (seconds). */
    private JsonObject explain(Backend.Request r) throws Backend.Failure {
        JsonObject product = product(r);
        JsonObject explain = new JsonObject();
        explain.addProperty("product_id", product.get("id").getAsString());
        explain.addProperty("start_at", Long.parseLong(r.get("start_at")));
        explain.addProperty("end_at", Long.parseLong(r.get("end_at")));
        explains.add(explain);
        return Backend.ok("讲解已保存");
    }

    /** The product types (tabs) a room picks its commodities under. */
    private JsonObject productTypes(Backend.Request r) {
        JsonObject answer = Backend.ok("");
        answer.add("types", seed.getAsJsonArray("product_tabs").deepCopy());
        return answer;
    }

    /**
     * The merchant's (wid) shops whose name holds the keywords, nearest first when lat/lng are sent, with their distance
     * from there; offset counts pages of size shops.
     */
    private JsonObject nearbyShops(Backend.Request r) {
        boolean located = !r.get("lat").isEmpty() && !r.get("lng").isEmpty();
        double lat = located ? Double.parseDouble(r.get("lat")) : 0, lng = located ? Double.parseDouble(r.get("lng")) : 0;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : shops) {
            JsonObject shop = e.getAsJsonObject();
            if (!shop.get("wid").getAsString().equals(r.get("wid")) || !shop.get("name").getAsString().contains(r.get("keywords").trim())) continue;
            JsonObject item = new JsonObject();
            for (String key : new String[] {"id", "name", "wid", "tagline"}) item.add(key, shop.get(key));
            item.addProperty("logo", Backend.absolute(r.origin(), shop.get("logo").getAsString()));
            double metres = located ? distance(lat, lng, shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble()) : 0;
            item.addProperty("metres", metres);
            item.addProperty("distance", !located ? "" : metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000));
            found.add(item);
        }
        found.sort(java.util.Comparator.comparingDouble(s -> s.get("metres").getAsDouble()));
        int size = r.get("size").isEmpty() ? seed.get("page_size").getAsInt() : Integer.parseInt(r.get("size"));
        int pageNo = r.get("offset").isEmpty() ? 0 : Integer.parseInt(r.get("offset"));
        JsonArray list = new JsonArray();
        found.stream().skip((long) pageNo * size).limit(size).forEach(list::add);
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("offset", pageNo + 1);
        answer.addProperty("total", found.size());
        answer.addProperty("hasMore", (pageNo + 1) * size < found.size());
        return answer;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The room's selection per type: the ids (value) and the commodities (new_value). */
    private JsonObject selection(Backend.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement tab : seed.getAsJsonArray("product_tabs")) {
            int type = tab.getAsJsonObject().get("type").getAsInt();
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            JsonArray ids = new JsonArray(), chosen = new JsonArray();
            products(r).stream().filter(p -> p.get("product_type").getAsInt() == type).forEach(p -> {
                ids.add(p.get("id"));
                chosen.add(p);
            });
            item.add("value", ids);
            item.add("new_value", chosen);
            list.add(item);
        }
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        return answer;
    }

    /** update_type 7: products&lt;type&gt; (a JSON array of ids) becomes the room's commodities of that type, in that order. */
    private JsonObject updateSelection(Backend.Request r) throws Backend.Failure {
        if (!r.get("update_type").equals("7")) throw new Backend.Failure(UNSUPPORTED, "不支持的类型");
        List<JsonObject> products = products(r);
        for (JsonElement tab : seed.getAsJsonArray("product_tabs")) {
            int type = tab.getAsJsonObject().get("type").getAsInt();
            if (r.get("products" + type).isEmpty()) continue;
            List<JsonObject> kept = new ArrayList<>();
            for (JsonElement id : com.google.gson.JsonParser.parseString(r.get("products" + type)).getAsJsonArray()) {
                JsonObject product = products.stream().filter(p -> p.get("id").equals(id)).findFirst().orElse(null);
                if (product == null && catalogue.containsKey(id.getAsString())) {
                    product = new JsonObject();
                    for (String field : new String[]{"id", "name", "pic", "price"}) product.add(field, catalogue.get(id.getAsString()).get(field));
                    product.addProperty("product_type", type);
                    product.addProperty("children_type", 1);
                    product.addProperty("is_top", false);
                    product.addProperty("is_show", false);
                }
                if (product == null) throw new Backend.Failure(NO_PRODUCT, "商品不存在");
                kept.add(product);
            }
            products.removeIf(p -> p.get("product_type").getAsInt() == type);
            products.addAll(kept);
        }
        return Backend.ok("保存成功");
    }

    // endregion

    /** Publishes msg (the chat message's body) on room's topic. */
    private void publish(String room, JsonObject msg) {
        backend.publishToRoom(room, "pk" + backend.now() + msg.get("type").getAsInt(), backend.now() / 1000, msg);
    }
}
