package com.alvevel.lansavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.lansavia.model.PostQuizResultRequest;
import com.alvevel.lansavia.model.QuizListBoardRequest;
import com.alvevel.lansavia.model.QuizListBoardResponse;
import com.alvevel.lansavia.model.PostQuizResultResponse;
import com.alvevel.lansavia.model.QuizVideosRequest;
import com.alvevel.lansavia.model.QuizVideosResponse;
import com.alvevel.lansavia.utils.NetCallback;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;
import stubserver.StubServer;

/**
 * A quiz level's highlight videos (the English quiz home's video strip) come from the server's
 * level; a played round counts only on a level the user has opened (the level before finished,
 * paid VIP time for a VIP level); its board ranks players by stars, then time.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizRequestApiTest {

    @Test
    public void videoListHoldsTheLevelsVideos() throws Exception {
        StubServer server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
        JsonObject quiz = server.store().data.getAsJsonObject("quiz");
        JsonObject level = quiz.getAsJsonArray("levels").get(0).getAsJsonObject();
        QuizVideosRequest request = new QuizVideosRequest();
        request.gameId = quiz.get("gameid").getAsLong();
        request.levelId = level.get("level_id").getAsLong();
        AtomicReference<QuizVideosResponse> answer = new AtomicReference<>();

        QuizRequestApi.INSTANCE.getVideoList(null, request, new NetCallback<QuizVideosResponse>() {
            @Override
            public void onResponse(QuizVideosResponse response) {
                answer.set(response);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });

        TestAppHolder.waitFor(() -> answer.get() != null);
        assertEquals(level.getAsJsonArray("videos").size(), answer.get().ent.video.size());
    }

    @Test
    public void resultCountsOnlyOnAnOpenedLevel() throws Exception {
        StubServer server = LocalServerAddressPlugin.server();
        long uid = TestAppHolder.installWithGuest().getUserId();
        JsonObject quiz = server.store().data.getAsJsonObject("quiz");
        long first = quiz.getAsJsonArray("levels").get(0).getAsJsonObject().get("level_id").getAsLong();
        long second = quiz.getAsJsonArray("levels").get(1).getAsJsonObject().get("level_id").getAsLong();
        AtomicInteger answers = new AtomicInteger();
        AtomicReference<String> refused = new AtomicReference<>();

        QuizRequestApi.INSTANCE.submitQuizResult(null, result(quiz, second), new NetCallback<PostQuizResultResponse>() {
            @Override
            public void onResponse(PostQuizResultResponse response) {
                answers.incrementAndGet();
            }

            @Override
            public void onFailure(int code, String message) {
                refused.set(message);
                answers.incrementAndGet();
            }
        });
        TestAppHolder.waitFor(() -> answers.get() == 1);
        QuizRequestApi.INSTANCE.submitQuizResult(null, result(quiz, first), new NetCallback<PostQuizResultResponse>() {
            @Override
            public void onResponse(PostQuizResultResponse response) {
                answers.incrementAndGet();
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        TestAppHolder.waitFor(() -> answers.get() == 2);

        assertTrue(refused.get() != null);
        assertFalse(server.store().users.get(uid).quizStars.containsKey(second));
        assertEquals(2, (int) server.store().users.get(uid).quizStars.get(first));
    }

    @Test
    public void boardRanksByStarsThenTime() throws Exception {
        StubServer server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
        JsonObject quiz = server.store().data.getAsJsonObject("quiz");
        long levelId = quiz.getAsJsonArray("levels").get(0).getAsJsonObject().get("level_id").getAsLong();
        Store.User slow = player(server.store(), "Slow", levelId, 3, 90);
        Store.User fast = player(server.store(), "Fast", levelId, 3, 40);
        Store.User fewer = player(server.store(), "Fewer", levelId, 2, 10);
        QuizListBoardRequest request = new QuizListBoardRequest();
        request.gameId = quiz.get("gameid").getAsLong();
        request.levelId = levelId;
        AtomicReference<QuizListBoardResponse> answer = new AtomicReference<>();

        QuizRequestApi.INSTANCE.getRankList(null, request, new NetCallback<QuizListBoardResponse>() {
            @Override
            public void onResponse(QuizListBoardResponse response) {
                answer.set(response);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });

        TestAppHolder.waitFor(() -> answer.get() != null);
        assertEquals(fast.name, answer.get().ent.rank.get(0).name);
        assertEquals(slow.name, answer.get().ent.rank.get(1).name);
        assertEquals(fewer.name, answer.get().ent.rank.get(2).name);
    }

    private static Store.User player(Store store, String name, long levelId, int stars, long duration) {
        Store.User user = store.newUser(false);
        user.name = name;
        user.quizStars.put(levelId, stars);
        user.quizTimes.put(levelId, duration);
        return user;
    }

    private static PostQuizResultRequest result(JsonObject quiz, long levelId) {
        PostQuizResultRequest request = new PostQuizResultRequest();
        request.gameId = quiz.get("gameid").getAsLong();
        request.levelId = levelId;
        request.stars = 2;
        request.duration = 30;
        return request;
    }
}
