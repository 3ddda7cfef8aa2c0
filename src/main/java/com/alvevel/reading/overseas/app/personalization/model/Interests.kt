package com.alvevel.reading.overseas.app.personalization.model

import com.alvevel.reading.overseas.app.personalization.widget.CheckableAdapter

/**
 * Selection state starts false. Unlike the other beans, id, name and drawableId are read-only
 * after construction.
 */
class Interests(val id: Int, val name: String, val drawableId: Int): CheckableAdapter.ICheckableBean {
    override var checked: Boolean = false
}
