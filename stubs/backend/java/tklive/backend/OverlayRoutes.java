// Live-room overlay endpoints of the backend replacement: the picture ads an anchor places in a
// room (add, delete, link, their shown list and geometry), the recommended anchors (picked from
// the merchant's anchors live now, live-lmList) and the slide banner, served with the room's other
// overlays by live-getAuxiliaryFunc. The caption stays with LiveToolsRoutes, whose auxiliaryFunc
// and getAuxiliaryFunc answers are extended here. State is in memory; the anchors are
// seed-livetools.json's.
package tklive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OverlayRoutes {
    static final int NO_AD = 3201;
    static final int BAD_TYPE = 3202;

    /** The picture ads of each room, in the order they were added. */
    private final Map<String, List<JsonObject>> pictureAds = new LinkedHashMap<>();
    private int nextAdId = 500;
    /** Each room's recommended anchors (auxiliaryFunc type 7), the one placed on screen and its slide banner (type 8). */
    private final Map<String, JsonArray> roomAnchors = new LinkedHashMap<>();
    private final Map<String, JsonObject> placedAnchors = new LinkedHashMap<>();
    private final Map<String, JsonObject> banners = new LinkedHashMap<>();
    private final JsonArray anchors;

    private OverlayRoutes() throws IOException {
        anchors = Backend.readSeed("seed-livetools.json").getAsJsonArray("anchors");
    }

    static void register(Backend backend) {
        OverlayRoutes overlays;
        try {
            overlays = new OverlayRoutes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.route("live/live-lmList", overlays::anchorList);
        backend.route("live/live-auxLivePosition", overlays::placeAnchor);
        backend.route("live/live-setAuxiliaryDefineList", overlays::setPictureAd);
        backend.route("live/live-AuxiliaryDefine", overlays::shownPictureAds);
        Backend.Route func = backend.routeOf("live/live-auxiliaryFunc");
        backend.route("live/live-auxiliaryFunc", r -> {
            switch (r.get("type")) {
                case "3": return overlays.placePictureAd(r);
                case "7": case "8": return overlays.setRoomOverlay(r);
                default: return func.answer(r);
            }
        });
        Backend.Route get = backend.routeOf("live/live-getAuxiliaryFunc");
        backend.route("live/live-getAuxiliaryFunc", r -> overlays.withPictureAds(get.answer(r), r.get("video_id")));
    }

    private List<JsonObject> ads(String liveId) {
        return pictureAds.computeIfAbsent(liveId, k -> new ArrayList<>());
    }

    private JsonObject ad(String liveId, String id) throws Backend.Failure {
        for (JsonObject ad : ads(liveId)) {
            if (ad.get("id").getAsString().equals(id)) return ad;
        }
        throw new Backend.Failure(NO_AD, "广告不存在");
    }

    /** type 0 adds an uploaded picture (shown), 1 deletes ad id, 2 sets ad id's link. */
    private synchronized JsonObject setPictureAd(Backend.Request r) throws Backend.Failure {
        String liveId = r.get("live_id");
        JsonObject answer = Backend.ok("操作成功");
        switch (r.get("type")) {
            case "0":
                JsonObject ad = new JsonObject();
                ad.addProperty("id", ++nextAdId);
                ad.addProperty("picUrl", r.get("picUrl"));
                ad.addProperty("originWidth", Float.parseFloat(r.get("originWidth")));
                ad.addProperty("originHeight", Float.parseFloat(r.get("originHeight")));
                ad.addProperty("is_show", 1);
                ad.addProperty("link", "");
                ad.addProperty("link_type", 0);
                ad.addProperty("goods_name", "");
                ads(liveId).add(ad);
                answer.addProperty("id", String.valueOf(nextAdId));
                return answer;
            case "1":
                ads(liveId).remove(ad(liveId, r.get("id")));
                return answer;
            case "2":
                JsonObject linked = ad(liveId, r.get("id"));
                linked.addProperty("link", r.get("link"));
                linked.addProperty("link_type", Integer.parseInt(r.get("link_type")));
                linked.addProperty("goods_name", r.get("goods_name"));
                return answer;
            default:
                throw new Backend.Failure(BAD_TYPE, "不支持的类型");
        }
    }

    /** The ads the room shows now (list, with their geometry); the room's other ads are hidden. */
    private synchronized JsonObject shownPictureAds(Backend.Request r) throws Backend.Failure {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(r.get("list")).getAsJsonArray()) {
            JsonObject placed = e.getAsJsonObject();
            JsonObject ad = ad(r.get("live_id"), placed.get("id").getAsString());
            copyGeometry(placed, ad);
            shown.add(ad);
        }
        for (JsonObject ad : ads(r.get("live_id"))) ad.addProperty("is_show", shown.contains(ad) ? 1 : 0);
        return Backend.ok("设置成功");
    }

    /** One ad moved or scaled in the room (content: the ad). */
    private synchronized JsonObject placePictureAd(Backend.Request r) throws Backend.Failure {
        JsonObject placed = JsonParser.parseString(r.get("content")).getAsJsonObject();
        copyGeometry(placed, ad(r.get("video_id"), placed.get("id").getAsString()));
        return Backend.ok("设置成功");
    }

    /** The merchant's anchors live now in other rooms, whose name or room title holds keywords; size from offset. */
    private JsonObject anchorList(Backend.Request r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : anchors) {
            JsonObject anchor = e.getAsJsonObject();
            String text = anchor.get("name").getAsString() + anchor.get("title").getAsString();
            if (anchor.get("live_status").getAsInt() == 1 && anchor.get("wid").getAsString().equals(r.get("wid"))
                    && !anchor.get("id").getAsString().equals(r.get("live_id")) && text.contains(r.get("keywords"))) {
                found.add(anchor);
            }
        }
        int offset = r.get("offset").isEmpty() ? 0 : Integer.parseInt(r.get("offset"));
        int size = r.get("size").isEmpty() ? 15 : Integer.parseInt(r.get("size"));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + size); i++) list.add(found.get(i).deepCopy());
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("offset", offset + list.size());
        answer.addProperty("total", found.size());
        answer.addProperty("hasMore", offset + list.size() < found.size());
        return answer;
    }

    /** type 7: the room's recommended anchors (a JSON list, empty for none); type 8: its slide banner. */
    private synchronized JsonObject setRoomOverlay(Backend.Request r) {
        String liveId = r.get("video_id");
        String content = r.get("content");
        if (r.get("type").equals("7")) {
            if (content.isEmpty()) roomAnchors.remove(liveId);
            else roomAnchors.put(liveId, JsonParser.parseString(content).getAsJsonArray());
        } else {
            banners.put(liveId, JsonParser.parseString(content).getAsJsonObject());
        }
        return Backend.ok("设置成功");
    }

    /** The recommended anchor placed on screen, with its position (content; empty when none is placed). */
    private synchronized JsonObject placeAnchor(Backend.Request r) {
        String content = r.get("content");
        if (content.isEmpty()) placedAnchors.remove(r.get("live_id"));
        else placedAnchors.put(r.get("live_id"), JsonParser.parseString(content).getAsJsonObject());
        return Backend.ok("设置成功");
    }

    private static void copyGeometry(JsonObject from, JsonObject to) {
        for (String key : new String[]{"width", "height", "left", "top", "scale"}) {
            if (from.has(key)) to.add(key, from.get(key));
        }
    }

    private synchronized JsonObject withPictureAds(JsonObject answer, String liveId) {
        JsonArray list = new JsonArray();
        for (JsonObject ad : ads(liveId)) list.add(ad.deepCopy());
        JsonObject define = new JsonObject();
        define.addProperty("show", list.isEmpty() ? 0 : 1);
        define.add("list", list);
        answer.add("define", define);
        if (roomAnchors.containsKey(liveId)) answer.add("live", roomAnchors.get(liveId).deepCopy());
        if (banners.containsKey(liveId)) answer.add("banners", banners.get(liveId).deepCopy());
        return answer;
    }
}
