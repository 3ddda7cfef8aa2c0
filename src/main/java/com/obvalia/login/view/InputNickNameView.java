/*
 * An InputView that caps the nickname at 16 GBK bytes by trimming characters from the end after
 * each edit, and moves the cursor to the end whenever it trims.
 */
package com.obvalia.login.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import app.util.Logger2;
import app.util.Md5Utils;

public class InputNickNameView extends InputView {
    public InputNickNameView(Context context) {
        super(context);
    }

    public InputNickNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputNickNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // etInput may not be bound yet here; onFinishInflate binds it later.
        if (etInput != null) {
            etInput.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger2.info("bytes: " + Md5Utils.getByteLength(s.toString(), "GBK"));
                String nickname = s.toString();
                boolean textChanged = false;
                // Drop trailing characters until the GBK-encoded nickname fits in 16 bytes.
                while (Md5Utils.getByteLength(nickname, "GBK") > 16) {
                    // E.g. ten Chinese characters take 20 bytes in GBK, two each, so two passes
                    // cut them to eight; ASCII letters take one byte each, so sixteen fit.
                    nickname = nickname.substring(0, nickname.length() - 1);
                    textChanged = true;
                }

                if (textChanged) {
                    // setText fires this watcher again, but the shortened text already fits, so
                    // that second pass changes nothing and the recursion stops.
                    etInput.setText(nickname);
                    // setText resets the cursor position, so it is put back at the end.
                    etInput.setSelection(etInput.getText().length());
                }
            }
        });
    }
}
