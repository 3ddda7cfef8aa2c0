/*
 * Shows a promotional dialog with an image, a looping Lottie animation that acts as the buy
 * button, and an optional minute and second countdown. Setters may be called before the view
 * exists: each stores its value in a field and, when the views are already found, applies it at
 * once. onCreateView then looks up and sizes the views and replays the stored values. Display goes
 * through showAllowingLoss, which commits with state loss allowed. Dismissal stops both the
 * animation and the countdown before the dismiss listener is told.
 */
package com.obvalia.daltenix.vip.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.obvalia.utils.dialog.BaseDialog;

import java.lang.reflect.Field;
import java.util.Locale;

import app.util.DeviceUtils;
import app.ids.LayoutIds;
import app.ids.ViewIds;
public class SpecialOfferDialog extends BaseDialog {

  public interface SpecialOfferDismissListener {
    void onDismissed(SpecialOfferDialog specialOfferDialog);
  }

  /**
   * Splits a second count into minutes and remaining seconds, dropping the minute part when it is
   * zero: 125 gives "2分5秒", 45 gives "45秒".
   */
  public static String formatTime(int seconds) {
    StringBuilder sb = new StringBuilder();

    int minutes = seconds/60;
    int leftSeconds = seconds%60;
    if (minutes > 0) {
      sb.append(String.format(Locale.getDefault(), "%d分", minutes));
    }

    sb.append(String.format(Locale.getDefault(), "%d秒", leftSeconds));

    return sb.toString();
  }

  private Bitmap image;
  private int remainingSeconds;
  private View.OnClickListener buttonClickListener;
  private String animationUrl;
  /**
   * Remembered so that enlargeText called before the view exists still takes effect when
   * onCreateView runs.
   */
  private boolean large = false;
  private SpecialOfferDismissListener dismissListener;
  private DialogInterface.OnShowListener showListener;

  private LottieAnimationView animView;
  private TextView countdownText;

  private TextView titleText;
  private ImageView contentImage;
  private LinearLayout countdownLayout;

  public void stopAnimation() {
    if (animView != null) {
      animView.cancelAnimation();
      animView.clearAnimation();
    }
  }

  public void hideCountdown() {
    if( countdownLayout != null) {
      countdownLayout.setVisibility(View.INVISIBLE);
    }
  }

  public void enlargeText() {
    this.large = true;
    if (titleText != null) {
      // Both sizes are set together; titleText being non-null is taken as the sign that the views
      // have been found.
      titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
      countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
    }
  }

  public void startAnimation() {
    if (animView != null) {
      animView.playAnimation();
      // The repeat count is infinite, so the animation loops until stopAnimation cancels it.
      animView.setRepeatCount(LottieDrawable.INFINITE);
    }
  }

  public void setAnimationUrl(String url) {
    // A null or empty URL is ignored, leaving any previously stored URL in place.
    if (url == null || "".equals(url)) {
      return;
    }
    this.animationUrl = url;
    if (animView != null) {
      animView.setAnimationFromUrl(url);
    }
  }

  public void setContentBitmap(Bitmap bmp) {
    this.image = bmp;
    if (contentImage != null) {
      contentImage.setImageBitmap(bmp);
    }
  }

  public void setButtonClickListener(View.OnClickListener listener) {
    this.buttonClickListener = listener;
    if (animView != null) {
      animView.setOnClickListener(listener);
    }
  }

  public void setCountdown(int seconds) {
    // Only stores the start value; the text is first written by the handler one second after
    // startCountdown.
    this.remainingSeconds = seconds;
  }

  /**
   * Told each time the dialog's window is shown.
   */
  public void setOnShowListener(DialogInterface.OnShowListener listener) {
    // The listener reaches the Dialog only in onCreateDialog, so setting it after the dialog has
    // been created does not affect that dialog.
    this.showListener = listener;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setOnShowListener(showListener);
    return dialog;
  }

  public void setDismissListener(SpecialOfferDismissListener listener) {
    this.dismissListener = listener;
  }

  public void showOnce(FragmentManager manager) {
    // Looks up the fixed tag used below, so a second call while an instance is already added does
    // nothing.
    if (manager.findFragmentByTag("SpecialOfferDialog") != null) {
      return;
    } else {
      showAllowingLoss(manager, "SpecialOfferDialog");
    }
  }

  // ticks once per second until the countdown reaches zero
  private Handler countdownHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Each tick decrements before formatting, so setCountdown(3) shows "2秒", "1秒", "0秒" a second
      // apart, and the tick after that hides the row. Both views are used without null checks, so
      // the countdown must start only after onCreateView has run.
      if (remainingSeconds > 0) {
        remainingSeconds--;
        String formatted = formatTime(remainingSeconds);
        countdownText.setText(formatted);
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
      } else {
        countdownLayout.setVisibility(View.INVISIBLE);
      }
    }
  };

  public void startCountdown() {
    // The first tick is one second away; message code 0 is the one stopCountdown removes.
    countdownHandler.sendEmptyMessageDelayed(0, 1000);
  }

  public void stopCountdown() {
    countdownHandler.removeMessages(0);
  }

  public void showCountdown() {
    if(countdownLayout != null) {
      countdownLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void dismiss() {
    // Without a FragmentManager the fragment is not attached, so there is nothing to dismiss.
    if (getFragmentManager() == null) {
      return;
    }
    super.dismissAllowingStateLoss();
    stopAnimation();
  }

  @Override
  protected View getDialogView() {
    return null;
  }

  @Override
  protected int getDialogWidth() {
    // Width is 72% of the device's shorter side and height 118% of that width; a shorter side of
    // 1000px gives 720 by 849.
    return (int) (DeviceUtils.getShorterSide(getContext()) * 0.72);
  }

  @Override
  protected int getDialogHeight() {
    return (int) (getDialogWidth() * 1.18);
  }

  @Override
  protected int getLayoutRes() {
    return LayoutIds.specialOfferDialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);

    contentImage = v.findViewById(ViewIds.offerImage);

    animView = v.findViewById(ViewIds.offerAnimation);

    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) animView.getLayoutParams();
    // The animation is a square 38% of the dialog width; for a 720 by 849 dialog it is 273px, with
    // a bottom margin of 849*0.3 minus 136, truncated to 118.
    int size = (int) (getDialogWidth() * 0.38);
    params.bottomMargin = (int) (getDialogHeight() * 0.3 - size / 2);
    params.width = size;
    params.height = size;
    animView.setLayoutParams(params);

    countdownLayout = v.findViewById(ViewIds.countdownLayout);
    ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) countdownLayout.getLayoutParams();
    // 45% of the dialog height, 382px for an 849px-high dialog.
    params2.topMargin = (int) (getDialogHeight() * 0.45);
    countdownLayout.setLayoutParams(params2);

    countdownText = v.findViewById(ViewIds.countdownText);

    titleText = v.findViewById(ViewIds.offerTitle);

    // Replays values stored by setters called before the view existed; startAnimation begins
    // looping right away.
    setContentBitmap(image);
    setAnimationUrl(animationUrl);
    startAnimation();
    setButtonClickListener(buttonClickListener);
    if (large) {
      enlargeText();
    }
    return v;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    stopAnimation();
    // Removing pending ticks here stops the handler from touching this dialog's views after it
    // closes.
    stopCountdown();
    if (dismissListener != null) {
      dismissListener.onDismissed(this);
    }
  }

  public void showAllowingLoss(
      FragmentManager manager, String tag) {
    // mark the dialog as shown via reflection so the commit can allow state loss
    try {
      // Sets DialogFragment's internal mDismissed and mShownByMe flags the way a regular show
      // would, since this method adds the fragment itself; if a field is not found the exception
      // is swallowed and the transaction still runs.
      Field e = DialogFragment.class.getDeclaredField("mDismissed");
      e.setAccessible(true);
      e.set(this, false);
      Field e2 = DialogFragment.class.getDeclaredField("mShownByMe");
      e2.setAccessible(true);
      e2.set(this, true);
    } catch (Exception ignored) {

    }

    FragmentTransaction ft = manager.beginTransaction();
    ft.add(this, tag);
    // Allowing state loss lets the dialog be added after the host has saved its state, where a
    // plain commit would throw.
    ft.commitAllowingStateLoss();
  }

  @Override
  protected void onConfigurationChange(Configuration newConfig) {

  }
}
