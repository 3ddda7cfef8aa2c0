/*
 * Builds a share of the user's learning achievement and sends it either to an in-app share sheet
 * or straight to one social channel. shareAchievement assembles the pieces: a title with an
 * optional VIP prefix, the account name and the study-day count from extra, a fixed description,
 * and a link built from a routed base URL plus the user id and ref. It then calls doShare, which
 * picks the path by channel: kAll opens a ShareController with a PalFishCard as its external
 * target, while other channels go directly to the app's social share manager.
 */
package com.alvevel.commodity.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.network.BaseUrlHolder;
import app.study.callback.ServiceRegistry;
import app.config.VipService;
import app.ui.base.AppInstance;
import app.res.common.AppConfig;
import app.router.core.api.launcher.RouterFactory;

import app.image.ImageLoader2;
import base.social.share.model.ContentType;

import cn.cydevex.web.WebCallbacks;

import com.alvevel.business.share.ShareController;
import com.alvevel.business.share.ShareTarget;
import com.alvevel.business.share.model.PalFishCard;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AchievementShareHelper {

    public static void shareAchievement(final Activity activity, final AppConfig.ShareChannel channel,
                                        String ref, final WebCallbacks.ShareCallback callback, Map<String, Object> extra) {
        // Stays "0" when extra is null or has no study_days key; otherwise the value's toString is
        // used, so an Integer 12 becomes "12".
        String studyDays = "0";
        if (null != extra && extra.containsKey("study_days")) {
            studyDays = extra.get("study_days").toString();
        }

        // Without the profile service nothing is shared and the callback is never called; the VIP
        // prefix in the title depends on this service.
        VipService profile = (VipService) RouterFactory.getInstance().build("/profile/user").navigate();
        if (null == profile) {
            return;
        }

        final String title = (profile.isVip() ? "小鹿VIP " : "") + AppInstance.get().getAccount().getName()
                + "已在小鹿绘本学习" + studyDays + "天,来看看我的学习成果吧～";
        String description = "带宝贝畅读「小鹿绘本」学英语，牛津阅读树、大猫分级等经典原版读物应有尽有";

        // Fallback host for when the routed base URL service is unavailable; when that service
        // exists, its getPrefix replaces this whole value.
        String baseUrl = "www.storybook.example";
        BaseUrlHolder.BaseUrl baseUrlService;
        baseUrlService = (BaseUrlHolder.BaseUrl) RouterFactory.getInstance()
                .build("/app/hardcode/baseurl").navigate();
        if (null != baseUrlService) {
            baseUrl = baseUrlService.getPrefix();
        }

        // baseUrl becomes part of the format pattern itself; for uid 42 and ref "home", the result
        // ends in /daltenix/i18n/achievement.html?uid=42&ref=home.
        final String shareUrl = String.format(baseUrl + "/daltenix/i18n/achievement.html?uid=%d&ref=%s",
                AppInstance.get().getAccount().getUserId(),
                ref);

        String originalPictureUrl = null;
        if (TextUtils.isEmpty(originalPictureUrl)) {
            doShare(activity, channel, title, description, shareUrl, null, null, callback);
        } else {
            final String finalTitle = title;
            final String finalDescription = description;
            AppInstance.get().getImageLoader().loadImage(originalPictureUrl,
                    new ImageLoader2.ImageLoadListener() {
                        @Override
                        public void onLoadComplete(boolean success, Bitmap bitmap, String filePath) {
                            if (success && bitmap != null) {
                                doShare(activity, channel, finalTitle, finalDescription, shareUrl,
                                        bitmap, null, callback);
                            } else {
                                doShare(activity, channel, finalTitle, finalDescription, shareUrl, null, null,
                                        callback);
                            }
                        }
                    });
        }

    }

    private static void doShare(Activity activity, AppConfig.ShareChannel channel,
                                String title, String description, String url, Bitmap bitmap, String imagePath,
                                WebCallbacks.ShareCallback callback) {
        // kAll lets the user pick a target in a share sheet; every other channel skips the sheet
        // and shares directly.
        if (channel == AppConfig.ShareChannel.kAll) {
            // Stays as an empty card if encoding throws, so the toJsonShare call below still has
            // an object to work on.
            PalFishCard card = new PalFishCard();
            try {
                card = new PalFishCard(
                        title,
                        title,
                        AppInstance.get().getAccount().getAvatar(),
                        url,
                        title,
                        "/web?url=" + URLEncoder.encode(url, "utf-8"),
                        description,
                        AppInstance.get().getAccount().getAvatar());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ShareController shareFragment = new ShareController(activity);
            shareFragment.setContent(title, description, url, bitmap, imagePath);
            // The card's JSON goes as the PalFish link payload, next to the plain title,
            // description, url and bitmap content set above.
            shareFragment.setExternalChannel(new ShareTarget(ContentType.kPalFishLink, card.toJsonShare().toString()));
            shareFragment.setCallback(callback);
            shareFragment.show("", true);
        } else {
            AppInstance.get().getSocialShareManager().share(
                    channel,
                    activity,
                    title,
                    description,
                    url,
                    bitmap,
                    imagePath,
                    true,
                    null,
                    callback);
        }
    }
}
