/*
 * Runs a three-step setup wizard in a pager whose adapter builds the age, reading-level and
 * interests pages in that order. Each page writes its choice into the shared PersonalizationData
 * from the PersonalizationHelper singleton and then calls toNextPage. toNextPage moves forward one
 * page, or opens PersonalizationCreateActivity when on the last page. Both the back icon and
 * system back return to the previous page first, and only leave the activity from page 0. Every
 * page selection updates the StepIndicator and reports a visit event.
 */
package com.alvevel.reading.overseas.app.personalization

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.cydevex.util.StatusBarUtils
import com.alvevel.business.app.BaseActivity
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.app.personalization.frag.PlanSelectAgeFrag
import com.alvevel.reading.overseas.app.personalization.frag.PlanSelectReadLevelFrag
import com.alvevel.reading.overseas.app.personalization.frag.SelectInterestsFrag
import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper
import com.alvevel.reading.overseas.app.personalization.model.PersonalizationData
import com.alvevel.reading.overseas.app.personalization.widget.StepIndicator
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.list.ui.NoScrollViewPager

/**
 * 创建个性化
 */
class PersonalizationConfigActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PersonalizationConfigActivity::class.java))
        }
    }

    private val viewPager by lazy<NoScrollViewPager> { findViewById(R.id.viewPager)!! }

    private val vgIndicator by lazy<StepIndicator> { findViewById(R.id.vgIndicator)!! }

    private val ivBack by lazy<ImageView> {
        findViewById(R.id.ivBack)!!
    }

    /**
     * Read once when the activity object is constructed; fragments cast their host to this
     * activity and change this same object, which the helper then saves.
     */
    val personalizationData: PersonalizationData = PersonalizationHelper.getInstance().personalizationData

    override fun getLayoutResId(): Int = R.layout.overseas_act_personalization_config

    override fun initData(): Boolean = true

    /**
     * Returns false on page 0 so onBackPressed falls through to the default behaviour; otherwise
     * it steps back one page and reports the event as handled.
     */
    private fun toPrevPage(): Boolean {
        if (viewPager.currentItem <= 0) {
            return false
        }
        viewPager.currentItem = viewPager.currentItem - 1
        return true
    }

    override fun initViews() {
        StatusBarUtils.applyStatusBarPadding(this, ivBack)
        PersonalizationHelper.getInstance().setPersonalizationConfigActivity(this)
        // Sets a default name and saves it at once, so stored data has a name even though none of
        // the three pages asks for one.
        personalizationData.name = "your child"
        PersonalizationHelper.getInstance().savePersonalizationData()
        vgIndicator.apply {
            setTotalNum(3)
        }

        viewPager.apply {
            // With a limit of 3 and only 3 pages, every fragment stays alive, so earlier
            // selections survive when the user moves back.
            offscreenPageLimit = 3
            adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                // This count must match setTotalNum(3) and the branches of getItem; toNextPage
                // also reads it to detect the last page.
                override fun getCount(): Int = 3

                override fun getItem(position: Int): Fragment {
                    return when (position) {
                        0 -> {
                            PlanSelectAgeFrag()
                        }
                        1 -> {
                            PlanSelectReadLevelFrag()
                        }
                        else -> {
                            // Covers position 2, the interests page.
                            SelectInterestsFrag()
                        }
                    }
                }

            }
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    vgIndicator.apply {
                        // Position is 0-based; moving to the interests page passes 2.
                        setCurNum(position)
                    }
                    when (position) {
                        0 -> UMAnalyticsHelper.reportEvent(applicationContext, "age_page", "visit")
                        1 -> UMAnalyticsHelper.reportEvent(applicationContext, "grade_page", "visit")
                        2 -> UMAnalyticsHelper.reportEvent(applicationContext, "interests_page", "visit")
                    }
                }
            })
        }
        // Reports the first page's visit by hand, because the starting page is shown without a
        // page change.
        UMAnalyticsHelper.reportEvent(applicationContext, "age_page", "visit")
    }

    override fun onBackPressed() {
        if (toPrevPage()) return
        super.onBackPressed()
    }

    override fun getViews() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                // Sends the back icon through the same page-stepping logic as system back.
                onBackPressed()
            }
        }

    }

    override fun registerListeners() {
        ivBack.setOnClickListener(this)
    }

    fun toNextPage() {
        // With a count of 3, pages 0 and 1 advance. On page 2 the create screen is opened, and
        // this activity is not finished here.
        if (viewPager.currentItem < viewPager.adapter?.count!! - 1) {
            viewPager.currentItem = viewPager.currentItem + 1
        } else {
            PersonalizationCreateActivity.open(this)
        }
    }
}
