/*
 * Login screen for signing in by phone or email with a password, or through a social account, that
 * returns a result code to its caller. loginType (1 phone, 2 email) chooses the input mode, the
 * validation path and which page-stay tracker is active. The radio listener, onPause and onResume
 * keep each tracker's start and stop calls paired with that choice. Password logins go through
 * AccountHelper and come back through onLoginResultDetail or the email listener, and both end in
 * finishLoginWithResult. The QR path stores the auth code in wxCode, opens the QR screen with
 * request code 4, and finishes the login in onActivityResult when that screen returns OK.
 */
package com.obvalia.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.ConfigService;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.share.WxShareManager;
import com.alvevel.business.util.DebugEnvSwitcher;
import com.obvalia.account.UserEmailLoginTask;
import com.obvalia.account.UserLoginTask;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.login.model.ItemBean;
import com.obvalia.login.selectzone.CountryZoneDialogFragment;
import com.obvalia.login.thirdlogin.WXQrLoginHelper;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.login.util.SocialLoginManager;
import com.obvalia.login.view.InputView;
import com.obvalia.login.view.NormalInputView;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import router.Router;

import app.util.Md5Utils;
import app.util.TypedValue2;

import callback.LoginCallback;
import app.account.AccountConfig;

import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener, UserLoginTask.ExtendedLoginListener, SocialLoginManager.LoginStartListener, InputView.OnTextChangedListener {
    @BindView(R.id.login_type_switch)
    RadioGroup loginTypeSwitch;

    @BindView(R.id.email_select)
    RadioButton email_select;

    @BindView(R.id.phone_select)
    RadioButton phone_select;

    @BindView(R.id.text_confirm)
    TextView textConfirm;

    @BindView(R.id.top_view)
    View top_view;

    @BindView(R.id.text_forget)
    TextView textForget;

    @BindView(R.id.back_iv)
    ImageView back_iv;

    @BindView(R.id.niv_phone_or_email)
    NormalInputView nivPhoneOrEmail;

    @BindView(R.id.niv_password)
    NormalInputView nivPassword;

    /**
     * Value 1 selects phone login and 2 selects email login. It is set in initViews from the
     * intent and by the two switch methods, and the click, pause and resume handlers read it to
     * pick the active mode and tracker.
     */
    int loginType;

    /**
     * Starts at 1 in the constructor. It is sent with each password login and picks the analytics
     * label: 1 gives the first label, and any other value gives the second.
     */
    private int identity;

    /**
     * There is one tracker per tab. Each gets onPageStart when its tab becomes active or the
     * activity resumes, and onPageStop when its tab is left or the activity pauses, so the calls
     * stay paired.
     */
    private PageStayTracker phonePageTracker;
    private PageStayTracker emailPageTracker;

    private DebugEnvSwitcher topViewHelper;

    public LoginActivity() {
        this.identity = 1;
    }

    /**
     * Runs on every tab switch, so text typed for one mode is not submitted as the other.
     */
    private void clearInputs() {
        nivPhoneOrEmail.setText("");
        nivPassword.setText("");
    }

    public void onItemBeanSelected(ItemBean itemBean) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    /**
     * Holds the code from the WeChat QR callback until the QR screen returns with request code 4.
     * A non-empty value also triggers the extra QR analytics event after a successful login result.
     */
    private String wxCode;

    /**
     * Shows the progress HUD while the helper prepares a QR code. The three callbacks then either
     * open the QR screen, store the auth code, or report an error and post the failure event.
     */
    private void startWeixinQrLogin() {
        XCProgressHUD.show(this);
        WXQrLoginHelper helper = new WXQrLoginHelper();
        helper.startLogin(SocialConfig.getWeiXinAppID(), new WXQrLoginHelper.QrLoginListener() {
            @Override
            public void onQrCode(byte[] byte_code) {
                // Request code 4 routes the QR screen's result to the wxCode branch of
                // onActivityResult. The HUD is dismissed once the code is on screen.
                LoginQrCodeActivity.start(LoginActivity.this, byte_code, 4);
                XCProgressHUD.dismiss(LoginActivity.this);
            }

            @Override
            public void onAuthCode(String code) {
                // The code is stored rather than used at once, because the login call waits until
                // the QR screen returns RESULT_OK.
                wxCode = code;
                EventBus.getDefault().post(new TypedValue2(LandingActivity.EventType.QR_AUTH_SUCC));
            }

            @Override
            public void onError(String message) {
                ToastUtil.showError(message);
                XCProgressHUD.dismiss(LoginActivity.this);
                EventBus.getDefault().post(new TypedValue2(LandingActivity.EventType.QR_AUTH_FAIL));
            }
        });
    }

    @Override
    protected boolean initData() {
        UMAnalyticsHelper.reportEvent(LoginActivity.this, "Login_Page", "页面进入");
        topViewHelper = new DebugEnvSwitcher(this);
        topViewHelper.installEnvSwitcher(top_view);
        phonePageTracker = new PageStayTracker("登录_电话页", true);
        emailPageTracker = new PageStayTracker("登录_邮件页", true);
        return true;
    }

    @Override
    protected void initViews() {
        // The listeners are installed before the first switch, so the setChecked calls made by
        // that switch also pass through the radio listener.
        initLoginTypeSwitch();
        initInputWatchers();
        initForgetPasswordLink();

        // A missing extra defaults to 2 (email). Any value other than 2, such as 1 or 0, selects
        // phone.
        loginType = getIntent().getIntExtra(
                "loginType", 2);
        if (loginType == 2) {
            switchToEmailLogin();
        } else {
            switchToPhoneLogin();
        }
        this.nivPhoneOrEmail.resetZone();

    }

    /**
     * With CLEAR_TOP | SINGLE_TOP from startLoginForResult, an existing instance receives the new
     * intent here, and the loginType extra is not read again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 4 is the QR screen. OK starts the Weixin login with the stored code, keeping the
        // HUD up until onLoginResultDetail. Any other result drops the code and hides the HUD.
        // Either way it returns early, so the generic branches below never see request 4.
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                XCProgressHUD.show(this);
                SocialLoginManager.getInstance().loginWithWeChat(wxCode, this, this);
            } else {
                wxCode = null;
                XCProgressHUD.dismiss(this);
            }
            return;
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            finishLoginWithResult(false, false);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            finishLoginWithResult(false, false);
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            return;
        } else if (resultCode == 1) {
            finishLoginWithResult(true, false);
        } else if (resultCode == 2) {
            finishLoginWithResult(true, true);
        } else if (resultCode == RESULT_OK && requestCode != 11101) {
            finishLoginWithResult(false, false);
        }

    }

    /**
     * Sets the result code from the two flags. shouldCallRequest false gives RESULT_OK; true with
     * ifNeedsRegisterGuide gives 2; true without it gives 1. For example, a successful login with
     * cancelable true and statusCode 1 ends with result 2.
     */
    private void finishLoginWithResult(boolean shouldCallRequest,
                                       boolean ifNeedsRegisterGuide) {

        if (2 == loginType) {
            UMAnalyticsHelper.reportEvent(LoginActivity.this, "Login_Page", "点击完成邮箱登录");
        } else if (1 == loginType) {
            UMAnalyticsHelper.reportEvent(LoginActivity.this, "Login_Page", "点击完成手机登录");
        }

        Intent intent = new Intent();
        // The flag is written only when absent, so its presence marks that at least one login has
        // finished.
        if (!AppHolder.getInstance().getCommonPreferences().contains("first_login")) {
            AppHolder.getInstance().getCommonPreferences().edit().putBoolean("first_login", true).apply();
        }

        // An optional LoginCallback registered under "/login/callback" is notified before the
        // result is set. When no config is present, this step is skipped.
        ConfigService configService = (AccountConfig) ConfigService.getConfigService("/login/callback");
        if (configService != null && configService.getConfig() != null) {
            LoginCallback accountCallback = (LoginCallback) configService.getConfig();
            accountCallback.onFinishLogin();
        }


        if (shouldCallRequest) {
            if (ifNeedsRegisterGuide) {
                setResult(2, intent);
            } else {
                setResult(1, intent);
            }
        } else {
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    /**
     * Builds the forgot-password line as one string with a clickable span and enables link clicks
     * through LinkMovementMethod.
     */
    private void initForgetPasswordLink() {
        try {
            String fillWith = this.getResources().getString(R.string.forget_password_hint);
            String hit = this.getResources().getString(R.string.forget_password_link);
            clearTextHighlight(textForget);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(fillWith);
            // The span runs from the first occurrence of the link text to the end of the hint, so
            // the link string is expected to sit inside the hint string.
            int start = fillWith.indexOf(hit);
            spannableStringBuilder.setSpan(new ForgotPasswordSpan(this), start, fillWith.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textForget.setText(spannableStringBuilder);
            textForget.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (Resources.NotFoundException e) {
            // A missing string resource leaves the text unchanged instead of failing view setup.
            e.printStackTrace();
        }
    }

    private void initInputWatchers() {
        // The confirm button starts disabled. Both watchers call refreshConfirmButton, which
        // enables it only when both fields hold text.
        textConfirm.setSelected(false);
        textConfirm.setEnabled(false);
        nivPhoneOrEmail.requestFocus();

        nivPhoneOrEmail.setTextChangedListener(new NormalInputView.TextChangedListener() {

            @Override
            public void onInputChanged(NormalInputView inputView,
                                       CharSequence input) {
                refreshConfirmButton();
            }
        });

        nivPassword.setTextChangedListener(new NormalInputView.TextChangedListener() {
            @Override
            public void onInputChanged(NormalInputView inputView,
                                       CharSequence input) {
                refreshConfirmButton();
            }
        });
    }

    /**
     * Each tab change clears both inputs before switching mode.
     */
    private void initLoginTypeSwitch() {
        this.loginTypeSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                clearInputs();
                if (id == R.id.phone_select) {
                    // The trackers swap only when the mode actually changes. Because the switch
                    // methods set loginType before calling setChecked, a callback fired by those
                    // setChecked calls sees the new type and does not stop and start the trackers
                    // a second time.
                    if (loginType != 1) {
                        emailPageTracker.onPageStop();
                        phonePageTracker.onPageStart();
                    }
                    LoginActivity.this.switchToPhoneLogin();
                } else if (id == R.id.email_select) {

                    if (loginType != 2) {
                        phonePageTracker.onPageStop();
                        emailPageTracker.onPageStart();
                    }
                    LoginActivity.this.switchToEmailLogin();
                }
            }
        });
    }

    protected void getViews() {
    }

    /**
     * The confirm click dispatches on loginType: 1 goes to loginWithPhone, 2 goes to
     * loginWithEmail, and other values do nothing. Back simply finishes without setting a result.
     */
    protected void registerListeners() {
        this.textConfirm.setOnClickListener(new View.OnClickListener() {

            private void login() {
                if (loginType == 1) {
                    if (identity == 1) {
                        UMAnalyticsHelper.reportEvent(LoginActivity.this, "Login_Page", "学生登陆点击");
                    } else {
                        UMAnalyticsHelper.reportEvent(LoginActivity.this, "Login_Page", "点击老师登陆");
                    }
                    LoginActivity.this.loginWithPhone();
                    // This event is reported after loginWithPhone returns, which includes returns
                    // caused by failed validation. So it counts taps, not submitted requests.
                    UMAnalyticsHelper.reportEvent(phonePageTracker.getTag(), "登录按钮_click");

                } else if (loginType == 2) {

                    LoginActivity.this.loginWithEmail();
                    UMAnalyticsHelper.reportEvent(emailPageTracker.getTag(), "登录按钮_click");
                }
            }

            @Override
            public void onClick(View v) {
                login();
            }
        });
        this.back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Dispatches by view id to the forgot-password screen, QQ login, or one of the two Weixin
     * paths. Unknown ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_confirm) {
            if (identity == 1) {
                UMAnalyticsHelper.reportEvent(this, "Login_Page", "学生登陆点击");
            } else {
                UMAnalyticsHelper.reportEvent(this, "Login_Page", "点击老师登陆");
            }
            LoginActivity.this.loginWithPhone();
        } else if (id == R.id.text_forget) {
            UMAnalyticsHelper.reportEvent(this, "Login_Page", "点击忘记密码");

            //修改密码前进入输入手机输入页
            FindPasswordInputPhoneNumberActivity.openResetPassword(this, 2);
        } else if (R.id.qq_login == id) {
            UMAnalyticsHelper.reportEvent(this, "Login_Page", "点击QQ登陆");
            SocialLoginManager.getInstance().login(this, SocialConfig.SocialType.kQQ, this, this);
        } else if (R.id.wechat_login == id) {
            // Tablets without the Weixin app installed use the QR flow. Otherwise the regular
            // social login is started.
            if (isWeixinLoginAvailable()) {
                startWeixinQrLogin();
            } else {
                UMAnalyticsHelper.reportEvent(this, "Login_Page", "点击微信登陆");
                SocialLoginManager.getInstance().login(this, SocialConfig.SocialType.kWeiXin, this, this);
            }
        }
    }

    /**
     * The HUD shown here is dismissed in onLoginResultDetail.
     */
    @Override
    public void onLoginStart() {
        XCProgressHUD.show(this);
    }

    @Override
    public void onLoginResult(boolean success, int errorCode, String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Hides the HUD. On success it reports by identity and finishes, passing cancelable as
     * shouldCallRequest and statusCode == 1 as the register-guide flag. On failure it shows msg
     * and stays open.
     */
    @Override
    public void onLoginResultDetail(boolean success, int errorCode, String msg,
                                    boolean cancelable, int statusCode) {
        XCProgressHUD.dismiss(this);
        if (success) {
            if (identity == 1) {
                UMAnalyticsHelper.reportEvent(LoginActivity.this, "Login_Page", "学生登陆成功");
            } else {
                UMAnalyticsHelper.reportEvent(LoginActivity.this, "Login_Page", "老师登陆成功");
            }
            finishLoginWithResult(cancelable,
                    statusCode == 1);
        } else {

            ToastUtil.show(msg);
        }

        // wxCode is checked before it is cleared. A non-empty code means the login came from the
        // QR flow, and clearing it afterwards keeps a later password login from counting as a QR
        // success.
        if (success && !TextUtils.isEmpty(wxCode)) {
            UMAnalyticsHelper.reportEvent(LoginActivity.this, "Login_Page", "扫码登录成功");
        }
        wxCode = null;
    }

    /**
     * loginType is set before setChecked so that a radio callback triggered here sees email mode
     * already in place.
     */
    private void switchToEmailLogin() {
        loginType = 2;
        phone_select.setChecked(false);
        email_select.setChecked(true);

        nivPhoneOrEmail.setShowZone(false);
        nivPhoneOrEmail.setHint(this.getResources().getString(R.string.email_hint));
        // The keyboard is hidden before the input type changes and shown again after a delay, in
        // both switch methods.
        DeviceUtils.hideKeyboard(this);
        nivPhoneOrEmail.setInputType(InputType.TYPE_CLASS_TEXT);
        nivPhoneOrEmail.showKeyboardDelayed();

        phone_select.setTextColor(getResources().getColor(R.color.tab_unselected));
        email_select.setTextColor(getResources().getColor(R.color.tab_selected));
    }

    private void switchToPhoneLogin() {
        loginType = 1;
        phone_select.setChecked(true);
        email_select.setChecked(false);
        DeviceUtils.hideKeyboard(this);
        nivPhoneOrEmail.setShowZone(true);
        nivPhoneOrEmail.setInputType(InputType.TYPE_CLASS_PHONE);
        nivPhoneOrEmail.setHint(getResources().getString(R.string.phone_hint));
        nivPhoneOrEmail.showKeyboardDelayed();
        phone_select.setTextColor(getResources().getColor(R.color.tab_selected));
        email_select.setTextColor(getResources().getColor(R.color.tab_unselected));
    }

    /**
     * Checks the email format first, then the password, and only then shows the HUD and starts the
     * request. Each failed check shows a toast and returns without a network call.
     */
    private void loginWithEmail() {
        String email = nivPhoneOrEmail.getText().toString();
        String password = nivPassword.getText().toString();

        String emailRegex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        if (!Pattern.matches(emailRegex, email)) {
            ToastUtil.show(getString(R.string.email_format_error));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getString(R.string.password_empty));
            nivPassword.requestFocus();
            return;
        }

        DeviceUtils.hideKeyboard(this);
        XCProgressHUD.show(this);
        AccountHelper.getUser().loginByEmail(email,
                password, identity, new UserEmailLoginTask.EmailLoginDetailListener() {
                    @Override
                    public void onLoginFinished(boolean result, int errcode, String errmsg) {
                        // Only shows the message. The HUD and the result are handled in
                        // onLoginFinishedDetail.
                        ToastUtil.show(errmsg);
                    }

                    @Override
                    public void onLoginFinishedDetail(boolean result, int errcode, String errmsg,
                                                      boolean cancelable, int statusCode) {
                        // Mirrors onLoginResultDetail, except that wxCode is read here but not
                        // cleared.
                        XCProgressHUD.dismiss(LoginActivity.this);
                        if (result) {
                            if (identity == 1) {
                                UMAnalyticsHelper.reportEvent(LoginActivity.this, "Login_Page", "学生登陆成功");
                            } else {
                                UMAnalyticsHelper.reportEvent(LoginActivity.this, "Login_Page", "老师登陆成功");
                            }
                            finishLoginWithResult(
                                    cancelable,
                                    statusCode == 1);
                        } else {
                            ToastUtil.show(errmsg);
                        }

                        if (result && !TextUtils.isEmpty(wxCode)) {
                            UMAnalyticsHelper.reportEvent(LoginActivity.this, "Login_Page", "扫码登录成功");
                        }
                    }

                });
    }

    /**
     * Checks run in the order zone code, phone number, password. The first failure returns before
     * the HUD or any request.
     */
    private void loginWithPhone() {
        String phoneNumber = nivPhoneOrEmail.getText().toString();
        String zoneCode = nivPhoneOrEmail.getZoneCode();
        String password = nivPassword.getText().toString();

        // With no zone selected, the zone picker opens with from_where 2 and the login is
        // abandoned. The user has to tap confirm again after choosing a zone.
        if (TextUtils.isEmpty(zoneCode)) {
            ToastUtil.show(getResources().getString(R.string.select_zone_first));
            CountryZoneDialogFragment countryZoneDialogFragment = new CountryZoneDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("from_where", 2);
            countryZoneDialogFragment.setArguments(bundle);
            countryZoneDialogFragment.showAllowingLoss(
                    getSupportFragmentManager(),
                    "SelectZoneDialogFragment");
            return;
        }

        if (!Md5Utils.isNotEmpty(phoneNumber)) {
            ToastUtil.show(getString(R.string.phone_format_error));
            nivPhoneOrEmail.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getString(R.string.password_empty));
            nivPassword.requestFocus();
            return;
        }

        DeviceUtils.hideKeyboard(this);
        XCProgressHUD.show(this);
        // This activity is the listener, so the outcome arrives in onLoginResultDetail.
        AccountHelper.getUser().loginByPhone(
                zoneCode, phoneNumber, password, identity, LoginActivity.this);
    }

    /**
     * True only on a tablet without the Weixin app installed. This selects the QR flow in onClick.
     */
    private boolean isWeixinLoginAvailable() {
        return DeviceUtils.isTablet(this) && !WxShareManager.isWeChatInstalled(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the tracker of the current mode. Any value other than 2 counts as phone, matching
        // onResume.
        if (2 == loginType) {
            emailPageTracker.onPageStop();
        } else {
            phonePageTracker.onPageStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, including returns from child screens, not only on first entry.
        UMAnalyticsHelper.reportEvent(LoginActivity.this, "Login_Page", "进入登录页");
        if (2 == loginType) {
            emailPageTracker.onPageStart();
        } else {
            phonePageTracker.onPageStart();
        }
    }

    /**
     * Base for clickable text that is drawn in a fixed color parsed from the hex string, with the
     * underline removed.
     */
    public abstract class LinkSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#35A8E7"));
            ds.setUnderlineText(false);
        }

    }

    @Override
    public void onInput(String input) {

    }

    /**
     * A transparent highlight keeps a tap on the link from painting a background behind the text.
     */
    private void clearTextHighlight(View view) {
        if (view instanceof TextView) {
            ((TextView) view)
                    .setHighlightColor(getResources().getColor(
                            android.R.color.transparent));
        }
    }

    /**
     * Enables and selects the confirm button only when both fields are non-empty. Clearing either
     * field disables it again.
     */
    private void refreshConfirmButton() {
        if (!TextUtils.isEmpty(nivPhoneOrEmail.getText()
                .toString())
                && !TextUtils
                .isEmpty(nivPassword.getText().toString())) {

            textConfirm.setSelected(true);
            textConfirm.setEnabled(true);
        } else {
            textConfirm.setSelected(false);
            textConfirm.setEnabled(false);
        }
    }

    /**
     * Opens the login route through the router, passing the request code and login type as
     * parameters rather than building an intent here.
     */
    public static void launchLoginForResult(Activity context, int requestCode, int loginType) {

        JsonMap params = new JsonMap();
        params.put("request_code", requestCode);
        params.put("loginType", loginType);
        Router.getInstance().open(context, "/account/login", params);
    }

    public static void launchLogin(Activity context, int loginType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("loginType", loginType);
        // NEW_TASK | CLEAR_TASK clears the existing task, so this screen becomes the only activity
        // in it and no result can be returned.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

    }


    public static void startLoginForResult(Activity context, int requestCode, int loginType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("loginType", loginType);
        // CLEAR_TOP | SINGLE_TOP reuses an existing instance at the top of the stack, which then
        // receives onNewIntent instead of being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivityForResult(intent, requestCode);
    }

}
