/*
 * Gives picture-book screens no-op TracedActivity setup hooks, with initData returning true by
 * default.
 */
package com.alvevel.dailystudy.picbook

import com.alvevel.business.app.TracedActivity

abstract class PicBookBaseActivity : TracedActivity() {

    override fun getViews() {}
    override fun initData(): Boolean = true
    override fun initViews() {}
    override fun registerListeners() {}
}
