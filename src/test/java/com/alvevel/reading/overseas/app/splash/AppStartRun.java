package com.alvevel.reading.overseas.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The start run (README "Start the app"): the app started the way its host starts it, against the
 * stubs/ server on this machine (which the plugin stubserver.LocalServerAddressPlugin starts). Robolectric creates the manifest's Application (which runs the
 * start-up), the launcher activity is started from the launch intent, and each activity a screen
 * opens is started in turn: a new guest picks an age, then the main screen shows its four tabs.
 * Each screen is drawn into target/start-run/NN-Name.png and the screen reached is printed.
 * Skipped while the build leaves the Application or the launcher activity out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {
    /**
     * Robolectric's own TabActivity shadow hands out a new, detached TabHost instead of the one in
     * the layout, and its TabHost shadow only counts tabs; these let the real classes run, so
     * the main screen's tabs start their activities as on a device. Every test has them (listed in
     * src/test/resources/robolectric.properties).
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowTabActivity {
        @RealObject
        private TabActivity real;

        @Override
        @Implementation
        protected TabHost getTabHost() {
            return real.findViewById(android.R.id.tabhost);
        }

        @Override
        @Implementation
        protected TabWidget getTabWidget() {
            return getTabHost().getTabWidget();
        }

        @Override
        @Implementation
        protected Activity getCurrentActivity() {
            return real.getLocalActivityManager().getCurrentActivity();
        }
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** Its tab spec shadow keeps the indicator to itself, so the real TabHost would find none. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * A tab's activity is started inside its TabActivity by LocalActivityManager through
     * ActivityThread.startActivityNow, which Robolectric's ActivityThread can't run (its system
     * context is null). This starts the tab's activity with Robolectric's controller instead, as
     * a child of the tab host's activity, and hands its window to the TabHost as the platform does.
     */
    @Implements(LocalActivityManager.class)
    public static class EmbeddedActivities {
        @RealObject
        private LocalActivityManager real;
        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
        private String currentId;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> current = currentId == null ? null : started.get(currentId);
            if (current != null && !id.equals(currentId)) {
                current.pause();
            }
            ActivityController<? extends Activity> controller = started.get(id);
            if (controller == null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(type, intent);
                shadowOf(controller.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
                controller.create().start().postCreate(null).resume();
                started.put(id, controller);
            } else if (!id.equals(currentId)) {
                controller.resume();
            }
            currentId = id;
            return controller.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return currentId == null ? null : started.get(currentId).get();
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> controller = started.get(id);
            return controller == null ? null : controller.get();
        }
    }

    private static final File OUT = new File("target/start-run");
    private int number;

    @Test
    public void newGuestGoesFromTheLauncherToTheMainTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assumeTrue("the manifest's Application is not in the build yet",
                app.getClass().getName().endsWith("ApplicationLike"));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(intent);
        while (screen != null && !screen.getClass().getSimpleName().equals("MainActivity")) {
            if (screen.getClass().getSimpleName().equals("NewUserSetAgeActivity")) {
                pickFirstAge(screen);
            }
            screen = next(screen);
        }
        assertEquals("MainActivity", screen == null ? null : screen.getClass().getSimpleName());
        TabHost tabs = screen.findViewById(android.R.id.tabhost);
        for (int tab = 0; tab < tabs.getTabWidget().getTabCount(); tab++) {
            tabs.setCurrentTab(tab);
            settle();
            save(screen, "tab-" + tabs.getCurrentTabTag());
        }
    }

    private static void pickFirstAge(Activity screen) {
        androidx.recyclerview.widget.RecyclerView ages = screen.findViewById(com.alvevel.reading.overseas.R.id.rvAges);
        ages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        ages.layout(0, 0, 1080, 1920);
        ages.getChildAt(0).performClick();
        screen.findViewById(com.alvevel.reading.overseas.R.id.tvConfirm).performClick();
    }

    /**
     * The activity the screen opened, waiting (up to 10 s) for the server answers it waits for.
     */
    private Activity next(Activity from) throws Exception {
        for (int i = 0; i < 200; i++) {
            settle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (intent != null) {
                return start(intent);
            }
            Thread.sleep(50);
        }
        System.out.println("start run: " + from.getClass().getSimpleName() + " opened nothing");
        return null;
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        save(activity, type.getSimpleName());
        System.out.println("start run: reached " + type.getSimpleName());
        return activity;
    }

    private static void settle() {
        ShadowLooper.idleMainLooper();
    }

    private void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        OUT.mkdirs();
        number++;
        File file = new File(OUT, String.format("%02d-%s.png", number, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start run: saved " + file);
    }
}
