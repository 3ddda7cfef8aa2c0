/*
 * Builds the store screen by finding the hosting Activity, getting a StoreViewModel and pairing
 * both in a StoreRouteController. The view model's uiState flows down to StoreScreen, and user
 * actions flow back through controller method references. The controller starts on ON_START, or
 * right away if the lifecycle is already started. It reports the page on ON_RESUME and stops on
 * ON_STOP or when this composable leaves composition. Data is requested once on first composition.
 */
package com.alvevel.reading.overseas.store

import android.app.Activity
import android.content.ContextWrapper

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * [StoreScreen] 的“接线工人”，管理各种事件触发的流程
 * @param modifier 兜底的Modifier
 */
@Composable
fun StoreRoute(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    //查找当前的Activity
    val activity = remember(context) {
        // Unwraps ContextWrapper layers through baseContext until an Activity is found. It yields
        // null as soon as a context is neither an Activity nor a wrapper, so the controller must
        // accept a null activity.
        var current = context
        while (current !is Activity) {
            current = (current as? ContextWrapper ?: return@remember null).baseContext
        }
        current
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    val storeViewModel: StoreViewModel = viewModel()
    val storeState by storeViewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on activity and view model, so a fresh controller, unregistered and with no reported
    // items, is made only when one of them changes.
    val routeController = remember(activity, storeViewModel) {
        StoreRouteController(
            activity = activity,
            viewModel = storeViewModel
        )
    }

    DisposableEffect(routeController, lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> routeController.start()
                Lifecycle.Event.ON_RESUME -> routeController.resume()
                Lifecycle.Event.ON_STOP -> routeController.stop()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // A second start() from the observer replaying ON_START does nothing, because start()
        // checks its registered flag.
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            routeController.start()
        }
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Stopping here as well keeps the EventBus registration from outliving the composable
            // when no ON_STOP arrives first.
            routeController.stop()
        }
    }

    // The Unit key runs this once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        routeController.refreshData()
    }

    StoreScreen(
        state = storeState,
        onRefresh = routeController::refreshData,
        onItemShown = routeController::onItemShown,
        onItemClick = routeController::onItemClick,
        loadImage = routeController::loadImage,
        modifier = modifier
    )
}
