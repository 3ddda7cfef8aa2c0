/*
 * Lets the user set a new password. open registers the route and starts the screen with extra_type
 * 0; openByRoute sends no extra, which initData also reads as 0. The input listener enables the
 * confirm button once the trimmed text reaches 6 characters. A click runs submitPassword, which
 * sends the password or shows a toast. onPassWordModified closes through onBack on success and
 * stays open on failure.
 */
package com.obvalia.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.account.ModifyPassWordTask;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.login.view.NormalInputView;
import com.obvalia.utils.toast.ToastUtil;

import router.Router;
import app.util.Md5Utils;

public class ModifyPasswordActivity extends BaseActivity implements ModifyPassWordTask.ModifyPassWordListener {
    @BindView(R.id.passwordInputId)
    NormalInputView etPassword;
    /**
     * 0 is the only value initViews checks; it switches the title, description and hint to the
     * set-password texts.
     */
    private int modifyType = 0;
    @BindView(R.id.confirmButtonId)
    TextView text_confirm;
    @BindView(R.id.tipsTextId)
    TextView textDesc;

    @BindView(R.id.titleTextId)
    TextView textTitle;

    public static void open(Activity activity) {
        // The route is added again on every call to open.
        Router.getInstance().addRoute(new Pair<>(ModifyPasswordActivity.class.getName(), "/account/modify/passwd"));
        Intent intent = new Intent(activity, ModifyPasswordActivity.class);
        intent.putExtra("extra_type", 0);
        activity.startActivity(intent);
    }

    public static void openByRoute(Activity context) {
        context.startActivity(new Intent(context, ModifyPasswordActivity.class));
    }

    @Override
    public void onPassWordModified(boolean succ, String message) {
        XCProgressHUD.dismiss(this);
        if (succ) {
            ToastUtil.show(getString(R.string.passwordModified));
            onBack();
            return;
        }
        ToastUtil.showRes(R.string.passwordModifyFailed);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.setPasswordLayout;
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected boolean initData() {
        this.modifyType = getIntent().getIntExtra("extra_type", 0);
        return true;
    }

    @Override
    protected void initViews() {
        if (this.modifyType == 0) {
            this.textTitle.setText(R.string.setPasswordTitle);
            this.textDesc.setText(R.string.setPasswordDesc);
            this.etPassword.setHint(getString(R.string.setPasswordHint));
        }
        this.text_confirm.setClickable(false);
    }

    public void submitPassword() {
        String passWord = this.etPassword.getText().toString();
        // A value that Md5Utils.matchesPassword accepts is sent at once, and only a rejected value
        // is checked further. Text that is empty or outside 6 to 20 characters, e.g. 5 characters,
        // gets the length toast. A rejected value of 6 to 20 characters gets the format toast.
        if (Md5Utils.matchesPassword(passWord)) {
            XCProgressHUD.show(this);
            AccountHelper.getUser().modifyPassword(passWord, this);
        } else if (TextUtils.isEmpty(passWord) || passWord.length() > 20 || passWord.length() < 6) {
            ToastUtil.showRes(R.string.passwordLengthInvalid);
        } else {
            ToastUtil.show(getString(R.string.passwordFormatInvalid));
        }
    }

    @OnClick
    public void onBack() {
        // The back button and the success path both come here, so the caller receives RESULT_OK
        // either way.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void registerListeners() {
        this.etPassword.setTextChangedListener(new NormalInputView.TextChangedListener() {
            @Override
            public void onInputChanged(NormalInputView view, CharSequence charSequence) {
                // Only the trimmed text is counted: " abc12 " trims to 5 characters and keeps the
                // button disabled. submitPassword, however, reads the untrimmed text.
                if (charSequence == null || charSequence.toString().trim().length() < 6) {

                    ModifyPasswordActivity.this.text_confirm.setSelected(false);
                    ModifyPasswordActivity.this.text_confirm.setEnabled(false);
                    return;
                }
                ModifyPasswordActivity.this.text_confirm.setSelected(true);
                ModifyPasswordActivity.this.text_confirm.setEnabled(true);
            }
        });
        this.text_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyPasswordActivity.this.submitPassword();
            }
        });
    }
}
