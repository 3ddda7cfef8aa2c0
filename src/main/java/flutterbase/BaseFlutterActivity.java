package flutterbase;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.channel.BridgePlugin;
import app.flutter.FlutterConfig;
import app.transmission.DataTransmissionPlugin;
import io.flutter.embedding.android.FlutterEngineConfigurator;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Base of the app's Flutter screens. It shows one FlutterFragment (made by {@link #createFragment()})
 * over the whole window and adds the app's plugins to the fragment's engine: the native bridge
 * (whose handlers FlutterConfig registers) and the data transmission plugin of this activity.
 */
public class BaseFlutterActivity extends FragmentActivity implements FlutterEngineConfigurator {

    private static final String TAG_FLUTTER_FRAGMENT = "flutter_fragment";

    /** The page the activity opens with, as the launch intent names it. */
    private static final String KEY_FLUTTER_URL = "KEY_FLUTTER_URL";

    private FlutterFragment flutterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isForceLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        Fragment existing = getSupportFragmentManager().findFragmentByTag(TAG_FLUTTER_FRAGMENT);
        if (existing instanceof FlutterFragment) {
            flutterFragment = (FlutterFragment) existing;
        } else {
            flutterFragment = createFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, flutterFragment, TAG_FLUTTER_FRAGMENT)
                    .commitNow();
        }
    }

    public FlutterFragment getFlutterFragment() {
        return flutterFragment;
    }

    public boolean isForceLandscape() {
        return false;
    }

    public boolean isHomePage() {
        return false;
    }

    /**
     * A fragment with its own engine, on the platform entrypoint, opening the launch intent's page
     * (the root page without one).
     */
    public FlutterFragment createFragment() {
        String url = getIntent() != null ? getIntent().getStringExtra(KEY_FLUTTER_URL) : null;
        return FlutterFragment.withNewEngine()
                .dartEntrypoint(FlutterConfig.INSTANCE.getPlatformName())
                .initialRoute(url == null || url.isEmpty() ? "/" : url)
                .build();
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new BridgePlugin());
        flutterEngine.getPlugins().add(new DataTransmissionPlugin(this));
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }
}
