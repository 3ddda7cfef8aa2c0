/*
 * Screen where the user sets a new password after verification. The caller passes the phone or
 * email, country code, verification code and a type through the Intent, and initData copies them
 * into fields. The confirm view sends the password by phone when the type is 1 or by email when it
 * is 2. Confirm stays disabled until at least six characters are typed; success finishes with
 * RESULT_OK, while failure stays on screen with a toast.
 */
package com.obvalia.login;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.StatusBarUtils;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.account.FindPasswordTask;
import com.obvalia.account.ResetPasswordByEmailTask;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.login.view.NormalInputView;
import com.obvalia.utils.toast.ToastUtil;

import app.util.Md5Utils;

/**
 * 设置新密码界面
 *
 */
public class SetPasswordActivity extends BaseActivity implements FindPasswordTask.FindPasswordListener {

    private String countryCode;
    private String phone;
    private String verifyCode;
    private String password;

    private int passwordType;      //密码的验证方式(1手机2邮箱)

    @BindView(R.id.et_password)
    NormalInputView etPassword;

    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.text_tips)
    TextView textTips;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.text_confirm)
    TextView text_confirm;

    @Override
    protected int getLayoutResId() {
        return LoginLayoutIds.setPasswordLayout;
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected boolean initData() {
        // Without extras it returns false before any field is read. Otherwise it reads the keys
        // written by startForResult, and a missing keysetpwdtype leaves passwordType at 0.
        if(getIntent().getExtras() == null) {
            return false;
        }
        phone = getIntent().getExtras().getString("keyPhone");
        countryCode = getIntent().getExtras().getString("countryCode");
        verifyCode = getIntent().getExtras().getString("keyVeritifyCode");
        passwordType = getIntent().getExtras().getInt("keysetpwdtype");
        return true;
    }

    @Override
    protected void initViews() {
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        StatusBarUtils.addMarginTop(this, backImg);

        setupPasswordWatcher();
    }

    @Override
    protected void registerListeners() {
        text_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmit(view);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child screen started from here returns RESULT_OK, that result is passed on to
        // this screen's caller and the screen closes.
        if(resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void setupPasswordWatcher() {
        text_confirm.setClickable(false);
        text_confirm.setEnabled(false);
        etPassword.requestFocus();
        etPassword.setTextChangedListener(new NormalInputView.TextChangedListener() {
            @Override
            public void onInputChanged(NormalInputView view, CharSequence s) {
                // This counts the raw length, spaces included: nine spaces enable the button,
                // while five letters keep it disabled.
                if (null != s && s.toString().length() >= 6) {
                    text_confirm.setSelected(true);
                    text_confirm.setEnabled(true);
                } else {
                    text_confirm.setSelected(false);
                    text_confirm.setEnabled(false);
                }
            }
        });
    }

    /**
     * Back reports RESULT_CANCELED so the caller can tell it apart from a completed reset.
     */
    @OnClick(R.id.back_img)
    public void onBack() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onSubmit(View view) {
        String pwd = etPassword.getText().toString();
        // Md5Utils.matchesPassword decides. When it rejects the text, a length from 6 to 20 gets
        // the format tip and anything else gets the length tip; for example, 25 characters gives
        // the length tip.
        if (Md5Utils.matchesPassword(pwd)) {
            XCProgressHUD.show(this);
            // Values of passwordType other than 1 and 2 send no request.
            if (passwordType == 1) {
                resetPasswordByPhone();
            } else if (passwordType == 2){
                resetPasswordByEmail();
            }
        } else {
            if (null != pwd && pwd.length() >= 6 && pwd.length() <= 20) {
                ToastUtil.showText(getString(LoginResourceIds.passwordFormatTip));
            } else {
                ToastUtil.showText(getString(LoginResourceIds.passwordLengthTip));
            }
            etPassword.performClick();
        }
    }

    /***
     * 通过手机号设置新密码
     */
    private void resetPasswordByPhone() {
        // Fills the password field before the request; that field, not the trimmed return value,
        // is what gets sent.
        getPasswordInput();
        // Passing this routes the outcome to onResult.
        AccountHelper.getUser().resetPasswordByPhone(countryCode, phone, verifyCode, password, this);
    }

    private void resetPasswordByEmail() {
        getPasswordInput();
        // The email path handles its result inline: it dismisses the HUD and shows the same toasts
        // as onResult, but reports no analytics event.
        AccountHelper.getUser().resetPasswordByEmail(this.phone, this.verifyCode, this.password, new ResetPasswordByEmailTask.ResetPasswordListener() {
            @Override
            public void onResetFinished(boolean isOK, String tips) {
                XCProgressHUD.dismiss(SetPasswordActivity.this);
                if (isOK) {
                    ToastUtil.showTextRes(LoginResourceIds.passwordSetSuccessTip);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showTextRes(LoginResourceIds.passwordSetFailedTip);
                }
            }
        });
    }

    /**
     * 获取用户输入的密码
     * @return 密码明文
     */
    private String getPasswordInput() {
        // Stores the untrimmed text in password and returns a trimmed copy; both callers ignore
        // the returned value.
        this.password = etPassword.getText().toString();
        return password.trim();
    }

    @Override
    public void onResult(boolean isOK, String tips) {
        // The analytics event is reported only when the reset succeeded.
        if (isOK && passwordType == 1) {
            UMAnalyticsHelper.reportEvent(this, "Login_Page", "手机号修改密码成功");
        } else if (isOK && passwordType == 2) {
            UMAnalyticsHelper.reportEvent(this, "Login_Page", "邮箱修改密码成功");
        }
        // The HUD shown in onSubmit is dismissed before the outcome is acted on, on success and on
        // failure alike.
        XCProgressHUD.dismiss(this);
        if (isOK) {
            ToastUtil.showTextRes(LoginResourceIds.passwordSetSuccessTip);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.showTextRes(LoginResourceIds.passwordSetFailedTip);
        }
    }

    /**
     * The extra keys here must match the ones initData reads, including the spelling
     * keyVeritifyCode.
     */
    public static void startForResult(Activity activity, int passwordType, String countryCode, String phone, String verifyCode, int requestCode) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("keyPhone", phone);
        intent.putExtra("keyVeritifyCode", verifyCode);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("keysetpwdtype", passwordType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 通过Router跳转到设置密码页
     * @param activity activity
     * @param passwordType 密码类型
     * @param countryCode 手机等地区编码
     * @param phone 手机号
     * @param verifyCode 验证码
     * @param requestCode 请求码
     */
    public static void routeToSetPassword(Activity activity, int passwordType, String countryCode, String phone, String verifyCode, int requestCode) {
        // Uses the same keys as startForResult and adds request_code, then hands the map to Router
        // with the path string instead of building an Intent.
        JsonMap jsonMap = new JsonMap();
        jsonMap.put("keyPhone", phone);
        jsonMap.put("keyVeritifyCode", verifyCode);
        jsonMap.put("countryCode", countryCode);
        jsonMap.put("keysetpwdtype", passwordType);
        jsonMap.put("request_code", requestCode);
        router.Router.getInstance().navigate(activity, "/account/register/setpasswd", jsonMap);
    }
}
