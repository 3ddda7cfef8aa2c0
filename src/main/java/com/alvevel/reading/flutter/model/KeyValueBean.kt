/*
 * Pairs a non-null key with a value that may be null.
 */
package com.alvevel.reading.flutter.model

data class KeyValueBean(
    val key: String,
    val value: String?
)
