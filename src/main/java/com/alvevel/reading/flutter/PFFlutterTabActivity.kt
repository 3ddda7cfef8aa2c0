/*
 * Forces landscape and marks itself as the home page. It builds its fragment on a new engine with
 * texture rendering, starting at the /tabPicbookLibrary route.
 */
package com.alvevel.reading.flutter

import app.flutter.FlutterConfig
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode

class PFFlutterTabActivity : PFFlutterActivity() {
    override fun isForceLandscape(): Boolean {
        return true
    }

    override fun isHomePage(): Boolean {
        return true
    }

    override fun createFragment(): FlutterFragment {
        return FlutterFragment.withNewEngine()
            .renderMode(RenderMode.texture)
            .dartEntrypoint(FlutterConfig.getPlatformName())
            .initialRoute("/tabPicbookLibrary")
            .shouldAttachEngineToActivity(true)
            .build<FlutterFragment>()
    }
}
