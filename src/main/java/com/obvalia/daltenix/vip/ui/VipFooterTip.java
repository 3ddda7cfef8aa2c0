/*
 * A 40dp-high list footer showing an icon, a description and an animated button. Every constructor
 * chains to the three-argument one, which inflates the layout into this view and looks up the
 * children, so the setters work as soon as the view is built. setImage with a URL falls back to
 * the bundled icon when loading fails.
 */
package com.obvalia.daltenix.vip.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alvevel.business.app.AppHolder;

import cn.cydevex.util.DeviceUtils;
import app.image.ImageLoader2;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
public class VipFooterTip extends ConstraintLayout {

  private LayoutInflater inflater;
  private ImageView icon;
  private TextView description;
  private LightTextview button;

  public VipFooterTip(Context context) {
    this(context, null);
  }

  private void initView(Context context) {
    // The inflater is created on first use and kept for later inflations.
    if (inflater == null) {
      inflater = LayoutInflater.from(context);
    }
    inflater.inflate(LayoutIds.vipFooterTip, this, true);
    icon = findViewById(ViewIds.footerIcon);
    description = findViewById(ViewIds.footerDescription);
    button = findViewById(ViewIds.footerButton);

    setBackgroundColor(ContextCompat.getColor(context, ColorIds.vipFooterBackground));
    // AbsListView layout params let the footer be added straight to a ListView, full width and
    // 40dp tall.
    setLayoutParams(new AbsListView.LayoutParams(
        AbsListView.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(40.0f, context)));
  }

  public void startButtonAnim() {
    button.start();
  }

  public void stopButtonAnim() {
    button.stop();
  }

  public void setBtnText(String btnText) {
    // A null text is ignored and the previous text stays.
    if (btnText == null) {
      return;
    }
    button.setText(btnText);
  }

  public void setDescription(String desc) {
    // Same rule as the button text: null keeps the current description.
    if (desc == null) {
      return;
    }
    description.setText(desc);
  }

  public void setImage(String url) {
    AppHolder.getInstance().getImageLoader().displayImageWithListener(url,
        icon, new ImageLoader2.ImageLoadListener() {
          @Override
          public void onLoadComplete(boolean success, Bitmap bmp, String url) {
            // On failure the drawable overload shows the bundled icon; on success the loaded
            // bitmap stays.
            if (!success) {
              setImage(DrawableIds.vipFooterIcon);
            }
          }
        });
  }

  public VipFooterTip(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void setImage(@DrawableRes int drawableRes) {
    AppHolder.getInstance().getImageLoader().displayResource(drawableRes, icon);
  }

  public VipFooterTip(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }
}
