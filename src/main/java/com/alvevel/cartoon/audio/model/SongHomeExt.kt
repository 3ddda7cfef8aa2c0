/*
 * A serializable wrapper that carries a single integer index.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SongHomeExt(val idx: Int) : Serializable
