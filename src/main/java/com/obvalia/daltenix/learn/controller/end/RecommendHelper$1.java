/*
 * Handles the end of a recommendation request on behalf of a RecommendLoader. It first clears the
 * loader's in-flight task. Then, on a successful response, it reads the ent and ext objects and
 * parses the infos array into DalteNix books.
 */
package com.obvalia.daltenix.learn.controller.end;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.base.model.DalteNix;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RecommendHelper$1 implements HttpTask.Listener {
    RecommendLoader.RecommendCallback onGetRecommend;
    final RecommendLoader loader;

    RecommendHelper$1(RecommendLoader loader, RecommendLoader.RecommendCallback onGetRecommend) {
        this.loader = loader;
        this.onGetRecommend = onGetRecommend;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // Cleared before anything else, and even on failure, so cancelRequest no longer tries to
        // cancel a task that has already finished.
        loader.task = null;
        HttpEngine.Result result = task.m_result;
        if (result._succ) {
            JSONObject entObj = result._data.optJSONObject("ent");
            JSONObject extObj = task.m_result._data.optJSONObject("ext");
            JSONArray pictureBooks = entObj != null ? entObj.optJSONArray("infos") : null;
            if (extObj != null) {
                // The keys are built by concatenation into text4 and route3. optString returns an
                // empty string for any key that is absent.
                String tips = extObj.optString("text" + 4);
                String shareRoute = extObj.optString("route" + 3);
                String buttonText = extObj.optString("bttext");
                String buttonRoute = extObj.optString("btroute");
                // Books are parsed only when ext exists and infos has at least three entries; with
                // fewer, nothing is parsed.
                if (pictureBooks != null && pictureBooks.length() >= 3) {
                    List<DalteNix> books = new ArrayList<>();
                    for (int i = 0; i < pictureBooks.length(); i++) {
                        DalteNix book = new DalteNix();
                        book.parse(pictureBooks.optJSONObject(i));
                        books.add(book);
                    }
                }
            }
        }
    }
}
