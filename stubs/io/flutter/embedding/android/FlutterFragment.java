// Stand-in for the Flutter embedding (io.flutter), which no registry serves. The fragment creates
// its engine when attached, lets an activity that is a FlutterEngineConfigurator configure it (the
// app's plugins are added there), sends the initial route on the navigation channel, and detaches
// the plugins when destroyed. It shows an empty view: Flutter pages are not rebuilt here.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragment extends Fragment {

    protected static final String ARG_DART_ENTRYPOINT = "dart_entrypoint";
    protected static final String ARG_INITIAL_ROUTE = "initial_route";
    protected static final String ARG_FLUTTERVIEW_RENDER_MODE = "flutterview_render_mode";
    protected static final String ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY = "should_attach_engine_to_activity";

    private FlutterEngine flutterEngine;

    public static NewEngineFragmentBuilder withNewEngine() {
        return new NewEngineFragmentBuilder();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(context);
            if (getActivity() instanceof FlutterEngineConfigurator) {
                ((FlutterEngineConfigurator) getActivity()).configureFlutterEngine(flutterEngine);
            }
            Bundle args = getArguments();
            String initialRoute = args != null ? args.getString(ARG_INITIAL_ROUTE) : null;
            flutterEngine.getNavigationChannel().setInitialRoute(initialRoute != null ? initialRoute : "/");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flutterEngine != null) {
            if (getActivity() instanceof FlutterEngineConfigurator) {
                ((FlutterEngineConfigurator) getActivity()).cleanUpFlutterEngine(flutterEngine);
            }
            flutterEngine.destroy();
            flutterEngine = null;
        }
    }

    public static class NewEngineFragmentBuilder {
        private String dartEntrypoint = "main";
        private String initialRoute = "/";
        private RenderMode renderMode = RenderMode.surface;
        private boolean shouldAttachEngineToActivity = true;

        public NewEngineFragmentBuilder dartEntrypoint(String dartEntrypoint) {
            this.dartEntrypoint = dartEntrypoint;
            return this;
        }

        public NewEngineFragmentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public NewEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public NewEngineFragmentBuilder shouldAttachEngineToActivity(boolean shouldAttachEngineToActivity) {
            this.shouldAttachEngineToActivity = shouldAttachEngineToActivity;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_DART_ENTRYPOINT, dartEntrypoint);
            args.putString(ARG_INITIAL_ROUTE, initialRoute);
            args.putString(ARG_FLUTTERVIEW_RENDER_MODE, renderMode.name());
            args.putBoolean(ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY, shouldAttachEngineToActivity);
            fragment.setArguments(args);
            return (T) fragment;
        }
    }
}
