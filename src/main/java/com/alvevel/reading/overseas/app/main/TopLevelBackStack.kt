/*
 * Keeps one stack of keys for each top-level key and publishes `backStack`, a Compose-observable
 * list made of the start key's stack followed by the selected key's stack. `addTopLevel` and
 * `removeLast` change the per-key stacks and the selected key, then rebuild `backStack` from them.
 */
package com.alvevel.reading.overseas.app.main

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

private class TopLevelBackStack<T : Any>(private val startKey: T) {
    private val topLevelStacks: LinkedHashMap<T, SnapshotStateList<T>> = linkedMapOf(
        startKey to mutableStateListOf(startKey)
    )

    private val topLevelKeyState = mutableStateOf(startKey)

    private fun setTopLevelKey(key: T) {
        topLevelKeyState.value = key
    }

    val topLevelKey: T
        get() = topLevelKeyState.value

    val backStack: SnapshotStateList<T> = mutableStateListOf(startKey)

    // The start stack always comes first, followed by the selected top-level stack.
    private fun updateBackStack() {
        backStack.apply {
            clear()
            addAll(topLevelStacks.getValue(startKey))
            if (topLevelKey != startKey) {
                addAll(topLevelStacks.getValue(topLevelKey))
            }
        }
    }

    fun addTopLevel(key: T) {
        // A key that was seen before keeps its existing stack, so switching back to it restores
        // the entries pushed earlier.
        if (topLevelStacks[key] == null) {
            topLevelStacks[key] = mutableStateListOf(key)
        }
        setTopLevelKey(key)
        updateBackStack()
    }

    fun removeLast() {
        // Pops within the selected stack while it holds more than its root; at a non-start root
        // the selection falls back to `startKey`. For example, with Store=[Store, X], two calls
        // leave Store=[Store] and then select the start key.
        val removedKey = topLevelStacks[topLevelKey]?.let {
            if (it.count() > 1) {
                it.removeLast()
            } else if (topLevelKey != startKey) {
                setTopLevelKey(startKey)
            }
            topLevelKey
        }

        when (removedKey) {
            null -> return
            else -> {
                updateBackStack()
            }
        }
    }


}
