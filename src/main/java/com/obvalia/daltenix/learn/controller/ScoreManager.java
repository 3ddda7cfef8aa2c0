/*
 * Holds the score bands and answers which band a numeric score falls in. It starts from a built-in
 * JSON list and can replace it with a config fetched from the server. Parsing runs on a worker
 * thread through ThreadHelper, while the list itself is only cleared or refilled inside
 * main-thread runnables. That makes the main thread the place to call findScore and see a whole
 * list. Parse errors empty the list rather than keeping the old bands.
 */
package com.obvalia.daltenix.learn.controller;

import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.util.ThreadHelper;
import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.base.model.Score;

import cn.cydevex.util.DiskCacheManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreManager {
    private static ScoreManager instance;

    /**
     * The field is never reassigned; it is only changed through clear and addAll inside runnables
     * posted to the main thread.
     */
    private List<Score> scores = new ArrayList<Score>();

    private ScoreManager() {
        initDefaultScores();
    }

    public static ScoreManager getInstance() {
        if (instance == null) {
            instance = new ScoreManager();
        }
        return instance;
    }

    /**
     * The list stays empty until the background parse posts its result, so a findScore made right
     * after construction returns null.
     */
    private void initDefaultScores() {
        if (scores == null) return;

        // Five bands with rank, picture, voice, colour, startscore and endscore. Rank -1 covers 0
        // to 30 and ranks 1 to 4 cover 0–59, 60–79, 80–99 and 100–100, so the first two ranges
        // overlap.
        String defaultScoreExpression =
                "[{\"rank\":-1,\"picuri\":\"https://img.cdn.example/0/img/3e/57/357b69e07e2ffd941889a7054470\",\"voiceuri\":\"https://audio.cdn.example/0/aud/57/b5/9a016a5bb3e93dc96edab9a9734a\",\"color\":\"#416472\",\"startscore\":0,\"endscore\":30},{\"rank\":1,\"picuri\":\"https://daltenix.cdn.example/jp/app/daltenix/1c/c6/02cd43fc14eb176340e596715387\",\"voiceuri\":\"https://audio.cdn.example/0/aud/2d/6c/6f2e78a720347de63613ba1c3eab\",\"color\":\"#f15f2d\",\"startscore\":0,\"endscore\":59},{\"rank\":2,\"picuri\":\"https://img.cdn.example/0/img/1a/0a/a53a16f04896a7326108394e0d20\",\"voiceuri\":\"https://audio.cdn.example/0/aud/19/ea/0d14cfeacd9fadde8fa9346509d5\",\"color\":\"#f15f2d\",\"startscore\":60,\"endscore\":79},{\"rank\":3,\"picuri\":\"https://img.cdn.example/0/img/c4/ee/0709120fd5676300394f7cb0d8fc\",\"voiceuri\":\"https://audio.cdn.example/0/aud/69/97/ed63bdb54681e86126ac7d12ac62\",\"color\":\"#d96c00\",\"startscore\":80,\"endscore\":99},{\"rank\":4,\"picuri\":\"https://img.cdn.example/0/img/96/a0/e1578d077f57c2e5d2bb9a70001d\",\"voiceuri\":\"https://audio.cdn.example/0/aud/9c/a9/d9db355a224dbbb87a91db886298\",\"color\":\"#a04920\",\"startscore\":100,\"endscore\":100}]";
        // The built-in list is loaded with loadVoice false, so no voice files are prefetched for
        // it.
        loadScoresAsync(defaultScoreExpression, false);
    }

    /**
     * Builds the full new list in a local variable and only then swaps it in on the main thread,
     * so readers never see a half-built list. Null content returns early and leaves the current
     * bands alone. Malformed JSON throws, and loadScoresAsync turns that into an emptied list.
     */
    private void loadScores(String content, boolean loadVoice) throws JSONException {
        if (content == null) return;
        JSONArray array = new JSONArray(content);
        final List<Score> newScores = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Elements that are not JSON objects are skipped instead of failing the whole parse.
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                Score score = new Score();
                score.parseFromJson(object);
                // A download is requested only for voices missing from the disk cache. The request
                // is not waited on, so the score is added either way.
                if (loadVoice && DiskCacheManager.getInstance().getCachedFile(score.getVoice()) == null) {
                    DiskCacheManager.getInstance().request(score.getVoice());
                }
                newScores.add(score);
            }
        }

        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                scores.clear();
                scores.addAll(newScores);
            }
        });

    }

    /**
     * Moves the parse off the calling thread. Any exception, not just JSONException, is caught
     * here.
     */
    private void loadScoresAsync(final String content, final boolean loadVoice) {
        ThreadHelper.runOnNormalThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadScores(content, loadVoice);
                } catch (Exception e) {
                    // Any parse failure empties the bands on the main thread, so findScore
                    // returns null until a later load succeeds.
                    ThreadHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            scores.clear();
                        }
                    });
                }
            }
        });
    }

    /**
     * The minimum score to record; 0 when the online config gives no value.
     */
    public int getRecordMinScore() {
        return OnlineConfig.getInstance().getInt("record_min_score", 0);
    }


    public void fetchScoreConfig() {
        JSONObject postData = new JSONObject();
        try {
            // JSONObject.put only throws for a null key or a non-finite number, neither of which
            // can occur with these literals.
            postData.put("configkey", "DALTENIX_RECORD_SCORE_CONFIG");
        } catch (JSONException ignored) {
        }

        // On success, ent.configtext replaces the bands and voice prefetch is turned on. A failed
        // request or a missing ent leaves the current bands unchanged.
        ServerHelper.post("/ugc/daltenix/common/config/get", postData, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;


                if (result._succ) {
                    JSONObject entObj = result._data.optJSONObject("ent");
                    if (entObj != null) {
                        // optString gives an empty string when configtext is absent. Parsing that
                        // string as a JSONArray throws, so the list ends up cleared.
                        String content = entObj.optString("configtext");
                        loadScoresAsync(content, true);
                    }
                }
            }
        });

    }

    /**
     * For native lookups, speak-louder bands are tried first. If none matches, or for non-native
     * lookups, the first non-speak-louder band that contains the score wins. Matching follows list
     * order, so where bands overlap the earlier entry decides. Returns null when nothing matches,
     * including while the list is empty.
     */
    public Score findScore(int scoreValue, boolean isNative) {
        if (isNative) {
            for (Score score : scores) {
                if (score.isSpeakLouder() && score.isInTrueScore(scoreValue)) {
                    return score;
                }
            }
        }

       for (Score score : scores) {
           if (score.isInTrueScore(scoreValue) && !score.isSpeakLouder()) {
               return score;
           }
       }

       return null;
    }
}
