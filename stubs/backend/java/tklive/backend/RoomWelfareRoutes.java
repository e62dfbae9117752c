// Live-room audience endpoints of the backend replacement: who is watching a room (with the
// caller's own contribution rank), and a viewer's card. State is in memory, from seed-welfare.json.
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
}
