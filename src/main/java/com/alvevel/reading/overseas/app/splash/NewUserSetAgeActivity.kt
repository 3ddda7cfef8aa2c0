/*
 * Shows a three-column grid of age choices for a new user and sends the choice, or a skip, into a
 * chain of login steps. The single-choice adapter reports how many items are checked, and that
 * count enables the confirm button. Confirm reads the first checked item's id, while skip passes 0
 * with a skip flag. onClickPerform picks a flow by whether channel is empty. The full flow chains
 * a bind check, guest login and age setting; the channel flow adds only the age-setting point, and
 * only when not skipped. Each flow shows a progress HUD that both of its callbacks dismiss.
 */
package com.alvevel.reading.overseas.app.splash

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.util.StatusBarUtils

import com.alvevel.business.app.BaseActivity
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.app.application.AppController
import com.alvevel.reading.overseas.app.personalization.model.AgeData
import com.alvevel.reading.overseas.app.personalization.widget.CheckableAdapter
import com.alvevel.reading.overseas.app.splash.chains.CheckUserBindChainPoint
import com.alvevel.reading.overseas.app.splash.chains.GuestLoginChainPoint
import com.alvevel.reading.overseas.app.splash.chains.LoginChainData
import com.alvevel.reading.overseas.app.splash.chains.SetUserAgeChainPoint
import com.alvevel.reading.overseas.vip.LoginHelper
import com.alvevel.business.util.ThreadHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.JsonMap
import com.obvalia.utils.toast.ToastUtil

import router.Router
import tracking.Tracker

class NewUserSetAgeActivity : BaseActivity(), View.OnClickListener {
    companion object {

        fun open(context: Context) {
            NewUserSetAgeActivity.open(context, "")
        }

        /**
         * Stores channel under the "channel" extra as given, so a null channel is stored as null.
         */
        fun open(context: Context, channel: String?) {
            val intent = Intent(context, NewUserSetAgeActivity::class.java)
            intent.putExtra("channel", channel)
            context.startActivity(intent)
        }
    }

    /**
     * Ids are the age values sent on confirm; the end buckets use -1 for "≤4" and 12 for "≥12"
     * instead of a real age.
     */
    val ages = listOf(
        AgeData(-1, "≤4"),
        AgeData(5, "5"),
        AgeData(6, "6"),
        AgeData(7, "7"),
        AgeData(8, "8"),
        AgeData(9, "9"),
        AgeData(10, "10"),
        AgeData(11, "11"),
        AgeData(12, "≥12")
    )

    var llRoot: View? = null
    var tvSkip: TextView? = null
    var rvAges: RecyclerView? = null
    var tvConfirm: View? = null

    var adapter: Adapter? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_new_user_set_age
    }

    override fun initViews() {
        llRoot = findViewById(R.id.llRoot)
        tvSkip = findViewById(R.id.tvSkip)
        rvAges = findViewById(R.id.rvAges)
        tvConfirm = findViewById(R.id.tvConfirm)

        StatusBarUtils.applyStatusBarPadding(this, llRoot)
        rvAges?.layoutManager = GridLayoutManager(this, 3)

        adapter = Adapter(ages)
        rvAges?.adapter = adapter
        // The listener receives the number of checked items, so confirm is enabled only while at
        // least one age is checked.
        adapter?.setOnCheckedNumChangeListener {
            tvConfirm?.isEnabled = it > 0
        }
    }

    override fun getViews() {
    }

    override fun initData(): Boolean {
        return true
    }

    override fun registerListeners() {
        tvSkip?.setOnClickListener(this)
        tvConfirm?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Read before the branch, but only the confirm case uses it.
        val checkedList = adapter?.checkedList
        when(v?.id) {
            R.id.tvSkip -> {
                UMAnalyticsHelper.reportEvent(this, "age_page", "click_skip")
                onClickPerform(0, true)
            }
            R.id.tvConfirm -> {
                // Ignores a confirm click when nothing is checked, which also covers a null
                // adapter.
                if (checkedList.isNullOrEmpty()) {
                    return
                }

                // With single choice, the first checked item is the selection.
                val age = checkedList[0].id
                UMAnalyticsHelper.reportEvent(this, "age_page", "click_start", mutableMapOf("age" to age.toString()))

                // Facebook logging runs on ThreadHelper rather than the click handler. Ages 5 and
                // up log the gt_4 event, so picking "≤4" (id -1) logs le_4.
                ThreadHelper.execute {
                    AppController.instance().facebookLogger.logEvent(if (age >= 5) "fb_age_gt_4" else "fb_age_le_4")
                }
                onClickPerform(age, false)
            }
        }
    }

    fun onClickPerform(age: Int, isFromSkipClick: Boolean) {
        // TextUtils.isEmpty is true for null as well as "", so both take the full guest-login
        // chain; any other value takes the channel chain.
        if (TextUtils.isEmpty(channel)) {
            onCommit(age, isFromSkipClick)
        } else {
            onCommitFromChannel(age, isFromSkipClick)
        }
    }
    fun onCommit(age: Int, isFromSkipClick: Boolean) {
        XCProgressHUD.show(this)
        // The trace is closed in exactly one place, either the success callback or the failure
        // callback.
        val trace = Tracker.start("app_start_setup_age")
        // Points are added in the order bind check, guest login, then age setting; the callback is
        // set between them.
        ChainOperatorManager<LoginChainData>()
            .addChinaPoint(CheckUserBindChainPoint())
            .addChinaPoint(GuestLoginChainPoint())
            .setCallback(object : ChainOperatorManager.Callback<LoginChainData> {
                override fun success(data: LoginChainData?) {
                    XCProgressHUD.dismiss(this@NewUserSetAgeActivity)
                    LoginHelper.guestLoginSuccess(this@NewUserSetAgeActivity)
                    // Routes only when the chain produced a landing url, passing a flag asking
                    // that back close that page; the activity finishes either way.
                    if (!TextUtils.isEmpty(data?.responseLandingUrl)) {
                        val args = JsonMap()
                        args.put("ext_key_is_back_to_close", true)
                        Router.instance().route(this@NewUserSetAgeActivity, data?.responseLandingUrl, args)
                    }
                    trace.trackSuccess()
                    finish()
                }

                override fun failure(data: LoginChainData?, errCode: Int, errMsg: String?) {
                    XCProgressHUD.dismiss(this@NewUserSetAgeActivity)
                    ToastUtil.show(errMsg)
                    Log.e("zdzd", "failure: $errMsg")
                    // Code 2021 counts as a trace success because it continues to the landing
                    // page; every other code records a failure with its code and message.
                    if (2021 == errCode) {
                        //未绑定，跳转落地页
                        LoginHelper.jumpToLanding(this@NewUserSetAgeActivity, true)
                        trace.trackSuccess()
                    } else {
                        trace.trackFailure(errCode.toString(), errMsg)
                    }
                }
            }).addChinaPoint(SetUserAgeChainPoint())
            .start(LoginChainData(this, if (isFromSkipClick) -1 else age))
    }

    /**
     * Shorter flow with no bind check or guest login; on success the activity just finishes,
     * without routing or tracing.
     */
    fun onCommitFromChannel(age: Int, isFromSkipClick: Boolean) {
        XCProgressHUD.show(this)
        val manager = ChainOperatorManager<LoginChainData>()
            .setCallback(object : ChainOperatorManager.Callback<LoginChainData> {
                override fun success(data: LoginChainData?) {
                    XCProgressHUD.dismiss(this@NewUserSetAgeActivity)
                    finish()
                }

                override fun failure(data: LoginChainData?, errCode: Int, errMsg: String?) {
                    XCProgressHUD.dismiss(this@NewUserSetAgeActivity)
                    ToastUtil.show(errMsg)
                }
            })

        // On skip no point is added, so start runs a chain with no points and age 0.
        if (!isFromSkipClick) {
            manager.addChinaPoint(SetUserAgeChainPoint())
        }
        manager.start(LoginChainData(this, age))

    }

    override fun onResume() {
        super.onResume()
        UMAnalyticsHelper.reportEvent(this, "age_page", "show")
    }

    /**
     * Single-choice adapter over the age list. Checked state lives in each AgeData, and convert
     * copies it onto the row's CheckedTextView.
     */
    class Adapter(data: List<AgeData>?) : CheckableAdapter<AgeData>(data) {

        override fun isSingleChoice(): Boolean {
            return true
        }

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.overseas_item_login_select_age
        }

        override fun convert(holder: VH?, data: AgeData?, position: Int) {
            super.convert(holder, data, position)
            holder?.getView<CheckedTextView?>(R.id.text)?.text = data?.label
            holder?.getView<CheckedTextView?>(R.id.text)?.isChecked = data?.checked!!
        }

        override fun onItemChecked(holder: VH?, data: AgeData?) {

        }

        override fun onItemUnChecked(holder: VH?, data: AgeData?) {

        }
    }
}
