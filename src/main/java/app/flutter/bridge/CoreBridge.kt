/*
 * Answers the Flutter-side "core" requests. registerAll binds five method names on the "core"
 * channel to private handlers that reply once through the callback. Most replies wrap a JSON
 * string with ModuleInitializer.createMessage; the device handler falls back to createResult when
 * there is no device info. Payloads come from the application context (package name, the sticky
 * battery broadcast), from DeviceInfoProvider, and from fixed values.
 */
package app.flutter.bridge

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.text.TextUtils
import app.ads2.DeviceInfoProvider
import app.flutter.ModuleInitializer
import app.util.AppContextHolder
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.reading.flutter.model.AppCoreInfoInfo
import app.channel.BridgeChannel
import app.channel.ResultCallback
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Registers the "core" handlers with BridgeChannel. Every handler here ignores params and
 * answers through the callback.
 */
object CoreBridge {

    fun registerAll() {
        registerAppInfo()
        registerDevice()
        registerAppEnv()
        registerBatteryState()
        registerSafeVersion()
    }


    private fun registerSafeVersion() {
        BridgeChannel.registerHandler(
            "core",
            "isSafeVersion",
            ::handleSafeVersion
        )
    }

    /**
     * Replies with a constant: isAppStoreReviewVersion is always true, whatever the params or
     * device state.
     */
    private fun handleSafeVersion(params: String?, callback: ResultCallback) {
        val rst = JSONObject().apply {
            put("isAppStoreReviewVersion", true)
        }.toString()
        callback.reply(
            ModuleInitializer.createMessage(
                rst
            )
        )
    }

    private fun registerBatteryState() {
        BridgeChannel.registerHandler(
            "core",
            "batteryState",
            ::handleBatteryState
        )
    }

    private fun handleBatteryState(params: String?, callback: ResultCallback) {
        val rst = buildBatteryJson()
        callback.reply(
            ModuleInitializer.createMessage(
                rst
            )
        )
    }

    private fun buildBatteryJson(): String {
        // Passing a null receiver to registerReceiver does not subscribe to updates. It only
        // returns the last sticky ACTION_BATTERY_CHANGED intent, or null if none has been
        // broadcast yet.
        val batteryStatus: Intent? = IntentFilter(Intent.ACTION_BATTERY_CHANGED).let { filter ->
            AppContextHolder.getAppContext().registerReceiver(null, filter)
        }
        val json = JSONObject()
        if (batteryStatus != null) {
            val level: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Fraction of full charge. For example, level 45 with scale 100 gives 0.45, which the
            // next lines format as the string "0.45".
            val batteryPct = level / scale.toDouble()
            val batteryLeft = String.format("%.2f", batteryPct)
            json.put("batteryLeft", batteryLeft)

            val status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // Both charging and full count as charging, so a plugged-in battery at full charge
            // reports state "3" below.
            val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL

            // batteryState is only written while charging: "3" when the fraction is exactly 1.0
            // (level 100 of scale 100), otherwise "2" (e.g. level 80 of 100). When not charging,
            // the JSON carries only batteryLeft.
            if (isCharging) {
                val batteryState = when {
                    !isCharging -> "1"
                    batteryPct == 1.0 -> "3"
                    else -> "2"
                }
                json.put("batteryState", batteryState)
            }
        } else {
            // With no sticky battery intent, the reply carries only state "0" and has no
            // batteryLeft.
            json.put("batteryState", "0")
        }
        return json.toString()
    }

    private fun registerAppEnv() {
        BridgeChannel.registerHandler(
            "core",
            "appenv",
            ::handleAppEnv
        )

    }

    /**
     * env is the application's package name, so builds with different application IDs report
     * different values.
     */
    private fun handleAppEnv(params: String?, callback: ResultCallback) {
        val content = JsonConvertUtils.toJson(HashMap<String, String>().apply {
            put("env", AppContextHolder.getAppContext().packageName)
        })

        callback.reply(
            ModuleInitializer.createMessage(
                content
            )
        )
    }

    private fun registerDevice() {
        BridgeChannel.registerHandler(
            "core",
            "device", ::handleDevice
        )
    }

    private fun handleDevice(params: String?, callback: ResultCallback) {
        val deviceInfo: String? = DeviceInfoProvider.getDeviceInfo()
        // TextUtils.isEmpty covers both null and "", so either case sends createResult() with no
        // payload instead of a message.
        if (TextUtils.isEmpty(deviceInfo)) {
            callback.reply(ModuleInitializer.createResult())
        } else {
            callback.reply(
                ModuleInitializer.createMessage(
                    deviceInfo
                )
            )
        }
    }

    private fun registerAppInfo() {
        BridgeChannel.registerHandler(
            "core",
            "info",
            ::handleAppInfo
        )
    }

    private fun handleAppInfo(params: String?, callback: ResultCallback) {
        // Serializes a fixed AppCoreInfoInfo built from an empty list and 1. Nothing here depends
        // on params or device state.
        val appInfo = JsonConvertUtils.toJson(AppCoreInfoInfo(
            ArrayList<String>(),
            1,
        ))
        callback.reply(
            ModuleInitializer.createMessage(
                appInfo
            )
        )
    }
}
