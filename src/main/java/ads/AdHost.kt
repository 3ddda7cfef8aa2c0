package ads

import android.app.Activity

/**
 * What AdManager asks of the app: the VIP and safe-mode states that keep ads off, the per-placement
 * switch, and the activity to show on.
 */
interface AdHost {
    fun isUserVip(): Boolean
    fun isSafeMode(): Boolean
    fun isNeedShow(name: String?): Boolean
    fun getTopActivity(): Activity?
}
