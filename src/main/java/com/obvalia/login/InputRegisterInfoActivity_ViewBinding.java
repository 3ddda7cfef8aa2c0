/*
 * Connects six views of the registration screen to the activity's single onClick handler and keeps
 * references to them so unbind can remove those listeners later. The constructor must run on the
 * UI thread and assumes that every listed id exists in the given source view. unbind may be called
 * only once; clearing the target also marks the bindings as released.
 */
package com.obvalia.login;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InputRegisterInfoActivity_ViewBinding implements Unbinder {
  private InputRegisterInfoActivity target;

  private View viewMale;

  private View viewFemale;

  private View viewBirthday;

  private View viewRegister;

  private View viewAvatar;

  private View viewRoot;

  @UiThread
  public InputRegisterInfoActivity_ViewBinding(InputRegisterInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the onClick method in its message, so a
    // layout without any of these views fails at bind time.
    view = Utils.findRequiredView(source, R.id.tv_male, "method 'onClick'");
    viewMale = view;
    // The debouncing listener filters rapid repeated clicks before forwarding the clicked view, so
    // a double tap on register does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_female, "method 'onClick'");
    viewFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_birthday, "method 'onClick'");
    viewBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onClick'");
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_avatar, "method 'onClick'");
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.root_view, "method 'onClick'");
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the null target marks bindings already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the activity after unbinding.
    viewMale.setOnClickListener(null);
    viewMale = null;
    viewFemale.setOnClickListener(null);
    viewFemale = null;
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
