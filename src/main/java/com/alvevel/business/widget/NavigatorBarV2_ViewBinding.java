/*
 * Binds the child views of a NavigatorBarV2 into its fields and sends clicks on the right-hand
 * text and both right-hand images to the target's onClick. The constructor looks each view up by
 * id in the source view and casts it to the field's type. It keeps the three clickable views in
 * its own fields so unbind can detach their listeners later. unbind clears every field and
 * listener, and it may run once per binding.
 */
package com.alvevel.business.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;
import app.ids.ViewIds;

public class NavigatorBarV2_ViewBinding implements Unbinder {
   /**
    * Held until unbind and null afterwards; a second unbind detects that null and throws.
    */
   private NavigatorBarV2 target;
   /**
    * Kept apart from the target's field because unbind must still reach this view to clear its
    * listener after the target's fields are nulled.
    */
   private View textRightView;
   private View imgRightOneView;
   private View imgRightTwoView;

   @UiThread
   public NavigatorBarV2_ViewBinding(NavigatorBarV2 target, View source) {
      this.target = target;
      // A required lookup throws if the id is absent or the view has another type, so the field is
      // never silently left null.
      target.imgBack = Utils.findRequiredViewAsType(source, ViewIds.imgBack, "field 'imgBack'", ImageView.class);
      target.textTitle = Utils.findRequiredViewAsType(source, ViewIds.textTitle, "field 'textTitle'", TextView.class);
      // The description names both the field and the method, so a failed lookup reports every
      // binding that needed this view.
      textRightView = Utils.findRequiredView(source, ViewIds.textRight, "field 'textRigt' and method 'onClick'");
      target.textRigt = Utils.castView(textRightView, ViewIds.textRight, "field 'textRigt'", TextView.class);
      // DebouncingOnClickListener lets one click through and drops further clicks until its reset
      // has run, so quick repeated taps reach onClick once.
      textRightView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.onClick(view);
         }
      });
      imgRightOneView = Utils.findRequiredView(source, ViewIds.imgRightOne, "field 'imgRightOne' and method 'onClick'");
      target.imgRightOne = Utils.castView(imgRightOneView, ViewIds.imgRightOne, "field 'imgRightOne'", ImageView.class);
      imgRightOneView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.onClick(view);
         }
      });
      imgRightTwoView = Utils.findRequiredView(source, ViewIds.imgRightTwo, "field 'imgRightTwo' and method 'onClick'");
      target.imgRightTwo = Utils.castView(imgRightTwoView, ViewIds.imgRightTwo, "field 'imgRightTwo'", ImageView.class);
      imgRightTwoView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.onClick(view);
         }
      });
   }

   @Override
   public void unbind() {
      // A local copy lets the field be nulled first, so any later call sees null and throws.
      NavigatorBarV2 target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.imgBack = null;
         target.textTitle = null;
         target.textRigt = null;
         target.imgRightOne = null;
         target.imgRightTwo = null;
         // Detaching the listeners drops the anonymous objects that still reference the target.
         textRightView.setOnClickListener(null);
         textRightView = null;
         imgRightOneView.setOnClickListener(null);
         imgRightOneView = null;
         imgRightTwoView.setOnClickListener(null);
         imgRightTwoView = null;
      }
   }
}
