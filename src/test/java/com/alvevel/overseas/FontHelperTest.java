package com.alvevel.overseas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.SettingActivity;

import com.obvalia.login.LoginViewIds;
import com.obvalia.login.view.NormalInputView;

import fontkit.FontLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A login input that changes its input type (which resets the typeface) gets the app's
 * font for the locale back from the font helper. The start-up installs the helper, so a screen's
 * text views show the app's font.
 */
@RunWith(RobolectricTestRunner.class)
public class FontHelperTest {

    @Test
    public void aScreensTextIsInTheAppFont() throws Exception {
        TestAppHolder.installWithGuest();
        SettingActivity page = TestAppHolder.openRoute("/app/setting", SettingActivity.class);

        TextView version = page.findViewById(R.id.tvVersion);
        assertSame(FontLoader.load(page.getAssets(), "fonts/gotham_round_medium.ttf"), version.getTypeface());
    }

    @Test
    public void aPasswordInputKeepsTheAppFont() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NormalInputView input = new NormalInputView(activity);

        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        EditText text = input.findViewById(LoginViewIds.nickInputId);
        assertNotNull(text.getTypeface());
        assertSame(FontLoader.load(activity.getAssets(), "fonts/gotham_round_medium.ttf"), text.getTypeface());
    }
}
