// Backend replacement (stubs/backend), short videos, the live square and store codes: the video feed
// with praises, follows, comments, views and shares; the square's rooms, rankings and search (with
// the search counts behind the hot list); the share card of a room (sent back in the room list); order verify codes; the server
// state of a merchant. State in memory, from seed-video.json.
package tklive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class VideoRoutes {
    static final int BAD_REQUEST = 4000;
    static final int BAD_ORDER_CODE = 4001;
    static final int ORDER_ALREADY_VERIFIED = 4002;

    private final Backend backend;
    private final JsonObject seed;
    private final Map<Integer, JsonObject> authors = new HashMap<>();
    private final List<JsonObject> trends = new ArrayList<>();
    private final List<JsonObject> rooms = new ArrayList<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    /** trend id -> user ids that praised it. */
    private final Map<String, Set<String>> praises = new HashMap<>();
    /** user id -> author xuids the user follows. */
    private final Map<String, Set<Integer>> follows = new HashMap<>();
    /** trend id -> its comments, oldest first. */
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, Integer> views = new HashMap<>();
    private final Map<String, Integer> finishedPlays = new HashMap<>();
    private final Map<String, Integer> shares = new HashMap<>();
    /** author xuid -> how often a keyword search found the author's rooms. */
    private final Map<Integer, Integer> searchHits = new HashMap<>();
    /** "live_id/type" -> the share card (title, desc) set for it. */
    private final Map<String, JsonObject> shareCards = new LinkedHashMap<>();
    private int nextCommentId = 1;

    private VideoRoutes(Backend backend) throws IOException {
        this.backend = backend;
        seed = Backend.readSeed("seed-video.json");
        for (JsonElement a : seed.getAsJsonArray("authors")) {
            authors.put(a.getAsJsonObject().get("xuid").getAsInt(), a.getAsJsonObject());
        }
        seed.getAsJsonArray("trends").forEach(t -> trends.add(t.getAsJsonObject()));
        seed.getAsJsonArray("rooms").forEach(r -> rooms.add(r.getAsJsonObject()));
        seed.getAsJsonArray("orders").forEach(o -> orders.put(o.getAsJsonObject().get("code").getAsString(), o.getAsJsonObject().deepCopy()));
    }

    static void register(Backend backend) throws IOException {
        VideoRoutes v = new VideoRoutes(backend);
        backend.route("app/log/log-statistics", v::serverState);
        backend.route("common/trends-init", v::trendsInit);
        backend.route("common/trends-item", v::trendsItems);
        backend.route("common/trends-watch", r -> v.count(v.views, r.get("id")));
        backend.route("common/trends-finishPlay", r -> v.count(v.finishedPlays, r.get("id")));
        backend.route("common/trends-praise", v::praise);
        backend.route("community/liveClass-focus", v::focus);
        backend.route("common/trends-comment", v::commentList);
        backend.route("common/trends-addComment", v::addComment);
        backend.route("common/trends-delComment", v::deleteComment);
        backend.route("common/trends-share", v::shareTrend);
        backend.route("live/square-top", v::squareTop);
        backend.route("community/liveClass-liveList", v::liveList);
        backend.route("live/square-searchTopList", v::searchTopList);
        backend.route("live/live-share", v::shareCard);
        Backend.Route roomList = backend.routeOf("live/liveList-roomList");
        backend.route("live/liveList-roomList", r -> v.withShareCards(roomList.answer(r)));
        backend.route("store/order-checkCode", v::checkOrderCode);
    }

    private String wid(Backend.Request r) {
        return backend.platform(r.session.platformId).get("wid").getAsString();
    }

    /** Status 1 while the merchant's service runs, 2 once it has expired. */
    private JsonObject serverState(Backend.Request r) throws Backend.Failure {
        JsonElement expires = seed.getAsJsonObject("service_expires").get(r.get("wid2"));
        if (expires == null) {
            throw new Backend.Failure(BAD_REQUEST, "商户不存在");
        }
        JsonObject answer = Backend.ok("");
        answer.addProperty("status", expires.getAsLong() * 1000 <= backend.now() ? 2 : 1);
        answer.addProperty("queueNum", 0);
        return answer;
    }

    private JsonObject trendsInit(Backend.Request r) {
        JsonObject platform = backend.platform(r.session.platformId);
        JsonObject info = new JsonObject();
        info.addProperty("reward_time", 0);
        info.addProperty("has_reward", false);
        info.addProperty("merchant_name", platform.get("merchant_name").getAsString());
        info.addProperty("module", "视频");
        info.addProperty("can_create", backend.user(r.session.userId).get("is_anchor").getAsBoolean());
        info.addProperty("create_third_url", r.origin() + "/h5/trends/create-third.html");
        info.addProperty("create_url", r.origin() + "/h5/trends/create.html");
        JsonObject answer = Backend.ok("");
        answer.add("info", info);
        return answer;
    }

    /** The merchant's videos after the one with id nid ("0": from the first), a page at a time. */
    private JsonObject trendsItems(Backend.Request r) {
        String wid = wid(r);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : trends) {
            if (t.get("wid").getAsString().equals(wid)) {
                mine.add(t);
            }
        }
        int from = 0;
        for (int i = 0; i < mine.size(); i++) {
            if (mine.get(i).get("id").getAsString().equals(r.get("nid"))) {
                from = i + 1;
            }
        }
        int size = seed.get("page_size").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonObject t : mine.subList(from, Math.min(mine.size(), from + size))) {
            list.add(shortVideo(t, r));
        }
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("hasMore", from + size < mine.size());
        return answer;
    }

    private JsonObject shortVideo(JsonObject t, Backend.Request r) {
        String id = t.get("id").getAsString();
        JsonObject author = authors.get(t.get("xuid").getAsInt());
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("wid", t.get("wid").getAsInt());
        v.addProperty("content", t.get("content").getAsString());
        v.add("author", author(author, r, true));
        JsonObject attachment = new JsonObject();
        attachment.addProperty("type", 2);
        attachment.addProperty("url", r.origin() + t.get("video").getAsString());
        attachment.addProperty("snapshot", r.origin() + t.get("video").getAsString().replace(".mp4", ".jpg"));
        JsonArray attachments = new JsonArray();
        attachments.add(attachment);
        v.add("attachment", attachments);
        v.addProperty("praise", praises.getOrDefault(id, Set.of()).size());
        v.addProperty("is_praise", praises.getOrDefault(id, Set.of()).contains(r.session.userId));
        v.addProperty("comment_num", comments.getOrDefault(id, List.of()).size());
        v.addProperty("share_num", shares.getOrDefault(id, 0));
        v.addProperty("views", views.getOrDefault(id, 0));
        v.addProperty("is_focus", follows.getOrDefault(r.session.userId, Set.of()).contains(author.get("xuid").getAsInt()));
        v.addProperty("is_official", author.has("official") ? 1 : 0);
        v.addProperty("user_url", Backend.absolute(r.origin(), author.get("url").getAsString()));
        JsonObject share = new JsonObject();
        share.addProperty("title", author.get("name").getAsString() + "的视频");
        share.addProperty("desc", t.get("content").getAsString());
        share.addProperty("imgUrl", attachment.get("snapshot").getAsString());
        share.addProperty("link", r.origin() + "/h5/trends/detail.html?id=" + id);
        share.addProperty("type", "10");
        v.add("shareInfo", share);
        for (JsonObject room : rooms) {
            if (room.get("xuid").equals(t.get("xuid")) && room.get("real_status").getAsInt() == 1) {
                JsonObject live = new JsonObject();
                live.addProperty("id", room.get("id").getAsString());
                live.addProperty("open", true);
                live.addProperty("title", room.get("title").getAsString());
                live.addProperty("content", author.get("name").getAsString() + "正在直播");
                live.addProperty("pic", r.origin() + "/static/room" + room.get("id").getAsString() + ".png");
                live.addProperty("url", r.origin() + "/h5/live.html?id=" + room.get("id").getAsString());
                JsonObject play = new JsonObject();
                play.addProperty("rtmp", "rtmp://live.example/live/" + room.get("id").getAsString());
                play.addProperty("webrtc", "webrtc://live.example/live/" + room.get("id").getAsString());
                live.add("play_url", play);
                v.add("live", live);
                break;
            }
        }
        return v;
    }

    private JsonObject author(JsonObject author, Backend.Request r, boolean numericXuid) {
        JsonObject a = new JsonObject();
        if (numericXuid) {
            a.addProperty("xuid", author.get("xuid").getAsInt());
        } else {
            a.addProperty("xuid", author.get("xuid").getAsString());
        }
        a.addProperty("name", author.get("name").getAsString());
        a.addProperty("thumb_pic", Backend.absolute(r.origin(), author.get("thumb_pic").getAsString()));
        return a;
    }

    private JsonObject trend(String id) throws Backend.Failure {
        for (JsonObject t : trends) {
            if (t.get("id").getAsString().equals(id)) {
                return t;
            }
        }
        throw new Backend.Failure(BAD_REQUEST, "视频不存在");
    }

    private JsonObject count(Map<String, Integer> counter, String id) throws Backend.Failure {
        trend(id);
        counter.merge(id, 1, Integer::sum);
        return Backend.ok("");
    }

    /** Praises the video, or takes the user's praise back. */
    private JsonObject praise(Backend.Request r) throws Backend.Failure {
        String id = r.get("trends_id");
        trend(id);
        Set<String> users = praises.computeIfAbsent(id, k -> new HashSet<>());
        if (!users.remove(r.session.userId)) {
            users.add(r.session.userId);
        }
        return Backend.ok(users.contains(r.session.userId) ? "点赞成功" : "已取消点赞");
    }

    /** Follows the author focus_xuid, or unfollows a followed one. */
    private JsonObject focus(Backend.Request r) throws Backend.Failure {
        int xuid;
        try {
            xuid = Integer.parseInt(r.get("focus_xuid"));
        } catch (NumberFormatException e) {
            throw new Backend.Failure(BAD_REQUEST, "用户不存在");
        }
        if (!authors.containsKey(xuid)) {
            throw new Backend.Failure(BAD_REQUEST, "用户不存在");
        }
        Set<Integer> mine = follows.computeIfAbsent(r.session.userId, k -> new HashSet<>());
        if (!mine.remove(xuid)) {
            mine.add(xuid);
        }
        JsonObject answer = Backend.ok(mine.contains(xuid) ? "关注成功" : "已取消关注");
        answer.addProperty("type", mine.contains(xuid) ? "1" : "0");
        return answer;
    }

    /** Newest first, a page from offset. */
    private JsonObject commentList(Backend.Request r) throws Backend.Failure {
        String id = r.get("trends_id");
        trend(id);
        List<JsonObject> all = new ArrayList<>(comments.getOrDefault(id, List.of()));
        java.util.Collections.reverse(all);
        int offset = r.get("offset").isEmpty() ? 0 : Integer.parseInt(r.get("offset"));
        int size = seed.get("comment_page_size").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonObject c : all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + size))) {
            JsonObject copy = c.deepCopy();
            copy.addProperty("can_del", c.get("xuid").getAsString().equals(r.session.userId));
            list.add(copy);
        }
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("offset", offset + list.size());
        answer.addProperty("total", all.size());
        answer.addProperty("hasMore", offset + list.size() < all.size());
        return answer;
    }

    private JsonObject addComment(Backend.Request r) throws Backend.Failure {
        String id = r.get("trends_id");
        trend(id);
        // msg is the comment as JSON ({"type":1,"content":"..."}), as the app's CommentMsg
        JsonObject sent;
        try {
            sent = com.google.gson.JsonParser.parseString(r.get("msg")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Backend.Failure(BAD_REQUEST, "评论格式错误");
        }
        String text = sent.has("content") ? sent.get("content").getAsString().trim() : "";
        if (text.isEmpty()) {
            throw new Backend.Failure(BAD_REQUEST, "评论内容不能为空");
        }
        JsonObject user = backend.user(r.session.userId);
        JsonObject c = new JsonObject();
        String commentId = String.valueOf(nextCommentId++);
        c.addProperty("wid", commentId);
        c.addProperty("unid", commentId);
        c.addProperty("msgid", commentId);
        c.addProperty("trends_id", id);
        c.addProperty("xuid", r.session.userId);
        c.addProperty("name", user.get("name").getAsString());
        c.addProperty("thumb_pic", user.get("avatar").getAsString());
        c.addProperty("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(backend.now())));
        JsonObject msg = new JsonObject();
        msg.addProperty("type", sent.has("type") ? sent.get("type").getAsInt() : 1);
        msg.addProperty("content", text);
        c.add("msg", msg);
        comments.computeIfAbsent(id, k -> new ArrayList<>()).add(c);
        JsonObject item = c.deepCopy();
        item.addProperty("can_del", true);
        JsonObject answer = Backend.ok("评论成功");
        answer.add("item", item);
        return answer;
    }

    /** Only the writer of a comment may delete it. */
    private JsonObject deleteComment(Backend.Request r) throws Backend.Failure {
        for (List<JsonObject> list : comments.values()) {
            for (JsonObject c : list) {
                if (c.get("msgid").getAsString().equals(r.get("id"))) {
                    if (!c.get("xuid").getAsString().equals(r.session.userId)) {
                        throw new Backend.Failure(BAD_REQUEST, "只能删除自己的评论");
                    }
                    list.remove(c);
                    return Backend.ok("已删除");
                }
            }
        }
        throw new Backend.Failure(BAD_REQUEST, "评论不存在");
    }

    /** Counts the share and answers the link that carries the sharer. */
    private JsonObject shareTrend(Backend.Request r) throws Backend.Failure {
        String id = r.get("id");
        trend(id);
        shares.merge(id, 1, Integer::sum);
        JsonObject answer = Backend.ok("");
        answer.addProperty("url", r.origin() + "/h5/trends/detail.html?id=" + id + "&share_uid=" + r.session.userId
                + "&module=" + r.get("module"));
        return answer;
    }

    private List<JsonObject> roomsOf(String wid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject room : rooms) {
            if (room.get("wid").getAsString().equals(wid)) {
                list.add(room);
            }
        }
        return list;
    }

    /** The activity slots, the ranking (live rooms by popularity) and the square's tabs. */
    private JsonObject squareTop(Backend.Request r) {
        JsonObject square = seed.getAsJsonObject("square");
        JsonObject answer = Backend.ok("");
        for (String key : new String[]{"rhythms1", "rhythms2", "rhythms3", "tab_data"}) {
            answer.add(key, square.get(key).deepCopy());
        }
        for (String key : new String[]{"rhythms1", "rhythms2", "rhythms3"}) {
            for (JsonElement slot : answer.getAsJsonArray(key)) {
                for (String field : new String[]{"icon", "url"}) {
                    slot.getAsJsonObject().addProperty(field, Backend.absolute(r.origin(), slot.getAsJsonObject().get(field).getAsString()));
                }
            }
        }
        List<JsonObject> live = new ArrayList<>();
        for (JsonObject room : roomsOf(r.get("wid"))) {
            if (room.get("real_status").getAsInt() == 1) {
                live.add(room);
            }
        }
        live.sort(Comparator.comparingInt((JsonObject room) -> room.get("popularity").getAsInt()).reversed());
        JsonArray ranking = new JsonArray();
        for (JsonObject room : live) {
            JsonObject author = authors.get(room.get("xuid").getAsInt());
            JsonObject item = new JsonObject();
            item.addProperty("id", room.get("id").getAsString());
            item.addProperty("video_id", room.get("id").getAsString());
            item.addProperty("wid", room.get("wid").getAsString());
            item.addProperty("unid", "");
            item.addProperty("xuid", author.get("xuid").getAsString());
            item.addProperty("stream_unique", "s" + room.get("id").getAsString());
            item.addProperty("live_status", "1");
            item.addProperty("username", author.get("name").getAsString());
            item.addProperty("pack_id", "");
            item.addProperty("thumb_pic", Backend.absolute(r.origin(), author.get("thumb_pic").getAsString()));
            item.addProperty("live_title", room.get("title").getAsString());
            item.addProperty("live_icon", r.origin() + "/static/room" + room.get("id").getAsString() + ".png");
            item.addProperty("live_horizontal_icon", item.get("live_icon").getAsString());
            item.addProperty("url", r.origin() + "/h5/live.html?id=" + room.get("id").getAsString());
            ranking.add(item);
        }
        answer.add("list", ranking);
        return answer;
    }

    /**
     * Rooms of one module, a page from offset: 11 live now (most watched first), 12 notices (soonest
     * first), 16 live or coming rooms of authors the user follows, 1 replays, 14 a keyword search in
     * titles and author names (which counts a hit for each author found, on the first page).
     */
    private JsonObject liveList(Backend.Request r) throws Backend.Failure {
        int module;
        try {
            module = Integer.parseInt(r.get("module"));
        } catch (NumberFormatException e) {
            throw new Backend.Failure(BAD_REQUEST, "模块错误");
        }
        String keyword = r.get("keywords").trim();
        Set<Integer> followed = follows.getOrDefault(r.session.userId, Set.of());
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject room : roomsOf(r.get("wid"))) {
            int status = room.get("real_status").getAsInt();
            int xuid = room.get("xuid").getAsInt();
            boolean take;
            switch (module) {
                case 11: take = status == 1; break;
                case 12: take = status == 5; break;
                case 16: take = followed.contains(xuid) && status != 4; break;
                case 1: take = status == 4; break;
                case 14: take = !keyword.isEmpty() && (room.get("title").getAsString().contains(keyword)
                        || authors.get(xuid).get("name").getAsString().contains(keyword)); break;
                default: take = false;
            }
            if (take) {
                found.add(room);
            }
        }
        if (module == 12) {
            found.sort(Comparator.comparingLong(room -> room.get("start_time").getAsLong()));
        } else {
            found.sort(Comparator.comparingInt((JsonObject room) -> room.get("popularity").getAsInt()).reversed());
        }
        int offset = r.get("offset").isEmpty() ? 0 : Integer.parseInt(r.get("offset"));
        if (module == 14 && offset == 0) {
            found.stream().map(room -> room.get("xuid").getAsInt()).distinct().forEach(x -> searchHits.merge(x, 1, Integer::sum));
        }
        int size = seed.get("square_page_size").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonObject room : found.subList(Math.min(offset, found.size()), Math.min(found.size(), offset + size))) {
            list.add(livingItem(room, r));
        }
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("offset", offset + list.size());
        answer.addProperty("hasMore", offset + list.size() < found.size());
        return answer;
    }

    private JsonObject livingItem(JsonObject room, Backend.Request r) {
        JsonObject author = authors.get(room.get("xuid").getAsInt());
        String id = room.get("id").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("title", room.get("title").getAsString());
        item.addProperty("icon", r.origin() + "/static/room" + id + ".png");
        item.addProperty("webp_pic", r.origin() + "/static/room" + id + ".webp");
        item.addProperty("horizontal_icon", r.origin() + "/static/room" + id + "-h.png");
        item.addProperty("start_time", room.get("start_time").getAsLong());
        item.addProperty("popularity", String.valueOf(room.get("popularity").getAsInt()));
        item.addProperty("like_num", "0");
        item.addProperty("is_official", author.has("official"));
        item.addProperty("real_status", room.get("real_status").getAsInt());
        item.addProperty("views", String.valueOf(views.getOrDefault(id, 0)));
        JsonObject lev = new JsonObject();
        lev.addProperty("lev", "1");
        lev.addProperty("full_name", author.get("lev").getAsString());
        item.add("lev", lev);
        JsonArray products = new JsonArray();
        for (JsonElement p : room.getAsJsonArray("products")) {
            JsonObject product = p.getAsJsonObject().deepCopy();
            product.addProperty("pic", Backend.absolute(r.origin(), product.get("pic").getAsString()));
            product.addProperty("url", Backend.absolute(r.origin(), product.get("url").getAsString()));
            products.add(product);
        }
        item.add("products", products);
        item.addProperty("is_trans", false);
        item.add("author", author(author, r, false));
        item.addProperty("url", r.origin() + "/h5/live.html?id=" + id);
        return item;
    }

    /** Authors by the popularity of their live rooms, and by how often searches found them. */
    private JsonObject searchTopList(Backend.Request r) {
        Map<Integer, Integer> popularity = new LinkedHashMap<>();
        for (JsonObject room : roomsOf(r.get("wid"))) {
            if (room.get("real_status").getAsInt() == 1) {
                popularity.merge(room.get("xuid").getAsInt(), room.get("popularity").getAsInt(), Integer::sum);
            }
        }
        JsonObject answer = Backend.ok("");
        answer.add("top_popularity", ranked(popularity, "popularity", r));
        answer.add("top_search", ranked(searchHits, "num", r));
        return answer;
    }

    private JsonArray ranked(Map<Integer, Integer> counts, String field, Backend.Request r) {
        List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> e : entries) {
            JsonObject author = authors.get(e.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("username", author.get("name").getAsString());
            item.addProperty("thumb_pic", Backend.absolute(r.origin(), author.get("thumb_pic").getAsString()));
            item.addProperty("url", Backend.absolute(r.origin(), author.get("url").getAsString()));
            item.addProperty(field, e.getValue());
            list.add(item);
        }
        return list;
    }

    /** Saves the share card (title, desc) of a room or notice. */
    private JsonObject shareCard(Backend.Request r) throws Backend.Failure {
        if (r.get("title").trim().isEmpty()) {
            throw new Backend.Failure(BAD_REQUEST, "请输入分享标题");
        }
        if (r.get("desc").length() > seed.get("desc_max").getAsInt()) {
            throw new Backend.Failure(BAD_REQUEST, "分享描述不能超过" + seed.get("desc_max").getAsInt() + "字");
        }
        JsonObject card = new JsonObject();
        card.addProperty("title", r.get("title"));
        card.addProperty("desc", r.get("desc"));
        shareCards.put(r.get("live_id") + "/" + r.get("type"), card);
        return Backend.ok("保存成功");
    }

    /** The anchor's rooms with the share cards saved for them: type 1 the room's (share_info), 2 its notice's (share_notice). */
    private JsonObject withShareCards(JsonObject rooms) {
        for (JsonElement room : rooms.getAsJsonArray("list")) {
            for (String key : new String[]{"share_info", "share_notice"}) {
                JsonObject share = room.getAsJsonObject().getAsJsonObject(key);
                JsonObject card = shareCards.get(room.getAsJsonObject().get("id").getAsString() + "/" + share.get("type").getAsString());
                if (card != null) card.entrySet().forEach(e -> share.add(e.getKey(), e.getValue()));
            }
        }
        return rooms;
    }

    /** Verifies an order of the user's merchant by its code, once; answers the order's verify page. */
    private JsonObject checkOrderCode(Backend.Request r) throws Backend.Failure {
        JsonObject order = orders.get(r.get("code").trim());
        if (order == null || !order.get("wid").getAsString().equals(wid(r))) {
            throw new Backend.Failure(BAD_ORDER_CODE, "核销码无效");
        }
        if (order.has("verified_by")) {
            throw new Backend.Failure(ORDER_ALREADY_VERIFIED, "该订单已核销");
        }
        order.addProperty("verified_by", r.session.userId);
        JsonObject answer = Backend.ok("核销成功");
        answer.addProperty("verify_url", r.origin() + "/h5/store/verify.html?order_id=" + order.get("order_id").getAsString());
        return answer;
    }
}
