/*
 * Names the one-column and two-column arrangements a StoreUiState can request.
 */
package com.alvevel.reading.overseas.store

enum class StoreLayout {
    ONE_COLUMN,
    TWO_COLUMN
}
