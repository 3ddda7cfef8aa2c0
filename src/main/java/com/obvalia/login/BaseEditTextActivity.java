/*
 * Abstract single-field edit screen: an input, a description line and a confirm button on a shared
 * layout. Subclasses fill title, text and hint before initData pushes them into the navigation
 * bar, input hint and button label and then calls loadData. Tapping confirm reads the input and
 * hands it to onInputConfirmed. initData, initListeners and onCreate's binding all use views that
 * initViews assigns, so those views must be found first.
 */
package com.obvalia.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvalia.login.view.InputNickNameView;

import com.alvevel.business.app.BaseActivity;
import lib.base.util.DisplayUtil;

public abstract class BaseEditTextActivity extends BaseActivity implements View.OnClickListener {
    protected InputNickNameView inputView;
    protected TextView descView;
    private TextView confirmView;

    private String desc;
    protected String title;
    protected String text;
    protected String hint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_text;
    }

    @Override
    protected void initViews() {
        inputView = (InputNickNameView) findViewById(R.id.etInput);
        descView = (TextView) findViewById(R.id.tvDesc);
        confirmView = (TextView) findViewById(R.id.text_confirm);
    }

    private String readInput() {
        return inputView.getInput();
    }

    @Override
    protected boolean initData() {
        // title becomes the navigation bar's left text; text labels the confirm button.
        navigationBar.setLeftText(title);
        inputView.setHint(hint);
        descView.setText(desc);
        confirmView.setText(text);
        // Called after the views are filled, so subclasses may overwrite any of them here.
        loadData();
        return true;
    }

    protected abstract void loadData();

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; clicks delivered from inputView through the binding
        // in onCreate are ignored.
        if (v.getId() == R.id.text_confirm) {
            String input = readInput();
            onInputConfirmed(input);
        }
    }

    protected abstract void onInputConfirmed(String input);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inputView is set only in initViews, so this relies on that having run inside
        // super.onCreate; otherwise a null view is passed.
        DisplayUtil.bindClickListener(inputView, this);
    }

    @Override
    protected void initListeners() {
        confirmView.setOnClickListener(this);
    }
}
