/*
 * Handles "share"/"link" from Flutter by parsing a ShareBean and passing its link to the system
 * share sheet with the title "Share To". The share sheet is started from FlutterConfig's current
 * Activity. Every call ends with a SuccessResult reply, even when nothing was shared.
 */
package app.flutter.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.channel.BridgeChannel;
import app.channel.ResultCallback;
import app.channel.SuccessResult;
import app.flutter.FlutterConfig;

import com.alvevel.business.share.SystemShareHelper;
import com.alvevel.business.util.JsonConvertUtils;
import com.alvevel.reading.flutter.model.ShareBean;

public final class ShareBridge {
    /**
     * 唯一实例
     */
    public static final ShareBridge INSTANCE = new ShareBridge();

    private ShareBridge() {}

    /**
     * 分享
     */
    private static final void handleShare(String data, ResultCallback callback) {
        ShareBean shareBean = JsonConvertUtils.fromJson(data, ShareBean.class);
        String link = shareBean != null ? shareBean.getLink() : null;
        // TextUtils.isEmpty covers both a null bean, where link stays null, and an empty link
        // string; those cases only log.
        if (!TextUtils.isEmpty(link)) {
            Activity activity = FlutterConfig.INSTANCE.getCurrentActivity();
            // With no current Activity the share is skipped, and no log line is written.
            if (activity != null) {
                SystemShareHelper.share(activity, "Share To", shareBean.getLink());
            }
        } else {
            Log.d("Flutter Plugins", "share link: empty link");
        }
        // should call callback function in the end
        callback.reply(new SuccessResult());
    }

    public final void register() {
        registerShareHandler();
    }

    /**
     * 注册NameSpace 为share 的方法
     */
    public final void registerShareHandler() {
        BridgeChannel.registerHandler("share", "link", (str, handler) -> {
            handleShare(str, handler);
        });
    }


}
