/*
 * Age option holding an id, a label and a checked flag; the flag's JVM accessors are renamed so
 * they don't clash with the overridden getChecked and setChecked.
 */
package com.alvevel.reading.overseas.app.personalization.model

import com.alvevel.reading.overseas.app.personalization.widget.CheckableAdapter

class AgeData(var id: Int, var label: String) : CheckableAdapter.ICheckableBean {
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
