/*
 * Integer book status codes: locked, unlocked but incomplete, and unlocked and complete.
 */
package com.alvevel.dailystudy.model

const val BOOK_STATUS_LOCK = 0
const val BOOK_STATUS_UNLOCK_INCOMPLETE = 1
const val BOOK_STATUS_UNLOCK_COMPLETE = 2
