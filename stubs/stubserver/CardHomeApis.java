package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;

/**
 * The card-assembly home (modules in the order of the data file's "cardhome"): the daily-study
 * card with the user's place in the plan, the picture-book library, the teachers' explained
 * books, the cartoon grid and the daily-recommend flag (no card; the v1 page arms its daily-study guide from it); the "first book done today" pop-up and the first-use guide book.
 */
final class CardHomeApis {
    private CardHomeApis() {
    }

    static void register(StubServer server) {
        server.register("/ugc/daltenix/homepage/get", CardHomeApis::homePage);
        server.register("/ugc/daltenix/perusal/homepage/show", CardHomeApis::dailyStudy);
        server.register("/ugc/daltenix/homepage/clockin/popup/get", CardHomeApis::clockinPopup);
        server.register("/ugc/daltenix/homepage/guidance/get", CardHomeApis::guidance);
    }

    static String today() {
        return LocalDate.now(ZoneOffset.UTC).toString();
    }

    private static JsonObject libBook(Store store, JsonObject book) {
        long bookId = book.get("bookid").getAsLong();
        JsonObject item = new JsonObject();
        item.addProperty("bookid", bookId);
        item.addProperty("bookCoverUrl", store.url("/img/book/" + bookId + ".png"));
        item.addProperty("isVip", book.get("isvip").getAsBoolean());
        item.addProperty("level", store.level(book.get("level").getAsInt()).get("name").getAsString());
        return item;
    }

    /**
     * The cartoon episodes; an episode after the first of a VIP album is locked for a user
     * without paid VIP time unless it was unlocked for them.
     */
    private static JsonArray cartoons(Store store, Store.User user) {
        JsonArray list = new JsonArray();
        boolean vip = store.isVip(user.mid);
        for (JsonObject album : store.albums.values()) {
            if (album.get("albumtype").getAsInt() != 2) {
                continue;
            }
            long albumId = album.get("albumid").getAsLong();
            boolean vipAlbum = album.get("isvip").getAsBoolean();
            int index = 0;
            for (JsonElement element : album.getAsJsonArray("items")) {
                JsonObject source = element.getAsJsonObject();
                long id = source.get("id").getAsLong();
                long plays = store.plays.getOrDefault(id, 0L);
                JsonObject item = new JsonObject();
                item.addProperty("albumid", albumId);
                item.addProperty("tvid", id);
                item.addProperty("title", source.get("title").getAsString());
                item.addProperty("duration", source.get("duration").getAsLong());
                item.addProperty("cover", store.url("/img/album/" + id + ".png"));
                item.addProperty("url", store.url("/video/" + id + ".mp4"));
                item.addProperty("islock", vipAlbum && !vip && index > 0);
                item.addProperty("playtimes", plays);
                item.addProperty("playtimestr", String.valueOf(plays));
                item.addProperty("route", "/video/cartoonhome");
                list.add(item);
                index++;
            }
        }
        return list;
    }

    private static JsonObject homePage(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonObject config = store.data.getAsJsonObject("cardhome");
        JsonArray modules = new JsonArray();
        for (JsonElement element : config.getAsJsonArray("modules")) {
            JsonObject source = element.getAsJsonObject();
            long type = source.get("moduletype").getAsLong();
            JsonObject info = new JsonObject();
            if (type == 7) {
                JsonObject current = PerusalApis.currentBook(store, user);
                JsonObject daily = new JsonObject();
                daily.addProperty("title", source.get("title").getAsString());
                daily.addProperty("desc", source.get("desc").getAsString());
                daily.addProperty("btnDesc", source.get("btndesc").getAsString());
                daily.addProperty("defaultBookUrl", current.get("cover").getAsString());
                daily.addProperty("dailyRoute", "/pn/grade/home/list");
                daily.addProperty("levelRoute", "/daltenix/difficulty/list");
                info.add("dailystudy", daily);
            } else if (type == 8) {
                JsonArray books = new JsonArray();
                for (JsonObject book : store.books.values()) {
                    books.add(libBook(store, book));
                }
                JsonObject library = new JsonObject();
                library.add("books", books);
                library.addProperty("route", "/daltenix/home");
                info.add("library", library);
            } else if (type == 10) {
                JsonArray books = new JsonArray();
                for (JsonElement id : source.getAsJsonArray("bookids")) {
                    JsonObject book = store.books.get(id.getAsLong());
                    if (book != null) {
                        books.add(libBook(store, book));
                    }
                }
                JsonObject teacher = new JsonObject();
                teacher.add("books", books);
                teacher.addProperty("route", "/daltenix/home");
                info.add("teacherExplain", teacher);
            } else if (type == 9) {
                info.add("listcartoontv", cartoons(store, user));
            } else if (type == 5) {
                // the daily-recommend flag (the v1 page arms its daily-study guide dialog from it)
                JsonObject recommend = new JsonObject();
                recommend.addProperty("showcard_0320", source.get("showcard").getAsBoolean());
                info.add("dailyrecommend", recommend);
            }
            JsonObject module = new JsonObject();
            module.addProperty("moduletype", type);
            module.addProperty("title", source.get("title").getAsString());
            module.add("info", info);
            modules.add(module);
        }
        JsonObject ent = new JsonObject();
        ent.addProperty("abplan", config.get("abplan").getAsString());
        ent.add("modules", modules);
        return AccountApis.ent("ent", ent);
    }

    /**
     * The daily-study card's state: the plan's current book and whether a book was finished today.
     */
    private static JsonObject dailyStudy(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonObject current = PerusalApis.currentBook(store, user);
        JsonObject ent = new JsonObject();
        ent.addProperty("cardtype", 0);
        ent.addProperty("bookurl", current.get("cover").getAsString());
        ent.addProperty("dailynumber", user.firstBookOfDay.containsKey(today()) ? 1 : 0);
        ent.addProperty("desc", current.get("title").getAsString());
        ent.addProperty("leveltitle", current.get("leveltitle").getAsString());
        ent.addProperty("route", current.get("learningroute").getAsString());
        return AccountApis.ent("ent", ent);
    }

    /**
     * The pop-up after the day's first finished book, once a day: the user's figures, this week's
     * clock-in days (Monday first) and the next book not listened to yet (0 when none is left).
     */
    private static JsonObject clockinPopup(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        String today = today();
        Long bookId = user.firstBookOfDay.get(today);
        JsonObject popup = new JsonObject();
        boolean show = bookId != null && user.clockinPopupDays.add(today);
        popup.addProperty("show_popup", show);
        if (show) {
            long next = 0;
            for (JsonObject book : store.books.values()) {
                if (!user.listened.contains(book.get("bookid").getAsLong())) {
                    next = book.get("bookid").getAsLong();
                    break;
                }
            }
            int vocabulary = 0;
            long durationMs = 0;
            for (long listened : user.listened) {
                JsonObject book = store.books.get(listened);
                vocabulary += book.get("vocabulary").getAsInt();
                for (JsonElement page : book.getAsJsonArray("pages")) {
                    durationMs += page.getAsJsonObject().get("duration").getAsLong();
                }
            }
            int records = 0;
            for (Store.Product product : store.products.values()) {
                if (product.uid == user.mid) {
                    records++;
                }
            }
            Store.Product product = store.productOf(user.mid, bookId);
            JsonArray week = new JsonArray();
            LocalDate monday = LocalDate.now(ZoneOffset.UTC).with(DayOfWeek.MONDAY);
            for (int i = 0; i < 7; i++) {
                week.add(user.firstBookOfDay.containsKey(monday.plusDays(i).toString()) ? 1 : 0);
            }
            popup.addProperty("clockin_bookid", bookId);
            popup.addProperty("next_bookid", next);
            popup.addProperty("stars", product == null ? 0 : StudyApis.score(product) / 20);
            popup.addProperty("clockin_count", String.valueOf(user.firstBookOfDay.size()));
            popup.addProperty("record_count", String.valueOf(records));
            popup.addProperty("learn_duration_minute", String.valueOf((durationMs + 59_999) / 60_000));
            popup.addProperty("vocabulary", String.valueOf(vocabulary));
            popup.add("week_clockin_list", week);
        }
        return AccountApis.ent("ent", AccountApis.ent("clockin_popup", popup));
    }

    /**
     * The book the first-use guide points at: the first free book not listened to yet.
     */
    private static JsonObject guidance(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonObject ent = new JsonObject();
        for (JsonObject book : store.books.values()) {
            long bookId = book.get("bookid").getAsLong();
            if (!book.get("isvip").getAsBoolean() && !user.listened.contains(bookId)) {
                JsonObject main = new JsonObject();
                main.addProperty("book_id", bookId);
                main.addProperty("cover_url", store.url("/img/book/" + bookId + ".png"));
                ent.add("main_book", main);
                return AccountApis.ent("ent", ent);
            }
        }
        ent.addProperty("main_book_err_msg", "no free book left to guide to");
        return AccountApis.ent("ent", ent);
    }
}
