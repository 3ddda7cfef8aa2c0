/*
 * Collects a one-time code (phone or email) for one of several account flows and then routes to
 * the next step. Static launchers pack a request into intent extras, initData copies them into
 * fields, and initViews and onCreate set up the text, the confirm button and either the image-code
 * dialog or the resend countdown. Resending goes through sendVerifyCode to onVerifyCodeResult, and
 * confirming goes through a check task to routeByVerifyCodeType. The whole flow branches on the
 * shared verifyCodeType field, and a follow-up page that returns RESULT_OK closes this page with
 * RESULT_OK too.
 */
package com.obvalia.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import butterknife.BindView;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.business.app.BaseActivity;

import com.obvalia.account.AccountService;
import com.obvalia.account.CheckEmailVerifyCodeTask;
import com.obvalia.account.CheckVerifyCodeTask;
import com.obvalia.account.GetEmailVerifyCodeTask;
import com.obvalia.account.GetVerifyCodeTask;
import com.obvalia.account.GetVerifyCodeTask.KVerifyCodeType;
import com.obvalia.account.ModifyPhoneNumberTask;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.login.selectzone.VerifyCodeDialogFragment;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.login.view.InputView;
import com.obvalia.login.view.NormalInputView;
import com.obvalia.utils.toast.ToastUtil;

import span.SpanHelper;

import router.Router;

import java.util.HashMap;

/**
 * 输入验证码Activity
 */
public class InputVerifyCodeActivity extends BaseActivity implements
        GetVerifyCodeTask.VerifyCodeListener, ModifyPhoneNumberTask.ModifyPhoneNumberListener, InputView.OnTextChangedListener {


    /**
     * Views are filled in by InputVerifyCodeActivity_ViewBinding, which looks up each one by a
     * LoginViewIds constant.
     */
    @BindView(R.id.descTextId)
    TextView textDesc;
    @BindView(R.id.codeInputId)
    NormalInputView nivCode;
    @BindView(R.id.confirmButtonId)
    TextView textConfirm;
    @BindView(R.id.titleTextId)
    TextView textTitle;
    @BindView(R.id.codeErrorTipsId)
    TextView code_error_tips;

    /**
     * Description text with the phone substring colored; built in initData and shown whenever no
     * picture code is pending.
     */
    private SpannableString descSpannable;
    private TextView notReceiveView;

    /**
     * Taken from the intent; used as the phone number or email address in every send and check
     * call.
     */
    private String phone;
    private String password;
    /**
     * The "code" extra from the launcher. It is the first argument of phone sends and checks, and
     * is distinct from the code the user types.
     */
    private String verifyCode;

    /**
     * 图形验证码
     */
    private boolean needPictureCode;

    /**
     * Id and URL of the image challenge; onVerifyCodeResult replaces them when the server asks for
     * a new one.
     */
    private long pictureCodeId;
    private String pictureCodeUrl;


    /**
     * Selects the branch in nearly every method; set once from the int extra in initData.
     */
    private KVerifyCodeType verifyCodeType;

    private boolean confirmClicked = false;

    /**
     * Opens the phone-register code page through the router, passing the request object and
     * request code in a JsonMap rather than an Intent.
     */
    public static void launchPhoneRegister(Activity activity, VerifyCodeRequest verifyCodeRequest,
                                           int requestCode) {
        JsonMap jsonMap = new JsonMap();
        jsonMap.put("option", verifyCodeRequest);
        jsonMap.put("request_code", requestCode);
        Router.getInstance().open(activity, "/account/register/phone/verifycode", jsonMap);
    }

    /**
     * Does nothing unless the argument is a VerifyCodeRequest. The extras are filled from the
     * request's getters as written: phone from getScene, needPictureCode from isSuccess,
     * pictureCodeId from getExpireMillis and pictureCodeUrl from getErrorMessage.
     */
    public static void launchVerifyCode(Activity pageActivity, Object requestVerifyCode, int requestCode) {
        if (requestVerifyCode instanceof VerifyCodeRequest) {
            int resId;
            String phone;
            VerifyCodeRequest verifyCodeRequest = (VerifyCodeRequest) requestVerifyCode;
            boolean needPictureCode;
            long pictureCodeId;
            String pictureCodeUrl;
            resId = LoginResourceIds.verifyCodeSentDesc;
            phone = verifyCodeRequest.getScene();
            needPictureCode = verifyCodeRequest.isSuccess();
            pictureCodeId = verifyCodeRequest.getExpireMillis();
            pictureCodeUrl = verifyCodeRequest.getErrorMessage();
            Intent intent = new Intent(pageActivity, InputVerifyCodeActivity.class);
            // The description is the resource format string with phone substituted, so initData
            // can later find phone inside it to color it.
            intent.putExtra("desc", String.format(pageActivity.getResources().getString(resId),
                    phone));
            intent.putExtra("phone", phone);
            intent.putExtra("code", verifyCodeRequest.getAccount());
            intent.putExtra("password", verifyCodeRequest.getSign());
            intent.putExtra("VerifyCodeType", verifyCodeRequest.getVerifyCodeType().toInt());
            intent.putExtra("need_picture_code", needPictureCode);
            intent.putExtra("picture_code_id", pictureCodeId);
            intent.putExtra("picture_code_url", pictureCodeUrl);
            // A positive request code lets the caller receive this page's result. For example, 0
            // or -1 starts the page without a result.
            if (requestCode > 0) {
                pageActivity.startActivityForResult(intent, requestCode);
            } else {
                pageActivity.startActivity(intent);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return LoginLayoutIds.inputVerifyCodeLayout;
    }

    @Override
    protected void getViews() {
        notReceiveView = findViewById(LoginViewIds.notReceiveTextId);

        findViewById(LoginViewIds.navBackButtonId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputVerifyCodeActivity.this.finish();
            }
        });
    }

    @Override
    protected boolean initData() {

        Intent intent = getIntent();
        String desc = intent.getStringExtra("desc");
        // A missing extra falls back to 0, and the enum maps that int back to a type.
        verifyCodeType = KVerifyCodeType.valueOf(intent.getIntExtra("VerifyCodeType", 0));

        phone = intent.getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        verifyCode = intent.getStringExtra("code");

        needPictureCode = intent.getBooleanExtra("need_picture_code", false);
        pictureCodeId = intent.getLongExtra("picture_code_id", 0);
        pictureCodeUrl = intent.getStringExtra("picture_code_url");

        // Colors the phone substring, starting at its index in desc. For example, with desc "Code
        // sent to 12345" and phone "12345", the span starts at 13 with length 5. A null desc or
        // phone throws NullPointerException here.
        descSpannable = SpanHelper.create(desc.indexOf(phone), phone.length(), desc,
                Color.parseColor("#333333"));
        return true;
    }

    @Override
    protected void initViews() {
        // While an image challenge is pending, the description stays blank; onVerifyCodeResult
        // restores it once a code is really sent.
        if (needPictureCode) {
            textDesc.setText("");
        } else {
            textDesc.setText(descSpannable);
        }

        nivCode.setHint(getString(LoginResourceIds.verifyCodeHint));


        // Confirm starts disabled and is enabled only by the text listener once input is
        // non-empty.
        textConfirm.setSelected(false);
        textConfirm.setEnabled(false);
        textTitle.setText(LoginResourceIds.inputVerifyCodeTitle);


        // The "not received" hint is shown at start only for phone and email registration; for
        // other types it keeps its layout state.
        if (verifyCodeType.equals(KVerifyCodeType.kRegister) ||
                verifyCodeType.equals(KVerifyCodeType.kEmailRegister)) {
            showResendTips();
        }
    }

    @Override
    public void onInput(String s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 comes back from the register password pages and 101 from the reset password pages
        // (see routeByVerifyCodeType). Any other result keeps this page open.
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
                return;
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either shows the image challenge with the passed id and URL, or starts the resend
        // countdown as if a code were just sent.
        if (needPictureCode) {
            nivCode.showImageCodeDialog(pictureCodeId, pictureCodeUrl);
        } else {
            nivCode.startCountdown();
        }
    }

    @Override
    protected void registerListeners() {
        notReceiveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // register_type is 1 for phone registration and 2 for email registration; any
                // other type leaves it out of the bundle.
                if (getVerifyCodeType().equals(KVerifyCodeType.kRegister)) {
                    bundle.putInt("register_type", 1);
                } else if (getVerifyCodeType().equals(KVerifyCodeType.kEmailRegister)) {
                    bundle.putInt("register_type", 2);
                }
                // Passes the input's current send-enabled flag and its remaining countdown
                // seconds, narrowed to int.
                bundle.putBoolean("key_send_code_enabled", nivCode.isCodeEnabled());
                bundle.putInt("key_send_code_sec", (int) nivCode.getCountdownSec());

                VerifyCodeDialogFragment verifyCodeDialogFragment = new VerifyCodeDialogFragment();
                verifyCodeDialogFragment.setArguments(bundle);

                verifyCodeDialogFragment.showAllowingLoss(getSupportFragmentManager(),
                        "NotReceiveSmsDialogFragment");
            }
        });

        nivCode.setGetCodeStatusListener(new NormalInputView.GetCodeStatusListener() {
            @Override
            public void onNeedSendVerifyCode(long pictureId, String verificationCode) {
                // The progress HUD shown here is dismissed in onVerifyCodeResult when the send
                // request answers.
                XCProgressHUD.show(InputVerifyCodeActivity.this);
                sendVerifyCode(pictureId, verificationCode);
            }
        });

        textConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClicked = false;
                UMAnalyticsHelper.reportEvent(InputVerifyCodeActivity.this, "Login_Page", "验证码下一步");

                // The two email types use the email check task; every other type goes through the
                // phone check.
                if (getVerifyCodeType().equals(KVerifyCodeType.kEmailRegister)) {
                    verifyEmailCode(KVerifyCodeType.kEmailRegister);
                } else if (getVerifyCodeType().equals(KVerifyCodeType.kEmailResetPassword)) {
                    verifyEmailCode(KVerifyCodeType.kEmailResetPassword);
                } else {
                    verifyPhoneCode();
                }
            }
        });
        nivCode.setTextChangedListener(new NormalInputView.TextChangedListener() {
            @Override
            public void onInputChanged(NormalInputView niv, CharSequence s) {
                // Any non-empty text enables confirm. Clearing the field also hides the error tip
                // and brings back the resend hint.
                if (s != null && s.length() > 0) {
                    textConfirm.setEnabled(true);
                    textConfirm.setSelected(true);
                } else {
                    onCodeCleared();
                    textConfirm.setEnabled(false);
                    textConfirm.setSelected(false);
                }
            }
        });

    }

    /**
     * GONE removes the resend hint from layout, while showResendTips hides the error tip with
     * INVISIBLE, so its space is kept.
     */
    private void showErrorTips() {
        code_error_tips.setVisibility(View.VISIBLE);
        notReceiveView.setVisibility(View.GONE);
    }

    private void showResendTips() {
        code_error_tips.setVisibility(View.INVISIBLE);
        notReceiveView.setVisibility(View.VISIBLE);

        // Only the two registration types set hint text; other types keep whatever text the view
        // already has.
        if (verifyCodeType.equals(KVerifyCodeType.kRegister)) {
            notReceiveView.setText(getResources().getString(LoginResourceIds.notReceiveSmsTip));
        } else if (verifyCodeType.equals(KVerifyCodeType.kEmailRegister)) {
            notReceiveView.setText(getResources().getString(LoginResourceIds.notReceiveEmailTip));
        }
    }

    private void checkPhoneVerifyCode() {
        // This local holds the typed code and shadows the verifyCode field, which is passed
        // separately as this.verifyCode.
        String verifyCode = nivCode.getText().toString();

        XCProgressHUD.show(InputVerifyCodeActivity.this);
        CheckVerifyCodeTask task = new CheckVerifyCodeTask(this.verifyCode, phone, verifyCode,
                verifyCodeType, new CheckVerifyCodeTask.CheckVerifyCodeCallback() {
            @Override
            public void onResult(
                    boolean succeeded, String code, boolean success, String expireMillis,
                    HashMap hashMap) {
                XCProgressHUD.dismiss(InputVerifyCodeActivity.this);

                // On success the returned code is handed on to the next page. On failure, a
                // non-empty expireMillis string is shown as the error text; otherwise the default
                // error resource is shown.
                if (succeeded) {
                    routeByVerifyCodeType(code);
                } else {
                    onVerifyFailed();
                    if (TextUtils.isEmpty(expireMillis)) {
                        code_error_tips.setText(getString(LoginResourceIds.verifyCodeError));
                    } else {
                        code_error_tips.setText(expireMillis);
                    }
                }
            }
        });
        task.execute();
    }

    private void checkEmailVerifyCode(final KVerifyCodeType type) {
        UMAnalyticsHelper.reportEvent(this, "Login_Page", "点击重发邮箱验证码");

        // The email check sends only phone, the typed code and the type; the verifyCode field is
        // not sent.
        String verifyCode = nivCode.getText().toString();

        XCProgressHUD.show(InputVerifyCodeActivity.this);

        CheckEmailVerifyCodeTask task = new CheckEmailVerifyCodeTask(phone, verifyCode, type,
                new CheckEmailVerifyCodeTask.CheckEmailVerifyCodeCallback() {
                    @Override
                    public void onResult(boolean succeeded, String code, boolean success, String expireMillis,
                                         HashMap hashMap) {
                        XCProgressHUD.dismiss(InputVerifyCodeActivity.this);

                        if (succeeded) {
                            routeByVerifyCodeType(code);
                        } else {
                            onVerifyFailed();
                            if (TextUtils.isEmpty(expireMillis)) {
                                code_error_tips.setText(getString(LoginResourceIds.verifyCodeError));
                            } else {
                                code_error_tips.setText(expireMillis);
                            }
                        }
                    }
                });
        task.execute();
    }

    private void onVerifyFailed() {
        showErrorTips();
    }

    private void onCodeCleared() {
        showResendTips();
    }

    /**
     * Reset types open SetPasswordActivity with request code 101 and register types open
     * SetPasswordNewActivity with 102, matching onActivityResult. The int argument is 1 for phone
     * and 2 for email. Email reset passes an empty string in place of the verifyCode field.
     * Modify-phone does not open a page; it calls modifyPhoneNumber, which answers in
     * onPhoneNumberModified.
     */
    private void routeByVerifyCodeType(String newPhoneVerifyCode) {
        if (verifyCodeType.equals(KVerifyCodeType.kResetPassword)) {
            SetPasswordActivity.routeToSetPassword(InputVerifyCodeActivity.this, 1, verifyCode,
                    phone, newPhoneVerifyCode, 101);
        } else if (verifyCodeType.equals(KVerifyCodeType.kEmailResetPassword)) {
            SetPasswordActivity.routeToSetPassword(InputVerifyCodeActivity.this, 2,
                    "", phone, newPhoneVerifyCode, 101);
        } else if (verifyCodeType.equals(KVerifyCodeType.kRegister)) {
            SetPasswordNewActivity.routeToSetPasswordNew(InputVerifyCodeActivity.this,
                    1, verifyCode, phone, newPhoneVerifyCode, 102);

            UMAnalyticsHelper.reportEvent(InputVerifyCodeActivity.this, "Login_Page", "verify_phone_success");
        } else if (verifyCodeType.equals(KVerifyCodeType.kEmailRegister)) {
            SetPasswordNewActivity.routeToSetPasswordNew(InputVerifyCodeActivity.this,
                    2, verifyCode, phone, newPhoneVerifyCode, 102);
            UMAnalyticsHelper.reportEvent(InputVerifyCodeActivity.this, "Login_Page", "verify_email_success");
        } else if (verifyCodeType.equals(KVerifyCodeType.kModifyPhoneNumber)) {
            AccountHelper.getUser().modifyPhoneNumber(verifyCode, phone, password,
                    newPhoneVerifyCode, InputVerifyCodeActivity.this);
        }
    }

    /**
     * Registration types finish with result 99 (phone) or 98 (email). Other types finish with
     * whatever result was set before, which is RESULT_CANCELED if none was set.
     */
    public void finishWithResult() {
        if (verifyCodeType.equals(KVerifyCodeType.kRegister)) {
            setResult(99);
        } else if (verifyCodeType.equals(KVerifyCodeType.kEmailRegister)) {
            setResult(98);
        }

        finish();
    }

    @Override
    public void onPhoneNumberModified(boolean succeeded, String reason) {
        // The countdown is stopped whether or not the change succeeded; on failure the server's
        // reason is shown and the page stays open.
        nivCode.stopCountdown();
        if (succeeded) {
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.showToast(reason);
        }
    }

    @Override
    public void onVerifyCodeResult(
            boolean succeeded, boolean verify, long requestVerifyCode, String data,
            boolean tips, String verifyCode) {
        XCProgressHUD.dismiss(InputVerifyCodeActivity.this);

        if (succeeded) {
            // The image dialog opens when the server asks for a picture code and either none is
            // pending or the id differs from the current one. For example, if needPictureCode is
            // true, pictureCodeId is 7 and the answer carries id 7, the dialog is not reopened,
            // but the toast below still appears.
            if ((!needPictureCode && verify) ||
                    (needPictureCode && verify && pictureCodeId != requestVerifyCode)) {
                needPictureCode = verify;
                pictureCodeId = requestVerifyCode;
                pictureCodeUrl = data;
                nivCode.showImageCodeDialog(requestVerifyCode, data);
            }

            // A picture code demand ends handling here, so no countdown starts until a send
            // succeeds without one.
            if (verify) {
                if (confirmClicked) {
                    ToastUtil.showToast(LoginResourceIds.pictureCodeRequiredOnConfirm);
                } else {
                    ToastUtil.showToast(LoginResourceIds.pictureCodeRequired);
                }
                return;
            }

            // A plain success restores the description hidden while a picture code was pending and
            // restarts the countdown.
            textDesc.setText(descSpannable);
            nivCode.startCountdown();
        } else {
            // On failure, the last callback string is used as the error toast text.
            ToastUtil.showErrorToast(verifyCode);
        }
    }


    private KVerifyCodeType getVerifyCodeType() {
        return verifyCodeType;
    }

    /**
     * The three phone types call getVerifyCode with this activity as listener. The two email types
     * call getEmailVerifyCode with an empty first argument and a listener that forwards to
     * onVerifyCodeResult, so both paths end in the same handler.
     */
    public void sendVerifyCode(long pictureId, String verificationCode) {
        UMAnalyticsHelper.reportEvent(this, "Login_Page", "点击重发手机验证码");

        AccountService accountService = AccountHelper.getUser();
        if (getVerifyCodeType().equals(KVerifyCodeType.kResetPassword)) {
            accountService
                    .getVerifyCode(verifyCode, phone, KVerifyCodeType.kResetPassword, pictureId,
                            verificationCode, this);
        } else if (getVerifyCodeType().equals(KVerifyCodeType.kRegister)) {
            accountService
                    .getVerifyCode(verifyCode, phone, KVerifyCodeType.kRegister, pictureId,
                            verificationCode, this);
        } else if (getVerifyCodeType().equals(KVerifyCodeType.kModifyPhoneNumber)) {
            accountService
                    .getVerifyCode(verifyCode, phone, KVerifyCodeType.kModifyPhoneNumber,
                            pictureId, verificationCode, this);
        } else if (getVerifyCodeType().equals(KVerifyCodeType.kEmailRegister)) {
            accountService
                    .getEmailVerifyCode("", phone, KVerifyCodeType.kEmailRegister, pictureId,
                            verificationCode, new GetEmailVerifyCodeTask.EmailVerifyCodeListener() {
                                @Override
                                public void onVerifyCodeResult(
                                        boolean succeeded, boolean verify, long requestVerifyCode,
                                        String data, boolean tips, String verifyCode) {
                                    InputVerifyCodeActivity.this.onVerifyCodeResult(succeeded, verify, requestVerifyCode, data,
                                            tips, verifyCode);
                                }
                            });
        } else if (getVerifyCodeType().equals(KVerifyCodeType.kEmailResetPassword)) {
            accountService
                    .getEmailVerifyCode("", phone, KVerifyCodeType.kEmailResetPassword, pictureId,
                            verificationCode, new GetEmailVerifyCodeTask.EmailVerifyCodeListener() {
                                @Override
                                public void onVerifyCodeResult(
                                        boolean succeeded, boolean verify, long requestVerifyCode,
                                        String data, boolean tips, String verifyCode) {
                                    InputVerifyCodeActivity.this.onVerifyCodeResult(succeeded, verify, requestVerifyCode, data,
                                            tips, verifyCode);
                                }
                            });
        }
    }

    private void verifyPhoneCode() {
        checkPhoneVerifyCode();
    }

    private void verifyEmailCode(KVerifyCodeType kVerifyCodeType) {
        checkEmailVerifyCode(kVerifyCodeType);
    }
}
