/*
 * A single-line EditText styled entirely in its constructor from login resources: colors, text
 * size, background, padding, bottom gravity and fake-bold text.
 */
package com.obvalia.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import com.obvalia.login.LoginColorIds;
import com.obvalia.login.LoginDimenIds;
import com.obvalia.login.LoginDrawableIds;

public class InputEditText extends AppCompatEditText {
    public InputEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine();
        setHintTextColor(getResources().getColor(LoginColorIds.hintColor));
        setTextColor(getResources().getColor(LoginColorIds.textColor));

        // The dimension is already in pixels, so the PX unit keeps it from being scaled a second
        // time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(LoginDimenIds.textSize));
        setBackgroundResource(LoginDrawableIds.inputBackground);
        int padding = getResources().getDimensionPixelSize(LoginDimenIds.inputPadding);
        // No top padding together with bottom gravity keeps the text near the bottom edge.
        setPadding(padding, 0, padding, padding);
        setGravity(Gravity.BOTTOM);
        getPaint().setFakeBoldText(true);
    }
}
