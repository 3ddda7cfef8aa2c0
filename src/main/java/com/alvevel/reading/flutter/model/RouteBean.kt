/*
 * Holds a single page URL, which may be null.
 */
package com.alvevel.reading.flutter.model

data class RouteBean(
    val pageUrl: String?
)
