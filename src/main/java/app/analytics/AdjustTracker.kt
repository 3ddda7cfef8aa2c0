/*
 * Sends named analytics events to Adjust. init configures the SDK and registers the lifecycle
 * callbacks, addEventTokens fills a shared map from event names to tokens, and trackEvent looks up
 * the token and submits the event with optional id parameters. Events tracked before init are
 * dropped.
 */
package app.analytics

import android.app.Application
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.obvalia.account.AccountManager

object AdjustTracker {

    private var initialized = false
    private val eventTokens = HashMap<String, String>()

    fun init(application: Application, appToken: String, isSandbox: Boolean) {
        val environment = if (isSandbox) {
            AdjustConfig.ENVIRONMENT_SANDBOX
        } else {
            AdjustConfig.ENVIRONMENT_PRODUCTION
        }
        Adjust.onCreate(AdjustConfig(application, appToken, environment))
        application.registerActivityLifecycleCallbacks(AdjustActivityCallbacks())
        initialized = true
    }

    fun addEventTokens(tokens: Map<String, String>) {
        // A later entry overwrites an earlier token for the same event name.
        eventTokens.putAll(tokens)
    }

    fun trackEvent(event: String?) {
        if (event == null || !initialized) {
            return
        }
        // A name with no registered token is ignored without any error.
        if (eventTokens.containsKey(event)) {
            val adjustEvent = AdjustEvent(eventTokens[event] as String)
            val adjustId = Adjust.getAdid()
            if (!TextUtils.isEmpty(adjustId)) {
                adjustEvent.addCallbackParameter("adjust_id", adjustId)
            }
            val uid = AccountManager.getInstance()
                .userId
            // A userId of 0 adds no user_id parameter to the event.
            if (uid != 0L) {
                adjustEvent.addCallbackParameter("user_id", uid.toString())
            }
            Adjust.trackEvent(adjustEvent)
        }
    }
}
