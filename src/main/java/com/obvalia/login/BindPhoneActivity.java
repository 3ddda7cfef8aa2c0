/*
 * Lets the user bind a phone number using a phone field and a verification-code field. Each field
 * sets its own filled flag, and the login button is selected only when both flags are true. The
 * code field's get-code request calls requestVerifyCode, and its answer in onVerifyCodeResult
 * stores the verify token and then either opens a picture-code dialog or starts the countdown. A
 * tap on the selected login button checks both fields and runs a BindPhoneTask with the phone,
 * zone, code, stored token and the bind code from the launching intent. Analytics events along the
 * way all share analyticsParams.
 */
package com.obvalia.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.StatusBarUtils;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.account.BindPhoneTask;
import com.obvalia.account.GetVerifyCodeV2Task;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.login.view.NormalInputView;
import com.obvalia.utils.toast.ToastUtil;

import app.util.Md5Utils;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, GetVerifyCodeV2Task.VerifyCodeV2Listener {

    private ConstraintLayout rootLayout;
    private ImageView backButton;
    private TextView loginButton;
    private boolean phoneFilled;
    private boolean codeFilled;
    /**
     * Set in onVerifyCodeResult whether or not the request succeeded, and null until the first
     * code request in this screen returns; submitBindPhone passes whatever value it holds.
     */
    private String verifyToken;
    private boolean pending = false;

    NormalInputView phoneInput;
    NormalInputView codeInput;
    private BindPhoneTask bindTask;
    /**
     * Read from the "key_bind_code" extra in onCreate and forwarded unchanged to BindPhoneTask; it
     * is null when the extra is absent.
     */
    private String bindCode;

    /**
     * One map shared by every analytics event in this class; nothing here adds entries, so events
     * are reported with an empty map.
     */
    private Map analyticsParams = new HashMap();

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_country;
    }

    @Override
    protected void getViews() {
        rootLayout = findViewById(R.id.navBarId);
        backButton = findViewById(R.id.ivBack);
        loginButton = findViewById(R.id.tvLogin);
        phoneInput = findViewById(R.id.phoneInputView);
        codeInput = findViewById(R.id.codeInputView);
        StatusBarUtils.applyStatusBarPadding(this, findViewById(R.id.statusBarView));
        phoneInput.resetZone();
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ivBack == id) {
            this.finish();
        } else if (R.id.tvLogin == id) {
            onLoginClick();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMAnalyticsHelper.reportEvent(this, "Login_Page", "页面进入");
        // backButton must already be bound when super.onCreate returns, or this call and the next
        // line would throw a NullPointerException.
        StatusBarUtils.applyStatusBarPadding(this, backButton);
        backButton.setVisibility(View.VISIBLE);
        bindCode = getIntent().getStringExtra("key_bind_code");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMAnalyticsHelper.reportEvent(this, "login_guide_page", "visit", analyticsParams);

    }

    private void onLoginClick() {
        // The selected state, not the enabled state, gates the tap: the button stays clickable,
        // but the tap is ignored until updateLoginButton has marked both fields as filled.
        if (!loginButton.isSelected()) {
            return;
        }
        UMAnalyticsHelper.reportEvent(this, "login_guide_page", "click_log_in", analyticsParams);

        submitBindPhone();
    }

    private void updateLoginButton() {
        // Both fields must be non-empty; for example, a typed phone number with an empty code
        // field leaves the button unselected.
        loginButton.setSelected(phoneFilled && codeFilled);
    }

    /**
     * Called from codeInput's GetCodeStatusListener with the picture-code access id and code it
     * supplies; the request uses type kEasyLogin, and its answer comes back to onVerifyCodeResult
     * on this activity, which dismisses the HUD shown here.
     */
    private void requestVerifyCode(long accessID, String picCode) {
        UMAnalyticsHelper.reportEvent(this, "login_guide_page", "click_send_code", analyticsParams);

        String tel = phoneInput.getText().toString();
        String zone = phoneInput.getZoneCode();
        // The check runs before the keyboard is hidden and the HUD shown, so a rejected number
        // leaves no spinner to dismiss and sends no request.
        if (!Md5Utils.isNotEmpty(tel)) {
            ToastUtil.show(getString(R.string.error_empty_phone_number));
            return;
        }
        DeviceUtils.hideKeyboard(this);
        XCProgressHUD.show(this);
        AccountHelper.getUser().getVerifyCodeV2(zone, tel,
                1, GetVerifyCodeV2Task.KVerifyCodeType.kEasyLogin, accessID, picCode, this);
    }

    /**
     * Fields are read again here rather than trusting the button state, because the filled flags
     * only track text length at the last change; each call replaces bindTask with a new task.
     */
    private void submitBindPhone() {
        String phone = phoneInput.getText().toString();
        String zoneCode = phoneInput.getZoneCode();
        if (!Md5Utils.isNotEmpty(phone)) {
            ToastUtil.show(getString(R.string.error_empty_phone_number));
            return;
        }
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            //请先输入验证码
            ToastUtil.show(getString(R.string.input_code));
            return;
        }
        DeviceUtils.hideKeyboard(this);
        XCProgressHUD.show(this);
        // verifyToken is still null here if no code request has returned in this screen.
        bindTask = new BindPhoneTask(phone, zoneCode, code, verifyToken, bindCode, new BindPhoneTask.BindPhoneCallback() {
            @Override
            public void onSuccess(boolean needRegisterByPhone, boolean alreadyBindedPhone,
                                  String otherUserName) {
                XCProgressHUD.dismiss(BindPhoneActivity.this);
                // When the phone is already bound to another user with a non-empty name, only an
                // error toast is shown and the screen stays open; every other success, including
                // an already-bound result with an empty name, finishes with RESULT_OK.
                if (alreadyBindedPhone && !TextUtils.isEmpty(otherUserName)) {
                    Map<String,Object> param = new HashMap<>();
                    param.put("err","已绑定其他第三方");
                    ToastUtil.showResource(R.string.string_page_bind_error_a);
                } else {
                    Intent resultIntent = new Intent();
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the HUD is dismissed and the server message shown; the screen stays
                // open so the user can retry.
                XCProgressHUD.dismiss(BindPhoneActivity.this);
                ToastUtil.show(message);
                Map<String,Object> param = new HashMap<>();
                param.put("err",message);
            }
        });
        bindTask.execute();
    }

    @Override
    public void onVerifyCodeResult(boolean result, String verifyToken, boolean needPictureCode,
                                   long pictureCodeAccessId, String pictureCodeUrl, boolean auth, String msg) {
        // The HUD is dismissed first on both branches, pairing with the show in requestVerifyCode.
        XCProgressHUD.dismiss(this);
        this.verifyToken = verifyToken;
        if (result) {
            UMAnalyticsHelper.reportEvent(this, "login_guide_page", "code_send_success", analyticsParams);

            // When a picture code is required, the countdown is not started; the dialog receives
            // the access id and image URL instead.
            if (needPictureCode) {
                Log.e("zdzd", "onGotFinished: " + pictureCodeUrl);
                codeInput.showImageCodeDialog(pictureCodeAccessId, pictureCodeUrl);
            } else {
                codeInput.startCountdown();
            }
        } else {
            ToastUtil.show(getResources().getString(R.string.toast_text_verification_code_fails));
        }
    }

    @Override
    protected void registerListeners() {
        loginButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Get-code starts disabled, and the phone listener below enables it as soon as the phone
        // field has text.
        codeInput.setGetCodeEnable(false);
        phoneInput.setTextChangedListener(new NormalInputView.TextChangedListener() {
            // Per-listener flag, so input_phone_number is reported at most once per activity
            // instance: the first time the field becomes non-empty.
            boolean report = false;

            @Override
            public void onInputChanged(NormalInputView view, CharSequence s) {
                phoneFilled = s.toString().length() > 0;
                codeInput.setGetCodeEnable(phoneFilled);
                updateLoginButton();
                if (report == false && phoneFilled) {
                    report = true;
                    UMAnalyticsHelper.reportEvent(BindPhoneActivity.this, "login_guide_page", "input_phone_number", analyticsParams);
                }
            }
        });

        codeInput.setTextChangedListener(new NormalInputView.TextChangedListener() {
            // Same once-only reporting as the phone listener, here for input_code.
            boolean report = false;

            @Override
            public void onInputChanged(NormalInputView view, CharSequence s) {
                codeFilled = s.toString().length() > 0;
                updateLoginButton();
                if (report == false && codeFilled) {
                    report = true;
                    UMAnalyticsHelper.reportEvent(BindPhoneActivity.this, "login_guide_page", "input_code", analyticsParams);
                }
            }
        });

        codeInput.setGetCodeStatusListener(new NormalInputView.GetCodeStatusListener() {
            @Override
            public void onNeedSendVerifyCode(long pictureCodeAccessId, String pictureCode) {
                requestVerifyCode(pictureCodeAccessId, pictureCode);
            }
        });
        phoneInput.showKeyboardDelayed();
    }
}
