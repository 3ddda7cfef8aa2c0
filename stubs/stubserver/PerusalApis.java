package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily study plan ("perusal"): each level's books in order, each with a listen node, a
 * record node and last the lesson's box (opened with the day's lesson box, location 5); the
 * user's place is the first book not yet done. A VIP book is locked for a user
 * without paid VIP time unless it was unlocked for them (the app's reward unlock).
 */
final class PerusalApis {
    private PerusalApis() {
    }

    static void register(StubServer server) {
        server.register("/ugc/daltenix/perusal/entry", PerusalApis::entry);
        server.register("/ugc/daltenix/perusal/level/list", PerusalApis::levelList);
        server.register("/ugc/daltenix/perusal/lesson/refresh", PerusalApis::current);
        server.register("/ugc/daltenix/perusal/level/unlock", PerusalApis::unlock);
        server.register("/ugc/daltenix/perusal/lesson/get", PerusalApis::lesson);
        server.register("/ugc/daltenix/perusal/finishconfig", PerusalApis::finishPage);
        server.register("/ugc/daltenix/perusal/box/open", PerusalApis::openBox);
        server.register("/ugc/daltenix/perusal/level/listcard", PerusalApis::levelCards);
        server.register("/ugc/daltenix/vipfriendremind/get", PerusalApis::vipFriends);
    }

    /**
     * One lesson of the plan (level, sequence); a locked one is refused.
     */
    private static JsonObject lesson(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        List<JsonObject> books = levelBooks(store, (int) call.num("level"));
        int sequence = (int) call.num("sequence");
        if (sequence < 1 || sequence > books.size()) {
            throw new ApiError(ApiError.kFailed, "no such lesson");
        }
        JsonObject info = bookInfo(store, user, books.get(sequence - 1), sequence, books.size());
        if (info.get("lock").getAsInt() == 1) {
            throw new ApiError(ApiError.kFailed, "lesson locked");
        }
        JsonObject ent = new JsonObject();
        ent.add("perusalinfo", info);
        ent.addProperty("daycount", user.listened.size());
        return AccountApis.ent("ent", ent);
    }

    /**
     * The lesson-done page: the score of the user's recording of the book.
     */
    private static JsonObject finishPage(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonObject book = CatalogueApis.bookOrFail(call);
        Store.Product product = store.productOf(user.mid, book.get("bookid").getAsLong());
        int score = product == null ? 0 : StudyApis.score(product);
        JsonObject ent = new JsonObject();
        ent.addProperty("text", "You finished \"" + book.get("title").getAsString() + "\"");
        ent.addProperty("url", store.url("/img/finish/" + book.get("bookid").getAsLong() + ".png"));
        ent.addProperty("score", String.valueOf(score));
        return AccountApis.ent("ent", ent);
    }

    /**
     * The lesson box: the day's box for its place, with the plan's current lesson.
     */
    private static JsonObject openBox(ApiCall call) throws ApiError {
        JsonObject data = AchievementApis.openBox(call);
        JsonObject ext = new JsonObject();
        ext.add("perusalinfo", currentBook(call.store(), call.user()));
        data.add("ext", ext);
        return data;
    }

    static List<JsonObject> levelBooks(Store store, int level) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject book : store.books.values()) {
            if (book.get("level").getAsInt() == level) {
                books.add(book);
            }
        }
        books.sort((a, b) -> Long.compare(a.get("bookid").getAsLong(), b.get("bookid").getAsLong()));
        return books;
    }

    private static boolean done(Store store, Store.User user, long bookId) {
        Store.Product product = store.productOf(user.mid, bookId);
        return user.listened.contains(bookId) && product != null && product.publishTime > 0;
    }

    private static JsonObject node(Store store, int type, long bookId, int sequence, int level, boolean complete, String route) {
        JsonObject node = new JsonObject();
        node.addProperty("id", sequence * 10 + type);
        node.addProperty("ntype", type);
        node.addProperty("nindex", type);
        node.addProperty("sequence", sequence);
        node.addProperty("level", level);
        node.addProperty("complete", complete ? 1 : 0);
        if (route != null) {
            node.addProperty("route", route + bookId);
        }
        // the node's name and picture, which the lesson's node strip shows
        node.addProperty("desc", type == 1 ? "Listen" : type == 2 ? "Read aloud" : "Box");
        node.addProperty("nodepicnew", store.url("/img/node/" + type + ".png"));
        return node;
    }

    static JsonObject bookInfo(Store store, Store.User user, JsonObject source, int sequence, int count) {
        long bookId = source.get("bookid").getAsLong();
        int level = source.get("level").getAsInt();
        boolean vipBook = source.get("isvip").getAsBoolean();
        boolean locked = vipBook && !store.isVip(user.mid) && !user.unlocked.contains(bookId);
        Store.Product product = store.productOf(user.mid, bookId);
        JsonObject info = new JsonObject();
        info.addProperty("bookid", bookId);
        info.addProperty("title", source.get("title").getAsString());
        info.addProperty("cover", store.url("/img/book/" + bookId + ".png"));
        info.addProperty("color", source.get("color").getAsString());
        info.addProperty("isvip", vipBook);
        info.addProperty("lock", locked ? 1 : 0);
        info.addProperty("level", level);
        info.addProperty("leveltitle", store.level(level).get("name").getAsString());
        info.addProperty("sequence", sequence);
        info.addProperty("sequenceindex", sequence);
        info.addProperty("maxbooknum", count);
        info.addProperty("complete", done(store, user, bookId) ? 1 : 0);
        info.addProperty("productid", product == null ? 0 : product.productId);
        info.addProperty("learningroute", "/daltenix/product_official/" + bookId);
        JsonArray nodes = new JsonArray();
        nodes.add(node(store, 1, bookId, sequence, level, user.listened.contains(bookId), "/daltenix/product_official/"));
        nodes.add(node(store, 2, bookId, sequence, level, product != null && product.publishTime > 0, "/daltenix/product/record/"));
        info.add("nodeinfos", nodes);
        info.addProperty("nodenum", nodes.size());
        // the node the user is on: the first one not complete (none when both are)
        long currentNode = 0;
        for (int i = nodes.size() - 1; i >= 0; i--) {
            JsonObject node = nodes.get(i).getAsJsonObject();
            if (node.get("complete").getAsInt() == 0) {
                currentNode = node.get("id").getAsLong();
            }
        }
        nodes.add(node(store, -1, bookId, sequence, level, user.openedBoxes.contains(AchievementApis.boxKey(5)), null));
        info.addProperty("currentnodeidnew", currentNode);
        info.addProperty("breathnodeidnew", currentNode);
        int completed = 0;
        for (JsonObject book : levelBooks(store, level)) {
            if (done(store, user, book.get("bookid").getAsLong())) {
                completed++;
            }
        }
        info.addProperty("levelcompletenum", completed);
        return info;
    }

    /**
     * The first book not done, in level order; the last book when all are done.
     */
    static JsonObject currentBook(Store store, Store.User user) {
        JsonObject last = null;
        for (JsonObject level : iterableLevels(store)) {
            List<JsonObject> books = levelBooks(store, level.get("level").getAsInt());
            for (int i = 0; i < books.size(); i++) {
                last = bookInfo(store, user, books.get(i), i + 1, books.size());
                if (!done(store, user, books.get(i).get("bookid").getAsLong())) {
                    return last;
                }
            }
        }
        return last;
    }

    private static List<JsonObject> iterableLevels(Store store) {
        List<JsonObject> levels = new ArrayList<>();
        store.data.getAsJsonArray("levels").forEach(level -> levels.add(level.getAsJsonObject()));
        return levels;
    }

    /**
     * The graded-reading home: the levels, where the user stands and the books of that level.
     */
    private static JsonObject entry(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonObject current = currentBook(store, user);
        JsonArray levels = new JsonArray();
        for (JsonObject level : iterableLevels(store)) {
            JsonObject item = new JsonObject();
            item.addProperty("level", level.get("level").getAsInt());
            item.addProperty("title", level.get("name").getAsString());
            levels.add(item);
        }
        JsonObject ent = new JsonObject();
        ent.addProperty("curlevel", current.get("level").getAsInt());
        ent.addProperty("cursequence", current.get("sequence").getAsInt());
        ent.addProperty("todaylevel", current.get("level").getAsInt());
        ent.addProperty("todaysequence", current.get("sequence").getAsInt());
        ent.addProperty("totalseq", current.get("maxbooknum").getAsInt());
        ent.addProperty("stage", current.get("leveltitle").getAsString());
        ent.addProperty("daycount", user.listened.size());
        ent.add("levellist", levels);
        JsonArray infos = new JsonArray();
        List<JsonObject> books = levelBooks(store, current.get("level").getAsInt());
        for (int i = 0; i < books.size(); i++) {
            infos.add(bookInfo(store, user, books.get(i), i + 1, books.size()));
        }
        ent.add("perusalinfos", infos);
        return AccountApis.ent("ent", ent);
    }

    /**
     * A level's books after "sequence" (-1 from the start).
     */
    private static JsonObject levelList(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        int level = (int) call.num("level", 1);
        if (store.level(level) == null) {
            throw new ApiError(ApiError.kFailed, "no such level");
        }
        long after = call.num("sequence", -1);
        List<JsonObject> books = levelBooks(store, level);
        JsonArray infos = new JsonArray();
        for (int i = 0; i < books.size(); i++) {
            if (i + 1 > after) {
                infos.add(bookInfo(store, user, books.get(i), i + 1, books.size()));
            }
        }
        JsonObject ent = new JsonObject();
        ent.add("perusalinfos", infos);
        ent.addProperty("more", false);
        ent.addProperty("stage", store.level(level).get("name").getAsString());
        ent.addProperty("totalseq", books.size());
        return AccountApis.ent("ent", ent);
    }

    /**
     * The all-levels page: a card for each level (its number, name and picture) and the level the
     * user's place is in.
     */
    private static JsonObject levelCards(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonArray cards = new JsonArray();
        for (JsonObject level : iterableLevels(store)) {
            JsonObject card = new JsonObject();
            card.addProperty("level", level.get("level").getAsInt());
            card.addProperty("title", level.get("name").getAsString());
            card.addProperty("pic", store.url("/img/level/" + level.get("level").getAsInt() + ".png"));
            cards.add(card);
        }
        JsonObject ent = new JsonObject();
        ent.addProperty("curlevel", currentBook(store, user).get("level").getAsInt());
        ent.add("cards", cards);
        return AccountApis.ent("ent", ent);
    }

    /**
     * The users this user follows who hold paid VIP time: their avatars, their number and a line
     * telling it (empty when there are none).
     */
    private static JsonObject vipFriends(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonArray avatars = new JsonArray();
        for (long uid : user.following) {
            Store.User friend = store.users.get(uid);
            if (friend != null && store.isVip(uid)) {
                avatars.add(friend.avatar);
            }
        }
        int amount = avatars.size();
        JsonObject ent = new JsonObject();
        ent.add("vipfriendsavatar", avatars);
        ent.addProperty("vipfriendsamount", amount);
        ent.addProperty("remind", amount == 0 ? ""
                : amount + (amount == 1 ? " friend reads" : " friends read") + " every book with VIP");
        return AccountApis.ent("ent", ent);
    }

    private static JsonObject current(ApiCall call) throws ApiError {
        return AccountApis.ent("ent", AccountApis.ent("perusalinfo", currentBook(call.store(), call.user())));
    }

    private static JsonObject unlock(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        int level = (int) call.num("level");
        int sequence = (int) call.num("sequence");
        List<JsonObject> books = levelBooks(store, level);
        if (sequence < 1 || sequence > books.size()) {
            throw new ApiError(ApiError.kFailed, "no such book");
        }
        user.unlocked.add(books.get(sequence - 1).get("bookid").getAsLong());
        JsonObject info = bookInfo(store, user, books.get(sequence - 1), sequence, books.size());
        return AccountApis.ent("ent", AccountApis.ent("perusalinfo", info));
    }
}
