/*
 * Runs a sign-in screen where the user types a phone number and an SMS code, with routes to
 * password login, sign-up and a third-party login. The listeners on the two inputs keep
 * hasPhoneNumber and hasCode up to date, and these decide whether the login button is selected. A
 * code request goes through sendVerifyCode, and its callback stores verifyToken, which doLogin
 * later sends as the vtype field. A successful code login, child-activity result or third-party
 * login ends in finishLogin or finishLoginAndGoHome, which notify the LoginCallback registered
 * under "/login/callback" and then finish. The intent extras written by createLandingIntent set
 * back-button visibility and the just_login return path, and onCreate also reads the single-login
 * flag.
 */
package com.obvalia.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.account.AccountConfig;
import callback.LoginCallback;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.StatusBarUtils;

import com.alvevel.business.ConfigService;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.app.BaseEventType;
import com.alvevel.business.widget.ButtonClickListener;
import com.alvevel.business.widget.StandDialogBuilder;
import com.alvevel.business.widget.standdlg.BaseStandardDialog;
import com.obvalia.account.AccountRegisterFieldsV2;
import com.obvalia.account.AccountService;
import com.obvalia.account.GetVerifyCodeV2Task;
import com.obvalia.account.LoginRegisterV2Task;
import com.obvalia.account.UserLoginTask;
import com.obvalia.data.AppLifeMgr;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.login.model.ItemBean;
import com.obvalia.login.thirdlogin.ThirdLoginCallback;
import com.obvalia.login.thirdlogin.ThirdLoginProvider;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.login.view.NormalInputView;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import router.Router;

import app.util.Md5Utils;
import app.util.TypedValue2;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Implements the task listener interfaces so the activity itself receives the results of the
 * verify-code, login-register and third-party login requests; each of those callbacks first
 * dismisses the progress HUD shown before its request.
 */
public class LandingActivity extends BaseActivity implements View.OnClickListener, UserLoginTask.ExtendedLoginListener, GetVerifyCodeV2Task.VerifyCodeV2Listener, LoginRegisterV2Task.LoginRegisterV2Listener {

    private ConstraintLayout rootLayout;
    private ImageView backButton;
    private TextView signUpButton;
    private TextView passwordLoginButton;
    NormalInputView phoneInput;
    NormalInputView codeInput;
    private TextView loginButton;
    private CheckBox agreeCheckBox;
    private TextView agreementTextView;
    private ImageView thirdLoginView;
    private int requestCode = 99;

    /**
     * Read from the "extra_is_single_login" extra; when true a notice dialog opens on create, and
     * leaving by back clears every activity tracked by AppLifeMgr.
     */
    private boolean singleLogin = false;

    /**
     * Holds a single "from" entry, set in onCreate from key_from_type or "default", and is
     * attached to most login_guide_page analytics events.
     */
    private Map analyticsParams = new HashMap();
    /**
     * This and hasCode are written only by the input listeners; the login button is selected only
     * while both are true.
     */
    private boolean hasPhoneNumber;
    private boolean hasCode;

    /**
     * Overwritten by every verify-code result, failed ones included, so doLogin sends whatever the
     * latest result carried; it is null until the first result arrives.
     */
    private String verifyToken;

    public enum EventType {
        QR_AUTH_SUCC,
        QR_AUTH_FAIL
    }

    /**
     * If no LoginCallback config is registered, the activity still finishes but no home navigation
     * is requested.
     */
    private void gotoHomeAndFinish() {
        AccountConfig accountConfig = (AccountConfig) ConfigService.getConfigService("/login/callback");
        if (accountConfig != null && accountConfig.getConfig() != null) {
            ((LoginCallback) accountConfig.getConfig()).onGotoHome(this);
        }
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_landing;
    }

    @Override
    protected void getViews() {
        this.rootLayout = findViewById(R.id.root_view);
        this.backButton = findViewById(R.id.iv_back);
        this.loginButton = findViewById(R.id.tv_login);
        this.agreeCheckBox = findViewById(R.id.cb_agree);
        this.agreementTextView = findViewById(R.id.tv_agreement);
        this.signUpButton = findViewById(R.id.tv_sign_up);
        this.passwordLoginButton = findViewById(R.id.tv_password_login);
        this.phoneInput = findViewById(R.id.input_phone);
        this.codeInput = findViewById(R.id.input_code);
        this.thirdLoginView = findViewById(R.id.iv_third_login);

        this.phoneInput.resetZone();

        // The third-party login image is wired only when a handler is installed; it receives the
        // same lazily created callback that onActivityResult later passes back to the handler.
        if (ThirdLoginProvider.handler != null) {
            ThirdLoginProvider.handler.loginImageView(thirdLoginView, getThirdLoginHelper());
        }
    }

    @Override
    protected void initViews() {
        setupAgreementSpans();
    }

    /**
     * timestamp and applyImgCodeToken come from codeInput's GetCodeStatusListener and are passed
     * unchanged to getVerifyCodeV2 with type 1 and the kEasyLogin kind; the reply lands in
     * onVerifyCodeResult.
     */
    private void sendVerifyCode(long timestamp, String applyImgCodeToken) {
        UMAnalyticsHelper.reportEvent(this, "login_guide_page", "click_send_code", this.analyticsParams);
        final String phoneNumber = phoneInput.getText().toString();
        final String zoneCode = phoneInput.getZoneCode();
        boolean validPhoneNumber = Md5Utils.isNotEmpty(phoneNumber);
        // Returns before the keyboard is hidden and the HUD is shown, so a rejected number leaves
        // no HUD that would need dismissing.
        if (!validPhoneNumber) {
            ToastUtil.show(getString(R.string.tips_phone_invalid));
            return;
        }
        DeviceUtils.hideKeyboard(this);
        XCProgressHUD.show(this);
        AccountHelper.getUser().getVerifyCodeV2(zoneCode, phoneNumber, 1, GetVerifyCodeV2Task.KVerifyCodeType.kEasyLogin, timestamp, applyImgCodeToken, this);
    }

    /**
     * A transparent highlight stops a tapped link in the agreement text from painting a
     * background.
     */
    private void disableTextHighlight(View textView) {
        if (textView instanceof TextView) {
            ((TextView) textView).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Base for link spans that keep the default link drawing but replace the text color with a
     * fixed value.
     */
    public abstract class LinkSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#35A8E7"));
        }
    }

    /**
     * Each phrase is located with indexOf, so only its first occurrence becomes a link; for
     * example "Agree to Terms and Privacy" with user agreement "Terms" gives start 9 and end 14.
     * If a phrase is absent, indexOf returns -1 and setSpan throws IndexOutOfBoundsException.
     */
    private void setupAgreementSpans() {
        String agreementText = getResources().getString(R.string.login_agreement);
        String userAgreement = getResources().getString(R.string.user_agreement);
        String privacyPolicy = getResources().getString(R.string.privacy_policy);
        disableTextHighlight(agreementTextView);

        // Apply spans for hyperlinks
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(agreementText);
        int startIndex = agreementText.indexOf(userAgreement);
        int endIndex = startIndex + userAgreement.length();
        spannableString.setSpan(new UserAgreementSpan(this), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startIndex = agreementText.indexOf(privacyPolicy);
        endIndex = startIndex + privacyPolicy.length();
        spannableString.setSpan(new PrivacyPolicySpan(this), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementTextView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans,
        // and the links would not respond.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the four views registered in registerListeners use this activity as their click
        // listener.
        int viewId = v.getId();
        if (R.id.tv_password_login == viewId) {
            UMAnalyticsHelper.reportEvent(this, "login_guide_page", "click_log_in");
            UMAnalyticsHelper.reportEvent(this, "login_guide_page", "click_log_in_with_password", this.analyticsParams);
            UMAnalyticsHelper.reportEvent(this, "Login_Page", "首页点击登陆");
            // The password login screen is started for a result, and onActivityResult turns its
            // success codes into finishLogin.
            LoginActivity.launchLoginForResult(this, 2, 1);
        } else if (R.id.tv_sign_up == viewId) {
            gotoSignUp();
        } else if (R.id.iv_back == viewId) {
            // Clears the tracked activities first when in single-login mode, then closes this
            // screen.
            removeActivitiesIfSingleLogin();
            finish();
        } else if (R.id.tv_login == viewId) {
            loginIfAgreed();
        }
    }

    private void gotoSignUp() {
        UMAnalyticsHelper.reportEvent(this, "login_guide_page", "click_sign_up", this.analyticsParams);
        UMAnalyticsHelper.reportEvent(this, "启动页", "点击去注册");
        UMAnalyticsHelper.reportEvent(this, "Login_Page", "首页点击注册");
        requestCode = 99;
        InputPhoneNumberActivity.openRegisterPage(this, 1);
    }

    private void loginIfAgreed() {
        // The selected state doubles as the enabled flag set by updateLoginButtonState, so taps do
        // nothing until both the phone number and the code are non-empty.
        boolean isLoginButtonEnabled = this.loginButton.isSelected();
        if (!isLoginButtonEnabled) {
            return;
        }
        UMAnalyticsHelper.reportEvent(this, "login_guide_page", "click_log_in", this.analyticsParams);
        doLogin();
    }

    /**
     * Re-checks the phone number and requires a non-empty code before building the request with
     * type 1; the reply arrives in onRegisterFinished.
     */
    private void doLogin() {
        String phoneNumber = phoneInput.getText().toString();
        String zoneCode = phoneInput.getZoneCode();
        boolean validPhoneNumber = Md5Utils.isNotEmpty(phoneNumber);
        if (!validPhoneNumber) {
            ToastUtil.show(getString(R.string.tips_phone_invalid));
            return;
        }

        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getString(R.string.tips_input_code));
            return;
        }
        DeviceUtils.hideKeyboard(this);
        XCProgressHUD.show(this);
        AccountService accountService = AccountHelper.getUser();
        AccountRegisterFieldsV2 fields = new AccountRegisterFieldsV2();
        fields.area = zoneCode;
        fields.type = 1;
        fields.phone = phoneNumber;
        fields.code = code;
        // The verify-code type the server named when the code was sent (easy_login or register).
        fields.vtype = this.verifyToken;
        accountService.loginRegisterV2(fields, this);
    }

    /**
     * Opens the screen by router path; no extras are put here, unlike createLandingIntent.
     */
    public static void open(Activity activity) {
        Router.getInstance().open(activity, "/account/landing");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMAnalyticsHelper.reportEvent(this, "login_guide_page", "visit", this.analyticsParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fromString = getIntent().getStringExtra("key_from_type");
        // A missing or empty key_from_type extra is recorded as "default" in analyticsParams.
        if (TextUtils.isEmpty(fromString)) {
            fromString = "default";
        }

        this.analyticsParams.put("from", fromString);
        UMAnalyticsHelper.reportEvent(this, "Login_Page", "页面进入");

        StatusBarUtils.applyStatusBarPadding(this, this.signUpButton);
        boolean showBackButton = getIntent().getBooleanExtra("show_back", false);
        // The back button is only ever made visible here, never hidden, so without the extra it
        // keeps the visibility the layout gives it.
        if (showBackButton) {
            backButton.setVisibility(View.VISIBLE);
        }
        this.singleLogin = getIntent().getBooleanExtra("extra_is_single_login", false);
        if (this.singleLogin) {
            showSingleLoginDialog();
        }
    }

    private void showSingleLoginDialog() {
        int color = Color.parseColor("#32D2FF");
        new StandDialogBuilder(this)
                .setCancelable(true)
                .setPicRightPad(color)
                .setTitleRes(R.string.single_login_tip)
                .setCenterText(true)
                .setNegativeRes(R.string.confirm, new ButtonClickListener() {
                    @Override
                    public void onClick(BaseStandardDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void registerListeners() {
        signUpButton.setOnClickListener(this);
        passwordLoginButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Code requests stay disabled until the phone input reports non-empty text.
        codeInput.setGetCodeEnable(false);

        phoneInput.setTextChangedListener(new NormalInputView.TextChangedListener() {
            // The flag lives in this listener instance, so the input_phone_number event is
            // reported at most once per activity instance, even if the field is cleared and
            // refilled.
            boolean hasReported = false;

            @Override
            public void onInputChanged(NormalInputView inputView, CharSequence text) {
                hasPhoneNumber = text.toString().length() > 0;
                codeInput.setGetCodeEnable(hasPhoneNumber);
                updateLoginButtonState();
                if (!hasReported && hasPhoneNumber) {
                    hasReported = true;
                    UMAnalyticsHelper.reportEvent(LandingActivity.this, "login_guide_page", "input_phone_number", LandingActivity.this.analyticsParams);
                }
            }
        });
        codeInput.setTextChangedListener(new NormalInputView.TextChangedListener() {
            boolean hasReported = false;

            @Override
            public void onInputChanged(NormalInputView inputView, CharSequence text) {
                hasCode = text.toString().length() > 0;
                updateLoginButtonState();
                if (!hasReported && hasCode) {
                    hasReported = true;
                    UMAnalyticsHelper.reportEvent(LandingActivity.this, "login_guide_page", "input_code", LandingActivity.this.analyticsParams);
                }
            }
        });
        codeInput.setGetCodeStatusListener(new NormalInputView.GetCodeStatusListener() {
            @Override
            public void onNeedSendVerifyCode(long timestamp, String applyImgCodeToken) {
                sendVerifyCode(timestamp, applyImgCodeToken);
            }
        });
        phoneInput.showKeyboardDelayed();
    }

    private void updateLoginButtonState() {
        // For example, phone "5551234" with an empty code gives false, and filling the code makes
        // it true.
        this.loginButton.setSelected(this.hasPhoneNumber && this.hasCode);
    }

    public void onItemSelected(ItemBean item) {

    }

    @Override
    public void onLoginResult(boolean success, int resultCode, String message) {

    }

    @Override
    public void onLoginResultDetail(boolean success, int resultCode, String message, boolean isYoungMember, int ownerType) {
        XCProgressHUD.dismiss(this);
        if (success) {
            UMAnalyticsHelper.reportEvent(this, "启动页", "第三方登录成功");
            finishLoginAndGoHome(false, ownerType == 1);
        } else {
            ToastUtil.show(message);

        }
    }

    @Override
    public void onVerifyCodeResult(boolean success, String verifyToken, boolean needInputImgCode, long pictureCodeId, String applyImgCodeToken, boolean onceMore, String message) {
        XCProgressHUD.dismiss(this);
        // The token is stored before success is checked, so a failed request also replaces the
        // earlier token.
        this.verifyToken = verifyToken;
        if (success) {
            UMAnalyticsHelper.reportEvent(this, "login_guide_page", "code_send_success", this.analyticsParams);
            // When the server asks for an image code, the image-code dialog opens instead of the
            // countdown, and the countdown starts only when no image code is required.
            if (needInputImgCode) {
                Log.e("zdzd", "onGotFinished: " + applyImgCodeToken);
                codeInput.showImageCodeDialog(pictureCodeId, applyImgCodeToken);
            } else {

                codeInput.startCountdown();
            }
        } else {
            ToastUtil.show(getResources().getString(R.string.request_failed));
        }
    }

    @Override
    public void onRegisterFinished(boolean success, boolean isLogin, String message) {
        XCProgressHUD.dismiss(this);
        if (success) {
            UMAnalyticsHelper.reportEvent(this, "login_guide_page", "login_success", this.analyticsParams);
            finishLogin();
        } else {
            ToastUtil.show(getResources().getString(R.string.request_failed));

        }
    }

    private void finishLogin() {
        AccountConfig accountConfig = (AccountConfig) ConfigService.getConfigService("/login/callback");
        if (accountConfig != null && accountConfig.getConfig() != null) {
            ((LoginCallback) accountConfig.getConfig()).onFinishLogin();
        }
        // With just_login set, a kNewUserLogin event is posted and RESULT_OK is returned to the
        // caller instead of navigating home.
        if (getIntent().getBooleanExtra("just_login", false)) {
            EventBus.getDefault().post(new TypedValue2(BaseEventType.kNewUserLogin));
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            gotoHomeAndFinish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 4) {
            if (resultCode == Activity.RESULT_OK) {
                finishLogin();
            } else if (resultCode == 1 || resultCode == 3) {
                finishLogin();
            } else if (requestCode == 3) {
                AccountHelper.getAccount().reset();
            }
        }
        if (ThirdLoginProvider.handler != null) {
            JSONObject jsonObject = ThirdLoginProvider.handler.onActivityResult(requestCode, resultCode, data);
            if (jsonObject != null) {
                ThirdLoginProvider.handler.login(this, jsonObject, getThirdLoginHelper());
            }
        }
    }

    private ThirdLoginCallback thirdLoginHelper;

    /**
     * Created on first use and cached, so the login image and onActivityResult share one callback
     * instance.
     */
    private ThirdLoginCallback getThirdLoginHelper() {
        if (thirdLoginHelper == null) {
            thirdLoginHelper = new ThirdLoginCallback() {
                @Override
                public void gotThirdUserInfo(@NotNull String accessToken, @NotNull String appKey, @NotNull String nick, @NotNull String accessKey) {
                    // The HUD shown here is dismissed in onLoginResultDetail, which receives the
                    // reply because this activity is passed as the listener.
                    XCProgressHUD.show(LandingActivity.this);

                    HashMap<String, String> extraParams = new HashMap<String, String>();
                    extraParams.put("device_type", LoginHelper.getDeviceType());
                    AccountHelper.getAccount().loginByThirdParty(accessToken, appKey, nick, accessKey, extraParams, LandingActivity.this);
                }

                @Override
                public void onAuthCanceled(@NotNull String err) {
                    ToastUtil.show(getString(R.string.request_failed));
                }

                @Override
                public void onAuthErr(@NotNull String errMsg) {
                    ToastUtil.show(getString(R.string.request_failed));
                }

                @Override
                public void bindPhone(@NotNull String accessToken, @NotNull String accessKey) {
                }

            };
        }
        return thirdLoginHelper;
    }

    private void removeActivitiesIfSingleLogin() {
        // Only single-login mode clears the whole tracked activity stack; otherwise just this
        // screen closes.
        if (singleLogin) {
            AppLifeMgr.getInstance().removeAllActivities();
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the tracked activities before the default back handling finishes this screen.
        removeActivitiesIfSingleLogin();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void finishLoginAndGoHome(boolean isYoungMember, boolean isKidLogin) {
        // "first_login" is written only when the key is absent, so an existing value, even false,
        // is left unchanged.
        if (!AppHolder.getInstance().getCommonPreferences().contains("first_login")) {
            AppHolder.getInstance().getCommonPreferences().edit().putBoolean("first_login", true).apply();
        }
        // One config lookup serves both calls, so onFinishLogin always runs before onGotoHome, and
        // the activity finishes whether or not a callback is registered.
        AccountConfig accountConfig = (AccountConfig) ConfigService.getConfigService("/login/callback");
        if (accountConfig != null && accountConfig.getConfig() != null) {
            ((LoginCallback) accountConfig.getConfig()).onFinishLogin();
        }
        if (accountConfig != null && accountConfig.getConfig() != null) {
            ((LoginCallback) accountConfig.getConfig()).onGotoHome(this);
        }
        finish();
    }

    /**
     * just_login forces show_back to true; for example justLogin true and showBackButton false
     * still put show_back true. Only the extras put here are set on the intent.
     */
    public static Intent createLandingIntent(Activity activity, boolean justLogin, boolean showBackButton, String fromType, String code2) {
        Intent intent = new Intent(activity, LandingActivity.class);
        intent.putExtra("show_back", showBackButton);
        if (justLogin) {
            intent.putExtra("just_login", true);
            intent.putExtra("show_back", true);
        }
        intent.putExtra("key_from_type", fromType);
        return intent;
    }

    public static void startLandingActivity(Activity activity, JsonMap outside) {
        Intent intent = createLandingIntent(activity, outside.getBoolean("just_login"), outside.getBoolean("show_back"), outside.getString("key_from_type"), "");
        // A positive request_code, for example 5, starts the screen for a result with that code;
        // zero or a negative value starts it without expecting a result.
        if (outside.getInt("request_code") > 0) {
            activity.startActivityForResult(intent, outside.getInt("request_code"));
        } else {
            activity.startActivity(intent);
        }
    }
}
