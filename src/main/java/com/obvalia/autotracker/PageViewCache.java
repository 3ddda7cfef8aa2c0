/*
 * Maps page keys to ExposureTracker objects in one shared concurrent map. addPageView keeps the
 * first tracker for a key and ignores later adds, and removePageView drops it. updatePageView
 * passes a view and scroll flag to the tracker's checkExposure only while the key is registered.
 */
package com.obvalia.autotracker;

import android.view.View;

import com.obvalia.autotracker.util.ChannelFactory;

import java.util.concurrent.ConcurrentHashMap;

public class PageViewCache {
    private static volatile PageViewCache instance = null;

    public static PageViewCache getInstance() {
        if (null == instance) {
            synchronized (PageViewCache.class) {
                if (null == instance) {
                    instance = new PageViewCache();
                }
            }
        }
        return instance;
    }

    ConcurrentHashMap pageViews = new ConcurrentHashMap(10);

    private PageViewCache() {
    }

    public void addPageView(String pageKey, String pageName, long startTime, View view) {
        ChannelFactory.info("=====add page view key: " + pageKey);
        // ConcurrentHashMap rejects null keys, so a null pageKey throws NullPointerException here
        // and in the other two methods.
        if (pageViews.containsKey(pageKey)) {
            return;
        }

        ExposureTracker tracker = new ExposureTracker(pageKey, pageName, startTime, view);
        pageViews.put(pageKey, tracker);
    }

    public void removePageView(String pageKey) {
        ChannelFactory.info("=====remove page view key: " + pageKey);
        pageViews.remove(pageKey);
    }


    public void updatePageView(String pageKey, View view, boolean isCheckScroll) {
        if (pageViews.containsKey(pageKey)) {
            ExposureTracker tracker = (ExposureTracker) pageViews.get(pageKey);
            tracker.checkExposure(view, isCheckScroll);
        }
    }
}
