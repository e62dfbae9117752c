// Red-envelope endpoints of the backend replacement: the types an anchor can send (seed-redenvelope.json),
// sending one into a room (kept in memory with its amount, count, message and start time; the room
// is told over the MQTT broker with a type 55 message: its envelope count and the next start time),
// and the list of the room's envelopes.
package tklive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RedEnvelopeRoutes {
    static final int BAD_ENVELOPE = 3201;

    private final Backend backend;
    private final JsonArray types;
    /** The envelopes of each room (by live_id), in the order sent. */
    private final Map<String, List<JsonObject>> envelopes = new LinkedHashMap<>();
    private int nextId = 1;

    private RedEnvelopeRoutes(Backend backend) throws IOException {
        this.backend = backend;
        types = Backend.readSeed("seed-redenvelope.json").getAsJsonArray("types");
    }

    static void register(Backend backend) {
        RedEnvelopeRoutes routes;
        try {
            routes = new RedEnvelopeRoutes(backend);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.route("live/redPaper-type", r -> routes.types());
        backend.route("live/redPaper-open", routes::send);
        backend.route("live/redPaper-allList", routes::list);
    }

    private JsonObject types() {
        JsonObject answer = Backend.ok("");
        answer.add("list", types.deepCopy());
        return answer;
    }

    private static String liveId(Backend.Request r) throws Backend.Failure {
        if (r.get("live_id").isEmpty()) throw new Backend.Failure(Backend.NOT_FOUND, "直播间不存在");
        return r.get("live_id");
    }

    /** Checks and keeps the envelope: a known type, an amount, a count, each envelope at least 0.01 yuan. */
    private synchronized JsonObject send(Backend.Request r) throws Backend.Failure {
        String liveId = liveId(r);
        JsonObject type = null;
        for (JsonElement t : types) {
            if (t.getAsJsonObject().get("type").getAsString().equals(r.get("type"))) type = t.getAsJsonObject();
        }
        if (type == null) throw new Backend.Failure(BAD_ENVELOPE, "请选择红包类型");
        BigDecimal amount;
        int num;
        try {
            amount = new BigDecimal(r.get("amount"));
        } catch (NumberFormatException e) {
            throw new Backend.Failure(BAD_ENVELOPE, "请输入红包金额");
        }
        try {
            num = Integer.parseInt(r.get("num"));
        } catch (NumberFormatException e) {
            throw new Backend.Failure(BAD_ENVELOPE, "请输入红包个数");
        }
        if (num < 1) throw new Backend.Failure(BAD_ENVELOPE, "红包个数至少为1个");
        BigDecimal least = new BigDecimal("0.01").multiply(BigDecimal.valueOf(type.get("each").getAsBoolean() ? 1 : num));
        if (amount.compareTo(least) < 0) throw new Backend.Failure(BAD_ENVELOPE, "单个红包金额不能低于0.01元");
        long now = backend.now() / 1000;
        long start = r.get("start_time").isEmpty() ? now : Long.parseLong(r.get("start_time"));
        JsonObject envelope = new JsonObject();
        envelope.addProperty("id", String.valueOf(nextId++));
        envelope.addProperty("type_name", type.get("name").getAsString());
        envelope.addProperty("amount", amount.setScale(2, BigDecimal.ROUND_DOWN).toPlainString());
        envelope.addProperty("num", num);
        envelope.addProperty("message", r.get("message"));
        envelope.addProperty("start_time", start);
        List<JsonObject> room = envelopes.computeIfAbsent(liveId, k -> new ArrayList<>());
        room.add(envelope);
        publish(liveId, room, now);
        return Backend.ok("红包已发出");
    }

    /** Type 55 on the room's topic: how many envelopes the room has and when the next one starts. */
    private void publish(String liveId, List<JsonObject> room, long now) {
        long next = 0;
        for (JsonObject e : room) {
            long start = e.get("start_time").getAsLong();
            if (start > now && (next == 0 || start < next)) next = start;
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("type", 55);
        msg.addProperty("red_paper_num", room.size());
        msg.addProperty("red_start_time", next);
        backend.publishToRoom(liveId, "red" + backend.now(), now, msg);
    }

    /** The room's envelopes, newest first. */
    private synchronized JsonObject list(Backend.Request r) throws Backend.Failure {
        List<JsonObject> room = envelopes.getOrDefault(liveId(r), new ArrayList<>());
        JsonArray list = new JsonArray();
        for (int i = room.size() - 1; i >= 0; i--) list.add(room.get(i).deepCopy());
        JsonObject answer = Backend.ok("");
        answer.add("list", list);
        answer.addProperty("total", room.size());
        answer.addProperty("hasMore", false);
        return answer;
    }
}
