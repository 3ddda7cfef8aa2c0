package remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The app's access to Firebase Remote Config values, and the listeners told when the server's
 * values have been fetched and activated (FBLocaleConfig.onRemoteConfigUpdateByServer).
 */
object RemoteConfigRegistry {

    interface ConfigUpdateListener {
        fun onConfigUpdateByServer()
    }

    private val listeners = mutableListOf<ConfigUpdateListener>()

    @JvmStatic
    fun getString(key: String): String {
        return FirebaseRemoteConfig.getInstance().getString(key)
    }

    /**
     * Read as Firebase reads a boolean value: "1", "true", "t", "yes", "y" and "on" (any case) are
     * true, anything else is false.
     */
    @JvmStatic
    fun getBoolean(key: String): Boolean {
        return getString(key).lowercase() in setOf("1", "true", "t", "yes", "y", "on")
    }

    @JvmStatic
    @Synchronized
    fun addListener(listener: ConfigUpdateListener) {
        listeners.add(listener)
    }

    @JvmStatic
    @Synchronized
    fun getListeners(): List<ConfigUpdateListener> {
        return listeners.toList()
    }
}
