package abconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * A/B and feature switches by key, read from Remote Config (the fetched values, or the in-app
 * defaults until a fetch succeeds). A missing key reads as "" and as false.
 */
object AbConfigHelper {

    @JvmStatic
    fun getString(key: String): String = FirebaseRemoteConfig.getInstance().getString(key)

    @JvmStatic
    fun getConfig(key: String): String = getString(key)

    @JvmStatic
    fun getValue(key: String): String = getString(key)

    /**
     * True for "true", "1", "t", "yes", "y" and "on" in any case, as Remote Config reads booleans.
     */
    @JvmStatic
    fun getBoolean(key: String): Boolean =
        getString(key).trim().lowercase() in setOf("true", "1", "t", "yes", "y", "on")

    @JvmStatic
    fun isEnabled(key: String): Boolean = getBoolean(key)

    @JvmStatic
    fun checkTrue(key: String): Boolean = getBoolean(key)
}
