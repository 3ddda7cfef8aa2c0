/*
 * Load-more footer for a SmartRefreshLayout, built as a centred LinearLayout that hands itself to
 * a LoadingMoreController, which is enabled and reset once at construction. Most RefreshFooter
 * callbacks are no-ops, so drag progress and state changes do not alter the footer. The layout
 * only reads its fixed spinner style, its finish delay and the answers to its capability queries.
 */
package com.alvevel.cartoon.audio.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.alvevel.business.recycler.LoadingMoreController
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class CartoonRefreshFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), RefreshFooter {

    private val loadingMoreController: LoadingMoreController

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) { }

    /**
     * Returning false reports that this footer does not take on the no-more-data state when the
     * layout sets it.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        return false
    }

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
     * The return value is the delay in milliseconds before the layout closes the footer after
     * loading ends, so 1000 keeps the footer shown for one second.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 1000
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // FixedFront keeps the footer fixed in place and drawn above the content instead of moving
        // with it.
        return SpinnerStyle.FixedFront
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when(newState) {
            RefreshState.None -> {

            }

            RefreshState.PullDownToRefresh -> {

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
     * The controller is enabled and reset only here; unlike the header, this footer's
     * onStateChanged never touches it again.
     */
    init {
        gravity = Gravity.CENTER
        loadingMoreController = LoadingMoreController(this)
        loadingMoreController.enableLoadMore(true)
        loadingMoreController.reset()
    }
}
