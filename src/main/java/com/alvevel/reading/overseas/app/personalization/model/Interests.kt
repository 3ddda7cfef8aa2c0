/*
 * Interest option with an id, name and drawable resource id, made checkable by a flag whose JVM
 * accessors are renamed to avoid clashing with getChecked and setChecked.
 */
package com.alvevel.reading.overseas.app.personalization.model

import com.alvevel.reading.overseas.app.personalization.widget.CheckableAdapter

class Interests(val id: Int, val name: String, val drawableId: Int): CheckableAdapter.ICheckableBean {
    @get:JvmName("isCheckedValue")
    @set:JvmName("setCheckedValue")
    var checked: Boolean = false

    override fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    override fun getChecked(): Boolean {
        return checked
    }
}
