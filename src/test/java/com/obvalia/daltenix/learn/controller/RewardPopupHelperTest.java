package com.obvalia.daltenix.learn.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A finished book shows the shells it earned, once the reward id has come. */
@RunWith(RobolectricTestRunner.class)
public class RewardPopupHelperTest {
    @Test
    public void theShellPopupShowsWhenTheRewardArrivesAfterTheFinish() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RewardPopupHelper helper = new RewardPopupHelper();

        helper.onBookFinished(false, activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        helper.setRewardId(5);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        // it comes and goes with its window animation
        assertEquals("style", activity.getResources().getResourceTypeName(popup.getWindow().getAttributes().windowAnimations));
    }
}
