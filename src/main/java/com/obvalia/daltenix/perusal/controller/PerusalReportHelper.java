/*
 * Sends perusal progress reports to the server and turns the replies into app events. reportAct,
 * reportNodeAct and reportGameResult all lead into postReport, which posts to the act endpoint. A
 * reply carrying an ent object is parsed into a Perusal and posted on the default EventBus as a
 * Daily_Node_Finish value, while other outcomes go to onReportFailed. reportPosition posts to its
 * own endpoint and hands its parsed Perusal to a ReportStartListener. The only shared state is the
 * static pendingTask.
 */
package com.obvalia.daltenix.perusal.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.event.PbEvent;
import com.obvalia.daltenix.perusal.model.Perusal;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;
import app.util.TypedValue2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PerusalReportHelper {
    /**
     * Holds the one act report in flight: postReport cancels it before starting another, and the
     * reply callback resets it to null through setPendingTask.
     */
    private static HttpTask pendingTask;

    static void setPendingTask(HttpTask task) {
        pendingTask = task;
    }

    static void onReportFailed(final Activity activity, int delayTime) {
        handleReportFailed(activity, delayTime);
    }

    static void onNodeFinished(final Activity activity, final Perusal data, int delayTime) {
        postNodeFinishEvent(activity, data, delayTime);
    }

    private static void postNodeFinishEvent(final Activity activity, final Perusal data, int delayTime) {
        TypedValue2 typedValue2 = new TypedValue2(PbEvent.Daily_Node_Finish);
        typedValue2.setValue(data);
        EventBus.getDefault().post(typedValue2);
    }

    /**
     * Sends an empty context and a delay of 1 second, which the reply handler turns into 1000 ms.
     */
    public static void reportAct(Activity activity, long nodeid, long productid, int score) {
        postReport(activity, nodeid, "", productid, score, 1);
    }

    /**
     * Sends productid and score both as 0.
     */
    public static void reportNodeAct(Activity activity, long nodeid) {
        reportAct(activity, nodeid, 0, 0);
    }

    private static void handleReportFailed(Activity activity, int delayTime) {

    }

    /**
     * The gamestatus value only drives analytics: 0 and 1 each log their own Intensive_Reading
     * event, and any other value or unparsable text logs nothing. In every case strContext is
     * still sent unchanged as the report context, with productid and score 0.
     */
    public static void reportGameResult(Activity activity, String strContext, long nodeid, int delayTime) {
        try {
            JSONObject object = new JSONObject(strContext);
            int game = object.optInt("gamestatus", -1);
            if (game == 0) {
                UMAnalyticsHelper.reportEvent(activity, "Intensive_Reading", "闯关失败");
            } else if (game == 1){
                UMAnalyticsHelper.reportEvent(activity, "Intensive_Reading", "闯关成功");
            }
        } catch (Exception e) {}
        postReport(activity, nodeid, strContext, 0, 0, delayTime);
    }

    /**
     * This request is not kept in pendingTask, so a later report never cancels it. The listener
     * fires only when the reply succeeds, has an ent object, and the parsed Perusal has a
     * non-empty level title.
     */
    public static void reportPosition(int level, int sequence, long nodeid, final ReportStartListener listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("nodeid", nodeid);
            object.put("level", level);
            object.put("sequence", sequence);
        } catch (JSONException e) {

        }
        ServerHelper.post("/ugc/daltenix/perusal/report/postion", object, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    JSONObject data = result._data.optJSONObject("ent");
                    if (data != null) {
                        JSONObject perusalInfoJson = data.optJSONObject("perusalinfo");
                        Perusal ent = new Perusal();
                        ent.parseFromJson(perusalInfoJson);
                        if (listener != null && !TextUtils.isEmpty(ent.getLeveltitle())) {
                            listener.onReportStart(ent);
                        }
                    }
                }
            }
        });
    }

    private static void postReport(final Activity activity, long nodeid, String strContext, long productid, int score, final int delaySec) {
        // Node ids 0 and 1 are never reported, and such calls return before any pending report is
        // cancelled.
        if (nodeid == 0 || nodeid == 1) {
            return;
        }
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("nodeid", nodeid);
            requestJson.put("act", 1);
            requestJson.put("productid", productid);
            requestJson.put("score", score);
            requestJson.put("context", strContext);
        } catch (JSONException e) {

        }
        pendingTask = ServerHelper.post("/ugc/daltenix/perusal/report/act", requestJson, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // Cleared first, so the next report does not cancel a task that has already
                // finished.
                PerusalReportHelper.setPendingTask(null);
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    JSONObject data = result._data.optJSONObject("ent");
                    if (data != null) {
                        JSONObject perusalInfoJson = data.optJSONObject("perusalinfo");
                        Perusal ent = new Perusal();
                        ent.parseFromJson(perusalInfoJson);
                        // The delay goes from seconds to milliseconds; for example, 3 becomes
                        // 3000.
                        PerusalReportHelper.onNodeFinished(activity, ent, delaySec*1000);
                        return;
                    }
                } else {
                    ToastUtil.show(result.errMsg());
                }

                // Reached for a failed reply after its toast, and for a successful reply that has
                // no ent object.
                PerusalReportHelper.onReportFailed(activity, delaySec*1000);
            }
        });
    }

    public interface ReportStartListener {
        void onReportStart(Perusal nodeInfo);
    }
}
