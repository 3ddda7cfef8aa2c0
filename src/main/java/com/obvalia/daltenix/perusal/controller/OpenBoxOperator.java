/*
 * Runs an "open box" flow: it fetches a study-days figure, builds and shows a share, then posts an
 * open request and passes the server's image URL, text and any parsed Perusal to an
 * OpenBoxCallback. Control goes from openBoxWithStudyInfo through CoinService.sync, launchOpenBox
 * and openBoxAfterShare into prepareShare. prepareShare may load an image before dispatchShare or
 * shareContent shows the share, and the share listener's onShareResult then calls requestOpenBox.
 * One params map travels the whole path, and prepareShare and requestOpenBox remove the override
 * keys they use from it. If WeChat is not installed, no share is shown.
 */
package com.obvalia.daltenix.perusal.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.cydevex.web.WebBridge;
import cn.weldalor.im.chat.ChatMessageType;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.share.ShareTarget;
import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.business.share.WxShareManager;
import com.alvevel.business.share.model.PalFishCard;
import com.obvalia.data.SocialConfig;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.perusal.model.Perusal;
import com.obvalia.utils.toast.ToastUtil;

import app.util.TypedValue2;
import app.image.ImageLoader2;
import app.config.CoinService;
import app.config.VipService;
import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OpenBoxOperator {

    /**
     * Entry point used once study_days has been put into params; it goes straight to the
     * share-then-open sequence.
     */
    static void launchOpenBox(Activity activity, int location, com.alvevel.business.util.openbox.OpenBoxOperator.OpenBoxCallback
            listener, Map params) {
        openBoxAfterShare(activity, location, listener, params);
    }

    /**
     * Called from the image-load callback in prepareShare, so the share is shown only after the
     * bitmap load has finished, whether it succeeded or failed.
     */
    static void dispatchShare(final Activity activity, final SocialConfig
            .SocialType type, final String title, final String msg, final String url, final Bitmap
            bitmap, final String imgURL, final WebBridge.ShareListener listener) {
        shareContent(activity, type, title, msg, url, bitmap, imgURL, listener);
    }

    /**
     * Always shares to the WeChat circle target with empty extra text. The open request is sent as
     * soon as the share reports a result, whatever isSuccess is, so a cancelled or failed share
     * still opens the box. onShareStart is ignored.
     */
    private static void openBoxAfterShare(final Activity activity, final int location, final
    com.alvevel.business.util.openbox.OpenBoxOperator.OpenBoxCallback
            listener, final Map params) {
        prepareShare(activity, SocialConfig.SocialType.kWeiXinCircle, "",
                new WebBridge.ShareListener() {
                    @Override
                    public void onShareStart(SocialConfig.SocialType socialType) {
                    }

                    @Override
                    public void onShareResult(boolean isSuccess, SocialConfig.SocialType socialType) {
                        if (location == 5) {
                            requestOpenBox(location, params, listener);
                        } else {
                            requestOpenBox(location, params, listener);
                        }
                    }
                }, params);
    }

    /**
     * Builds the POST body from location plus every entry of params, so each key must be a String
     * or the cast throws ClassCastException. A JSONException is only printed, and the request is
     * still sent with whatever fields were added before it.
     */
    public static void requestOpenBox(final int location, Map params, final com.alvevel.business.util.openbox.OpenBoxOperator
            .OpenBoxCallback listener) {
        JSONObject postData = new JSONObject();
        String newURL = "/ugc/daltenix/perusal/box/open";
        try {
            postData.put("location", location);
            if (params != null) {
                for (Map.Entry entry : ((Set<Map.Entry>) params.entrySet())) {
                    postData.put((String) entry.getKey(), entry.getValue());
                }
                // This is read after the copy loop, so key_openbox_host is also sent in the body.
                // When it is non-empty it replaces the default path and is removed from the
                // caller's map.
                String customUrl = (String) params.get("key_openbox_host");
                if (!TextUtils.isEmpty(customUrl)) {
                    newURL = customUrl;
                    params.remove("key_openbox_host");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerHelper.post(newURL,
                postData, new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask httpTask) {
                        // On success the image URL and text come from ent.info. The optional
                        // ext.perusalinfo object is parsed into a Perusal stored under "perusal".
                        // onSuccess runs before the OpenBox event is posted on the default
                        // EventBus.
                        HttpEngine.Result result = httpTask.m_result;
                        if (result._succ) {
                            JSONObject dataObj = result._data.optJSONObject("ent");
                            if (dataObj != null) {
                                JSONObject info = dataObj.optJSONObject("info");
                                String imageURL = info.optString("url");
                                String text = info.optString("text");
                                JSONObject extObj = httpTask.m_result._data.optJSONObject("ext");
                                Map<String, Object> extraMap = new HashMap<>();
                                if (extObj != null) {
                                    JSONObject perusalInfoObj = extObj.optJSONObject("perusalinfo");
                                    if (perusalInfoObj != null) {
                                        Perusal perusal = new Perusal();
                                        perusal.parseFromJson(perusalInfoObj);
                                        extraMap.put("perusal", perusal);
                                    }
                                }
                                listener.onSuccess(imageURL, text, extraMap);
                                EventBus.getDefault().post(new TypedValue2(
                                        com.alvevel.business.util.openbox.OpenBoxOperator.EventType.OpenBox));
                            } else {
                                // A successful response without an ent object is reported as a
                                // failure with an empty message.
                                listener.onFailure("");
                            }
                        } else {
                            // Only error code -1 reaches the callback. Any other failure code is
                            // shown as a toast, and the listener gets neither onSuccess nor
                            // onFailure.
                            if (result._errorCode == -1) {
                                listener.onFailure(result.errMsg());
                            } else {
                                ToastUtil.show(result.errMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Builds the default share content and applies optional overrides before handing off to the
     * share UI. The title uses study_days, which defaults to "0". For example, study_days 12 for a
     * VIP user gives the VIP prefix, then the nickname, then 12 as the day count. The default URL
     * is the hardcoded share base plus a record-share page, with the user id filled into uid.
     */
    public static void prepareShare(final Activity activity,
                                    final SocialConfig.SocialType type, final
                                    String extraText,
                                    final WebBridge.ShareListener listener, final Map params) {
        String studyDays = "0";
        if (params != null) {
            if (params.containsKey("study_days")) {
                // toString accepts any value type, so the Integer-or-other result put by
                // openBoxWithStudyInfo works. A present key mapped to null would throw here.
                studyDays = params.get("study_days").toString();
            }
        }
        VipService vipService = (VipService) ServiceRegistry.getObject("/profile/user");
        String title = String.format("%s%s已在乐鲸绘本学习%s天,来看看我的学习成果吧～",
                vipService != null && vipService.isVip() ? "乐鲸VIP " : "",
                AppHolder.getInstance().getAccount().getNickname(), studyDays);
        String shareUrl = String.format(
                HardcodeBaseUrlHelper.getHardCodeBaseUrl().getShareUrl() + "/daltenix/share/record-share.html?codetype=14&uid=%d",
                AppHolder.getInstance().getAccount().getUserId());
        String msg = "带宝贝畅读「乐鲸绘本」学英语，牛津阅读树、大猫分级等经典原版读物应有尽有";
        String imgURL = null;

        if (params != null) {
            // All four casts run before any override is applied. So if any of the four values is
            // not a String, the catch leaves every default in place, including the title, msg and
            // URL.
            try {
                String titleOverride = (String) params.get("key_share_title");
                String msgOverride = (String) params.get("key_share_msg");
                String urlOverride = ((String) params.get("key_share_url"));
                String picUrlOverride = ((String) params.get("key_share_pic_url"));
                if (!TextUtils.isEmpty(titleOverride)) {
                    title = titleOverride;
                    params.remove("key_share_title");
                }
                if (!TextUtils.isEmpty(msgOverride)) {
                    msg = msgOverride;
                    params.remove("key_share_msg");
                }
                if (!TextUtils.isEmpty(urlOverride)) {
                    shareUrl = urlOverride;
                    params.remove("key_share_url");
                }
                if (!TextUtils.isEmpty(picUrlOverride)) {
                    imgURL = picUrlOverride;
                    params.remove("key_share_pic_url");
                }
            } catch (Exception e) {
                // 参数类型不符时保留已得到的分享内容
            }
        }

        final String finalTitle = title;
        final String finalUrl = shareUrl;
        final String finalMsg = msg;
        final String finalImgURL = imgURL;
        // A share image exists only when key_share_pic_url was given. If loading it fails or
        // yields no bitmap, the share goes out with both the bitmap and the image URL cleared, not
        // with the URL alone.
        if (!TextUtils.isEmpty(finalImgURL)) {
            AppHolder.getInstance().getImageLoader().loadImage(finalImgURL,
                    new ImageLoader2.ImageLoadListener() {
                        @Override
                        public void onLoadComplete(boolean success, Bitmap bitmap, String url) {
                            if (success && null != bitmap) {
                                dispatchShare(activity, type, finalTitle, finalMsg, finalUrl, bitmap, finalImgURL, listener);
                            } else {
                                dispatchShare(activity, type, finalTitle, finalMsg, finalUrl, null, null, listener);
                            }
                        }
                    });
        } else {
            shareContent(activity, type, finalTitle, finalMsg, finalUrl, null, null, listener);
        }
    }

    /**
     * kAll shows the in-app share menu with two payloads: web-page info, and a PalFishCard link
     * whose route is "/web?url=" plus the UTF-8 URL-encoded share URL. Every other type goes
     * straight to the social share manager's template share.
     */
    private static void shareContent(final Activity activity,
                                     final SocialConfig.SocialType type, final
                                     String title,
                                     String msg, final String url, final Bitmap bitmap, final String
                                             imgUrl,
                                     final WebBridge.ShareListener listener) {
        if (type == SocialConfig.SocialType.kAll) {
            PalFishCard card = new PalFishCard();
            // If encoding throws, the card made by the no-argument constructor is the one sent.
            try {
                card = new PalFishCard(title, title,
                        AppHolder.getInstance().getAccount().getAvatarUrl(),
                        url, title,
                        "/web?url=" + URLEncoder.encode(url, "utf-8"),
                        msg, AppHolder.getInstance().getAccount().getAvatarUrl());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ViewModuleShare shareMiddle = new ViewModuleShare(activity);
            shareMiddle.setWebPageInfoDefault(title, msg, url, bitmap, imgUrl);
            shareMiddle.setShareContent(new ShareTarget(ChatMessageType.kPalFishLink, card
                    .toJsonShare().toString()));
            shareMiddle.setShareCallback(listener);
            shareMiddle.showShareMenu("", true);
        } else {
            AppHolder.getInstance().getSocialShareManager().shareWithTemplate(type, activity,
                    title, msg, url, bitmap, imgUrl, true, null, listener);
        }
    }

    public static void openBoxWithStudyInfo(final Activity activity, final int location,
                                            final com.alvevel.business.util.openbox.OpenBoxOperator
                                                    .OpenBoxCallback listener, final Map params) {
        // Without WeChat, location 5 calls requestOpenBox directly and skips both the share and
        // the study-days sync. Any other location hands off to the business-layer openBox instead.
        if (!WxShareManager.isWeChatInstalled(activity)) {
            if (location == 5) {
                requestOpenBox(location, params, listener);
            } else {
                com.alvevel.business.util.openbox.OpenBoxOperator.openBox(location, params, listener);
            }
        } else {
            // Study days are read from the CoinService registered under this path after a sync for
            // the current user. launchOpenBox therefore runs only from the sync callback.
            final CoinService coinService = (CoinService) ServiceRegistry.getObject("/profile/study_info/get");
            if (coinService != null) {
                coinService.sync(AppHolder.getInstance().getAccount().getUserId(), new ResultCallback() {
                    @Override
                    public void callback() {
                        // Copies params into a new map so that the later removal of override keys
                        // does not touch the caller's map. The synced value replaces any
                        // study_days the caller passed.
                        Map<String, Object> map = new HashMap<>();
                        if (params != null) {
                            map.putAll(params);
                        }
                        map.put("study_days",
                                coinService.getCoins(AppHolder.getInstance().getAccount().getUserId()));
                        launchOpenBox(activity, location, listener, map);
                    }

                    @Override
                    public boolean errCallback(String s) {
                        // A sync error ends the flow: no share is shown and the error string goes
                        // to onFailure.
                        listener.onFailure(s);
                        return false;
                    }
                });
            }
        }
    }
}
