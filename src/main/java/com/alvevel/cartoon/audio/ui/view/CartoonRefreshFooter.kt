package com.alvevel.cartoon.audio.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.alvevel.business.recycler.LoadingMoreController
import pa.c_2
import pa.e_2
import pa.f_2
import qa.b_2

class CartoonRefreshFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), c_2 {

    private val loadingMoreController: LoadingMoreController

    override fun a(refreshLayout: f_2, height: Int, maxDragHeight: Int) { }

    override fun b(isDragging: Boolean): Boolean {
        return false
    }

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

    override fun getSpinnerStyle(): qa.c_2 {
        return qa.c_2.d
    }

    override fun h(refreshLayout: f_2, oldState: b_2, newState: b_2) {
        when(newState) {
            b_2.None -> {

            }

            b_2.PullDownToRefresh -> {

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

    /**
     * loadingMoreController has no initializer, so it must be assigned here before any callback
     * can touch it.
     */
    init {
        gravity = Gravity.CENTER
        // The footer enables and resets its controller only here, once. No state change in h
        // touches it again, unlike the header.
        loadingMoreController = LoadingMoreController(this)
        loadingMoreController.enableLoadMore(true)
        loadingMoreController.reset()
    }
}
