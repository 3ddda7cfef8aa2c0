/*
 * Contract that launches the caller's own Intent unchanged and returns the result code and data as
 * an ActivityResult.
 */
package intent.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

class IdentityIntentContract : IntentContract() {

    fun identity(context: Context, input: Intent): Intent {
        return input
    }

    override fun createIntent(
        context: Context,
        input: Any?
    ): Intent {
        // Input must be an Intent; any other input, null included, makes the cast throw.
        return identity(context, input as Intent)
    }
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }

    companion object {
    }
}
