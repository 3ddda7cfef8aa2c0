/*
 * Turns a lazy-list index into the key function's result for the module at that index in items.
 */
package com.alvevel.dailystudy.home

private class ExpandedHomeContentKey(
    private val key: (HomePageModule) -> Any,
    private val items: List<HomePageModule>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
