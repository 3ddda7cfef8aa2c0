/*
 * One column of the horizontal study list: a cover, title, status icon, connector bars to the left
 * and right, and an action button. On the first measure with a non-zero size, text sizes are
 * scaled to the measured height. setData chooses the icon, bar colours, action button and cover
 * tap behaviour from the book's status, which is 0, 1 or 2. Views are recycled, so every branch
 * must reset what the other branches set.
 */
package com.alvevel.dailystudy.view.rvlist

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.util.DrawableUtils
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.model.DailyStudyBook
import com.alvevel.dailystudy.view.DailyStudyBookView
import com.obvalia.utils.toast.ToastUtil
import router.Router
import lib.base.util.DisplayUtil

class BookItemView constructor(context: Context) : ConstraintLayout(context) {

     val bookView: DailyStudyBookView
    val textTitle: TextView
    val pbLeft: View
    val pbRight: View
    val imgStatus: ImageView
    val textAction: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.daily_study_view_book_item, this, true)
        textTitle = findViewById(R.id.textTitle)
        textAction = findViewById(R.id.textAction)
        pbLeft = findViewById(R.id.pbLeft)
        pbRight = findViewById(R.id.pbRight)
        bookView = findViewById(R.id.bookView)
        imgStatus = findViewById(R.id.imgStatus)
    }

    /**
     * Set once the height-based text sizes are applied, so later measure passes leave them
     * unchanged.
     */
    private var hasInit = false
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!hasInit && measuredWidth > 0 && measuredHeight > 0) {
            hasInit = true
            // Text sizes are height × 14/274 for the title and height × 16/274 for the action, in
            // px. For example, a height of 548 px gives 28 px and 32 px.
            val basePadding = 274f
            val titleLoff = measuredHeight * 14f
            val actionPadding = (measuredHeight * 16f) / basePadding
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleLoff / basePadding)
            textAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionPadding)

            // The action button gets a 30dp-radius pill background.
            val actionBg = DrawableUtils.createRoundedColorDrawable(DisplayUtil.dpToPx(30f, context), "#ff5a5b")
            textAction.background = actionBg
        }
    }

    /**
     * leftVisible and rightVisible show the connector bars. Only the book whose sequence equals
     * currentSequence can show the action button.
     */
    fun setData(dailyStudyBook: DailyStudyBook, leftVisible: Boolean, rightVisible: Boolean, currentSequence: Int) {
        // The lock overlay appears only for status 0. A null cover passes a null url.
        bookView.setData(dailyStudyBook.cover?.origin, dailyStudyBook.status == 0, dailyStudyBook.isVip())
        textTitle.text = dailyStudyBook.bookTitle
        pbLeft.visibility = if (leftVisible) View.VISIBLE else View.INVISIBLE
        pbRight.visibility = if (rightVisible) View.VISIBLE else View.INVISIBLE

        // A status other than 0, 1 or 2 matches no branch. The recycled view then keeps the icon,
        // colours and listeners from its previous binding.
        when (dailyStudyBook.status) {
            // Locked: both bars blue, no action button, and tapping the cover only shows a toast.
            0 -> {
                imgStatus.setImageResource(R.drawable.daily_study_status_lock)
                pbLeft.setBackgroundColor(Color.parseColor("#35abe7"))
                pbRight.setBackgroundColor(Color.parseColor("#35abe7"))
                textAction.visibility = View.INVISIBLE
                bookView.setOnClickListener {
                    ToastUtil.show(R.string.daily_readpre_tips)
                }
            }
            // In progress: the left bar is amber. The current book also gets the action button and
            // a blue right bar, while earlier in-progress books get an amber right bar.
            1 -> {
                imgStatus.setImageResource(R.drawable.daily_study_status_unlock_incomplete)
                pbLeft.setBackgroundColor(Color.parseColor("#ffb700"))
                if (currentSequence == dailyStudyBook.sequence){
                    textAction.setOnClickListener {
                        Router.getInstance().open(ActivityUtil.getActivity(context), dailyStudyBook.route)
                    }
                    textAction.visibility = View.VISIBLE
                    pbRight.setBackgroundColor(Color.parseColor("#35abe7"))
                } else {
                    textAction.visibility = View.INVISIBLE
                    pbRight.setBackgroundColor(Color.parseColor("#ffb700"))
                }

                bookView.setOnClickListener {
                    Router.getInstance().open(ActivityUtil.getActivity(context), dailyStudyBook.route)
                }
            }
            // Completed: both bars amber, no action button, and tapping the cover opens the book's
            // route.
            2 -> {
                imgStatus.setImageResource(R.drawable.daily_study_status_unlock_complete)
                pbLeft.setBackgroundColor(Color.parseColor("#ffb700"))
                pbRight.setBackgroundColor(Color.parseColor("#ffb700"))
                textAction.visibility = View.INVISIBLE
                bookView.setOnClickListener {
                    Router.getInstance().open(ActivityUtil.getActivity(context), dailyStudyBook.route)
                }
            }
        }
    }
}
