/*
 * Snapshot of the home screen: its modules, a loading flag and an optional error; the defaults
 * start out loading with no modules.
 */
package com.alvevel.dailystudy.home

data class HomePageUiState(
    val modules: List<HomePageModule> = emptyList(),
    val loading: Boolean = true,
    val errorMessage: String? = null
)
