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
import fc.AutoHideController
import fc.LogIndex
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Registers the "core" handlers with AutoHideController. Every handler here ignores params and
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
        AutoHideController.register(
            "core",
            "isSafeVersion",
            ::handleSafeVersion
        )
    }

    /**
     * Always reports isAppStoreReviewVersion as true.
     */
    private fun handleSafeVersion(params: String?, callback: LogIndex) {
        val rst = JSONObject().apply {
            put("isAppStoreReviewVersion", true)
        }.toString()
        callback.respond(
            ModuleInitializer.createMessage(
                rst
            )
        )
    }

    private fun registerBatteryState() {
        AutoHideController.register(
            "core",
            "batteryState",
            ::handleBatteryState
        )
    }

    private fun handleBatteryState(params: String?, callback: LogIndex) {
        val rst = buildBatteryJson()
        callback.respond(
            ModuleInitializer.createMessage(
                rst
            )
        )
    }

    private fun buildBatteryJson(): String {
        // A null receiver subscribes to nothing and returns the last sticky ACTION_BATTERY_CHANGED
        // intent, or null if there is none.
        val batteryStatus: Intent? = IntentFilter(Intent.ACTION_BATTERY_CHANGED).let { filter ->
            AppContextHolder.getAppContext().registerReceiver(null, filter)
        }
        val json = JSONObject()
        if (batteryStatus != null) {
            val level: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // This is a fraction, not a percent. Level 45 of scale 100 gives 0.45, sent as "0.45".
            // String.format uses the default locale, so the decimal separator follows it.
            val batteryPct = level / scale.toDouble()
            val batteryLeft = String.format("%.2f", batteryPct)
            json.put("batteryLeft", batteryLeft)

            val status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // A full battery counts as charging.
            val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL

            // batteryState is written only while charging: "3" at exactly full level, otherwise
            // "2". When not charging, only batteryLeft is sent.
            if (isCharging) {
                val batteryState = when {
                    !isCharging -> "1"
                    batteryPct == 1.0 -> "3"
                    else -> "2"
                }
                json.put("batteryState", batteryState)
            }
        } else {
            // "0" means no battery intent was available. batteryLeft is absent in this case.
            json.put("batteryState", "0")
        }
        return json.toString()
    }

    private fun registerAppEnv() {
        AutoHideController.register(
            "core",
            "appenv",
            ::handleAppEnv
        )

    }

    private fun handleAppEnv(params: String?, callback: LogIndex) {
        // env carries the application package name.
        val content = JsonConvertUtils.toJson(HashMap<String, String>().apply {
            put("env", AppContextHolder.getAppContext().packageName)
        })

        callback.respond(
            ModuleInitializer.createMessage(
                content
            )
        )
    }

    private fun registerDevice() {
        AutoHideController.register(
            "core",
            "device", ::handleDevice
        )
    }

    private fun handleDevice(params: String?, callback: LogIndex) {
        val strCallback: String? = DeviceInfoProvider.getDeviceInfo2()
        // Null or empty device info gets the default result instead of an empty message.
        if (TextUtils.isEmpty(strCallback)) {
            callback.respond(ModuleInitializer.createResult())
        } else {
            callback.respond(
                ModuleInitializer.createMessage(
                    strCallback
                )
            )
        }
    }

    private fun registerAppInfo() {
        AutoHideController.register(
            "core",
            "info",
            ::handleAppInfo
        )
    }

    private fun handleAppInfo(params: String?, callback: LogIndex) {
        // Sends fixed info: an empty list and 1.
        val appInfo = JsonConvertUtils.toJson(AppCoreInfoInfo(
            ArrayList<String>(),
            1,
        ))
        callback.respond(
            ModuleInitializer.createMessage(
                appInfo
            )
        )
    }
}
