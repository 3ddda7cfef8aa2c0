/*
 * Carries what one store item shows: a title, an optional cover and colours, a button route and
 * label, and price strings.
 */
package com.alvevel.reading.overseas.store

/**
 * In the sample screen, parentIndex 0 with childIndex 0 and 1 marks the two items of the first
 * group.
 */
data class StoreItemUiState(
    val parentIndex: Int,
    val childIndex: Int,
    val title: String,
    val coverUrl: String?,
    val backgroundColor: String?,
    val buttonColor: String?,
    val buttonRoute: String,
    val buttonText: String,
    val showPrice: String,
    val showPriceColor: String?,
    val strikePrice: String
)
