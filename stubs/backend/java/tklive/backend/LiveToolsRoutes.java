// Live-room tool endpoints of the backend replacement: the room's overlays (its caption and its
// product cards), the room's commodities (tabs, list, pin, top, delist, the pick from the merchant's
// products, the nearby shops it can be filtered by) and their explanations (MaterialRoutes keeps them
// with the live's playback); the anchors a room can
// invite to a PK or a link-up, the invitations and their logs, each room's switches for receiving
// them, and the PKs (rounds that end at their time, stopped or continued) and link-ups that start
// once the invited side accepts (the rooms are told over the MQTT broker on their topics). A room
// that is not one of the other anchors' is the signed-in anchor's own. State is in memory, starting
// from seed-livetools.json.
package tklive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class LiveToolsRoutes {
    static final int NOT_LIVE = 3101;
    static final int NO_INVITE = 3102;
    static final int NO_PRODUCT = 3103;
    static final int UNSUPPORTED = 3104;
    static final int BUSY = 3105;
    static final int NOT_IN = 3106;

    private final Backend backend;
    private final JsonObject seed;
    private final Map<String, JsonObject> anchors = new LinkedHashMap<>();
    /**
     * Invitations by log id: kind (pk or acc), from (inviting room), to (invited room), their names,
     * status (invited, refused, cancelled, started, ended); a started PK round has its end_at and,
     * once one side asks for another round, continue (that side).
     */
    private final Map<String, JsonObject> logs = new LinkedHashMap<>();
    private int nextLogId = 900;
    /** Each room's switches (by kind and room, as pk5001): 2 receives invitations (the default), 1 does not. */
    private final Map<String, Integer> receive = new HashMap<>();
    /** The running link-ups by acc_task_id: the linked rooms in join order, as the link list shows them. */
    private final Map<String, Map<String, JsonObject>> tasks = new LinkedHashMap<>();
    private int nextTaskId = 1;
    private final ScheduledExecutorService roundEnds = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "pk-round-ends");
        thread.setDaemon(true);
        return thread;
    });
    /** The commodities of each room, in their list order; is_top and is_show mark the topped and the pinned one. */
    private final Map<String, List<JsonObject>> roomProducts = new LinkedHashMap<>();
    /** The caption (Streamer) each room shows. */
    private final Map<String, JsonObject> captions = new LinkedHashMap<>();
    /** The product cards each room shows (products, the product page's commodities with is_show, and products_position). */
    private final Map<String, JsonObject> cards = new LinkedHashMap<>();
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
        backend.route("live/pk-refuse", r -> tools.refuse(r, "pk", 62));
        backend.route("live/pk-interrupt", tools::interrupt);
        backend.route("live/pk-stop", tools::stopPk);
        backend.route("live/pk-receiveContinue", tools::continuePk);
        backend.route("live/pk-syncStatus", r -> tools.pkStatus(r.get("video_id"), r));
        backend.route("live/pk-setVoice", r -> {
            tools.pk(r);
            return Backend.ok("设置成功");
        });
        backend.route("live/pk-setNeverReceive", r -> tools.setReceive(r, "pk"));
        backend.route("live/acc-setNeverReceive", r -> tools.setReceive(r, "acc"));
        backend.route("live/acc-start", tools::startLink);
        backend.route("live/acc-refuse", r -> tools.refuse(r, "acc", 78));
        backend.route("live/acc-stop", tools::stopLink);
        backend.route("live/acc-accList", r -> tools.linkList(r.get("acc_task_id"), r.get("video_id")));
        backend.route("live/live-auxProPosition", tools::placeCards);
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
        Backend.Route liveInit = backend.routeOf("live/live-init");
        backend.route("live/live-init", r -> tools.withCards(tools.withSwitches(liveInit.answer(r), r.get("live_id")), r.get("live_id")));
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

    /** The name of room: the other anchor's, or the signed-in anchor's for its own room. */
    private String name(String room, Backend.Request r) {
        return anchors.containsKey(room) ? anchors.get(room).get("name").getAsString() : backend.user(r.session.userId).get("name").getAsString();
    }

    /** Whether room is live: one of the other anchors' rooms, or one of the signed-in anchor's, as live/live-isLive answers it. */
    private boolean live(String room, Backend.Request r) {
        JsonObject anchor = anchors.get(room);
        if (anchor != null) return anchor.get("live_status").getAsInt() == 1 && anchor.get("wid").getAsString().equals(wid(r));
        try {
            return backend.routeOf("live/live-isLive").answer(new Backend.Request("live/live-isLive", Map.of("live_id", room),
                    r.token, r.host, r.headers, r.session)).get("is_live").getAsBoolean();
        } catch (Backend.Failure noSuchRoom) {
            return false;
        }
    }

    private int receives(String kind, String room) {
        return receive.getOrDefault(kind + room, 2);
    }

    /** never_receive sent with an answer to an invitation, or by the list's switch, becomes the room's switch. */
    private JsonObject setReceive(Backend.Request r, String kind) {
        if (!r.get("never_receive").isEmpty()) receive.put(kind + r.get("video_id"), Integer.parseInt(r.get("never_receive")));
        JsonObject answer = Backend.ok("设置成功");
        answer.addProperty("result", true);
        answer.addProperty("never_receive", receives(kind, r.get("video_id")));
        return answer;
    }

    private JsonObject withSwitches(JsonObject init, String room) {
        init.addProperty("never_receive", receives("pk", room));
        init.addProperty("acc_never_receive", receives("acc", room));
        return init;
    }

    private JsonObject log(String kind, String from, String to, String fromName, String toName, String status) {
        JsonObject log = new JsonObject();
        log.addProperty("log_id", String.valueOf(nextLogId++));
        log.addProperty("kind", kind);
        log.addProperty("from", from);
        log.addProperty("to", to);
        log.addProperty("from_name", fromName);
        log.addProperty("to_name", toName);
        log.addProperty("status", status);
        logs.put(log.get("log_id").getAsString(), log);
        return log;
    }

    private static String other(JsonObject log, String room) {
        return log.get(log.get("from").getAsString().equals(room) ? "to" : "from").getAsString();
    }

    /** The name room has in log. */
    private static String nameIn(JsonObject log, String room) {
        return log.get(log.get("from").getAsString().equals(room) ? "from_name" : "to_name").getAsString();
    }

    /** The PK room takes part in now, or null. */
    private JsonObject runningPk(String room) {
        for (JsonObject log : logs.values()) {
            if (log.get("kind").getAsString().equals("pk") && log.get("status").getAsString().equals("started")
                    && (log.get("from").getAsString().equals(room) || log.get("to").getAsString().equals(room))) return log;
        }
        return null;
    }

    /** The PK of room video_id with room pk_video_id. */
    private JsonObject pk(Backend.Request r) throws Backend.Failure {
        JsonObject log = runningPk(r.get("video_id"));
        if (log == null || !other(log, r.get("video_id")).equals(r.get("pk_video_id"))) throw new Backend.Failure(NOT_IN, "当前未在PK");
        return log;
    }

    /** The acc_task_id of the link-up room takes part in, or null. */
    private String taskOf(String room) {
        for (Map.Entry<String, Map<String, JsonObject>> task : tasks.entrySet()) if (task.getValue().containsKey(room)) return task.getKey();
        return null;
    }

    /**
     * Invites room to (live and receiving that kind, in no PK or link-up) and tells it over MQTT: type 60
     * for a PK, 75 for a link-up. Invited to a PK by the room it is in a PK with, the room is asked for
     * another round (type 61).
     */
    private JsonObject invite(Backend.Request r, String kind, String to) throws Backend.Failure {
        String from = r.get("video_id");
        JsonObject running = runningPk(from);
        JsonObject answer = Backend.ok("邀请已发出");
        answer.addProperty("result", "true");
        if (kind.equals("pk") && running != null && other(running, from).equals(to)) {
            running.addProperty("continue", from);
            publish(to, message(61, running));
            return answer;
        }
        if (!live(to, r)) throw new Backend.Failure(NOT_LIVE, "对方未在直播");
        if (receives(kind, to) == 1) throw new Backend.Failure(BUSY, "对方暂不接收邀请");
        if (runningPk(to) != null || taskOf(to) != null) throw new Backend.Failure(BUSY, "对方正在PK或连线中");
        JsonObject log = log(kind, from, to, name(from, r), name(to, r), "invited");
        JsonObject msg = message(kind.equals("pk") ? 60 : 75, log);
        msg.addProperty("video_id", from);
        msg.addProperty("inviter_name", log.get("from_name").getAsString());
        publish(to, msg);
        if (kind.equals("acc")) answer.addProperty("result", log.get("log_id").getAsString());
        return answer;
    }

    /** The invitation log_id of the kind to room video_id, still open. */
    private JsonObject invitation(Backend.Request r, String kind) throws Backend.Failure {
        JsonObject log = logs.get(r.get("log_id"));
        if (log == null || !log.get("kind").getAsString().equals(kind) || !log.get("status").getAsString().equals("invited")
                || !log.get("to").getAsString().equals(r.get("video_id"))) {
            throw new Backend.Failure(NO_INVITE, "邀请已失效");
        }
        return log;
    }

    /** The invited room refuses: the inviting one gets type (62 for a PK, 78 for a link-up). */
    private JsonObject refuse(Backend.Request r, String kind, int type) throws Backend.Failure {
        JsonObject log = invitation(r, kind);
        log.addProperty("status", "refused");
        publish(log.get("from").getAsString(), message(type, log));
        return setReceive(r, kind);
    }

    /** The inviting room video_id takes back its PK invitation to pk_video_id, which gets type 66. */
    private JsonObject interrupt(Backend.Request r) throws Backend.Failure {
        for (JsonObject log : logs.values()) {
            if (log.get("kind").getAsString().equals("pk") && log.get("status").getAsString().equals("invited")
                    && log.get("from").getAsString().equals(r.get("video_id")) && log.get("to").getAsString().equals(r.get("pk_video_id"))) {
                log.addProperty("status", "cancelled");
                publish(r.get("pk_video_id"), message(66, log));
                return Backend.ok("已取消");
            }
        }
        throw new Backend.Failure(NO_INVITE, "邀请已失效");
    }

    /** The invited room (video_id) accepts the PK log_id: a round starts. */
    private JsonObject startPk(Backend.Request r) throws Backend.Failure {
        startRound(invitation(r, "pk"), r);
        setReceive(r, "pk");
        return pkStatus(r.get("video_id"), r);
    }

    /**
     * Starts a round of the PK log: both rooms get type 63 with the other side, its stream, and when
     * the round and its punishment end; at its end both get type 65 (unless the PK has ended or gone
     * on to another round).
     */
    private void startRound(JsonObject log, Backend.Request r) {
        log.addProperty("status", "started");
        // the setting tklive.pk.duration (seconds) shortens the seed's round, as the tests do
        log.addProperty("end_at", backend.now() / 1000 + Long.getLong("tklive.pk.duration", seed.getAsJsonObject("pk").get("duration").getAsLong()));
        for (String room : new String[]{log.get("from").getAsString(), log.get("to").getAsString()}) {
            JsonObject msg = pkSide(log, room, r);
            msg.addProperty("type", 63);
            msg.addProperty("log_id", log.get("log_id").getAsString());
            publish(room, msg);
        }
        roundEnds.schedule(() -> {
            synchronized (backend) {
                if (!log.get("status").getAsString().equals("started")) return;
                publish(log.get("from").getAsString(), message(65, log));
                publish(log.get("to").getAsString(), message(65, log));
            }
        }, log.get("end_at").getAsLong() * 1000 - backend.now(), TimeUnit.MILLISECONDS);
    }

    /** The other side of room's PK log, as the app's PkInfo reads it. */
    private JsonObject pkSide(JsonObject log, String room, Backend.Request r) {
        String other = other(log, room);
        JsonObject timing = seed.getAsJsonObject("pk");
        JsonObject side = new JsonObject();
        side.addProperty("video_id", other);
        side.addProperty("pk_name", nameIn(log, other));
        side.addProperty("pk_thumb_pic", "");
        side.addProperty("pk_play_url", r.origin() + "/live/" + other + ".flv");
        side.addProperty("pk_end_at", log.get("end_at").getAsLong());
        side.addProperty("ready_punish_duration", timing.get("ready_punish_duration").getAsInt());
        side.addProperty("punish_duration", timing.get("punish_duration").getAsInt());
        return side;
    }

    /** Whether room is in a PK, and with whom (pk_video). */
    private JsonObject pkStatus(String room, Backend.Request r) {
        JsonObject log = runningPk(room);
        JsonObject answer = Backend.ok("");
        answer.addProperty("result", true);
        answer.addProperty("is_pking", log != null);
        answer.addProperty("never_receive", receives("pk", room));
        if (log != null) answer.add("pk_video", pkSide(log, room, r));
        return answer;
    }

    /** Room video_id ends its PK with pk_video_id, which gets type 67 (reason 1). */
    private JsonObject stopPk(Backend.Request r) throws Backend.Failure {
        JsonObject log = pk(r);
        log.addProperty("status", "ended");
        JsonObject msg = message(67, log);
        msg.addProperty("reason_type", 1);
        publish(r.get("pk_video_id"), msg);
        return pkStatus(r.get("video_id"), r);
    }

    /**
     * Room video_id answers the other side's ask for another round of its PK log_id: agree 1 starts the
     * round (a new log); otherwise the PK ends and the asking side gets type 67 (reason 3).
     */
    private JsonObject continuePk(Backend.Request r) throws Backend.Failure {
        JsonObject log = logs.get(r.get("log_id"));
        String room = r.get("video_id");
        if (log == null || log != runningPk(room) || !log.has("continue") || log.get("continue").getAsString().equals(room)) {
            throw new Backend.Failure(NO_INVITE, "邀请已失效");
        }
        log.addProperty("status", "ended");
        String asker = other(log, room);
        if (r.get("agree").equals("1")) {
            startRound(log("pk", asker, room, nameIn(log, asker), nameIn(log, room), "started"), r);
        } else {
            JsonObject msg = message(67, log);
            msg.addProperty("reason_type", 3);
            publish(asker, msg);
        }
        return pkStatus(room, r);
    }

    /** Link-up task's rooms, as the app's Anchor reads them. */
    private static JsonArray linked(Map<String, JsonObject> task) {
        JsonArray list = new JsonArray();
        task.values().forEach(list::add);
        return list;
    }

    /** Tells each room of link-up taskId its rooms (type 76), or, with one room left, that it ended (type 77). */
    private void publishLink(String taskId) {
        Map<String, JsonObject> task = tasks.get(taskId);
        JsonObject msg = new JsonObject();
        msg.addProperty("type", task.size() < 2 ? 77 : 76);
        msg.addProperty("acc_task_id", taskId);
        msg.addProperty("list", linked(task).toString());
        if (task.size() < 2) tasks.remove(taskId);
        task.keySet().forEach(room -> publish(room, msg));
    }

    /** The invited room (video_id) accepts link-up log_id: it joins the inviting room's link-up, or both start one. */
    private JsonObject startLink(Backend.Request r) throws Backend.Failure {
        JsonObject log = invitation(r, "acc");
        log.addProperty("status", "started");
        setReceive(r, "acc");
        String from = log.get("from").getAsString();
        String taskId = taskOf(from) != null ? taskOf(from) : "acc" + nextTaskId++;
        Map<String, JsonObject> task = tasks.computeIfAbsent(taskId, k -> new LinkedHashMap<>());
        for (String key : new String[]{"from", "to"}) {
            String room = log.get(key).getAsString();
            JsonObject anchor = new JsonObject();
            anchor.addProperty("id", room);
            anchor.addProperty("live_id", room);
            anchor.addProperty("name", log.get(key + "_name").getAsString());
            anchor.addProperty("thumb_pic", "");
            anchor.addProperty("play_url", r.origin() + "/live/" + room + ".flv");
            anchor.addProperty("acc_task_id", taskId);
            task.putIfAbsent(room, anchor);
        }
        publishLink(taskId);
        return linkList(taskId, r.get("video_id"));
    }

    /** Room video_id leaves link-up acc_task_id; the others are told who is left. */
    private JsonObject stopLink(Backend.Request r) throws Backend.Failure {
        Map<String, JsonObject> task = tasks.get(r.get("acc_task_id"));
        if (task == null || task.remove(r.get("video_id")) == null) throw new Backend.Failure(NOT_IN, "当前未在连线");
        publishLink(r.get("acc_task_id"));
        return Backend.ok("已退出连线");
    }

    /** The rooms of link-up taskId, and whether room is one of them. */
    private JsonObject linkList(String taskId, String room) {
        Map<String, JsonObject> task = tasks.getOrDefault(taskId, Map.of());
        JsonObject answer = Backend.ok("");
        answer.addProperty("result", true);
        answer.addProperty("has_self", task.containsKey(room));
        answer.add("list", linked(task));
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
        return withCards(answer, r.get("video_id"));
    }

    /** The room's product cards and where they stand (content: products and products_position). */
    private JsonObject placeCards(Backend.Request r) {
        cards.put(r.get("live_id"), com.google.gson.JsonParser.parseString(r.get("content")).getAsJsonObject());
        return Backend.ok("设置成功");
    }

    private JsonObject withCards(JsonObject answer, String room) {
        cards.getOrDefault(room, new JsonObject()).entrySet().forEach(e -> answer.add(e.getKey(), e.getValue().deepCopy()));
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

    /** An explanation of a room's commodity (product_id); the answer holds the commodity (the playbacks keep the explanation). */
    private JsonObject explain(Backend.Request r) throws Backend.Failure {
        JsonObject answer = Backend.ok("讲解已保存");
        answer.add("product", product(r).deepCopy());
        return answer;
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

    private static JsonObject message(int type, JsonObject log) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("log_id", log.get("log_id").getAsString());
        return msg;
    }

    /** Publishes msg (the chat message's body) on room's topic. */
    private void publish(String room, JsonObject msg) {
        backend.publishToRoom(room, "pk" + backend.now() + msg.get("type").getAsInt(), backend.now() / 1000, msg);
    }
}
