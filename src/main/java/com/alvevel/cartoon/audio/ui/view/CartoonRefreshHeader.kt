package com.alvevel.cartoon.audio.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.alvevel.business.recycler.LoadingMoreController
import pa.d_2
import pa.e_2
import pa.f_2
import qa.b_2
import qa.c_2

/**
 * Header counterpart of CartoonRefreshFooter. Its only live behaviour is resetting the load-more
 * controller when a pull starts.
 */
class CartoonRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), d_2 {

    private val loadingMoreController: LoadingMoreController

    override fun a(refreshLayout: f_2, height: Int, maxDragHeight: Int) { }

    override fun c(refreshLayout: f_2, height: Int, maxDragHeight: Int) { }

    override fun d(footer: e_2, height: Int, maxDragHeight: Int) { }

    override fun e(offset: Float, height: Int, maxDragHeight: Int) { }

    override fun f(): Boolean {
        return false
    }

    override fun g(refreshLayout: f_2, success: Boolean): Int {
        return 1000
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): c_2 {
        return c_2.d
    }

    override fun h(refreshLayout: f_2, oldState: b_2, newState: b_2) {
        when(newState) {
            // On returning to idle and on starting a pull-down, load-more is re-enabled and reset.
            // Each new gesture therefore begins from the same controller state.
            b_2.None -> {
                loadingMoreController.enableLoadMore(true)
                loadingMoreController.reset()
            }

            b_2.PullDownToRefresh -> {

                loadingMoreController.enableLoadMore(true)
                loadingMoreController.reset()
            }

            b_2.Refreshing -> {
            }

            b_2.ReleaseToRefresh -> {

            }

            else -> {

            }

        }
    }

    override fun i(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) { }

    @SuppressLint("RestrictedApi")
    override fun setPrimaryColors(vararg colors: Int) { }

    init {
        gravity = Gravity.CENTER
        // Only constructed here. Enabling it is left to the None and PullDownToRefresh transitions
        // in h.
        loadingMoreController = LoadingMoreController(this)
    }
}
