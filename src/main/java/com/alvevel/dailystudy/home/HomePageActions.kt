/*
 * Bundles the home page's callbacks for retry, scan, routing, item clicks and visibility events
 * into one value.
 */
package com.alvevel.dailystudy.home

internal data class HomePageActions(
    val onRetry: () -> Unit,
    val onScan: () -> Unit,
    val onRoute: (Any?) -> Unit,
    val onBook: (Any?, Any?, Any?) -> Unit,
    val onCartoon: (Any?, Any?, Any?) -> Unit,
    val onCartoonMore: () -> Unit,
    val onModuleShown: (Any?) -> Unit,
    val onLibraryItemShown: (Any?, Any?) -> Unit,
    val onLibraryItemClicked: (Any?, Any?) -> Unit,
)
