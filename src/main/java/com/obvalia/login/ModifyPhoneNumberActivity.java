/*
 * Binds a phone number to the account, or replaces the current one when an old phone is given. In
 * bind mode the user also enters a password; in change mode the password field is hidden. Submit
 * checks the zone, then the phone and password, and requests an SMS code; on success it hands over
 * to InputVerifyCodeActivity, whose RESULT_OK is passed back to the caller. For a
 * third-party-login bind, initData starts a force-bind check. Its answer, onNeedForce or
 * onNotForce, decides whether back shows ForceBindPhoneDlg or leaves with RESULT_OK.
 */
package com.obvalia.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.account.GetVerifyCodeTask;
import com.obvalia.log.JsonMap;
import com.obvalia.login.model.ItemBean;
import com.obvalia.login.selectzone.CountryZoneDialogFragment;
import com.obvalia.login.util.ThirdpartOperator;
import com.obvalia.login.view.ForceBindPhoneDlg;
import com.obvalia.login.view.InputPhoneNumberView;
import com.obvalia.login.view.InputView;
import com.obvalia.login.view.PasswordInputView;
import com.obvalia.utils.toast.ToastUtil;

import router.Router;
import app.util.Md5Utils;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.StatusBarUtils;

public class ModifyPhoneNumberActivity extends BaseActivity implements  GetVerifyCodeTask.VerifyCodeListener,
        InputView.OnTextChangedListener, ForceBindPhoneDlg.ActionListener, ThirdpartOperator.CheckBindListener {

    @BindView(R.id.confirmButtonId)
    TextView textConfirm;
    /**
     * initData picks these texts from whether oldPhone is empty, and initViews applies them.
     */
    private String title, description, confirmText, hint;
    @BindView(R.id.phoneNumberInputId)
    InputPhoneNumberView vInputPhoneNumber;
    /**
     * Routes by path with type=0 in the query, passing the phone in the argument map under
     * "old_phone".
     */
    public static void openForOldPhone(Activity activity, String phone) {
        JsonMap args = new JsonMap();
        args.put("old_phone", phone);
        Router.getInstance().open(activity, String.format("/account/modify/phone?type=0"), args);

    }

    public static void openWithOptions(Activity activity, String oldPhone,
                                       int requestCode, int type, JsonMap map) {
        Intent intent = new Intent(activity, ModifyPhoneNumberActivity.class);
        intent.putExtra("old_phone_number", oldPhone);
        // map must not be null, because getBoolean is called on it directly.
        intent.putExtra("need_request_permission",
                map.getBoolean("need_request_permission", false));
        // Only type 1 marks a third-party-login bind; any other type opens the normal flow.
        if (type == 1) {
            intent.putExtra("is_thrid_login_bind", true);
        }

        // A requestCode of 0 or less starts the screen without a result.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }

    }

    /**
     * thirdPartyBind comes from the intent. forceCheckDone turns true once either check callback
     * arrives, and mustBindPhone holds that answer. backPending records a back press made before
     * the answer.
     */
    private boolean thirdPartyBind;
    private boolean forceCheckDone;
    private boolean mustBindPhone;
    private boolean backPending;

    private String oldPhone;
    @BindView(R.id.phonePasswordInputId)
    PasswordInputView passwordInputView;
    @BindView(R.id.descTextId)
    TextView textDesc;
    @BindView(R.id.titleTextId)
    TextView textTitle;

    /**
     * These codes let onActivityResult tell the verify-code result from the bind result.
     */
    private final int verifyRequestCode = 23;
    private final int bindRequestCode = 24000;


    @Override
    protected int getLayoutResId() {
        return R.layout.modifyPhoneLayout;
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected boolean initData() {
        this.oldPhone = getIntent().getStringExtra("old_phone_number");
        this.thirdPartyBind = getIntent().getBooleanExtra("is_thrid_login_bind", false);
        if (TextUtils.isEmpty(this.oldPhone)) {
            this.hint = getString(R.string.bindPhoneHint);
            this.description = getString(R.string.bindPhoneDesc);
            this.title = getString(R.string.bindPhoneTitle);
        } else {
            this.hint = getString(R.string.newPhoneHint);
            this.description = getString(R.string.modifyPhoneDesc);
            this.title = getString(R.string.modifyPhoneTitle);
        }
        this.confirmText = getString(R.string.phoneConfirm);
        if (this.thirdPartyBind) {
            // The check runs asynchronously, and its callback may arrive before or after the user
            // presses back.
            ThirdpartOperator.checkForceBind(this);
        }
        return true;
    }

    @Override
    protected void initViews() {
        this.textTitle.setText(this.title);
        this.textConfirm.setText(this.confirmText);
        this.textDesc.setText(this.description);
        this.vInputPhoneNumber.setHint(this.hint);

        applyPhoneModeLayout();
        StatusBarUtils.addMarginTop(this, findViewById(R.id.headerViewId));
        // A default zone appears at once and is replaced when the server replies.
        PhoneZoneHelper.loadDefaultZone(vInputPhoneNumber.getPhoneZoneTv());
    }

    private void applyPhoneModeLayout() {
        // In change mode only the new phone is needed, so the password view is hidden and the
        // phone input is given an 88 dp top margin.
        if (!TextUtils.isEmpty(this.oldPhone)) {
            this.passwordInputView.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) this.vInputPhoneNumber.getLayoutParams()).topMargin =
                    DeviceUtils.dpToPx(88.0f, this);
            return;
        }
        this.passwordInputView.setHint(getString(R.string.passwordInputHint));
    }

    @Override
    public void onInput(String input) {
        // Confirm is enabled when the phone is filled and, in bind mode, the password is filled
        // too. For example, with an old phone set, phone "123" and an empty password, it is
        // enabled.
        if ((TextUtils.isEmpty(this.oldPhone) && TextUtils.isEmpty(this.passwordInputView.getInput())) || TextUtils.isEmpty(
                this.vInputPhoneNumber.getInput())) {
            this.textConfirm.setEnabled(false);
        } else {
            this.textConfirm.setEnabled(true);
        }
    }

    public void showZoneItem(ItemBean item) {
        if (item != null) {
            this.vInputPhoneNumber.getPhoneZoneTv().setText(item.getDomain() + item.getZoneCode());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A successful verification is passed on to this screen's
        // caller, and the screen closes.
        if (requestCode == this.verifyRequestCode) {
            if (resultCode == -1) {
                setResult(-1);
                finish();
            }
        } else if (1000 == requestCode) {
            if (-1 == resultCode) {
                this.vInputPhoneNumber.getPhoneZoneTv().setText(data.getStringExtra("CountryCode"));
            }
        } else if (requestCode == this.bindRequestCode) {
            if (resultCode == -1) {
                setResult(-1);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Outside the third-party flow, back behaves normally. Once the check has answered, a
        // forced bind shows the dialog instead of leaving, and an unforced one leaves with
        // RESULT_OK. Before the answer, the press is recorded and a HUD shown, and the callbacks
        // replay it.
        if (!this.thirdPartyBind) {
            super.onBackPressed();
        } else if (this.forceCheckDone) {
            if (this.mustBindPhone) {
                ForceBindPhoneDlg.show(this, this);
            } else {
                setResult(-1);
                super.onBackPressed();
            }
        } else {
            this.backPending = true;
            XCProgressHUD.show(this);
        }
    }

    @Override
    public void onCancel() {
        // Choosing cancel in the dialog leaves with RESULT_OK by calling the superclass directly,
        // so the force check is not consulted again.
        setResult(-1);
        super.onBackPressed();
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onNeedForce() {
        XCProgressHUD.dismiss(this);
        this.forceCheckDone = true;
        this.mustBindPhone = true;
        // forceCheckDone is now true, so the replayed back press takes one of the answered
        // branches instead of waiting again.
        if (this.backPending) {
            onBackPressed();
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
    }

    @Override
    public void onNotForce() {
        XCProgressHUD.dismiss(this);
        this.forceCheckDone = true;
        this.mustBindPhone = false;
        if (this.backPending) {
            onBackPressed();
        }
    }

    @Override
    protected void registerListeners() {
        this.vInputPhoneNumber.setOnTextChangedListener(this);
        this.passwordInputView.setOnTextChangedListener(this);
    }

    @OnClick({R.id.confirmButtonId})
    public void submit() {
        // Without a country code no request is sent. The zone picker opens instead, with
        // from_where set to 4.
        if (TextUtils.isEmpty(this.vInputPhoneNumber.getCountryCode())) {
            ToastUtil.show(getResources().getString(R.string.selectZoneFirst));
            CountryZoneDialogFragment selectZoneDialogFragment =
                    new CountryZoneDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("from_where", 4);
            selectZoneDialogFragment.setArguments(bundle);
            selectZoneDialogFragment.showAllowingLoss(getSupportFragmentManager(),
                    "SelectZoneDialogFragment");
        } else {
            requestVerifyCode(this.vInputPhoneNumber.getPhoneNumber());
        }
    }

    @Override
    public void onVerifyCodeResult(boolean succ, boolean isnullPassword, long smsTimeOut, String sucDlgTipsContent, boolean supportVoice, String errDlgTipsContent) {
        XCProgressHUD.dismiss(this);
        if (succ) {
            // The request is built from the current inputs plus the reply values.
            // verifyRequestCode routes its outcome back to onActivityResult.
            VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest(
                    this.vInputPhoneNumber.getCountryCode(),
                    this.vInputPhoneNumber.getPhoneNumber(),
                    this.passwordInputView.getInput(),
                    GetVerifyCodeTask.KVerifyCodeType.kModifyPhoneNumber);
            verifyCodeRequest.updateResult(isnullPassword, smsTimeOut, sucDlgTipsContent);
            InputVerifyCodeActivity.launchPhoneRegister(this, verifyCodeRequest,
                    this.verifyRequestCode);
            return;
        }
        ToastUtil.show(errDlgTipsContent);
    }

    private void requestVerifyCode(String phone) {
        // The phone is checked first. The password is checked only in bind mode, and only when
        // matchesPassword rejects it. A length outside 6 to 20, e.g. 4, gives the length toast;
        // otherwise the format toast is shown.
        if (!Md5Utils.isNotEmpty(phone)) {
            ToastUtil.show(getString(R.string.phoneNumberInvalid));
        } else if (TextUtils.isEmpty(this.oldPhone)
                && !Md5Utils.matchesPassword(this.passwordInputView.getInput().toString())) {
            if (this.passwordInputView.getInput().length() < 6
                    || this.passwordInputView.getInput().length() > 20) {
                ToastUtil.show(getString(R.string.passwordLengthInvalid));
            } else {
                ToastUtil.show(getString(R.string.passwordFormatInvalid));
            }
        } else {
            XCProgressHUD.show(this);
            // The HUD shown above is dismissed in onVerifyCodeResult on both outcomes.
            new GetVerifyCodeTask(
                    this.vInputPhoneNumber.getCountryCode(),
                    this.vInputPhoneNumber.getPhoneNumber(),
                    GetVerifyCodeTask.KVerifyCodeType.kModifyPhoneNumber,
                    0L,
                    "",
                    this).execute();
        }
    }
}
