/*
 * Binds the single view-pager field of PersonalizationCreateActivity and clears it again on
 * unbind; no click handlers are involved.
 */
package com.alvevel.reading.overseas.app.personalization;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.alvevel.inter.reading.R;

public class PersonalizationCreateActivity_ViewBinding implements Unbinder {
  private PersonalizationCreateActivity target;

  @UiThread
  public PersonalizationCreateActivity_ViewBinding(PersonalizationCreateActivity target,
      View source) {
    this.target = target;

    // Fails with IllegalStateException if view_paper is missing or is not a ViewPagerFixed.
    target.mViewPaper = Utils.findRequiredViewAsType(source, R.id.view_paper, "field 'mViewPaper'", ViewPagerFixed.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalizationCreateActivity target = this.target;
    // A second unbind throws because the first one has already nulled this field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPaper = null;
  }
}
