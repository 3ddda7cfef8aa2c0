package com.obvalia.login.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A nickname holds at most 16 bytes in GBK: 16 Latin letters or 8 Chinese characters.
 */
@RunWith(RobolectricTestRunner.class)
public class InputNickNameViewTest {

    @Test
    public void nicknameIsCutToSixteenGbkBytes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputNickNameView view = new InputNickNameView(activity);
        view.onFinishInflate();

        view.setInput("abcdefghijklmnopqrst");
        assertEquals("abcdefghijklmnop", view.getInput());

        view.setInput("\u5c0f\u660e\u5c0f\u660e\u5c0f\u660e\u5c0f\u660e\u5c0f\u660e");
        assertEquals(8, view.getInput().length());
    }
}
