/*
 * Hosts the store screen by placing one StoreFrag into the layout's root container and marks
 * itself as a home page. Its other lifecycle hooks do nothing.
 */
package com.alvevel.reading.overseas.store

import com.alvevel.business.app.BaseActivity
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.store.frag.StoreFrag

class StoreActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.os_act_store
    }

    override fun initViews() {
        val fm = supportFragmentManager
        // Fragments restored after recreation are still attached, so StoreFrag is added only when
        // none exist; otherwise a second copy would stack over the first.
        if (fm.fragments.size <= 0) {
            fm.beginTransaction()
                .replace(R.id.rlRoot, StoreFrag(), null)
                .setReorderingAllowed(true)
                .commit()
        }
    }

    override fun getViews() {

    }

    override fun initData(): Boolean {
        return true
    }

    override fun registerListeners() {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun isHomePage(): Boolean {
        return true
    }

}
