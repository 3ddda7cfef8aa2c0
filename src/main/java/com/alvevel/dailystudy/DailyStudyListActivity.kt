/*
 * Shows a landscape, full-screen list of graded picture books. The list content, the grade summary
 * and whether the list or the empty page shows all come from LiveData on
 * DailyStudyBookListViewModel. BaseActivity's hooks build the screen in order: views are looked
 * up, the view model is obtained in initData, full screen is applied in initViews, and observers
 * and listeners are attached in registerListeners, so the view model must exist before listeners
 * run. Every onResume reloads the list and stamps resumeTime, which onPause uses to report how
 * long the page stayed open.
 */
package com.alvevel.dailystudy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProviders
import ads.AdManager
import com.alvevel.business.app.AppFlags
import com.alvevel.business.app.BaseActivity
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.view.EmptyPageView
import com.alvevel.dailystudy.view.GradeInfoView
import com.alvevel.dailystudy.view.rvlist.DailyStudyListView
import com.alvevel.dailystudy.viewmodel.DailyStudyBookListViewModel
import com.obvalia.data.UMAnalyticsHelper

class DailyStudyListActivity : BaseActivity() {

    companion object {
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, DailyStudyListActivity::class.java))
        }
    }

    /**
     * Wall-clock milliseconds stamped in onResume; onPause subtracts this value to get the stay
     * duration.
     */
    private var resumeTime = 0L

    /**
     * Hides the system bars when show is true and restores them otherwise, setting both the legacy
     * window flag and the insets controller; if no controller is returned, neither is changed.
     */
    private fun toggleFullScreen(show: Boolean) {
        val window: Window = window
        val controller =
            WindowCompat.getInsetsController(
                window,
                window.decorView
            ) ?: return
        if (show) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            controller.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            controller.show(WindowInsetsCompat.Type.systemBars())
        }
    }

    private lateinit var dailyStudyBookListViewModel: DailyStudyBookListViewModel
    /**
     * Nullable because findViewById may find nothing; every use below goes through a safe call.
     */
    var dailyStudyEmptyView: EmptyPageView? = null
    var dailyStudyListView: DailyStudyListView? = null
    override fun getLayoutResId(): Int {
        return R.layout.daily_study_act_daily_study_list
    }

    override fun getViews() {
        dailyStudyEmptyView = findViewById(R.id.dailyStudyEmptyView)
        dailyStudyListView = findViewById(R.id.dailyStudyListView)
    }

    override fun initData(): Boolean {
        // Scoped to this activity, so the same view model instance serves every observer and
        // listener registered below.
        dailyStudyBookListViewModel = ViewModelProviders.of(this).get(DailyStudyBookListViewModel::class.java)
        return true
    }

    override fun initViews() {
        toggleFullScreen(true)
    }

    override fun registerListeners() {
        dailyStudyBookListViewModel.getDailyStudyListInfo().observe(this) {
            dailyStudyListView?.setData(it)
        }
        dailyStudyBookListViewModel.getDailyStudyGradeAllInfo().observe(this) {
            // Looked up again on every emission rather than cached, and assumed to be present in
            // the layout.
            findViewById<GradeInfoView>(R.id.gradInfoView).setData(it)
        }
        // 0: list has content, 1: empty page
        dailyStudyBookListViewModel.getPageStatus().observe(this) {
            // Any status other than 0 or 1 leaves the visibility of both views as it was.
            when (it) {
                0 -> {
                    dailyStudyEmptyView?.visibility = View.INVISIBLE
                    dailyStudyListView?.visibility = View.VISIBLE
                }
                1 -> {
                    dailyStudyListView?.visibility = View.INVISIBLE
                    dailyStudyEmptyView?.visibility = View.VISIBLE
                }
            }
        }
        // Load-more passes false, while pull-to-refresh and the empty page's retry pass true.
        dailyStudyListView?.setOnLoadMoreListener {
            dailyStudyBookListViewModel.load(this, false)
        }
        dailyStudyListView?.setOnRefreshListener {
            dailyStudyBookListViewModel.load(this, true)
        }

        findViewById<View>(R.id.imgBack).setOnClickListener {
            finish()
        }
        dailyStudyEmptyView?.setOnRefresh {
            dailyStudyBookListViewModel.load(this, true)
        }
    }

    override fun enableNavigationBarPadding(): Boolean {
        return false
    }

    override fun isForceLandscape(): Boolean {
        return true
    }

    override fun isSetReqOrientation(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Logging is off only while BaseActivity's onCreate runs, and it is set to true afterward
        // whatever it was before.
        AppFlags.enableLog = false
        super.onCreate(savedInstanceState)
        AppFlags.enableLog = true
    }

    override fun onPause() {
        super.onPause()
        // Reports the time since resumeTime was stamped, together with the intent's book_id, which
        // falls back to 0 when absent; open() adds no extras, so launches through it report 0.
        UMAnalyticsHelper.reportEvent(
            this,
            "分级阅读_绘本列表页",
            "页面停留时长",
            hashMapOf<String, Any>(
                "book_id" to (intent?.getLongExtra("book_id", 0) ?: 0L),
                "stay_microseconds" to (System.currentTimeMillis() - resumeTime)
            )
        )
    }

    override fun onResume() {
        super.onResume()
        AdManager.preloadInterstitial()
        // Reloads on every resume, including the first, so returning from another screen refreshes
        // the list.
        dailyStudyBookListViewModel.load(this, true, true)
        // Stamped after the load call, so the measured stay excludes the time spent starting that
        // call.
        resumeTime = System.currentTimeMillis()
        UMAnalyticsHelper.reportEvent(
            this,
            "分级阅读_绘本列表页",
            "页面进入",
            hashMapOf<String, Any>(
                "book_id" to (intent?.getLongExtra("book_id", 0) ?: 0L)
            )
        )
    }
}
