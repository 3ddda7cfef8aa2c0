/*
 * Shows a full-screen dialog that collects a phone number, verifies it with a one-time code and
 * then logs the user in or registers them through the account service, at most once a day per
 * user. Tapping the phone confirm button checks whether the number is registered, caches the
 * number, area code and that result, and requests a code. The answer to that request either shows
 * an image captcha input or starts an SMS code countdown in a second panel. Confirming in that
 * panel either repeats the code request with the captcha answer or submits the login with the SMS
 * code, so the existence check must succeed before any code-panel action. Each network step shows
 * a progress HUD on the root view and hides it in its callback, and each outcome is reported as an
 * analytics event.
 */
package com.alvevel.reading.overseas.vip.dlg;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseEventType;
import com.alvevel.business.widget.standdlg.BaseStandardDialog;
import com.alvevel.business.widget.standdlg.DialogManager;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.vip.model.VipOneOnOneInfo;
import com.obvalia.account.AccountRegisterFieldsV2;
import com.obvalia.account.AccountService;
import com.obvalia.account.LoginRegisterV2Task;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.login.LoginResourceIds;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.login.view.NormalInputView;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;
import com.obvalia.utils.toast.ToastUtil;

import app.util.AppContextHolder;
import app.util.Md5Utils;
import app.util.SdkGlobals;
import app.util.TypedValue2;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class OneOnOneLeadsDlg extends BaseStandardDialog {
    private ViewGroup leadsRoot;
    private TextView tvTitle, tvConfirm, tvCodeConfirm, codeTips;
    private ImageView ivVip, ivClose, ivCodeClose, ivCode, ivVerifyImage;
    private VipOneOnOneInfo oneOnOneInfo;
    private FragmentActivity activity;
    private NormalInputView nivPhone, nivCode;
    private ConstraintLayout codeRoot;
    private View vSpace, vBg;
    private ConstraintLayout clInput;
    private EditText etVerifyCode;
    /**
     * Event id shared by every analytics report below; each KEY_ION1 constant is the label sent
     * with it for one outcome.
     */
    private static final String EVENT_ION1 = "vip_1v1_dlg";
    private static final String KEY_ION1_SHOW = "1v1弹窗展示";
    private static final String KEY_ION1_DISMISS = "1v1弹窗消失";
    private static final String KEY_ION1_LOGIN_CLICK = "点击提交";
    private static final String KEY_ION1_GET_CODE_CLICK = "点击获取验证码";
    private static final String KEY_ION1_LOGIN_SUCC = "提交成功";
    private static final String KEY_ION1_LOGIN_FAIL = "提交失败";
    private static final String KEY_ION1_CHECK_SUCC = "校验成功";
    private static final String KEY_ION1_CHECK_FAIL = "校验失败";
    private static final String KEY_ION1_GET_CODE_SUCC = "获取验证码成功";
    private static final String KEY_ION1_GET_IMG_CODE_SUCC = "获取验图形证码成功";
    private static final String KEY_ION1_GET_CODE_FAIL = "获取验证码失败";

    //缓存的手机等信息
    private String curPhone;
    private String curArea;
    /**
     * True when the server reported the number as registered; it selects vtype easy_login rather
     * than register for both the code request and the login. Like curPhone and curArea, it is set
     * only when the existence check succeeds and is read by every code-panel action.
     */
    private boolean curIsExsit;

    /**
     * Preference key prefix; the current user id is appended, so each account keeps its own
     * last-shown timestamp.
     */
    private static final String KEY_1ON1_SUB = "KEY_1ON1_SUB";
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY_DUR_TIME = 24 * 60 * 60 * 1000;

    /**
     * Private, so outside code gets instances only through showDlg, which applies the once-a-day
     * check.
     */
    private OneOnOneLeadsDlg(FragmentActivity activity, VipOneOnOneInfo info) {
        this.activity = activity;
        this.oneOnOneInfo = info;
    }

    /**
     * Returns true when the stored timestamp is less than a day old. With no timestamp (default
     * -1) it returns false. When the timestamp is more than a day old, it writes a fresh one and
     * returns false. Example: stamped at T and checked at T+25h, the gap exceeds 86,400,000, so it
     * restamps and reports not shown. Checked at T+1h, it returns true.
     */
    public static boolean isDlgShowed() {
        long hase = AppHolder.getInstance().getCommonPreferences().getLong(KEY_1ON1_SUB + SdkGlobals.getVisionDataTable().getUserId(), -1L);
        if (hase < 0) {
            return false;
        }
        if (System.currentTimeMillis() - hase > DAY_DUR_TIME) {
            saveHaseShowed();
            return false;
        }
        return true;
    }

    /**
     * Stores the current time under the per-user key; apply writes asynchronously.
     */
    private static void saveHaseShowed() {
        AppHolder.getInstance().getCommonPreferences().edit().putLong(KEY_1ON1_SUB + SdkGlobals.getVisionDataTable().getUserId(),
                System.currentTimeMillis()).apply();
    }

    /**
     * Does nothing for null info or when the dialog was shown within the last day. Otherwise it
     * stamps first, so an immediate second call is blocked, and then hands a new dialog to
     * DialogManager.
     */
    public static void showDlg(FragmentActivity activity, VipOneOnOneInfo info) {
        if (info == null || isDlgShowed()) {
            return;
        }
        saveHaseShowed();
        DialogManager.getInstance().showDialog(new OneOnOneLeadsDlg(activity, info), activity);
    }

    /**
     * Reports the dismiss event on every dismissal, including the one after a successful login, so
     * a success yields both a success report and a dismiss report.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        UMAnalyticsHelper.reportEvent(EVENT_ION1, KEY_ION1_DISMISS);
    }

    @Override
    protected int getDialogLayoutRes() {
        return R.layout.os_dlg_1v1_leads;
    }

    /**
     * Together with getDialogWidthFull, returns true so the layout fills the screen in both
     * directions.
     */
    @Override
    public boolean getDialogHeightFull() {
        return true;
    }

    @Override
    public boolean getDialogWidthFull() {
        return true;
    }

    /**
     * Binds views and listeners and reports the show event. The phone and code inputs are resized
     * to 50 dp high. The two header images load from the info URLs, with bundled drawables as
     * placeholders.
     */
    @Override
    protected void initDialogView(View root) {
        UMAnalyticsHelper.reportEvent(EVENT_ION1, KEY_ION1_SHOW);
        leadsRoot = root.findViewById(R.id.leadsRoot);
        tvTitle = root.findViewById(R.id.tvTitle);
        ivVip = root.findViewById(R.id.ivVip);
        nivPhone = root.findViewById(R.id.nivPhone);
        tvConfirm = root.findViewById(R.id.tvConfirm);
        ivClose = root.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = nivPhone.getText().toString();
                String area = nivPhone.getZoneCode();
                // When the phone text fails Md5Utils.isNotEmpty, it shows the invalid-number error
                // and stops. Otherwise the HUD appears and the existence check starts; that
                // check's callbacks hide the HUD.
                if (!Md5Utils.isNotEmpty(phone)) {
                    ToastUtil.showError(getString(LoginResourceIds.invalidPhoneNumber));
                    return;
                }
                XCProgressHUD.showIn(leadsRoot, false);
                phoneExist(phone, area);
            }
        });
        codeRoot = root.findViewById(R.id.codeRoot);
        ivCodeClose = root.findViewById(R.id.ivCodeClose);
        ivCode = root.findViewById(R.id.ivCode);
        tvCodeConfirm = root.findViewById(R.id.tvCodeConfirm);
        nivCode = root.findViewById(R.id.nivCode);
        codeTips = root.findViewById(R.id.codeTips);

        ivCodeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the code panel keeps the cached phone data, and the phone panel stays
                // open behind it.
                codeRoot.setVisibility(View.GONE);
            }
        });
        tvCodeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SMS input is visible only after a code was sent; while it is hidden the
                // panel is in image-captcha mode. Empty input is ignored with no feedback and no
                // HUD.
                if (nivCode.getVisibility() == View.VISIBLE) {
                    String code = nivCode.getText().toString();
                    if (!TextUtils.isEmpty(code)) {
                        XCProgressHUD.showIn(leadsRoot, false);
                        UMAnalyticsHelper.reportEvent(EVENT_ION1, KEY_ION1_LOGIN_CLICK);
                        login(curIsExsit, curPhone, curArea, code);
                    }
                } else {
                    String code = etVerifyCode.getText().toString();
                    if (!TextUtils.isEmpty(code)) {
                        // The tag holds the ent object that getCode stored when it asked for a
                        // captcha. Its captchaid is sent back with the typed answer to request the
                        // code again.
                        JSONObject obj = (JSONObject) clInput.getTag();
                        long captchaId = obj.optLong("captchaid");
                        String vtype = obj.optString("vtype");
                        XCProgressHUD.showIn(leadsRoot, false);
                        getCode(curIsExsit, curPhone, curArea, captchaId, code);
                    }
                }
            }
        });

        // Resend from the code input repeats the code request with captchaId 0, so no captcha
        // fields are sent.
        nivCode.setGetCodeStatusListener(new NormalInputView.GetCodeStatusListener() {
            @Override
            public void onNeedSendVerifyCode(long l, @NonNull String s) {
                XCProgressHUD.showIn(leadsRoot, false);
                getCode(curIsExsit, curPhone, curArea, 0, "");
            }
        });
        nivCode.getTvCodeStatus().setTextColor(getResources().getColorStateList(R.color.selector_color_406ee9_grey));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) nivCode.getInputBg().getLayoutParams();
        layoutParams.height = DeviceUtils.dpToPx(50.0F, getContext());
        nivCode.getInputBg().setLayoutParams(layoutParams);
        nivCode.setGetCodeEnable(true);
        nivPhone.resetZone();
        layoutParams = (ConstraintLayout.LayoutParams) nivPhone.getInputBg().getLayoutParams();
        layoutParams.height = DeviceUtils.dpToPx(50.0F, getContext());
        nivPhone.getInputBg().setLayoutParams(layoutParams);
        nivPhone.getInputBg().setBackgroundResource(R.drawable.bg_white_corner_25);
        AppHolder.getInstance().getImageLoader().displayWithPlaceholder(oneOnOneInfo.getDlg_phone_top(), ivVip, R.drawable.vip_1on1_phone_top);
        AppHolder.getInstance().getImageLoader().displayWithPlaceholder(oneOnOneInfo.getDlg_confirm_top(), ivCode, R.drawable.vip_1on1_code_top);

        // Bound last because they are read only inside the callbacks above, after a request
        // finishes.
        clInput = root.findViewById(R.id.clInput);
        etVerifyCode = root.findViewById(R.id.etVerifyCode);
        ivVerifyImage = root.findViewById(R.id.ivVerifyImage);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // On back press, an open code panel is closed first and the key is consumed. With the
            // panel hidden, the key is consumed when isCancelBackClick() returns false and passed
            // on when it returns true. Key-up events and other keys are never consumed.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (codeRoot.getVisibility() == View.VISIBLE) {
                            codeRoot.setVisibility(View.GONE);
                            return true;
                        }
                        return !isCancelBackClick();
                    }
                    return false;
                }
            });
        }
    }


    @Override
    protected void dialogOnCreate(Bundle savedInstanceState) {
    }

    /**
     * Builds register fields with type 1 and a vtype matching the existence check, then calls
     * loginRegisterV2. On success it dismisses, shows the subscription toast and posts
     * kNewUserLogin on EventBus. On failure it shows the server message and leaves both panels
     * open. The HUD is hidden in both cases.
     */
    private void login(boolean isOld, String phone, String area, String code) {
        AccountService accountService = AccountHelper.getUser();
        AccountRegisterFieldsV2 registerFields = new AccountRegisterFieldsV2();
        registerFields.area = area;
        registerFields.type = 1;
        registerFields.phone = phone;
        registerFields.code = code;
        registerFields.vtype = isOld ? "easy_login" : "register";

        accountService.loginRegisterV2(registerFields, new LoginRegisterV2Task.LoginRegisterV2Listener() {
            @Override
            public void onRegisterFinished(boolean ok, boolean isOldUser, String msg) {
                if (ok) {
                    dismiss();
                    UMAnalyticsHelper.reportEvent(EVENT_ION1, KEY_ION1_LOGIN_SUCC);
                    ToastUtil.showSuccess(R.string.one_on_one_sub_success);
                    EventBus.getDefault().post(new TypedValue2(BaseEventType.kNewUserLogin));
                } else {
                    ToastUtil.showError(msg);
                    UMAnalyticsHelper.reportEvent(EVENT_ION1, KEY_ION1_LOGIN_FAIL);
                }
                XCProgressHUD.hide(leadsRoot);
            }
        });
    }

    /**
     * Posts regtype 0 with the phone and area. On success, ent.exist is cached with the phone and
     * area before getCode runs, so later panel actions reuse them, and the HUD stays up through
     * the chained code request. On failure it shows the check-failed error and hides the HUD.
     */
    private void phoneExist(final String phone, String area) {
        HttpEngine httpEngine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        JSONObject obj = new JSONObject();
        try {
            obj.put("regtype", 0);
            obj.put("phone", phone);
            obj.put("area", area);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpTask task = new PostTask("/baseapi/base/account/phone/exist", httpEngine, obj, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    JSONObject ent = result._data.optJSONObject("ent");
                    boolean isOld = ent.optBoolean("exist");
                    curPhone = phone;
                    curArea = area;
                    curIsExsit = isOld;
                    UMAnalyticsHelper.reportEvent(EVENT_ION1, KEY_ION1_CHECK_SUCC);
                    getCode(isOld, phone, area, 0, "");
                } else {
                    ToastUtil.showError(getResources().getString(LoginResourceIds.phoneExistCheckFailed));
                    UMAnalyticsHelper.reportEvent(EVENT_ION1, KEY_ION1_CHECK_FAIL);
                    XCProgressHUD.hide(leadsRoot);
                }
            }
        });
        try {
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a code with the vtype from initVtype. Captcha fields are added only when captchaId
     * > 0, so the first request and resends carry none.
     */
    private void getCode(boolean easyLogin, String phone, String area, long captchaId, String captchaCode) {
        UMAnalyticsHelper.reportEvent(EVENT_ION1, KEY_ION1_GET_CODE_CLICK);
        HttpEngine httpEngine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        JSONObject obj = new JSONObject();
        try {
            initVtype(easyLogin, obj);
            if (captchaId > 0) {
                obj.put("captchaid", captchaId);
                obj.put("captchacode", captchaCode);
            }
            obj.put("phone", phone);
            obj.put("area", area);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpTask task = new PostTask("/base/account/vcode/get", httpEngine, obj, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    JSONObject ent = result._data.optJSONObject("ent");
                    // Status 1 means an image captcha is required. Then the ent is kept on
                    // clInput's tag, the image from captchaurl is shown, and the SMS input is made
                    // INVISIBLE, which routes tvCodeConfirm to its captcha branch. Any other
                    // status means a code was sent: the countdown starts and the SMS input becomes
                    // visible.
                    boolean isNormal = ent.optInt("status") == 1;
                    codeRoot.setVisibility(View.VISIBLE);
                    if (!isNormal) {
                        nivCode.startCountdown();
                        nivCode.setVisibility(View.VISIBLE);
                        clInput.setVisibility(View.GONE);
                        codeTips.setText(R.string.one_on_one_sub_code_sent);
                        UMAnalyticsHelper.reportEvent(EVENT_ION1, KEY_ION1_GET_CODE_SUCC);
                    } else {
                        clInput.setTag(ent);
                        nivCode.setVisibility(View.INVISIBLE);
                        clInput.setVisibility(View.VISIBLE);
                        codeTips.setText(R.string.image_verify_title);
                        String codeUrl = ent.optString("captchaurl");
                        AppHolder.getInstance().getImageLoader().displayImage(codeUrl, ivVerifyImage);
                        UMAnalyticsHelper.reportEvent(EVENT_ION1, KEY_ION1_GET_IMG_CODE_SUCC);
                    }
                } else {
                    UMAnalyticsHelper.reportEvent(EVENT_ION1, KEY_ION1_GET_CODE_FAIL);
                    ToastUtil.showError(task.m_result.errMsg());
                }
                // The HUD is hidden on every outcome, ending the chain started by tvConfirm or by
                // the code panel.
                XCProgressHUD.hide(leadsRoot);
            }
        });
        try {
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets vtype to easy_login for registered numbers and to register otherwise, the same choice
     * login makes. A JSONException is rethrown unchecked, and getCode's catch then prints it.
     */
    private void initVtype(boolean easyLogin, JSONObject obj) {
        try {
            if (easyLogin) {
                obj.put("vtype", "easy_login");
            } else {
                obj.put("vtype", "register");
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
