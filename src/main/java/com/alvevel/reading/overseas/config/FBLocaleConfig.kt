/*
 * Picks a region-specific XML of Remote Config defaults from the default locale's country and
 * registers it with Firebase Remote Config. It then fetches and activates server values. After a
 * successful fetch it reads the HTTP DNS region, stores it in the SDK preferences and in
 * HttpEngine, and sets a fixed list of hosts to pre-resolve. It then notifies each listener in
 * RemoteConfigRegistry. initDefaults and initDns each start their own asynchronous task and only
 * react inside their completion callbacks.
 */
package com.alvevel.reading.overseas.config

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import app.util.AppContextHolder
import app.util.SdkGlobals
import com.alvevel.reading.overseas.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obvalia.network.HttpEngine
import abconfig.AbConfigHelper
import remoteconfig.RemoteConfigRegistry
import java.util.Locale

object FBLocaleConfig {

    /**
     * The tag for every log line written by this object.
     */
    val TAG = "FBRemoteConfig"

    /**
     * Serves as the key read through AbConfigHelper and also as the preference key under which the
     * received region is saved.
     */
    const val KEY_HTTP_DNS_REGION = "http_dns_region"

    /**
     * 根据地区选择对应的 RemoteConfig 默认参数 XML 文件，文件统一放在 /res/xml/xxx.xml 目录下。
     */
    private fun getDefaultConfigXmlId(): Int {
        // The country can be empty, for example for a locale with only a language, and then falls
        // through to the else branch. Matching ignores case, so "tw" selects remote_config_tw.
        val currentLoc = Locale.getDefault().country
        Log.d(TAG, "Current Region : $currentLoc")

        when {
            "CN".equals(currentLoc, true) -> {
                return R.xml.remote_config_cn
            }
            // 港版
            "HK".equals(currentLoc, true) -> {
                return R.xml.remote_config_hk
            }
            // 台版
            "TW".equals(currentLoc, true) -> {
                return R.xml.remote_config_tw
            }
            // 泰国
            "TH".equals(currentLoc, true) -> {
                return R.xml.remote_config_th
            }
            // 印尼
            "ID".equals(currentLoc, true) -> {
                return R.xml.remote_config_id
            }
            // 菲律宾
            "PH".equals(currentLoc, true) -> {
                return R.xml.remote_config_ph
            }
            // 越南
            "VN".equals(currentLoc, true) -> {
                return R.xml.remote_config_vn
            }
            // 巴基斯坦
            "PK".equals(currentLoc, true) -> {
                return R.xml.remote_config_pk
            }
            // 孟加拉国
            "BD".equals(currentLoc, true) -> {
                return R.xml.remote_config_bd
            }
            else -> {
                // Any country not listed above, including an empty one, uses
                // remote_config_defaults.
                return R.xml.remote_config_defaults
            }
        }
    }

    /**
     * 服务器 RemoteConfig 配置变化回调
     */
    fun onRemoteConfigUpdateByServer() {
        // 根据 RemoteConfig 配置解析 httpdnsRegion
        val httpdnsRegion = AbConfigHelper.getString(KEY_HTTP_DNS_REGION)
        // An empty or null region leaves the saved preference and the HttpEngine region unchanged,
        // while host pre-resolution and listener notification below still run.
        if (!TextUtils.isEmpty(httpdnsRegion)) {
            // sp 保存
            SdkGlobals.getEngine().preferences.edit()
                .putString(KEY_HTTP_DNS_REGION, httpdnsRegion)
                .apply()
            // httpengine 保存
            HttpEngine.getHttpEngine(AppContextHolder.getAppContext()).setHttpDnsRegion(httpdnsRegion)
            // Cached IPs are switched on only in this branch, after a non-empty region has been
            // applied.
            HttpEngine.getHttpEngine(AppContextHolder.getAppContext()).setCachedIPEnabled(true, false)
        }

        // 设置需要预解析的域名
        HttpEngine.getHttpEngine(AppContextHolder.getAppContext()).setPreResolveHosts(
            arrayListOf(
                "b10.cdn.storyapp.example",
                "int-bak.daltenix.storyapp.example",
                "qnyapp-ad-resource.cdn.storyapp.example",
                "b17.cdn.storyapp.example",
                "bsyapp-daltenix.cdn.storyapp.example",
                "bsyapp-im-img.cdn.storyapp.example",
                "b00.cdn.storyapp.example",
                "int-upload.daltenix.storyapp.example",
                "int-report.daltenix.storyapp.example",
                "edge01.storyapp-cdn.example",
                "qnyb00.cdn.storyapp.example",
                "s03.cdn.storyapp.example",
                "s04.cdn.storyapp.example",
                "qnyb10.cdn.storyapp.example",
                "app-im-img.cdn.storyapp.example",
                "app-im-audio.cdn.storyapp.example",
                "wangsub17.cdn.storyapp.example",
                "bsyb17.cdn.storyapp.example",
                "int.daltenix.storyapp.example",
                "www.storyapp.example",
                "qnyb17.cdn.storyapp.example",
                "bsyb00.cdn.storyapp.example",
                "wangsub00.cdn.storyapp.example",
                "qnys03.cdn.storyapp.example")
        )

        // Listeners are called last, so by the time they run, the region is already saved and the
        // pre-resolve hosts are already set.
        for (listener in RemoteConfigRegistry.getListeners()) {
            listener.onConfigUpdateByServer()
        }
    }

    /**
     * 设置 FirebaseRemoteConfig 的本地默认配置
     */
    fun initDefaults() {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // The defaults load asynchronously and the callback only logs the outcome, so a failure is
        // not retried and the XML values are not applied.
        firebaseRemoteConfig.setDefaultsAsync(getDefaultConfigXmlId()).addOnCompleteListener(object: OnCompleteListener<Void?>{
            override fun onComplete(task: Task<Void?>) {
                if (task.isSuccessful) {
                    Log.d(TAG, "Local config load success.")
                } else {
                    Log.d(TAG, "Local config load failed.")
                }
                // 打印用于区分设备的属性值
                Log.i(TAG, "Current device area: " + FirebaseRemoteConfig.getInstance().getString("device_area"))
            }
        })
    }

    /**
     * 拉取并激活远程配置，成功后通知配置更新
     */
    fun initDns() {
        // The Boolean result is true when newly fetched values were activated and false when the
        // active config was already current.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
            .addOnCompleteListener(object: OnCompleteListener<Boolean?>{
                @SuppressLint("LongLogTag")
                override fun onComplete(task: Task<Boolean?>) {
                    if (task.isSuccessful) {
                        val updated = task.result
                        Log.d(TAG, "Config params updated: $updated")
                        // Runs whenever the task succeeds, even when updated is false, so the
                        // already-active values are applied again.
                        onRemoteConfigUpdateByServer()
                    } else {
                        // A failed fetch neither retries nor calls the update handler, and the
                        // previously active or default values stay in effect.
                        Log.d(TAG, "Fetch failed")
                    }
                }
            })
    }
}
