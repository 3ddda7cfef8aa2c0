/*
 * Renders one fixed module as a lazy-list item and always passes true as the expanded argument of
 * HomeModuleContent.
 */
package com.alvevel.dailystudy.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class ExpandedHomeModuleItem(
    private val module: HomePageModule,
    private val actions: HomePageActions
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        HomeModuleContent(module, true, actions)
    }
}
