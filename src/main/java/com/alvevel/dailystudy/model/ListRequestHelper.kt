package com.alvevel.dailystudy.model

import android.app.Activity

import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import org.json.JSONObject

class ListRequestHelper {

    private var dailyStudyListInfo: DailyStudyListInfo? = null
    private var dailyStudyGradeAllInfo: DailyStudyGradeAllInfo? = null

    /**
     * Folds a fetched page into the loaded list. The first page is stored as is. A null page with
     * a loaded list already present clears the loaded list.
     */
    private fun mergeResult(data: DailyStudyListInfo?, isDown: Boolean) {
        if (dailyStudyListInfo == null) {
            dailyStudyListInfo = data
            return
        }
        if (isDown) {
            // New page goes in front of the loaded books; the loaded list's down paging state is kept
            dailyStudyListInfo?.books?.forEach {
                data?.books?.add(it)
            }
            data?.downMore = dailyStudyListInfo?.downMore ?: false
            data?.downOffset = dailyStudyListInfo?.downOffset ?: 0
            data?.examInfo = dailyStudyListInfo?.examInfo
            dailyStudyListInfo = data
        } else {
            // New page goes after the loaded books; the loaded list's up paging state is kept
            dailyStudyListInfo?.books?.reversed()?.forEach {
                data?.books?.add(0, it)
            }
            data?.upMore = dailyStudyListInfo?.upMore ?: false
            data?.upOffset = dailyStudyListInfo?.upOffset ?: 0
            dailyStudyListInfo = data
        }
    }

    fun load(activity: Activity, isDown: Boolean, isReload: Boolean, callback: (Boolean, DailyStudyListInfo?, DailyStudyGradeAllInfo?) -> Unit) {
        val jsonObject = JSONObject()
        // With no loaded list, or on reload, both offsets are 0. Otherwise only the offset for the
        // paging direction is sent.
        if (dailyStudyListInfo == null || isReload) {
            jsonObject.put("upoffset", 0)
            jsonObject.put("downoffset", 0)
        } else {
            if (isDown) {
                jsonObject.put("upoffset", dailyStudyListInfo?.upOffset ?: 0)
            } else {
                jsonObject.put("downoffset", dailyStudyListInfo?.downOffset ?: 0)
            }
        }
        jsonObject.put("bussid", 101)
        ServerHelper.post(activity, "/ugc/gradedread/homepage/int/book/list", jsonObject) { task ->
            if (task.m_result._succ) {
                dailyStudyGradeAllInfo =
                    JsonConvertUtils.fromJson(task.m_result._data.optJSONObject("ext").toString(), DailyStudyGradeAllInfo::class.java)
                val data = JsonConvertUtils.fromJson(task.m_result._data.optJSONObject("ent").toString(), DailyStudyListInfo::class.java)
                // Reload stores the fetched page as the loaded list, so the next load pages on from it. When a
                // merge ran, the callback's data already holds the loaded books too.
                if (isReload) {
                    dailyStudyListInfo = data
                }
                if (!isReload) {
                    mergeResult(data, isDown)
                }
                callback.invoke(true, data, dailyStudyGradeAllInfo)
            } else {
                callback.invoke(false, null, null)
            }
        }.execute()
    }
}
