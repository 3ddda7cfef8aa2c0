/*
 * Binds the recorder group's record view, original-audio button, scored-audio button and score
 * text to its fields from the given root. unbind clears them and can be called only once.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvalia.daltenix.learn.ui.common.AudioWithoutScoreButton;
import com.obvalia.daltenix.learn.ui.common.NewAudioWithScoreButton;

import app.module.res.ResIds;
public class VGRecorder_ViewBinding implements Unbinder {
  private VGRecorder target;

  @UiThread
  public VGRecorder_ViewBinding(VGRecorder target, View source) {
    this.target = target;

    // Each id must resolve to a view of the named class, otherwise the lookup throws
    // IllegalStateException with the quoted field name.
    target.recordView = Utils.findRequiredViewAsType(source, ResIds.pic_record_view, "field \'recordView\'", PicRecordView.class);
    target.audioButton = Utils.findRequiredViewAsType(source, ResIds.btnAudioOrigin, "field \'audioButton\'", AudioWithoutScoreButton.class);
    // The scored button uses the btnAudioMy id, which the listening screen's binding also uses,
    // but here the view must be a NewAudioWithScoreButton.
    target.scoreAudioButton = Utils.findRequiredViewAsType(source, ResIds.btnAudioMy, "field \'scoreAudioButton\'", NewAudioWithScoreButton.class);
    target.scoreText = Utils.findRequiredViewAsType(source, ResIds.tvPopScore, "field \'scoreText\'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VGRecorder target = this.target;
    // target is null after a first unbind, so calling again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordView = null;
    target.audioButton = null;
    target.scoreAudioButton = null;
    target.scoreText = null;
  }
}
