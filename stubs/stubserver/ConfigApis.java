package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Host dispatch, online configuration, feature flags, score bands and the offline H5 package list.
 */
final class ConfigApis {
    private ConfigApis() {
    }

    static void register(StubServer server) {
        server.register("/base/dispatch/domain/get", ConfigApis::domains);
        server.register("/appconfig/daltenix/get", ConfigApis::onlineConfig);
        server.register("/appconfig/feature_check/list", ConfigApis::features);
        server.register("/ugc/daltenix/common/config/get", ConfigApis::commonConfig);
        server.register("/base/app/h5/package/list", ConfigApis::h5Packages);
    }

    /**
     * The scheduler list (DispatchCenter): this server's own host, so the app keeps asking it.
     */
    private static JsonObject domains(ApiCall call) {
        JsonObject ent = new JsonObject();
        ent.addProperty("connectiontype", 0);
        JsonArray domains = new JsonArray();
        domains.add(URI.create(call.server.address()).getHost());
        ent.add("domains", domains);
        ent.add("endpoints", new JsonArray());
        return AccountApis.ent("ent", ent);
    }

    /**
     * The configuration of the data file; the app takes it when its version differs from the
     * one it has.
     */
    private static JsonObject onlineConfig(ApiCall call) {
        return call.store().data.getAsJsonObject("onlineconfig").deepCopy();
    }

    /**
     * Feature switches for the requesting product ("<package>_android"), status 1 on, 0 off.
     */
    private static JsonObject features(ApiCall call) throws ApiError {
        if (!call.str("product").endsWith("_android")) {
            throw new ApiError(ApiError.kFailed, "unknown product");
        }
        JsonObject ent = new JsonObject();
        ent.add("featurelist", call.store().data.getAsJsonArray("features").deepCopy());
        return AccountApis.ent("ent", ent);
    }

    private static JsonObject commonConfig(ApiCall call) throws ApiError {
        JsonObject configs = call.store().data.getAsJsonObject("commonconfig");
        String key = call.str("configkey");
        if (!configs.has(key)) {
            throw new ApiError(ApiError.kFailed, "no such config");
        }
        JsonObject ent = new JsonObject();
        ent.addProperty("configtext", configs.get(key).toString().replace("{server}", call.server.address()));
        return AccountApis.ent("ent", ent);
    }

    /**
     * Packages newer than the versions the app reports ("projects"), each a full zip with its
     * MD5; ext.projectinfos tells every package's root and policy.
     */
    private static JsonObject h5Packages(ApiCall call) {
        Store store = call.store();
        Map<String, Integer> have = new HashMap<>();
        if (call.body.has("projects")) {
            for (JsonElement element : call.body.getAsJsonArray("projects")) {
                JsonObject project = element.getAsJsonObject();
                have.put(project.get("projectid").getAsString(), project.get("version").getAsInt());
            }
        }
        JsonArray items = new JsonArray();
        JsonArray infos = new JsonArray();
        for (JsonElement element : store.data.getAsJsonArray("h5packages")) {
            JsonObject source = element.getAsJsonObject();
            String projectId = source.get("projectid").getAsString();
            String name = source.get("name").getAsString();
            int latest = source.get("latestversion").getAsInt();
            JsonObject info = new JsonObject();
            info.addProperty("projectid", projectId);
            info.addProperty("name", name);
            info.addProperty("root", source.get("root").getAsString());
            info.addProperty("downloadpolicy", source.get("downloadpolicy").getAsInt());
            info.addProperty("downgradepolicy", "");
            infos.add(info);
            if (have.getOrDefault(projectId, 0) >= latest) {
                continue;
            }
            String file = name + "-" + latest;
            JsonObject item = new JsonObject();
            item.addProperty("projectid", projectId);
            item.addProperty("name", name);
            item.addProperty("latestversion", latest);
            item.addProperty("upgradetype", 1);
            item.addProperty("fullurl", store.url("/h5/" + file + ".zip"));
            item.addProperty("fullmd5", Signature.md5Hex(StaticFiles.h5Package(file)));
            item.addProperty("incrementalurl", "");
            item.addProperty("incrementalmd5", "");
            items.add(item);
        }
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        JsonObject ext = new JsonObject();
        ext.add("projectinfos", infos);
        return CatalogueApis.page(ent, ext);
    }
}
