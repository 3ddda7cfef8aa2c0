/*
 * A card for one exam entry. It inflates its layout once and caches the child views. setData loads
 * the cover, then uses the status code to choose the lock overlay, the action label and the click
 * handlers. onMeasure rescales text sizes and corner radii from the measured height on every pass,
 * so the card keeps its proportions at any size.
 */
package com.alvevel.dailystudy.view.rvlist

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.app.AppHolder
import com.alvevel.business.util.DrawableUtils
import com.alvevel.business.widget.CornerImageView
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.model.DailyStudyExamInfo
import com.obvalia.utils.toast.ToastUtil
import router.Router
import app.util.DeviceUtils
import resource.ResourceHelper

class ExamItemView(context: Context) : ConstraintLayout(context) {

    val imgBookView: CornerImageView
    val imgLockBg: CornerImageView
    val imgLock: ImageView
    val textTitle: TextView
    val textAction: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.daily_study_view_exam_item, this, true)

        imgBookView = findViewById(R.id.imgBookView)
        imgLockBg = findViewById(R.id.imgLockBg)
        textTitle = findViewById(R.id.textTitle)
        textAction = findViewById(R.id.textAction)
        imgLock = findViewById(R.id.imgLock)

        // The overlay fill is set only here; onMeasure later rounds its corners to match the
        // cover.
        imgLockBg.setImageDrawable(ColorDrawable(Color.parseColor("#88000000")))
    }

    private var hasInit: Boolean = false
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Skips the pass before layout has given the view a size, which would otherwise set zero
        // text sizes and radii.
        if (measuredHeight <= 0 || measuredWidth <= 0) {
            return
        }
        // Text sizes and corners scale with the view height (reference height 274)
        val width = (measuredHeight * 14f) / 274f
        val textAction = (measuredHeight * 16f) / 274f
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, width)

        this.textAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, textAction)

        // Truncated to Int, so a height of 300 gives 8.76, which becomes an 8px radius.
        val corner = ((measuredHeight * 8f) / 274f).toInt()
        imgBookView.setCornerRadii(corner, corner, corner, corner)
        imgLockBg.setCornerRadii(corner, corner, corner, corner)
    }

    fun setData(dailyStudyExamInfo: DailyStudyExamInfo) {
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(dailyStudyExamInfo.cover.origin, imgBookView, R.drawable.daily_study_book_default)
        // Any status other than 0, 1 or 2 leaves the visibilities and listeners from the previous
        // setData call in place.
        when (dailyStudyExamInfo.status) {
            0 -> {
                //锁定
                imgLockBg.visibility = View.VISIBLE
                imgLock.visibility = View.VISIBLE
                textAction.visibility = View.INVISIBLE

                // A locked exam never navigates; tapping the cover only shows a toast.
                imgBookView.setOnClickListener {
                    ToastUtil.show(R.string.daily_notfinish_studypaln_tips)
                }
            }
            // Status 1 shows a red "start" pill, and tapping it opens the exam.
            1 -> {
                imgLockBg.visibility = View.INVISIBLE
                imgLock.visibility = View.INVISIBLE
                textAction.visibility = View.VISIBLE
                textAction.text = ResourceHelper.getString(this, R.string.com_start)
                // The 30dp radius is converted to pixels for this device, so the label is drawn as
                // a rounded pill.
                textAction.background = DrawableUtils.createRoundedColorDrawable(DeviceUtils.dpToPx(30f, context), "#ff5a5b")

                // Both the cover and the label open the same route through the router, using the
                // activity that hosts this view.
                imgBookView.setOnClickListener {
                    Router.getInstance().open(ActivityUtil.getActivity(context), dailyStudyExamInfo.route)
                }

                textAction.setOnClickListener {
                    Router.getInstance().open(ActivityUtil.getActivity(context), dailyStudyExamInfo.route)
                }

            }
            // Status 2 (completed) shows a green label, and both click targets only show a toast.
            2 -> {
                imgLockBg.visibility = View.INVISIBLE
                imgLock.visibility = View.INVISIBLE
                textAction.visibility = View.VISIBLE
                textAction.text = ResourceHelper.getString(this, R.string.com_completed)
                textAction.background = DrawableUtils.createRoundedColorDrawable(DeviceUtils.dpToPx(30f, context), "#83d321")

                imgBookView.setOnClickListener {
                    ToastUtil.show(R.string.daily_finish_test_tips)
                }

                textAction.setOnClickListener {
                    ToastUtil.show(R.string.daily_finish_test_tips)
                }

            }
        }
    }


}
