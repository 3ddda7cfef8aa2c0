/*
 * Wires the settings screen's views into SettingActivity and routes their clicks to its handler
 * methods, through ButterKnife's Unbinder contract. The constructor looks up each view by id under
 * the given source and stores it in the activity's fields. It also keeps a private reference to
 * each clickable view so that unbind can detach its listener later. The constructor runs first and
 * unbind at most once; a second unbind throws. Every lookup is required, so a layout that lacks
 * any of these ids fails during construction rather than later, on a click.
 */
package com.alvevel.reading.overseas.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.inter.reading.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets this to null, and a repeated unbind detects that null.
   */
  private SettingActivity target;

  /**
   * These private copies hold each view that got a click listener, so unbind can still clear the
   * listeners after it has nulled the activity's own fields.
   */
  private View avatarContainerView;

  private View userNameContainerView;

  private View changePwdContainerView;

  private View logoutView;

  private View vibrateView;

  private View phoneNumberView;

  private View rateView;

  private View privacyView;

  private View versionView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field and method if vgAvatar is absent, so the
    // activity never receives a null container.
    view = Utils.findRequiredView(source, R.id.vgAvatar, "field 'mAvatarContainer' and method 'onAvatarClick'");
    target.mAvatarContainer = view;
    avatarContainerView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap calls onAvatarClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vgUserName, "field 'mUserNameContainer' and method 'onUserNameClick'");
    target.mUserNameContainer = view;
    userNameContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vgPassword, "field 'mChangePwdContainer' and method 'onClickPassword'");
    target.mChangePwdContainer = view;
    changePwdContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogout, "field 'mTvLogout' and method 'onClickLogout'");
    // Unlike the containers, the logout view must also be a TextView; castView throws if the
    // layout gives it another type.
    target.mTvLogout = Utils.castView(view, R.id.tvLogout, "field 'mTvLogout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLogout();
      }
    });
    // These four views are only displayed, so they get fields but no listener and no private copy.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imvAvatar, "field 'imgAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", TextView.class);
    target.tvMail = Utils.findRequiredViewAsType(source, R.id.tvMail, "field 'tvMail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rbVibrate, "field 'rbVibrate' and method 'onClickVibrate'");
    // onClickVibrate is driven by the click listener below, not by a checked-state change listener
    // on the RadioButton.
    target.rbVibrate = Utils.castView(view, R.id.rbVibrate, "field 'rbVibrate'", RadioButton.class);
    vibrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVibrate();
      }
    });
    view = Utils.findRequiredView(source, R.id.vgPhoneNumber, "field 'vgPhoneNumber' and method 'onClickPhoneNumber'");
    target.vgPhoneNumber = view;
    phoneNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPhoneNumber();
      }
    });
    // vgMail is stored but gets no click handler, unlike vgPhoneNumber above.
    target.vgMail = Utils.findRequiredView(source, R.id.vgMail, "field 'vgMail'");
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    // The last three rows only trigger methods, so the activity has no field for them and only
    // this binding keeps a reference to each view.
    view = Utils.findRequiredView(source, R.id.vgRate, "method 'onGoRate'");
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoRate();
      }
    });
    view = Utils.findRequiredView(source, R.id.vgPrivacy, "method 'clickPrivacy'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.vgVersion, "method 'clickVersion'");
    versionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickVersion();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before nulling the field, so a second call finds null and
    // throws while this call can still clear the activity's fields.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled first, so it holds no views after unbind; the listener
    // removal below goes through this class's own copies.
    target.mAvatarContainer = null;
    target.mUserNameContainer = null;
    target.mChangePwdContainer = null;
    target.mTvLogout = null;
    target.imgAvatar = null;
    target.tvUserName = null;
    target.tvPhoneNumber = null;
    target.tvMail = null;
    target.rbVibrate = null;
    target.vgPhoneNumber = null;
    target.vgMail = null;
    target.tvVersion = null;

    // Removing each listener drops the anonymous listener's captured reference to the activity, so
    // a view that outlives the activity no longer keeps it reachable.
    avatarContainerView.setOnClickListener(null);
    avatarContainerView = null;
    userNameContainerView.setOnClickListener(null);
    userNameContainerView = null;
    changePwdContainerView.setOnClickListener(null);
    changePwdContainerView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    vibrateView.setOnClickListener(null);
    vibrateView = null;
    phoneNumberView.setOnClickListener(null);
    phoneNumberView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    versionView.setOnClickListener(null);
    versionView = null;
  }
}
