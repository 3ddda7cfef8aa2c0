/*
 * Pairs one constructor, which stores the fragment and assigns its two view fields, with one
 * unbind, which drops the fragment and clears them; a second unbind throws.
 */
package com.obvalia.daltenix.learn.ui.click;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvalia.daltenix.learn.ui.common.ReadingStaticTextView;

import app.module.res.ResIds;

/**
 * Binds tvText and vgText of a DalteNixClickPageFragment. Both ids are required, and unbind
 * nulls them again.
 */
public class DalteNixClickPageFragment_ViewBinding implements Unbinder {
  private DalteNixClickPageFragment target;

  @UiThread
  public DalteNixClickPageFragment_ViewBinding(DalteNixClickPageFragment target,
      View view) {
    this.target = target;

    // tvText must be a ReadingStaticTextView, while vgText below is accepted as any View.
    target.textView = Utils.findRequiredViewAsType(view, ResIds.tvText, "field 'textView'", ReadingStaticTextView.class);
    target.vgText = Utils.findRequiredView(view, ResIds.vgText, "field 'vgText'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixClickPageFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the reference first is what makes a repeat call hit the exception above.
    this.target = null;

    target.textView = null;
    target.vgText = null;
  }
}
