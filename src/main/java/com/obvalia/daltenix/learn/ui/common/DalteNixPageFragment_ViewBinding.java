package com.obvalia.daltenix.learn.ui.common;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.LottieFixView;

import com.alvevel.business.widget.RoundImageView;

import app.daltenix.res.ResIds;

/**
 * vgText is bound as a plain View. The other three must match their declared types or binding
 * throws.
 */
public class DalteNixPageFragment_ViewBinding implements Unbinder {
  private DalteNixPageFragment target;

  @UiThread
  public DalteNixPageFragment_ViewBinding(DalteNixPageFragment target, View source) {
    this.target = target;

    target.imvPage = Utils.findRequiredViewAsType(source, ResIds.imvPage, "field 'imvPage'", RoundImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, ResIds.tvText, "field 'tvText'", ReadingStaticTextView.class);
    target.vgText = Utils.findRequiredView(source, ResIds.vgText, "field 'vgText'");
    target.tipLottie = Utils.findRequiredViewAsType(source, ResIds.tip_page, "field 'tipLottie'", LottieFixView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixPageFragment target = this.target;
    // Unbinding twice throws. onDestroyView calls this once per created view.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imvPage = null;
    target.tvText = null;
    target.vgText = null;
    target.tipLottie = null;
  }
}
