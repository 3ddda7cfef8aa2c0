/*
 * Runs the sign-up entry screen, where the user types a phone number or an email address and
 * requests a registration verification code. A radio group switches one input view between phone
 * mode (mode 1, with a zone picker) and email mode (mode 2), and a pair of page trackers records
 * time spent in each mode. The next button validates the input, asks the account service whether
 * the account already exists, and only for a new account sends a code and opens
 * InputVerifyCodeActivity. Results from that screen and from social login come back through
 * onActivityResult and onLoginResultDetail, and both end in finishWithResult.
 */
package com.obvalia.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.StatusBarUtils;
import cn.cydevex.webview.WebViewActivity;

import com.alvevel.business.ConfigService;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.business.widget.NavigatorBarV2;
import com.obvalia.account.AccountService;
import com.obvalia.account.CheckEmailExistTask;
import com.obvalia.account.CheckPhoneExistTask;
import com.obvalia.account.GetEmailVerifyCodeTask;
import com.obvalia.account.GetVerifyCodeTask;
import com.obvalia.account.UserLoginTask;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.login.model.ItemBean;
import com.obvalia.login.selectzone.CountryZoneDialogFragment;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.login.util.SocialLoginManager;
import com.obvalia.login.view.InputView;
import com.obvalia.login.view.NormalInputView;
import com.obvalia.utils.toast.ToastUtil;

import callback.LoginCallback;
import app.account.AccountConfig;
import router.Router;
import span.SpanHelper;
import app.util.DoubleTapListener;
import app.util.Md5Utils;

import java.util.regex.Pattern;

public class InputPhoneNumberActivity extends BaseActivity implements View.OnClickListener, GetVerifyCodeTask.VerifyCodeListener, UserLoginTask.ExtendedLoginListener, SocialLoginManager.LoginStartListener, InputView.OnTextChangedListener {
    NavigatorBarV2 navigatorBar;
    /**
     * Request code passed to InputVerifyCodeActivity; that screen's result codes are handled in
     * onActivityResult.
     */
    private static final int input_verify_code = 28;
    /**
     * Results arriving with this request code are ignored by onActivityResult before any result
     * code is checked.
     */
    private static final int account_settings = 1000;
    /**
     * Current input mode: 1 means phone and 2 means email. The radio listener compares it with the
     * newly checked button to decide whether to swap trackers, so it is updated only inside
     * switchToPhoneMode and switchToEmailMode.
     */
    private int mode;
    private NormalInputView phoneInput;
    private TextView nextButton;
    private TextView agreementText;
    private RadioGroup modeRadioGroup;
    private RadioButton phoneRadio, emailRadio;
    private PageStayTracker phonePageTracker, emailPageTracker;

    /**
     * Sets phone mode as the start state. check() is called before the listener is attached, so
     * this first selection fires no callback and starts no tracker; onResume starts the phone
     * tracker instead.
     */
    private void setupModeRadioGroup() {
        modeRadioGroup = findViewById(R.id.radiogroup);
        mode = 1; // phone

        modeRadioGroup.check(R.id.radiobutton1);
        modeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every mode change rebuilds the agreement text and clears the typed value, so a
                // phone number is never carried into email mode or the reverse.
                setupAgreementText();
                phoneInput.setText("");
                if (checkedId == R.id.radiobutton1) {
                    // The tracker swap depends on mode still holding the old value, so it must run
                    // before switchToPhoneMode overwrites it. A re-check of the same button leaves
                    // the trackers alone.
                    if (mode != 1) {
                        emailPageTracker.onPageStop();
                        phonePageTracker.onPageStart();
                    }
                    switchToPhoneMode();
                } else if (checkedId == R.id.radiobutton2) {
                    if (mode != 2) {
                        phonePageTracker.onPageStop();
                        emailPageTracker.onPageStart();
                    }
                    switchToEmailMode();
                }
            }
        });
    }

    /**
     * Builds the agreement line as the plain text followed by two blue clickable spans, terms of
     * service and privacy policy, each opening a web page under the app base URL. The
     * LinkMovementMethod set at the end is what lets the spans receive taps.
     */
    private void setupAgreementText() {
        agreementText.setTextColor(Color.parseColor("#999999"));

        String content = getResources().getString(R.string.content_protocol_H);
        String tos = getResources().getString(R.string.content_protocol_R);
        String privacyPolicy = getResources().getString(R.string.content_protocol_G);

        clearHighlightColor(agreementText);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content);
        SpanHelper.appendClickable(builder, tos, Color.parseColor("#35A8E7"), new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewActivity.start(InputPhoneNumberActivity.this, HardcodeBaseUrlHelper.getHardCodeBaseUrl().getAppUrl() + "/mobile/user-service-agreement/");
            }
        });
        SpanHelper.appendClickable(builder, privacyPolicy, Color.parseColor("#35A8E7"), new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewActivity.start(InputPhoneNumberActivity.this, HardcodeBaseUrlHelper.getHardCodeBaseUrl().getAppUrl() + "/mobile/user-privacy-policy/");

            }
        });
        agreementText.setText(builder);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens the screen through the router path with the request code as a parameter. Before that,
     * one analytics event is reported, chosen by whether the current account is a guest.
     */
    public static void openRegisterPage(Activity context, int requestCode) {
        if (AccountHelper.getAccount().isGuest()) {
            UMAnalyticsHelper.reportEvent(context, "Visitor_Version", "进入注册页面");
        } else {
            UMAnalyticsHelper.reportEvent(context, "Login_Page", "页面进入");
        }

        JsonMap params = new JsonMap();
        params.put("request_code", requestCode);
        Router.getInstance().open(context, "/account/register/phone", params);
    }

    /**
     * Starts the screen directly, so no result is returned to the caller. The hasBackButton value
     * is stored under "hide_nav_back", and getViews makes the back arrow invisible when that extra
     * is true. "success_to_main" is read in finishWithResult.
     */
    public static void openInputPhoneNumber(Activity context, boolean hasBackButton, boolean successToMain) {
        if (AccountHelper.getAccount().isGuest()) {
            UMAnalyticsHelper.reportEvent(context, "Visitor_Version", "进入注册页面");
        } else {
            UMAnalyticsHelper.reportEvent(context, "Login_Page", "页面进入");
        }

        Intent intent = new Intent(context, InputPhoneNumberActivity.class);
        intent.putExtra("hide_nav_back", hasBackButton);
        intent.putExtra("success_to_main", successToMain);
        context.startActivity(intent);
    }

    /**
     * Always sets CLEAR_TOP and SINGLE_TOP. Extra flags are added only when flags is positive, and
     * a result is requested only when requestCode is positive; for example, requestCode 0 starts
     * the screen with no result expected.
     */
    public static void openWithFlags(Activity activity, int flags, int requestCode) {
        Intent intent = new Intent(activity, InputPhoneNumberActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (flags > 0) {
            intent.addFlags(flags);
        }
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Email mode hides the zone picker and uses a plain text keyboard. The keyboard is hidden
     * first and then reopened with the new input type.
     */
    private void switchToEmailMode() {
        mode = 2;

        DeviceUtils.hideKeyboard(this);

        phoneInput.setShowZone(false);
        phoneInput.setHint(getResources().getString(R.string.entry_g));
        phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
        phoneInput.showKeyboardDelayed();

        phoneRadio.setTextColor(getResources().getColor(R.color.black_font_1));
        emailRadio.setTextColor(getResources().getColor(R.color.text_gray_3));
    }

    /**
     * Shown when the phone or email entered already has an account. It picks the phone or email
     * message by mode and appends a clickable link that opens LoginActivity for a result, passing
     * the current mode. The message goes into the input's error hint, not into the agreement line.
     */
    private void showPhoneExistError() {

        String content = getResources().getString(R.string.phone_not_exist_hint_b);
        if (mode != 1) {
            content = getResources().getString(R.string.phone_not_exist_hint_e);
        }
        final String link = getResources().getString(R.string.phone_not_exist_hint_l);
        if (content.contains(link)) {
            final int pos = content.indexOf(link);
        }

        clearHighlightColor(agreementText);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content);
        SpanHelper.appendClickable(builder, link, Color.parseColor("#35A8E7"), new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginActivity.launchLoginForResult(InputPhoneNumberActivity.this, 2, mode);
            }
        });
        phoneInput.setErrorHint(builder);
    }


    /**
     * Phone mode shows the zone picker and switches to the phone keyboard; everything else mirrors
     * switchToEmailMode.
     */
    private void switchToPhoneMode() {
        mode = 1;

        DeviceUtils.hideKeyboard(this);

        phoneInput.setShowZone(true);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setHint(getResources().getString(R.string.entry_b));
        phoneInput.showKeyboardDelayed();

        phoneRadio.setTextColor(getResources().getColor(R.color.text_gray_3));
        emailRadio.setTextColor(getResources().getColor(R.color.black_font_1));
    }


    /**
     * The email goes in the phone slot of VerifyCodeRequest, with an empty country code and the
     * kEmailRegister type, so the next screen knows the code went to an email. The progress HUD is
     * dismissed in the callback whether the call succeeds or not.
     */
    private void sendEmailCode() {
        final String email = phoneInput.getText().toString();

        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(getString(R.string.input_email_tip_toast));
            return;
        }

        // show processing
        DeviceUtils.hideKeyboard(this);
        XCProgressHUD.show(this);
        AccountHelper.getUser().getEmailVerifyCode("",
                email,
                GetVerifyCodeTask.KVerifyCodeType.kEmailRegister, 0, "",
                new GetEmailVerifyCodeTask.EmailVerifyCodeListener() {
                    @Override
                    public void onVerifyCodeResult(boolean ok,
                                                   boolean result,
                                                   long seconds,
                                                   String message,
                                                   boolean exists,
                                                   String info) {
                        XCProgressHUD.dismiss(InputPhoneNumberActivity.this);
                        if (ok) {
                            String countryCode = "";
                            String phone = phoneInput.getText().toString();
                            String orderId = "";
                            VerifyCodeRequest request = new VerifyCodeRequest(countryCode, phone, orderId, GetVerifyCodeTask.KVerifyCodeType.kEmailRegister);
                            request.updateResult(result, seconds, message);
                            InputVerifyCodeActivity.launchPhoneRegister(InputPhoneNumberActivity.this, request, input_verify_code);

                        } else {
                            ToastUtil.showError(info);
                        }
                    }
                });
    }

    //获取手机验证码
    private void sendPhoneCode() {
        // The zone code is read together with the number because both are sent with the request.
        // The result arrives at this activity's onVerifyCodeResult.
        final String phone = phoneInput.getText().toString();
        String countryCode = phoneInput.getZoneCode();
        if (!Md5Utils.isNotEmpty(phone)) {
            ToastUtil.show(getString(R.string.input_phone_tip_toast));
            UMAnalyticsHelper.reportEvent(getApplicationContext(), "login_register_err", "phone_invalid");
            return;

        }
        // show processing
        DeviceUtils.hideKeyboard(this);
        XCProgressHUD.show(this);
        // This activity is passed as the listener, so onVerifyCodeResult dismisses the HUD shown
        // just above.
        AccountHelper.getUser().getVerifyCode(countryCode, phone, GetVerifyCodeTask.KVerifyCodeType.kRegister, 0, "", this);
    }

    /**
     * A transparent highlight color stops a tapped clickable span from showing a colored press
     * background.
     */
    private void clearHighlightColor(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Result codes sent back: 2 for a new user who succeeded, 1 for an existing user who
     * succeeded, and -1 otherwise (-1 is the value of Activity.RESULT_OK). On that last path, if
     * the screen was opened with either boolean extra set, the "/login/callback" config is asked
     * to go home before finishing.
     */
    private void finishWithResult(boolean success, boolean newUser) {
        if (success) {
            if (newUser) {
                setResult(2);
            } else {
                setResult(1);
            }
        } else {
            setResult(-1);
            if (getIntent().getBooleanExtra("hide_nav_back", false) || getIntent().getBooleanExtra("success_to_main", false)) {
                AccountConfig accountConfig = (AccountConfig) ConfigService.getConfigService("/login/callback");
                if (accountConfig != null && accountConfig.getConfig() != null) {
                    ((LoginCallback) accountConfig.getConfig()).onGotoHome(InputPhoneNumberActivity.this);
                }
            }
        }
        finish();
    }


    /**
     * The next button stays disabled until the input holds at least one character, so the click
     * handler never sees empty text.
     */
    private void setupTextWatcher() {
        nextButton.setSelected(false);
        nextButton.setEnabled(false);
        phoneInput.setTextChangedListener(new NormalInputView.TextChangedListener() {
            @Override
            public void onInputChanged(NormalInputView v, CharSequence s) {
                if (s != null && s.length() > 0) {
                    nextButton.setSelected(true);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setSelected(false);
                    nextButton.setEnabled(false);
                }
            }
        });
    }


    /**
     * Phone path: an empty zone opens the zone picker, non-digit input shows a red error hint, and
     * otherwise the number is checked for an existing account before a code is sent. Email path:
     * the address must match the pattern, then it is checked the same way. Each rejected step
     * returns early and sends no request.
     */
    private void setupNextButton() {
        DoubleTapListener.create().attachTo(nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            private void regist() {
                UMAnalyticsHelper.reportEvent(InputPhoneNumberActivity.this, "Login_Page", "手机号下一步");
                if (mode == 1) {
                    UMAnalyticsHelper.reportEvent(phonePageTracker.getTag(), "登录按钮_click");
                    // The zone must be chosen first because both the existence check and the code
                    // request send it with the number.
                    if (TextUtils.isEmpty(phoneInput.getZoneCode())) {
                        ToastUtil.show(getResources().getString(R.string.select_zone_tips));

                        CountryZoneDialogFragment fragment = new CountryZoneDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("from_where", 1);
                        fragment.setArguments(bundle);
                        fragment.showAllowingLoss(getSupportFragmentManager(), "SelectZoneDialogFragment");
                        UMAnalyticsHelper.reportEvent(InputPhoneNumberActivity.this.getApplicationContext(), "login_register_err", "area_code_empty");
                        return;
                    }

                    String phone = phoneInput.getText().toString().trim();
                    // Trimming comes first, so "138 0013" keeps its inner space, fails the digit
                    // test and shows the error hint.
                    if (!isAllDigits(phone)) {
                        String hint = getString(R.string.phone_hint_c);
                        SpannableStringBuilder builder = new SpannableStringBuilder(hint);
                        SpanHelper.setColorAndSize(builder, hint, Color.parseColor("#FF5532"), 12);
                        phoneInput.setErrorHint(builder);
                        UMAnalyticsHelper.reportEvent(InputPhoneNumberActivity.this.getApplicationContext(), "login_register_err", "phone_not_num");
                        return;
                    }

                    // The HUD stays up through the existence check. On the new-account branch it
                    // is not dismissed here, because sendPhoneCode shows it again and
                    // onVerifyCodeResult dismisses it.
                    XCProgressHUD.show(InputPhoneNumberActivity.this);
                    AccountService accountService = AccountHelper.getUser();
                    accountService.checkPhoneExist(phoneInput.getText().toString().trim(),
                            phoneInput.getZoneCode(),
                            new CheckPhoneExistTask.CheckPhoneExistCallback() {
                                @Override
                                public void onResult(boolean ok, String url) {
                                    // ok is true when the number already has an account, so the
                                    // user gets the sign-in link instead of a code.
                                    if (ok) {
                                        showPhoneExistError();
                                        UMAnalyticsHelper.reportEvent(InputPhoneNumberActivity.this.getApplicationContext(), "login_register_err", "phone_exist");
                                        XCProgressHUD.dismiss(InputPhoneNumberActivity.this);
                                    } else {
                                        UMAnalyticsHelper.reportEvent(InputPhoneNumberActivity.this.getApplicationContext(), "Login_Page", "send_code_phone");
                                        sendPhoneCode();
                                    }

                                }
                            });


                } else {
                    UMAnalyticsHelper.reportEvent(emailPageTracker.getTag(), "登录按钮_click");
                    UMAnalyticsHelper.reportEvent(InputPhoneNumberActivity.this.getApplicationContext(), "Login_Page", "send_code_email");
                    // The address needs word characters, an @, and at least one dot-separated part
                    // after the domain. "a.b@x-y.com" matches, while "a@b" fails because it has no
                    // dot after the @.
                    if (!Pattern.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$", phoneInput.getText().toString().trim())) {
                        String hint = getString(R.string.email_hint_h);
                        SpannableStringBuilder builder = new SpannableStringBuilder(hint);
                        SpanHelper.setColorAndSize(builder, hint, Color.parseColor("#FF5532"), 12);
                        phoneInput.setErrorHint(builder);
                        return;
                    }
                    final AccountService accountService = AccountHelper.getUser();
                    XCProgressHUD.show(InputPhoneNumberActivity.this);

                    accountService.checkEmailExist(phoneInput.getText().toString().trim(), new CheckEmailExistTask.CheckEmailExistCallback() {
                        @Override
                        public void onResult(boolean exist, String info) {
                            // Same branching as the phone check: an existing email shows the
                            // sign-in link and dismisses the HUD, and a new one sends the email
                            // code, whose callback dismisses the HUD.
                            if (exist) {
                                showPhoneExistError();
                                XCProgressHUD.dismiss(InputPhoneNumberActivity.this);
                            } else {
                                sendEmailCode();
                            }
                        }
                    });
                }
            }

            @Override
            public void onClick(View v) {
                regist();
            }
        });
    }

    /**
     * Scans from the last character back and stops at the first non-digit. For example, "138a"
     * fails at index 3 right away. An empty string returns true because the loop never runs.
     * Character.isDigit also accepts Unicode digits, not only ASCII 0-9.
     */
    public boolean isAllDigits(String text) {
        int i = text.length();
        while (--i >= 0) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onInput(String text) {

    }

    /**
     * Result codes handled: RESULT_OK finishes with a failure result unless the request code is
     * 11101; 1 and 2 finish as an existing or new user; 98 and 99 return the focus to the input
     * and re-select phone or email mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == account_settings) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11101) {
                return;
            }

            finishWithResult(false, false);
        } else if (resultCode == 1) {
            finishWithResult(true, false);
        } else if (resultCode == 2) {
            finishWithResult(true, true);
        } else if (resultCode == 98) {
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.requestFocus();
            // Checking a button inside the RadioGroup fires the group listener, which clears the
            // input and switches the mode and trackers. Only the radio colors are set here
            // directly.
            phoneRadio.setChecked(true);
            emailRadio.setChecked(false);
            phoneRadio.setTextColor(getResources().getColor(R.color.text_gray_3));
            emailRadio.setTextColor(getResources().getColor(R.color.black_font_1));
        } else if (resultCode == 99) {
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.requestFocus();
            phoneRadio.setChecked(false);
            emailRadio.setChecked(true);
            phoneRadio.setTextColor(getResources().getColor(R.color.black_font_1));
            emailRadio.setTextColor(getResources().getColor(R.color.text_gray_3));
        }
    }

    public void onItemBeanSelected(ItemBean item) {

    }

    /**
     * tvNextStep only reports an analytics event here; the real next-step logic is on btnNext in
     * setupNextButton. The QQ and WeChat views start a social login with this activity as both the
     * start and result listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvNextStep) {
            UMAnalyticsHelper.reportEvent(this, "Login_Page", "手机号下一步");
            return;
        }

        int cQQId = R.id.ivQQ;
        if (cQQId == id) {
            SocialLoginManager.getInstance().login(this, SocialConfig.SocialType.kQQ, this, this);
            UMAnalyticsHelper.reportEvent(this, "Login_Page", "点击QQ登陆");
            return;
        }
        int cWeiChatId = R.id.ivWeiChat;
        if (cWeiChatId == id) {
            SocialLoginManager.getInstance().login(this, SocialConfig.SocialType.kWeiXin, this, this);
            UMAnalyticsHelper.reportEvent(this, "Login_Page", "点击微信登陆");
        }
    }

    /**
     * Paired with onLoginResultDetail, which dismisses this HUD.
     */
    @Override
    public void onLoginStart() {
        XCProgressHUD.show(this);
    }

    @Override
    public void onLoginResult(boolean ok, int step, String info) {

    }

    /**
     * On success, isExist becomes the success flag and a kind of 1 marks a new user. For example,
     * isExist true with kind 1 finishes with result 2. Failure keeps the screen open and shows a
     * toast.
     */
    @Override
    public void onLoginResultDetail(boolean ok, int step, String info, boolean isExist, int kind) {
        XCProgressHUD.dismiss(this);
        if (ok) {
            finishWithResult(isExist, kind == 1);
        } else {
            ToastUtil.show(info);
        }
    }

    /**
     * The tracker is chosen from the checked button, not from mode, so the tracker that stops is
     * the one started by onResume or by the last mode swap.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (modeRadioGroup.getCheckedRadioButtonId() == R.id.radiobutton1) {
            phonePageTracker.onPageStop();
        } else {
            emailPageTracker.onPageStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, including returns from the verify-code and login screens.
        UMAnalyticsHelper.reportEvent(this, "Login_Page", "进入注册页");

        if (modeRadioGroup.getCheckedRadioButtonId() == R.id.radiobutton1) {
            phonePageTracker.onPageStart();
        } else {
            emailPageTracker.onPageStart();
        }
    }

    /**
     * Callback for sendPhoneCode. It reads the number and zone again from the input, which the
     * user cannot change while the HUD is up, builds a kRegister request with the server's result,
     * wait seconds and message, and opens the code entry screen with input_verify_code.
     */
    @Override
    public void onVerifyCodeResult(boolean ok,
                                   boolean result,
                                   long seconds,
                                   String message,
                                   boolean exists,
                                   String info) {
        XCProgressHUD.dismiss(this);
        if (ok) {
            String phone = phoneInput.getText().toString();
            String countryCode = phoneInput.getZoneCode();
            String orderId = "";
            VerifyCodeRequest request = new VerifyCodeRequest(countryCode, phone, orderId, GetVerifyCodeTask.KVerifyCodeType.kRegister);
            request.updateResult(result, seconds, message);
            InputVerifyCodeActivity.launchPhoneRegister(this, request, input_verify_code);
        } else {
            ToastUtil.showError(info);
            UMAnalyticsHelper.reportEvent(getApplicationContext(), "login_register_err", "phone_code_send_err");
        }
    }

    @Override
    protected boolean initData() {
        // Both trackers are created here and used by the radio listener, onPause and onResume, so
        // they must exist before any of those run.
        phonePageTracker = new PageStayTracker("注册_电话页", true);
        emailPageTracker = new PageStayTracker("注册_邮件页", true);
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_phone_number_input;
    }

    /**
     * Order matters: the views must be bound before the setup methods use them.
     * setupModeRadioGroup sets the starting mode before the agreement text is built.
     */
    @Override
    protected void initViews() {
        StatusBarUtils.addMarginTop(this, findViewById(R.id.nbb));
        phoneInput = findViewById(R.id.mobilePhoneInput);
        // The starting input type is plain text. Phone settings are applied only when
        // switchToPhoneMode runs after a radio change.
        phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
        phoneInput.resetZone();
        nextButton = findViewById(R.id.btnNext);
        agreementText = findViewById(R.id.tvAgreement);
        phoneRadio = findViewById(R.id.radiobutton1);
        emailRadio = findViewById(R.id.radiobutton2);

        init();

        setupTextWatcher();
        setupModeRadioGroup();
        setupNextButton();
        setupAgreementText();

    }

    @Override
    protected void getViews() {
        navigatorBar = findViewById(R.id.nbb);
        // Back closes the screen without calling setResult, so the caller gets no explicit result
        // code.
        findViewById(R.id.nb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When the "hide_nav_back" extra is true, the back arrow is made invisible but still takes
        // up its space.
        boolean hasBackButton = getIntent().getBooleanExtra("hide_nav_back", false);
        findViewById(R.id.nb_back).setVisibility(hasBackButton ? View.INVISIBLE : View.VISIBLE);

    }

    @Override
    protected void registerListeners() {

    }


    private void init() {
    }

}
