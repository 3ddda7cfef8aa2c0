/*
 * Holds a single link string, which may be null.
 */
package com.alvevel.reading.flutter.model

data class ShareBean(
    val link: String?
)
