/*
 * Takes the reply to a perusal list request and rebuilds the presenter's shared perusals list from
 * it, then refreshes the presenter's view. Only a successful reply with a non-empty
 * "ent.perusalinfos" array changes anything. In that case the list is cleared, refilled with the
 * entries whose containType accepts their own type, and the presenter is switched to mode 1.
 */
package com.obvalia.daltenix.perusal.controller;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.perusal.model.Perusal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载精读列表后刷新页面
 */

class PerusalInfoListener implements HttpTask.Listener {
    PerusalInfoListener(PerusalPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Presenter whose package-private perusals, mode and view fields this listener reads and
     * writes directly.
     */
    final PerusalPresenter presenter;

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (result._succ) {
            JSONObject jsonObject = result._data;
            JSONObject entObject = jsonObject.optJSONObject("ent");
            if (entObject != null) {
                JSONArray asJsonArray = entObject.optJSONArray("perusalinfos");
                if (asJsonArray != null && asJsonArray.length() > 0) {
                    // Defaults to 0 and takes the list index of the first type 0 entry
                    // that containType keeps.
                    int curpostion = 0;
                    // Cleared only after a non-empty array is confirmed, so an empty reply keeps
                    // the old entries.
                    presenter.perusals.clear();
                    presenter.view.setLoading(true);
                    boolean hasEnable = false;
                    for (int i = 0; i < asJsonArray.length(); i++) {
                        JSONObject object = asJsonArray.optJSONObject(i);
                        Perusal perusal = new Perusal();
                        perusal.parseFromJson(object);
                        if (perusal.containType(perusal.getType())) {
                            presenter.perusals.add(perusal);
                            if (perusal.getType() == 0 && !hasEnable) {
                                hasEnable = true;
                                curpostion = presenter.perusals.size() - 1;
                            }
                        }
                    }
                    // Mode 1 makes isNowLevelList false and lets updateProgress page in more
                    // entries.
                    presenter.mode = 1;
                    presenter.view.showNodeIndex(0);
                    presenter.view.notifyAdapter();
                    // Example: kept types [1, 0, 0] give curpostion 1; if no type 0 entry is kept,
                    // index 0 is selected.
                    presenter.view.setItemEnabled(curpostion, false);
                    presenter.view.showProgress(curpostion);
                }
            }
        }
    }
}
