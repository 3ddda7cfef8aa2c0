package com.alvevel.lansavia;

import static org.junit.Assert.assertEquals;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.lansavia.model.QuizVideosRequest;
import com.alvevel.lansavia.model.QuizVideosResponse;
import com.alvevel.lansavia.utils.NetCallback;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** A quiz level's highlight videos (the English quiz home's video strip) come from the server's level. */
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
}
