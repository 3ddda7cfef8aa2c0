/*
 * Reading-level option with an id and level text; its checked flag backs setChecked and
 * getChecked, with JVM accessors renamed to avoid a signature clash.
 */
package com.alvevel.reading.overseas.app.personalization.model

import com.alvevel.reading.overseas.app.personalization.widget.CheckableAdapter

class ReadLevel(var id: Int, var level: String) : CheckableAdapter.ICheckableBean {
    @get:JvmName("isCheckedValue")
    @set:JvmName("setCheckedValue")
    var checked = false

    override fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    override fun getChecked(): Boolean {
        return checked
    }


}
