/*
 * Holds a list of method names and an integer guest-mode value.
 */
package com.alvevel.reading.flutter.model

data class AppCoreInfoInfo(
    val methods : List<String>,
    //游客模式
    val guest : Int
)
