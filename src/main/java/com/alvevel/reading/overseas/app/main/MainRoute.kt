/*
 * A sealed set of four singleton routes, each holding a fixed string tag, so a `when` over
 * `MainRoute` can be exhaustive.
 */
package com.alvevel.reading.overseas.app.main

private sealed interface MainRoute {
    val tag: String

    data object Home : MainRoute {
        override val tag: String = "homePage"
    }

    data object Cartoon : MainRoute {
        override val tag: String = "tab_cartoon"
    }

    data object Mine : MainRoute {
        override val tag: String = "my"
    }

    data object Store : MainRoute {
        override val tag: String = "dailyhome"
    }
}
