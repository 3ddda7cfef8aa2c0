package com.obvalia.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalia.login.LoginViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The password row of the login screens: labelled, masked, and reporting each edit.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordInputViewTest {

    @Test
    public void passwordRowIsLabelledMaskedAndReportsInput() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PasswordInputView view = new PasswordInputView(activity);
        view.onFinishInflate();
        activity.setContentView(view);

        TextView label = view.findViewById(LoginViewIds.textLeftId);
        EditText input = view.findViewById(LoginViewIds.etInputId);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Password", label.getText().toString());
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);

        final String[] reported = new String[1];
        view.setOnTextChangedListener(text -> reported[0] = text);
        input.setText("secret1");
        assertEquals("secret1", reported[0]);
        assertEquals("secret1", view.getInput());
    }
}
