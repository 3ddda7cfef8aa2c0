/*
 * Collects the details of a new account on the screen after phone verification, then registers the
 * account and, if the user picked one, uploads an avatar. launch passes phone, country code and
 * verification code as extras, and initData reads them back. A register click runs the checks in
 * order and, if all pass, submitRegister sends the fields with this activity as callback.
 * onRegisterFinished then either finishes with RESULT_OK or starts the avatar upload, whose
 * onSetAvatarFinish finishes the screen. A progress HUD stays up across each server call and
 * blocks Back meanwhile.
 */
package com.obvalia.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.StatusBarUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.avator.AvatarActivity;
import com.alvevel.business.util.platfrom.PlatformRestrictionManager;
import com.alvevel.business.widget.NavigatorBarV2;
import com.obvalia.account.AccountRegisterFields;
import com.obvalia.account.UserRegisterTask;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.BitmapUtils;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.login.view.InputBirthdayView;
import com.obvalia.login.view.InputView;
import com.obvalia.utils.toast.ToastUtil;

import app.util.DateTimeUtils;
import app.util.Md5Utils;

public class InputRegisterInfoActivity extends AvatarActivity implements UserRegisterTask.RegisterCallback, View.OnClickListener {
    private ImageView avatarView;

    private TextView maleView;

    private TextView femaleView;

    private InputView nameInput;

    private InputBirthdayView birthdayInput;

    private InputView passwordInput;

    /**
     * Read from the intent in initData and sent unchanged as the code field; phone and countryCode
     * are sent as phone and area.
     */
    private String verificationCode;

    private String phone;

    private String countryCode;

    /**
     * Set only by showAvatar when a decoded bitmap is non-null; checkAvatar requires it, and
     * onRegisterFinished uses it to decide whether to upload.
     */
    private boolean avatarSelected;

    private static boolean hasRegistered;

    @Override
    protected void getViews() {
        avatarView = findViewById(R.id.img_avatar);
        maleView = findViewById(R.id.tv_male);
        femaleView = findViewById(R.id.tv_female);
        nameInput = findViewById(R.id.input_name);
        birthdayInput = findViewById(R.id.input_birthday);
        passwordInput = findViewById(R.id.input_password);
        NavigatorBarV2 navigatorBar = findViewById(R.id.nav_bar);
        StatusBarUtils.addMarginTop(this, navigatorBar);
    }

    @Override
    protected void initViews() {
        nameInput.setHint(getString(R.string.register_hint_name));
        birthdayInput.setHint(getString(R.string.register_hint_birthday));
        passwordInput.setHint(getString(R.string.register_hint_password));
        passwordInput.setImeDone();
        passwordInput.setPasswordMode();

        // Neither gender starts selected, so checkGender blocks registration until the user taps
        // one.
        femaleView.setSelected(false);
        maleView.setSelected(false);

        // With the album forbidden, the user cannot pick an avatar, so a default placeholder is
        // shown and checkAvatar skips the avatar rule.
        if (PlatformRestrictionManager.getInstance().forbidUseAlbum()) {
            AppHolder.getInstance().getImageLoader().displayWithPlaceholder("", avatarView, R.drawable.default_avatar);
        }
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onRegisterFinished(boolean success, String msg) {
        // Dismisses the HUD shown in submitRegister on both success and failure.
        XCProgressHUD.dismiss(this);
        if (success) {
            // The analytics event category depends on a saved flag for whether the user entered as
            // a visitor; the label is the same either way.
            if (AppHolder.getInstance().getCommonPreferences().getBoolean("has_enter_as_visitor", false)) {
                UMAnalyticsHelper.reportEvent(this, "Visitor_Version", "注册成功");
            } else {
                UMAnalyticsHelper.reportEvent(this, "Login_Page", "注册成功");
            }
            hasRegistered = true;
            // With an avatar, finishing is deferred to onSetAvatarFinish after the upload; without
            // one, the caller gets RESULT_OK at once.
            if (avatarSelected) {
                trySubmitAvatarToServer();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            // On failure the screen stays open with the server message, so the user can correct
            // the fields and tap register again.
            ToastUtil.showText(msg);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_input_register_info;
    }

    @Override
    protected boolean initData() {
        super.initData();
        // The extra keys must match those written in launch, including the capitalised
        // VerificationCode.
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        countryCode = intent.getStringExtra("countryCode");
        verificationCode = intent.getStringExtra("VerificationCode");
        return true;
    }

    /**
     * Started for a result so the caller learns through RESULT_OK that an account was created.
     */
    public static void launch(Activity context, String countryCode, String phone, String verificationCode, int requestCode) {
        Intent intent = new Intent(context, InputRegisterInfoActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("phone", phone);
        intent.putExtra("countryCode", countryCode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected boolean shouldResize() {
        return true;
    }

    @Override
    @OnClick({R.id.tv_male, R.id.tv_female, R.id.input_birthday, R.id.btn_register, R.id.img_avatar, R.id.root_view})
    public void onClick(View view) {
        // Dispatches on the clicked view's id, and each branch returns so only one action runs per
        // click; the two gender views act as a pair where selecting one clears the other.
        if (view.getId() == R.id.tv_male) {
            maleView.setSelected(true);
            femaleView.setSelected(false);
            return;
        }
        if (view.getId() == R.id.tv_female) {
            femaleView.setSelected(true);
            maleView.setSelected(false);
            return;
        }

        if (view.getId() == R.id.input_birthday) {
            birthdayInput.showDatePicker();
            return;
        }
        if (view.getId() == R.id.btn_register) {
            // The checks short-circuit left to right, so only the first failing one shows its
            // toast; e.g. with no gender and an empty name, only the gender message appears.
            if (checkAvatar() && checkGender()
                    && checkName() && checkBirthday() && checkPassword()) {
                submitRegister();
            }
            return;
        }

        if (view.getId() == R.id.img_avatar) {
            if (!PlatformRestrictionManager.getInstance().forbidUseAlbum()) {
                startSelectAvatar();
            }
            return;
        }

        if (view.getId() == R.id.root_view) {
            ActivityUtil.hideSoftInput(this);
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 1001 decodes the clipped file and shows it; any
        // other request or a cancelled one goes to the superclass.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Bitmap bitmap = BitmapUtils.decodeFile(clippedFile.getPath(), 800);
            showAvatar(bitmap);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void showAvatar(Bitmap bitmap) {
        // A null bitmap leaves the previous image and the avatarSelected flag untouched.
        if (null != bitmap) {
            Bitmap result = BitmapUtils.toRoundBitmap(bitmap, true);
            avatarView.setImageBitmap(result);
            avatarSelected = true;
        }
    }

    private boolean checkName() {
        // Trimmed here and in submitRegister alike, so a name of only spaces is rejected and
        // surrounding spaces are never sent.
        String nameStr = nameInput.getInput().trim();
        if (TextUtils.isEmpty(nameStr)) {
            ToastUtil.showTextRes(R.string.register_name_empty);
            return false;
        }

        return true;
    }

    private boolean checkBirthday() {
        long birthday = birthdayInput.getBirthTimeMills();
        // Rejects a birthday that falls on the current day.
        if (DateTimeUtils.isSameDay(birthday, System.currentTimeMillis())) {
            ToastUtil.showTextRes(R.string.register_birthday_invalid);
            return false;
        }
        return true;
    }

    private boolean checkPassword() {
        // The password is not trimmed; when it fails the check, its length chooses the message: 4
        // characters gets the length message, while 8 characters gets the format message.
        String passwordStr = passwordInput.getInput();
        if (Md5Utils.matchesPassword(passwordStr)) {
            return true;
        }
        // the length is acceptable, so the format is what failed
        if (passwordStr.length() >= 6 && passwordStr.length() <= 20) {
            ToastUtil.showTextRes(R.string.register_password_format);
        } else {
            ToastUtil.showText(getString(R.string.register_password_length));
        }

        return false;
    }

    private boolean checkGender() {
        if (maleView.isSelected() || femaleView.isSelected()) {
            return true;
        }

        ToastUtil.showTextRes(R.string.register_select_gender);
        return false;
    }

    private boolean checkAvatar() {
        // When the album is forbidden, the avatar rule does not apply and the check always passes.
        if (PlatformRestrictionManager.getInstance().forbidUseAlbum()) {
            return true;
        }
        if (!avatarSelected) {
            ToastUtil.showText(getString(R.string.register_select_avatar));
        }
        return avatarSelected;
    }

    private void submitRegister() {
        // The HUD stays up until onRegisterFinished dismisses it, and onBackPressed ignores Back
        // meanwhile.
        XCProgressHUD.show(this);
        AccountRegisterFields accountRegisterFields = new AccountRegisterFields();
        accountRegisterFields.phone = phone;
        accountRegisterFields.area = countryCode;
        accountRegisterFields.code = verificationCode;
        accountRegisterFields.name = nameInput.getInput().trim();
        accountRegisterFields.password = passwordInput.getInput();
        // Gender is sent as 1 for male and 2 for female; checkGender has already ensured one of
        // them is selected.
        if (maleView.isSelected()) {
            accountRegisterFields.gender = 1;
        } else if (femaleView.isSelected()) {
            accountRegisterFields.gender = 2;
        }
        // Milliseconds are divided down to whole seconds before the cast; e.g. 946684800000 ms
        // becomes 946684800.
        accountRegisterFields.birthday = (int) (birthdayInput.getBirthTimeMills() / 1000);
        AccountHelper.getUser().register(accountRegisterFields, this);
    }

    protected void trySubmitAvatarToServer() {
        XCProgressHUD.show(this);
        // Uploads the same clipped file that was shown in the avatar view, with this activity
        // receiving onSetAvatarFinish.
        AccountHelper.getUser().uploadAvatar(clippedFile.getAbsolutePath(), this);
    }

    @Override
    public void onSetAvatarFinish(boolean success, String error) {
        XCProgressHUD.dismiss(this);
        // The account already exists at this point, so a failed upload only shows the error and
        // the caller still gets RESULT_OK.
        if (!success) {
            ToastUtil.showText(error);
        }

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a registration or upload request shows the HUD, so the screen
        // cannot close before its callback arrives.
        if (XCProgressHUD.isShowing(this)) {
            return;
        }
        super.onBackPressed();
    }
}
