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
        server.register("/base/growthsystem/commodity/topic/list", AchievementApis::topics);
        server.register("/base/growthsystem/commodity/sell/list", AchievementApis::buyers);
        server.register("/base/growthsystem/commodity/random/sell/uid/list", AchievementApis::boughtByOthers);
    }

    private static String boxKey(ApiCall call) {
        return boxKey(call.num("location"));
    }

    /** A box of one location and day (UTC): each opens once a day. */
    static String boxKey(long location) {
        return location + "@" + LocalDate.now(ZoneOffset.UTC);
    }

    /**
     * The home's box (location 0, the feed's location): earned by a book finished today, until
     * it is opened.
     */
    static boolean dailyBoxEarned(Store.User user) {
        return user.firstBookOfDay.containsKey(LocalDate.now(ZoneOffset.UTC).toString())
                && !user.openedBoxes.contains(boxKey(0));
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
        user.boughtAt.put(id, System.currentTimeMillis() / 1000);
        JsonObject ent = new JsonObject();
        ent.add("info", commodity(store, item));
        ent.addProperty("shell", user.shells);
        JsonObject data = AccountApis.ent("ent", ent);
        // The buyer's experience and shells after the purchase.
        JsonObject ext = new JsonObject();
        ext.add("expinfo", expInfo(user));
        data.add("ext", ext);
        return data;
    }

    /** ExpInfo: the experience ("total") and the shells the user holds ("remain"). */
    static JsonObject expInfo(Store.User user) {
        JsonObject exp = new JsonObject();
        exp.addProperty("total", user.experience);
        exp.addProperty("remain", user.shells);
        return exp;
    }

    /**
     * The shell store's topics ("owner" is whose collection is shown), each with how many of its
     * items there are and how many the owner has; ext sums them.
     */
    private static JsonObject topics(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User owner = call.has("owner") ? store.users.get(call.num("owner")) : call.user();
        List<JsonElement> items = new ArrayList<>();
        int sold = 0;
        int total = 0;
        for (JsonElement element : store.data.getAsJsonArray("shelltopics")) {
            JsonObject topic = element.getAsJsonObject().deepCopy();
            long topicId = topic.get("topicid").getAsLong();
            int count = 0;
            int owned = 0;
            for (JsonElement item : store.data.getAsJsonArray("shellitems")) {
                JsonObject commodity = item.getAsJsonObject();
                if (commodity.get("topicid").getAsLong() != topicId) {
                    continue;
                }
                count++;
                if (owner != null && owner.bought.contains(commodity.get("commodityid").getAsLong())) {
                    owned++;
                }
            }
            topic.addProperty("commoditycn", count);
            topic.addProperty("sellcn", owned);
            items.add(topic);
            sold += owned;
            total += count;
        }
        JsonObject ext = new JsonObject();
        ext.addProperty("sellcn", sold);
        ext.addProperty("totalcn", total);
        if (owner == call.user()) {
            ext.add("expinfo", expInfo(owner));
        }
        return CatalogueApis.list(items, call.offset(), call.limit(20), ext);
    }

    /**
     * Who bought an item ("commodityid"), latest first, with the buyers' user and VIP infos.
     */
    private static JsonObject buyers(ApiCall call) throws ApiError {
        Store store = call.store();
        long id = call.num("commodityid");
        List<Store.User> buyers = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            if (user.bought.contains(id)) {
                buyers.add(user);
            }
        }
        buyers.sort((a, b) -> Long.compare(b.boughtAt.getOrDefault(id, 0L), a.boughtAt.getOrDefault(id, 0L)));
        List<JsonElement> items = new ArrayList<>();
        JsonArray users = new JsonArray();
        JsonArray vipInfos = new JsonArray();
        for (Store.User user : buyers) {
            JsonObject item = new JsonObject();
            item.addProperty("commodityid", id);
            item.addProperty("uid", user.mid);
            item.addProperty("ct", user.boughtAt.getOrDefault(id, 0L));
            item.addProperty("sellcount", buyers.size());
            items.add(item);
            users.add(StudyApis.userInfo(store, user));
            vipInfos.add(VipApis.vipInfo(store, user));
        }
        JsonObject ext = new JsonObject();
        ext.add("users", users);
        ext.add("vipinfos", vipInfos);
        return CatalogueApis.list(items, call.offset(), call.limit(20), ext);
    }

    /**
     * Items other users have bought, each once, for the "others got this" row.
     */
    private static JsonObject boughtByOthers(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User me = call.user();
        JsonArray items = new JsonArray();
        for (JsonElement element : store.data.getAsJsonArray("shellitems")) {
            JsonObject source = element.getAsJsonObject();
            long id = source.get("commodityid").getAsLong();
            for (Store.User user : store.users.values()) {
                if (user != me && user.bought.contains(id)) {
                    items.add(commodity(store, source));
                    break;
                }
            }
        }
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        return AccountApis.ent("ent", ent);
    }
}
