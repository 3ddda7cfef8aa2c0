package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What users do with books and albums: listening progress, recordings (upload, page records,
 * completion, publishing, plays), likes, comments, follows, collections, playlists, and the
 * learning figures and shells that follow from them.
 */
final class StudyApis {
    private StudyApis() {
    }

    static void register(StubServer server) {
        server.register("/ugc/daltenix/product/read/set", StudyApis::listenFinished);
        server.register("/ugc/daltenix/product/complete/listen", StudyApis::listenCompleted);
        server.register("/upload/daltenix/audio", StudyApis::uploadAudio);
        server.register("/ugc/daltenix/product/record/set", StudyApis::recordPage);
        server.register("/ugc/daltenix/product/record/local/set", StudyApis::recordPageScoredLocally);
        server.register("/ugc/daltenix/product/ability/score/set", StudyApis::setScoreAbility);
        server.register("/ugc/daltenix/product/share", StudyApis::share);
        server.register("/ugc/daltenix/playlist/playinfo/delete", StudyApis::removeFromPlaylist);
        server.register("/ugc/daltenix/perusal/report/postion", StudyApis::reportPosition);
        server.register("/ugc/daltenix/product/complete/check", StudyApis::completeCheck);
        server.register("/ugc/daltenix/product/publish", StudyApis::publish);
        server.register("/ugc/daltenix/product/delete", StudyApis::deleteProduct);
        server.register("/ugc/daltenix/product/play", StudyApis::play);
        server.register("/ugc/daltenix/product/uid/list", StudyApis::userProducts);
        server.register("/ugc/daltenix/product/new/list", call -> bookProducts(call, false));
        server.register("/ugc/daltenix/product/rank/list", call -> bookProducts(call, true));
        server.register("/ugc/daltenix/product/detail", StudyApis::productDetail);
        server.register("/ugc/daltenix/product/like", StudyApis::like);
        server.register("/ugc/generalcomment/comment/add", StudyApis::addComment);
        server.register("/ugc/generalcomment/comment/delete", StudyApis::deleteComment);
        server.register("/ugc/generalcomment/comment/list", StudyApis::comments);
        server.register("/ugc/live/follow", call -> follow(call, true));
        server.register("/ugc/live/unfollow", call -> follow(call, false));
        server.register("/ugc/daltenix/collect/add", call -> collect(call, true));
        server.register("/ugc/daltenix/collect/delete", call -> collect(call, false));
        server.register("/ugc/daltenix/collect/list/get", StudyApis::collections);
        server.register("/ugc/daltenix/collect/list/delete", StudyApis::clearCollections);
        server.register("/ugc/daltenix/audioinfo/collect/set", StudyApis::collectAudio);
        server.register("/ugc/daltenix/playlist/playinfo/add", call -> playlist(call, true));
        server.register("/ugc/daltenix/playlist/playinfo/productid/delete", call -> playlist(call, false));
        server.register("/ugc/daltenix/playlist/uid/list", StudyApis::playlistItems);
        server.register("/ugc/daltenix/user/learn/get", StudyApis::learn);
        server.register("/base/growthsystem/experience/get", StudyApis::experience);
    }

    static JsonObject userInfo(Store store, Store.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("id", user.mid);
        info.addProperty("name", user.name);
        info.addProperty("enname", user.enname);
        info.addProperty("avatar", user.avatar);
        info.addProperty("gender", user.gender);
        info.addProperty("birthday", user.birthday);
        info.addProperty("is_pic_vip", store.isVip(user.mid));
        return info;
    }

    static JsonObject product(Store store, Store.Product product, Store.User viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("productid", product.productId);
        json.addProperty("bookid", product.bookId);
        json.addProperty("uid", product.uid);
        json.addProperty("state", product.state);
        json.addProperty("playcount", product.playCount);
        json.addProperty("likecount", product.likes.size());
        json.addProperty("islike", viewer != null && product.likes.contains(viewer.mid));
        json.addProperty("ct", product.ct);
        json.addProperty("publishtime", product.publishTime);
        json.addProperty("score", score(product));
        json.addProperty("producttype", 2);
        return json;
    }

    /**
     * The recording's score: the mean of its page scores.
     */
    static int score(Store.Product product) {
        if (product.records.isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (JsonObject record : product.records.values()) {
            sum += record.get("score").getAsInt();
        }
        return sum / product.records.size();
    }

    /**
     * The figures of the learning profile (StudyInfo) from the user's own activity.
     */
    static JsonObject learnInfo(Store store, Store.User user) {
        int published = 0;
        int plays = 0;
        for (Store.Product product : store.products.values()) {
            if (product.uid == user.mid && product.publishTime > 0) {
                published++;
                plays += product.playCount;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("uid", user.mid);
        info.addProperty("readcount", user.listened.size());
        info.addProperty("publishcount", published);
        info.addProperty("playcount", plays);
        info.addProperty("learncount", user.listened.size() + published);
        info.addProperty("daycount", user.firstBookOfDay.size());
        return info;
    }

    /**
     * The study numbers of a user ("owner", else the caller), with the user and their VIP in ext.
     */
    private static JsonObject learn(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = store.users.get(call.num("owner", call.user().mid));
        if (user == null) {
            throw new ApiError(ApiError.kFailed, "user not found");
        }
        JsonObject data = new JsonObject();
        data.add("ent", AccountApis.ent("info", learnInfo(store, user)));
        JsonObject ext = new JsonObject();
        ext.add("user", userInfo(store, user));
        ext.add("vipinfo", VipApis.vipInfo(store, user));
        data.add("ext", ext);
        return data;
    }

    private static JsonObject ext(String key, JsonObject value) {
        JsonObject data = new JsonObject();
        data.add("ent", new JsonObject());
        JsonObject ext = new JsonObject();
        ext.add(key, value);
        data.add("ext", ext);
        return data;
    }

    /**
     * A book listened to the end (productid is the official product id, which is the book id,
     * or a user's recording); the first time earns experience.
     */
    private static JsonObject listenFinished(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        long id = call.has("productid") ? call.num("productid") : call.num("bookid");
        Store.Product product = store.products.get(id);
        long bookId = product != null ? product.bookId : id;
        if (!store.books.containsKey(bookId)) {
            throw new ApiError(ApiError.kFailed, "book not found");
        }
        if (user.listened.add(bookId)) {
            user.experience += 10;
        }
        user.firstBookOfDay.putIfAbsent(CardHomeApis.today(), bookId);
        return ext("learninfo", learnInfo(store, user));
    }

    /**
     * A book listened to the end, as its end page reports it: also the figures the page shows,
     * the book's listening time in seconds (its pages' audio), the user's shells and its words.
     */
    private static JsonObject listenCompleted(ApiCall call) throws ApiError {
        JsonObject data = listenFinished(call);
        Store.Product product = call.store().products.get(call.num("bookid"));
        JsonObject book = call.store().books.get(product != null ? product.bookId : call.num("bookid"));
        long durationMs = 0;
        for (JsonElement page : book.getAsJsonArray("pages")) {
            durationMs += page.getAsJsonObject().get("duration").getAsLong();
        }
        JsonObject ent = data.getAsJsonObject("ent");
        ent.addProperty("time", durationMs / 1000);
        ent.addProperty("shellnumber", call.user().shells);
        JsonObject bookInfo = new JsonObject();
        bookInfo.addProperty("vocabulary", book.get("vocabulary").getAsInt());
        ent.add("bookinfo", bookInfo);
        return data;
    }

    private static JsonObject uploadAudio(ApiCall call) throws ApiError {
        call.user();
        byte[] audio = call.multipart == null ? null : call.multipart.parts.get("data");
        if (audio == null || audio.length == 0) {
            throw new ApiError(ApiError.kFailed, "no file");
        }
        String path = call.store().staticFiles.putUpload(call.store().nextId() + ".aac", audio);
        JsonObject data = new JsonObject();
        data.addProperty("url", call.store().url(path));
        return data;
    }

    static Store.Product ownProduct(ApiCall call, Store.User user) throws ApiError {
        Store.Product product = call.store().products.get(call.num("productid"));
        if (product == null || product.uid != user.mid) {
            throw new ApiError(ApiError.kFailed, "recording not found");
        }
        return product;
    }

    /**
     * One page's recording. Its score compares the recorded length with the page's own reading
     * (the official audio's duration): the closer, the higher.
     */
    private static JsonObject recordPage(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        Store.Product product = ownProduct(call, user);
        long pageId = call.num("pageid");
        int index = (int) (pageId - product.bookId * 100 - 1);
        JsonArray pages = store.pages(product.bookId);
        if (index < 0 || index >= pages.size()) {
            throw new ApiError(ApiError.kFailed, "page not found");
        }
        long expected = pages.get(index).getAsJsonObject().get("duration").getAsLong();
        long duration = call.num("duration");
        int score = (int) Math.max(0, 100 - 100 * Math.abs(duration - expected) / Math.max(expected, 1));
        JsonObject record = new JsonObject();
        record.addProperty("recordid", store.nextId());
        record.addProperty("productid", product.productId);
        record.addProperty("bookid", product.bookId);
        record.addProperty("pageid", pageId);
        record.addProperty("url", call.str("url"));
        record.addProperty("duration", duration);
        record.addProperty("score", score);
        record.addProperty("ct", System.currentTimeMillis());
        product.records.put(pageId, record);
        markFinished(store, product);
        return ext("evaluation", evaluation(record));
    }

    /**
     * A page recording's score as the app reads it (AudioSentenceScore): the record's id, its
     * total score, no word scores.
     */
    static JsonObject evaluation(JsonObject record) {
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("recordid", record.get("recordid").getAsLong());
        JsonObject total = new JsonObject();
        total.addProperty("score", record.get("score").getAsInt());
        evaluation.add("totalscore", total);
        evaluation.add("wordscore", new JsonArray());
        return evaluation;
    }

    /**
     * A page recording the app already scored on the device ("totalscore", an AudioScore as JSON
     * text or a number), kept with that score.
     */
    private static JsonObject recordPageScoredLocally(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        Store.Product product = ownProduct(call, user);
        long pageId = call.num("pageid");
        int index = (int) (pageId - product.bookId * 100 - 1);
        if (index < 0 || index >= store.pages(product.bookId).size()) {
            throw new ApiError(ApiError.kFailed, "page not found");
        }
        String total = call.str("totalscore").trim();
        int score;
        try {
            score = total.startsWith("{")
                    ? com.google.gson.JsonParser.parseString(total).getAsJsonObject().get("score").getAsInt()
                    : Integer.parseInt(total);
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.kFailed, "invalid score");
        }
        JsonObject record = new JsonObject();
        record.addProperty("recordid", store.nextId());
        record.addProperty("productid", product.productId);
        record.addProperty("bookid", product.bookId);
        record.addProperty("pageid", pageId);
        record.addProperty("url", call.str("url"));
        record.addProperty("duration", call.num("duration"));
        record.addProperty("score", Math.max(0, Math.min(100, score)));
        record.addProperty("ct", System.currentTimeMillis());
        product.records.put(pageId, record);
        markFinished(store, product);
        return AccountApis.ent("ent", product(store, product, user));
    }

    /**
     * A draft with every page recorded is finished (not yet published).
     */
    private static void markFinished(Store store, Store.Product product) {
        if (product.state == Store.Product.STATE_UNFINISHED
                && product.records.size() >= store.pages(product.bookId).size()) {
            product.state = Store.Product.STATE_FINISHED;
        }
    }

    private static JsonObject setScoreAbility(ApiCall call) throws ApiError {
        Store.Product product = ownProduct(call, call.user());
        product.ability = (int) call.num("ability");
        return new JsonObject();
    }

    private static JsonObject share(ApiCall call) throws ApiError {
        call.user();
        Store.Product product = call.store().products.get(call.num("productid"));
        if (product == null) {
            throw new ApiError(ApiError.kFailed, "recording not found");
        }
        product.shareCount++;
        return new JsonObject();
    }

    private static JsonObject removeFromPlaylist(ApiCall call) throws ApiError {
        call.user().playlist.remove(Long.valueOf(call.num("playid")));
        return new JsonObject();
    }

    /**
     * Where the user is in the daily plan (node, level, sequence); answered with that lesson.
     */
    private static JsonObject reportPosition(ApiCall call) throws ApiError {
        Store.User user = call.user();
        JsonObject position = new JsonObject();
        position.addProperty("nodeid", call.num("nodeid"));
        position.addProperty("level", call.num("level"));
        position.addProperty("sequence", call.num("sequence"));
        user.perusalPosition = position;
        List<JsonObject> books = PerusalApis.levelBooks(call.store(), (int) call.num("level"));
        int sequence = (int) call.num("sequence");
        if (sequence < 1 || sequence > books.size()) {
            throw new ApiError(ApiError.kFailed, "no such lesson");
        }
        JsonObject info = PerusalApis.bookInfo(call.store(), user, books.get(sequence - 1), sequence, books.size());
        return AccountApis.ent("ent", AccountApis.ent("perusalinfo", info));
    }

    private static JsonObject completion(Store store, Store.Product product, Store.User user) {
        JsonArray pages = store.pages(product.bookId);
        int undo = 0;
        long undoPageId = 0;
        for (int i = 0; i < pages.size(); i++) {
            long pageId = store.pageId(product.bookId, i);
            if (!product.records.containsKey(pageId)) {
                if (undo == 0) {
                    undoPageId = pageId;
                }
                undo++;
            }
        }
        JsonObject ent = new JsonObject();
        ent.add("info", product(store, product, user));
        ent.addProperty("undopagenum", undo);
        ent.addProperty("undopageid", undoPageId);
        long time = 0;
        for (JsonObject record : product.records.values()) {
            time += record.get("duration").getAsLong();
        }
        JsonObject resultPage = new JsonObject();
        resultPage.addProperty("time", time);
        JsonObject bookInfo = new JsonObject();
        bookInfo.addProperty("vocabulary", store.books.get(product.bookId).get("vocabulary").getAsInt());
        resultPage.add("bookinfo", bookInfo);
        ent.add("resultpage", resultPage);
        return ent;
    }

    private static JsonObject completeCheck(ApiCall call) throws ApiError {
        Store.User user = call.user();
        Store.Product product = ownProduct(call, user);
        JsonObject data = new JsonObject();
        data.add("ent", completion(call.store(), product, user));
        JsonObject ext = new JsonObject();
        ext.add("learninfo", learnInfo(call.store(), user));
        ext.addProperty("text", "Score " + score(product));
        data.add("ext", ext);
        return data;
    }

    /**
     * Publishing needs every page recorded; the first publish of a book earns 20 experience and
     * 5 shells.
     */
    private static JsonObject publish(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        Store.Product product = ownProduct(call, user);
        JsonObject ent = completion(store, product, user);
        if (ent.get("undopagenum").getAsInt() > 0) {
            throw new ApiError(ApiError.kFailed, "recording not finished");
        }
        if (product.publishTime == 0) {
            user.experience += 20;
            user.shells += 5;
        }
        product.publishTime = System.currentTimeMillis() / 1000;
        product.state = Store.Product.STATE_PUBLISHED;
        ent.add("info", product(store, product, user));
        ent.addProperty("readtips", "");
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        JsonObject ext = new JsonObject();
        ext.add("learninfo", learnInfo(store, user));
        data.add("ext", ext);
        return data;
    }

    private static JsonObject deleteProduct(ApiCall call) throws ApiError {
        Store.Product product = ownProduct(call, call.user());
        call.store().products.remove(product.productId);
        return new JsonObject();
    }

    private static JsonObject play(ApiCall call) throws ApiError {
        Store.Product product = call.store().products.get(call.num("productid"));
        if (product == null) {
            throw new ApiError(ApiError.kFailed, "recording not found");
        }
        product.playCount++;
        return AccountApis.ent("ent", product(call.store(), product, call.userOrNull()));
    }

    /**
     * A user's published recordings ("owner"; the caller's own drafts too), with each one's route.
     */
    private static JsonObject userProducts(ApiCall call) {
        Store store = call.store();
        Store.User viewer = call.userOrNull();
        long owner = call.has("owner") ? call.num("owner") : (viewer == null ? 0 : viewer.mid);
        List<JsonElement> items = new ArrayList<>();
        JsonArray bookInfos = new JsonArray();
        JsonArray routers = new JsonArray();
        for (Store.Product product : store.products.values()) {
            if (product.uid == owner && (product.publishTime > 0 || (viewer != null && viewer.mid == owner))) {
                items.add(product(store, product, viewer));
                bookInfos.add(CatalogueApis.book(store, store.books.get(product.bookId)));
                JsonObject router = new JsonObject();
                router.addProperty("productid", product.productId);
                router.addProperty("bookid", product.bookId);
                router.addProperty("router", "/daltenix/product/" + product.productId);
                routers.add(router);
            }
        }
        JsonObject ext = new JsonObject();
        ext.add("bookinfos", bookInfos);
        // The recording's page route for each one (MyWorkBookResponse matches them by productid).
        ext.add("routers", routers);
        JsonArray users = new JsonArray();
        if (store.users.containsKey(owner)) {
            users.add(userInfo(store, store.users.get(owner)));
        }
        ext.add("users", users);
        return CatalogueApis.list(items, call.offset(), call.limit(20), ext);
    }

    /**
     * A book's published recordings: newest first, or ranked (rank 0 by likes and plays, rank 2 by
     * score).
     */
    private static JsonObject bookProducts(ApiCall call, boolean ranked) throws ApiError {
        Store store = call.store();
        JsonObject book = CatalogueApis.bookOrFail(call);
        long bookId = book.get("bookid").getAsLong();
        Store.User viewer = call.userOrNull();
        List<Store.Product> found = new ArrayList<>();
        for (Store.Product product : store.products.values()) {
            if (product.bookId == bookId && product.publishTime > 0) {
                found.add(product);
            }
        }
        if (!ranked) {
            found.sort((a, b) -> Long.compare(b.publishTime, a.publishTime));
        } else if (call.num("rank") == 2) {
            found.sort((a, b) -> score(b) - score(a));
        } else {
            found.sort((a, b) -> (b.likes.size() + b.playCount) - (a.likes.size() + a.playCount));
        }
        List<JsonElement> items = new ArrayList<>();
        JsonArray users = new JsonArray();
        JsonArray vipUids = new JsonArray();
        int rank = 0;
        for (Store.Product product : found) {
            JsonObject item = product(store, product, viewer);
            item.addProperty("rank", ++rank);
            items.add(item);
            users.add(userInfo(store, store.users.get(product.uid)));
            if (store.isVip(product.uid)) {
                vipUids.add(product.uid);
            }
        }
        JsonObject ext = new JsonObject();
        ext.add("bookinfo", CatalogueApis.book(store, book));
        ext.add("users", users);
        ext.add("vipuids", vipUids);
        return CatalogueApis.list(items, call.offset(), call.limit(20), ext);
    }

    /**
     * One recording with its book and author; others see it only once published.
     */
    private static JsonObject productDetail(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User viewer = call.userOrNull();
        Store.Product product = store.products.get(call.num("productid"));
        if (product == null || (product.publishTime == 0 && (viewer == null || viewer.mid != product.uid))) {
            throw new ApiError(ApiError.kFailed, "recording not found");
        }
        Store.User author = store.users.get(product.uid);
        JsonObject ent = new JsonObject();
        ent.add("productinfo", product(store, product, viewer));
        ent.add("bookinfo", CatalogueApis.book(store, store.books.get(product.bookId)));
        JsonObject ext = new JsonObject();
        JsonArray users = new JsonArray();
        users.add(userInfo(store, author));
        ext.add("users", users);
        ext.add("vipinfo", VipApis.vipInfo(store, author));
        ext.addProperty("isfollow", viewer != null && viewer.following.contains(author.mid));
        return CatalogueApis.page(ent, ext);
    }

    /**
     * action 0 likes, 1 takes the like back (DalteNixProductLikeManager).
     */
    private static JsonObject like(ApiCall call) throws ApiError {
        Store.User user = call.user();
        Store.Product product = call.store().products.get(call.num("productid"));
        if (product == null) {
            throw new ApiError(ApiError.kFailed, "recording not found");
        }
        if (call.num("action") == 0) {
            product.likes.add(user.mid);
        } else {
            product.likes.remove(user.mid);
        }
        return AccountApis.ent("ent", product(call.store(), product, user));
    }

    private static JsonObject comment(Store.Comment comment) {
        JsonObject json = new JsonObject();
        json.addProperty("cid", comment.cid);
        json.addProperty("uid", comment.uid);
        json.addProperty("lid", comment.bussId);
        json.addProperty("replied", comment.replied);
        json.addProperty("ct", comment.ct);
        json.addProperty("text", comment.text);
        json.addProperty("audio", comment.audio);
        json.addProperty("audiolen", comment.audioLen);
        return json;
    }

    private static JsonObject addComment(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        if (call.str("text").trim().isEmpty() && call.str("audio").isEmpty()) {
            throw new ApiError(ApiError.kFailed, "empty comment");
        }
        Store.Comment comment = new Store.Comment();
        comment.cid = store.nextId();
        comment.uid = user.mid;
        comment.bussId = call.num("bussid");
        comment.commentType = (int) call.num("commenttype");
        comment.replied = call.num("replied");
        comment.text = call.str("text").trim();
        comment.audio = call.str("audio");
        comment.audioLen = (int) call.num("audiolen");
        comment.ct = System.currentTimeMillis();
        store.comments.add(comment);
        JsonObject ent = new JsonObject();
        ent.add("info", comment(comment));
        JsonObject ext = new JsonObject();
        ext.add("users", commentUsers(store, List.of(comment)));
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        data.add("ext", ext);
        return data;
    }

    private static JsonArray commentUsers(Store store, List<Store.Comment> comments) {
        JsonArray users = new JsonArray();
        List<Long> seen = new ArrayList<>();
        for (Store.Comment comment : comments) {
            for (long uid : new long[]{comment.uid, comment.replied}) {
                if (uid != 0 && !seen.contains(uid) && store.users.containsKey(uid)) {
                    seen.add(uid);
                    users.add(userInfo(store, store.users.get(uid)));
                }
            }
        }
        return users;
    }

    private static JsonObject deleteComment(ApiCall call) throws ApiError {
        Store.User user = call.user();
        long cid = call.num("cid");
        for (Store.Comment comment : call.store().comments) {
            if (comment.cid == cid) {
                Store.Product product = call.store().products.get(comment.bussId);
                // The writer, or the owner of the recording commented on, may delete it.
                if (comment.uid != user.mid && (product == null || product.uid != user.mid)) {
                    throw new ApiError(ApiError.kFailed, "not allowed");
                }
                call.store().comments.remove(comment);
                return new JsonObject();
            }
        }
        throw new ApiError(ApiError.kFailed, "comment not found");
    }

    private static JsonObject comments(ApiCall call) {
        List<Store.Comment> found = new ArrayList<>();
        for (Store.Comment comment : call.store().comments) {
            if (comment.bussId == call.num("bussid") && comment.commentType == call.num("commenttype")) {
                found.add(0, comment);
            }
        }
        List<JsonElement> items = new ArrayList<>();
        for (Store.Comment comment : found) {
            items.add(comment(comment));
        }
        JsonObject ext = new JsonObject();
        ext.add("users", commentUsers(call.store(), found));
        ext.addProperty("count", found.size());
        return CatalogueApis.list(items, call.offset(), call.limit(20), ext);
    }

    private static JsonObject follow(ApiCall call, boolean follow) throws ApiError {
        Store.User user = call.user();
        long followed = call.num("followed");
        if (followed == user.mid || !call.store().users.containsKey(followed)) {
            throw new ApiError(ApiError.kFailed, "cannot follow");
        }
        if (follow) {
            user.following.add(followed);
        } else {
            user.following.remove(followed);
        }
        JsonObject ent = new JsonObject();
        ent.addProperty("followed", followed);
        ent.addProperty("isfollow", follow);
        return AccountApis.ent("ent", ent);
    }

    private static JsonObject collect(ApiCall call, boolean add) throws ApiError {
        Store.User user = call.user();
        long bookId = call.num("bookid");
        if (!call.store().books.containsKey(bookId)) {
            throw new ApiError(ApiError.kFailed, "book not found");
        }
        if (add) {
            user.collected.add(bookId);
        } else {
            user.collected.remove(bookId);
        }
        return new JsonObject();
    }

    /**
     * The collected books, newest first (MyCollectedListResponse: ent.items of collectid/bookid,
     * ext.books).
     */
    private static JsonObject collections(ApiCall call) throws ApiError {
        Store.User user = call.user();
        List<Long> ids = new ArrayList<>(user.collected);
        java.util.Collections.reverse(ids);
        List<JsonElement> items = new ArrayList<>();
        JsonArray books = new JsonArray();
        for (long bookId : ids) {
            JsonObject item = new JsonObject();
            item.addProperty("collectid", bookId);
            item.addProperty("bookid", bookId);
            items.add(item);
            books.add(CatalogueApis.book(call.store(), call.store().books.get(bookId)));
        }
        JsonObject data = CatalogueApis.list(items, call.offset(), call.limit(20), new JsonObject());
        data.getAsJsonObject("ent").addProperty("collectcount", ids.size());
        data.getAsJsonObject("ext").add("books", books);
        return data;
    }

    private static JsonObject clearCollections(ApiCall call) throws ApiError {
        call.user().collected.clear();
        return new JsonObject();
    }

    /**
     * state 0 collects an album item, 10 takes it back (CollectionHelper).
     */
    private static JsonObject collectAudio(ApiCall call) throws ApiError {
        Store.User user = call.user();
        String audioId = call.str("audioid");
        if (call.num("state") == 0) {
            user.collectedAudio.add(audioId);
        } else {
            user.collectedAudio.remove(audioId);
        }
        return new JsonObject();
    }

    private static JsonObject playlist(ApiCall call, boolean add) throws ApiError {
        Store.User user = call.user();
        long productId = call.num("productid");
        // a recording, or a book's own reading (product id = book id)
        if (!call.store().products.containsKey(productId) && !call.store().books.containsKey(productId)) {
            throw new ApiError(ApiError.kFailed, "recording not found");
        }
        user.playlist.remove(productId);
        if (add) {
            user.playlist.add(0, productId);
        }
        return new JsonObject();
    }

    /**
     * The user's play list as PlaylistAudioList reads it: an item a recording (audio type 0, no
     * album: the collection), ext its audio (the first page recorded), the recording, its book and
     * author; ent also counts the list.
     */
    private static JsonObject playlistItems(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        List<JsonElement> items = new ArrayList<>();
        JsonArray audios = new JsonArray();
        JsonArray products = new JsonArray();
        JsonArray books = new JsonArray();
        JsonArray users = new JsonArray();
        for (long productId : user.playlist) {
            Store.Product product = store.products.get(productId);
            if (product != null) {
                JsonObject item = new JsonObject();
                item.addProperty("playid", productId);
                item.addProperty("audioid", productId);
                items.add(item);
                JsonObject audio = new JsonObject();
                audio.addProperty("audioid", productId);
                audio.addProperty("productid", productId);
                audio.addProperty("url", product.records.isEmpty() ? ""
                        : product.records.values().iterator().next().get("url").getAsString());
                audios.add(audio);
                products.add(product(store, product, user));
                books.add(CatalogueApis.book(store, store.books.get(product.bookId)));
                users.add(userInfo(store, store.users.get(product.uid)));
            }
        }
        JsonObject ext = new JsonObject();
        ext.add("productaudios", audios);
        ext.add("products", products);
        ext.add("books", books);
        ext.add("users", users);
        JsonObject data = CatalogueApis.list(items, call.offset(), call.limit(20), ext);
        data.getAsJsonObject("ent").addProperty("colleccount", items.size());
        return data;
    }

    /**
     * Experience and shells (AchievementManager): the totals and what was gained since the last
     * ask, and the level every 100 points reach.
     */
    private static JsonObject experience(ApiCall call) throws ApiError {
        Store.User user = call.user();
        int level = 1 + user.experience / 100;
        int lastLevel = 1 + user.experienceSeen / 100;
        JsonObject info = AchievementApis.expInfo(user);
        info.addProperty("delta", user.experience - user.experienceSeen);
        // A level-up is told first; else a finished day's book earns the day's box until it is opened.
        info.addProperty("action", level > lastLevel ? 2 : AchievementApis.dailyBoxEarned(user) ? 1 : 0);
        info.addProperty("text", level > lastLevel ? "Level " + level : "");
        JsonObject flowers = new JsonObject();
        flowers.addProperty("total", user.shells);
        flowers.addProperty("delta", user.shells - user.shellsSeen);
        JsonObject levelInfo = new JsonObject();
        levelInfo.addProperty("level", level);
        levelInfo.addProperty("upgrade", level > lastLevel ? 1 : 0);
        levelInfo.addProperty("url", call.store().url("/img/level/" + level + ".png"));
        user.experienceSeen = user.experience;
        user.shellsSeen = user.shells;
        JsonObject data = new JsonObject();
        data.add("ent", AccountApis.ent("info", info));
        JsonObject ext = new JsonObject();
        ext.add("flowerinfo", flowers);
        ext.add("levelinfo", levelInfo);
        ext.addProperty("isvip", call.store().isVip(user.mid));
        ext.addProperty("isshowvip", !call.store().isVip(user.mid));
        data.add("ext", ext);
        return data;
    }
}
