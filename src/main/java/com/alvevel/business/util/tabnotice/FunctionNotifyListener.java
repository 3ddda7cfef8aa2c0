/*
 * HTTP callback for the server store: a successful result with an "ent" object replaces the
 * owner's server store with that object, sets key "me" to 1, saves the store to the server file
 * and posts the update event. Any other result changes nothing.
 */
package com.alvevel.business.util.tabnotice;

import com.obvalia.network.HttpTask;

class FunctionNotifyListener implements HttpTask.Listener {
    final FunctionNotify owner;

    FunctionNotifyListener(FunctionNotify owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.m_result._succ && task.m_result._data.optJSONObject("ent") != null) {
            FunctionNotify.getServerStore(owner).loadFromJson(task.m_result._data.optJSONObject("ent"));
            FunctionNotify.getServerStore(owner).update("me", 1);
            FunctionNotify.saveJsonTo(owner, FunctionNotify.readServerPath(owner), FunctionNotify.getServerStore(owner).toJson());
            FunctionNotify.notifyUpdated(owner);
        }
    }
}
