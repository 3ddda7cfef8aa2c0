/*
 * Runs the app's home screen: it hosts one card fragment, shows a rating dialog shortly after
 * start, and checks with the server for a daily book popup. Some startup calls wait until the main
 * thread first goes idle: a profile refresh, a score config fetch and a retry of score uploads
 * that did not go through. Each onResume posts a request whose callback parses a
 * TodayFirstBookPopBean. The dialog only appears if the server asks for it and the foreground
 * activity is still a CardAssemblyActivity.
 */
package com.alvevel.reading.overseas.card

import android.os.Looper
import app.config.VipService
import app.core.LocalScoreManager
import app.study.callback.ServiceRegistry
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.overseas.push.FcmPushHelper
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.app.application.AppInstances
import com.alvevel.reading.overseas.app.main.TodayFirstBookDialogFragment
import com.alvevel.reading.overseas.app.model.TodayFirstBookPopBean
import com.alvevel.reading.overseas.card.frag.CardAssemblyFrag2
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.learn.controller.ScoreManager
import com.obvalia.daltenix.learn.ui.rate.GoogleRateAlertDlg
import java.util.LinkedHashMap

class CardAssemblyActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.os_act_card_assembly
    }

    override fun getViews() {
        // The rating dialog is posted to the main handler with a 200 ms delay instead of being
        // shown inside getViews; the lambda keeps a reference to this activity until it runs.
        AppInstances.getMainHandler().postDelayed({
            GoogleRateAlertDlg.show(this)
        }, 200)
    }

    override fun registerListeners() {
    }

    override fun initData(): Boolean {
        return true
    }

    /**
     * Becomes true when the server callback shows the popup dialog; nothing in this class sets it
     * back to false.
     */
    private var hasShowTodayFirstBookPop = false

    override fun initViews() {
        // Deferred startup work, run once the main thread is idle
        Looper.myQueue().addIdleHandler {
            // The cast needs the registry entry at this path to be a VipService, or the idle
            // callback throws.
            val readProfileService = ServiceRegistry.getObject("/profile/user") as VipService
            readProfileService.refresh()

            ScoreManager.getInstance().fetchScoreConfig()

            LocalScoreManager.retryUnuploaded()
            // Returning false removes the idle handler after its first run, so these three calls
            // run once per initViews and not on every idle moment.
            false
        }

        // After a recreation the fragment manager already holds the restored fragment, so the card
        // fragment is added only when the manager is empty; this avoids stacking a second copy
        // into rlRoot.
        if (supportFragmentManager.fragments.size <= 0) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.rlRoot, CardAssemblyFrag2(), null)
                .setReorderingAllowed(true)
                .commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the popup check is sent again each time this screen comes back
        // to the foreground.
        checkShowDayBookFinishOrNot()
    }

    override fun isHomePage(): Boolean {
        return true
    }

    private fun checkShowDayBookFinishOrNot() {
        // The request carries no parameters; failures that occur while reading the result are
        // caught by the outer try, and failures inside the parse-and-show block are caught by the
        // inner one.
        ServerHelper.post(this, "/ugc/daltenix/homepage/clockin/popup/get", null) { task ->
            try {
                val result = task.m_result
                if (result._succ) {
                    val ent = result._data.getJSONObject("ent")
                    try {
                        val popBean = JsonConvertUtils.fromJson(
                            ent.getJSONObject("clockin_popup").toString(),
                            TodayFirstBookPopBean::class.java
                        )
                        // If parsing yields null or show_popup is false, nothing is shown and
                        // nothing is reported.
                        if (popBean != null && popBean.show_popup) {
                            //投弹窗
                            val cur = FcmPushHelper.getInstance().currentActivity
                            // The response can arrive after the user has left this screen. The
                            // dialog is therefore attached to whatever activity is current, and
                            // only when that activity is a CardAssemblyActivity, which may be a
                            // different instance from this one.
                            if (cur is CardAssemblyActivity) {
                                hasShowTodayFirstBookPop = true
                                //show for book done
                                val map = LinkedHashMap<String, String>()
                                map["book_id"] = popBean.next_bookid.toString()
                                // The show event is logged with the next book id before the dialog
                                // is actually shown.
                                UMAnalyticsHelper.reportEvent(cur, "book_done", "show_popup", map)
                                TodayFirstBookDialogFragment.newInstance(popBean)
                                    .show(
                                        cur.supportFragmentManager,
                                        TodayFirstBookDialogFragment.TAG
                                    )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
