/*
 * Answers the Flutter "locale"/"getLocalizedMap" call by serialising LocaleStrings' locale map to
 * JSON and replying with it as the message. The incoming data is ignored, and the reply is sent
 * inside the handler with no waiting. register() must run once first.
 */
package app.flutter.bridge;

import app.channel.BridgeChannel;
import app.channel.ResultCallback;
import app.flutter.ModuleInitializer;
import app.locale.LocaleStrings;

import com.alvevel.business.util.JsonConvertUtils;

public final class LocaleBridge {

    public static final LocaleBridge INSTANCE = new LocaleBridge();

    private LocaleBridge() {}

    /**
     * 注册本地化和多语言(I18N)相关的方法
     */
    public final void register() {
        registerGetLocalizedMap();
    }

    /**
     * 注册 locale 下的 getLocalizedMap 方法, 取多语言化Map
     */
    private void registerGetLocalizedMap() {
        BridgeChannel.registerHandler("locale", "getLocalizedMap", (str, handler) -> {
            handleGetLocalizedMap(str, handler);
        });
    }

    /**
     * 获取本地化Map
     */
    private static final void handleGetLocalizedMap(String data, ResultCallback callback) {
        callback.reply(ModuleInitializer.INSTANCE.createMessage(JsonConvertUtils.toJson(LocaleStrings.INSTANCE.getLocaleMap())));
    }


}
