/*
 * Holds a single message string, which may be null.
 */
package com.alvevel.reading.flutter.model

data class ToastMsgBean(
    val msg: String?
)
