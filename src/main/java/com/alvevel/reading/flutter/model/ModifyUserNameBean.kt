/*
 * Holds a single name value, which may be null.
 */
package com.alvevel.reading.flutter.model

data class ModifyUserNameBean(
    val name: String?
)
