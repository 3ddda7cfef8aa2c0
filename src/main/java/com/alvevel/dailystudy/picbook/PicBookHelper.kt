/*
 * Records award timestamps as JSON in common preferences and counts how many fall within the last
 * 24 hours. addAwardTimes adds to the stored list, and getUserRewardTimesRecentDay reads it back
 * and counts the recent ones.
 */
package com.alvevel.dailystudy.picbook

import com.alvevel.business.app.AppHolder
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.dailystudy.picbook.model.UserAwardInfo

object PicBookHelper {

    const val MAX_AWARD_NUM_ONE_DAY = 2
    /**
     * Milliseconds in one day: 1000 * 24 * 3600 = 86,400,000.
     */
    private const val VALUE_ONE_DAY = 1000L * 24 * 3600
    private const val KEY_USER_REWARDED_AD_NUM = "key_user_rewarded_ad_num"

    fun addAwardTimes() {
        var userAwardInfo = JsonConvertUtils.fromJson(
            AppHolder.getInstance().commonPreferences.getString(KEY_USER_REWARDED_AD_NUM, null),
            UserAwardInfo::class.java
        )
        // A null parse result starts a fresh record with an empty list.
        if (userAwardInfo == null) {
            userAwardInfo = UserAwardInfo()
        }
        if (userAwardInfo.awardTimes == null) {
            userAwardInfo.awardTimes = ArrayList()
        }
        userAwardInfo.awardTimes?.add(System.currentTimeMillis())
        AppHolder.getInstance().commonPreferences.edit().putString(KEY_USER_REWARDED_AD_NUM, JsonConvertUtils.toJson(userAwardInfo)).apply()
    }

    fun getUserRewardTimesRecentDay(): Int {
        val json = AppHolder.getInstance().commonPreferences.getString(KEY_USER_REWARDED_AD_NUM, null) ?: return 0
        val userAwardInfo = JsonConvertUtils.fromJson(json, UserAwardInfo::class.java) ?: return 0
        val curr = System.currentTimeMillis()
        val removeList = arrayListOf<Long>()
        userAwardInfo.awardTimes?.forEach {
            // Only timestamps strictly older than one day are dropped, so one exactly 86,400,000
            // ms old still counts.
            if (it + VALUE_ONE_DAY < curr) {
                removeList.add(it)
            }
        }
        // Pruning changes only the parsed copy, so the preferences still hold every timestamp.
        userAwardInfo.awardTimes?.removeAll(removeList)
        return userAwardInfo.awardTimes?.size ?: 0
    }
}
