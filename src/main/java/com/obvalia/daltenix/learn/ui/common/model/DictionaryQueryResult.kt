/*
 * Holds the pronunciations and meanings of one dictionary lookup. parse fills every field from a
 * JSON object and returns the same instance so it can be chained after the constructor.
 */
package com.obvalia.daltenix.learn.ui.common.model

import org.json.JSONArray
import org.json.JSONObject

class DictionaryQueryResult {
    /**
     * 英音
     */
    var englandPhoneticSymbol: String = ""
        private set

    /**
     * 英音发音地址
     */
    var englandSpeakUrl: String = ""
        private set

    /**
     * 美式音标
     */
    var usPhoneticSymbol: String = ""
        private set

    /**
     * 美式发音地址
     */
    var usSpeakUrl: String = ""
        private set

    /**
     * 是否找到
     */
    var isFound: Boolean = false
        private set

    /**
     * 解释
     */
    var explains: ArrayList<String> = ArrayList()

    /**
     * Appends to explains without clearing it, so calling parse twice on one instance accumulates
     * meanings. A null array adds nothing.
     */
    private fun parseExplains(explainsArray: JSONArray?) {
        explainsArray?.let {
            for (i in 0 until it.length()) {
                val explain: String = it.optString(i)
                explains.add(explain)
            }
        }
    }

    fun parse(detailObj: JSONObject?): DictionaryQueryResult {
        // Each field falls back to an empty string, or to false for isFound, when detailObj is
        // null. Keys missing from the object also end up empty through optString.
        this.englandPhoneticSymbol = detailObj?.optString("ukphonetic") ?: ""
        this.englandSpeakUrl = detailObj?.optString("ukspeech") ?: ""
        this.usPhoneticSymbol = detailObj?.optString("usphonetic") ?: ""
        this.usSpeakUrl = detailObj?.optString("usspeech") ?: ""
        this.isFound = detailObj?.optBoolean("isfind") ?: false
        this.parseExplains(detailObj?.optJSONArray("explains"))
        return this
    }

    /**
     * Leaves out the speech URLs and isFound.
     */
    override fun toString(): String {
        return "DictionaryQueryResult(englandPhoneticSymbol='$englandPhoneticSymbol', usPhoneticSymbol='$usPhoneticSymbol', explains=$explains)"
    }
}
