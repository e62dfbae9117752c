// Fans-group endpoints of the backend replacement: the anchor's (merchant's) fans group, its member
// count and tips page, its members by intimacy, and renaming it. State is in memory, starting from
// seed-fans.json; a merchant without a seeded group has an empty one named after it.
package tklive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FansGroupRoutes {
    static final int BAD_NAME = 3201;

    private final Backend backend;
    private final JsonObject seed;
    /** wid -> its group name. */
    private final Map<String, String> names = new HashMap<>();
    /** wid -> its members (id, name, thumb_pic, intimacy). */
    private final Map<String, List<JsonObject>> members = new HashMap<>();

    private FansGroupRoutes(Backend backend) throws IOException {
        this.backend = backend;
        seed = Backend.readSeed("seed-fans.json");
        for (Map.Entry<String, JsonElement> group : seed.getAsJsonObject("groups").entrySet()) {
            names.put(group.getKey(), group.getValue().getAsJsonObject().get("name").getAsString());
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement m : group.getValue().getAsJsonObject().getAsJsonArray("members")) {
                list.add(m.getAsJsonObject().deepCopy());
            }
            members.put(group.getKey(), list);
        }
    }

    static void register(Backend backend) {
        FansGroupRoutes fans;
        try {
            fans = new FansGroupRoutes(backend);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.route("live/live-gangInit", fans::init);
        backend.route("live/live-gangList", fans::list);
        backend.route("live/live-setGangName", fans::rename);
    }

    /** The merchant of the caller's platform, whose group it is. */
    private String wid(Backend.Request r) {
        return backend.platform(r.session.platformId).get("wid").getAsString();
    }

    private String name(String wid, Backend.Request r) {
        return names.getOrDefault(wid, backend.platform(r.session.platformId).get("merchant_name").getAsString() + "粉丝团");
    }

    private JsonObject init(Backend.Request r) {
        String wid = wid(r);
        JsonObject answer = Backend.ok("");
        answer.addProperty("gang_name", name(wid, r));
        answer.addProperty("gang_total", members.getOrDefault(wid, new ArrayList<>()).size());
        answer.addProperty("gang_tips_url", r.origin() + "/h5/fans-group.html");
        return answer;
    }

    /** The members by intimacy, highest first: the page after offset (pages count from 1). */
    private JsonObject list(Backend.Request r) {
        List<JsonObject> sorted = new ArrayList<>(members.getOrDefault(wid(r), new ArrayList<>()));
        sorted.sort((a, b) -> b.get("intimacy").getAsInt() - a.get("intimacy").getAsInt());
        int size = seed.get("page_size").getAsInt();
        int offset = r.get("offset").isEmpty() ? 0 : Integer.parseInt(r.get("offset"));
        JsonArray list = new JsonArray();
        for (int i = offset * size; i < Math.min(sorted.size(), (offset + 1) * size); i++) {
            JsonObject member = new JsonObject();
            member.addProperty("rank", i + 1);
            member.addProperty("name", sorted.get(i).get("name").getAsString());
            member.addProperty("thumb_pic", sorted.get(i).get("thumb_pic").getAsString());
            member.addProperty("total", String.valueOf(sorted.get(i).get("intimacy").getAsInt()));
            list.add(member);
        }
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("offset", offset + 1);
        answer.addProperty("total", sorted.size());
        answer.addProperty("hasMore", (offset + 1) * size < sorted.size());
        return answer;
    }

    private JsonObject rename(Backend.Request r) throws Backend.Failure {
        String name = r.get("gang_name").trim();
        int max = seed.get("name_max_length").getAsInt();
        if (name.isEmpty()) throw new Backend.Failure(BAD_NAME, "请输入粉丝团名称");
        if (name.length() > max) throw new Backend.Failure(BAD_NAME, "粉丝团名称不能超过" + max + "个字");
        names.put(wid(r), name);
        return Backend.ok("修改成功");
    }
}
