/*
 * Hosts the cartoon home screen as a home-page activity; it only supplies the
 * activity_cartoon_main layout, reports initData success and leaves the view hooks empty.
 */
package com.alvevel.cartoon

import com.alvevel.business.app.BaseActivity
import app.util.LayoutRes2
class CartoonMainActivity : BaseActivity() {
    override fun isHomePage(): Boolean {
        return true
    }

    override fun getViews() {
    }

    override fun initData(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return LayoutRes2.activity_cartoon_main
    }

    override fun initViews() {
    }

    override fun registerListeners() {
    }
}
