/*
 * Base screen for entering a nickname. getViews looks up the input, title and confirm views, and
 * initViews fills them from fields that subclasses set. A click on the confirm view hands the
 * typed text to the subclass's submitNickName, and the keyboard is shown on the input once
 * creation finishes.
 */
package com.obvalia.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.login.view.InputNickNameView;

public abstract class BaseNickNameActivity extends BaseActivity implements View.OnClickListener {
    protected InputNickNameView inputView;
    protected TextView titleView;
    protected String navTitle;
    protected String hint;
    private String initialText;
    protected String buttonText;
    private TextView confirmView;

    @Override
    protected int getLayoutResId() {
        return LoginLayoutIds.nickNameLayout;
    }

    @Override
    protected void getViews() {
        inputView = findViewById(LoginViewIds.nickInputId);
        titleView = findViewById(LoginViewIds.nickTitleTextId);
        confirmView = findViewById(LoginViewIds.confirmButtonId);
    }

    @Override
    protected void initViews() {
        // navTitle, hint and buttonText are read here, so a subclass must set them before
        // initViews runs; the subclass hook is called last, after these values are applied.
        mNavBar.setLeftText(this.navTitle);
        this.inputView.setHint(hint);
        this.titleView.setText(this.initialText);
        this.confirmView.setText(this.buttonText);
        this.setupSubclassViews();
    }

    protected abstract void setupSubclassViews();

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the confirm view's id leads to submission; every other click is ignored.
        if (LoginViewIds.confirmButtonId == id) {
            submitNickName(this.getInputText());
        }
    }

    private String getInputText() {
        return this.inputView.getInput();
    }

    protected abstract void submitNickName(String nickName);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate because inputView is only assigned in getViews.
        DeviceUtils.showKeyboard(this.inputView, this);
    }

    @Override
    protected void registerListeners() {
        confirmView.setOnClickListener(this);
    }
}
