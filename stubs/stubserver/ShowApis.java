package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The talent show: each week is a period; a user enters one published recording of their own per
 * period, and the period's entries are ranked by likes, then plays.
 */
final class ShowApis {
    static final long WEEK = 7L * 24 * 3600 * 1000;

    private ShowApis() {
    }

    static void register(StubServer server) {
        server.register("/ugc/daltenix/product/show/list", ShowApis::periodEntries);
        server.register("/ugc/daltenix/product/show/isjoin", ShowApis::hasJoined);
        server.register("/ugc/daltenix/product/show/uid/join", ShowApis::join);
        server.register("/ugc/daltenix/product/show/rank/list", ShowApis::rank);
    }

    static long currentPeriod() {
        return System.currentTimeMillis() / WEEK;
    }

    private static List<Store.Product> entries(Store store, long period) {
        List<Store.Product> entries = new ArrayList<>();
        for (Store.Product product : store.products.values()) {
            if (product.showPeriod == period) {
                entries.add(product);
            }
        }
        entries.sort((a, b) -> (b.likes.size() * 1000 + b.playCount) - (a.likes.size() * 1000 + a.playCount));
        return entries;
    }

    private static JsonObject ext(Store store, List<Store.Product> entries, Store.User viewer) {
        JsonArray users = new JsonArray();
        JsonArray books = new JsonArray();
        JsonArray follows = new JsonArray();
        JsonArray levels = new JsonArray();
        List<Integer> seenLevels = new ArrayList<>();
        for (Store.Product product : entries) {
            Store.User author = store.users.get(product.uid);
            users.add(StudyApis.userInfo(store, author));
            JsonObject book = store.books.get(product.bookId);
            books.add(CatalogueApis.book(store, book));
            int level = book.get("level").getAsInt();
            if (!seenLevels.contains(level)) {
                seenLevels.add(level);
                levels.add(CatalogueApis.levelInfo(store, level, viewer));
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("uid", author.mid);
            follow.addProperty("isfollow", viewer != null && viewer.following.contains(author.mid));
            follows.add(follow);
        }
        JsonObject ext = new JsonObject();
        ext.add("users", users);
        ext.add("books", books);
        ext.add("follows", follows);
        ext.add("levels", levels);
        return ext;
    }

    /**
     * One period's entries ("period"; 0 for the current one).
     */
    private static JsonObject periodEntries(ApiCall call) {
        Store store = call.store();
        long period = call.num("period") <= 0 ? currentPeriod() : call.num("period");
        List<Store.Product> entries = entries(store, period);
        Store.User viewer = call.userOrNull();
        JsonArray items = new JsonArray();
        for (Store.Product product : entries) {
            items.add(StudyApis.product(store, product, viewer));
        }
        JsonObject info = new JsonObject();
        info.addProperty("period", period);
        // the period's start, in seconds
        info.addProperty("ct", period * WEEK / 1000);
        info.addProperty("flag", period == currentPeriod() ? 1 : 0);
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        ent.add("info", info);
        return CatalogueApis.page(ent, ext(store, entries, viewer));
    }

    private static JsonObject hasJoined(ApiCall call) throws ApiError {
        Store.User user = call.user();
        boolean joined = false;
        for (Store.Product product : call.store().products.values()) {
            joined |= product.uid == user.mid && product.showPeriod == currentPeriod();
        }
        JsonObject ent = new JsonObject();
        ent.addProperty("status", joined);
        // when entering this period closes, in seconds
        ent.addProperty("endtime", (currentPeriod() + 1) * WEEK / 1000);
        return AccountApis.ent("ent", ent);
    }

    private static JsonObject join(ApiCall call) throws ApiError {
        Store.User user = call.user();
        Store.Product product = StudyApis.ownProduct(call, user);
        if (product.publishTime == 0) {
            throw new ApiError(ApiError.kFailed, "publish the recording first");
        }
        for (Store.Product other : call.store().products.values()) {
            if (other.uid == user.mid && other.showPeriod == currentPeriod()) {
                throw new ApiError(ApiError.kFailed, "already entered this week");
            }
        }
        product.showPeriod = currentPeriod();
        return new JsonObject();
    }

    /**
     * The current period's ranking, with the caller's own entry as "owner".
     */
    private static JsonObject rank(ApiCall call) {
        Store store = call.store();
        Store.User viewer = call.userOrNull();
        List<Store.Product> entries = entries(store, currentPeriod());
        List<JsonElement> items = new ArrayList<>();
        JsonArray products = new JsonArray();
        JsonArray vipInfos = new JsonArray();
        JsonObject owner = new JsonObject();
        int rank = 0;
        for (Store.Product product : entries) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", product.uid);
            item.addProperty("productid", product.productId);
            item.addProperty("rank", ++rank);
            items.add(item);
            products.add(StudyApis.product(store, product, viewer));
            vipInfos.add(VipApis.vipInfo(store, store.users.get(product.uid)));
            if (viewer != null && product.uid == viewer.mid) {
                owner = item;
            }
        }
        JsonObject ext = ext(store, entries, viewer);
        ext.add("products", products);
        ext.add("vipinfos", vipInfos);
        JsonObject data = CatalogueApis.list(items, call.offset(), call.limit(20), ext);
        data.getAsJsonObject("ent").add("owner", owner);
        return data;
    }
}
