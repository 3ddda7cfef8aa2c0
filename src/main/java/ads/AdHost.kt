package ads

import android.app.Activity

/**
 * What AdManager asks of the app before it loads or shows an ad.
 */
interface AdHost {
    fun isSafeMode(): Boolean

    fun getTopActivity(): Activity?

    fun isUserVip(): Boolean

    fun isNeedShow(name: String?): Boolean
}
