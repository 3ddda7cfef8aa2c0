/*
 * Gathers store items under a titled section with an optional tag and tag colour.
 */
package com.alvevel.reading.overseas.store

data class StoreGroupUiState(
    val title: String,
    val tagText: String?,
    val groupsTagColor: String?,
    val items: List<StoreItemUiState>
)
