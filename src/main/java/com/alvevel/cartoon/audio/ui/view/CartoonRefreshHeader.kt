/*
 * Pull-to-refresh header for a SmartRefreshLayout, built as a centred LinearLayout that owns a
 * LoadingMoreController. The layout drives it through RefreshHeader callbacks, but only
 * onStateChanged does any work. It re-enables and resets the controller whenever the layout
 * returns to idle or a new pull starts. The other callbacks are no-ops or return fixed answers.
 */
package com.alvevel.cartoon.audio.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.alvevel.business.recycler.LoadingMoreController
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class CartoonRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), RefreshHeader {

    private val loadingMoreController: LoadingMoreController

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) { }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) { }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) { }

    override fun onHorizontalDrag(percentX: Float, height: Int, maxDragHeight: Int) { }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        return false
    }

    /**
     * Returns 1000, the delay in milliseconds the layout waits after a refresh ends before it
     * closes the header.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 1000
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.FixedFront
    }

    /**
     * Resetting on None and PullDownToRefresh means each new pull begins with the controller
     * enabled and cleared. Refreshing and ReleaseToRefresh leave it as it is.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when(newState) {
            RefreshState.None -> {
                loadingMoreController.enableLoadMore(true)
                loadingMoreController.reset()
            }

            RefreshState.PullDownToRefresh -> {

                loadingMoreController.enableLoadMore(true)
                loadingMoreController.reset()
            }

            RefreshState.Refreshing -> {
            }

            RefreshState.ReleaseToRefresh -> {

            }

            else -> {

            }

        }
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) { }

    @SuppressLint("RestrictedApi")
    override fun setPrimaryColors(vararg colors: Int) { }

    /**
     * The controller is only created here; its first enable and reset wait until the layout
     * reaches the None or PullDownToRefresh state.
     */
    init {
        gravity = Gravity.CENTER
        loadingMoreController = LoadingMoreController(this)
    }
}
