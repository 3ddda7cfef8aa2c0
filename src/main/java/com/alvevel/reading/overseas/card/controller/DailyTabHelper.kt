/*
 * Holds home-tab state shared across cards. cardType starts at -1 and is set by DailyStudyCtrV2
 * when daily data loads, and isShowAITab is read from the A/B config once, when the object is
 * first used. It also supplies the AI course link, preferring the online config value over a
 * built-in URL-encoded fallback chosen by environment.
 */
package com.alvevel.reading.overseas.card.controller

import abconfig.AbConfigHelper
import android.text.TextUtils
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.onlineconfig.OnlineConfig
import java.net.URLDecoder

object DailyTabHelper {
    var cardType = -1
    var isShowAITab = AbConfigHelper.getBoolean("show_ai_tab_v2")

    // ai 课程链接
    fun getAICourseUrl(): String {
        var aiCourseWebUrl = OnlineConfig.getInstance().getString("aiCourseWebUrl_android")
        if (TextUtils.isEmpty(aiCourseWebUrl)) {
            aiCourseWebUrl = if (ServerHelper.isProductEnv()) {
                "https%3A%2F%2Fint.daltenix.example%2Fphonics%2Fint_wechat_course%2Fphonics%2Fintroduction.html%3Fcourseid%3D404707021398282%26palfish_fullscreen%3D0%26disable_back_icon%3D1%26inpalfish%3D1%26isTab%3Dtrue"
            } else {
                "https%3a%2f%2fint-test.daltenix.example%2fphonics%2fint_wechat_course%2fphonics%2fintroduction.html%3fcourseid%3d404354376433928%26palfish_fullscreen%3d0%26disable_back_icon%3d1%26inpalfish%3d1%26isTab%3Dtrue"
            }
        }
        return aiCourseWebUrl
    }

    /**
     * Runs the result of getAICourseUrl through URLDecoder with UTF-8, for callers that need the
     * plain URL.
     */
    fun getDecodeAICourseUrl(): String {
        return URLDecoder.decode(getAICourseUrl(), "utf-8")
    }


    // 是否显示分级绘本
    fun isShowNativeDaily(): Boolean {
        // Stays false until daily data has loaded, since cardType starts at -1.
        return cardType == 0
    }


}
