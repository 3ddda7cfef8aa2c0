/*
 * Handles "route"/"push" from Flutter by parsing a RouteBean and opening its pageUrl through
 * Router on FlutterConfig's current Activity.
 */
package app.flutter.bridge;

import android.app.Activity;

import app.channel.BridgeChannel;
import app.channel.ResultCallback;
import app.flutter.FlutterConfig;
import app.flutter.ModuleInitializer;
import router.Router;

import com.alvevel.business.util.JsonConvertUtils;
import com.alvevel.reading.flutter.model.RouteBean;

public final class RouteBridge {
    /**
     * 唯一实例
     */
    public static final RouteBridge INSTANCE = new RouteBridge();

    private RouteBridge() {}

    public final void register() {
        registerPush();
    }

    /**
     * 注册 route 下的 push 方法
     */
    private void registerPush() {
        BridgeChannel.registerHandler("route", "push", (str, handler) -> {
            handlePush(str, handler);
        });
    }

    /**
     * 打开指定页面
     */
    private static final void handlePush(String data, ResultCallback callback) {
        RouteBean routeBean = JsonConvertUtils.fromJson(data, RouteBean.class);
        // A parse failure, a missing pageUrl or no current Activity skips navigation without any
        // log or error.
        if (routeBean != null && routeBean.getPageUrl() != null) {
            Activity activity = FlutterConfig.INSTANCE.getCurrentActivity();
            if (activity != null) {
                Router.getInstance().open(activity, routeBean.getPageUrl());
            }
        }
        // The empty success reply is sent in every case, so Flutter cannot tell whether a page
        // opened.
        callback.reply(ModuleInitializer.INSTANCE.createMessage(null));
    }


}
