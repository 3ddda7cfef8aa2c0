/*
 * Decides whether an event tag is filtered by checking three sources in order. The fixed filterSet
 * and filterSetCustom are matched exactly, and filterSetFormat is matched by substring.
 * filterSetCustom starts empty and grows through addCustomTag and addOnlineConfig, so those tags
 * only count after those calls.
 */
package com.alvevel.reading.overseas.util

import android.text.TextUtils
import com.alvevel.business.util.onlineconfig.OnlineConfig

object ReportHelper {

    var filterSet: Set<String> = setOf(
        "app_open",
        "app_first_open",
        "region_status_chinese",
        "third_app_applist",
        "welcome_page_visit",
        "subscribe_page_visit",
        "subscribe_page_click_continue",
        "subscribe_page_purchase_success",
        "subscribe_page_free_trial_success",
        "subscribe_page_inapp_visit",
        "subscribe_page_inapp_click_continue",
        "subscribe_page_inapp_purchase_success",
        "subscribe_page_inapp_free_trial_success",
        "third_payment_alert_visit",
        "purchase_success_sum",
        "sub_click_continue",
        "new_main_page_visit",
        "new_main_page_click_top20_books",
        "new_main_page_click_vip_books",
        "new_main_page_click_cartoon_video",
        "top29_purchass_alert_visit",
        "top29_purchass_alert_click_claim",
        "top29_purchass_alert_purchase_success",
        "top29_purchass_alert_click_close",
        "top29_purchass_alert_big_visit",
        "top29_purchass_alert_big_click_claim",
        "top29_purchass_alert_big_purchase_success",
        "top29_purchass_alert_big_click_close",
        "cartoon_video_play_page_play_start",
        "cartoon_video_play_page_play_finish",
        "reward_video_alert_visit",
        "ad_reward_video_show_success",
        "ad_reward_video_reward",
        "ad_interstitial_show_success",


        "Book_Page_进入绘本页",
        "Listen_进入听页",
        "Listen_听完绘本",
        "Record_进入录页",
        "Record_finish",
        "age_page_click_start",
    )

    /**
     * These are substring patterns, not whole tags: "vip_pur_success" matches through
     * "_pur_success".
     */
    var filterSetFormat: Set<String> = setOf(
        "_pur_success",
        "third_payment_alert_purchase_success_",
        "third_payment_alert_click_"
    )

    /**
     * A mutable set held by this object and read by isFiltered on every call.
     */
    var filterSetCustom: MutableSet<String> = mutableSetOf<String>()

    fun addCustomTag(tag: String) {
        try {
            // Empty strings are skipped, and adding a tag that is already present leaves the set
            // unchanged.
            if (!TextUtils.isEmpty(tag)) {
                filterSetCustom.add(tag)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addOnlineConfig() {
        try {
            val string = OnlineConfig.getInstance().getString("filter_tags", "")
            if (!TextUtils.isEmpty(string)) {
                // Items are added exactly as split, without trimming, so "a, b" adds "a" and " b".
                for (item in string.split(",")) {
                    filterSetCustom.add(item)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: "app_open" returns true from the first check, "x_pur_success" misses both sets and
     * returns true from the pattern loop, and an unknown tag returns false.
     */
    fun isFiltered(tag: String): Boolean {
        if (filterSet.contains(tag)) {
            return true
        }
        if (filterSetCustom.contains(tag)) {
            return true
        }
        for (item in filterSetFormat) {
            if (tag.contains(item)) {
                return true
            }
        }
        return false
    }
}
