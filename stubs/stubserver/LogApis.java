package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The client log service (com.obvalia.log.LogReporter): log strategies and the upload of log
 * batches, which the app posts gzip-compressed and unsigned.
 */
final class LogApis {
    private LogApis() {
    }

    static void register(StubServer server) {
        server.register("/report/log/config", LogApis::config);
        server.register("/report/log/data", LogApis::data);
        server.register("/report/realtime/log/data", LogApis::data);
    }

    /**
     * No strategy of its own (the app keeps its defaults per log type); tells the client the
     * address it was seen from.
     */
    private static JsonObject config(ApiCall call) {
        JsonObject ent = new JsonObject();
        ent.add("items", new JsonArray());
        ent.addProperty("clientip", call.clientIp);
        return AccountApis.ent("ent", ent);
    }

    /**
     * Each record of the batch is kept in order with its path and log type.
     */
    private static JsonObject data(ApiCall call) throws ApiError {
        if (!call.body.has("data") || !call.body.get("data").isJsonArray()) {
            throw new ApiError(ApiError.kFailed, "no log data");
        }
        for (JsonElement record : call.body.getAsJsonArray("data")) {
            JsonObject event = new JsonObject();
            event.addProperty("path", call.path);
            event.addProperty("logtype", call.num("logtype"));
            event.add("record", record);
            call.store().events.add(event);
        }
        return config(call);
    }
}
