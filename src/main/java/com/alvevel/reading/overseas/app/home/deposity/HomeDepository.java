/*
 * Wraps five POST requests to the perusal endpoints. Each static method builds a JSONObject body
 * from its arguments and posts it through ServerHelper, using the application from AppController.
 * On a successful result it parses part of the response's ent object with Gson into a model and
 * hands it to its own listener interface. Unlock, lesson refresh and position reporting read
 * ent.perusalinfo into a Perusalinfo; the level list reads ent into a DailyLearnList; the entry
 * call reads ent into a HomeEntry. No state is kept between calls, and a result whose _succ is
 * false is dropped without calling any listener.
 */
package com.alvevel.reading.overseas.app.home.deposity;

import android.app.Activity;

import com.alvevel.business.server.ServerHelper;
import com.alvevel.reading.overseas.app.application.AppController;
import com.alvevel.reading.overseas.app.home.model.DailyLearnList;
import com.alvevel.reading.overseas.app.home.model.HomeEntry;
import com.alvevel.reading.overseas.app.home.model.Perusalinfo;
import com.google.gson.Gson;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDepository {

    /**
     * Sends continued under the key changebreath, next to level and sequence; for continued=true,
     * level=2, seq=5 the body is {"changebreath":true,"level":2,"sequence":5}.
     */
    public static void bookUnLock(Activity activity, boolean continued, int level, int seq, onUnLockListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("changebreath", continued);
            jsonObject.put("level", level);
            jsonObject.put("sequence", seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerHelper.post(AppController.instance().getApplication(), "/ugc/daltenix/perusal/level/unlock", jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask pTask) {
                // The whole outcome is read from pTask.m_result, and its _succ flag gates every
                // later step.
                HttpEngine.Result m_result = pTask.m_result;
                if (m_result._succ) {
                    // Two levels of optJSONObject are walked, so the book has to be nested as
                    // ent.perusalinfo in the response data.
                    JSONObject pData = m_result._data.optJSONObject("ent").optJSONObject("perusalinfo");
                    Gson gson = new Gson();
                    Perusalinfo perusalinfo = gson.fromJson(pData.toString(), Perusalinfo.class);
                    // The listener is called only when one was given and Gson produced an object.
                    if (listener != null && perusalinfo != null) {
                        listener.onSuccess(perusalinfo);
                    }
                }
            }
        });
    }

    /**
     * Follows the same pattern as bookUnLock, with direction sent under the key dir; here the
     * whole ent object becomes the DailyLearnList.
     */
    public static void getBookList(Activity activity, int direction, int level, int seq, onListListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dir", direction);
            jsonObject.put("level", level);
            jsonObject.put("sequence", seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerHelper.post(AppController.instance().getApplication(), "/ugc/daltenix/perusal/level/list", jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask pTask) {
                HttpEngine.Result m_result = pTask.m_result;
                if (m_result._succ) {
                    JSONObject pData = m_result._data.optJSONObject("ent");
                    Gson gson = new Gson();
                    DailyLearnList dailyLearnList = gson.fromJson(pData.toString(), DailyLearnList.class);
                    // Only the listener is null-checked here, not the parsed list.
                    if (listener != null) {
                        listener.onSuccess(dailyLearnList);
                    }
                }
            }
        });
    }

    /**
     * Asks for the home entry data, optionally narrowed by the type numbers in temp.
     */
    public static void getHomeEntryData(Activity activity, int[] temp, onListener listener) {
        JSONObject jsonObject = new JSONObject();
        JSONArray phototype = new JSONArray();
        // Each value of temp is appended in order, so temp {1, 3} gives {"perusaltype":[1,3]}. A
        // null temp sends an empty object without the key, and an empty array sends perusaltype as
        // [].
        if (temp != null) {
            try {
                for (int number : temp) {
                    phototype.put(number);
                }
                jsonObject.put("perusaltype", phototype);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ServerHelper.post(AppController.instance().getApplication(), "/ugc/daltenix/perusal/entry", jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask pTask) {
                HttpEngine.Result m_result = pTask.m_result;
                if (m_result._succ) {
                    JSONObject pData = m_result._data.optJSONObject("ent");
                    Gson gson = new Gson();
                    HomeEntry homeEntry = gson.fromJson(pData.toString(), HomeEntry.class);
                    if (listener != null) {
                        listener.onSuccess(homeEntry);
                    }
                }
            }
        });
    }

    /**
     * Posts an empty JSON body; the refreshed book comes back under ent.perusalinfo and is parsed
     * the same way as in bookUnLock.
     */
    public static void getUserLessionNewInfo(Activity activity, onLessionListener listener) {
        JSONObject jsonObject = new JSONObject();
        ServerHelper.post(AppController.instance().getApplication(), "/ugc/daltenix/perusal/lesson/refresh", jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask pTask) {
                HttpEngine.Result m_result = pTask.m_result;
                if (m_result._succ) {
                    JSONObject pData = m_result._data.optJSONObject("ent").optJSONObject("perusalinfo");
                    Gson gson = new Gson();
                    Perusalinfo perusalinfo = gson.fromJson(pData.toString(), Perusalinfo.class);
                    if (listener != null && perusalinfo != null) {
                        listener.onSuccess(perusalinfo);
                    }
                }
            }
        });
    }

    /**
     * Sends nodeId under nodeid, together with level and sequence; the reply is read from
     * ent.perusalinfo into a Perusalinfo.
     */
    public static void reportPosition(Activity activity, int nodeId, int level, int seq, onReportPositionListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nodeid", nodeId);
            jsonObject.put("level", level);
            jsonObject.put("sequence", seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerHelper.post(AppController.instance().getApplication(), "/ugc/daltenix/perusal/report/postion", jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask pTask) {
                HttpEngine.Result m_result = pTask.m_result;
                if (m_result._succ) {
                    JSONObject pData = m_result._data.optJSONObject("ent").optJSONObject("perusalinfo");
                    Gson gson = new Gson();
                    Perusalinfo perusalinfo = gson.fromJson(pData.toString(), Perusalinfo.class);
                    if (listener != null && perusalinfo != null) {
                        listener.onSuccess(perusalinfo);
                    }
                }
            }
        });
    }

    /**
     * Each callback interface below pairs with one request method and is called only on success;
     * this one receives the result of bookUnLock.
     */
    public interface onUnLockListener {
        void onSuccess(Perusalinfo perusal);
    }

    /**
     * Receives the parsed list from getBookList.
     */
    public interface onListListener {
        void onSuccess(DailyLearnList dailyLearnList);
    }

    /**
     * Receives the parsed entry from getHomeEntryData.
     */
    public interface onListener {
        void onSuccess(HomeEntry homeEntry);
    }

    /**
     * Receives the book from getUserLessionNewInfo.
     */
    public interface onLessionListener {
        void onSuccess(Perusalinfo perusalinfo);
    }

    /**
     * Receives the book returned by reportPosition.
     */
    public interface onReportPositionListener {
        void onSuccess(Perusalinfo perusalinfo);
    }

}
