package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * A/B experiments (com.obvalia.gray.abtest.ABTestManager): the experiments of the data file
 * ("experiments") that a client's conditions admit, each with the variant its client id falls
 * into, so a client always gets the same variant.
 */
final class AbApis {
    private AbApis() {
    }

    static void register(StubServer server) {
        server.register("/abapi/base/abexperiment/experiments/batch_assign", AbApis::batchAssign);
    }

    /**
     * {"ent": {"ver", "result": {key: {variant, extra_info, version, experiment_id}}}}; "ver" is
     * the version of the experiment set (the sum of the experiments' versions), which the client
     * sends back to skip an unchanged set.
     */
    private static JsonObject batchAssign(ApiCall call) throws ApiError {
        String clientId = call.str("client_id");
        if (clientId.isEmpty()) {
            throw new ApiError(ApiError.kFailed, "client_id required");
        }
        JsonObject condition = call.body.has("condition") && call.body.get("condition").isJsonObject()
                ? call.body.getAsJsonObject("condition") : new JsonObject();
        JsonObject result = new JsonObject();
        int ver = 0;
        for (JsonElement element : call.store().data.getAsJsonArray("experiments")) {
            JsonObject experiment = element.getAsJsonObject();
            ver += experiment.get("version").getAsInt();
            if (!admits(experiment, condition)) {
                continue;
            }
            String key = experiment.get("key").getAsString();
            JsonArray variants = experiment.getAsJsonArray("variants");
            JsonObject bean = new JsonObject();
            bean.addProperty("variant", variants.get(bucket(clientId, key, variants.size())).getAsString());
            bean.addProperty("extra_info", "");
            bean.addProperty("version", experiment.get("version").getAsInt());
            bean.addProperty("experiment_id", experiment.get("experiment_id").getAsLong());
            result.add(key, bean);
        }
        JsonObject ent = new JsonObject();
        ent.addProperty("ver", ver);
        ent.add("result", result);
        return AccountApis.ent("ent", ent);
    }

    /**
     * An experiment with a "condition" runs only for clients whose condition values are among the
     * listed ones.
     */
    private static boolean admits(JsonObject experiment, JsonObject condition) {
        if (!experiment.has("condition")) {
            return true;
        }
        for (String name : experiment.getAsJsonObject("condition").keySet()) {
            JsonElement value = condition.get(name);
            if (value == null || value.isJsonNull()
                    || !experiment.getAsJsonObject("condition").getAsJsonArray(name).contains(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The variant index of a client: the first four bytes of md5(client id + ":" + key), modulo
     * the number of variants.
     */
    static int bucket(String clientId, String key, int variants) {
        String md5 = Signature.md5Hex(clientId + ":" + key);
        return (int) (Long.parseLong(md5.substring(0, 8), 16) % variants);
    }
}
