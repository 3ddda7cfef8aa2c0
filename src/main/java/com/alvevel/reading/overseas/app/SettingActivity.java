/*
 * Runs the account settings screen: it shows avatar, nickname, phone, email and app version, and
 * has rows that open the nickname, password, phone and avatar editors, a vibration toggle, store
 * rating and a privacy page. The base-class hooks split the setup: getViews fills the view fields,
 * and initViews must run after it because it attaches click handlers and fills the rows through
 * updateInfo. registerListeners subscribes the activity to account member-info changes, each of
 * which re-runs updateInfo, and onDestroy unsubscribes. A finished avatar pick comes back through
 * onActivityResult, which uploads the clipped file.
 */
package com.alvevel.reading.overseas.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.webview.WebViewActivity;

import app.flutter.FlutterConfig;
import com.obvalia.image.BitmapUtils;
import app.util.AppContextHolder;
import app.util.MiscUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.avator.AvatarActivity;
import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.util.share.PalFishShareUrlSuffix;
import com.alvevel.reading.overseas.util.update.CheckUpdateManager;
import com.alvevel.reading.overseas.util.update.CheckUpdateManagerWrapper;
import com.obvalia.account.AccountManager;
import com.obvalia.account.AccountManager2;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.login.ModifyNickNameActivity;
import com.obvalia.login.ModifyPasswordActivity;
import com.obvalia.login.ModifyPhoneNumberActivity;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.utils.toast.ToastUtil;

import router.Router;

public class SettingActivity extends AvatarActivity
        implements AccountManager.MemberInfoListener {
    /**
     * Request code passed only to the native nickname editor; onActivityResult matches it to
     * refresh the displayed nickname.
     */
    private static final int REQUEST_CODE_CHANGE_USER_NAME = 1;
    private static final int kCleanMessagesBeforeGivenDayInterval = 60;
    View mAvatarContainer;
    View mUserNameContainer;
    View mChangePwdContainer;
    TextView mTvLogout;

    ImageView imgAvatar;
    TextView tvUserName;
    TextView tvPhoneNumber;
    TextView tvMail;
    TextView tvVersion;
    RadioButton rbVibrate;

    View vgPhoneNumber;
    View vgMail;

    private CheckUpdateManagerWrapper checkUpdateManagerWrapper;
    private CheckUpdateManager.VersionData versionData;
    private boolean canUpdate;

    /**
     * Fills the version row with the app's version name; called at the end of every updateInfo.
     */
    private void initUpdateInfo() {
        tvVersion.setText(MiscUtils.getVersionName(AppContextHolder.getAppContext()));
    }


    /**
     * Opens the screen through the router path "/app/setting" instead of an explicit intent.
     */
    public static void open(Activity component) {
        Router.instance().route(component, "/app/setting");
    }


    /**
     * Starts this activity directly with an explicit intent; a null activity is ignored without
     * error.
     */
    public static void openByRoute(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, SettingActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * The rate, privacy and version rows are looked up and null-checked here, so a layout without
     * them still works; the fields set in getViews are used directly and must exist.
     */
    private void registerClickListeners() {
        mAvatarContainer.setOnClickListener(v -> onAvatarClick());
        mUserNameContainer.setOnClickListener(v -> onUserNameClick());
        vgPhoneNumber.setOnClickListener(v -> onClickPhoneNumber());
        mChangePwdContainer.setOnClickListener(v -> onClickPassword());
        rbVibrate.setOnClickListener(v -> onClickVibrate());

        View vgRate = findViewById(R.id.vgRate);
        if (vgRate != null) {
            vgRate.setOnClickListener(v -> onGoRate());
        }

        View vgPrivacy = findViewById(R.id.vgPrivacy);
        if (vgPrivacy != null) {
            vgPrivacy.setOnClickListener(v -> clickPrivacy());
        }

        View vgVersion = findViewById(R.id.vgVersion);
        if (vgVersion != null) {
            vgVersion.setOnClickListener(v -> clickVersion());
        }
        mTvLogout.setOnClickListener(v -> onClickLogout());
    }

    /**
     * Rebuilds every account row from the current AccountManager state, so it can run again on
     * each member-info callback.
     */
    private void updateInfo() {
        AccountManager account = AppHolder.getInstance().getAccount();
        AppHolder.getInstance().getImageLoader().displayCircleWithDefault(account.getAvatarUrl(), imgAvatar, R.drawable.overseas_default_avatar);
        tvUserName.setText(account.getNickname());
        // Phone and email rows are shown only when the value is non-empty; an empty or null value
        // hides the row instead of showing a blank.
        if (!TextUtils.isEmpty(account.getPhone())) {
            tvPhoneNumber.setText(account.getPhone());
            vgPhoneNumber.setVisibility(View.VISIBLE);
        } else {
            vgPhoneNumber.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(account.getEmail())) {
            tvMail.setText(account.getEmail());
            vgMail.setVisibility(View.VISIBLE);
        } else {
            vgMail.setVisibility(View.GONE);
        }
        // When the account reports isLogin, this block overrides the visibility set above and
        // hides every account-editing row and the logout button.
        if (account.isLogin()) {
            mAvatarContainer.setVisibility(View.GONE);
            mUserNameContainer.setVisibility(View.GONE);
            mChangePwdContainer.setVisibility(View.GONE);
            vgMail.setVisibility(View.GONE);
            vgPhoneNumber.setVisibility(View.GONE);
            mTvLogout.setVisibility(View.GONE);
        }

        initUpdateInfo();
    }

    public void clickVersion() {

    }

    /**
     * Builds the privacy page address by appending the private-text suffix to the hard-coded app
     * base URL, then opens it in a web view.
     */
    public void clickPrivacy() {
        WebViewActivity.start(this,
                HardcodeBaseUrlHelper.getHardCodeBaseUrl().getAppUrl()
                        + PalFishShareUrlSuffix.kPrivateText.value());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void getViews() {
        mAvatarContainer = findViewById(R.id.vgAvatar);
        mUserNameContainer = findViewById(R.id.vgUserName);
        mChangePwdContainer = findViewById(R.id.vgPassword);
        mTvLogout = findViewById(R.id.tvLogout);

        imgAvatar = findViewById(R.id.imvAvatar);
        tvUserName= findViewById(R.id.tvUserName);
        tvPhoneNumber = findViewById(R.id.tvPhoneNumber);
        tvMail = findViewById(R.id.tvMail);
        rbVibrate = findViewById(R.id.rbVibrate);

        vgPhoneNumber = findViewById(R.id.vgPhoneNumber);
        vgMail = findViewById(R.id.vgMail);
        tvVersion = findViewById(R.id.tvVersion);
    }

    /**
     * Clears the auth-failure count kept by AccountManager2 each time the screen initializes, then
     * reports success to the base class.
     */
    @Override
    protected boolean initData() {
        super.initData();
        AccountManager2.getInstance().resetAuthFailTime();
        return true;
    }

    @Override
    protected void initViews() {
        registerClickListeners();
        updateInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled editor leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHANGE_USER_NAME) {
                tvUserName.setText(AppHolder.getInstance().getAccount().getNickname());
            } else if (1001 == requestCode) {
                trySubmitAvatarToServer();
            }
        }
    }

    public void onAvatarClick() {
        UMAnalyticsHelper.reportEvent(this, "Set_Page", "头像点击");
        startSelectAvatar();
    }

    public void onClickLogout() {
        AppHolder.getInstance().getAccount().refreshSession();
    }

    public void onClickPassword() {
        ModifyPasswordActivity.open(this);
    }

    public void onClickPhoneNumber() {
        ModifyPhoneNumberActivity.openForOldPhone(this, AppHolder.getInstance().getAccount().getPhone());
    }

    /**
     * Toggles the "vibrate_settings" preference, which counts as on when never written, so the
     * first tap on a fresh install stores false and unchecks the button; apply writes in the
     * background.
     */
    public void onClickVibrate() {
        if (AppInstances.getCommonPreferences().getBoolean("vibrate_settings", true)) {
            AppInstances.getCommonPreferences().edit().putBoolean("vibrate_settings", false).apply();
            rbVibrate.setChecked(false);
        } else {
            AppInstances.getCommonPreferences().edit().putBoolean("vibrate_settings", true).apply();
            rbVibrate.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops later account updates from running updateInfo against the views
        // of a destroyed activity.
        AppHolder.getInstance().getAccount().removeMemberInfoListener(this);
    }

    public void onGoRate() {
        UMAnalyticsHelper.reportEvent(this, "Set_Page", "去评价点击");
        String packageName = getPackageName();
        // Opens the store listing for this package; with no app that handles market: links,
        // startActivity throws ActivityNotFoundException and a toast is shown instead.
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(R.string.market_not_exist);
        }
    }

    @Override
    public void onMemberInfoUpdate() {
        updateInfo();
    }

    @Override
    public void onSetAvatarFinish(boolean isTimeOut, String msg) {
        super.onSetAvatarFinish(isTimeOut, msg);
    }

    public void onUserNameClick() {
        UMAnalyticsHelper.reportEvent(this, "Set_Page", "用户名点击");
        // A configuration flag picks the editor; only the native path passes
        // REQUEST_CODE_CHANGE_USER_NAME, so only that path gets the nickname refresh in
        // onActivityResult.
        boolean isFlutterUserName = FlutterConfig.INSTANCE.isUsernameEnabled();
        if (isFlutterUserName) {
            UMAnalyticsHelper.reportEvent("username_page","flutter");
            Router.instance().route(this, "/flutter?url=" + "/userName");
        } else {
            UMAnalyticsHelper.reportEvent("username_page","native");
            ModifyNickNameActivity.routeToModifyName(this, REQUEST_CODE_CHANGE_USER_NAME);
        }

    }

    @Override
    protected void registerListeners() {
        AppHolder.getInstance().getAccount().addMemberInfoListener(this);
    }

    @Override
    protected void showAvatar(Bitmap clip) {
        // A null clip leaves the current avatar as it is; otherwise the bitmap is cut round before
        // display.
        if (clip != null) {
            imgAvatar.setImageBitmap(BitmapUtils.toRoundBitmap(clip, true));
        }
    }

    /**
     * Shows a progress HUD and uploads the base class's clippedFile with this activity as the
     * callback; clippedFile must already hold the cropped image.
     */
    protected void trySubmitAvatarToServer() {
        XCProgressHUD.show(this);
        AccountHelper.getUser().uploadAvatar(clippedFile.getAbsolutePath(), this);
    }
}
