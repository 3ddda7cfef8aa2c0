package app.flutter.bridge

import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.util.onlineconfig.OnlineConfig
import com.alvevel.reading.flutter.model.RemoteConfigKey
import fc.AutoHideController
import fc.DialogListeners
import fc.EmptyResult
import fc.LogIndex
import abconfig.AbConfigHelper

/**
 * The remoteConfig handlers parse params into RemoteConfigKey. A null key answers with an
 * EmptyResult error instead of content.
 */
object RemoteConfigBridge {

    fun registerAll() {
        registerGetData()
        registerFirebaseData()
    }


    private fun registerFirebaseData() {
        AutoHideController.register(
            "remoteConfig",
            "getFireBaseData",
            ::handleFirebaseData
        )
    }

    private fun handleFirebaseData(params: String?, callback: LogIndex) {
        val remoteConfigKey = JsonConvertUtils.fromJson(params, RemoteConfigKey::class.java)
        val key = remoteConfigKey?.key
        val result = DialogListeners()
        // Null or unparseable params also reach this branch.
        if (key == null) {
            result.error = EmptyResult()
        } else {
            // Reads from AbConfigHelper, while getData reads OnlineConfig, so the same key can
            // return different values.
            result.content = AbConfigHelper.getString(key)
        }
        callback.respond(result)
    }

    private fun registerGetData() {
        AutoHideController.register(
            "remoteConfig",
            "getData",
            ::handleGetData
        )
    }

    private fun handleGetData(params: String?, callback: LogIndex) {
        val remoteConfigKey = JsonConvertUtils.fromJson(params, RemoteConfigKey::class.java)
        val key = remoteConfigKey?.key

        val result = DialogListeners()

        if (key == null) {
            result.error = EmptyResult()
        } else {
            result.content = OnlineConfig.getInstance().getString(key)
        }

        callback.respond(result)
    }
}
