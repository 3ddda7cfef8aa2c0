/*
 * Renders a library grid module as an expanded lazy-list item and reports it as shown.
 */
package com.alvevel.dailystudy.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private class ExpandedLibraryGridItem(
    private val grid: HomePageModule.LibraryGrid,
    private val actions: HomePageActions,
    private val leftWidth: Dp
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Because the effect is keyed on stableKey, onModuleShown runs when the item enters
        // composition and again only if that key changes, not on every recomposition.
        LaunchedEffect(grid.stableKey) {
            actions.onModuleShown(grid)
        }
        // The column count depends on leftWidth: 600dp gives 3 columns, while 519dp gives 2.
        LibraryGridModule(
            grid = grid,
            isExpanded = true,
            actions = actions,
            columns = if (leftWidth >= 520.dp) 3 else 2
        )
    }
}
