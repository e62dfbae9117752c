// Live-room endpoints of the backend replacement: the anchor's rooms (create, start, heartbeat,
// stop and the result), the room chat (history, sending, muting; messages go out through the MQTT
// broker on the room's topic), the room settings (barrage size, who may speak, administrators),
// relaying another anchor's room, background music, and notifying fans (the fans group is in
// FansGroupRoutes). State is in memory, starting from seed-live.json.
package tklive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LiveRoutes {
    static final int NOT_LIVE_ON_PC = 50000010;
    static final int TOO_SOON = 3001;
    static final int NO_ROOM = 3002;

    private final Backend backend;
    private final JsonObject seed;
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    private final Map<String, JsonObject> viewers = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> chat = new HashMap<>();
    private final Map<String, Set<String>> muted = new HashMap<>();
    private final Map<String, Set<String>> admins = new HashMap<>();
    private final Map<String, Long> fansNoticedAt = new HashMap<>();
    private final Set<String> collected = new LinkedHashSet<>();
    private int nextRoomId = 5100;
    private long nextMessageId = 1;

    private LiveRoutes(Backend backend) throws IOException {
        this.backend = backend;
        seed = Backend.readSeed("seed-live.json");
        for (JsonElement room : seed.getAsJsonArray("rooms")) {
            JsonObject r = room.getAsJsonObject().deepCopy();
            rooms.put(r.get("id").getAsString(), r);
        }
        for (JsonElement viewer : seed.getAsJsonArray("viewers")) {
            viewers.put(viewer.getAsJsonObject().get("id").getAsString(), viewer.getAsJsonObject());
        }
    }

    static void register(Backend backend) {
        LiveRoutes live;
        try {
            live = new LiveRoutes(backend);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.route("live/liveCan", live::canCreate);
        backend.route("live/liveList-roomList", live::roomList);
        backend.route("live/live-createInit", live::createInit);
        backend.route("community/liveClass-addLive", live::addLive);
        backend.route("community/liveClass-liveNotice", live::flux);
        backend.route("live/liveFlux-availableFlux", live::flux);
        backend.route("community/liveClass-postLive", live::postLive);
        backend.route("live/live-init", live::liveInit);
        backend.route("live/startLive", live::startLive);
        backend.route("live/live-isLive", live::isLive);
        backend.route("live/stopLive", live::stopLive);
        backend.route("live/live-noticeFans", live::noticeFans);
        backend.route("live/live-setBarrageSize", r -> live.setRoom(r, "barrage_size", r.get("val")));
        backend.route("live/live-visitorSpeak", r -> live.setRoom(r, "visitor_speak", r.get("value")));
        backend.route("live/live-managerSpeak", r -> live.setRoom(r, "visitor_manager_speak", r.get("value")));
        backend.route("community/liveClass-barrage", live::history);
        backend.route("community/liveClass-sendBarrage", live::sendBarrage);
        backend.route("live/live-setCanTalk", live::setCanTalk);
        backend.route("live/live-prohibitSpeakersList", live::mutedList);
        backend.route("live/live-member", live::members);
        backend.route("live/live-memSet", live::setMembers);
        backend.route("community/liveClass-transList", live::transList);
        backend.route("live/live-startTrans", live::startTrans);
        backend.route("live/live-stopTrans", live::stopTrans);
        backend.route("community/liveClass-transUnbind", live::stopTrans);
        backend.route("music/music-list", live::albums);
        backend.route("music/music-play", live::albumMusic);
        backend.route("music/music-search", live::searchMusic);
        backend.route("music/music-collect", live::collect);
    }

    // region rooms

    /** The merchant (wid) of the caller's platform. */
    private String wid(Backend.Request r) {
        return backend.platform(r.session.platformId).get("wid").getAsString();
    }

    private JsonObject room(Backend.Request r) throws Backend.Failure {
        String id = r.get("live_id");
        if (id.isEmpty()) id = r.get("video_id");
        JsonObject room = rooms.get(id);
        if (room == null || !room.get("wid").getAsString().equals(wid(r))) {
            throw new Backend.Failure(NO_ROOM, "直播间不存在");
        }
        return room;
    }

    /** A room as the app's LiveRoom reads it, with absolute page addresses and its push address. */
    private JsonObject roomJson(JsonObject room, Backend.Request r) {
        JsonObject json = room.deepCopy();
        String id = room.get("id").getAsString();
        for (String key : new String[]{"statistic_url", "order_top_url", "pc_live_docs", "pic_path"}) {
            if (json.has(key)) json.addProperty(key, Backend.absolute(r.origin(), json.get(key).getAsString()));
        }
        String hostName = r.host.contains(":") ? r.host.substring(0, r.host.lastIndexOf(':')) : r.host;
        json.addProperty("rtmp_url", "rtmp://" + hostName + "/live/" + id);
        JsonArray obs = new JsonArray();
        obs.add("rtmp://" + hostName + "/live/");
        obs.add(id + "?obs=" + room.get("wid").getAsString());
        json.add("pc_play_obs", obs);
        json.addProperty("notice_edit", r.origin() + "/h5/notice-edit.html?id=" + id);
        json.add("share_info", share(room, r, "1"));
        json.add("share_notice", share(room, r, "2"));
        if (!json.has("is_trans")) json.addProperty("is_trans", false);
        if (!json.has("has_notice")) json.addProperty("has_notice", false);
        return json;
    }

    private static JsonObject share(JsonObject room, Backend.Request r, String type) {
        JsonObject share = new JsonObject();
        share.addProperty("title", room.get("title").getAsString());
        share.addProperty("desc", room.get("merchant_name").getAsString());
        share.addProperty("imgUrl", room.has("pic_path") ? Backend.absolute(r.origin(), room.get("pic_path").getAsString()) : "");
        share.addProperty("link", r.origin() + "/h5/live.html?id=" + room.get("id").getAsString());
        share.addProperty("type", type);
        return share;
    }

    /** The page after offset of items (pages count from 1; offset is the last page the app got). */
    static JsonObject page(JsonArray items, Backend.Request r, int size) {
        int offset = r.get("offset").isEmpty() ? 0 : Integer.parseInt(r.get("offset"));
        JsonArray list = new JsonArray();
        for (int i = offset * size; i < Math.min(items.size(), (offset + 1) * size); i++) {
            list.add(items.get(i));
        }
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("offset", offset + 1);
        answer.addProperty("total", items.size());
        answer.addProperty("hasMore", (offset + 1) * size < items.size());
        return answer;
    }

    private JsonObject roomList(Backend.Request r) {
        JsonArray items = new JsonArray();
        String wid = wid(r);
        for (JsonObject room : rooms.values()) {
            if (room.get("wid").getAsString().equals(wid)) items.add(roomJson(room, r));
        }
        return page(items, r, seed.get("page_size").getAsInt());
    }

    /** A certified anchor may create rooms for the merchant; others may not. */
    private JsonObject canCreate(Backend.Request r) {
        JsonObject user = backend.user(r.session.userId);
        JsonObject answer = Backend.ok("");
        answer.addProperty("can_create", user.get("is_anchor").getAsBoolean() && user.get("is_auth").getAsBoolean());
        return answer;
    }

    private JsonObject createInit(Backend.Request r) {
        JsonObject answer = Backend.ok("");
        answer.add("type_options", seed.get("room_types").deepCopy());
        answer.add("pay_num", seed.get("pay_num"));
        return answer;
    }

    /** Creates a room of the caller's merchant; the answer says whose flux it uses. */
    private JsonObject addLive(Backend.Request r) throws Backend.Failure {
        String title = r.get("title").trim();
        if (title.isEmpty()) throw new Backend.Failure(NO_ROOM, "请输入直播标题");
        JsonObject platform = backend.platform(r.session.platformId);
        JsonObject room = new JsonObject();
        String id = String.valueOf(nextRoomId++);
        room.addProperty("id", id);
        room.addProperty("wid", platform.get("wid").getAsString());
        room.addProperty("unid", platform.get("unid").getAsString());
        room.addProperty("group_id", "g" + platform.get("wid").getAsString());
        room.addProperty("title", title);
        room.addProperty("type", r.get("type"));
        room.addProperty("merchant_name", platform.get("merchant_name").getAsString());
        room.addProperty("live_status", 0);
        room.addProperty("push_device", 0);
        room.addProperty("redpaper_show", false);
        room.addProperty("has_u_plus", false);
        room.addProperty("is_official", "1".equals(r.get("is_official")));
        rooms.put(id, room);
        JsonObject answer = Backend.ok("创建成功");
        answer.addProperty("merchant_flux_on", platform.get("merchant_flux_on").getAsBoolean());
        return answer;
    }

    private JsonObject flux(Backend.Request r) {
        JsonObject answer = Backend.ok("");
        answer.addProperty("merchant_flux_on", backend.platform(r.session.platformId).get("merchant_flux_on").getAsBoolean());
        answer.add("flux", seed.get("flux").deepCopy());
        return answer;
    }

    private JsonObject postLive(Backend.Request r) throws Backend.Failure {
        JsonObject room = room(r);
        if (!r.get("title").trim().isEmpty()) room.addProperty("title", r.get("title").trim());
        if (!r.get("type").isEmpty()) room.addProperty("type", r.get("type"));
        return Backend.ok("发布成功");
    }

    private JsonObject setRoom(Backend.Request r, String key, String value) throws Backend.Failure {
        room(r).addProperty(key, value.isEmpty() ? 0 : Integer.parseInt(value));
        return Backend.ok("设置成功");
    }

    // endregion

    // region live

    private static String topic(JsonObject room) {
        return "live/room/" + room.get("id").getAsString();
    }

    private JsonObject liveInit(Backend.Request r) throws Backend.Failure {
        JsonObject room = room(r);
        JsonObject init = Backend.ok("");
        init.addProperty("title", room.get("title").getAsString());
        init.addProperty("topic", topic(room));
        init.addProperty("commonTopic", "live/merchant/" + room.get("wid").getAsString());
        init.addProperty("clientId", "anchor_" + r.session.userId + "_" + room.get("id").getAsString() + "_" + backend.now());
        init.addProperty("head_url", "");
        init.addProperty("fans_num", String.valueOf(room.has("fans") ? room.get("fans").getAsInt() : 0));
        init.addProperty("like_num", "0");
        init.addProperty("popularity", "0");
        init.addProperty("barrage_size", room.has("barrage_size") ? room.get("barrage_size").getAsInt() : 0);
        init.addProperty("visitor_speak", room.has("visitor_speak") ? room.get("visitor_speak").getAsInt() : 1);
        init.addProperty("visitor_manager_speak", room.has("visitor_manager_speak") ? room.get("visitor_manager_speak").getAsInt() : 0);
        init.addProperty("welcome", "欢迎来到" + room.get("title").getAsString());
        // the fans can be told again once the last notice is older than the window
        Long noticed = fansNoticedAt.get(room.get("id").getAsString());
        init.addProperty("show_notice", noticed == null || backend.now() - noticed >= seed.get("notice_fans_minutes").getAsLong() * 60_000);
        init.addProperty("is_official", room.has("is_official") && room.get("is_official").getAsBoolean());
        init.addProperty("show_playback", true);
        init.addProperty("pk_show", room.has("pk_show") && room.get("pk_show").getAsBoolean());
        init.addProperty("acc_show", room.has("acc_show") && room.get("acc_show").getAsBoolean());
        init.addProperty("live_gifts", false);
        init.addProperty("welfare_url", r.origin() + "/h5/welfare.html?id=" + room.get("id").getAsString());
        JsonArray resolution = new JsonArray();
        resolution.add(1);
        resolution.add(2);
        resolution.add(3);
        init.add("resolution", resolution);
        init.add("rc_info", new JsonObject());
        init.add("live_top_menu", new JsonArray());
        JsonObject share = share(room, r, "1");
        init.add("shareInfo", share);
        return init;
    }

    /** Starts the live of the room, unless it is already being pushed from a PC. */
    private JsonObject startLive(Backend.Request r) throws Backend.Failure {
        JsonObject room = room(r);
        if (room.get("live_status").getAsInt() == 1 && room.get("push_device").getAsInt() == 1) {
            throw new Backend.Failure(NOT_LIVE_ON_PC, "电脑端正在直播中");
        }
        room.addProperty("live_status", 1);
        room.addProperty("push_device", 0);
        room.addProperty("start_time", backend.now() / 1000);
        return Backend.ok("开播成功");
    }

    private JsonObject isLive(Backend.Request r) throws Backend.Failure {
        JsonObject answer = Backend.ok("");
        answer.addProperty("is_live", room(r).get("live_status").getAsInt() == 1);
        return answer;
    }

    /** Ends the live and answers what it came to: its length, viewers and messages. */
    private JsonObject stopLive(Backend.Request r) throws Backend.Failure {
        JsonObject room = room(r);
        long started = room.has("start_time") ? room.get("start_time").getAsLong() : backend.now() / 1000;
        long seconds = room.get("live_status").getAsInt() == 1 ? Math.max(0, backend.now() / 1000 - started) : 0;
        room.addProperty("live_status", 3);
        Set<String> talkers = new HashSet<>();
        for (JsonObject msg : chat.getOrDefault(room.get("id").getAsString(), new ArrayList<>())) {
            talkers.add(msg.get("user_id").getAsString());
        }
        JsonObject answer = Backend.ok("");
        answer.addProperty("time_str", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        answer.addProperty("play_num", String.valueOf(talkers.size()));
        answer.addProperty("head_url", "");
        answer.addProperty("new_concerns", "0");
        answer.addProperty("new_gifts", "0");
        answer.addProperty("new_order", "0");
        answer.addProperty("census_url", r.origin() + "/h5/live-statistic.html?id=" + room.get("id").getAsString());
        answer.addProperty("have_playback", true);
        answer.addProperty("open_record", true);
        return answer;
    }

    /**
     * check=1 asks whether a notice may go out now (the room is live and none went out in the last
     * minutes); without it the notice is sent.
     */
    private JsonObject noticeFans(Backend.Request r) throws Backend.Failure {
        JsonObject room = room(r);
        String id = room.get("id").getAsString();
        if (room.get("live_status").getAsInt() != 1) throw new Backend.Failure(TOO_SOON, "开播后才可通知粉丝");
        Long last = fansNoticedAt.get(id);
        long window = seed.get("notice_fans_minutes").getAsLong() * 60_000;
        if (last != null && backend.now() - last < window) {
            throw new Backend.Failure(TOO_SOON, seed.get("notice_fans_minutes").getAsInt() + "分钟内不可重复推送");
        }
        if (!"1".equals(r.get("check"))) fansNoticedAt.put(id, backend.now());
        return Backend.ok("");
    }

    // endregion

    // region chat

    private JsonObject history(Backend.Request r) throws Backend.Failure {
        JsonArray items = new JsonArray();
        for (JsonObject msg : chat.getOrDefault(room(r).get("id").getAsString(), new ArrayList<>())) {
            items.add(msg);
        }
        return page(items, r, 100);
    }

    /**
     * Sends a chat message (msg: {"type":1,"content":...}) from the caller into the room: stored
     * for the history and published on the room's topic. A muted sender's message carries
     * can_speak 0 and only_self, so only the sender sees it.
     */
    private JsonObject sendBarrage(Backend.Request r) throws Backend.Failure {
        JsonObject room = room(r);
        String roomId = room.get("id").getAsString();
        JsonObject content = JsonParser.parseString(r.get("msg")).getAsJsonObject();
        String userId = r.session.userId;
        JsonObject sender = viewers.containsKey(userId) ? viewers.get(userId) : backend.user(userId);
        boolean isMuted = muted.getOrDefault(roomId, new HashSet<>()).contains(userId);
        JsonObject msg = new JsonObject();
        msg.addProperty("msgid", String.valueOf(nextMessageId++));
        msg.addProperty("user_id", userId);
        msg.addProperty("name", sender == null ? userId : sender.get("name").getAsString());
        msg.addProperty("thumb_pic", "");
        msg.addProperty("time", String.valueOf(backend.now() / 1000));
        msg.addProperty("can_speak", isMuted ? 0 : 1);
        msg.addProperty("only_self", isMuted);
        msg.addProperty("role", admins.getOrDefault(roomId, new HashSet<>()).contains(userId) ? 2 : 0);
        msg.add("msg", content);
        chat.computeIfAbsent(roomId, k -> new ArrayList<>()).add(msg);
        MqttBroker broker = MqttBroker.running();
        if (broker != null) broker.publish(topic(room), msg.toString());
        return Backend.ok("发送成功");
    }

    /** can_speak 0 mutes set_user_id in the room, 1 lets them speak again. */
    private JsonObject setCanTalk(Backend.Request r) throws Backend.Failure {
        String roomId = room(r).get("id").getAsString();
        String userId = r.get("set_user_id");
        if ("0".equals(r.get("can_speak"))) {
            muted.computeIfAbsent(roomId, k -> new LinkedHashSet<>()).add(userId);
        } else {
            muted.getOrDefault(roomId, new HashSet<>()).remove(userId);
        }
        return Backend.ok("设置成功");
    }

    private JsonObject userJson(String userId) {
        JsonObject viewer = viewers.containsKey(userId) ? viewers.get(userId) : backend.user(userId);
        JsonObject user = new JsonObject();
        user.addProperty("id", userId);
        user.addProperty("name", viewer != null ? viewer.get("name").getAsString() : userId);
        user.addProperty("thumb_pic", "");
        user.addProperty("pic", "");
        return user;
    }

    private JsonObject mutedList(Backend.Request r) throws Backend.Failure {
        JsonArray items = new JsonArray();
        for (String userId : muted.getOrDefault(room(r).get("id").getAsString(), new HashSet<>())) {
            items.add(userJson(userId));
        }
        return page(items, r, 20);
    }

    /** type 1: the room's administrators; otherwise the viewers who may be made one (keyword filters names). */
    private JsonObject members(Backend.Request r) throws Backend.Failure {
        Set<String> roomAdmins = admins.getOrDefault(room(r).get("id").getAsString(), new HashSet<>());
        JsonArray items = new JsonArray();
        for (String userId : viewers.keySet()) {
            JsonObject user = userJson(userId);
            boolean admin = roomAdmins.contains(userId);
            if ("1".equals(r.get("type")) ? admin : user.get("name").getAsString().contains(r.get("keyword"))) {
                user.addProperty("isSelected", admin);
                items.add(user);
            }
        }
        return page(items, r, 20);
    }

    private JsonObject setMembers(Backend.Request r) throws Backend.Failure {
        Set<String> roomAdmins = new LinkedHashSet<>();
        for (String id : r.get("user_ids").split(",")) {
            if (viewers.containsKey(id.trim())) roomAdmins.add(id.trim());
        }
        admins.put(room(r).get("id").getAsString(), roomAdmins);
        return Backend.ok("设置成功");
    }

    // endregion

    // region relay

    private JsonObject transJson(JsonObject trans, Backend.Request r) {
        JsonObject json = trans.deepCopy();
        JsonObject url = new JsonObject();
        url.addProperty("origin", r.origin() + trans.get("stream").getAsString());
        json.add("url", url);
        json.remove("stream");
        return json;
    }

    /** The rooms that can be relayed; the one being relayed now comes apart, as "ongoing". */
    private JsonObject transList(Backend.Request r) throws Backend.Failure {
        JsonObject room = room(r);
        String current = room.has("trans_live_id") ? room.get("trans_live_id").getAsString() : "";
        JsonArray items = new JsonArray();
        JsonObject ongoing = null;
        for (JsonElement t : seed.getAsJsonArray("trans_rooms")) {
            JsonObject trans = transJson(t.getAsJsonObject(), r);
            if (trans.get("id").getAsString().equals(current)) ongoing = trans;
            else items.add(trans);
        }
        JsonObject answer = page(items, r, 20);
        if (ongoing != null) answer.add("ongoing", ongoing);
        return answer;
    }

    private JsonObject startTrans(Backend.Request r) throws Backend.Failure {
        JsonObject room = room(r);
        for (JsonElement t : seed.getAsJsonArray("trans_rooms")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(r.get("trans_live_id"))) {
                room.addProperty("is_trans", true);
                room.addProperty("trans_live_id", r.get("trans_live_id"));
                room.addProperty("be_trans_live_name", t.getAsJsonObject().get("anchor").getAsString());
                room.add("url", transJson(t.getAsJsonObject(), r).get("url"));
                return Backend.ok("开始转播");
            }
        }
        throw new Backend.Failure(NO_ROOM, "转播的直播间不存在");
    }

    private JsonObject stopTrans(Backend.Request r) throws Backend.Failure {
        JsonObject room = room(r);
        room.addProperty("is_trans", false);
        room.remove("trans_live_id");
        room.remove("be_trans_live_name");
        room.remove("url");
        return Backend.ok("已停止转播");
    }

    // endregion

    // region music

    private JsonObject musicJson(JsonObject music, Backend.Request r) {
        JsonObject json = music.deepCopy();
        json.addProperty("url", Backend.absolute(r.origin(), music.get("url").getAsString()));
        json.addProperty("thumbnail", "");
        json.addProperty("time", String.format("%02d:%02d", music.get("duration").getAsInt() / 60, music.get("duration").getAsInt() % 60));
        json.addProperty("code", 1);
        json.addProperty("free", true);
        json.addProperty("collected", collected.contains(json.get("url").getAsString()));
        return json;
    }

    private JsonObject albums(Backend.Request r) {
        JsonArray items = new JsonArray();
        for (JsonElement a : seed.getAsJsonArray("albums")) {
            JsonObject album = a.getAsJsonObject().deepCopy();
            album.addProperty("total", album.getAsJsonArray("music").size());
            album.remove("music");
            items.add(album);
        }
        // the collected music, which the app shows as the first album
        JsonObject favorites = new JsonObject();
        favorites.addProperty("title", "我的收藏");
        favorites.addProperty("total", collected.size());
        JsonObject answer = page(items, r, 20);
        answer.addProperty("info", favorites.toString());
        return answer;
    }

    private JsonObject albumMusic(Backend.Request r) throws Backend.Failure {
        for (JsonElement a : seed.getAsJsonArray("albums")) {
            if (a.getAsJsonObject().get("id").getAsString().equals(r.get("album_id"))) {
                JsonArray items = new JsonArray();
                for (JsonElement m : a.getAsJsonObject().getAsJsonArray("music")) {
                    items.add(musicJson(m.getAsJsonObject(), r));
                }
                return page(items, r, 20);
            }
        }
        throw new Backend.Failure(NO_ROOM, "专辑不存在");
    }

    private JsonObject searchMusic(Backend.Request r) {
        JsonArray items = new JsonArray();
        for (JsonElement a : seed.getAsJsonArray("albums")) {
            for (JsonElement m : a.getAsJsonObject().getAsJsonArray("music")) {
                JsonObject music = m.getAsJsonObject();
                String keywords = r.get("keywords");
                if (music.get("title").getAsString().contains(keywords) || music.get("author").getAsString().contains(keywords)) {
                    items.add(musicJson(music, r));
                }
            }
        }
        return page(items, r, 20);
    }

    /** action 1 collects the music (by its url), 2 drops it from the collection. */
    private JsonObject collect(Backend.Request r) {
        if ("1".equals(r.get("action"))) collected.add(r.get("url"));
        else collected.remove(r.get("url"));
        return Backend.ok("1".equals(r.get("action")) ? "收藏成功" : "已取消收藏");
    }

    // endregion
}
