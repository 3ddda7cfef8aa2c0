package com.obvalia.daltenix.learn.ui.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import daltenix.R;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class GetShellViewTest {

    @Test
    public void showsTheShellsWonAndAsksToBeDismissedAfterThreeSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GetShellView view = new GetShellView(activity);
        // Shown the way ShellDialogHelper shows it: attached to a window.
        activity.setContentView(view);
        AtomicBoolean dismissed = new AtomicBoolean();
        view.setNeedDismiss(() -> {
            dismissed.set(true);
            return Unit.INSTANCE;
        });
        view.setShellNum(5);
        assertEquals("+5", ((TextView) view.findViewById(R.id.tvNum)).getText().toString());

        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(dismissed.get());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(dismissed.get());
    }
}
