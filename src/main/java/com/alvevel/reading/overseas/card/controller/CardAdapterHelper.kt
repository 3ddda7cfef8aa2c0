/*
 * Builds list adapters and analytics parameters for cartoon cards. createCartoonAdapter appends
 * into a list the caller owns, and getReportMap looks up the profile service on every call.
 */
package com.alvevel.reading.overseas.card.controller

import android.app.Activity
import com.alvevel.business.recycler.PlaceholderDataAdapter
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.card.adapter.CardTitleAdapter
import com.alvevel.reading.overseas.card.adapter.CartoonItem2Adapter
import com.alvevel.reading.overseas.card.model.CardModuleData
import util.ScreenUtils
import app.study.callback.ServiceRegistry
import com.alvevel.business.service.profile.IReadProfileService

object CardAdapterHelper {

    fun createCartoonAdapter(activity: Activity, adapterList: MutableList<RecyclerDataAdapter<*>>, moduleData: CardModuleData) {
        // The order matters to callers: the title adapter comes first, then one item adapter per
        // cartoon in list order; a null info or list leaves only the title and the trailing
        // placeholder.
        adapterList.add(CardTitleAdapter(activity, moduleData))

        moduleData.info?.listcartoontv?.let {
            it.forEach {
                adapterList.add(CartoonItem2Adapter(it, moduleData, activity))
            }
        }

        adapterList.add(PlaceholderDataAdapter(ScreenUtils.getShorterSide(activity.baseContext),
                cn.cydevex.util.DeviceUtils.dpToPx(24f, activity.baseContext), R.color.translucent, 2))
    }

    fun getReportMap(moduleData: CardModuleData): MutableMap<String, String> {
        val profileUser = ServiceRegistry.getObject("/profile/user") as IReadProfileService
        // A fresh map is built per call, so callers can add keys without affecting later reports.
        return HashMap<String, String>().apply {
            put("abplan", moduleData.adPlan)
            put("user_vip_tag", profileUser.isVip().toString())
        }
    }


}
