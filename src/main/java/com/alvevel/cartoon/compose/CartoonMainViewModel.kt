/*
 * Loads the cartoon homepage's modules from the server and exposes them as a StateFlow of UI
 * state. loadHomepage marks the state as loading, posts to the homepage endpoint, and the callback
 * then replaces the whole state. The loaded flag is set only on success, so a later call is
 * skipped after a success but runs again after a failure, or whenever force is true.
 */
package com.alvevel.cartoon.compose

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.alvevel.business.app.TracerNetCallback
import com.alvevel.business.server.ServerHelper
import com.alvevel.cartoon.model.CartoonMainResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ================================================
 *
 * 动画首页ViewModel
 *
 * ================================================
 */
class CartoonMainViewModel : ViewModel() {

    private var loaded = false

    private val mutableUiState = MutableStateFlow(CartoonMainUiState())
    val uiState: StateFlow<CartoonMainUiState> = mutableUiState.asStateFlow()

    fun loadHomepage(activity: Activity, force: Boolean = false) {
        if (loaded && !force) return
        // copy keeps any modules already shown while loading and clears an earlier error.
        mutableUiState.value = mutableUiState.value.copy(loading = true, error = null)
        ServerHelper.post(
            activity,
            "/ugc/album/multimedia/homepage/get",
            null,
            object : TracerNetCallback<CartoonMainResponse>(null) {
                override fun onSuccess(response: CartoonMainResponse?) {
                    loaded = true
                    // Builds a new state rather than copying, so every field other than modules
                    // takes its default; a null response or ent gives an empty list.
                    mutableUiState.value = CartoonMainUiState(
                        modules = response?.ent?.module_infos ?: emptyList()
                    )
                }

                override fun onFailure(code: Int, message: String?) {
                    // A null message becomes an empty string, so error is still set.
                    mutableUiState.value = CartoonMainUiState(error = message.orEmpty())
                }
            }
        )
    }
}
