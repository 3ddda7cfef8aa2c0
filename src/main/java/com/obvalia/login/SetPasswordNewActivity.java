/*
 * Final registration step, where the user picks a password. The submit button registers by phone
 * when type is 1 and by email otherwise, using the contact and the verification code passed in the
 * Intent. The button is enabled once the trimmed text reaches six characters, and each submit
 * still passes isPasswordValid first. Success sets the static registered flag and finishes with
 * RESULT_OK, while failure toasts the returned tips and stays.
 */
package com.obvalia.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.StatusBarUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.avator.AvatarActivity;
import com.obvalia.account.AccountRegisterFields;
import com.obvalia.account.UserEmailRegisterTask;
import com.obvalia.account.UserRegisterTask;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.BitmapUtils;
import com.obvalia.log.JsonMap;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.login.view.NormalInputView;
import com.obvalia.utils.toast.ToastUtil;

import app.util.Md5Utils;

/**
 * 设置新密码界面(新)
 */
public class SetPasswordNewActivity extends AvatarActivity implements View.OnClickListener, UserRegisterTask.RegisterCallback {

  /**
   * Static, so it outlives this activity instance; each successful registration, by phone or
   * email, sets it to true.
   */
  private static boolean mIsRegistered = false;

  private TextView submitButton;
  private NormalInputView passwordInput;

  private String phone;
  private String countryCode;
  private String verificationCode;

  private CharSequence passwordText;
  /**
   * Set by showAvatar once a non-null bitmap arrives.
   */
  private boolean avatarChanged;
  private int type;

  @Override protected int getLayoutResId() {
    return LoginLayoutIds.setPasswordNewLayout;
  }

  @Override protected void getViews() {
    submitButton = findViewById(LoginViewIds.submitButtonId);
    passwordInput = findViewById(LoginViewIds.passwordInputId);
    // The keyboard is requested as soon as the input is found, while views are still being
    // gathered.
    passwordInput.showKeyboardDelayed();
  }

  @Override protected boolean initData() {
    super.initData();
    Intent intent = getIntent();
    phone = intent.getStringExtra("phone");
    countryCode = intent.getStringExtra("countryCode");
    verificationCode = intent.getStringExtra("VerificationCode");
    // A missing type reads as 0, which the submit handler treats as email.
    type = intent.getIntExtra("type",0);
    return true;
  }

  @Override protected void initViews() {
    findViewById(LoginViewIds.navBackButtonId).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });

    StatusBarUtils.applyStatusBarPadding(this, findViewById(LoginViewIds.navBarId));
  }

  @Override protected void registerListeners() {
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (isPasswordValid()) {
          // isPasswordValid runs first and shows its own toast when it fails, so nothing is sent
          // for a rejected password.
          if(type == 1) {
            submitPhoneRegister();
          } else {
            submitEmailRegister();
          }
        }
      }
    });
    // The button starts disabled and unselected until the watcher below sees enough text.
    submitButton.setEnabled(false);
    submitButton.setSelected(false);
    passwordInput.setTextChangedListener(new NormalInputView.TextChangedListener() {
      @Override public void onInputChanged(NormalInputView view, CharSequence s) {
        passwordText = s;
        // Trims before counting: "  abc  " (seven characters) keeps the button disabled, while
        // "abcdef" enables it. passwordText keeps the untrimmed value either way.
        if (null != s && passwordText.toString().trim().length() >= 6) {
          submitButton.setSelected(true);
          submitButton.setEnabled(true);
        } else {
          submitButton.setSelected(false);
          submitButton.setEnabled(false);
        }
      }
    });
  }

  private boolean isPasswordValid() {
    String pwd = passwordInput.getText().toString();
    // Md5Utils.matchesPassword decides. A rejected text of 6 to 20 characters gets the format tip,
    // and anything else gets the length tip, so a three-character entry shows the length tip.
    if (Md5Utils.matchesPassword(pwd)) {
      return true;
    }

    if (null != pwd && pwd.length() >= 6 && pwd.length() <= 20) {
      ToastUtil.showTextRes(LoginResourceIds.passwordFormatTip);
    } else {
      ToastUtil.showText(getString(LoginResourceIds.passwordLengthTip));
    }

    return false;
  }

  @Override public void onClick(View v) {

  }

  @Override public void onBackPressed() {
    // While the progress HUD shows, back is swallowed so the screen cannot be left mid-request.
    if (XCProgressHUD.isShowing(this)) {
      return;
    }
    super.onBackPressed();
  }

  @Override protected void showAvatar(Bitmap bmp) {
    // A null bitmap changes nothing; otherwise the bitmap is rounded and avatarChanged is set.
    if (null != bmp) {
      BitmapUtils.toRoundBitmap(bmp, true);
      avatarChanged = true;
    }
  }

  @Override public void onSetAvatarFinish(boolean isOK, String tips) {
    XCProgressHUD.dismiss(this);
    // The tips are shown only on failure, yet the screen finishes with RESULT_OK either way.
    if (!isOK) {
      ToastUtil.showText(tips);
    }
    setResult(RESULT_OK);
    finish();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1001 with RESULT_OK decodes clippedFile, inherited from AvatarActivity, with
    // 800 as the second argument; every other result goes to the superclass.
    if (requestCode == 1001 && resultCode == RESULT_OK) {
      Bitmap bitmap = BitmapUtils.decodeFile(clippedFile.getPath(), 800);
      showAvatar(bitmap);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override protected boolean shouldResize() {
    return true;
  }

  @Override public void onRegisterFinished(boolean isOK, String tips) {
    // The click event is reported before the outcome is checked, so it is logged for failures too.
    // The phone path reaches this method because submitPhoneRegister passes this.
    if(type == 1) {
      UMAnalyticsHelper.reportEvent(this, "Login_Page", "点击完成手机注册");
    } else {
      UMAnalyticsHelper.reportEvent(this, "Login_Page", "点击完成邮箱注册");
    }
    XCProgressHUD.dismiss(this);
    if (isOK) {
      // The has_enter_as_visitor preference, defaulting to false, picks which category the success
      // event goes to.
      if(AppHolder.getInstance().getCommonPreferences().getBoolean("has_enter_as_visitor", false)) {
        UMAnalyticsHelper.reportEvent(this, "Visitor_Version", "注册成功");
      } else {
        UMAnalyticsHelper.reportEvent(this, "Login_Page", "注册成功");
      }
      mIsRegistered = true;
      setResult(RESULT_OK);
      finish();
    } else {
      ToastUtil.showText(tips);
    }
  }

  private void submitPhoneRegister() {
    // The HUD shown here is dismissed in onRegisterFinished.
    XCProgressHUD.show(this);
    AccountRegisterFields accountRegisterFields = new AccountRegisterFields();
    accountRegisterFields.phone = phone;
    accountRegisterFields.area = countryCode;
    accountRegisterFields.code = verificationCode;
    // Only the phone path sets the area. The password is sent untrimmed.
    accountRegisterFields.password = passwordInput.getText().toString();
    AccountHelper.getUser().register(accountRegisterFields, this);
  }

  private void submitEmailRegister() {
    XCProgressHUD.show(this);
    // The email path leaves the area at its default and sends the address held in phone.
    AccountRegisterFields accountRegisterFields = new AccountRegisterFields();
    accountRegisterFields.email = phone;
    accountRegisterFields.code = verificationCode;
    accountRegisterFields.password = passwordInput.getText().toString();
    // This listener repeats the success and failure handling of onRegisterFinished, but reports no
    // completion-click event.
    AccountHelper.getUser().registerByEmail(accountRegisterFields, new UserEmailRegisterTask.RegisterListener() {
      @Override public void onRegisterFinished(boolean isOK, String tips) {
        XCProgressHUD.dismiss(SetPasswordNewActivity.this);
        if (isOK) {
          if(AppHolder.getInstance().getCommonPreferences().getBoolean("has_enter_as_visitor", false)) {
            UMAnalyticsHelper.reportEvent(SetPasswordNewActivity.this, "Visitor_Version", "注册成功");
          } else {
            UMAnalyticsHelper.reportEvent(SetPasswordNewActivity.this, "Login_Page", "注册成功");
          }
          mIsRegistered = true;
          setResult(RESULT_OK);
          finish();
        } else {
          ToastUtil.showText(tips);
        }
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  public static void startNewForResult(Activity activity, int type, String countryCode, String phone,
                                       String code, int requestCode) {
    // The extra keys must match what initData reads; type goes in as an int.
    Intent intent = new Intent(activity, SetPasswordNewActivity.class);
    intent.putExtra("VerificationCode", code);
    intent.putExtra("phone", phone);
    intent.putExtra("type",type);
    intent.putExtra("countryCode", countryCode);
    activity.startActivityForResult(intent, requestCode);
  }


  /**
   * 通过Router跳转到设置密码页
   * @param activity activity
   * @param type 输入类型
   * @param countryCode 地区编码
   * @param phone 手机号
   * @param code 验证码
   * @param requestCode 回传Code
   */
  public static void routeToSetPasswordNew(Activity activity, int type, String countryCode, String phone,
                                       String code, int requestCode) {
    // Same keys as startNewForResult plus request_code, handed to Router with the path string
    // rather than started as an Intent.
    JsonMap jsonMap = new JsonMap();
    jsonMap.put("countryCode", countryCode);
    jsonMap.put("phone", phone);
    jsonMap.put("type", type);
    jsonMap.put("VerificationCode", code);
    jsonMap.put("request_code", requestCode);
    router.Router.getInstance().navigate(activity, "/account/register/new", jsonMap);
  }
}
