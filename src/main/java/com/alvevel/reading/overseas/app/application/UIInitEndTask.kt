/*
 * Runs a startup task through safeRun, wrapped in a perf trace: it sets the trace switch, sets up
 * A/B-test user properties, loads a scoring library and installs the ad host callbacks. initABTest
 * commits properties at once only for a nonzero user id. It then registers an account-change
 * listener that commits them again and reports device IDs. It also registers a remote-config
 * listener, which commits again when banyu_ab_area differs from its startup value. On every server
 * update that listener also refreshes the trace switch and persists overseas_ali_alpha_enable into
 * AppControllerPref.
 */
package com.alvevel.reading.overseas.app.application

import android.app.Activity
import android.text.TextUtils
import abtest.ABTestHelper
import ads.AdHost
import ads.AdManager
import app.core.LocalScoreManager
import app.study.callback.ServiceRegistry
import app.util.Logger2
import app.config.VipService
import com.alvevel.business.util.PerfTrace
import com.alvevel.overseas.push.FcmPushHelper
import com.alvevel.business.util.onlineconfig.OnlineConfig
import com.alvevel.reading.overseas.app.application.tools.AppControllerPref
import com.alvevel.reading.overseas.app.application.tools.SafeAnchorTask
import com.alvevel.reading.overseas.util.DeviceIdUtils
import com.obvalia.account.AccountManager2
import abconfig.AbConfigHelper
import remoteconfig.RemoteConfigRegistry
import tracking.Tracker

class UIInitEndTask : SafeAnchorTask(NAME_TASK, true) {

    companion object {
        const val NAME_TASK = "uiInitEndTask"
    }

    private fun initABTest() {
        // A userId of 0 means no logged-in user, so nothing is committed until the listener fires.
        if (0L != AccountManager2.getInstance().userId) {
            trulyInitABTest()
            reportDeviceIds()
        }
        //登录成功或退出登录之后新增用户和设置ab属性
        AppInstances.getAccount().setUserChangeListener {
            trulyInitABTest()
            reportDeviceIds()
        }
        // Captured once at registration, so every later update compares against this startup
        // value; after one change, every further update commits again.
        val area = RemoteConfigRegistry.getString("banyu_ab_area")
        RemoteConfigRegistry.addListener(object : RemoteConfigRegistry.ConfigUpdateListener {
            override fun onConfigUpdateByServer() {
                if (!TextUtils.equals(
                        area,
                        RemoteConfigRegistry.getString("banyu_ab_area")
                    )
                ) {
                    trulyInitABTest()
                }
                // Runs on every server update, whether or not the area changed.
                initPFTraceEnabled()
                // Persisted so it can be read back through AppControllerPref.getBoolean.
                AppControllerPref.putBoolean(
                    "overseas_ali_alpha_enable",
                    RemoteConfigRegistry.getBoolean("overseas_ali_alpha_enable")
                )
            }
        })
    }

    private fun initPFTraceEnabled() {
        Tracker.setEnabled(RemoteConfigRegistry.getBoolean("overseas_trace_enable"))
    }

    private fun reportDeviceIds() {
        DeviceIdUtils.reportIds()
    }

    private fun trulyInitABTest() {
        val area = RemoteConfigRegistry.getString("banyu_ab_area")
        // There is no userId check here, so a call from the user-change listener sends the id as
        // it is, including 0.
        ABTestHelper.getInstance().setUserProperties(
            AccountManager2.getInstance().userId.toString(),
            mutableMapOf("user_area" to area)
        )
        ABTestHelper.getInstance().commit()

        Logger2.debug("ABTestHelper init success area: $area")
    }

    override fun safeRun(s: String) {
        PerfTrace.startTrace(NAME_TASK)
        // Uses the cached config value; the update listener refreshes it later.
        initPFTraceEnabled()

        initABTest()

        LocalScoreManager.loadGopLibrary()

        // Each host method is evaluated per call, so answers follow the current config and account
        // state.
        AdManager.host = object : AdHost {
            override fun isSafeMode(): Boolean {
                return OnlineConfig.getInstance().isSafeVersion
            }

            override fun getTopActivity(): Activity? {
                return FcmPushHelper.getInstance().currentActivity
            }

            override fun isUserVip(): Boolean {
                // The as cast throws if the registry returns null or another type.
                val vipService = ServiceRegistry.getObject("/profile/user") as VipService
                return vipService.isVip
            }

            // A null name always means hidden; otherwise the A/B config decides.
            override fun isNeedShow(name: String?): Boolean {
                if (name == null) {
                    return false
                }

                return AbConfigHelper.isEnabled(name)
            }
        }

        // There is no finally, so if a step above throws, the trace is never ended.
        PerfTrace.endTrace(NAME_TASK)
    }
}
