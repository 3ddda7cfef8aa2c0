package stubserver;

import com.google.gson.JsonArray;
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
        server.register("/base/app/ai/evaluation/log/task/list", AiApis::evaluationTasks);
        server.register("/base/app/ai/evaluation/log/report", AiApis::evaluationReport);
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

    /**
     * The scoring-log sampling tasks still open: each asks the app for its recordings made between
     * start_time and end_time (epoch seconds) and is closed by its report.
     */
    private static JsonObject evaluationTasks(ApiCall call) throws ApiError {
        if (call.str("product").isEmpty()) {
            throw new ApiError(ApiError.kFailed, "product required");
        }
        JsonArray tasks = new JsonArray();
        for (Store.EvaluationTask task : call.store().evaluationTasks.values()) {
            if (task.reportedAt == 0) {
                JsonObject item = new JsonObject();
                item.addProperty("sub_task_id", task.subTaskId);
                item.addProperty("start_time", task.startTime);
                item.addProperty("end_time", task.endTime);
                tasks.add(item);
            }
        }
        JsonObject ent = new JsonObject();
        ent.add("task_list", tasks);
        return AccountApis.ent("ent", ent);
    }

    /**
     * Closes a sampling task with the link of the uploaded log zip (none when no recording fell
     * in its time).
     */
    private static JsonObject evaluationReport(ApiCall call) throws ApiError {
        Store.EvaluationTask task = call.store().evaluationTasks.get(call.num("sub_task_id"));
        if (task == null) {
            throw new ApiError(ApiError.kFailed, "no such task");
        }
        task.logUrl = call.str("log_url");
        task.reportedAt = System.currentTimeMillis();
        return new JsonObject();
    }
}
