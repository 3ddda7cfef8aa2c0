/*
 * Asks the server to open a box, reports the prize image URL and text through a callback, and
 * after a success posts an OpenBox event on the default EventBus.
 */
package com.alvevel.business.util.openbox;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import app.util.TypedValue2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OpenBoxOperator {

    public enum EventType {
        OpenBox,
    }

    public interface OpenBoxCallback {
        void onSuccess(String url,String text,Map extra);

        void onFailure(String reason);
    }


    /**
     * Props are added after location, so a props entry named location replaces it. A JSON error is
     * only printed, and the request is still sent.
     */
    public static void openBox(int location, Map<String,Object> props,OpenBoxCallback callback) {
        JSONObject ent = new JSONObject();
        try {
            ent.put("location",location);

            if (props != null) {
                for (Map.Entry<String,Object> entry : props.entrySet()) {
                    ent.put(entry.getKey(),entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerHelper.post("/base/growthsystem/box/open", ent, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                // A successful reply without an ent object calls neither callback method.
                if (result._succ) {
                    JSONObject jObj = result._data.optJSONObject("ent");
                    if (jObj != null) {
                        JSONObject info = jObj.optJSONObject("info");
                        String url = info.optString("url");//图片地址
                        String message = info.optString("text");
                        // The extra map passed here is always null.
                        callback.onSuccess(url,message,null);
                        EventBus.getDefault().post(new TypedValue2(EventType.OpenBox));
                    }
                } else if (result._errorCode == -1) {
                    callback.onFailure(result.errMsg());
                } else {
                    ToastUtil.show(result.errMsg());
                }
            }
        });
    }


}
