/*
 * Turns a lazy-list index into the content type that contentType computes for the module at that
 * index in items.
 */
package com.alvevel.dailystudy.home

private class ExpandedHomeContentType(
    private val contentType: (HomePageModule) -> Any,
    private val items: List<HomePageModule>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
