/*
 * A generic pair of an ent of type T and an ext of type E; unlike its neighbours, it is not
 * Serializable.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep

@Keep
data class RespData<T, E>(
    val ent: T,
    val ext: E
)
