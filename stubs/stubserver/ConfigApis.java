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
        server.register("/base/configuration/install/package/config/list", ConfigApis::webAssets);
        server.register("/appconfig/resource/reserve/domain/list", ConfigApis::reserveDomains);
        server.register("/ugc/config/language/text/get", ConfigApis::languageTexts);
        server.register("/appconfig/version_check", ConfigApis::versionCheck);
        server.register("/stat/report_device_info", ConfigApis::reportDevice);
        server.register("/ugc/daltenix/common/ad/list", ConfigApis::adPlaces);
        server.register("/base/configuration/location/advert/list", ConfigApis::locationAdverts);
        server.register("/ugc/daltenix/onlineservice/get", ConfigApis::onlineService);
        server.register("/push/bind", call -> pushBinding(call, true));
        server.register("/push/unbind", call -> pushBinding(call, false));
        for (String event : new String[]{"/statistics/report", "/ugc/daltenix/commonwindow/report",
                "/ugc/daltenix/push/click", "/ugc/daltenix/perusal/report/act",
                "/rtc/multi/room/report/statistics", "/imapi/push/response/gcm/click"}) {
            server.register(event, ConfigApis::event);
        }
    }

    /**
     * Reports the app sends (statistics, pop-up and push clicks, lesson acts): kept in
     * order with their path.
     */
    private static JsonObject event(ApiCall call) {
        JsonObject event = call.body.deepCopy();
        event.addProperty("path", call.path);
        call.store().events.add(event);
        return new JsonObject();
    }

    /**
     * The adverts placed at one place of the app ("location", AdvertList's Location_ codes), in
     * the data file's order (AdvertItem: image url, route, description).
     */
    private static JsonObject locationAdverts(ApiCall call) {
        Store store = call.store();
        long location = call.num("location");
        java.util.List<JsonElement> items = new java.util.ArrayList<>();
        for (JsonElement element : store.data.getAsJsonArray("locationadverts")) {
            JsonObject source = element.getAsJsonObject();
            if (source.get("location").getAsLong() == location) {
                JsonObject item = new JsonObject();
                item.addProperty("url", store.url(source.get("img").getAsString()));
                item.addProperty("route", source.get("route").getAsString());
                item.addProperty("desc", source.get("desc").getAsString());
                item.addProperty("state", 1);
                items.add(item);
            }
        }
        return CatalogueApis.list(items, call.offset(), call.limit(20), new JsonObject());
    }

    /**
     * The help-desk account users are sent to (the market dialog's contact): one account of this
     * server, made on first use with the data file's name.
     */
    private static JsonObject onlineService(ApiCall call) throws ApiError {
        call.user();
        Store store = call.store();
        if (store.onlineService == null) {
            store.onlineService = store.newUser(false);
            store.onlineService.name = store.data.getAsJsonObject("onlineservice").get("name").getAsString();
            store.onlineService.avatar = store.url("/img/avatar/" + store.onlineService.mid + ".png");
        }
        return AccountApis.ent("ent", AccountApis.ent("onlineservice", AccountApis.memberInfo(store.onlineService)));
    }

    /**
     * Web asset bundles (WebAssetConfig): each bundle's zip, install directory and version.
     */
    private static JsonObject webAssets(ApiCall call) {
        Store store = call.store();
        java.util.List<JsonElement> items = new java.util.ArrayList<>();
        for (JsonElement element : store.data.getAsJsonArray("webassets")) {
            JsonObject source = element.getAsJsonObject();
            int version = source.get("version").getAsInt();
            JsonObject item = new JsonObject();
            // The bundle unzips to a folder named as the last part of its install dir.
            String installDir = source.get("installdir").getAsString();
            String folder = installDir.substring(installDir.lastIndexOf('/') + 1);
            item.addProperty("url", store.url("/web/" + folder + "-" + version + ".zip"));
            item.addProperty("installdir", installDir);
            item.addProperty("version", version);
            items.add(item);
        }
        return CatalogueApis.list(items, call.offset(), call.limit(20), new JsonObject());
    }

    /**
     * The server-driven ad places asked for ("adPlaces"), each with the data file's ads for it in
     * order, as ad groups ("items": AdvertiseBaseModel's plan id and name, route, picture); a
     * place the data file has none for has no ad ("ishave" 0).
     */
    private static JsonObject adPlaces(ApiCall call) {
        Store store = call.store();
        JsonObject ads = new JsonObject();
        JsonElement places = call.body.get("adPlaces");
        if (places != null && places.isJsonArray()) {
            for (JsonElement place : places.getAsJsonArray()) {
                JsonArray items = new JsonArray();
                for (JsonElement element : store.data.getAsJsonArray("ads")) {
                    JsonObject source = element.getAsJsonObject();
                    if (source.get("place").getAsString().equals(place.getAsString())) {
                        JsonObject item = new JsonObject();
                        item.addProperty("plan_id", source.get("id").getAsLong());
                        item.addProperty("plan_name", source.get("name").getAsString());
                        item.addProperty("jumpto", source.get("route").getAsString());
                        JsonObject resource = new JsonObject();
                        resource.addProperty("url", store.url(source.get("img").getAsString()));
                        JsonArray resources = new JsonArray();
                        resources.add(resource);
                        item.add("resources", resources);
                        items.add(item);
                    }
                }
                JsonObject placed = new JsonObject();
                placed.addProperty("ishave", items.size() > 0 ? 1 : 0);
                placed.add("items", items);
                ads.add(place.getAsString(), placed);
            }
        }
        JsonObject ent = new JsonObject();
        ent.add("ads", ads);
        return AccountApis.ent("ent", ent);
    }

    /**
     * Backup hosts for downloads (HostSwitcher): none besides this server.
     */
    private static JsonObject reserveDomains(ApiCall call) {
        JsonObject ent = new JsonObject();
        ent.add("items", new JsonArray());
        return AccountApis.ent("ent", ent);
    }

    /**
     * The interface texts for the caller's language ("h_lc", e.g. "en-US"), English otherwise.
     */
    private static JsonObject languageTexts(ApiCall call) {
        JsonObject texts = call.store().data.getAsJsonObject("languagetexts");
        String language = call.str("h_lc").split("-")[0];
        JsonObject ent = new JsonObject();
        ent.add("language_texts", (texts.has(language) ? texts.get(language) : texts.get("en")).deepCopy());
        return AccountApis.ent("ent", ent);
    }

    /**
     * An update is offered when the data file's version is newer than the caller's ("ver").
     */
    private static JsonObject versionCheck(ApiCall call) {
        JsonObject latest = call.store().data.getAsJsonObject("appversion");
        JsonObject data = new JsonObject();
        boolean newer = compareVersions(latest.get("ver").getAsString(), call.str("ver")) > 0;
        data.addProperty("update", newer);
        if (newer) {
            data.addProperty("ver", latest.get("ver").getAsString());
            data.addProperty("detail", latest.get("detail").getAsString());
            data.addProperty("link", latest.get("link").getAsString());
            data.addProperty("action", "");
        }
        return data;
    }

    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parseOrZero(left[i]) : 0;
            int r = i < right.length ? parseOrZero(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int parseOrZero(String part) {
        try {
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject reportDevice(ApiCall call) {
        call.store().deviceReports.add(call.body.deepCopy());
        return new JsonObject();
    }

    /**
     * The push token ("gcmtoken") is kept for the signed-in user, or dropped.
     */
    private static JsonObject pushBinding(ApiCall call, boolean bind) throws ApiError {
        Store.User user = call.user();
        if (bind) {
            user.pushToken = call.str("gcmtoken");
        } else {
            user.pushToken = "";
        }
        return new JsonObject();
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
     * one it has. Its resources name files this server serves, each with its MD5: "country" is
     * the list of calling areas ("areas" of the data file).
     */
    private static JsonObject onlineConfig(ApiCall call) {
        JsonObject config = call.store().data.getAsJsonObject("onlineconfig").deepCopy();
        JsonObject country = new JsonObject();
        country.addProperty("url", call.store().url(StaticFiles.COUNTRIES));
        country.addProperty("md5", Signature.md5Hex(StaticFiles.countries(call.store())));
        config.getAsJsonObject("resource").add("country", country);
        return config;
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
