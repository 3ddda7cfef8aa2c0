/*
 * Wraps the Tencent QQ SDK for QQ login and for sharing images and web pages to QQ or Qzone. It
 * does this through one lazily created singleton that holds a single Tencent instance built from
 * the app ID in SocialConfig. Each login or share method first requires either an installed QQ
 * client or a true ShareConfigs showQQShare() flag. It then records the caller's listener in
 * mListener and starts the SDK call. The hosting activity must forward its onActivityResult here,
 * which hands the result to the recorded listener once and then clears it, so only the most recent
 * request is answered.
 */
package com.alvevel.business.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.obvalia.data.SocialConfig;

import app.util.Logger2;

import java.util.ArrayList;

public class QqShareManager {

    private final Tencent mTencent;
    private static QqShareManager sInstance;
    /**
     * Listener of the pending request, set by each login or share call and cleared after one
     * result is delivered; results arriving while it is null are ignored.
     */
    private IUiListener mListener;

    private QqShareManager() {
        mTencent = Tencent.createInstance(SocialConfig.getQQAppID(), SocialConfig.getApplicationContext());
    }

    /**
     * Builds the manager on the first call and returns that same instance on every later call.
     */
    public static QqShareManager getInstance() {
        if (sInstance == null) {
            sInstance = new QqShareManager();
        }
        return sInstance;
    }

    /**
     * Checks the two client package names in order and reports true if either one has a launch
     * intent.
     */
    public static boolean isQqInstalled(Context context) {
        Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        if (null == resolveIntent) {
            resolveIntent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.minihd.qq");
        }
        return resolveIntent != null;
    }

    /**
     * SDK exceptions are logged instead of thrown, and the listener is cleared in both cases, so
     * it receives at most one result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mListener != null) {
            try {
                Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
            } catch (Exception e) {
                Logger2.error("on activity Result exception:" + e.getMessage());
            }

            mListener = null;
        }
    }

    /**
     * Proceeds when QQ is installed, or when it is missing but showQQShare() is true; if both fail
     * it returns without calling the listener.
     */
    public void loginQq(Activity activity, IUiListener listener) {
        if (!isQqInstalled(activity)) {
            if (!ShareConfigs.getConfig().showQQShare()) {
                return;
            }
        }
        mTencent.login(activity, "get_simple_userinfo", listener);
        mListener = listener;
    }

    public void shareImageToQq(Activity activity, boolean qzoneShare, String imagePath, IUiListener listener) {
        if (!isQqInstalled(activity)) {
            if (!ShareConfigs.getConfig().showQQShare()) {
                return;
            }
        }
        // Image bundle holds the local file path, req_type 5, and cflag 1 when qzoneShare is true,
        // otherwise 0.
        Bundle bundle = new Bundle();
        bundle.putString("imageLocalUrl", imagePath);
        bundle.putInt("req_type", 5);
        bundle.putInt("cflag", qzoneShare ? 1 : 0);

        // Set before the SDK call so a result routed through onActivityResult finds it.
        mListener = listener;
        mTencent.shareToQQ(activity, bundle, listener);
    }

    public void shareWebpageToQq(Activity activity, boolean qzoneShare, String title, String content
            , String url, String imagePath, IUiListener listener) {
        if (!isQqInstalled(activity)) {
            if (!ShareConfigs.getConfig().showQQShare()) {
                return;
            }
        }
        final Bundle params = new Bundle();

        // Without a title the content becomes the title and a default summary is used
        if (TextUtils.isEmpty(title)) {
            // For example, a null title with content "Hello" gives the title "Hello" and the fixed
            // summary string.
            String summary = content;
            content = "分享自示例应用";
            title = summary;
        }

        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", content);
        mListener = listener;
        // Qzone takes imageUrl as a one-element list and goes through shareToQzone, while QQ takes
        // it as a plain string; both use req_type 1.
        if (qzoneShare) {
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(imagePath);
            params.putStringArrayList("imageUrl", imageUrls);
            params.putInt("req_type", 1);
            mTencent.shareToQzone(activity, params, mListener);
        } else {
            params.putString("imageUrl", imagePath);
            params.putInt("req_type", 1);
            mTencent.shareToQQ(activity, params, mListener);
        }
    }
}
