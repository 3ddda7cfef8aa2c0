package com.obvalia.daltenix.vip.ui;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import app.ids.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The light sweep over the VIP footer tip's button. */
@RunWith(RobolectricTestRunner.class)
public class LightTextviewTest {

    @Test
    public void stoppedSweepStaysStillWhenTheButtonIsDrawnAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VipFooterTip tip = new VipFooterTip(activity);
        tip.setBtnText("Join VIP");
        activity.setContentView(tip);
        tip.startButtonAnim();
        shadowOf(Looper.getMainLooper()).idle();
        tip.stopButtonAnim();

        LightTextview button = tip.findViewById(ViewIds.footerButton);
        button.draw(new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        // a tick of the sweep would move it and ask for another frame
        assertFalse(button.isDirty());
    }
}
