/*
 * A LinearLayout header for the VIP topic list with an advert banner and a tip card shown in one
 * of two forms. setImage picks the advert, and bindAdvert loads it and sets the banner height from
 * the landscape screen width. showTip chooses the first or second tip layout by whether a nickname
 * is given. Both showTip and refreshLayout recompute the card's side padding from a fresh
 * LevelBookSize. Clicks on the banner or a tip open a route through Router in the hosting
 * activity.
 */
package com.obvalia.daltenix.vip.ui;

import butterknife.ButterKnife;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.advert.AdvertItem;
import com.alvevel.business.util.advert.AdvertList;
import com.obvalia.daltenix.base.model.LevelBookSize;

import app.core.DrawableIds;
import router.Router;

public class VipBookTopicListHeader extends LinearLayout {

  public interface OnClickViewListener {

  }



  View tipsContainer;
  View secondTipLayout;
  View firstTipLayout;

  CardView cardView;

  LightTextview secondTipDesc;
  TextView secondTipName;
  TextView secondTipTitle;
  ImageView secondTipIcon;

  LightTextview firstTipDesc;
  TextView firstTipTitle;
  ImageView firstTipIcon;

  ImageView advertImage;
  /**
   * The advert most recently picked by setImage; bindAdvert does nothing while it is null.
   */
  private AdvertItem advert;
  private LevelBookSize bookSize;

  public VipBookTopicListHeader(Context context) {
    super(context);
  }

  public void setOnClickViewListner(OnClickViewListener listner) {

  }

  private void bindAdvert() {
    // Returns quietly until setImage has chosen an advert and the image view exists, so
    // refreshLayout can call this at any time.
    if (advert == null || getContext() == null || advertImage == null) {
      return;
    }
    int screenWidth = DeviceUtils.getLandscapeWidth(getContext());
    // width / height ratio of the advert image
    float rate = 3.043956f;
    // Phones and portrait tablets keep the default ratio; only a landscape tablet switches to the
    // wider 4.616667.
    if (DeviceUtils.isTablet(getContext())) {
      if (DeviceUtils.isPortrait(getContext())) {
        AppHolder.getInstance().getImageLoader().displayImage(advert.getUrl(), advertImage);
      } else {
        AppHolder.getInstance().getImageLoader().displayImage(advert.getUrl(), advertImage);
        rate = 4.616667f;
      }
    } else {
      AppHolder.getInstance().getImageLoader().displayImage(advert.getUrl(), advertImage);
    }
    // Height is width divided by the ratio: 1920px wide gives 630px at the default ratio and 415px
    // on a landscape tablet.
    float imageWidth = screenWidth;
    advertImage.getLayoutParams().height =
        (int)(imageWidth / rate);
    advertImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Activity activity = ActivityUtil.getActivity(VipBookTopicListHeader.this);
        // advert is read at click time, so the banner opens whichever advert setImage chose last.
        if (advert != null) {
          Router.getInstance().open(activity, advert.getRoute());
        }
      }
    });
  }

  public void hideTips() {
    // These views are used without null checks, so this and showTip require the view fields to be
    // populated first.
    firstTipLayout.setVisibility(GONE);
    secondTipLayout.setVisibility(GONE);
    tipsContainer.setVisibility(GONE);
  }

  public void refreshLayout() {
    bindAdvert();
    // A fresh LevelBookSize is built from the current context so the card padding follows the
    // current screen.
    bookSize = new LevelBookSize(getContext());
    if (cardView != null) {
      cardView.setPadding(bookSize.paddingWidth, 0, bookSize.paddingWidth, 0);
    }
  }

  public void showTip(String btnText, String nickName,
      final String route, String description) {
    tipsContainer.setVisibility(VISIBLE);
    // A null or empty nickname selects the first layout; only the chosen layout is made visible
    // here, and the other keeps whatever visibility it had.
    if (TextUtils.isEmpty(nickName)) {
      showFirstTip(btnText, route, description);
    } else {
      showSecondTip(btnText, nickName, route, description);
    }
    bookSize = new LevelBookSize(getContext());
    if (cardView != null) {
      cardView.setPadding(bookSize.paddingWidth, 0, bookSize.paddingWidth, 0);
    }
  }

  public void showSecondTip(String btnText,
      String nickName,
      final String route,
      String description) {
    secondTipLayout.setVisibility(VISIBLE);
    secondTipName.setText(nickName);
    // The avatar comes from the current account, with the default avatar drawable as fallback.
    AppHolder.getInstance().getImageLoader().displayCircleWithDefault(
        AppHolder.getInstance().getAccount().getAvatarUrl(),
        secondTipIcon,
        DrawableIds.defaultAvatar);
    secondTipTitle.setText(btnText);
    secondTipDesc.setText(description);
    secondTipDesc.start();

    secondTipLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        Activity activity = ActivityUtil.getActivity(VipBookTopicListHeader.this);
        // A click does nothing when the route is empty or the hosting activity is destroyed.
        if (!TextUtils.isEmpty(route) &&
            !BaseActivity.isDestroy(activity)) {
          Router.getInstance().open(activity, route);
        }
      }
    });
  }

  public void showFirstTip(String btnText,
      final String route,
      String description) {
    firstTipLayout.setVisibility(VISIBLE);
    AppHolder.getInstance().getImageLoader().displayCircleWithDefault(
        AppHolder.getInstance().getAccount().getAvatarUrl(),
        firstTipIcon,
        DrawableIds.defaultAvatar);
    firstTipTitle.setText(btnText);
    firstTipDesc.setText(description);
    firstTipDesc.start();

    firstTipLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        Activity activity = ActivityUtil.getActivity(VipBookTopicListHeader.this);
        if (!TextUtils.isEmpty(route) && !BaseActivity.isDestroy(activity)) {
          Router.getInstance().open(activity, route);
        }
      }
    });
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  public void setImage(AdvertList advertList) {
    // A null or empty list hides the banner; otherwise the last item is used, index 2 for a list
    // of three.
    if (advertList == null || advertList.itemCount() == 0) {
      advertImage.setVisibility(GONE);
    } else {
      advertImage.setVisibility(VISIBLE);
      advert = advertList.itemAt(advertList.itemCount() - 1);
      bindAdvert();

    }
  }

  public VipBookTopicListHeader(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public VipBookTopicListHeader(Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public VipBookTopicListHeader(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
