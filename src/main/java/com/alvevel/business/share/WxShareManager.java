/*
 * Wraps the WeChat open SDK in a lazily created singleton that owns one IWXAPI, registered with
 * the app ID from SocialConfig when it is built. Public methods build either an auth request or a
 * media object (image, mini program, music, text, video or web page) and send it with sendReq.
 * Most of them route through sendMediaMessage, which fills the WXMediaMessage, supplies a
 * thumbnail and sets the scene. A toTimeline flag picks the timeline scene over a chat session,
 * and timeline shares trim the description and cut it to at most 50 characters.
 */
package com.alvevel.business.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.cydevex.web.WebBridge;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvalia.data.SocialConfig;

import app.util.BitmapUtil;
import app.util.AppContextHolder;
import app.util.Logger2;
import app.ids.StringIds;
import com.obvalia.utils.toast.ToastUtil;

public class WxShareManager {

    public interface WxShareCallback {

    }

    private static WxShareManager sInstance;
    private final IWXAPI mWxApi;

    /**
     * The registration outcome is only logged; construction finishes either way.
     */
    private WxShareManager() {
        mWxApi = WXAPIFactory.createWXAPI(SocialConfig.getApplicationContext(), SocialConfig.getWeiXinAppID(), false);
        if (mWxApi.registerApp(SocialConfig.getWeiXinAppID())) {
            Logger2.info("成功注册到微信。");
        } else {
            Logger2.info("注册到微信失败。");
        }
    }

    /**
     * Appends the current time in milliseconds to the type, e.g. "img" at 12345 ms gives
     * "img12345"; a null type gives just the digits.
     */
    private static String buildTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Gives the end index for substring, capped at 50: an 80-character string yields 50 and a
     * 10-character one yields 10, so substring(0, n) stays in range.
     */
    private int truncateDescription(String description) {
        return Math.min(description.length(), 50);
    }

    private int toSceneValue(boolean toTimeLine) {
        return toTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    public static WxShareManager getInstance() {
        if (sInstance == null) {
            sInstance = new WxShareManager();
        }

        return sInstance;
    }

    public static boolean isWeChatInstalled(Context context) {
        return WebBridge.isWeChatInstalled(context);
    }

    /**
     * Shorthand that sends with a scaled thumbnail rather than a compressed byte array.
     */
    private void sendMessage(String title, String description, String transaction, int scene, Bitmap thumbnail, WXMediaMessage.IMediaObject mediaObject) {
        sendMediaMessage(title, description, transaction, scene, thumbnail, mediaObject, false, null);
    }

    /**
     * A null or recycled thumbnail is replaced by the rectangular app logo resource from
     * ShareConfigs. If that decode also yields null, nothing is sent and a share-failed toast is
     * shown. With compressThumbnail the bitmap is encoded to bytes in the given format; otherwise
     * a copy scaled with size 100 is set on the message.
     */
    private void sendMediaMessage(String title, String description, String transaction, int scene,
                                  Bitmap thumbnail, WXMediaMessage.IMediaObject mediaObject,
                                  boolean compressThumbnail, Bitmap.CompressFormat format) {
        WXMediaMessage message = new WXMediaMessage(mediaObject);
        message.title = title;
        message.description = description;

        if (thumbnail == null || thumbnail.isRecycled()) {
            thumbnail = BitmapFactory.decodeResource(AppContextHolder.getAppContext().getResources(), ShareConfigs.getConfig().appShareLogoRectResId());
        }

        if (thumbnail != null) {
            if (compressThumbnail) {
                message.thumbData = BitmapUtil.bitmapToBytes(thumbnail, true, format);
                if (null != message.thumbData) {
                    // Logs the encoded thumbnail length next to 128 * 1024 for comparison.
                    Log.e("weixin share data", message.thumbData.length + "/" + 128 * 1024);
                }
            } else {
                Bitmap thumb = com.obvalia.image.BitmapUtils.scaleToSize(thumbnail, 100);
                message.setThumbImage(thumb);
                if (null != thumb) {
                    // Only the scaled copy is recycled after it is set; the thumbnail passed in is
                    // not recycled here.
                    thumb.recycle();
                }
            }

            final SendMessageToWX.Req request = new SendMessageToWX.Req();
            request.transaction = transaction;
            request.message = message;
            request.scene = scene;
            mWxApi.sendReq(request);
        } else {
            ToastUtil.show(StringIds.shareFailed);
        }
    }

    /**
     * Requests WeChat authorization with snsapi_userinfo scope; state carries the app ID and the
     * transaction is "login" plus the current milliseconds.
     */
    public void sendLoginRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = SocialConfig.getWeiXinAppID();
        req.transaction = "login" + String.valueOf(System.currentTimeMillis());
        mWxApi.sendReq(req);
    }

    /**
     * Builds its own message instead of using sendMediaMessage, so there is no logo fallback. The
     * full bitmap is the image, and the thumbnail is scaleToSize(100) for the timeline or
     * scaleBitmap(0, 200) for a chat.
     */
    public void shareImage(boolean toTimeline, Bitmap bitmap) {
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage message = new WXMediaMessage(imageObject);

        Bitmap compressBitmap = toTimeline ? com.obvalia.image.BitmapUtils.scaleToSize(bitmap, 100) :
                com.obvalia.image.BitmapUtils.scaleBitmap(bitmap, 0, 200, false);

        message.setThumbImage(compressBitmap);
        if (null != compressBitmap) {
            compressBitmap.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("img");
        req.message = message;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWxApi.sendReq(req);
    }

    /**
     * Mini programs always go to a chat session, and their thumbnail is compressed to bytes in the
     * caller's format.
     */
    public void shareMiniProgram(String title, String description, Bitmap thumbBitmap, WXMiniProgramObject miniProgramObject, Bitmap.CompressFormat format) {
        sendMediaMessage(title, description, buildTransactionId("miniprogram"),
                SendMessageToWX.Req.WXSceneSession, thumbBitmap, miniProgramObject, true, format);
    }

    public void shareMusic(boolean toTimeline, String title, String description, String dataUrl, String url, Bitmap thumbBitmap) {
        // On the timeline the description is trimmed and cut to 50 characters, so it must be
        // non-null there; chat shares pass it unchanged.
        description = toTimeline ? description.trim().substring(0, truncateDescription(description.trim())) : description;

        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = url;
        musicObject.musicDataUrl = dataUrl;

        sendMessage(title, description, buildTransactionId("music"), toSceneValue(toTimeline), thumbBitmap, musicObject);
    }

    public void shareText(boolean toTimeline, String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        // The text serves as both title and description, and the null thumbnail makes
        // sendMediaMessage use the app logo.
        sendMessage(text, text, buildTransactionId("text"), toSceneValue(toTimeline), null, textObject);
    }

    public void shareVideo(boolean toTimeline, String title, String description, String lowUrl, String url, Bitmap thumbBitmap) {
        // Same timeline trimming as shareMusic.
        description = toTimeline ? description.trim().substring(0, truncateDescription(description.trim())) : description;

        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = url;
        videoObject.videoLowBandUrl = lowUrl;

        sendMessage(title, description, buildTransactionId("video"), toSceneValue(toTimeline), thumbBitmap, videoObject);
    }

    public void shareWebpage(boolean toTimeline, String title, String description, String url, Bitmap bitmap, boolean keepTitle) {
        description = toTimeline ? description.trim().substring(0, truncateDescription(description.trim())) : description;
        // On the timeline the title becomes the cut description, or title + " — " + description
        // when keepTitle is set; e.g. "A" and " Hi " give "A — Hi". Chat shares keep the title.
        title = toTimeline ? (keepTitle ? title + " — " + description : description) : title;

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;

        sendMessage(title, description, buildTransactionId("webpage"), toSceneValue(toTimeline), bitmap, webpageObject);
    }
}
