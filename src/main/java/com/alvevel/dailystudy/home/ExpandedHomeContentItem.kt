/*
 * An indexed lazy-list item lambda: each index picks its module from items and renders it with
 * HomeModuleContent, passing the stored rightExpanded flag.
 */
package com.alvevel.dailystudy.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class ExpandedHomeContentItem(
    private val items: List<HomePageModule>,
    private val rightExpanded: Boolean,
    private val actions: HomePageActions
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items; an index outside that range throws.
        val item = items[index]
        HomeModuleContent(item, rightExpanded, actions)
    }
}
