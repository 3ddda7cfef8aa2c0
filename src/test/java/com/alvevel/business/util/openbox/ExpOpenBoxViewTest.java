package com.alvevel.business.util.openbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.ids.ViewIds;

import com.alvevel.business.app.TestAppHolder;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The treasure box as the achievement feed lays it over a screen: tapping the box asks its
 * host to open it once, the server's answer is revealed, and closing takes the box away.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpOpenBoxViewTest {
    @Test
    public void tappedBoxOpensOnceAndShowsWhatItHeld() throws Exception {
        TestAppHolder.installWithGuest();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ExpOpenBoxView box = ExpOpenBoxView.show(screen, 1, new ExpOpenBoxView.BoxConfig(false));
        assertNotNull(box);
        int[] opened = {0};
        box.setOnBoxClickListener(() -> opened[0]++);
        ShadowLooper.idleMainLooper(Duration.ofSeconds(2).toMillis(), TimeUnit.MILLISECONDS);

        View closed = box.findViewById(ViewIds.boxImage);
        closed.performClick();
        closed.performClick();
        assertEquals(1, opened[0]);

        box.setResult("", "You got 5 shells");
        ShadowLooper.idleMainLooper(Duration.ofSeconds(2).toMillis(), TimeUnit.MILLISECONDS);
        assertEquals("You got 5 shells", ((TextView) box.findViewById(ViewIds.messageText)).getText().toString());
        View close = box.findViewById(ViewIds.closeButton);
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertFalse(ExpOpenBoxView.isShowingIn(screen));
    }

    @Test
    public void closingTheBoxReportsItsDismissalOnce() throws Exception {
        TestAppHolder.installWithGuest();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ExpOpenBoxView box = ExpOpenBoxView.show(screen, 1, new ExpOpenBoxView.BoxConfig(false));
        int[] dismissed = {0};
        box.setOnDismissListener(() -> dismissed[0]++);

        box.dismiss();

        assertFalse(ExpOpenBoxView.isShowingIn(screen));
        assertEquals(1, dismissed[0]);
    }
}
