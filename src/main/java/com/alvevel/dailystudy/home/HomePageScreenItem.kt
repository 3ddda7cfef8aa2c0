/*
 * An indexed lazy-list item lambda that renders the module at each index with HomeModuleContent,
 * using the same expanded flag for every item.
 */
package com.alvevel.dailystudy.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class HomePageScreenItem(
    private val items: List<HomePageModule>,
    private val expanded: Boolean,
    private val actions: HomePageActions
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the bounds of items, or the lookup throws.
        val module = items[index]
        HomeModuleContent(module, expanded, actions)
    }
}
