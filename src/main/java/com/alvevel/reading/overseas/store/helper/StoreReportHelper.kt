/*
 * Sends analytics for store course cards. Each method first fires a ClickTracker event picked by
 * the item's type, then always posts a UMAnalytics event with the item's id, type, jump route and
 * one-based positions. Neither method keeps state, so they can be called in any order. A show
 * sends a plain report with code 1. A click sends reportWithParams with code 2 and a commodity_id
 * payload built from item_id.
 */
package com.alvevel.reading.overseas.store.helper

import android.content.Context
import com.alvevel.reading.overseas.store.model.StoreItem
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import tracking.ClickTracker

object StoreReportHelper {
    fun reoportItemShow(item: StoreItem, context: Context, area: Int, adapterPosition: Int) {

        // Items whose type matches neither branch send no ClickTracker event, but they still reach
        // the UMAnalytics report below.
        when (item.item_type) {
            "one-to-one" -> {
                ClickTracker.report(context, 1, "10.2_A1030139_page.2_Default_area.2_A1030141_ele")
            }
            "daltenix-package", "daltenix-vip" -> {
                ClickTracker.report(context, 1, "10.2_A1030139_page.2_Default_area.2_A1120092_ele")
            }
        }

        UMAnalyticsHelper.reportEvent(
                context, "课程_首页", "课程卡片_show", mutableMapOf<String, Any?>().apply {
             put("item_id", item.item_id)
             put("item_type", item.item_type)
             // Area and position arrive zero-based and are sent one-based, so area 0 with adapter
             // position 3 is sent as ele_area_order 1 and ele_order 4.
             put("ele_area_order", area + 1)
             put("ele_order", adapterPosition+1)
             put("ele_jump_page", item.button_route)

         })
    }

    fun reoportItemClick(item: StoreItem, context: Context, area: Int, adapterPosition: Int) {
        // This uses the same type split as the show report, but with the click element codes and
        // the item id attached as a parameter.
        when (item.item_type) {
            "one-to-one" -> {
                ClickTracker.reportWithParams(context,2, Util.getJsonString("commodity_id",item.item_id),"10.2_A1030139_page.2_Default_area.2_A1030142_ele",)
            }
            "daltenix-package", "daltenix-vip" -> {
                ClickTracker.reportWithParams(context,2, Util.getJsonString("commodity_id",item.item_id),"10.2_A1030139_page.2_Default_area.2_A1120093_ele",)
            }
        }


        UMAnalyticsHelper.reportEvent(
                context, "课程_首页", "课程卡片_click", mutableMapOf<String, Any?>().apply {
             put("item_id", item.item_id)
             put("item_type", item.item_type)
             // This uses the same one-based shift as the show event, so show and click records for
             // one card carry matching positions.
             put("ele_area_order", area + 1)
             put("ele_order", adapterPosition+1)
             put("ele_jump_page", item.button_route)

         })
    }
}
