/*
 * Binds MeItemView's four child-view fields by id and nulls them again on unbind; ButterKnife.bind
 * builds this class and returns it as the Unbinder.
 */
package com.alvevel.reading.my.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import app.ids.ViewIds;
public class MeItemView_ViewBinding implements Unbinder {
  private MeItemView target;

  @UiThread
  public MeItemView_ViewBinding(MeItemView target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type, with an error naming the field.
    target.imgIcon = Utils.findRequiredViewAsType(source, ViewIds.imgIcon, "field \'imgIcon\'", ImageView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, ViewIds.textTitle, "field \'textTitle\'", TextView.class);
    target.textTitleExtra = Utils.findRequiredViewAsType(source, ViewIds.textTitleExtra, "field \'textTitleExtra\'", TextView.class);
    target.textLabel = Utils.findRequiredViewAsType(source, ViewIds.textLabel, "field \'textLabel\'", ImageView.class);
  }

  @Override
  public void unbind() {
    MeItemView target = this.target;
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.textTitle = null;
    target.textTitleExtra = null;
    target.textLabel = null;
  }
}
