/*
 * Base for untyped launch contracts: subclasses build the Intent from any input and parse the
 * returned code and data into a result.
 */
package intent.contract

import android.content.Context
import android.content.Intent

abstract class IntentContract {

    open fun getSynchronousResult(context: Context, input: Any?): SyncResult? {
        return null
    }

    abstract fun createIntent(context: Context, input: Any?): Intent
    abstract fun parseResult(resultCode: Int, intent: Intent?): Any?

    class SyncResult(val value: Any?)
}
