package com.alvevel.reading.flutter.model

/**
 * The remote-config key a Flutter page asks for; null when the params carry none.
 */
data class RemoteConfigKey(
    val key: String?
)
