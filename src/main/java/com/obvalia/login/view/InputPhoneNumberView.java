/*
 * An InputView for phone numbers: the left label shows the country zone with an icon and opens a
 * zone selection dialog when tapped, getCountryCode parses the zone code from that label, and
 * getPhoneNumber returns the input trimmed.
 */
package com.obvalia.login.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obvalia.login.LoginDrawableIds;
import com.obvalia.login.LoginResourceIds;
import com.obvalia.login.PhoneZoneHelper;
import com.obvalia.login.selectzone.CountryZoneDialogFragment;

public class InputPhoneNumberView extends InputView implements View.OnClickListener {
    public InputPhoneNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCountryCode() {
        return PhoneZoneHelper.extractZoneCode(textLeft);
    }

    public String getPhoneNumber() {
        return getInput().trim();
    }

    @Override
    public void onClick(View v) {
        // Only a FragmentActivity host opens the dialog; otherwise the tap does nothing.
        if (getContext() instanceof FragmentActivity) {
            CountryZoneDialogFragment selectZoneDialogFragment = new CountryZoneDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("from_where", 4);
            selectZoneDialogFragment.setArguments(bundle);
            selectZoneDialogFragment.showAllowingLoss(((FragmentActivity) getContext()).getSupportFragmentManager(), "SelectZoneDialogFragment");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Unset fields apply too: a null leftText clears the label, showRight false hides the
        // right text, and rightTextColor 0 makes it transparent.
        InputView.InputViewConfig inputViewConfig = new InputViewConfig();
        inputViewConfig.showLeft = true;
        inputViewConfig.hint = getResources().getString(LoginResourceIds.phoneHint);
        inputViewConfig.leftDrawableRes = LoginDrawableIds.phoneZoneIcon;
        setInputViewConfig(inputViewConfig);
        textLeft.setOnClickListener(this);
        // Opens the phone-number keypad for typing.
        etInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public TextView getPhoneZoneTv() {
        return textLeft;
    }
}
