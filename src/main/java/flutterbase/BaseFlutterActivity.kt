package flutterbase

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.flutter.FlutterConfig
import app.transmission.DataTransmissionPlugin
import io.flutter.embedding.android.FlutterEngineConfigurator
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine

/**
 * Host of one Flutter page: the FlutterFragment that createFragment() makes fills the screen, and
 * its engine gets the data channel through which the page reads its params and returns its result.
 */
abstract class BaseFlutterActivity : FragmentActivity(), FlutterEngineConfigurator {

    var flutterFragment: FlutterFragment? = null
        private set

    open fun isForceLandscape(): Boolean = false

    /**
     * A home page is not closed by back; the app goes to the background instead.
     */
    open fun isHomePage(): Boolean = false

    /**
     * A new engine opening the route the activity was started with ("/" without one).
     */
    open fun createFragment(): FlutterFragment {
        val url = intent.getStringExtra(KEY_FLUTTER_URL)
        return FlutterFragment.withNewEngine()
            .dartEntrypoint(FlutterConfig.getPlatformName())
            .initialRoute(if (url.isNullOrEmpty()) "/" else url)
            .build<FlutterFragment>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isForceLandscape()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        val container = FrameLayout(this)
        container.id = View.generateViewId()
        setContentView(container)
        val fragment = createFragment()
        supportFragmentManager.beginTransaction().add(container.id, fragment, TAG_FLUTTER_FRAGMENT).commitNow()
        flutterFragment = fragment
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(DataTransmissionPlugin(this))
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (isHomePage()) {
            moveTaskToBack(true)
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val KEY_FLUTTER_URL = "KEY_FLUTTER_URL"
        private const val TAG_FLUTTER_FRAGMENT = "flutter_fragment"
    }
}
