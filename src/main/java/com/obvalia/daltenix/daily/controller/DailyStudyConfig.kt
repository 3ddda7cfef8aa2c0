/*
 * Holds the daily-reading level images and the address of the evaluation web page.
 * getEvaluateWebUrl uses the online config value when there is one, or else a built-in address
 * chosen by server environment. openEvaluateWeb appends that address to the web route.
 */
package com.obvalia.daltenix.daily.controller

import android.app.Activity
import android.text.TextUtils
import app.core.DrawableIds
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.onlineconfig.OnlineConfig
import router.Router

/**
 * 每日一读配置文件
 */
object DailyStudyConfig {
    /**
     * Fourteen drawables, level1 to level14 in order. The private setter stops other code from
     * replacing the array, but its elements can still be written.
     */
    var levelIds = intArrayOf(
        DrawableIds.level1,
        DrawableIds.level2,
        DrawableIds.level3,
        DrawableIds.level4,
        DrawableIds.level5,
        DrawableIds.level6,
        DrawableIds.level7,
        DrawableIds.level8,
        DrawableIds.level9,
        DrawableIds.level10,
        DrawableIds.level11,
        DrawableIds.level12,
        DrawableIds.level13,
        DrawableIds.level14
    )
        private set

    /**
     * 获取评估的web地址，在线配置为空时按环境取默认地址（已做url编码）
     */
    fun getEvaluateWebUrl(): String {
        var evaluateWebUrl = OnlineConfig.getInstance().getString("dailyEvaluateWebUrl_Android")
        // Either branch leaves a non-null string, so the !! in the return cannot fail.
        if (TextUtils.isEmpty(evaluateWebUrl)) {
            evaluateWebUrl = if (ServerHelper.isProductEnv()) {
                "https%3A%2F%2Fwww.reading-app.example%2Fmobile%2Fstudy-plan%2F"
            } else {
                "https%3A%2F%2Ftest.reading-app.example%2Finternation%2Fmobile%2Fstudy-plan%2F"
            }
        }
        return evaluateWebUrl!!
    }

    /**
     * 打开评估制定页面
     */
    fun openEvaluateWeb(activity: Activity) {
        // The address is appended without further encoding, so an online value must already be
        // encoded to stay a single url parameter.
        Router.getInstance().open(activity, "/web?url=" + getEvaluateWebUrl())
    }
}
