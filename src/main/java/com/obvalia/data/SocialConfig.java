package com.obvalia.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.util.AppContextHolder;

/**
 * Share and social-login channels, and the app ids of the WeChat and QQ SDKs. The ids are
 * settings: the application's manifest meta-data "WEIXIN_APP_ID" and "QQ_APP_ID" (null when
 * absent).
 */
public abstract class SocialConfig {

    public enum SocialType {
        kAll(0), kWeiXin(1), kWeiXinCircle(2), kQQ(3), kQzone(4), kSina(5), kPalfish(6), kSystem(7);

        private final int value;

        SocialType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * An unknown value means every channel (kAll).
         */
        public static SocialType fromValue(int value) {
            for (SocialType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return kAll;
        }
    }

    public static Context getApplicationContext() {
        return AppContextHolder.getAppContext();
    }

    public static String getWeiXinAppID() {
        return metaData("WEIXIN_APP_ID");
    }

    public static String getQQAppID() {
        return metaData("QQ_APP_ID");
    }

    private static String metaData(String key) {
        Context context = getApplicationContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
