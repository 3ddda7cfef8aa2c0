/*
 * Base for card controllers: each holds the host activity, a root view group and its module data,
 * and every hook (resume, activity result, destroy, scroll idle, data update) does nothing unless
 * a subclass overrides it.
 */
package com.alvevel.reading.overseas.card.controller

import android.content.Intent
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.alvevel.business.app.BaseActivity
import com.alvevel.reading.overseas.card.model.CardModuleData

abstract class BaseCardCtr(
    var activity: BaseActivity,
    var rootView: ViewGroup,
    var moduleData: CardModuleData
) {

    open fun onResume(){

    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    }

    open fun onDestroy() {

    }

    open fun onScrollIdle(scrollView: NestedScrollView) {

    }

    open fun onDataUpdate(data: CardModuleData) {

    }
}
