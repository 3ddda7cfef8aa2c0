package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Graded reading (the levelled book path), the song lists and the word-guessing quiz.
 */
final class LearnApis {
    private LearnApis() {
    }

    static void register(StubServer server) {
        server.register("/ugc/gradedread/homepage/int/book/list", LearnApis::gradedBooks);
        server.register("/ugc/gradedread/book/detail", HomeApis::bookDetail);
        server.register("/ugc/album/multimedia/search", LearnApis::searchSongs);
        server.register("/ugc/album/song/list", LearnApis::songs);
        server.register("/ugc/album/song_list/song/list", LearnApis::mySongs);
        server.register("/ugc/album/song_list/song/add", call -> mySong(call, true));
        server.register("/ugc/album/song_list/song/del", call -> mySong(call, false));
        server.register("/ugc/daltenix/challenge/game/homepage", LearnApis::quizHome);
        server.register("/ugc/daltenix/challenge/game/resource", LearnApis::quizResource);
        server.register("/ugc/daltenix/challenge/game/result/set", LearnApis::quizResult);
        server.register("/ugc/daltenix/challenge/game/rank/get", LearnApis::quizRank);
        server.register("/ugc/daltenix/challenge/game/video/get", LearnApis::quizVideos);
        server.register("/aiagentapi/base/aiagent/access_token/get", LearnApis::speechToken);
    }

    /**
     * All books in level order; each is done (2) once listened, the first one not listened is
     * current (1), the rest wait (0). The exam opens when every book is done.
     */
    private static JsonObject gradedBooks(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        List<JsonObject> ordered = new ArrayList<>(store.books.values());
        ordered.sort((a, b) -> a.get("level").getAsInt() != b.get("level").getAsInt()
                ? a.get("level").getAsInt() - b.get("level").getAsInt()
                : Long.compare(a.get("bookid").getAsLong(), b.get("bookid").getAsLong()));
        JsonArray books = new JsonArray();
        int current = 0;
        boolean currentSet = false;
        int sequence = 0;
        for (JsonObject source : ordered) {
            long bookId = source.get("bookid").getAsLong();
            sequence++;
            int status;
            if (user.listened.contains(bookId)) {
                status = 2;
            } else if (!currentSet) {
                status = 1;
                currentSet = true;
                current = sequence;
            } else {
                status = 0;
            }
            JsonObject book = new JsonObject();
            book.addProperty("bookid", bookId);
            book.addProperty("title", source.get("title").getAsString());
            book.addProperty("sequence", sequence);
            book.add("cover", CatalogueApis.book(store, source).get("cover"));
            book.addProperty("status", status);
            book.addProperty("route", "/pn/grade/detail?book_id=" + bookId);
            book.addProperty("paytype", source.get("isvip").getAsBoolean() ? 2 : 0);
            books.add(book);
        }
        JsonObject exam = new JsonObject();
        exam.addProperty("status", currentSet ? 0 : 1);
        exam.addProperty("route", "");
        exam.add("cover", CatalogueApis.book(store, ordered.get(0)).get("cover"));
        JsonObject ent = new JsonObject();
        ent.addProperty("upoffset", 0);
        ent.addProperty("downoffset", books.size());
        ent.addProperty("upmore", false);
        ent.addProperty("downmore", false);
        ent.addProperty("curbookseq", current);
        ent.add("books", books);
        ent.add("examinfo", exam);
        int level = currentSet ? ordered.get(current - 1).get("level").getAsInt()
                : ordered.get(ordered.size() - 1).get("level").getAsInt();
        JsonObject levelInfo = CatalogueApis.levelInfo(store, level, user);
        JsonObject grade = new JsonObject();
        grade.addProperty("grading", level);
        grade.addProperty("gradingtitle", levelInfo.get("name").getAsString());
        grade.addProperty("curexp", levelInfo.get("readcount").getAsInt());
        grade.addProperty("totalexp", levelInfo.get("count").getAsInt());
        JsonObject ext = new JsonObject();
        ext.add("grinfo", grade);
        ext.addProperty("adjustroute", "");
        return CatalogueApis.page(ent, ext);
    }

    private static JsonObject multimedia(Store store, JsonObject item) {
        long id = item.get("id").getAsLong();
        JsonObject media = new JsonObject();
        media.addProperty("multimedia_id", id);
        media.addProperty("multimedia_type", 1);
        media.addProperty("title", item.get("title").getAsString());
        media.addProperty("url", store.url("/audio/album/" + id + ".mp3"));
        media.addProperty("duration", item.get("duration").getAsLong());
        media.addProperty("status", 0);
        media.addProperty("cover", store.url("/img/album/" + id + ".png"));
        media.addProperty("cover_width", 300);
        media.addProperty("cover_height", 300);
        media.addProperty("lyric", "");
        // the player bar's subtitles, made from the song's lyric
        media.addProperty("subtitles", item.has("lyric") ? store.url(StaticFiles.SUBTITLES + id + ".srt") : "");
        media.addProperty("route", "");
        return media;
    }

    private static JsonObject song(Store store, JsonObject item, Store.User user) {
        JsonObject song = new JsonObject();
        song.add("multimedia", multimedia(store, item));
        song.addProperty("is_add", user.songs.contains(item.get("id").getAsLong()));
        return song;
    }

    static JsonObject songItem(Store store, long id) {
        for (JsonObject album : store.albums.values()) {
            if (album.get("albumtype").getAsInt() == 1) {
                for (JsonElement element : album.getAsJsonArray("items")) {
                    if (element.getAsJsonObject().get("id").getAsLong() == id) {
                        return element.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /**
     * The songs of one song album ("tag_id").
     */
    private static JsonObject songs(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonObject album = store.albums.get(call.num("tag_id"));
        if (album == null || album.get("albumtype").getAsInt() != 1) {
            throw new ApiError(ApiError.kFailed, "no such song list");
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : album.getAsJsonArray("items")) {
            items.add(song(store, element.getAsJsonObject(), user));
        }
        JsonObject tag = new JsonObject();
        tag.addProperty("tag_id", album.get("albumid").getAsLong());
        tag.addProperty("tag_type", 1);
        tag.addProperty("title", album.get("title").getAsString());
        tag.addProperty("display_title", album.get("title").getAsString());
        tag.addProperty("cover", store.url("/img/album/" + album.get("albumid").getAsLong() + ".png"));
        tag.addProperty("descr", "");
        JsonObject header = new JsonObject();
        header.add("tag", tag);
        header.addProperty("desc", "");
        header.addProperty("multimedia_cnt", items.size());
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        ent.add("header", header);
        return CatalogueApis.page(ent, new JsonObject());
    }

    private static JsonObject option(long id, String name) {
        JsonObject option = new JsonObject();
        option.addProperty("option_id", id);
        option.addProperty("name", name);
        return option;
    }

    private static JsonObject optionGroup(int type, String title, JsonObject... options) {
        JsonArray list = new JsonArray();
        for (JsonObject option : options) {
            list.add(option);
        }
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.addProperty("title", title);
        group.add("options", list);
        return group;
    }

    /**
     * The songs browser: one page ("offset", "limit") of the songs of the chosen content type
     * ("type" 1 songs; the stories type 2 has none here), with the filter groups when
     * "has_option" is 1. A song of a VIP album is locked for a user without VIP time.
     */
    private static JsonObject searchSongs(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject album : store.albums.values()) {
            if (album.get("albumtype").getAsInt() == 1 && call.num("type") == 1) {
                for (JsonElement element : album.getAsJsonArray("items")) {
                    JsonObject item = song(store, element.getAsJsonObject(), user);
                    item.getAsJsonObject("multimedia").addProperty("play_times", 0);
                    item.addProperty("type", 2);
                    item.addProperty("title", album.get("title").getAsString());
                    item.add("tags", new JsonArray());
                    item.add("options", new JsonArray());
                    item.addProperty("lock", album.get("isvip").getAsBoolean() && !store.isVip(user.mid) ? 1 : 0);
                    item.addProperty("listen_buy_url", "");
                    found.add(item);
                }
            }
        }
        int offset = (int) call.num("offset");
        int end = Math.min(found.size(), offset + (int) call.num("limit"));
        JsonArray items = new JsonArray();
        for (int i = offset; i < end; i++) {
            items.add(found.get(i));
        }
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        if (call.num("has_option") == 1) {
            JsonArray options = new JsonArray();
            options.add(optionGroup(0, "Content", option(3, "Cartoons"), option(1, "Songs"), option(2, "Stories")));
            options.add(optionGroup(1, "Age", option(0, "All ages")));
            options.add(optionGroup(2, "Scene", option(0, "All scenes")));
            options.add(optionGroup(3, "Language", option(0, "All languages")));
            ent.add("options", options);
        }
        ent.addProperty("more", end < found.size());
        ent.addProperty("offset", end);
        return CatalogueApis.page(ent, new JsonObject());
    }

    /**
     * The user's own song list, in the order added.
     */
    private static JsonObject mySongs(ApiCall call) throws ApiError {
        Store store = call.store();
        Store.User user = call.user();
        JsonArray items = new JsonArray();
        for (long id : user.songs) {
            items.add(song(store, songItem(store, id), user));
        }
        JsonObject list = new JsonObject();
        list.addProperty("song_list_id", user.mid);
        list.addProperty("name", "My songs");
        list.addProperty("cover", "");
        list.addProperty("song_list_type", 1);
        list.addProperty("status", 0);
        list.addProperty("uid", user.mid);
        JsonObject header = new JsonObject();
        header.add("song_list", list);
        header.addProperty("desc", "");
        header.addProperty("multimedia_cnt", items.size());
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        ent.add("header", header);
        return CatalogueApis.page(ent, new JsonObject());
    }

    private static JsonObject mySong(ApiCall call, boolean add) throws ApiError {
        Store.User user = call.user();
        long id = call.num("multimedia_id");
        if (songItem(call.store(), id) == null) {
            throw new ApiError(ApiError.kFailed, "no such song");
        }
        user.songs.remove(id);
        if (add) {
            user.songs.add(id);
        }
        return new JsonObject();
    }

    /**
     * A level's highlight videos (QuizVideosResponse: cover and video URL of each).
     */
    private static JsonObject quizVideos(ApiCall call) throws ApiError {
        checkGame(call);
        Store store = call.store();
        JsonArray videos = new JsonArray();
        for (JsonElement element : quizLevel(store, call.num("level_id")).getAsJsonArray("videos")) {
            long videoId = element.getAsJsonObject().get("video_id").getAsLong();
            JsonObject video = new JsonObject();
            video.addProperty("cover_url", store.url("/img/quiz/video/" + videoId + ".png"));
            video.addProperty("video_url", store.url("/video/quiz/" + videoId + ".mp4"));
            videos.add(video);
        }
        JsonObject ent = new JsonObject();
        ent.add("video", videos);
        return AccountApis.ent("ent", ent);
    }

    /**
     * The speech service's access token for the quiz's voice answers ("corp" names the service):
     * the user keeps one token per service for an hour ("expire_time" in epoch ms), then gets a
     * new one.
     */
    private static JsonObject speechToken(ApiCall call) throws ApiError {
        Store.User user = call.user();
        String corp = call.str("corp");
        if (corp.isEmpty()) {
            throw new ApiError(ApiError.kFailed, "corp required");
        }
        Store.AccessToken token = user.accessTokens.get(corp);
        if (token == null || token.expireTime <= System.currentTimeMillis()) {
            token = new Store.AccessToken();
            token.token = call.store().randomHex(16);
            token.expireTime = System.currentTimeMillis() + 3600L * 1000L;
            user.accessTokens.put(corp, token);
        }
        JsonObject ent = new JsonObject();
        ent.addProperty("access_token", token.token);
        ent.addProperty("expire_time", token.expireTime);
        return AccountApis.ent("ent", ent);
    }

    private static JsonObject quiz(Store store) {
        return store.data.getAsJsonObject("quiz");
    }

    private static JsonObject quizLevel(Store store, long levelId) throws ApiError {
        for (JsonElement element : quiz(store).getAsJsonArray("levels")) {
            if (element.getAsJsonObject().get("level_id").getAsLong() == levelId) {
                return element.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.kFailed, "no such level");
    }

    /**
     * A level opens when the one before it is finished; a VIP level also needs paid VIP time.
     */
    private static boolean isLocked(Store store, Store.User user, JsonObject level) {
        for (JsonElement element : quiz(store).getAsJsonArray("levels")) {
            JsonObject before = element.getAsJsonObject();
            if (before.get("level").getAsInt() == level.get("level").getAsInt() - 1) {
                return !user.quizStars.containsKey(before.get("level_id").getAsLong());
            }
        }
        return false;
    }

    private static boolean needsVip(Store store, Store.User user, JsonObject level) {
        return level.get("vip").getAsBoolean() && !store.isVip(user.mid);
    }

    private static void checkGame(ApiCall call) throws ApiError {
        if (call.num("game_id") != quiz(call.store()).get("gameid").getAsLong()) {
            throw new ApiError(ApiError.kFailed, "no such game");
        }
    }

    private static JsonObject quizHome(ApiCall call) throws ApiError {
        checkGame(call);
        Store store = call.store();
        Store.User user = call.user();
        JsonArray levels = new JsonArray();
        for (JsonElement element : quiz(store).getAsJsonArray("levels")) {
            JsonObject level = element.getAsJsonObject();
            long levelId = level.get("level_id").getAsLong();
            JsonObject data = new JsonObject();
            data.addProperty("level_id", levelId);
            data.addProperty("level", level.get("level").getAsInt());
            data.addProperty("is_finish", user.quizStars.containsKey(levelId));
            // the picture of the stars won (0 to 3)
            data.addProperty("star", store.url("/img/quiz/star/" + user.quizStars.getOrDefault(levelId, 0) + ".png"));
            data.addProperty("is_lock", isLocked(store, user, level));
            data.addProperty("need_vip", needsVip(store, user, level));
            levels.add(data);
        }
        JsonObject game = new JsonObject();
        game.addProperty("word_version", 1);
        game.addProperty("user_word_version", String.valueOf(user.quizVersion));
        game.addProperty("cover_v2", store.url("/img/quiz/cover.png"));
        JsonObject ent = new JsonObject();
        ent.add("level_list", levels);
        ent.addProperty("nick_name", user.name);
        ent.addProperty("avatar", user.avatar);
        ent.add("game_info", game);
        return AccountApis.ent("ent", ent);
    }

    private static JsonObject quizResource(ApiCall call) throws ApiError {
        checkGame(call);
        Store store = call.store();
        JsonObject quiz = quiz(store);
        JsonArray levels = new JsonArray();
        for (JsonElement element : quiz.getAsJsonArray("levels")) {
            JsonObject level = element.getAsJsonObject();
            long levelId = level.get("level_id").getAsLong();
            JsonObject data = new JsonObject();
            data.addProperty("level_id", levelId);
            data.addProperty("level", level.get("level").getAsInt());
            // the level's name as a picture, and the cover and background a locked level shows
            data.addProperty("name", store.url("/img/quiz/name/" + levelId + ".png"));
            data.addProperty("lock_cover", store.url("/img/quiz/" + levelId + "_lock.png"));
            data.addProperty("lock_bg_cover", store.url("/img/quiz/" + levelId + "_lock_bg.png"));
            JsonArray rule = new JsonArray();
            rule.add(1);
            rule.add(2);
            rule.add(3);
            data.add("star_rule", rule);
            data.addProperty("total_star", 3);
            data.addProperty("total_word", level.getAsJsonArray("words").size());
            data.addProperty("cover", store.url("/img/quiz/" + levelId + ".png"));
            data.addProperty("bg_cover", store.url("/img/quiz/" + levelId + "_bg.png"));
            data.addProperty("bgm", store.url("/audio/quiz/" + levelId + ".mp3"));
            JsonArray words = new JsonArray();
            for (JsonElement wordElement : level.getAsJsonArray("words")) {
                JsonObject source = wordElement.getAsJsonObject();
                long wordId = source.get("word_id").getAsLong();
                JsonObject word = new JsonObject();
                word.addProperty("word_id", wordId);
                word.addProperty("answer", source.get("answer").getAsString());
                word.addProperty("translate", source.get("translate").getAsString());
                word.addProperty("image", store.url("/img/quiz/word/" + wordId + ".png"));
                word.addProperty("text_image", store.url("/img/quiz/text/" + wordId + ".png"));
                word.addProperty("audio", store.url("/audio/quiz/word/" + wordId + ".mp3"));
                words.add(word);
            }
            data.add("word_list", words);
            levels.add(data);
        }
        JsonObject ent = new JsonObject();
        ent.add("level_list", levels);
        ent.addProperty("cover", store.url("/img/quiz/cover.png"));
        ent.addProperty("title", quiz.get("title").getAsString());
        ent.addProperty("desc", quiz.get("desc").getAsString());
        ent.addProperty("local_min_score", quiz.get("localminscore").getAsInt());
        return AccountApis.ent("ent", ent);
    }

    /**
     * A played level: the best stars and, for equal stars, the shortest time are kept.
     */
    private static JsonObject quizResult(ApiCall call) throws ApiError {
        checkGame(call);
        Store store = call.store();
        Store.User user = call.user();
        JsonObject level = quizLevel(store, call.num("level_id"));
        if (isLocked(store, user, level) || needsVip(store, user, level)) {
            throw new ApiError(ApiError.kFailed, "level locked");
        }
        long levelId = level.get("level_id").getAsLong();
        int stars = (int) Math.max(0, Math.min(3, call.num("stars")));
        long duration = call.num("duration");
        int best = user.quizStars.getOrDefault(levelId, -1);
        if (stars > best || (stars == best && duration < user.quizTimes.get(levelId))) {
            user.quizStars.put(levelId, stars);
            user.quizTimes.put(levelId, duration);
        }
        user.quizVersion++;
        JsonObject ent = new JsonObject();
        ent.addProperty("version", user.quizVersion);
        return AccountApis.ent("ent", ent);
    }

    private static JsonObject rankEntry(Store.User user, long levelId, int rank) {
        JsonObject entry = new JsonObject();
        entry.addProperty("rank", rank);
        entry.addProperty("nick_name", user.name);
        entry.addProperty("avatar", user.avatar);
        entry.addProperty("star_count", user.quizStars.get(levelId));
        entry.addProperty("duration", user.quizTimes.get(levelId));
        return entry;
    }

    /**
     * A level's players by stars, then time.
     */
    private static JsonObject quizRank(ApiCall call) throws ApiError {
        checkGame(call);
        Store.User me = call.user();
        long levelId = quizLevel(call.store(), call.num("level_id")).get("level_id").getAsLong();
        List<Store.User> players = new ArrayList<>();
        for (Store.User user : call.store().users.values()) {
            if (user.quizStars.containsKey(levelId)) {
                players.add(user);
            }
        }
        players.sort((a, b) -> !a.quizStars.get(levelId).equals(b.quizStars.get(levelId))
                ? b.quizStars.get(levelId) - a.quizStars.get(levelId)
                : Long.compare(a.quizTimes.get(levelId), b.quizTimes.get(levelId)));
        JsonArray rank = new JsonArray();
        JsonObject owner = null;
        for (int i = 0; i < players.size(); i++) {
            JsonObject entry = rankEntry(players.get(i), levelId, i + 1);
            rank.add(entry);
            if (players.get(i) == me) {
                owner = entry;
            }
        }
        JsonObject ent = new JsonObject();
        ent.add("rank", rank);
        if (owner != null) {
            ent.add("owner", owner);
        }
        return AccountApis.ent("ent", ent);
    }
}
