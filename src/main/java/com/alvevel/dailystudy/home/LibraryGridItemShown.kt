/*
 * Passes a shown library item and its index unchanged to actions.onLibraryItemShown.
 */
package com.alvevel.dailystudy.home

import com.alvevel.dailystudy.home.model.HomePageDataV2

private fun libraryGridItemShown(
    actions: HomePageActions,
    item: HomePageDataV2,
    index: Int
) {
    actions.onLibraryItemShown(item, index)
}
