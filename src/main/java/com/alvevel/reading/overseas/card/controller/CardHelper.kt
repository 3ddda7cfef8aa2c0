package com.alvevel.reading.overseas.card.controller

import gf.StringUtils
import java.util.Locale

object CardHelper {

    /**
     * True only when the default locale's country is HK, TW or MO. The locale is read on every
     * call, so the result follows runtime locale changes.
     */
    fun isChinaNotMainLand(): Boolean {
        return StringUtils.equalsIgnoreCase("HK", Locale.getDefault().country, true)
                || StringUtils.equalsIgnoreCase("TW", Locale.getDefault().country, true)
                || StringUtils.equalsIgnoreCase("MO", Locale.getDefault().country, true)
    }

}
