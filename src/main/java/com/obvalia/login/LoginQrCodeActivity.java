/*
 * Shows a QR code, received as encoded image bytes, over a full-screen background, and closes when
 * an authorization event arrives. Callers launch it through start, which puts the bytes in the
 * "img" extra and asks for a result. initViews decodes the bytes and positions the code.
 * adjustLayoutForOrientation chooses the background and the code's size and position from the
 * current orientation, and runs again on every configuration change. onDestroy clears the
 * listeners of the diff-device OAuth session and stops it.
 */
package com.obvalia.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;

import app.util.TypedValue2;
import cn.cydevex.util.DeviceUtils;

public class LoginQrCodeActivity extends BaseActivity {

  @BindView(R.id.imgCode)
  ImageView imgCode;
  @BindView(R.id.imgBg)
  ImageView imgBg;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_login_qr;
  }

  @Override
  protected void initViews() {
    byte[] img = getIntent().getByteArrayExtra("img");
    // img.length throws if the "img" extra is absent, so this screen must be opened through start.
    Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
    imgCode.setImageBitmap(bitmap);
    adjustLayoutForOrientation();
  }
  private void adjustLayoutForOrientation() {
    // Places the QR code inside the matching background image
    if(DeviceUtils.isPortrait(this)) {
      imgBg.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(this, R.drawable.img_landing));
      ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).matchConstraintPercentWidth = 0.22f;
      ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).verticalBias = 0.61f;
      ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).horizontalBias = 0.49f;
    } else {
      imgBg.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(this, R.drawable.img_ipad_landing));
      ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).matchConstraintPercentWidth = 0.35f;
      ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).verticalBias = 0.63f;
      ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).horizontalBias = 0.5f;
    }
  }
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    adjustLayoutForOrientation();
  }
  @Override
  protected void getViews() {

  }

  @Override
  protected boolean initData() {
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The OAuth session is stopped here, so it ends however the screen closes: on success, on
    // failure or on back.
    IDiffDevOAuth api = DiffDevOAuthFactory.getDiffDevOAuth();
    api.removeAllListeners();
    api.stopAuth();
  }

  @Override
  protected void registerListeners() {

  }

  @Override
  public void onEventMainThread(TypedValue2 event) {
    super.onEventMainThread(event);
    // Success returns RESULT_OK to the caller of start. Failure finishes without setResult, so the
    // caller receives Android's default RESULT_CANCELED.
    if(event.getType() == LandingActivity.EventType.QR_AUTH_SUCC) {
      setResult(RESULT_OK);
      finish();
    } else if(event.getType() == LandingActivity.EventType.QR_AUTH_FAIL) {
      finish();
    }
  }

  public static void start(Activity activity, byte[] img, int requestCode){
    Intent intent = new Intent(activity, LoginQrCodeActivity.class);
    intent.putExtra("img", img);
    activity.startActivityForResult(intent,requestCode);
  }
}
