/*
 * Hosts the book main screen by putting a BookMainFragment into the fragment container. The other
 * lifecycle hooks do nothing, and the companion's launch starts this activity from any Activity.
 */
package com.obvalia.daltenix.main

import android.app.Activity
import android.content.Intent
import app.bookmain.ui.BookMainFragment
import app.core.ResourceIdsNine
import app.core.ResourceIdsSeven
import com.alvevel.business.app.BaseActivity

class BookLibraryActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return ResourceIdsSeven.activity_book_library
    }

    override fun getViews() {
        //nothing to do
    }

    override fun initData(): Boolean {
        return true
    }

    override fun initViews() {
        val fragmentManager = supportFragmentManager
        // The fragment is added only when the manager holds no fragments, so fragments restored
        // after recreation are not joined by a second BookMainFragment.
        if (fragmentManager.fragments.size <= 0) {
            fragmentManager.beginTransaction().replace(ResourceIdsNine.fragment_container, BookMainFragment(), null)
                    .setReorderingAllowed(true).commit()
        }
    }

    override fun registerListeners() {
        //nothing to do
    }

    companion object Launcher {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, BookLibraryActivity::class.java))
        }
    }
}
