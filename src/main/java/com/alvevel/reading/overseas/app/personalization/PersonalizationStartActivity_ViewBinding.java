/*
 * Binds two text views of PersonalizationStartActivity both as fields and as click targets. The
 * constructor first stores each TextView in the activity, then looks up the same ids again to
 * attach debounced listeners that pass the clicked view on to the handler. unbind clears the
 * fields, detaches both listeners and rejects a second call.
 */
package com.alvevel.reading.overseas.app.personalization;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.inter.reading.R;

public class PersonalizationStartActivity_ViewBinding implements Unbinder {
  private PersonalizationStartActivity target;

  private View continueView;

  private View accountView;

  @UiThread
  public PersonalizationStartActivity_ViewBinding(PersonalizationStartActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    target.mTvContinue = Utils.findRequiredViewAsType(source, R.id.tv_continue, "field 'mTvContinue'", TextView.class);
    // This second lookup of tv_continue returns the same view already stored in mTvContinue; it is
    // kept here as a plain View only so its listener can be detached later.
    view = Utils.findRequiredView(source, R.id.tv_continue, "method 'onClickContinue'");
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view through, so the handler receives tv_continue itself.
        target.onClickContinue(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account, "method 'onClickAccount'");
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAccount(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalizationStartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAccount = null;
    target.mTvContinue = null;

    continueView.setOnClickListener(null);
    continueView = null;
    accountView.setOnClickListener(null);
    accountView = null;
  }
}
