/*
 * Carries an error message and its stack trace, either possibly null.
 */
package com.alvevel.reading.flutter.model

data class CrashBean(
    val error: String?,
    val stackTrace: String?
)
