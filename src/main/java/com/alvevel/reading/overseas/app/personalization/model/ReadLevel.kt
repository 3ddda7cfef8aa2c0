package com.alvevel.reading.overseas.app.personalization.model

import com.alvevel.reading.overseas.app.personalization.widget.CheckableAdapter

/**
 * Selection state starts false. id and level are mutable; only checked is required by
 * ICheckableBean.
 */
class ReadLevel(var id: Int, var level: String) : CheckableAdapter.ICheckableBean {
    override var checked = false


}
