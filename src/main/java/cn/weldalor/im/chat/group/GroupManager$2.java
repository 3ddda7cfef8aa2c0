package cn.weldalor.im.chat.group;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

import push2.ScoreInfo;

class GroupManager$2 implements HttpTask.Listener {

    GroupManager.InfoCallback listener;
    final GroupManager manager;

    GroupManager$2(GroupManager manager, GroupManager.InfoCallback listener) {
        this.manager = manager;
    }

    /**
     * On success, reads ent.info into a ScoreInfo. A failed result, or a missing "ent" or "info",
     * does nothing.
     */
    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (result._succ) {
            final JSONObject ent = result._data.optJSONObject("ent");
            if (ent != null) {
                final JSONObject info = ent.optJSONObject("info");
                if (info != null) {
                    new ScoreInfo().parseFrom(info);
                }
            }
        }
    }
}
