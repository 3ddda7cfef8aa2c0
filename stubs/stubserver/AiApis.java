package stubserver;

import com.google.gson.JsonObject;

/**
 * The pronunciation-scoring model (com.obvalia.gop.HttpApiService.downloadModel): whether the
 * client's model is older than the one this server holds ("aimodel" in the data file) and, if so,
 * where to fetch it and its MD5.
 */
final class AiApis {
    private AiApis() {
    }

    static void register(StubServer server) {
        server.register("/base/app/ai/model/get", AiApis::model);
    }

    /**
     * A newer model is offered only to a scoring library at least as new as the model needs.
     */
    private static JsonObject model(ApiCall call) throws ApiError {
        if (call.str("product").isEmpty()) {
            throw new ApiError(ApiError.kFailed, "product required");
        }
        JsonObject model = call.store().data.getAsJsonObject("aimodel");
        int version = model.get("model_version").getAsInt();
        boolean update = call.num("model_version") < version
                && call.num("library_version") >= model.get("min_library_version").getAsInt();
        JsonObject info = new JsonObject();
        info.addProperty("update", update);
        info.addProperty("model_version", update ? version : call.num("model_version"));
        if (update) {
            info.addProperty("model_url", call.store().url(StaticFiles.MODEL + version + ".zip"));
            info.addProperty("model_md5", Signature.md5Hex(StaticFiles.model(version)));
        }
        return AccountApis.ent("ent", AccountApis.ent("model_gray_info", info));
    }
}
