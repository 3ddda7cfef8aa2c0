package com.alvevel.reading.overseas.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A new guest picks an age: the device is checked, the guest registered with that age, and the main page opens. */
@RunWith(RobolectricTestRunner.class)
public class NewUserSetAgeActivityTest {

    @Test
    public void confirmingAnAgeRegistersTheGuestAndOpensTheMainPage() throws InterruptedException {
        NewUserSetAgeActivity screen = Robolectric.buildActivity(NewUserSetAgeActivity.class).setup().get();
        RecyclerView ages = screen.findViewById(R.id.rvAges);
        ages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        ages.layout(0, 0, 1080, 1920);
        ages.getChildAt(0).performClick();
        screen.findViewById(R.id.tvConfirm).performClick();

        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            ShadowLooper.idleMainLooper();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (opened == null) {
                opened = shadowOf(screen).getNextStartedActivity();
                Thread.sleep(50);
            }
        }
        assertNotNull("nothing opened", opened);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(AppInstances.getAccount().getUserId() > 0);
    }
}
