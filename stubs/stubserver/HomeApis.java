package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pages built from the catalogue for one user: the home feed, the cartoon home, a picture
 * book's detail and a user's profile.
 */
final class HomeApis {
    private HomeApis() {
    }

    static void register(StubServer server) {
        server.register("/ugc/daltenix/appapi/homepage/get", HomeApis::homePage);
        server.register("/ugc/album/multimedia/homepage/get", HomeApis::cartoonHome);
        server.register("/ugc/daltenix/boutique/detail", HomeApis::bookDetail);
        server.register("/ugc/daltenix/profile/get", HomeApis::profile);
        server.register("/ugc/daltenix/my/icons/japan", HomeApis::mineIcons);
        server.register("/ugc/daltenix/int/user/config", HomeApis::homeAd);
        server.register("/ugc/daltenix/int/ad/record/add", HomeApis::homeAdSeen);
        server.register("/ugc/daltenix/int/book/share/link/get", HomeApis::shareLink);
        server.register("/base/clipboard/token/run", HomeApis::clipboardToken);
        server.register("/ugc/daltenix/guidcard/get", HomeApis::guideCard);
        server.register("/ugc/daltenix/guidcard/click", HomeApis::guideCardClicked);
    }

    /**
     * The guide card of a kind ("gtype"), until the user has acted on it; a VIP offer card is not
     * shown to a user with paid VIP time. A special offer (wtype 5) runs for its "seconds" from the
     * user's sign-up and tells the seconds left ("endtime"); after that the next card of the kind.
     */
    private static JsonObject guideCard(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        String type = call.str("gtype");
        for (JsonElement element : store.data.getAsJsonArray("guidecards")) {
            JsonObject card = element.getAsJsonObject();
            if (card.get("gtype").getAsString().equals(type) && !user.actedCards.contains(type)
                    && !(card.get("vipoffer").getAsBoolean() && store.isVip(user.mid))) {
                JsonObject info = card.deepCopy();
                info.remove("vipoffer");
                if (card.has("pic")) {
                    info.addProperty("pic", store.url(card.get("pic").getAsString()));
                }
                if (card.has("seconds")) {
                    long left = card.get("seconds").getAsLong() - (System.currentTimeMillis() - user.ct) / 1000;
                    if (left <= 0) {
                        continue;
                    }
                    info.remove("seconds");
                    JsonObject offer = info.getAsJsonObject("vipprefecture");
                    offer.addProperty("bpic", store.url(offer.get("bpic").getAsString()));
                    offer.addProperty("bpic2", store.url(offer.get("bpic2").getAsString()));
                    offer.addProperty("endtime", left);
                }
                return AccountApis.ent("ent", AccountApis.ent("info", info));
            }
        }
        throw new ApiError(ApiError.kFailed, "no guide card");
    }

    private static JsonObject guideCardClicked(ApiCall call) throws ApiError {
        call.user().actedCards.add(call.str("gtype"));
        return new JsonObject();
    }

    /**
     * The text and link for sharing a book (or the user's recording of it).
     */
    private static JsonObject shareLink(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonObject book = store.books.get(call.num("book_id"));
        if (book == null) {
            throw new ApiError(ApiError.kFailed, "book not found");
        }
        JsonObject ent = new JsonObject();
        ent.addProperty("title", book.get("title").getAsString());
        ent.addProperty("desc", user.name + " is reading \"" + book.get("title").getAsString() + "\"");
        ent.addProperty("url", call.server.address() + StubServer.BASE_URI + "/web/share/book?bookid="
                + book.get("bookid").getAsLong() + "&productid=" + call.num("product_id") + "&uid=" + user.mid);
        return AccountApis.ent("ent", ent);
    }

    /**
     * Copied text the app hands in on start: a book's share link (as shareLink gives it out) opens
     * that book (type 4 with its route); a friend's VIP-book invite (as the share text gives it
     * out) is an invitation (type 7: the text, the button and the inviter's avatar); any other
     * text is no token, and the answer has no ent.
     */
    private static JsonObject clipboardToken(ApiCall call) {
        Store store = call.store();
        Matcher invite = Pattern.compile("(.+) invites you to read \".+\" for free").matcher(call.str("keyword"));
        if (invite.matches()) {
            JsonObject meta = new JsonObject();
            meta.addProperty("text", call.str("keyword"));
            meta.addProperty("btntext", "OK");
            for (Store.User inviter : store.users.values()) {
                if (inviter.name.equals(invite.group(1))) {
                    meta.addProperty("inviteravatar", inviter.avatar);
                }
            }
            JsonObject ent = new JsonObject();
            ent.addProperty("type", 7);
            ent.addProperty("meta", meta.toString());
            return AccountApis.ent("ent", ent);
        }
        Matcher link = Pattern.compile(Pattern.quote(StubServer.BASE_URI + "/web/share/book?bookid=") + "(\\d+)")
                .matcher(call.str("keyword"));
        if (!link.find() || !store.books.containsKey(Long.parseLong(link.group(1)))) {
            return new JsonObject();
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("route", "/daltenix/product_official/" + link.group(1));
        JsonObject ent = new JsonObject();
        ent.addProperty("type", 4);
        ent.addProperty("meta", meta.toString());
        return AccountApis.ent("ent", ent);
    }

    /**
     * The Mine tab's icon groups; ext carries the book package the user holds, if any.
     */
    private static JsonObject mineIcons(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonObject ent = new JsonObject();
        ent.add("groups", store.data.getAsJsonArray("mineicons").deepCopy());
        JsonObject ext = new JsonObject();
        for (JsonElement element : store.data.getAsJsonArray("bookpackages")) {
            JsonObject pkg = element.getAsJsonObject();
            long pkgId = pkg.get("pkgid").getAsLong();
            boolean held = false;
            for (JsonElement book : pkg.getAsJsonArray("bookids")) {
                held |= store.ownsPackageWith(user.mid, book.getAsLong());
            }
            if (held) {
                JsonArray books = new JsonArray();
                for (JsonElement book : pkg.getAsJsonArray("bookids")) {
                    JsonObject entry = CatalogueApis.book(store, store.books.get(book.getAsLong()));
                    // the mine page's pack list reads the colour as an ARGB number
                    entry.addProperty("color", (int) (0xFF000000L
                            | Long.parseLong(entry.get("color").getAsString().substring(1), 16)));
                    books.add(entry);
                }
                JsonObject info = new JsonObject();
                info.addProperty("pkgid", pkgId);
                info.addProperty("status", 1);
                info.add("bookinfos", books);
                ext.add("pkginfo", info);
            }
        }
        return CatalogueApis.page(ent, ext);
    }

    /**
     * The home pop-up: the first ad of the data file the user has not seen yet.
     */
    private static JsonObject homeAd(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonObject ent = new JsonObject();
        ent.addProperty("has_ad", false);
        for (JsonElement element : store.data.getAsJsonArray("homeads")) {
            JsonObject ad = element.getAsJsonObject().deepCopy();
            if (!user.seenAds.contains(ad.get("ad_id").getAsLong())) {
                ad.addProperty("img", store.url(ad.get("img").getAsString()));
                ent.addProperty("has_ad", true);
                ent.add("ad_info", ad);
                break;
            }
        }
        return AccountApis.ent("ent", ent);
    }

    private static JsonObject homeAdSeen(ApiCall call) throws ApiError {
        call.user().seenAds.add(call.num("ad_id"));
        return new JsonObject();
    }

    private static JsonObject module(long id, int style, String title, String route, JsonObject info) {
        JsonObject module = new JsonObject();
        module.addProperty("id", id);
        module.addProperty("style", style);
        module.addProperty("title", title);
        module.addProperty("desc", "");
        module.addProperty("route", route);
        module.addProperty("icon", "");
        module.add("info", info);
        return module;
    }

    /**
     * The home feed (HomePageResponse): the daily-reading entry (style 1), a book row per theme
     * (style 3) and the cartoon row (style 6).
     */
    private static JsonObject homePage(ApiCall call) throws ApiError {
        Store store = call.store();
        call.user();
        JsonArray modules = new JsonArray();
        JsonObject daily = new JsonObject();
        daily.addProperty("icon", store.url("/img/home/daily.png"));
        daily.addProperty("btnTitle", "Start");
        modules.add(module(1, 1, "Daily reading", "/pn/grade/home/list", daily));
        for (JsonElement element : store.data.getAsJsonArray("themes")) {
            JsonObject theme = element.getAsJsonObject();
            long themeId = theme.get("themeid").getAsLong();
            JsonArray list = new JsonArray();
            for (JsonObject book : store.books.values()) {
                if (book.get("themeid").getAsLong() == themeId) {
                    long bookId = book.get("bookid").getAsLong();
                    JsonObject item = new JsonObject();
                    item.addProperty("icon", store.url("/img/book/" + bookId + ".png"));
                    item.addProperty("relationId", bookId);
                    item.addProperty("title", book.get("title").getAsString());
                    item.addProperty("level", store.level(book.get("level").getAsInt()).get("name").getAsString());
                    item.addProperty("isVip", book.get("isvip").getAsBoolean());
                    list.add(item);
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("parentID", themeId);
            info.add("list", list);
            modules.add(module(100 + themeId, 3, theme.get("title").getAsString(), "/daltenix/difficulty/list?theme_id=" + themeId, info));
        }
        JsonArray cartoons = new JsonArray();
        for (JsonObject album : store.albums.values()) {
            if (album.get("albumtype").getAsInt() != 2) {
                continue;
            }
            for (JsonElement element : album.getAsJsonArray("items")) {
                long id = element.getAsJsonObject().get("id").getAsLong();
                JsonObject item = new JsonObject();
                item.addProperty("icon", store.url("/img/album/" + id + ".png"));
                item.addProperty("title", element.getAsJsonObject().get("title").getAsString());
                item.addProperty("url", store.url("/video/" + id + ".mp4"));
                item.addProperty("width", 640);
                item.addProperty("height", 360);
                item.addProperty("relationId", id);
                item.addProperty("tagId", album.get("albumid").getAsLong());
                cartoons.add(item);
            }
        }
        JsonObject cartoonInfo = new JsonObject();
        cartoonInfo.addProperty("btnTitle", "More");
        cartoonInfo.add("list", cartoons);
        modules.add(module(200, 6, "Cartoons", "/video/cartoonhome", cartoonInfo));
        JsonObject data = new JsonObject();
        data.add("ent", modules);
        return data;
    }

    static JsonObject media(Store store, JsonObject item) {
        long id = item.get("id").getAsLong();
        JsonObject media = new JsonObject();
        media.addProperty("multimedia_id", id);
        media.addProperty("multimedia_type", 2);
        media.addProperty("title", item.get("title").getAsString());
        media.addProperty("duration", item.get("duration").getAsLong());
        media.addProperty("cover", store.url("/img/album/" + id + ".png"));
        media.addProperty("cover_width", 640);
        media.addProperty("cover_height", 360);
        media.addProperty("url", store.url("/video/" + id + ".mp4"));
        return media;
    }

    /**
     * The cartoon home (CartoonMainResponse): the first episode on top (100), the cartoon albums
     * as IPs (200), and each album's episodes (300).
     */
    private static JsonObject cartoonHome(ApiCall call) {
        Store store = call.store();
        JsonArray modules = new JsonArray();
        JsonArray top = new JsonArray();
        JsonArray ips = new JsonArray();
        int index = 0;
        for (JsonObject album : store.albums.values()) {
            if (album.get("albumtype").getAsInt() != 2) {
                continue;
            }
            long albumId = album.get("albumid").getAsLong();
            JsonObject tag = new JsonObject();
            tag.addProperty("tag_id", albumId);
            tag.addProperty("parent_tag_id", 0);
            tag.addProperty("title", album.get("title").getAsString());
            tag.addProperty("cover", store.url("/img/album/" + albumId + ".png"));
            tag.addProperty("descr", "");
            JsonObject ipEntry = new JsonObject();
            ipEntry.add("tag_info", tag);
            ips.add(ipEntry);
            JsonArray videos = new JsonArray();
            for (JsonElement element : album.getAsJsonArray("items")) {
                JsonObject entry = new JsonObject();
                entry.add("media_info", media(store, element.getAsJsonObject()));
                entry.add("tag_info", tag);
                videos.add(entry);
                if (top.size() == 0) {
                    top.add(entry);
                }
            }
            JsonObject videoModule = new JsonObject();
            videoModule.addProperty("index", 2 + index++);
            videoModule.addProperty("module_id", albumId);
            videoModule.addProperty("module_type", 300);
            videoModule.addProperty("title", album.get("title").getAsString());
            videoModule.add("info", videos);
            modules.add(videoModule);
        }
        JsonObject topModule = new JsonObject();
        topModule.addProperty("index", 0);
        topModule.addProperty("module_id", 1);
        topModule.addProperty("module_type", 100);
        topModule.addProperty("title", "");
        topModule.add("info", top);
        JsonObject ipModule = new JsonObject();
        ipModule.addProperty("index", 1);
        ipModule.addProperty("module_id", 2);
        ipModule.addProperty("module_type", 200);
        ipModule.addProperty("title", "Cartoons");
        ipModule.add("info", ips);
        JsonArray ordered = new JsonArray();
        ordered.add(topModule);
        ordered.add(ipModule);
        ordered.addAll(modules);
        JsonObject ent = new JsonObject();
        ent.add("module_infos", ordered);
        return AccountApis.ent("ent", ent);
    }

    /**
     * A picture book's detail page (BookDetailResponse) with the caller's progress; a VIP book
     * is free to read only with paid VIP time.
     */
    static JsonObject bookDetail(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonObject source = store.books.get(call.num("bookId", call.num("bookid")));
        if (source == null) {
            throw new ApiError(ApiError.kFailed, "book not found");
        }
        long bookId = source.get("bookid").getAsLong();
        CatalogueApis.takeFreeBook(user, bookId);
        Store.Product product = store.productOf(user.mid, bookId);
        JsonObject ent = new JsonObject();
        JsonObject info = CatalogueApis.book(store, source);
        info.addProperty("difficultyname", store.level(source.get("level").getAsInt()).get("name").getAsString());
        info.addProperty("introduction", source.get("vocabulary").getAsInt() + " words, "
                + source.getAsJsonArray("pages").size() + " pages");
        // the learning steps the page offers: the teacher's explained reading (1) where the book
        // has an explainer, listening (2) and recording (3)
        JsonArray steps = new JsonArray();
        Store.Product explain = CatalogueApis.explainProduct(store, source);
        if (explain != null) {
            steps.add(1);
        }
        steps.add(2);
        steps.add(3);
        info.add("learnlink", steps);
        ent.add("bookinfo", info);
        JsonObject productInfo = new JsonObject();
        productInfo.addProperty("iscollect", user.collected.contains(bookId));
        ent.add("productinfo", productInfo);
        JsonObject ext = new JsonObject();
        ext.addProperty("listenrouter", "/daltenix/product_official/" + bookId);
        ext.addProperty("recordrouter", "/daltenix/product/record/" + bookId);
        if (explain != null) {
            ext.addProperty("explainrouter", "/daltenix/product/" + explain.productId);
        }
        ext.addProperty("iscollect", user.collected.contains(bookId));
        ext.addProperty("freeread", CatalogueApis.readPageCount(store, source, user) < 0);
        ext.addProperty("haslisten", user.listened.contains(bookId));
        ext.addProperty("hasrecord", product != null && product.publishTime > 0);
        ext.add("characters", new JsonArray());
        return CatalogueApis.page(ent, ext);
    }

    /**
     * A user's profile (ReadUserProfile): counts from their activity, experience, shells and VIP.
     */
    private static JsonObject profile(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User viewer = call.user();
        Store.User user = store.users.get(call.num("userid", viewer.mid));
        if (user == null) {
            throw new ApiError(ApiError.kFailed, "user not found");
        }
        int products = 0;
        int plays = 0;
        int likes = 0;
        for (Store.Product product : store.products.values()) {
            if (product.uid == user.mid && product.publishTime > 0) {
                products++;
                plays += product.playCount;
                likes += product.likes.size();
            }
        }
        int fans = 0;
        for (Store.User other : store.users.values()) {
            if (other.following.contains(user.mid)) {
                fans++;
            }
        }
        JsonObject ent = new JsonObject();
        ent.add("userinfo", StudyApis.userInfo(store, user));
        ent.addProperty("colleccount", user.collected.size());
        ent.addProperty("productcount", products);
        ent.addProperty("playcount", plays);
        ent.addProperty("likecount", likes);
        ent.addProperty("fanscount", fans);
        ent.addProperty("followcount", user.following.size());
        ent.addProperty("isfollow", viewer.following.contains(user.mid));
        ent.addProperty("isfirstdaytrialvip", false);
        ent.add("expinfo", AchievementApis.expInfo(user));
        JsonObject flowers = new JsonObject();
        flowers.addProperty("total", user.shells);
        ent.add("flowerinfo", flowers);
        JsonObject level = new JsonObject();
        int levelNumber = 1 + user.experience / 100;
        level.addProperty("level", levelNumber);
        ent.add("levelinfo", level);
        // the level by its name, as the head of the "My" page shows it
        ent.addProperty("level", "Level " + levelNumber);
        JsonObject vip = VipApis.vipInfo(store, user);
        vip.addProperty("cate", store.isVip(user.mid) ? 1 : 0);
        ent.add("vipinfo", vip);
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        JsonObject ext = new JsonObject();
        ext.add("groups", new JsonArray());
        data.add("ext", ext);
        return data;
    }
}
