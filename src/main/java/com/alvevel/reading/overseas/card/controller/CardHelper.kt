/*
 * Reports whether the default locale's country is HK, TW or MO, compared case-insensitively.
 */
package com.alvevel.reading.overseas.card.controller

import java.util.Locale

object CardHelper {

    fun isChinaNotMainLand(): Boolean {
        return "HK".equals(Locale.getDefault().country, true)
                || "TW".equals(Locale.getDefault().country, true)
                || "MO".equals(Locale.getDefault().country, true)
    }

}
