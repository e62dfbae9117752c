// Ranking endpoints of the backend replacement: a room's gift ranks (stars or money given, today or
// all time), the invitation ranks (by room or over all rooms; all time, today or yesterday) with the
// caller's own place and the people they invited, and the live competition (its entrants ranked by
// assistance; live-init tells a room that takes part its place). Every rank is computed by sorting
// the state, which starts from seed-ranks.json.
package tklive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RankRoutes {
    private final Backend backend;
    private final JsonObject seed;
    private final JsonObject contest;
    /** The competition's start and end, in seconds. */
    private final long contestStart;
    private final long contestEnd;

    private RankRoutes(Backend backend) throws IOException {
        this.backend = backend;
        seed = Backend.readSeed("seed-ranks.json");
        contest = seed.getAsJsonObject("contest");
        contestStart = backend.now() / 1000 - contest.get("started_days_ago").getAsLong() * 86400;
        contestEnd = contestStart + contest.get("days").getAsLong() * 86400;
    }

    static void register(Backend backend) {
        RankRoutes ranks;
        try {
            ranks = new RankRoutes(backend);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.route("live/live-giftsInit", ranks::giftsInit);
        backend.route("live/live-giftsTop", ranks::giftsTop);
        backend.route("user/promotion-top", ranks::promotionTop);
        backend.route("user/promotion-me", ranks::promotionMe);
        backend.route("user/promotion-log", ranks::promotionLog);
        backend.route("live/activity-init", ranks::activityInit);
        backend.route("live/activity-top", ranks::activityTop);
        Backend.Route liveInit = backend.routeOf("live/live-init");
        backend.route("live/live-init", r -> ranks.withRanks(liveInit.answer(r), r));
    }

    /** A page of items: offset counts the pages already loaded; the answer's offset is the page it holds (1 = first). */
    private JsonObject page(List<JsonObject> items, Backend.Request r) {
        int size = seed.get("page_size").getAsInt();
        int offset = r.get("offset").isEmpty() ? 0 : Integer.parseInt(r.get("offset"));
        JsonArray list = new JsonArray();
        for (int i = offset * size; i < Math.min(items.size(), (offset + 1) * size); i++) list.add(items.get(i));
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("offset", offset + 1);
        answer.addProperty("total", items.size());
        answer.addProperty("hasMore", (offset + 1) * size < items.size());
        return answer;
    }

    /** Sums value by key over rows, keeps the first row of each key, and ranks them highest first (ties share a rank). */
    private static List<JsonObject> rank(List<JsonObject> rows, String key, String value) {
        Map<String, JsonObject> byKey = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            JsonObject entry = byKey.computeIfAbsent(row.get(key).getAsString(), k -> {
                JsonObject e = row.deepCopy();
                e.addProperty("sum", 0);
                return e;
            });
            entry.addProperty("sum", entry.get("sum").getAsInt() + (value == null ? 1 : row.get(value).getAsInt()));
        }
        List<JsonObject> ranked = new ArrayList<>(byKey.values());
        ranked.sort(Comparator.comparingInt((JsonObject e) -> e.get("sum").getAsInt()).reversed());
        for (int i = 0; i < ranked.size(); i++) {
            boolean tie = i > 0 && ranked.get(i).get("sum").getAsInt() == ranked.get(i - 1).get("sum").getAsInt();
            ranked.get(i).addProperty("rank", tie ? ranked.get(i - 1).get("rank").getAsInt() : i + 1);
        }
        return ranked;
    }

    private static List<JsonObject> rows(JsonArray array) {
        List<JsonObject> rows = new ArrayList<>();
        if (array != null) for (JsonElement e : array) rows.add(e.getAsJsonObject());
        return rows;
    }

    /** The rank types the merchant shows (the pages) and the periods each has (its tabs). */
    private JsonObject giftsInit(Backend.Request r) {
        JsonObject answer = Backend.ok("");
        JsonObject config = seed.getAsJsonObject("gift_ranks");
        answer.add("types", config.get("types").deepCopy());
        answer.add("modules", config.get("modules").deepCopy());
        return answer;
    }

    /** The senders of the room's gifts ranked by type (0 stars, 1 money) over module (1 today, 2 all time). */
    private JsonObject giftsTop(Backend.Request r) throws Backend.Failure {
        String value = r.get("type").equals("1") ? "money" : r.get("type").equals("0") ? "star" : null;
        if (value == null) throw new Backend.Failure(Backend.NOT_FOUND, "没有这个榜单");
        List<JsonObject> gifts = new ArrayList<>();
        for (JsonObject gift : rows(seed.getAsJsonObject("gifts").getAsJsonArray(r.get("live_id")))) {
            if (r.get("module").equals("2") || gift.get("days_ago").getAsInt() == 0) gifts.add(gift);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sender : rank(gifts, "user", value)) {
            JsonObject row = new JsonObject();
            row.addProperty("rank", sender.get("rank").getAsInt());
            row.addProperty("name", sender.get("name").getAsString());
            row.addProperty("thumb_pic", sender.get("thumb_pic").getAsString());
            row.addProperty("total", String.valueOf(sender.get("sum").getAsInt()));
            list.add(row);
        }
        return page(list, r);
    }

    /**
     * The invitations stat_module counts: 1-3 those into room related_id, 4-6 those into any room;
     * the first of each three all time, the second today, the third yesterday.
     */
    private List<JsonObject> invitations(Backend.Request r) {
        int module = Integer.parseInt(r.get("stat_module"));
        int period = (module - 1) % 3;
        List<JsonObject> counted = new ArrayList<>();
        for (JsonObject invitation : rows(seed.getAsJsonArray("invitations"))) {
            if (module <= 3 && !invitation.get("room").getAsString().equals(r.get("related_id"))) continue;
            if (period != 0 && invitation.get("days_ago").getAsInt() != period - 1) continue;
            counted.add(invitation);
        }
        return counted;
    }

    private static JsonObject inviter(JsonObject ranked) {
        JsonObject row = new JsonObject();
        row.addProperty("rank", ranked.get("rank").getAsInt());
        row.addProperty("name", ranked.get("by_name").getAsString());
        row.addProperty("thumb_pic", "");
        row.addProperty("total", ranked.get("sum").getAsInt());
        return row;
    }

    /** The inviters ranked by how many they invited. */
    private JsonObject promotionTop(Backend.Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ranked : rank(invitations(r), "by", null)) list.add(inviter(ranked));
        return page(list, r);
    }

    /** The caller's own place among the inviters, as JSON in info (total 0 and rank 0 when they invited nobody). */
    private JsonObject promotionMe(Backend.Request r) {
        JsonObject me = new JsonObject();
        me.addProperty("rank", 0);
        me.addProperty("name", backend.user(r.session.userId).get("name").getAsString());
        me.addProperty("thumb_pic", "");
        me.addProperty("total", 0);
        for (JsonObject ranked : rank(invitations(r), "by", null)) {
            if (ranked.get("by").getAsString().equals(r.session.userId)) me = inviter(ranked);
        }
        JsonObject answer = Backend.ok("");
        answer.addProperty("info", me.toString());
        return answer;
    }

    /** Whom the caller invited, latest first. */
    private JsonObject promotionLog(Backend.Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject invitation : invitations(r)) {
            if (!invitation.get("by").getAsString().equals(r.session.userId)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("name", invitation.get("name").getAsString());
            row.addProperty("thumb_pic", invitation.get("thumb_pic").getAsString());
            list.add(0, row);
        }
        return page(list, r);
    }

    private List<JsonObject> contestRanks() {
        return rank(rows(contest.getAsJsonArray("entrants")), "live_id", "assistance");
    }

    private JsonObject contestEntry(String liveId) {
        for (JsonObject entrant : contestRanks()) {
            if (entrant.get("live_id").getAsString().equals(liveId)) return entrant;
        }
        return null;
    }

    private JsonObject checkContest(Backend.Request r) throws Backend.Failure {
        if (!contest.get("id").getAsString().equals(r.get("aid"))) throw new Backend.Failure(Backend.NOT_FOUND, "活动不存在");
        return contest;
    }

    /** The competition, and the room's own standing in it. */
    private JsonObject activityInit(Backend.Request r) throws Backend.Failure {
        checkContest(r);
        long now = backend.now() / 1000;
        JsonObject activity = new JsonObject();
        activity.addProperty("start_time", contestStart);
        activity.addProperty("end_time", contestEnd);
        activity.addProperty("end_time_txt", java.time.Instant.ofEpochSecond(contestEnd).toString().substring(0, 10));
        activity.addProperty("is_over", now >= contestEnd);
        activity.addProperty("rules", contest.get("rules").getAsString());
        activity.addProperty("reward", contest.get("reward").getAsString());
        JsonObject answer = Backend.ok("");
        answer.add("activity", activity);
        JsonObject self = contestEntry(r.get("live_id"));
        JsonObject anchor = new JsonObject();
        anchor.addProperty("name", self != null ? self.get("name").getAsString() : backend.user(r.session.userId).get("name").getAsString());
        anchor.addProperty("thumb_pic", self != null ? self.get("thumb_pic").getAsString() : "");
        answer.add("anchor", anchor);
        answer.addProperty("unit", contest.get("unit").getAsString());
        answer.addProperty("assistance", self != null ? String.valueOf(self.get("sum").getAsInt()) : "0");
        answer.addProperty("rank", self != null ? self.get("rank").getAsInt() : 0);
        return answer;
    }

    /** The entrants ranked by assistance. */
    private JsonObject activityTop(Backend.Request r) throws Backend.Failure {
        checkContest(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject entrant : contestRanks()) {
            JsonObject anchor = new JsonObject();
            anchor.addProperty("id", entrant.get("live_id").getAsString());
            anchor.addProperty("xuid", entrant.get("xuid").getAsString());
            anchor.addProperty("name", entrant.get("name").getAsString());
            anchor.addProperty("thumb_pic", entrant.get("thumb_pic").getAsString());
            JsonObject row = new JsonObject();
            row.add("anchor", anchor);
            row.addProperty("assistance", String.valueOf(entrant.get("sum").getAsInt()));
            row.addProperty("is_live", entrant.get("is_live").getAsBoolean());
            list.add(row);
        }
        JsonObject answer = page(list, r);
        answer.addProperty("unit", contest.get("unit").getAsString());
        return answer;
    }

    /** live-init's answer, with the gift rank shown when the merchant has rank types, and the room's competition entry. */
    private JsonObject withRanks(JsonObject init, Backend.Request r) {
        init.addProperty("live_gifts", seed.getAsJsonObject("gift_ranks").getAsJsonArray("types").size() > 0);
        JsonObject self = contestEntry(r.get("live_id"));
        if (self != null) {
            JsonObject activity = new JsonObject();
            activity.addProperty("rank", self.get("rank").getAsInt());
            activity.addProperty("id", contest.get("id").getAsString());
            activity.addProperty("title", contest.get("title").getAsString());
            activity.addProperty("url", r.origin() + contest.get("url").getAsString());
            activity.addProperty("start_time", contestStart);
            init.add("activity", activity);
        }
        return init;
    }
}
