/*
 * Routes a share to the helper for its `SocialConfig.SocialType` and reports the outcome to a
 * `WebBridge.ShareListener`. Each share method stores the listener and the platform in fields,
 * calls `onShareStart`, then hands off to the WeChat, Weibo, QQ, system or Palfish path. The QQ
 * (`IUiListener`) and Weibo (`WbShareCallback`) callbacks on this object read those fields to
 * report the result, then clear the listener. There is only one pair of fields, so a share started
 * before the previous one reports replaces the listener that the earlier result will reach.
 */
package com.alvevel.business.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn.cydevex.web.WebBridge;

import com.alvevel.business.app.AppFlags;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.obvalia.data.SocialConfig;
import com.obvalia.utils.toast.ToastUtil;

import app.util.Logger2;

public class ShareDispatcher implements IUiListener, WbShareCallback {
    private SocialConfig.SocialType socialType;
    private WebBridge.ShareListener callback;
    /**
     * Runs the delayed success reports for system shares on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * QQ shares get their result from the host activity's result; passing it to `QqShareManager`
     * lets that result come back to this object.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QqShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void share(SocialConfig.SocialType socialType, final Activity activity, String text, Bitmap bitmap, String imagePath, final WebBridge.ShareListener callback) {
        // In trace mode every image share goes to the system share sheet.
        if (AppFlags.enableTrace) {
            socialType = SocialConfig.SocialType.kSystem;
        }
        this.callback = callback;
        this.socialType = socialType;
        if (callback != null) {
            callback.onShareStart(socialType);
        }
        switch (socialType) {
            case kWeiXin:
                // The WeChat and system paths use the bitmap, while the Weibo and QQ paths use
                // `imagePath`.
                WxShareManager.getInstance().shareImage(false, bitmap);
                break;
            case kWeiXinCircle:
                WxShareManager.getInstance().shareImage(true, bitmap);
                break;
            case kSina:
                // A fixed attribution suffix is added to the Weibo text.
                text += "（分享自@青柚书屋）";
                WeiboShareHelper.getInstance().shareImageFile(activity, text, imagePath, this);
                break;
            case kQQ:
                QqShareManager.getInstance().shareImageToQq(activity, false, imagePath, this);
                break;
            case kQzone:
                QqShareManager.getInstance().shareImageToQq(activity, true, imagePath, this);
                break;
            case kSystem:
                SystemShareHelper.shareImage(activity, "Share To", bitmap);
                // The system sheet returns no result, so success is reported 500 ms later. The
                // fields are read when the timer fires, so a share started in between gets this
                // report instead.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ShareDispatcher.this.callback != null) {
                            ShareDispatcher.this.callback.onShareResult(true, ShareDispatcher.this.socialType);
                        }
                    }
                }, 500);
                break;
            default:
                // Other types have already received `onShareStart` and are never sent a result.
                break;
        }
    }

    /**
     * Only WeChat takes the mini-program path. Every other type goes to `shareWithTemplate` with
     * no `ShareTarget`, so `kPalfish` shares nothing here. The WeChat thumbnail is taken from
     * `preview`, then `params.thumbnail`, then the config's rectangular logo.
     */
    public void shareWithOptions(Activity activity, ShareParams params, Bitmap preview, WXMiniProgramObject miniProgramObject, boolean withPrefix, WebBridge.ShareListener listener, Bitmap.CompressFormat compressFormat) {
        SocialConfig.SocialType socialType = params.socialType;
        if (socialType == SocialConfig.SocialType.kWeiXin) {
            this.callback = listener;
            this.socialType = socialType;
            Bitmap thumbnail = preview;
            if (thumbnail == null) {
                thumbnail = params.thumbnail;
                if (thumbnail == null) {
                    thumbnail = BitmapFactory.decodeResource(activity.getResources(), ShareConfigs.getConfig().appShareLogoRectResId());
                }
            }
            if (callback != null) {
                callback.onShareStart(params.socialType);
            }
            // If even the logo fails to decode, this returns after `onShareStart` and reports no
            // result.
            if (thumbnail == null) {
                return;
            }
            WxShareManager.getInstance().shareMiniProgram(params.title, params.text, thumbnail, miniProgramObject, compressFormat);

        } else {
            shareWithTemplate(socialType, activity, params.title, params.text, params.url, params.thumbnail, params.thumbUrl, withPrefix, null, listener);
        }
    }

    public void shareMusic(SocialConfig.SocialType socialType, final Activity activity, String title, String thumbTitle, String videoUrl,
                           String url, Bitmap bitmap, String thumbUrl, boolean includeTitle, final WebBridge.ShareListener listener) {
        // In trace mode music shares are dropped before `onShareStart`, so the listener hears
        // nothing.
        if (AppFlags.enableTrace) {
            return;
        }
        Logger2.info("shareMusic type: " + socialType + ", url: " + url + ", thumbUrl: " + thumbUrl);
        callback = listener;
        this.socialType = socialType;
        Bitmap image = bitmap;
        // The app logo replaces a missing bitmap, and the config's logo URL replaces a missing
        // `thumbUrl`. Only the QQ paths use `picUrl`.
        if (image == null) {
            image = BitmapFactory.decodeResource(activity.getResources(), ShareConfigs.getConfig().appLogoId());
        }
        String picUrl = thumbUrl;
        if (picUrl == null) {
            picUrl = ShareConfigs.getConfig().boundsShareLogoUrl();
        }
        if (callback != null) {
            callback.onShareStart(socialType);
        }
        switch (socialType) {
            case kWeiXin:
                WxShareManager.getInstance().shareMusic(false, title, thumbTitle, videoUrl, url, image);
                break;
            case kWeiXinCircle:
                WxShareManager.getInstance().shareMusic(true, title, thumbTitle, videoUrl, url, image);
                break;
            case kSina:
                // Weibo text: with `includeTitle`, title "A", `thumbTitle` "B" and url "u" give "A
                // — B u" followed by the fixed suffix.
                String content = "";
                if (includeTitle) {
                    content += title + " — ";
                }
                content += thumbTitle + " " + url + "（分享自@青柚）";
                WeiboShareHelper.getInstance().shareBitmap(activity, content, image, this);
                break;
            case kQQ:
                QqShareManager.getInstance().shareWebpageToQq(activity, false, title, thumbTitle, url, picUrl, this);
                break;
            case kQzone:
                QqShareManager.getInstance().shareWebpageToQq(activity, true, title, thumbTitle, url, picUrl, this);
                break;
            default:
                break;
        }
    }

    public void shareText(SocialConfig.SocialType socialType, final Activity activity, String text,
                          final WebBridge.ShareListener callback) {
        if (AppFlags.enableTrace) {
            socialType = SocialConfig.SocialType.kSystem;
        }
        Logger2.info("shareText type: " + socialType);
        this.callback = callback;
        this.socialType = socialType;
        if (callback != null) {
            callback.onShareStart(socialType);
        }
        switch (socialType) {
            case kWeiXin:
                WxShareManager.getInstance().shareText(false, text);
                break;
            case kWeiXinCircle:
                WxShareManager.getInstance().shareText(true, text);
                break;
            case kSystem:
                SystemShareHelper.shareText(activity, "Share To", text);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ShareDispatcher.this.callback != null) {
                            ShareDispatcher.this.callback.onShareResult(true, ShareDispatcher.this.socialType);
                        }
                    }
                }, 500);
                break;
            default:
                break;
        }
    }

    public void shareWebPage(SocialConfig.SocialType socialType, final Activity activity, String title, String thumbTitle,
                             String videoUrl, String url, Bitmap bitmap, String thumbUrl, boolean includeTitle, final WebBridge.ShareListener listener) {
        if (AppFlags.enableTrace) {
            // In trace mode only the URL is shared, as text.
            shareText(socialType, activity, url, listener);
            return;
        }
        Logger2.info("shareWebPage type: " + socialType + ", url: " + url + ", thumbUrl: " + thumbUrl);
        this.callback = listener;
        this.socialType = socialType;
        Bitmap image = bitmap;
        if (image == null) {
            image = BitmapFactory.decodeResource(activity.getResources(), ShareConfigs.getConfig().appLogoId());
        }
        String picUrl = thumbUrl;
        if (picUrl == null) {
            picUrl = ShareConfigs.getConfig().boundsShareLogoUrl();
        }
        if (callback != null) {
            callback.onShareStart(socialType);
        }
        switch (socialType) {
            case kWeiXin:
                WxShareManager.getInstance().shareVideo(false, title, thumbTitle, videoUrl, url, image);
                break;
            case kWeiXinCircle:
                WxShareManager.getInstance().shareVideo(true, title, thumbTitle, videoUrl, url, image);
                break;
            case kSina:
                String content = "";
                if (includeTitle) {
                    content += title + " — ";
                }
                content += thumbTitle + " " + url + "（分享自@青柚）";
                WeiboShareHelper.getInstance().shareBitmap(activity, content, image, this);
                break;
            case kQQ:
                QqShareManager.getInstance().shareWebpageToQq(activity, false, title, thumbTitle, url, picUrl, this);
                break;
            case kQzone:
                QqShareManager.getInstance().shareWebpageToQq(activity, true, title, thumbTitle, url, picUrl, this);
                break;
            default:
                break;
        }
    }

    /**
     * Works like `shareWebPage`, but falls back to the rectangular logo and the plain share-logo
     * URL, builds its own Weibo text and adds the Palfish path.
     */
    public void shareWithTemplate(SocialConfig.SocialType socialType, final Activity activity, String title, String thumbTitle,
                                  String url, Bitmap bitmap, String thumbUrl, boolean includeTitle,
                                  ShareTarget shareTarget, final WebBridge.ShareListener listener) {
        if (AppFlags.enableTrace) {
            shareText(socialType, activity, url, listener);
            return;
        }
        this.callback = listener;
        this.socialType = socialType;
        Bitmap image = bitmap;
        if (image == null) {
            image = BitmapFactory.decodeResource(activity.getResources(), ShareConfigs.getConfig().appShareLogoRectResId());
        }
        String picUrl = thumbUrl;
        if (picUrl == null) {
            picUrl = ShareConfigs.getConfig().shareLogoUrl();
        }
        if (callback != null) {
            callback.onShareStart(socialType);
        }
        switch (socialType) {
            case kWeiXin:
                WxShareManager.getInstance().shareWebpage(false, title, thumbTitle, url, image, includeTitle);
                break;
            case kWeiXinCircle:
                WxShareManager.getInstance().shareWebpage(true, title, thumbTitle, url, image, includeTitle);
                break;
            case kSina:
                // The Weibo text joins a fixed hashtag, the title (only with `includeTitle`), a
                // fixed mention and the URL, separated by spaces. Without the title, two spaces
                // follow the hashtag.
                String content = "";
                content += "#青柚书屋学英语# ";
                if (includeTitle) {
                    content += title;
                }
                content += " ";
                content += "@青柚书屋";
                content += " ";
                content += url;
                WeiboShareHelper.getInstance().shareBitmap(activity, content, image, this);
                break;
            case kQQ:
                QqShareManager.getInstance().shareWebpageToQq(activity, false, title, thumbTitle, url, picUrl, this);
                break;
            case kQzone:
                QqShareManager.getInstance().shareWebpageToQq(activity, true, title, thumbTitle, url, picUrl, this);
                break;
            case kPalfish:
                // A Palfish share needs a target; with null, nothing happens after `onShareStart`.
                if (shareTarget != null) {
                    PalFishShareActivity.startShare(activity, shareTarget);
                }
                break;
            default:
                break;
        }
    }


    /**
     * QQ callbacks clear the callback after reporting, so each share reports at most once. QQ and
     * Weibo both cancel through this one method; the platform of the share tells them apart.
     */
    @Override
    public void onCancel() {
        if (socialType == SocialConfig.SocialType.kSina) {
            onWbShareCancel();
            return;
        }
        if (callback != null) {
            callback.onShareResult(true, socialType);
        }
        callback = null;
    }

    /**
     * QQ success reports true and clears the listener. The success toast shows even when no
     * listener was stored.
     */
    @Override
    public void onComplete(Object o) {
        if (callback != null) {
            callback.onShareResult(true, socialType);
        }
        callback = null;
        ToastUtil.showSuccess("分享成功");
    }

    @Override
    public void onError(UiError uiError) {
        if (callback != null) {
            callback.onShareResult(false, socialType);
        }
        callback = null;
        ToastUtil.showError("分享失败");
    }

    /**
     * A Weibo cancel counts as a failure and clears the listener only when one is set.
     */
    private void onWbShareCancel() {
        if (callback != null) {
            callback.onShareResult(false, socialType);
            callback = null;
        }
    }

    /**
     * The Weibo SDK's error type, an overload separate from the QQ `onError` above.
     */
    @Override
    public void onError(com.sina.weibo.sdk.common.UiError uiError) {
        ToastUtil.showError("分享失败");
        if (callback != null) {
            callback.onShareResult(false, socialType);
            callback = null;
        }
    }

    /**
     * The Weibo SDK's completion, separate from QQ's `onComplete(Object)`.
     */
    @Override
    public void onComplete() {
        ToastUtil.showSuccess("分享成功");
        if (callback != null) {
            callback.onShareResult(true, socialType);
            callback = null;
        }
    }

    /**
     * Plain bundle of share inputs read by `shareWithOptions`.
     */
    public static class ShareParams {
        public SocialConfig.SocialType socialType;
        public Bitmap thumbnail;
        public String title;
        public String text;
        public String url;
        public String thumbUrl;
    }
}
