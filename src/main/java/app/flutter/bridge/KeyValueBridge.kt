/*
 * Backs the Flutter "kvStore" channel with the SharedPreferences returned by
 * FlutterConfig.getFlutterPreferences(): saveData writes a string, getData reads it back, and
 * removeData deletes it. Each handler parses params as a KeyValueBean and replies once. The reply
 * is a success message, or a createResult carrying a failure message when the parsed bean or its
 * required field is null.
 */
package app.flutter.bridge

import app.flutter.FlutterConfig
import app.flutter.ModuleInitializer
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.reading.flutter.model.KeyValueBean
import app.channel.BridgeChannel
import channel.ResultMessage
import app.channel.ResultCallback
import java.util.HashMap

object KeyValueBridge {

    fun registerAll() {
        registerSaveData()
        registerGetData()
        registerRemoveData()
    }

    private fun registerRemoveData() {
        BridgeChannel.registerHandler(
            "kvStore",
            "removeData",
            ::handleRemoveData
        )
    }

    private fun handleRemoveData(params: String?, callback: ResultCallback) {
        val data = JsonConvertUtils.fromJson(params, KeyValueBean::class.java)
        if (data?.key != null) {
            // apply() writes to disk asynchronously, so the success reply can go out before the
            // change is persisted.
            FlutterConfig.getFlutterPreferences().edit().remove(data.key)?.apply()
            callback.reply(ModuleInitializer.createMessage("remove data success"))
        } else {
            callback.reply(ModuleInitializer.createResult(message = "remove data failed"))
        }
    }

    private fun registerGetData() {
        BridgeChannel.registerHandler(
            "kvStore",
            "getData",
            ::handleGetData
        )
    }


    private fun handleGetData(params: String?, callback: ResultCallback) {
        val data = JsonConvertUtils.fromJson(params, KeyValueBean::class.java)
        if (data?.key != null) {
            // A key that was never saved yields the default "", so the caller receives
            // {"result":""} rather than a failure reply.
            val flutterResult = FlutterConfig.getFlutterPreferences().getString(data.key, "")
            val json = JsonConvertUtils.toJson(HashMap<String, String>().apply {
                put("result", flutterResult!!)
            })
            // Unlike the other replies, this one sets ResultMessage.data directly to the JSON map
            // instead of going through ModuleInitializer.
            callback.reply(ResultMessage().apply {
                this.data = json
            })
        } else {
            callback.reply(ModuleInitializer.createResult(message = "get data failed"))
        }
    }

    private fun registerSaveData() {
        BridgeChannel.registerHandler(
            "kvStore",
            "saveData",
            ::handleSaveData
        )
    }

    private fun handleSaveData(params: String?, callback: ResultCallback) {
        val data = JsonConvertUtils.fromJson(params, KeyValueBean::class.java)
        // Success needs a parsed bean with a non-null value. For example,
        // {"key":"theme","value":"dark"} stores "dark" under "theme".
        if (data?.value != null) {
            FlutterConfig.getFlutterPreferences().edit().putString(data.key, data.value).apply()
            callback.reply(ModuleInitializer.createMessage("save data success"))
        } else {
            callback.reply(ModuleInitializer.createResult(message = "save data failed"))
        }
    }
}
