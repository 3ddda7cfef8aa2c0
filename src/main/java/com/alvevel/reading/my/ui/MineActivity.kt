/*
 * Hosts the "Me" tab. It pads the container below the status bar and places MineTabFragment into
 * the main fragment slot.
 */
package com.alvevel.reading.my.ui

import cn.cydevex.util.StatusBarUtils
import com.alvevel.business.app.BaseActivity
import minetab.MineTabFragment
import resource.R

class MineActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_mine
    }

    override fun isHomePage(): Boolean {
        return true
    }

    override fun getViews() {
        StatusBarUtils.applyStatusBarPadding(this, findViewById(R.id.ctlContainer))
    }

    override fun initViews() {
        // A fragment manager that already holds fragments, for example ones restored after
        // recreation, is left alone. This keeps a second MineTabFragment from being added.
        if (supportFragmentManager.fragments.size <= 0) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainFragment, MineTabFragment(), null)
                .setReorderingAllowed(true)
                .commit()
        }
    }

    override fun initData(): Boolean {
        return true
    }

    override fun registerListeners() {

    }
}
