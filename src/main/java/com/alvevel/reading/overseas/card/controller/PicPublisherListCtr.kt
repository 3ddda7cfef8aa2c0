/*
 * Shows a titled list of publishers from the module data and rebuilds it only when new data
 * differs. The constructor adds the list view to the root view and fills it through parseData.
 * onDataUpdate compares the title and each publisher entry with the current data, and on any
 * difference it swaps in the new data and calls parseData again.
 */
package com.alvevel.reading.overseas.card.controller

import android.text.TextUtils
import android.view.ViewGroup
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.card.adapter.PublisherItemAdapter
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.PicBookPublisherListView

/**
 * 出版社列表
 * @property picPublisherListView PicBookPublisherListView
 */
class PicPublisherListCtr(activity: BaseActivity, rootView: ViewGroup, moduleData: CardModuleData) :
        BaseCardCtr(activity, rootView, moduleData) {

    var picPublisherListView: PicBookPublisherListView

    init {
        picPublisherListView = PicBookPublisherListView(activity.baseContext)
        rootView.addView(picPublisherListView)
        parseData()
    }

    private fun parseData() {
        moduleData?.apply {
            picPublisherListView.setTitle(title)

            // A new list is built on each call, so a refresh replaces all rows instead of
            // appending to the old ones.
            val adapterList = mutableListOf<RecyclerDataAdapter<*>>()
            for (item in info.listpublisher) {
                adapterList.add(PublisherItemAdapter(item, activity))
            }
            picPublisherListView.setDataList(adapterList)
        }
    }

    override fun onDataUpdate(data: CardModuleData) {
        super.onDataUpdate(data)
        // 列表长度不同或比较出错时都视为需要刷新
        var needUpdate = true
        try {
            var changed = !TextUtils.equals(moduleData.title, data.title)

            // Example: an old list of 3 and a new list of 4 skip this block and leave needUpdate
            // true. Equal sizes let needUpdate follow the title and per-item comparison, and an
            // exception also leaves it true.
            if (moduleData.info.listpublisher.size == data.info.listpublisher.size) {
                for ((i, item) in moduleData.info.listpublisher.withIndex()) {
                    if (!item.equals(data.info.listpublisher[i])) {
                        changed = true
                    }
                }
                needUpdate = changed
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (needUpdate) {
            moduleData = data
            parseData()
        }
    }

}
