/*
 * A text button that shows a score over a tinted oval and pulses the oval's alpha while audio
 * loads or plays. Playback is handed to an AudioPlayController, which calls back through the
 * PlaybackButtonHost methods to switch between the pulse and the resting tint. Attaching to a
 * window calls play on the controller, and detaching releases it and stops the pulse. Both the
 * tint and the score text depend on whether the controller has audio.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.core.ColorIds;
import app.ids.StringIds;
import app.util.DeviceUtils;

public class AudioWithScoreButton
  extends AppCompatTextView implements PlaybackButtonHost  {

  private ObjectAnimator loundingAnimator;
  private ShapeDrawable shapeDrawable;
  private AudioPlayController controller;

  private int score;

  /**
   * 1 while the pulse runs and 0 otherwise; updateTint applies the pulse curve only when it is 1.
   */
  private int animating = 0;

  @Override
  public void showPlaying() {
    // Playing uses the same pulse as preparing.
    showPreparing();
  }

  @Override
  public void showIdle() {
    resetState();
  }

  @Override
  public void showPreparing() {
    // Starting only when no animator exists keeps repeated preparing or playing calls from
    // stacking animators.
    if (loundingAnimator == null) {
      // The property "loadingOrPlaying" drives setLoadingOrPlaying from 0 to 20 and back, 800 ms
      // each way.
      loundingAnimator = ObjectAnimator.ofInt(this,
              "loadingOrPlaying", 0, 20);
      loundingAnimator.setDuration(800);
      loundingAnimator.setRepeatCount(Animation.INFINITE);
      loundingAnimator.setRepeatMode(ValueAnimator.REVERSE);
      loundingAnimator.start();
      animating = 1;
    }
  }

  @Override
  public void resetState() {
    stopLoadingAnimation();
  }

  @Override
  public Context getButtonContext() {
    return getContext();
  }

  public boolean isPlayable() {
    return this.controller.isPlaying();
  }

  public void resetAudio() {
    this.controller.stop();
  }

  public AudioWithScoreButton(Context context) {
    super(context);
    this.init();
  }

  public AudioWithScoreButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init();
  }

  public AudioWithScoreButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.init();
  }

  /**
   * With audio, alpha falls from 0.85 to 0.4 of 255 as playing goes from 0 to 20, so 0 gives 216,
   * 10 gives 159 and 20 gives 102. Without audio, the disabled color is used at alpha 153, which
   * is 60 percent.
   */
  private void updateTint(int playing) {
    if (this.controller.hasAudio()) {
      DrawableCompat.setTint(this.shapeDrawable, ContextCompat.getColor(this.getContext(), ColorIds.scoreButtonEnabled));
      float factor = 0.85f;
      if (animating == 1) {
        factor = (float)((double)((float)(20 - playing) * 1.0f / 20.0f) * 0.45 + 0.4);
      }
      this.shapeDrawable.setAlpha((int)(factor * 255));
    } else {
      DrawableCompat.setTint(this.shapeDrawable, ContextCompat.getColor(this.getContext(), ColorIds.scoreButtonDisabled));
      this.shapeDrawable.setAlpha(153);
    }
  }

  private void init() {
    this.controller = new AudioPlayController(this);

    setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A click only attaches this button to the controller; what happens next is left to the
        // controller.
        controller.attach(AudioWithScoreButton.this, getContext());
      }
    });

    this.shapeDrawable = new ShapeDrawable();
    this.shapeDrawable.setShape(new OvalShape());
    // Runs after the controller is created, because updateTint queries hasAudio.
    this.updateTint(0);

    this.setTextColor(-1);
    this.setLineSpacing(DeviceUtils.dpToPx(3.0f, this.getContext()), 1.0f);
    this.setGravity(Gravity.CENTER);
  }

  private void stopLoadingAnimation() {
    if (this.loundingAnimator != null) {
      this.loundingAnimator.cancel();
      this.loundingAnimator.end();
      // Cleared so that the next showPreparing builds a new animator.
      this.loundingAnimator = null;
    }
    this.animating = 0;
    this.updateTint(0);
    this.invalidate();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.controller.play();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    this.controller.release();
    this.stopLoadingAnimation();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The oval fills the whole canvas and is drawn before the text, so the score sits on top.
    this.shapeDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    this.shapeDrawable.draw(canvas);
    super.onDraw(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Takes the given spec sizes plus 2 px in each direction, ignoring the spec mode and the
    // text's own size.
    super.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec) + 2,
            MeasureSpec.getSize(heightMeasureSpec) + 2);
  }

  public void setAudioStatusListener(AudioPlayController.PlaybackCallback listener) {
    this.controller.setHighlighter(listener);
  }

  @Keep
  public void setLoadingOrPlaying(int id) {
    this.updateTint(id);
    this.invalidate();
  }

  public void setAudioUrl(String audioUrl) {
    this.controller.setAudioUrl(audioUrl);
    // Re-applies the stored score, because the text depends on hasAudio, which can change with the
    // URL.
    this.setScore(this.score);
    this.updateTint(0);
    this.invalidate();
  }

  public void setScore(int score) {
    this.score = score;
    CharSequence value = "";
    if (this.controller.hasAudio()) {
      // Non-negative scores show formatted at 16 dip, and -2 shows the unavailable text at 12 dip.
      // Any other negative score, or a button without audio, shows empty text.
      if (score >= 0) {
        value = this.getResources().getString(StringIds.scoreFormat, score);
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
      } else if (score == -2) {
        value = this.getResources().getString(StringIds.scoreUnavailable);
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
      }
    }
    this.setText(value);
  }
}
