/*
 * Gathers Flutter-side settings and services: the first access starts activity tracking and
 * registers the bridge modules, then it offers remote-config switches, a lazily created
 * preferences file, the account manager and the platform name.
 */
package app.flutter

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.text.TextUtils
import app.lifecycle.CurrentActivityTracker
import app.util.AppContextHolder
import com.obvalia.account.AccountManager
import com.obvalia.account.DefaultAccountHost
import abconfig.AbConfigHelper
import org.json.JSONObject

object FlutterConfig {

    private var prefs: SharedPreferences? = null

    init {
        val appContext = AppContextHolder.getAppContext()
        // Tracking is only set up when the app context is an Application; otherwise no lifecycle
        // callbacks are registered here.
        if (appContext is Application) {
            appContext.registerActivityLifecycleCallbacks(CurrentActivityTracker)
        }
        ModuleInitializer.initModules()
    }

    fun isUsernameEnabled() = AbConfigHelper.getBoolean("flutterpage_username_enble")

    fun createAccountManager(): AccountManager =
        AccountManager.createInstance(DefaultAccountHost())

    fun getFlutterPreferences(): SharedPreferences {
        // The preferences are fetched once and cached for later calls.
        if (prefs == null) {
            prefs = AppContextHolder.getAppContext()
                .getSharedPreferences("common_flutter", Activity.MODE_PRIVATE)
        }
        return prefs!!
    }

    fun getPlatformName(): String = "androidMain"

    fun getCurrentActivity(): Activity? = CurrentActivityTracker.currentActivity

    // Only the value "2" switches a function off; missing or unreadable config leaves it on.
    fun isFunctionEnabled(funStr: String): Boolean {
        val switchJson = AbConfigHelper.getString("flutter_switch")
        if (TextUtils.isEmpty(switchJson)) return true
        return try {
            // For {"share":"2"}, isFunctionEnabled("share") is false; an absent key gives an empty
            // string, so the result is true.
            !TextUtils.equals(JSONObject(switchJson!!).optString(funStr), "2")
        } catch (e: Exception) {
            e.printStackTrace(); true
        }
    }
}
