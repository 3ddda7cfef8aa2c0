/*
 * Shows an overlay guide card that prompts a VIP upgrade, built as a StandardDlg inflated into the
 * activity's root view. show is the entry point: it skips destroyed activities and prefers the
 * parent activity when there is one. It then inflates the layout, adds it to the root view and
 * passes the GuideCard to setData, which fills the title and image and wires the pay button.
 */
package com.obvalia.daltenix.vip.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.baseapi.GuideCard;
import com.alvevel.business.widget.StandardDlg;
import com.obvalia.data.UMAnalyticsHelper;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import router.Router;

public class VipSubmarineGuideDlg extends StandardDlg {

  private ImageView imageView;
  private TextView titleView;
  private TextView payButton;

  private GuideCard data;

  public VipSubmarineGuideDlg(@NonNull Context context) {
    super(context);
  }

  @Override
  public void getView() {
    titleView = findViewById(ViewIds.guideTitle);
    payButton = findViewById(ViewIds.guidePayButton);
    imageView = findViewById(ViewIds.guideImage);
    adjustWidth(payButton);
  }

  @Override
  public void onAttached(Activity activity) {
    // Inflates and attaches a new instance carrying this one's data instead of reusing this view.
    show(activity, data);
  }

  public static void show(final Activity activity, GuideCard data) {
    if (BaseActivity.isDestroy(activity)) {
      return;
    }
    Activity showActivity = activity;
    // Inside a child activity, the overlay is added to the parent activity's root view.
    if (activity.getParent() != null) {
      showActivity = activity.getParent();
    }
    ViewGroup viewGroup = ActivityUtil.getRootView(showActivity);
    if (viewGroup == null) {
      return;
    }
    // The layout's root element must be a VipSubmarineGuideDlg for this cast to succeed.
    VipSubmarineGuideDlg guideDlg = (VipSubmarineGuideDlg) LayoutInflater.from(showActivity).inflate(
        LayoutIds.vipSubmarineGuideDlg, viewGroup, false);
    viewGroup.addView(guideDlg);
    // setData runs after addView and dereferences the card, so data must not be null.
    guideDlg.setData(data);
  }

  public void setData(final GuideCard data) {
    this.data = data;
    titleView.setText(data.getDesc());
    AppHolder.getInstance().getImageLoader().displayImage(data.getPic(), imageView);
    payButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // The overlay is dismissed before the event is reported and the route opened; with an
        // empty route or a destroyed activity only the dismiss and report happen.
        dismiss();
        Activity activity = ActivityUtil.getActivity(VipSubmarineGuideDlg.this);
        UMAnalyticsHelper.reportEvent(activity, "VIP_Album", "付费升级弹框支付按钮点击");
        if (!TextUtils.isEmpty(data.getRoute()) && !BaseActivity.isDestroy(activity)) {
          Router.getInstance().open(activity, data.getRoute());
        }
      }
    });
  }

  public VipSubmarineGuideDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public VipSubmarineGuideDlg(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public VipSubmarineGuideDlg(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
