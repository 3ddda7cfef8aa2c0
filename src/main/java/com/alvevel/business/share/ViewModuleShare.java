/*
 * Gathers share content, such as title, description, link, thumbnails, image path and an in-app
 * ShareTarget, and sends it to a social platform through the app's social share manager, choosing
 * the manager call by the WXMediaType fixed at construction. showShareMenuWithListener builds the
 * option list and shows a ShareDialog whose picks return to onShareTypeSelected. That method maps
 * numeric codes to SocialConfig types, or handles in-app share and link copying itself. The
 * setters must run before shareToPlatform, which reads the fields at call time.
 */
package com.alvevel.business.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import appinfo.AppSource;
import cn.cydevex.web.WebBridge;
import com.alvevel.business.app.AppFlags;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.util.ClipboardUtils;
import com.alvevel.business.util.platfrom.PlatformRestrictionManager;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import app.ids.DrawableIds;
import app.ids.StringIds;
import app.util.AppContextHolder;

import java.util.ArrayList;

public class ViewModuleShare implements ShareDlg.ShareDlgListener {
    private WebBridge.ShareListener shareCallback;
    private final Activity activity;
    private String title;
    private String description;
    private String thumbUrl;
    private Bitmap thumbBitmap;
    private Bitmap miniProgramThumb;
    private String linkUrl;
    private String musicUrl;
    private String imagePath;
    /**
     * True only when both title and description are non-empty; only setWebPageInfo sets it.
     */
    private boolean hasContentText;
    private PalFishShareListener palFishListener;
    private ShareTarget shareObject;
    private WXMiniProgramObject miniProgramObject;
    private WXMediaType mediaType;

    public ViewModuleShare(Activity activity) {
        // Defaults to the web-page media type and the default dialog title.
        this(activity, "分享给好友", WXMediaType.kWebPage);
    }

    public ViewModuleShare(Activity activity, WXMediaType mediaType) {
        this(activity, "分享给好友", mediaType);
    }

    public ViewModuleShare(Activity activity, String title, WXMediaType mediaType) {
        this.activity = activity;
        this.title = title;
        this.mediaType = mediaType;
    }


    /**
     * One-shot image share, for example a saved screenshot path plus a thumbnail, sent straight to
     * the given platform without showing a menu.
     */
    public static void shareImage(Activity activity, String path, Bitmap thumb,
                                  SocialConfig.SocialType type, WebBridge.ShareListener callback) {
        ViewModuleShare share = new ViewModuleShare(activity, WXMediaType.kImage);
        share.setThumbBitmap(thumb);
        share.setShareCallback(callback);
        share.setImagePath(path);
        share.shareToPlatform(type);
    }

    /**
     * Codes 1 to 5 map to WeiXin, WeiXin circle, Sina, Qzone and QQ. Code 7 opens in-app share
     * with the stored shareObject and callback and reports an analytics event. Code 6 copies
     * linkUrl. Any other code leaves socialType null, so shareToPlatform sends nothing.
     */
    @Override
    public void onShareTypeSelected(int type) {
        SocialConfig.SocialType socialType = null;
        switch (type) {
            case 1:
                socialType = SocialConfig.SocialType.kWeiXin;
                break;
            case 2:
                socialType = SocialConfig.SocialType.kWeiXinCircle;
                break;
            case 3:
                socialType = SocialConfig.SocialType.kSina;
                break;
            case 4:
                socialType = SocialConfig.SocialType.kQzone;
                break;
            case 5:
                socialType = SocialConfig.SocialType.kQQ;
                break;
            case 7:
                if (null != palFishListener) {
                    palFishListener.onPalFishShareClick();
                }
                // The palfish listener is told before the in-app share screen opens.
                PalFishShareActivity.startShareWithCallback(activity, shareObject, shareCallback);
                UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                        AppSource.isServicer() ? "group_servicer" : "group_customer", "分享给伴鱼好友");
                return;
            case 6:
                ClipboardUtils.copyToClipboard(activity, linkUrl);
                return;
            default:
                break;
        }

        // The external-channel analytics event is reported only when in-app share content is set.
        if (null != shareObject) {
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                    AppSource.isServicer() ? "group_servicer" : "group_customer", "分享给外部渠道");
        }

        shareToPlatform(socialType);
    }

    public void setShareContent(ShareTarget shareTarget) {
        this.shareObject = shareTarget;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPalFishListener(PalFishShareListener listener) {
        this.palFishListener = listener;
    }

    public void setWebPageInfoDefault(String title, String describe, String linkUrl,
                                      Bitmap thumb, String thumbUrl) {
        setWebPageInfo(title, describe, linkUrl, thumb, thumbUrl, false);
    }

    public void setWebPageInfo(String title, String describe, String linkUrl,
                               Bitmap thumb, String thumbUrl,
                               boolean hasText) {
        this.title = title;
        // A null description is stored as "", but hasContentText tests the raw argument, so title
        // "A" with a null description gives false.
        this.description = describe == null ? "" : describe;
        this.linkUrl = linkUrl;
        this.thumbBitmap = thumb;
        this.thumbUrl = thumbUrl;
        this.hasContentText = !TextUtils.isEmpty(title) && !TextUtils.isEmpty(describe);
    }

    public void setShareCallback(WebBridge.ShareListener shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }

    /**
     * A null type does nothing. kWebPage is the only case that passes shareObject; kImage sends
     * just the title, thumbnail and image path; kText sends only the description.
     */
    public void shareToPlatform(SocialConfig.SocialType type) {
        if (type != null) {
            if (this.mediaType == WXMediaType.kWebPage) {
                AppHolder.getInstance().getSocialShareManager().shareWithTemplate(type, activity, title, description, linkUrl,
                        thumbBitmap, thumbUrl, hasContentText, shareObject, shareCallback);
            } else if (this.mediaType == WXMediaType.kMusic) {
                AppHolder.getInstance().getSocialShareManager().shareMusic(type, activity, title, description, musicUrl, linkUrl,
                        thumbBitmap, thumbUrl, hasContentText, shareCallback);
            } else if (this.mediaType == WXMediaType.kVideo) {
                // The video case calls shareWebPage and passes musicUrl in the same position that
                // shareMusic uses.
                AppHolder.getInstance().getSocialShareManager().shareWebPage(type, activity, title, description, musicUrl, linkUrl,
                        thumbBitmap, thumbUrl, hasContentText, shareCallback);
            } else if (this.mediaType == WXMediaType.kImage) {
                AppHolder.getInstance().getSocialShareManager().share(type, activity, title, thumbBitmap, imagePath, shareCallback);
            } else if (mediaType == WXMediaType.kMiniProgram) {
                // The mini-program case packs the shared fields into ShareParams, and the
                // mini-program thumbnail and object travel beside it.
                ShareDispatcher.ShareParams params = new ShareDispatcher.ShareParams();
                params.socialType = type;
                params.title = title;
                params.text = description;
                params.url = linkUrl;
                params.thumbUrl = thumbUrl;
                params.thumbnail = thumbBitmap;
                AppHolder.getInstance().getSocialShareManager().shareWithOptions(
                        activity, params, miniProgramThumb, miniProgramObject, hasContentText, shareCallback, null);
            } else if (this.mediaType == WXMediaType.kText) {
                AppHolder.getInstance().getSocialShareManager().shareText(type, activity, description, shareCallback);
            }
        }
    }

    public void showShareMenu(String shareId, final boolean hasPalFishShare) {
        showShareMenuWithListener(shareId, hasPalFishShare, null);
    }

    public void showShareMenuWithListener(String shareId, final boolean hasPalFishShare, final ShareDlg.ShareDlgListener listener) {
        // With tracing enabled, the menu is skipped and linkUrl goes straight to the system text
        // share.
        if (AppFlags.enableTrace) {
            AppHolder.getInstance().getSocialShareManager().shareText(SocialConfig.SocialType.kSystem, activity,
                    linkUrl, shareCallback);
            return;
        }
        ArrayList<ShareDialog.ShareOption> shareActions = new ArrayList<>();
        // Under the restriction the third-party options are left out; otherwise they are listed in
        // the order WeiXin circle, WeiXin, Sina, then QQ when installed or forced by config.
        if (!PlatformRestrictionManager.getInstance().forbidThirdShare()){
            shareActions.add(new ShareDialog.ShareOption(2, DrawableIds.shareWeixinCircle, activity.getString(StringIds.shareWeixinCircle)));
            shareActions.add(new ShareDialog.ShareOption(1, DrawableIds.shareWeixin, activity.getString(StringIds.shareWeixin)));
            shareActions.add(new ShareDialog.ShareOption(3, DrawableIds.shareSina, activity.getString(StringIds.shareSina)));
            if (QqShareManager.isQqInstalled(this.activity) || ShareConfigs.getConfig().showQQShare()) {
                shareActions.add(new ShareDialog.ShareOption(5, DrawableIds.shareQq, activity.getString(StringIds.shareQq)));
            }
        }
        // The in-app option is always added last when requested.
        if (hasPalFishShare) {
            shareActions.add(new ShareDialog.ShareOption(7, DrawableIds.sharePalfish, activity.getString(StringIds.sharePalfish)));
        }

        ShareDialog dlg = new ShareDialog();
        // A caller's listener replaces this object, so onShareTypeSelected here runs only when no
        // listener is given.
        dlg.show(activity, hasPalFishShare, listener != null ? listener : this, shareActions);
    }

    public interface PalFishShareListener {
        void onPalFishShareClick();
    }

    /**
     * Chooses which share manager call shareToPlatform makes.
     */
    public enum WXMediaType {
        kImage,
        kText,
        kWebPage,
        kMusic,
        kVideo,
        kMiniProgram,
    }
}
