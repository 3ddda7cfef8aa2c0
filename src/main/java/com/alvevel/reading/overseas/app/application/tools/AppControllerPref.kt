/*
 * Stores boolean flags in a private SharedPreferences file, opened on first use of the object,
 * which needs AppContextHolder to already hold a context.
 */
package com.alvevel.reading.overseas.app.application.tools

import android.content.Context
import app.util.AppContextHolder

object AppControllerPref {
    private const val KEY_PREF = "os_application_pref"

    private val sharedPreferences = AppContextHolder.getAppContext()
        .getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE)

    fun getBoolean(key: String?): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    fun putBoolean(key: String?, value: Boolean) {
        if (key == null) {
            return
        }

        // A null key is ignored; apply() commits the write asynchronously.
        sharedPreferences.edit().putBoolean(key, value).apply()
    }
}
