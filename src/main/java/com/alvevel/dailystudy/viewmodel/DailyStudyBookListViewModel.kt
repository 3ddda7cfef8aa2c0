/*
 * Holds the book list page state as LiveData: the list info, the grade info and a status flag for
 * data or error. load asks ListRequestHelper for more items in the pull direction, but skips the
 * request when the last result says nothing more exists that way, unless force is set. On success
 * it publishes both results and switches to the data state. On failure it shows the error state
 * only if no list has ever loaded, so existing content stays visible after a failed fetch. The
 * updates use setValue, which must run on the main thread.
 */
package com.alvevel.dailystudy.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alvevel.dailystudy.model.DailyStudyGradeAllInfo
import com.alvevel.dailystudy.model.DailyStudyListInfo
import com.alvevel.dailystudy.model.ListRequestHelper

class DailyStudyBookListViewModel : ViewModel() {
    companion object {
        const val PAGE_STATE_DATA: Int = 0
        const val PAGE_STATE_ERR: Int = 1

    }

    private val listRequestHelper: ListRequestHelper = ListRequestHelper()

    private val _dailyStudyListInfo = MutableLiveData<DailyStudyListInfo>()
    private val _dailyStudyGradeAllInfo = MutableLiveData<DailyStudyGradeAllInfo>()
    private val _pageStatus = MutableLiveData<Int>()

    init {
        _pageStatus.value = PAGE_STATE_DATA
    }

    fun getDailyStudyGradeAllInfo(): LiveData<DailyStudyGradeAllInfo> {
        return _dailyStudyGradeAllInfo
    }

    fun getDailyStudyListInfo(): LiveData<DailyStudyListInfo> {
        return _dailyStudyListInfo
    }

    fun getPageStatus(): LiveData<Int> {
        return _pageStatus
    }

    /**
     * With no list loaded yet it returns true; after that, a pull-down checks upMore and any other
     * pull checks downMore.
     */
    private fun checkHasMoreData(isPullDown: Boolean): Boolean {
        val dailyStudyListInfo = getDailyStudyListInfo().value
        dailyStudyListInfo?.let {
            return (isPullDown && dailyStudyListInfo.upMore) ||
                    (!isPullDown && dailyStudyListInfo.downMore)
        } ?: return true
    }

    fun load(activity: Activity, isPullDown: Boolean, force: Boolean = false) {
        if (force || checkHasMoreData(isPullDown)) {
            listRequestHelper.load(activity, isPullDown, force) { success, dailyStudyListInfo, dailyStudyGradeAllInfo ->
                if (success) {
                    _dailyStudyListInfo.value = dailyStudyListInfo
                    _dailyStudyGradeAllInfo.value = dailyStudyGradeAllInfo

                    val value = _pageStatus.value
                    // Sets the status only when it differs, because setValue notifies observers
                    // even for an equal value.
                    if (value == null || value != PAGE_STATE_DATA) {
                        _pageStatus.value = PAGE_STATE_DATA
                    }
                } else {
                    val value = _pageStatus.value
                    // Once a list exists, later failures leave the status unchanged.
                    if ((value == null || value != PAGE_STATE_ERR) && getDailyStudyListInfo().value == null) {
                        _pageStatus.value = PAGE_STATE_ERR
                    }
                }
            }
        }
    }


}
