/*
 * Queues report objects and posts them one at a time to the statistics URL under mBaseUrl. A send
 * goes out only when none is in flight. Its callback removes the object from the queue once it
 * succeeds or runs out of retries, then starts the next.
 */
package com.obvalia.network.statistics;

import android.content.Context;

import com.obvalia.network.BoreeUtils;
import com.obvalia.network.HttpEngine;

import app.util.Logger2;

import java.util.ArrayList;

import org.json.JSONObject;

public class StatisticsReporter {

    private static final int DEFAULT_RETRY_TIME = 1;
    private HttpEngine mEngine;
    private ArrayList<JSONObject> entities = new ArrayList<>();
    private boolean bReportProcessing = false;
    private String mBaseUrl = "";

    public StatisticsReporter(Context appContext, String baseUrl) {
        mEngine = HttpEngine.getHttpEngine(appContext);
        mBaseUrl = baseUrl;
    }

    /**
     * retryTime starts at 0 and a failure resends while it is at most DEFAULT_RETRY_TIME, so
     * attempts run with 0, 1 and 2, making three in all before the object is dropped. Removal is
     * by the object itself, so entries added to the front meanwhile do not shift it.
     */
    private void reportStatisticsReportEntity(JSONObject entity, int retryTime) {
        bReportProcessing = true;

        mEngine.httpPostAsync(mBaseUrl + "/rtc/multi/room/report/statistics", entity, new HttpEngine.HttpRequest.Callback() {
            @Override
            public void onComplete(HttpEngine.Result res) {
               if (Logger2.isEnabled()) {
                   Logger2.debug("url: " + mBaseUrl + "/rtc/multi/room/report/statistics");
                   if (entity != null) {
                       Logger2.debug("post data: " + entity);
                   }
                   if (res._respondStr != null) {
                       Logger2.debug("resp: " + res._respondStr);
                   }
               }
               bReportProcessing = false;

                if (res._succ) {
                    entities.remove(entity);
                    tryReportStatisticsReportEntity();
                } else {
                    // Every failed attempt, including ones that will be retried, is passed to
                    // BoreeUtils.uploadInfoToBoree.
                    BoreeUtils.uploadInfoToBoree("StatisticsReporter_reportStatisticsReportEntity", res);
                    if (retryTime <= DEFAULT_RETRY_TIME) {
                        reportStatisticsReportEntity(entity, retryTime + 1);
                    } else {
                        entities.remove(entity);
                        tryReportStatisticsReportEntity();
                    }
                }
            }
        });
    }

    private void tryReportStatisticsReportEntity() {
        if (bReportProcessing || entities.isEmpty()) {
            return;
        }

        reportStatisticsReportEntity(entities.get(0), 0);
    }

    /**
     * New objects go to the front, so the most recent queued report is sent next.
     */
    public void addReportEntity(JSONObject entity) {
        entities.add(0, entity);
        tryReportStatisticsReportEntity();
    }
}
