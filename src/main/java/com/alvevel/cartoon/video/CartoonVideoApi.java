/*
 * Static helpers for cartoon TV albums: sharing an album to the WeChat moments channel, asking the
 * server to unlock a TV, and reporting play time. The share and unlock helpers finish in
 * asynchronous callbacks, from the image loader or the network task, so their results arrive after
 * the call returns.
 */
package com.alvevel.cartoon.video;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.cydevex.web.WebCallbacks;

import com.alvevel.business.share.ShareController;

import app.image.ImageLoader2;
import app.network.ApiClient;
import app.network2.ApiResponse;
import app.network2.NetTask;
import app.util.DrawableRes2;
import app.ui.base.AppInstance;
import app.common.share.AppConfig;

import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CartoonVideoApi {

    /**
     * Loads the cover image first and builds the share only inside the load callback, so the share
     * never starts before the image attempt has finished.
     */
    public static void shareTvAlbum(final Activity activity, final VideoItem videoItem, final WebCallbacks.ShareCallback callback) {
        AppInstance.instance().getImageLoader().loadImage(videoItem.getCover(),
                new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void onLoadComplete(boolean result, Bitmap bitmap, String url) {
                        Bitmap thumb = bitmap;
                        // A failed load or a null bitmap falls back to a bundled icon, so a share
                        // still goes out with some thumbnail.
                        if (!result || bitmap == null) {
                            thumb = AppInstance.instance().getImageLoader().getBitmap(activity, DrawableRes2.share_to_wx_icon);
                        }

                        ShareController shareController = new ShareController(activity);

                        shareController.setContent("我家宝贝爱看动画「"
                                        + videoItem.getTitle() + "」，推荐给你哦~",
                                "小树故事动画TV，让宝贝们欢乐看动画、开心学英语。",
                                "", thumb, "");
                        shareController.setListener2(callback);
                        shareController.shareVia(AppConfig.ShareChannel.kWeiXinCircle);
                    }
                });
    }

    /**
     * Posts the TV id and the current user id. The callback may be null.
     */
    public static void unlockTv(long tvId, final UnlockCallback callback) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("tvid", tvId);
            requestData.put("uid", AppInstance.instance().getAccount().getUserId());
        } catch (JSONException e) {

        }

        ApiClient.postLegacy("/ugc/album/tv/unlock", requestData, new NetTask.TaskCallback() {
            @Override
            public void onTaskFinish(NetTask task) {
                ApiResponse responseData = task.result;
                // On failure the server's error message is shown as a toast and the callback is
                // not called, so callers only ever hear about success.
                if (responseData.success) {
                    if (null != callback) {
                        callback.onUnlocked();
                    }
                } else {
                    ToastUtil.show(responseData.errorMessage());
                }
            }
        });
    }

    /**
     * playDuration is taken as milliseconds, and integer division drops the remainder, so 1999 ms
     * is reported as 1 second.
     */
    public static void reportPlayDuration(long tvId, long playDuration) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("tvid", tvId);
            // duration is sent in seconds
            requestData.put("duration", playDuration / 1000);
        } catch (JSONException e) {

        }

        // No callback is passed, so the server's answer is ignored.
        ApiClient.postLegacy("/ugc/album/tv/playinfo/set", requestData, null);
    }

    public interface UnlockCallback {
        void onUnlocked();
    }
}
