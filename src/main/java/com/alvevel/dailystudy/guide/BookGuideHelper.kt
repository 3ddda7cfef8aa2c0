/*
 * Builds three index-aligned resource arrays (icon, label, description) and passes
 * OnceDialogHelper.show a factory for the guide view plus a string key. The horizontal flag picks
 * both the view class and the key.
 */
package com.alvevel.dailystudy.guide

import android.app.Activity
import android.view.View
import app.dialog.OnceDialogHelper
import com.alvevel.dailystudy.R

object BookGuideHelper {
    fun showGuide(activity: Activity, array: Array<View>, horizontal: Boolean) {
        // Position i in each array describes the view at array[i], so array should hold no more
        // than four views that can be visible.
        val arrayIcon = arrayOf(R.drawable.daily_study_book_detail_tutor, R.drawable.daily_study_book_detail_listen,
            R.drawable.daily_study_book_detail_record, R.drawable.daily_study_book_detail_challenge)
        val arrayLabel = arrayOf(R.string.book_tutor, R.string.book_listen, R.string.book_speak, R.string.book_practice)
        val arrayDes = arrayOf(R.string.com_guide_tutor, R.string.com_guide_listen, R.string.com_guide_record, R.string.com_guide_practice)

        if (horizontal) {
            OnceDialogHelper.show(activity, {
                BookGuideHorView(activity, array, arrayIcon, arrayLabel, arrayDes)
            }, "book_guide_hor")
        } else {
            OnceDialogHelper.show(activity, {
                BookGuideView(activity, array, arrayIcon, arrayLabel, arrayDes)
            }, "book_guide")
        }
    }

}
