/*
 * Models one payment channel as five mutable fields with value equality, so instances with the
 * same ids, icon, name and route compare equal and hash alike.
 */
package com.alvevel.reading.overseas.vip.model

class PayChannel {
    var channelid: Long = 0
    var packageid: Long = 0
    var icon = ""
    var name = ""
    var route = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as PayChannel
        if (icon != other.icon) return false
        if (name != other.name) return false
        if (channelid != other.channelid) return false
        if (route != other.route) return false
        if (packageid != other.packageid) return false
        return true
    }

    /**
     * Combines the same fields as equals with factor 31, so equal channels always hash alike.
     */
    override fun hashCode(): Int {
        var result = icon.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + channelid.hashCode()
        result = 31 * result + route.hashCode()
        result = 31 * result + packageid.hashCode()
        return result
    }
}
