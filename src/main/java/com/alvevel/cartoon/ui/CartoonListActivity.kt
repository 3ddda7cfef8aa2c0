/*
 * Shows a cartoon video list by reusing the CartoonVideoBaseActivity flow. It supplies only a
 * layout, a list type and a title for the navigation bar. Its view and listener hooks are empty
 * and data is always reported valid.
 */
package com.alvevel.cartoon.ui

import android.app.Activity
import android.content.Intent
import app.cartoon.ad.CartoonVideoBaseActivity
import app.core.R

class CartoonListActivity : CartoonVideoBaseActivity() {

    companion object CartoonListLauncher {
        fun launch(activity: Activity) {
            val intent = Intent(activity, CartoonListActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.cartoon_act_cartoon_list

    override fun initViews() {
    }

    override fun isDataValid(): Boolean {
        return true
    }

    override fun initData() {
        // The list type is set before the title, so the base class sees it once initData returns.
        mListType = 20
        mNbBar.setLeftText(getString(R.string.cartoon_title_funny_cartoon_videos))
    }

    override fun initListeners() {
    }
}
