/*
 * Declares an optional onResume hook whose default body does nothing.
 */
package com.alvevel.reading.overseas.card.controller

interface ICardAdapter {

    fun onResume() {
    }
}
