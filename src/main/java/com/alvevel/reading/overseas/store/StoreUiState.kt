/*
 * Immutable state rendered by the store screen; the defaults describe an idle, empty single-column
 * store.
 */
package com.alvevel.reading.overseas.store

data class StoreUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val generation: Long = 0,
    val layout: StoreLayout = StoreLayout.ONE_COLUMN,
    val groups: List<StoreGroupUiState> = emptyList()
)
