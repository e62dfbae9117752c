// Live-room audience endpoints of the backend replacement: who is watching a room (with the
// caller's own contribution rank), a viewer's card, and the anchor's level and daily tasks. State is in memory, from seed-welfare.json.
package tklive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

final class RoomWelfareRoutes {
    private final JsonObject seed;

    private RoomWelfareRoutes() throws IOException {
        seed = Backend.readSeed("seed-welfare.json");
    }

    static void register(Backend backend) {
        RoomWelfareRoutes welfare;
        try {
            welfare = new RoomWelfareRoutes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.route("live/live-onlineUser", welfare::onlineUsers);
        backend.route("common/user-info", welfare::userInfo);
        backend.route("live/live-grade", welfare::grade);
    }

    private List<JsonObject> audience(String liveId) {
        List<JsonObject> users = new ArrayList<>();
        JsonArray seeded = seed.getAsJsonObject("audience").getAsJsonArray(liveId);
        if (seeded != null) for (JsonElement u : seeded) users.add(u.getAsJsonObject());
        return users;
    }

    /** The room's viewers, a page of size from offset (0-based page), and the caller's rank by what they gave. */
    private JsonObject onlineUsers(Backend.Request r) {
        List<JsonObject> users = audience(r.get("live_id"));
        int size = r.get("size").isEmpty() ? 10 : Integer.parseInt(r.get("size"));
        int offset = r.get("offset").isEmpty() ? 0 : Integer.parseInt(r.get("offset"));
        JsonArray list = new JsonArray();
        for (int i = offset * size; i < Math.min(users.size(), (offset + 1) * size); i++) {
            JsonObject user = users.get(i).deepCopy();
            user.remove("given");
            list.add(user);
        }
        int rank = 0;
        int given = 0;
        for (JsonObject u : users) {
            if (u.get("id").getAsString().equals(r.session.userId)) given = u.get("given").getAsInt();
        }
        if (given > 0) {
            rank = 1;
            for (JsonObject u : users) if (u.get("given").getAsInt() > given) rank++;
        }
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("offset", offset + 1);
        answer.addProperty("total", users.size());
        answer.addProperty("hasMore", (offset + 1) * size < users.size());
        answer.addProperty("rank", rank);
        answer.addProperty("amount", String.valueOf(given));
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
}
