/*
 * Holds one composable lambda that draws StoreScreen from a fixed StoreUiState: a two-column
 * layout with one "Featured" group of two priced items. Its four callbacks do nothing, so the
 * screen can render without live data or navigation.
 */
package com.alvevel.reading.overseas.store

import androidx.compose.runtime.Composable

/**
 * As an object field, the lambda is built once and the same instance is reused on every access.
 */
internal object `ComposableSingletons$StoreScreenKt` {
    // Store screen filled with sample groups and no-op callbacks.
    internal val lambda_1: @Composable () -> Unit = {
        StoreScreen(
            StoreUiState(
                false, null, 0L, StoreLayout.TWO_COLUMN,
                listOf(
                    StoreGroupUiState(
                        "Featured", "Free", null,
                        listOf(
                            StoreItemUiState(0, 0, "VIP for 30 days", null, null, null, "/vip", "Apply", "$9.99", null, "$14.99"),
                            StoreItemUiState(0, 1, "Reading package", null, null, null, "/package", "Apply", "$19.99", null, "")
                        )
                    )
                )
            ),
            {},
            {},
            {},
            { _, _ -> }
        )
    }
}
