package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The catalogue: picture books, their pages, levels, search, themes and audio/video albums, read
 * from the data file and shown with the caller's own progress and VIP state.
 */
final class CatalogueApis {
    static final int VIP_BOOK_ADVERT_LOCATION = 3;
    private static final int kShareTextVipBookInvite = 11;

    private CatalogueApis() {
    }

    static void register(StubServer server) {
        server.register("/ugc/daltenix/detail", CatalogueApis::bookDetail);
        server.register("/ugc/daltenix/official/product/bookid/page/list", CatalogueApis::officialPages);
        server.register("/ugc/daltenix/product/bookid/page/list", CatalogueApis::myPages);
        server.register("/ugc/daltenix/product/productid/page/list", CatalogueApis::productPages);
        server.register("/ugc/daltenix/level/list", CatalogueApis::levelBooks);
        server.register("/ugc/daltenix/search/list", CatalogueApis::search);
        server.register("/account/search/daltenix/combine", CatalogueApis::searchBooksAndUsers);
        server.register("/account/search/user/all", CatalogueApis::searchUsers);
        server.register("/ugc/daltenix/theme/list/japan", CatalogueApis::themes);
        server.register("/ugc/daltenix/theme/book/list/japan", CatalogueApis::themeBooks);
        server.register("/ugc/daltenix/recommend/theme/list", CatalogueApis::recommendThemes);
        server.register("/ugc/album/single/list", CatalogueApis::albumItems);
        server.register("/ugc/daltenix/vip/topic/newstyle/list", CatalogueApis::topics);
        server.register("/ugc/daltenix/vip/topic/book/list", CatalogueApis::topicBooks);
        server.register("/ugc/daltenix/theme/list", CatalogueApis::topicBooks);
        server.register("/ugc/album/multimedia/list", CatalogueApis::episodes);
        server.register("/ugc/album/single/lyric/get", CatalogueApis::lyric);
        server.register("/ugc/album/play/report", CatalogueApis::playReport);
        server.register("/ugc/daltenix/sharetext/get", CatalogueApis::shareText);
    }

    /**
     * A book in the app's shape (DalteNix.parse): cover URLs on this server, page count, plays.
     */
    static JsonObject book(Store store, JsonObject source) {
        JsonObject book = source.deepCopy();
        long bookId = book.get("bookid").getAsLong();
        book.remove("pages");
        JsonObject cover = new JsonObject();
        cover.addProperty("tiny", store.url("/img/book/" + bookId + ".png"));
        cover.addProperty("origin", store.url("/img/book/" + bookId + ".png"));
        cover.addProperty("w", 600);
        cover.addProperty("h", 800);
        book.add("cover", cover);
        book.addProperty("pagecount", source.getAsJsonArray("pages").size());
        // the book models of the daily-study pages read the pay type: 2 is a member book
        book.addProperty("paytype", book.get("isvip").getAsBoolean() ? 2 : 0);
        // the VIP badge on a member book's cover (BookView's VIP bubble)
        book.addProperty("vipbubble", book.get("isvip").getAsBoolean());
        int plays = 0;
        for (Store.User user : store.users.values()) {
            if (user.listened.contains(bookId)) {
                plays++;
            }
        }
        book.addProperty("playcount", plays);
        return book;
    }

    static JsonObject levelInfo(Store store, int level, Store.User user) {
        JsonObject info = store.level(level).deepCopy();
        int count = 0;
        int listened = 0;
        int published = 0;
        for (JsonObject book : store.books.values()) {
            if (book.get("level").getAsInt() == level) {
                long bookId = book.get("bookid").getAsLong();
                count++;
                if (user != null && user.listened.contains(bookId)) {
                    listened++;
                }
                Store.Product product = user == null ? null : store.productOf(user.mid, bookId);
                if (product != null && product.publishTime > 0) {
                    published++;
                }
            }
        }
        info.addProperty("count", count);
        info.addProperty("readcount", listened);
        info.addProperty("publishcount", published);
        return info;
    }

    static JsonObject bookOrFail(ApiCall call) throws ApiError {
        JsonObject book = call.store().books.get(call.num("bookid"));
        if (book == null) {
            throw new ApiError(ApiError.kFailed, "book not found");
        }
        return book;
    }

    /**
     * The text a user shares to invite a friend to a VIP book ("text_type" 11, the book as
     * "relation_id"), naming the book and the user.
     */
    private static JsonObject shareText(ApiCall call) throws ApiError {
        Store.User user = call.user();
        if (call.num("text_type") != kShareTextVipBookInvite) {
            throw new ApiError(ApiError.kFailed, "no such text");
        }
        JsonObject book = call.store().books.get(call.num("relation_id"));
        if (book == null) {
            throw new ApiError(ApiError.kFailed, "book not found");
        }
        String name = user.name.isEmpty() ? "A friend" : user.name;
        JsonObject ent = new JsonObject();
        ent.addProperty("text", name + " invites you to read \"" + book.get("title").getAsString() + "\" for free");
        return AccountApis.ent("ent", ent);
    }

    private static JsonObject bookDetail(ApiCall call) throws ApiError {
        Store store = call.store();
        JsonObject source = bookOrFail(call);
        long bookId = source.get("bookid").getAsLong();
        Store.User user = call.userOrNull();
        takeFreeBook(user, bookId);
        Store.Product mine = user == null ? null : store.productOf(user.mid, bookId);
        JsonObject ent = new JsonObject();
        ent.add("bookinfo", book(store, source));
        JsonObject product = mine == null ? officialProduct(store, bookId) : StudyApis.product(store, mine, user);
        product.addProperty("iscollect", user != null && user.playlist.contains(product.get("productid").getAsLong()));
        ent.add("productinfo", product);
        JsonObject ext = new JsonObject();
        ext.add("levelinfo", levelInfo(store, source.get("level").getAsInt(), user));
        // The book's difficulty, named by its letter (1 is "A") as the detail card shows it.
        JsonObject difficulty = new JsonObject();
        int difficultyValue = source.get("difficulty").getAsInt();
        difficulty.addProperty("difficulty", difficultyValue);
        difficulty.addProperty("level", source.get("level").getAsInt());
        difficulty.addProperty("name", String.valueOf((char) ('A' + difficultyValue - 1)));
        ext.add("difficultyinfo", difficulty);
        ext.addProperty("isread", user != null && user.listened.contains(bookId));
        ext.addProperty("ispublish", mine != null && mine.publishTime > 0);
        JsonObject lock = new JsonObject();
        lock.addProperty("bookid", bookId);
        lock.addProperty("status", 0);
        ext.add("lockinfo", lock);
        JsonArray users = new JsonArray();
        if (mine != null) {
            users.add(StudyApis.userInfo(store, store.users.get(mine.uid)));
        }
        Store.Product explain = explainProduct(store, source);
        ext.addProperty("hasexplainproduct", explain != null);
        if (explain != null) {
            ext.add("explaininfo", StudyApis.product(store, explain, user));
            JsonObject explainInfo = new JsonObject();
            explainInfo.addProperty("productid", explain.productId);
            ent.addProperty("explainproductinfo", explainInfo.toString());
            users.add(StudyApis.userInfo(store, store.users.get(explain.uid)));
        }
        ext.add("users", users);
        // the route the detail's cover plays the book by
        ext.addProperty("readrouter", "/daltenix/product_official/" + bookId);
        return page(ent, ext);
    }

    /**
     * The teacher's explained reading of a book whose catalogue entry names an "explainer": a
     * published recording of the book's pages by that teacher's account, made on first ask.
     */
    static Store.Product explainProduct(Store store, JsonObject book) {
        if (!book.has("explainer")) {
            return null;
        }
        long bookId = book.get("bookid").getAsLong();
        for (Store.Product product : store.products.values()) {
            if (product.bookId == bookId && store.users.get(product.uid).name.equals(book.get("explainer").getAsString())) {
                return product;
            }
        }
        Store.User teacher = store.newUser(false);
        teacher.name = book.get("explainer").getAsString();
        teacher.enname = teacher.name;
        Store.Product product = new Store.Product();
        product.productId = store.nextId();
        product.bookId = bookId;
        product.uid = teacher.mid;
        product.state = Store.Product.STATE_PUBLISHED;
        product.ct = System.currentTimeMillis() / 1000;
        product.publishTime = product.ct;
        for (JsonElement element : officialRecords(store, bookId)) {
            JsonObject record = element.getAsJsonObject();
            record.addProperty("productid", product.productId);
            record.addProperty("score", 100);
            product.records.put(record.get("pageid").getAsLong(), record);
        }
        store.products.put(product.productId, product);
        return product;
    }

    /**
     * The book's own reading: product id = book id, author 0, one audio per page.
     */
    static JsonObject officialProduct(Store store, long bookId) {
        JsonObject product = new JsonObject();
        product.addProperty("productid", bookId);
        product.addProperty("bookid", bookId);
        product.addProperty("uid", 0);
        product.addProperty("state", Store.Product.STATE_PUBLISHED);
        product.addProperty("producttype", 1);
        return product;
    }

    static JsonArray officialRecords(Store store, long bookId) {
        JsonArray records = new JsonArray();
        JsonArray pages = store.pages(bookId);
        for (int i = 0; i < pages.size(); i++) {
            JsonObject record = new JsonObject();
            long pageId = store.pageId(bookId, i);
            record.addProperty("recordid", pageId);
            record.addProperty("productid", bookId);
            record.addProperty("bookid", bookId);
            record.addProperty("pageid", pageId);
            record.addProperty("url", store.url("/audio/page/" + pageId + ".mp3"));
            record.addProperty("duration", pages.get(i).getAsJsonObject().get("duration").getAsLong());
            records.add(record);
        }
        return records;
    }

    /**
     * Pages a caller may open: all of them, except a VIP book for a caller without paid VIP time,
     * a paid package with the book, or the book unlocked for them, who gets its trial pages
     * ("readpagecn").
     */
    static int readPageCount(Store store, JsonObject book, Store.User user) {
        boolean vipBook = book.has("isvip") && book.get("isvip").getAsBoolean();
        long bookId = book.get("bookid").getAsLong();
        if (!vipBook || (user != null && (store.isVip(user.mid) || user.unlocked.contains(bookId)
                || store.ownsPackageWith(user.mid, bookId)))) {
            return -1;
        }
        return book.get("trialpages").getAsInt();
    }

    private static JsonObject pages(ApiCall call, JsonObject source, Store.Product product) {
        Store store = call.store();
        long bookId = source.get("bookid").getAsLong();
        Store.User user = call.userOrNull();
        JsonArray pages = store.pages(bookId);
        List<JsonElement> items = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            JsonObject page = new JsonObject();
            long pageId = store.pageId(bookId, i);
            page.addProperty("bookid", bookId);
            page.addProperty("pageid", pageId);
            String text = pages.get(i).getAsJsonObject().get("text").getAsString();
            // DalteNixPage.State: 0 a page to read aloud (one with text), 1 one without; whether
            // the page is recorded already comes with the product's "records"
            page.addProperty("state", text.isEmpty() ? 1 : 0);
            page.addProperty("text", text);
            JsonObject picture = new JsonObject();
            picture.addProperty("origin", store.url("/img/page/" + pageId + ".png"));
            picture.addProperty("w", 1024);
            picture.addProperty("h", 768);
            page.add("picture", picture);
            items.add(page);
        }
        JsonObject ext = new JsonObject();
        ext.add("bookinfo", book(store, source));
        ext.add("officialrecords", officialRecords(store, bookId));
        ext.add("officialproductinfo", officialProduct(store, bookId));
        if (product == null) {
            ext.add("records", officialRecords(store, bookId));
            ext.add("productinfo", officialProduct(store, bookId));
        } else {
            JsonArray records = new JsonArray();
            JsonArray evaluations = new JsonArray();
            for (JsonObject record : product.records.values()) {
                records.add(record);
                if (record.has("score")) {
                    evaluations.add(StudyApis.evaluation(record));
                }
            }
            ext.add("records", records);
            ext.add("evaluations", evaluations);
            ext.add("productinfo", StudyApis.product(store, product, user));
            JsonArray users = new JsonArray();
            users.add(StudyApis.userInfo(store, store.users.get(product.uid)));
            ext.add("users", users);
            ext.addProperty("isvip", store.isVip(product.uid));
        }
        int readPages = readPageCount(store, source, user);
        ext.addProperty("readpagecn", readPages);
        ext.addProperty("isshowvipguide", readPages >= 0);
        return list(items, call.offset(), call.limit(items.size()), ext);
    }

    private static JsonObject officialPages(ApiCall call) throws ApiError {
        return pages(call, bookOrFail(call), null);
    }

    private static JsonObject myPages(ApiCall call) throws ApiError {
        JsonObject book = bookOrFail(call);
        Store.User user = call.user();
        return pages(call, book, call.store().draftOf(user.mid, book.get("bookid").getAsLong()));
    }

    private static JsonObject productPages(ApiCall call) throws ApiError {
        Store.Product product = call.store().products.get(call.num("productid"));
        if (product == null) {
            throw new ApiError(ApiError.kFailed, "recording not found");
        }
        return pages(call, call.store().books.get(product.bookId), product);
    }

    /**
     * Books of one level ("difficulty"), filtered: 0 all, 1 not listened yet, 2 not recorded yet.
     */
    private static JsonObject levelBooks(ApiCall call) {
        Store store = call.store();
        Store.User user = call.userOrNull();
        int level = (int) call.num("difficulty", 1);
        List<JsonElement> items = new ArrayList<>();
        JsonArray[] progress = filteredBooks(call, source -> source.get("level").getAsInt() == level, items);
        JsonArray readIds = progress[0];
        JsonArray publishIds = progress[1];
        JsonObject ext = new JsonObject();
        ext.add("readids", readIds);
        ext.add("publishids", publishIds);
        ext.add("levelinfo", levelInfo(store, level, user));
        ext.addProperty("totalbookcn", store.books.size());
        JsonObject page = list(items, call.offset(), call.limit(18), ext);
        if (call.num("version", 0) == 1) {
            // The level book list (version 1) reads its header from ext.levelcard.
            JsonObject info = levelInfo(store, level, user);
            JsonObject card = new JsonObject();
            card.addProperty("level", level);
            card.addProperty("title", info.get("name").getAsString());
            card.addProperty("booknum", String.valueOf(info.get("count").getAsInt()));
            ext.add("levelcard", card);
        }
        return page;
    }

    /**
     * Adds to items the books in the group, filtered by "filter" (0 all, 1 not listened yet, 2 not
     * recorded yet); returns the ids of the group's books the user listened to and recorded.
     */
    private static JsonArray[] filteredBooks(ApiCall call, Predicate<JsonObject> inGroup, List<JsonElement> items) {
        Store store = call.store();
        Store.User user = call.userOrNull();
        int filter = (int) call.num("filter", 0);
        JsonArray readIds = new JsonArray();
        JsonArray publishIds = new JsonArray();
        for (JsonObject source : store.books.values()) {
            if (!inGroup.test(source)) {
                continue;
            }
            long bookId = source.get("bookid").getAsLong();
            boolean listened = user != null && user.listened.contains(bookId);
            Store.Product product = user == null ? null : store.productOf(user.mid, bookId);
            boolean recorded = product != null && product.publishTime > 0;
            if (listened) {
                readIds.add(bookId);
            }
            if (recorded) {
                publishIds.add(bookId);
            }
            if ((filter == 1 && listened) || (filter == 2 && recorded)) {
                continue;
            }
            items.add(book(store, source));
        }
        return new JsonArray[] {readIds, publishIds};
    }

    private static JsonObject search(ApiCall call) {
        Store store = call.store();
        String key = call.str("key").trim().toLowerCase();
        List<JsonElement> items = new ArrayList<>();
        JsonArray levels = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (JsonObject source : store.books.values()) {
            if (!key.isEmpty() && source.get("title").getAsString().toLowerCase().contains(key)) {
                items.add(book(store, source));
                int level = source.get("level").getAsInt();
                if (!seen.contains(level)) {
                    seen.add(level);
                    levels.add(levelInfo(store, level, call.userOrNull()));
                }
            }
        }
        JsonObject ext = new JsonObject();
        ext.add("levels", levels);
        return list(items, call.offset(), call.limit(20), ext);
    }

    private static List<JsonElement> usersNamed(Store store, String key) {
        List<JsonElement> users = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            if (!key.isEmpty() && !user.guest && user.name.toLowerCase().contains(key)) {
                users.add(StudyApis.userInfo(store, user));
            }
        }
        return users;
    }

    /**
     * Books by title and registered users by name, a few of each ("key").
     */
    private static JsonObject searchBooksAndUsers(ApiCall call) {
        JsonObject books = search(call);
        String key = call.str("key").trim().toLowerCase();
        JsonObject ent = new JsonObject();
        ent.add("books", books.getAsJsonObject("ent"));
        ent.add("users", list(usersNamed(call.store(), key), 0, 3, new JsonObject()).getAsJsonObject("ent"));
        return page(ent, books.getAsJsonObject("ext"));
    }

    private static JsonObject searchUsers(ApiCall call) {
        String key = call.str("key").trim().toLowerCase();
        return list(usersNamed(call.store(), key), call.offset(), call.limit(20), new JsonObject());
    }

    private static JsonObject themes(ApiCall call) {
        // ThemeListServer reads the whole list from ent.infos; each theme's books start at its
        // "offset" in the book list the recommend tab pages through (themeBooks).
        JsonArray infos = new JsonArray();
        int offset = 0;
        for (JsonElement theme : call.store().data.getAsJsonArray("themes")) {
            JsonObject item = theme.getAsJsonObject().deepCopy();
            int count = booksOfTheme(call.store(), item.get("themeid").getAsLong()).size();
            item.addProperty("bookcount", count);
            item.addProperty("offset", offset);
            item.addProperty("amount", count);
            offset += count;
            infos.add(item);
        }
        JsonObject ent = new JsonObject();
        ent.add("infos", infos);
        return page(ent, new JsonObject());
    }

    private static List<JsonObject> booksOfTheme(Store store, long themeId) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject book : store.books.values()) {
            if (book.get("themeid").getAsLong() == themeId) {
                books.add(book);
            }
        }
        return books;
    }

    /**
     * The library home's theme rows: each theme with its books (RecommendThemeModel.parse).
     */
    private static JsonObject recommendThemes(ApiCall call) {
        Store store = call.store();
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement theme : store.data.getAsJsonArray("themes")) {
            JsonObject item = theme.getAsJsonObject().deepCopy();
            JsonArray books = new JsonArray();
            for (JsonObject book : store.books.values()) {
                if (book.get("themeid").getAsLong() == item.get("themeid").getAsLong()) {
                    books.add(book(store, book));
                }
            }
            item.add("bookinfos", books);
            items.add(item);
        }
        JsonObject ext = new JsonObject();
        Store.User user = call.userOrNull();
        if (user != null && !user.firstAgeBooksSent) {
            // A user's first home load recommends the first level's books (the app then skips
            // the free-book pop-up, which waits for a later load).
            user.firstAgeBooksSent = true;
            ext.add("firstagebooks", levelBooks(store, store.data.getAsJsonArray("levels").get(0).getAsJsonObject()));
        }
        if (user != null) {
            ext.add("agebooks", levelBooks(store, ageLevel(store, user)));
        }
        JsonObject popup = freeBookPopup(store, user);
        if (popup != null) {
            ext.add("popwindow", popup);
        }
        return list(items, call.offset(), call.limit(20), ext);
    }

    /**
     * The user's age level, whose books the library home's recommended row shows: the level whose
     * number the account's agelevel names; the first level until one is set.
     */
    private static JsonObject ageLevel(Store store, Store.User user) {
        JsonArray levels = store.data.getAsJsonArray("levels");
        for (JsonElement each : levels) {
            if (each.getAsJsonObject().get("level").getAsString().equals(user.ageLevel)) {
                return each.getAsJsonObject();
            }
        }
        return levels.get(0).getAsJsonObject();
    }

    /** A level's books as a recommended row: the level's name and its books. */
    private static JsonObject levelBooks(Store store, JsonObject level) {
        JsonArray books = new JsonArray();
        for (JsonObject book : store.books.values()) {
            if (book.get("level").getAsInt() == level.get("level").getAsInt()) {
                books.add(book(store, book));
            }
        }
        JsonObject ageBooks = new JsonObject();
        ageBooks.addProperty("title", level.get("name").getAsString());
        ageBooks.add("bookinfos", books);
        return ageBooks;
    }

    /** Opening the book the free-book pop-up offered takes it: it is the user's from now on. */
    static void takeFreeBook(Store.User user, long bookId) {
        if (user != null && user.freeBook == bookId && !user.freeBookTaken) {
            user.unlocked.add(bookId);
            user.freeBookTaken = true;
        }
    }

    /**
     * The free-book pop-up (BookPopData) for a user without VIP time: one VIP book they cannot
     * read yet, offered on every home load until they open it (bookDetail then gives it to them).
     */
    private static JsonObject freeBookPopup(Store store, Store.User user) {
        if (user == null || user.freeBookTaken || store.isVip(user.mid)) {
            return null;
        }
        if (user.freeBook == 0) {
            for (JsonObject book : store.books.values()) {
                if (readPageCount(store, book, user) >= 0) {
                    user.freeBook = book.get("bookid").getAsLong();
                    break;
                }
            }
        }
        JsonObject book = store.books.get(user.freeBook);
        if (book == null) {
            return null;
        }
        JsonObject popup = new JsonObject();
        popup.addProperty("pic", store.url("/img/popup/freebook.png"));
        popup.addProperty("buttonpic", store.url("/img/popup/freebook_button.png"));
        popup.addProperty("text", "A free book for you: " + book.get("title").getAsString());
        popup.addProperty("buttontext", "Get it");
        popup.addProperty("route", "/daltenix/detail/" + user.freeBook + "?isVip=true");
        return popup;
    }

    /**
     * The topics (themes) with their books; a topic with a VIP book is a VIP topic.
     */
    private static JsonObject topics(ApiCall call) {
        Store store = call.store();
        Store.User user = call.userOrNull();
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement element : store.data.getAsJsonArray("themes")) {
            JsonObject theme = element.getAsJsonObject();
            long themeId = theme.get("themeid").getAsLong();
            JsonArray books = new JsonArray();
            boolean vip = false;
            for (JsonObject book : store.books.values()) {
                if (book.get("themeid").getAsLong() == themeId) {
                    books.add(book(store, book));
                    vip |= book.get("isvip").getAsBoolean();
                }
            }
            JsonObject topic = new JsonObject();
            topic.addProperty("topicid", themeId);
            topic.addProperty("name", theme.get("title").getAsString());
            topic.addProperty("secondtitle", books.size() + " books");
            topic.addProperty("isvip", vip);
            topic.addProperty("logourl", store.url("/img/theme/" + themeId + ".png"));
            topic.add("booklist", books);
            items.add(topic);
        }
        JsonObject ext = payTip(store, user);
        // A user without VIP time is offered the VIP guide (gtype daltenix_vip) too.
        ext.addProperty("isshowguide", user != null && !store.isVip(user.mid));
        // The advert place of the VIP book page (AdvertList.Location_VIPBook_Vip).
        ext.addProperty("location", VIP_BOOK_ADVERT_LOCATION);
        return list(items, call.offset(), call.limit(20), ext);
    }

    /**
     * The VIP pay tip of the topic pages: text, button and route for a user without paid VIP
     * time (shown as the list's footer tip, payvipstatus 0), empty for a member, who gets neither
     * the tip nor the pay bar.
     */
    private static JsonObject payTip(Store store, Store.User user) {
        JsonObject ext = new JsonObject();
        boolean paid = user != null && store.isVip(user.mid);
        ext.addProperty("payvipstatus", 0);
        ext.addProperty("payviptips", paid ? "" : "Join VIP to read every book");
        ext.addProperty("payviproute", paid ? "" : "/daltenix/membercenter");
        ext.addProperty("payviptext", paid ? "" : "Join VIP");
        return ext;
    }

    /**
     * One topic's books ("topicid" or "themeid"), filtered like a level (0 all, 1 not listened,
     * 2 not recorded), with the user's progress in it.
     */
    private static JsonObject topicBooks(ApiCall call) throws ApiError {
        Store store = call.store();
        long themeId = call.has("topicid") ? call.num("topicid") : call.num("themeid");
        JsonObject theme = null;
        for (JsonElement element : store.data.getAsJsonArray("themes")) {
            if (element.getAsJsonObject().get("themeid").getAsLong() == themeId) {
                theme = element.getAsJsonObject();
            }
        }
        if (theme == null) {
            throw new ApiError(ApiError.kFailed, "no such topic");
        }
        List<JsonElement> items = new ArrayList<>();
        JsonArray[] progress = filteredBooks(call, source -> source.get("themeid").getAsLong() == themeId, items);
        JsonArray readIds = progress[0];
        JsonArray publishIds = progress[1];
        JsonObject topicInfo = new JsonObject();
        topicInfo.addProperty("topicid", themeId);
        topicInfo.addProperty("name", theme.get("title").getAsString());
        JsonObject themeInfo = new JsonObject();
        themeInfo.addProperty("themeid", themeId);
        themeInfo.addProperty("name", theme.get("title").getAsString());
        JsonObject ext = payTip(store, call.userOrNull());
        ext.add("topicinfo", topicInfo);
        ext.add("themeinfo", themeInfo);
        ext.add("readids", readIds);
        ext.add("publishids", publishIds);
        ext.addProperty("listencn", readIds.size());
        ext.addProperty("recordcn", publishIds.size());
        return list(items, call.offset(), call.limit(18), ext);
    }

    private static JsonObject themeBooks(ApiCall call) {
        // The books of all themes, theme after theme, paged by offset and limit (ent.infos).
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement theme : call.store().data.getAsJsonArray("themes")) {
            all.addAll(booksOfTheme(call.store(), theme.getAsJsonObject().get("themeid").getAsLong()));
        }
        JsonArray infos = new JsonArray();
        int end = Math.min(all.size(), call.offset() + call.limit(18));
        for (int i = call.offset(); i < end; i++) {
            infos.add(book(call.store(), all.get(i)));
        }
        JsonObject ent = new JsonObject();
        ent.add("infos", infos);
        ent.addProperty("offset", end);
        ent.addProperty("more", end < all.size());
        return page(ent, new JsonObject());
    }

    /**
     * One album's items (songs or cartoon episodes), each with its media URL on this server.
     */
    private static JsonObject albumItems(ApiCall call) throws ApiError {
        Store store = call.store();
        JsonObject album = store.albums.get(call.num("albumid"));
        if (album == null) {
            throw new ApiError(ApiError.kFailed, "album not found");
        }
        Store.User user = call.userOrNull();
        boolean vipAlbum = album.get("isvip").getAsBoolean();
        boolean locked = vipAlbum && (user == null || !store.isVip(user.mid));
        List<JsonElement> items = new ArrayList<>();
        JsonObject lockForMe = new JsonObject();
        int index = 0;
        for (JsonElement element : album.getAsJsonArray("items")) {
            JsonObject source = element.getAsJsonObject();
            long id = source.get("id").getAsLong();
            JsonObject item = source.deepCopy();
            item.addProperty("tvid", id);
            item.addProperty("albumtitle", album.get("title").getAsString());
            item.addProperty("url", store.url("/audio/album/" + id + ".mp3"));
            item.addProperty("cover", store.url("/img/album/" + id + ".png"));
            item.addProperty("tinycover", store.url("/img/album/" + id + ".png"));
            item.addProperty("origincover", store.url("/img/album/" + id + ".png"));
            item.addProperty("iscollect", user != null && user.collectedAudio.contains(String.valueOf(id)));
            // The first item of a VIP album is free to try.
            if (locked && index > 0) {
                lockForMe.addProperty(String.valueOf(id), true);
            }
            items.add(item);
            index++;
        }
        JsonObject info = album.deepCopy();
        info.remove("items");
        info.addProperty("count", items.size());
        JsonArray albums = new JsonArray();
        albums.add(info);
        JsonObject ext = new JsonObject();
        ext.add("albums", albums);
        ext.add("lockforme", lockForMe);
        return list(items, call.offset(), call.limit(50), ext);
    }

    static JsonObject episode(Store store, long tvId) {
        for (JsonObject album : store.albums.values()) {
            for (JsonElement element : album.getAsJsonArray("items")) {
                if (element.getAsJsonObject().get("id").getAsLong() == tvId) {
                    return album;
                }
            }
        }
        return null;
    }

    /**
     * The episodes of one cartoon album ("tag_id") for the player.
     */
    private static JsonObject episodes(ApiCall call) throws ApiError {
        Store store = call.store();
        JsonObject album = store.albums.get(call.num("tag_id"));
        if (album == null) {
            album = episode(store, call.num("multimedia_id"));
        }
        if (album == null) {
            throw new ApiError(ApiError.kFailed, "album not found");
        }
        JsonArray media = new JsonArray();
        for (JsonElement element : album.getAsJsonArray("items")) {
            media.add(HomeApis.media(store, element.getAsJsonObject()));
        }
        JsonObject ent = new JsonObject();
        ent.add("media_infos", media);
        return AccountApis.ent("ent", ent);
    }

    private static JsonObject lyric(ApiCall call) throws ApiError {
        long audioId = call.num("audioid");
        JsonObject album = episode(call.store(), audioId);
        if (album == null) {
            throw new ApiError(ApiError.kFailed, "audio not found");
        }
        String lyric = "";
        for (JsonElement element : album.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("id").getAsLong() == audioId && item.has("lyric")) {
                lyric = item.get("lyric").getAsString();
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("audioid", audioId);
        info.addProperty("audiotype", call.num("audiotype"));
        info.addProperty("lyric", lyric);
        return AccountApis.ent("ent", AccountApis.ent("info", info));
    }

    /**
     * A play of an album item; the plays count on the item.
     */
    private static JsonObject playReport(ApiCall call) throws ApiError {
        long id = call.num("multimedia_id");
        if (episode(call.store(), id) == null) {
            throw new ApiError(ApiError.kFailed, "audio not found");
        }
        call.store().plays.merge(id, 1L, Long::sum);
        return new JsonObject();
    }

    /**
     * A page of a list as the app's query lists read it: ent {items, offset, more} and ext.
     */
    static JsonObject list(List<JsonElement> all, int offset, int limit, JsonObject ext) {
        JsonArray items = new JsonArray();
        int end = Math.min(all.size(), offset + Math.max(limit, 1));
        for (int i = offset; i < end; i++) {
            items.add(all.get(i));
        }
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        ent.addProperty("offset", end);
        ent.addProperty("more", end < all.size());
        return page(ent, ext);
    }

    static JsonObject page(JsonObject ent, JsonObject ext) {
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        data.add("ext", ext);
        return data;
    }
}
