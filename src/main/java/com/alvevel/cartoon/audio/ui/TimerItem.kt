/*
 * Pairs a CartoonAudioManager timer type with its display title.
 */
package com.alvevel.cartoon.audio.ui

import com.alvevel.cartoon.audio.controller.CartoonAudioManager

data class TimerItem(val type: CartoonAudioManager.TimerType, val title: String)
