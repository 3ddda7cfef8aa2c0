/*
 * Registers each bridge module in a fixed order and builds ResultMessage replies: createResult
 * wraps an error code, message and detail in an ErrorInfo, while createMessage carries a data
 * string.
 */
package app.flutter

import app.flutter.bridge.AccountBridge
import app.flutter.bridge.CoreBridge
import app.flutter.bridge.CrashBridge
import app.flutter.bridge.HttpBridge
import app.flutter.bridge.KeyValueBridge
import app.flutter.bridge.LocaleBridge
import app.flutter.bridge.RemoteConfigBridge
import app.flutter.bridge.RouteBridge
import app.flutter.bridge.ShareBridge
import app.flutter.bridge.ToastBridge
import app.flutter.bridge.TrackBridge
import channel.ErrorInfo
import channel.ResultMessage

object ModuleInitializer {

    /**
     * With no arguments the error carries code -1 and an empty message and detail.
     */
    fun createResult(code: Int = -1, message: String? = "", detail: String? = ""): ResultMessage {
        val result = ResultMessage()
        val data = ErrorInfo().apply {
            this.code = code
            this.message = message
            this.detail = detail
        }
        result.error = data
        return result
    }

    /**
     * Defaults to an empty JSON object string, so a reply without payload still holds data.
     */
    fun createMessage(message: String? = "{}"): ResultMessage =
        ResultMessage().apply { this.data = message }

    /**
     * Called from FlutterConfig's initializer when that object is first used.
     */
    fun initModules() {
        HttpBridge.INSTANCE.register()
        TrackBridge.INSTANCE.register()
        RemoteConfigBridge.registerAll()
        RouteBridge.INSTANCE.register()
        KeyValueBridge.registerAll()
        ToastBridge.INSTANCE.register()
        AccountBridge.INSTANCE.register()
        CoreBridge.registerAll()
        ShareBridge.INSTANCE.register()
        CrashBridge.INSTANCE.register()
        LocaleBridge.INSTANCE.register()
    }
}
