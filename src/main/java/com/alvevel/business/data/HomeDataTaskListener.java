/*
 * Handles the finished home-data request: when the call succeeded and the payload has an ent
 * object, it is parsed into a HomeData, and the growthroute string from the payload's ext object
 * becomes that HomeData's title. The isPreLoad flag, fixed at construction, is checked at both
 * steps.
 */
package com.alvevel.business.data;

import com.obvalia.network.HttpTask;

import app.model.section.HomeData;

import org.json.JSONObject;

class HomeDataTaskListener implements HttpTask.Listener {

    HomeNetManager.HomeDataListener listener;
    HomeNetManager outer;
    final boolean isPreLoad;

    HomeDataTaskListener(HomeNetManager outerClass, boolean preLoad, HomeNetManager.HomeDataListener homeDataListener) {
        isPreLoad = preLoad;
    }

    @Override
    public void onTaskFinish(HttpTask httpTask) {
        if (httpTask.m_result._succ) {

            JSONObject object = httpTask.m_result._data.optJSONObject("ent");
            if (object != null) {
                HomeData data = new HomeData();
                data.parse(object);
                if (isPreLoad) {
                    new HomeData();
                    throw null;
                }

                JSONObject ext = httpTask.m_result._data.optJSONObject("ext");
                if (ext != null) {
                    // optString gives an empty title when growthroute is absent.
                    data.title = ext.optString("growthroute");

                    if (isPreLoad) {
                        throw null;
                    }
                }
            }
        }
    }
}
