package com.alvevel.business.widget;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ids.ViewIds;

/** The search bar at the top of the book and user search screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {

    @Test
    public void hidingTheKeyboardWhileTypingDismissesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchBar bar = new SearchBar(activity, null);
        activity.setContentView(bar);
        View input = bar.findViewById(ViewIds.viewId16);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        input.requestFocus();
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);

        bar.hideKeyboard(activity);

        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
