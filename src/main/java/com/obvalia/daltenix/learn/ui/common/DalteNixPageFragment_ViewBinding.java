/*
 * Binds four views of a DalteNixPageFragment layout onto its fields: the cover image, the text
 * view, the text container vgText and a Lottie gesture tip. unbind nulls the same four fields and
 * may run only once.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.LottieFixView;

import com.alvevel.business.widget.RoundImageView;

import app.module.res.ResIds;

public class DalteNixPageFragment_ViewBinding implements Unbinder {
  private DalteNixPageFragment target;

  @UiThread
  public DalteNixPageFragment_ViewBinding(DalteNixPageFragment target, View source) {
    this.target = target;

    target.coverImage = Utils.findRequiredViewAsType(source, ResIds.imvPage, "field 'coverImage'", RoundImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, ResIds.tvText, "field 'textView'", ReadingStaticTextView.class);
    // vgText is looked up without a type check, so any View at that id is accepted.
    target.vgText = Utils.findRequiredView(source, ResIds.vgText, "field 'vgText'");
    target.gestureView = Utils.findRequiredViewAsType(source, ResIds.tip_page, "field 'gestureView'", LottieFixView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixPageFragment target = this.target;
    if (target == null) {
      // Thrown on a repeat unbind, because the first call sets target to null just below.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.coverImage = null;
    target.textView = null;
    target.vgText = null;
    target.gestureView = null;
  }
}
