/*
 * A horizontal row showing the grade title, an experience progress bar, a current/total counter
 * and an optional description link. setData fills all of these from one DailyStudyGradeAllInfo and
 * attaches Router navigation to the title and, when a route is present, to the description text
 * and its icon. Routes open from the activity found through the view's context.
 */
package com.alvevel.dailystudy.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.util.DrawableUtils
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.model.DailyStudyGradeAllInfo
import router.Router
import lib.base.util.DisplayUtil

@SuppressLint("SetTextI18n")
class GradeInfoView constructor(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val textGrade: TextView
    val pbBar: ProgressBar
    val textExp: TextView
    val tvGradeDesc: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.daily_study_view_grade_info, this, true)
        textGrade = findViewById(R.id.textGrade)
        pbBar = findViewById(R.id.pbBar)
        textExp = findViewById(R.id.textExp)
        tvGradeDesc = findViewById(R.id.tvGradeDesc)

        textGrade.background = DrawableUtils.createRoundedColorDrawable(DisplayUtil.dpToPx(20f, context), "#888cff")
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setData(gradeAllInfo: DailyStudyGradeAllInfo) {
        textGrade.text = gradeAllInfo.gradeInfo.gradingTitle
        // A zero or negative total would mean dividing by zero, so progress falls back to 0.
        // Otherwise integer percentage truncates, e.g. 30 * 100 / 120 = 25, and 35 * 100 / 120 =
        // 29.
        if (gradeAllInfo.gradeInfo.totalExp > 0) {
            pbBar.progress = (gradeAllInfo.gradeInfo.curExp * 100 / gradeAllInfo.gradeInfo.totalExp)
        } else {
            pbBar.progress = 0
        }
        // Displays the raw counts, e.g. "30/120".
        textExp.text = gradeAllInfo.gradeInfo.curExp.toString() + "/" + gradeAllInfo.gradeInfo.totalExp.toString()

        textGrade.setOnClickListener {
            Router.getInstance().open(ActivityUtil.getActivity(this.context), gradeAllInfo.adjustRoute)
        }

        if (!TextUtils.isEmpty(gradeAllInfo.gradeInfoRoute)) {
            tvGradeDesc.visibility = View.VISIBLE
            // The description text and the ivGradeDesc icon share one listener, so tapping either
            // opens gradeInfoRoute.
            val onClickListener = OnClickListener {
                Router.getInstance().open(ActivityUtil.getActivity(context), gradeAllInfo.gradeInfoRoute)
            }
            tvGradeDesc.setOnClickListener(onClickListener)
            findViewById<View>(R.id.ivGradeDesc).setOnClickListener(onClickListener)

        } else {
            tvGradeDesc.visibility = View.GONE
        }
    }
}
