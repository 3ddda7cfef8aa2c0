/*
 * Forwards every FeedService call to the shared AchievementManager, so state such as the read-once
 * flags lives in that one instance however many adapters exist.
 */
package com.alvevel.reading.profile.achievement;

import android.app.Activity;

import app.config.FeedService;
import app.study.callback.ResultCallback;

public class AchievementManagerAdapter implements FeedService {

    @Override
    public int getMode() {
        return AchievementManager.getInstance().getMode();
    }

    @Override
    public void requestFeed(int location, int from, ResultCallback callback) {
        AchievementManager.getInstance().requestFeed(location, from, callback);
    }

    @Override
    public boolean isReady() {
        return AchievementManager.getInstance().isReady();
    }

    @Override
    public long getLastUpdate() {
        return AchievementManager.getInstance().getLastUpdate();
    }

    @Override
    public void showFeed(Activity activity) {
        AchievementManager.getInstance().showFeed(activity);
    }
}
