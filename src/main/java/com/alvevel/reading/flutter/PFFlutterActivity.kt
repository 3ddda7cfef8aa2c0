/*
 * Hosts a Flutter fragment and is opened for a result with a route URL and a JSON parameter
 * string. When a later intent carries a non-empty URL, it copies that intent's JSON extra onto the
 * activity's own intent. It then pushes the URL onto the engine's navigation channel, so
 * getIntent() holds the parameters of the newest route.
 */
package com.alvevel.reading.flutter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import cn.cydevex.util.StatusBarUtils
import com.alvevel.business.util.JsonConvertUtils
import com.obvalia.log.JsonMap
import flutterbase.BaseFlutterActivity
import io.flutter.embedding.android.FlutterEngineConfigurator
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.systemchannels.NavigationChannel
import app.transmission.DataTransmissionPlugin

open class PFFlutterActivity : BaseFlutterActivity(), FlutterEngineConfigurator {
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Throws if the fragment has not been created yet.
        val flutterFragment = this.flutterFragment!!
        flutterFragment.onNewIntent(intent)

        var url = intent.getStringExtra(KEY_FLUTTER_URL)
        // A missing URL is treated like an empty one, and no route is pushed.
        if (url == null) {
            url = ""
        }
        if (!TextUtils.isEmpty(url)) {
            getIntent().putExtra(
                DataTransmissionPlugin.KEY_PARAM_JSON,
                intent.getStringExtra(DataTransmissionPlugin.KEY_PARAM_JSON)
            )
            this.flutterFragment?.flutterEngine?.navigationChannel?.pushRoute(url)
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        StatusBarUtils.applyDefault(this)
    }

    companion object {
        val KEY_FLUTTER_URL: String = "KEY_FLUTTER_URL"
        val KEY_REQUEST_CODE: Int = 0x5001

        fun start(activity: Activity, url: String, param: JsonMap) {
            val intent = Intent(activity, PFFlutterActivity::class.java)
            intent.putExtra(KEY_FLUTTER_URL, url)
            intent.putExtra(
                DataTransmissionPlugin.KEY_PARAM_JSON, JsonConvertUtils.toJson(
                    param.getData()
                )
            )
            // The result comes back with request code 0x5001.
            activity.startActivityForResult(intent, KEY_REQUEST_CODE)
        }
    }
}
