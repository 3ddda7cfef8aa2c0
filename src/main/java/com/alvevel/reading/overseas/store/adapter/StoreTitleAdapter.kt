/*
 * Binds a section header showing the group's title and, when the group has a tag, the tag's text
 * as a label.
 */
package com.alvevel.reading.overseas.store.adapter

import android.app.Activity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.store.model.StoreTag
import com.alvevel.reading.overseas.store.view.StoreTitleView

class StoreTitleAdapter(val activity: Activity, var moduleData: StoreTag?, var title: String) :
    RecyclerDataAdapter<StoreTitleView>(
        StoreTitleView::class.java,
        2
    ) {

    override fun bindItemHolder(iItemView: StoreTitleView?, i: Int, position: Int) {
        iItemView?.apply {
            setTitle(title)
            // moduleData is a mutable property and can't be smart-cast, so `!!` follows the null
            // check. A missing tag sets an empty label so a reused view keeps no old text.
            if (moduleData != null) {
                setLabel(moduleData!!.text)
            } else {
                setLabel("")
            }
        }
    }

}
