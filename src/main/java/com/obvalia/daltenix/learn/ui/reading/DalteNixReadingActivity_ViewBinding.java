/*
 * Fills the reading activity's fields with its recorder group, submit text, fragment container and
 * a tip text, each looked up by id under the given root. unbind nulls them again and may be called
 * once.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.module.res.ResIds;
public class DalteNixReadingActivity_ViewBinding implements Unbinder {
  private DalteNixReadingActivity target;

  @UiThread
  public DalteNixReadingActivity_ViewBinding(DalteNixReadingActivity target, View source) {
    this.target = target;

    // The recorder group is looked up as VGRecorder, so the layout's vgRecordControls view must be
    // of that type or the lookup throws.
    target.vgRecorder = Utils.findRequiredViewAsType(source, ResIds.vgRecordControls, "field \'vgRecorder\'", VGRecorder.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, ResIds.btnSubmitNew, "field \'tvSubmit\'", TextView.class);
    target.vgFragment = Utils.findRequiredViewAsType(source, ResIds.vgFragment, "field \'vgFragment\'", FrameLayout.class);
    target.tvTipRead = Utils.findRequiredViewAsType(source, ResIds.tip_speak_louder, "field \'tvTipRead\'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixReadingActivity target = this.target;
    // A repeat unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgRecorder = null;
    target.tvSubmit = null;
    target.vgFragment = null;
    target.tvTipRead = null;
  }
}
