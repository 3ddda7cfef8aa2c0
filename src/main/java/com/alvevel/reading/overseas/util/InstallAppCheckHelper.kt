/*
 * Checks whether given packages are installed and uses the answer to open share targets and to
 * report analytics events. check is the base for everything else. open resolves a display name
 * through APP_MAP before checking it, isChinaUser ORs three fixed packages, and reportInstallApps
 * checks a comma-separated list taken from OnlineConfig.
 */
package com.alvevel.reading.overseas.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import app.util.AppContextHolder
import com.alvevel.business.util.onlineconfig.OnlineConfig
import com.obvalia.data.UMAnalyticsHelper
import java.net.URISyntaxException

object InstallAppCheckHelper {

    const val PKG_NAME_WECHAT = "com.tencent.mm"
    //支付宝

    const val PKG_NAME_ALIPAY = "com.eg.android.AlipayGphone"
    const val PKG_NAME_ALIPAY_HK = "hk.alipay.wallet"

    val APP_MAP = mapOf(
        "WhatsApp" to "com.whatsapp",
        "Messenger" to "com.facebook.orca"
    )


    /**
     * Null or empty input returns false. A package counts as present if getApplicationInfo
     * succeeds, or, when that throws, if the package still has a launch intent.
     */
    fun check(pkg: String?): Boolean {
        if (TextUtils.isEmpty(pkg)) {
            return false
        }
        try {
            val packageManager = AppContextHolder.getAppContext().packageManager
            packageManager.getApplicationInfo(
                pkg!!,
                0
            )
            return true
        } catch (e: Exception) {
            val packageManager = AppContextHolder.getAppContext().packageManager
            val intent = packageManager.getLaunchIntentForPackage(pkg!!)
            if (intent == null) {
                return false
            }
        }
        return true
    }

    fun isChinaUser(): Boolean {
        return check(PKG_NAME_WECHAT) || check(PKG_NAME_ALIPAY) || check(PKG_NAME_ALIPAY_HK)
    }

    /**
     * A display name missing from APP_MAP gives a null package, which check turns into false
     * before any URL parsing happens.
     */
    @Throws(URISyntaxException::class)
    fun open(activity: Activity, software: String, url: String): Boolean {
        val pkg = APP_MAP[software]
        if (!check(pkg)) {
            return false
        }
        if (url.startsWith("intent://")) {
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                try {
                    activity.startActivity(intent)
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }
            }
        } else {
            val intent = Intent()
            intent.data = Uri.parse(url)
            intent.action = Intent.ACTION_VIEW
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            activity.startActivity(intent)
            return true
        }
        return false
    }

    fun reportChinaUser(){
        if(isChinaUser()){
            UMAnalyticsHelper.reportEvent("region_status", "chinese")
        }
    }

    /**
     * 安装应用汇报
     */
    fun reportInstallApps() {
        var check_third_app_android =
            OnlineConfig.getInstance().getString("check_third_app_android")
        if (TextUtils.isEmpty(check_third_app_android)) {
            check_third_app_android = (PKG_NAME_WECHAT + "," + PKG_NAME_ALIPAY)
        }
        val checkThirdAppAndroidArray =
            check_third_app_android.split(",")

        val map = HashMap<String, String>()
        for (item in checkThirdAppAndroidArray) {
            // The trimmed item is what gets checked, but the untrimmed item becomes the key, so a
            // config of "a, b" yields keys "a" and " b", each mapped to "1" or "0".
            if(!TextUtils.isEmpty(item) && check(item.trim())){
                map[item] = "1"
            } else {
                map[item] = "0"
            }
        }
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),"third_app", "applist", map)
    }
}
