/*
 * Lets Flutter read remote configuration strings by key. getData reads from OnlineConfig and
 * getFireBaseData reads from AbConfigHelper. Both handlers parse params the same way and reply
 * once, differing only in which config source they query.
 */
package app.flutter.bridge

import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.util.onlineconfig.OnlineConfig
import com.alvevel.reading.flutter.model.RemoteConfigKey
import app.channel.BridgeChannel
import channel.ResultMessage
import app.channel.ErrorResult
import app.channel.ResultCallback
import abconfig.AbConfigHelper

/**
 * The remoteConfig handlers parse params into RemoteConfigKey. A null key answers with an
 * ErrorResult error instead of data.
 */
object RemoteConfigBridge {

    fun registerAll() {
        registerGetData()
        registerFirebaseData()
    }


    private fun registerFirebaseData() {
        BridgeChannel.registerHandler(
            "remoteConfig",
            "getFireBaseData",
            ::handleFirebaseData
        )
    }

    private fun handleFirebaseData(params: String?, callback: ResultCallback) {
        val remoteConfigKey = JsonConvertUtils.fromJson(params, RemoteConfigKey::class.java)
        val key = remoteConfigKey?.key
        val result = ResultMessage()
        // Exactly one of error and data is set on the reply, and the callback is invoked on both
        // paths.
        if (key == null) {
            result.error = ErrorResult()
        } else {
            // The looked-up string is passed through as data unchanged.
            result.data = AbConfigHelper.getString(key)
        }
        callback.reply(result)
    }

    private fun registerGetData() {
        BridgeChannel.registerHandler(
            "remoteConfig",
            "getData",
            ::handleGetData
        )
    }

    private fun handleGetData(params: String?, callback: ResultCallback) {
        val remoteConfigKey = JsonConvertUtils.fromJson(params, RemoteConfigKey::class.java)
        val key = remoteConfigKey?.key

        val result = ResultMessage()

        if (key == null) {
            result.error = ErrorResult()
        } else {
            // Same shape as handleFirebaseData, but backed by the OnlineConfig singleton instead
            // of AbConfigHelper.
            result.data = OnlineConfig.getInstance().getString(key)
        }

        callback.reply(result)
    }
}
