/*
 * Static helpers shared across the module. They keep a process-wide set of book ids, read an
 * online-config switch for read-page counting, return two fixed ad unit ids, and start an
 * interstitial ad load when an AB test allows it. Every member is static and the class is
 * abstract, so it is never instantiated and all callers share the same set.
 */
package com.obvalia.daltenix.learn.controller;

import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.google.gson.annotations.SerializedName;

import app.ads.InterstitialAdManager;
import abconfig.AbConfigHelper;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class to be used in the Picture Book module.
 */
public abstract class DalteNixAds {
    /**
     * One set for the whole process, filled only through addBookId; this class has no way to
     * remove ids, so they build up for the life of the class.
     */
    private static final Set<Long> bookIds = new HashSet<Long>();

    public static class BookRef implements Serializable {

        @SerializedName("bookid")
        public long bookId;
    }

    public static void addBookId(long bookId) {
        bookIds.add(bookId);
    }

    public static boolean containsBookId(long bookId) {
        return bookIds.contains(bookId);
    }

    // 是否开启阅读页数检测
    public static boolean isReadPageCountEnabled() {
        // The second argument, true, is the value used when the online config gives none for this
        // key.
        return OnlineConfig.getInstance().getBoolean("enableReadPageCount_android", true);
    }

    public static String getFirstAdUnitId() {
        return "<ADMOB_AD_UNIT_ID_1>";
    }

    public static String getSecondAdUnitId() {
        return "<ADMOB_AD_UNIT_ID_2>";
    }

    public static void maybeShowInterstitialAd(String placeHolder) {
        AbConfigHelper abConfigHelper = AbConfigHelper.INSTANCE;
        // A load starts if at least one of the three AB flags is on. When all three are off the
        // method returns and nothing is loaded.
        if (!abConfigHelper.isEnabled("bookclick_show_interstitialad") &&
                !abConfigHelper.isEnabled("bookfinish_show_interstitialad") &&
                !abConfigHelper.isEnabled("cartoonclick_show_interstitialad")) {
            return;
        }

        InterstitialAdManager.loadAd(placeHolder);
    }
}
