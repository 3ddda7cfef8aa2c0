/*
 * Fills twelve view fields of a DalteNixClickListenerFragment from views found by id under the
 * fragment's root, and unbind nulls all twelve. Binding runs on the UI thread once the layout is
 * inflated. After unbind the fragment's view fields are null, so code that touches them must run
 * between the two calls.
 */
package com.obvalia.daltenix.learn.ui.click;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.daltenix.learn.ui.common.PagesProgressView;

import app.module.res.ResIds;

/**
 * Binds the pager, title, page count, progress, web view container and the control, close, back
 * and ad images of DalteNixClickListenerFragment. A missing or mistyped id throws during bind.
 */
public class DalteNixClickListenerFragment_ViewBinding implements Unbinder {
  private DalteNixClickListenerFragment target;

  @UiThread
  public DalteNixClickListenerFragment_ViewBinding(DalteNixClickListenerFragment target,
      View view) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(view, ResIds.viewPager, "field 'viewPager'", ViewPagerFixed.class);
    target.tvTitle = Utils.findRequiredViewAsType(view, ResIds.tvTitle, "field 'tvTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(view, ResIds.imvBack, "field 'imvBack'", ImageView.class);
    target.imgClose = Utils.findRequiredViewAsType(view, ResIds.img_close, "field 'imgClose'", ImageView.class);
    // The field imgControl reads the id imvControl, and ids and field names do not always match in
    // this binding, so follow the id when editing the layout.
    target.imgControl = Utils.findRequiredViewAsType(view, ResIds.imvControl, "field 'imgControl'", ImageView.class);
    target.tvPageCount = Utils.findRequiredViewAsType(view, ResIds.tvPageCount, "field 'tvPageCount'", TextView.class);
    target.imgAd = Utils.findRequiredViewAsType(view, ResIds.img_ad, "field 'imgAd'", ImageView.class);
    target.progressView = Utils.findRequiredViewAsType(view, ResIds.progress_view, "field 'progressView'", PagesProgressView.class);
    target.clWebViewContainer = Utils.findRequiredViewAsType(view, ResIds.clWebViewContainer, "field 'clWebViewContainer'", ConstraintLayout.class);
    // wvClickRead is looked up under the same root, not inside clWebViewContainer, so it only
    // needs to be somewhere in the inflated tree.
    target.wvClickRead = Utils.findRequiredViewAsType(view, ResIds.wvClickRead, "field 'wvClickRead'", ClickListenerWebView.class);
    // The two spacers are untyped lookups, so any view class at these ids is accepted.
    target.vSpace = Utils.findRequiredView(view, ResIds.vSpace, "field 'vSpace'");
    target.vSpace2 = Utils.findRequiredView(view, ResIds.vSpace2, "field 'vSpace2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixClickListenerFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the field first makes a second unbind fail at the check above, while the local copy
    // still reaches the fields below.
    this.target = null;

    target.viewPager = null;
    target.tvTitle = null;
    target.imvBack = null;
    target.imgClose = null;
    target.imgControl = null;
    target.tvPageCount = null;
    target.imgAd = null;
    target.progressView = null;
    target.clWebViewContainer = null;
    target.wvClickRead = null;
    target.vSpace = null;
    target.vSpace2 = null;
  }
}
