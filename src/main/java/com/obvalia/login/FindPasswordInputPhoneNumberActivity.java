/*
 * Starts a password reset by phone or by email. A radio group switches inputMode between 1 (phone)
 * and 2 (email), clears the input and reconfigures it. The resetType extra picks the starting
 * mode: 2 means email, and any other value, including a missing extra, means phone. The next
 * button is enabled only while the input has text. On tap it validates the zone and digits or the
 * email pattern, shows the HUD and requests a code. On success it opens InputVerifyCodeActivity
 * with request code 28, and a RESULT_OK from there finishes this screen with RESULT_OK as well.
 */
package com.obvalia.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.StatusBarUtils;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.account.GetEmailVerifyCodeTask;
import com.obvalia.account.GetVerifyCodeTask;
import com.obvalia.log.JsonMap;
import com.obvalia.login.model.ItemBean;
import com.obvalia.login.selectzone.CountryZoneDialogFragment;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.login.view.InputView;
import com.obvalia.login.view.NormalInputView;
import com.obvalia.utils.toast.ToastUtil;

import app.util.Md5Utils;
import router.Router;

import java.util.regex.Pattern;

public class FindPasswordInputPhoneNumberActivity extends BaseActivity implements
        View.OnClickListener, GetVerifyCodeTask.VerifyCodeListener, InputView.OnTextChangedListener {
    private ImageView backButton;
    private TextView nextButton;
    
    private NormalInputView accountInput;
    private RadioGroup resetTypeGroup;
    private RadioButton phoneRadio;
    private RadioButton emailRadio;

    /**
     * 1 for phone and 2 for email; the switch methods set it, and onClick branches on it, doing
     * nothing for any other value.
     */
    private int inputMode;

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_find_password_phone_number;
    }

    @Override
    protected void getViews() {
        nextButton = findViewById(R.id.submitButtonId);
        backButton = findViewById(R.id.navBackButtonId);
        accountInput = findViewById(R.id.accountInputView);
        resetTypeGroup = findViewById(R.id.rgResetType);
        phoneRadio = findViewById(R.id.rbPhone);
        emailRadio = findViewById(R.id.rbEmail);
        StatusBarUtils.addMarginTop(this, findViewById(R.id.topBarView));
        accountInput.resetZone();
    }

    @Override
    protected void initViews() {
        // Defaults to -1 when the extra is absent, which falls through to phone mode.
        int intent = getIntent().getIntExtra("resetType", -1);
        // The listener is installed before the check() calls below, so a check() that changes the
        // checked button also fires it, clearing the text and running the matching switch method a
        // second time.
        setupModeSelector();
        if (intent == 2){
            switchToEmailMode();
            inputMode = 2;
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
            resetTypeGroup.check(R.id.rbEmail);

        }else{
            switchToPhoneMode();
            inputMode = 1;
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            resetTypeGroup.check(R.id.rbPhone);


        }
        setupInputWatcher();
    }

    private void setupInputWatcher() {
        // The button starts disabled, and the watcher below is the only place in this class that
        // re-enables it, on non-empty text.
        nextButton.setClickable(false);
        nextButton.setEnabled(false);
        accountInput.requestFocus();
        accountInput.setTextChangedListener(new NormalInputView.TextChangedListener() {
            @Override
            public void onInputChanged(NormalInputView view,CharSequence telText) {
                if (telText != null && telText.toString().length() > 0) {
                    nextButton.setSelected(true);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setSelected(false);
                    nextButton.setEnabled(false);
                }
            }
        });
    }
    @Override
    public void onInput(String s) {
    }

    private void setupModeSelector() {
        resetTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every mode change clears the input; once the watcher is installed, this also
                // disables the next button again.
                accountInput.setText("");
                if (checkedId == R.id.rbPhone){
                    switchToPhoneMode();
                }else if (checkedId == R.id.rbEmail){
                    switchToEmailMode();
                }
            }
        });
    }

    @Override
    protected void registerListeners() {
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Both open methods go through Router with the "/account/reset/passwd" path and a
     * request_code; the second one also passes resetType.
     */
    public static void openResetPassword (Activity activity, int requestCode){
        JsonMap jsonMap = new JsonMap();
        jsonMap.put("request_code", requestCode);
        Router.getInstance().open(activity, "/account/reset/passwd", jsonMap);
    }
    public static void openResetPasswordWithCode (Activity activity, int requestCode, int resetType){
        JsonMap jsonMap = new JsonMap();
        jsonMap.put("request_code", requestCode);
        jsonMap.put("resetType", resetType);
        Router.getInstance().open(activity, "/account/reset/passwd", jsonMap);
    }

    /**
     * A resetType of 2 opens in email mode; with a requestCode of 0 or below, no result is
     * returned to the caller.
     */
    public static void startWithResetType(Activity activity, int requestCode, int resetType){
        Intent intent = new Intent(activity, FindPasswordInputPhoneNumberActivity.class);
        intent.putExtra("resetType", resetType);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    private void switchToEmailMode() {
        inputMode = 2;
        accountInput.setShowZone(false);
        accountInput.setHint(getResources().getString(R.string.login_mode_enter_by_email));
        DeviceUtils.hideKeyboard(this);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        accountInput.showKeyboardDelayed();


        phoneRadio.setTextColor(getResources().getColor(R.color.gray1_s));
        emailRadio.setTextColor(getResources().getColor(R.color.gray2));

    }

    private void switchToPhoneMode() {
        inputMode = 1;
        DeviceUtils.hideKeyboard(this);
        accountInput.setShowZone(true);
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        accountInput.setHint(getResources().getString(R.string.input_phone_number));
        accountInput.showKeyboardDelayed();



        phoneRadio.setTextColor(getResources().getColor(R.color.gray2));
        emailRadio.setTextColor(getResources().getColor(R.color.gray1_s));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode  == 1000){
        }else if (requestCode == 28){
            // Only RESULT_OK from request 28, the verify-code screen launched below, passes up to
            // the caller and closes this screen; other results leave it open.
            if (resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.submitButtonId == id){
            if (inputMode == 1){
                // Without a zone, no request is sent: a toast is shown and the zone picker opens
                // with from_where set to 3.
                if (TextUtils.isEmpty(accountInput.getZoneCode())) {
                    ToastUtil.show(getResources().getString(R.string.string_cell_phone_zone_hint));
                    CountryZoneDialogFragment countryDialogFragment = new CountryZoneDialogFragment();
                    Bundle data = new Bundle();
                    data.putInt("from_where", 3);
                    countryDialogFragment.setArguments(data);
                    countryDialogFragment.showAllowingLoss(getSupportFragmentManager(), "SelectZoneDialogFragment");
                    return;
                }

                // The text is trimmed before checking, but inner spaces remain, so "138 0000"
                // fails isAllDigits and is rejected with the invalid-phone toast.
                if(Md5Utils.isNotEmpty(accountInput.getText().toString().trim())){
                    if (!isAllDigits(accountInput.getText().toString().trim())){
                        ToastUtil.show(getResources().getString(R.string.toast_text_phone_is_invalid));
                        return;
                    }
                    XCProgressHUD.show(this);
                    sendPhoneVerifyCode();
                }else {
                    ToastUtil.show(getResources().getString(R.string.login_phone_error));
                    return;
                }
            }else if (inputMode == 2){
                if (!TextUtils.isEmpty(accountInput.getText().toString().trim())){
                    if (!Pattern.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$",accountInput.getText().toString().trim())){
                        ToastUtil.show(getResources().getString(R.string.string_login_email_invalid));
                        return;
                    }
                    XCProgressHUD.show(this);
                    sendEmailVerifyCode();
                }else{
                    ToastUtil.show(getResources().getString(R.string.login_email_error));
                    return;
                }
            }

        }else if (R.id.navBackButtonId == id){
            finish();
        }
    }

    /**
     * Scans from the last character back to the first; an empty string returns true, so callers
     * check for emptiness first. Character.isDigit also accepts non-ASCII Unicode digits.
     */
    public boolean isAllDigits(String bankValue) {
        for (int i = bankValue.length(); --i>=0;){
            char chr=bankValue.charAt(i);
            if(!Character.isDigit(chr)){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onVerifyCodeResult(boolean result, boolean needPictureCode, long pictureCodeAccessId, String pictureCodeUrl, boolean verifyResult, String hint) {
        XCProgressHUD.dismiss(this);
        // Handles the phone path only, since sendPhoneVerifyCode passes this activity as listener;
        // the picture-code fields are copied onto the request before the code screen opens with
        // 28.
        if (result){VerifyCodeRequest request;
            request = new VerifyCodeRequest(accountInput.getZoneCode(),accountInput.getText().toString(),"", GetVerifyCodeTask.KVerifyCodeType.kResetPassword);
            request.updateResult(needPictureCode, pictureCodeAccessId, pictureCodeUrl);
            InputVerifyCodeActivity.launchPhoneRegister(this, request, 28);
        }else {
            ToastUtil.showMessage(hint);
        }
    }

    public void sendEmailVerifyCode(){
        // The email answer goes to an anonymous listener, because the activity's own
        // onVerifyCodeResult is tied to the phone request; it dismisses the HUD shown in onClick.
        AccountHelper.getUser().getEmailVerifyCode("", accountInput.getText().toString().trim(),
                GetVerifyCodeTask.KVerifyCodeType.kEmailResetPassword, 0, "", new GetEmailVerifyCodeTask.EmailVerifyCodeListener() {
            @Override
            public void onVerifyCodeResult(boolean result, boolean autoVerify, long picAccessId,
                                           String picUrl, boolean registered, String msg) {
                XCProgressHUD.dismiss(FindPasswordInputPhoneNumberActivity.this);
                if (result) {
                    String email = accountInput.getText().toString();
                    // The zone is left empty for email; the same request code 28 routes success
                    // back through onActivityResult.
                    VerifyCodeRequest request = new VerifyCodeRequest("", email,"", GetVerifyCodeTask.KVerifyCodeType.kEmailResetPassword);
                    request.updateResult(autoVerify,picAccessId,picUrl);
                    InputVerifyCodeActivity.launchPhoneRegister(FindPasswordInputPhoneNumberActivity.this, request, 28);
                } else {
                    ToastUtil.showMessage(msg);
                }
            }
        });
    }

    /**
     * The answer arrives in this activity's onVerifyCodeResult, which dismisses the HUD shown in
     * onClick.
     */
    public void sendPhoneVerifyCode(){
        AccountHelper.getUser().getVerifyCode(accountInput.getZoneCode(), accountInput.getText().toString(),
                GetVerifyCodeTask.KVerifyCodeType.kResetPassword, 0, "", this);
    }


    public void onItemSelected(ItemBean itemBean) {

    }
}
