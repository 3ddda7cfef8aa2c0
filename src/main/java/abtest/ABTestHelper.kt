package abtest

import app.util.AppContextHolder
import com.obvalia.gray.abtest.ABTestManager

/**
 * Sets who the AB tests are for: the user id and the user's properties (e.g. "user_area"); commit()
 * hands them to the AB test manager, which then fetches the groups for them.
 */
class ABTestHelper private constructor() {

    private var userId: String? = null

    private var userProperties: Map<String, String> = emptyMap()

    fun setUserProperties(userId: String, properties: MutableMap<String, String>) {
        this.userId = userId
        this.userProperties = HashMap(properties)
    }

    /**
     * The group (variant) of experiment key for the user userId, from the AB config fetched for that user;
     * null when it is not held for the user.
     */
    fun getGroup(key: String, userId: String): String? {
        return AbTestManager.getInstance().getString(key, userId)
    }

    fun commit() {
        ABTestManager.getInstance().init(AppContextHolder.getAppContext(), userProperties, userId)
    }

    companion object {
        private val instance = ABTestHelper()

        @JvmStatic
        fun getInstance(): ABTestHelper {
            return instance
        }
    }
}
