package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/**
 * Shells and what they buy: the daily reward box (one a day per place it is offered) and the
 * shell store, whose items cost shells the user has earned.
 */
final class AchievementApis {
    static final int BOX_SHELLS = 3;

    private AchievementApis() {
    }

    static void register(StubServer server) {
        server.register("/base/growthsystem/box/isopen", AchievementApis::boxIsOpen);
        server.register("/base/growthsystem/box/open", AchievementApis::openBox);
        server.register("/base/growthsystem/commodity/list", AchievementApis::commodities);
        server.register("/base/growthsystem/commodity/buy", AchievementApis::buy);
    }

    private static String boxKey(ApiCall call) {
        return call.num("location") + "@" + LocalDate.now(ZoneOffset.UTC);
    }

    private static JsonObject boxIsOpen(ApiCall call) throws ApiError {
        Store.User user = call.user();
        JsonObject ent = new JsonObject();
        ent.addProperty("isopen", user.openedBoxes.contains(boxKey(call)));
        return AccountApis.ent("ent", ent);
    }

    static JsonObject openBox(ApiCall call) throws ApiError {
        Store.User user = call.user();
        if (!user.openedBoxes.add(boxKey(call))) {
            throw new ApiError(ApiError.kFailed, "box already opened today");
        }
        user.shells += BOX_SHELLS;
        JsonObject info = new JsonObject();
        info.addProperty("url", call.store().url("/img/box/shells.png"));
        info.addProperty("text", "+" + BOX_SHELLS + " shells");
        info.addProperty("delta", BOX_SHELLS);
        return AccountApis.ent("ent", AccountApis.ent("info", info));
    }

    private static JsonObject commodity(Store store, JsonObject source) {
        JsonObject item = source.deepCopy();
        long id = item.get("commodityid").getAsLong();
        JsonObject picture = new JsonObject();
        picture.addProperty("tiny", store.url("/img/commodity/" + id + ".png"));
        picture.addProperty("origin", store.url("/img/commodity/" + id + ".png"));
        item.add("pictureon", picture);
        item.add("pictureoff", picture);
        int sold = 0;
        for (Store.User user : store.users.values()) {
            if (user.bought.contains(id)) {
                sold++;
            }
        }
        item.addProperty("sellcount", sold);
        return item;
    }

    /**
     * The shell store's items ("topicid" filters), with the ones the user owns ("sells").
     */
    private static JsonObject commodities(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        List<JsonElement> items = new ArrayList<>();
        JsonArray sells = new JsonArray();
        for (JsonElement element : store.data.getAsJsonArray("shellitems")) {
            JsonObject source = element.getAsJsonObject();
            if (call.has("topicid") && call.num("topicid") != source.get("topicid").getAsLong()) {
                continue;
            }
            items.add(commodity(store, source));
            long id = source.get("commodityid").getAsLong();
            if (user.bought.contains(id)) {
                JsonObject sell = new JsonObject();
                sell.addProperty("commodityid", id);
                sells.add(sell);
            }
        }
        JsonObject ext = new JsonObject();
        ext.add("sells", sells);
        ext.addProperty("sellcn", sells.size());
        ext.addProperty("totalcn", items.size());
        return CatalogueApis.list(items, call.offset(), call.limit(20), ext);
    }

    /**
     * Buying takes the price in shells; an item is bought once.
     */
    private static JsonObject buy(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        long id = call.num("commodityid");
        JsonObject item = null;
        for (JsonElement element : store.data.getAsJsonArray("shellitems")) {
            if (element.getAsJsonObject().get("commodityid").getAsLong() == id) {
                item = element.getAsJsonObject();
            }
        }
        if (item == null) {
            throw new ApiError(ApiError.kFailed, "no such item");
        }
        if (user.bought.contains(id)) {
            throw new ApiError(ApiError.kFailed, "already bought");
        }
        int price = item.get("price").getAsInt();
        if (user.shells < price) {
            throw new ApiError(ApiError.kFailed, "not enough shells");
        }
        user.shells -= price;
        user.shellsSeen -= price;
        user.bought.add(id);
        JsonObject ent = new JsonObject();
        ent.add("info", commodity(store, item));
        ent.addProperty("shell", user.shells);
        return AccountApis.ent("ent", ent);
    }
}
