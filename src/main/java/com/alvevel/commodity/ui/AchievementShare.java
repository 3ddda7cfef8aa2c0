/*
 * Shares a user's achievement page to a social target. shareAchievement builds a title from the
 * VIP state, the nickname and the study-day count, builds the page URL from a registered base URL
 * plus the user id and ref, and then hands off to doShare. doShare either opens the in-app share
 * menu with a link card, when the type is kAll, or calls the social share manager for a single
 * target. The class holds only static methods.
 */
package com.alvevel.commodity.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.config.VipService;
import app.image.ImageLoader2;
import app.study.callback.ServiceRegistry;
import cn.cydevex.web.WebBridge;
import cn.weldalor.im.chat.ChatMessageType;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.business.share.ShareTarget;
import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.business.share.model.PalFishCard;
import com.obvalia.data.SocialConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public abstract class AchievementShare {

    /**
     * Thin entry point that forwards every argument unchanged to doShare.
     */
    static void share(Activity activity, SocialConfig.SocialType type, String title, String desc, String url, Bitmap bitmap, String imgFile, WebBridge.ShareListener shareListener) {
        doShare(activity, type, title, desc, url, bitmap, imgFile, shareListener);
    }

    /**
     * The title needs a VIP service registered under "/profile/user"; without one the method
     * returns before sharing and never calls shareListener.
     */
    public static void shareAchievement(final Activity activity, final SocialConfig.SocialType type, final String ref,
                                        final WebBridge.ShareListener shareListener, Map shareMessage) {
        // Defaults to "0" when shareMessage is null or has no "study_days" key; otherwise the
        // value's toString() is used as is.
        String days = "0";
        if (shareMessage != null) {
            if (shareMessage.containsKey("study_days")) {
                days = shareMessage.get("study_days").toString();
            }
        }

        VipService vipService = (VipService) ServiceRegistry.getObject("/profile/user");
        if (vipService == null) {
            return;
        }
        final String title = (vipService.isVip() ? "乐读VIP " : "")
                + AppHolder.getInstance().getAccount().getNickname() +
                "已在乐读绘本学习" + days + "天,来看看我的学习成果吧～";

        final String subTitle = "带宝贝畅读「乐读绘本」学英语，牛津阅读树、大猫分级等经典原版读物应有尽有";


        HardcodeBaseUrlHelper.IHardCodeBaseUrl hardCodeBaseUrl = (HardcodeBaseUrlHelper.IHardCodeBaseUrl) ServiceRegistry.getObject("/app/hardcode/baseurl");

        // Fallback host, used only when no base-URL service is registered under
        // "/app/hardcode/baseurl".
        String baseUrl = "www.reading.example";
        if (hardCodeBaseUrl != null) {
            baseUrl = hardCodeBaseUrl.getShareUrl();
        }
        // The path's %d and %s are filled below; for example, user id 42 and ref "profile" give
        // base + "/internation/mobile/achievement/?uid=42&ref=profile".
        baseUrl += "/internation/mobile/achievement/?uid=%d&ref=%s";
        final String shareUrl = String.format(baseUrl,
                new Object[]{AppHolder.getInstance().getAccount().getUserId(), ref});

        String url = null;

        if (!TextUtils.isEmpty(url)) {
            //网络加载
            AppHolder.getInstance().getImageLoader().loadImage(url, new ImageLoader2.ImageLoadListener() {
                @Override
                public void onLoadComplete(boolean success, Bitmap loadedImage, String loadedUrl) {

                    if (success && loadedImage != null) {
                        share(activity, type, title, subTitle,
                                shareUrl, loadedImage, null, shareListener);
                    } else {
                        share(activity, type, title, subTitle,
                                shareUrl, null, null, shareListener);
                    }

                }
            });
        } else {
            doShare(activity, type, title, subTitle, shareUrl, null, null, shareListener);
        }
    }

    /**
     * Chooses the share route by type; bitmap and imgUri are passed through to whichever route is
     * taken as the share image.
     */
    private static void doShare(Activity activity, SocialConfig.SocialType type, String title, String subTitle, String url, Bitmap bitmap, String imgUri, WebBridge.ShareListener shareListener) {
        // kAll opens the share menu, which offers both web-page targets and an in-app link card;
        // every other type goes straight to that one platform.
        if (type == SocialConfig.SocialType.kAll) {
            PalFishCard card = new PalFishCard();
            // The card's route is "/web?url=" plus the URL-encoded share URL. If encoding throws,
            // the card built with the empty constructor above is sent instead.
            try {
                card = new PalFishCard(title, title,
                        AppHolder.getInstance().getAccount().getAvatarUrl(),
                        url, title,
                        "/web?url=" + URLEncoder.encode(url, "utf-8"), subTitle,
                        AppHolder.getInstance().getAccount().getAvatarUrl());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ViewModuleShare viewModuleShare = new ViewModuleShare(activity);
            viewModuleShare.setWebPageInfoDefault(title, subTitle, url, bitmap, imgUri);
            viewModuleShare.setShareContent(new ShareTarget(ChatMessageType.kPalFishLink, card.toJsonShare().toString()));
            viewModuleShare.setShareCallback(shareListener);
            viewModuleShare.showShareMenu("", true);
        } else {
            // Single-target share through the app's social share manager, with the same title,
            // subtitle, URL and image as the menu route.
            AppHolder.getInstance().getSocialShareManager().shareWithTemplate(type, activity, title, subTitle, url, bitmap, imgUri, true, null, shareListener);
        }
    }
}
