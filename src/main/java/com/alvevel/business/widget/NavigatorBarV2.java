/*
 * Builds a constraint-layout title bar with a back image, a title, right text and two right
 * images. ButterKnife binds the views after inflation. XML attributes set the initial content and
 * visibility. When NavConfig is enabled, it supplies the back icon, title style, background, left
 * padding and height. Otherwise the back icon comes through the app image loader and the height is
 * 50 dp. All right-side taps go through one click handler that forwards to listener fields, so
 * listeners can be set or replaced at any time after construction.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvevel.reading.overseas.R;

import cn.cydevex.util.DeviceUtils;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import navbar.NavConfig;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.StyleAttrs;
import app.ids.ViewIds;
import app.locale.LocaleStrings;


public class NavigatorBarV2 extends ConstraintLayout {


    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.textTitle)
    TextView textTitle;

    @BindView(R.id.textRight)
    TextView textRigt;
    @BindView(R.id.imgRightOne)
    ImageView imgRightOne;
    @BindView(R.id.imgRightTwo)
    ImageView imgRightTwo;

    private View.OnClickListener rightImageOneListener;
    private View.OnClickListener rightImageTwoListener;
    private View.OnClickListener rightTextListener;

    public NavigatorBarV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    /**
     * Inflates and binds before applyAttributes, because the attribute code uses the bound views.
     * The padding then replaces any XML padding: 20 dp on the right, and 0 dp or 8 dp on the left
     * depending on config.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(LayoutIds.navigatorBarV2,this
            , true);
        ButterKnife.bind(this,this);
        applyAttributes(context, attrs);
        int rightPadding = DeviceUtils.dpToPx(20F,getContext());
        if (NavConfig.getInstance().isEnabled()) {
            setPadding(DeviceUtils.dpToPx(0F,getContext()),0,rightPadding,0);
        }else {
            setPadding(DeviceUtils.dpToPx(8F,getContext()),0,rightPadding,0);

        }

    }


    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.NavigatorBarV2);
        boolean isShowBack = a.getBoolean(StyleAttrs.NavigatorBarV2_showBack, true);
        if (isShowBack) {
            imgBack.setVisibility(VISIBLE);
            if (NavConfig.getInstance().isEnabled()) {
                imgBack.setImageResource(NavConfig.getInstance().getNavigationBarStyle().backIconRes);
            }else {
                imgBack.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.backIcon));

            }
            // Acts only when the context is itself a BaseActivity; any other context makes the tap
            // do nothing. The keyboard is hidden first, and back navigation happens only if the
            // activity is not destroyed.
            imgBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof BaseActivity) {
                        BaseActivity mBaseActivity = (BaseActivity) getContext();
                        DeviceUtils.hideKeyboard(mBaseActivity);
                        if (!BaseActivity.isDestroy(mBaseActivity)) {
                            mBaseActivity.onBackPressed();
                        }
                    }
                }
            });

        } else {
            imgBack.setVisibility(GONE);
        }


        // Defaults to -1. setTitle shows the title only when the lookup yields non-empty text and
        // hides it otherwise.
        int titleRes = a.getResourceId(StyleAttrs.NavigatorBarV2_title, -1);
        LocaleStrings mLocaleString = LocaleStrings.INSTANCE;
        String title = mLocaleString.getString(titleRes);
        setTitle(title);
        if (NavConfig.getInstance().isEnabled()) {
            textTitle.getPaint().setFakeBoldText(NavConfig.getInstance().getNavigationBarStyle().titleBold);
            textTitle.setTextColor(NavConfig.getInstance().getNavigationBarStyle().titleColor);
            setBackgroundColor(NavConfig.getInstance().getNavigationBarStyle().backgroundColor);
            imgBack.setPadding(NavConfig.getInstance().getNavigationBarStyle().leftPadding, imgBack.getPaddingTop(), imgBack.getPaddingRight(), imgBack.getPaddingBottom());
            // Mutates the existing params in place without calling setLayoutParams. This works
            // because it runs during construction, before any layout pass.
            MarginLayoutParams mLayoutParams = (MarginLayoutParams) textTitle.getLayoutParams();
            mLayoutParams.leftMargin = NavConfig.getInstance().getNavigationBarStyle().leftPadding;
        }

        int rigtextRes = a.getResourceId(StyleAttrs.NavigatorBarV2_rightText, -1);
        String rightText = mLocaleString.getString(rigtextRes);
        setRightText(rightText);

        // Missing image attributes default to 0, which the setters treat as a request to hide that
        // image.
        int rightImageOneRes = a.getResourceId(StyleAttrs.NavigatorBarV2_rightImageOne, 0);
        setRightImageResource(rightImageOneRes);

        int rightImageTWoRes = a.getResourceId(StyleAttrs.NavigatorBarV2_rightImageTwo, 0);
        setRightImageResourceTwo(rightImageTWoRes);
        a.recycle();
    }


    public ImageView getBackImg() {
        return imgBack;
    }

    public ImageView getImgRightOne() {
        return imgRightOne;
    }

    /**
     * Compares ids from ViewIds against the R.id values in the annotation, so both must name the
     * same ids for a tap to find its listener.
     */
    @OnClick({R.id.imgRightOne, R.id.imgRightTwo, R.id.textRight})
    public void onClick(View v) {
        View.OnClickListener listener = null;
        if (v.getId() == ViewIds.imgRightOne) {
            listener = rightImageOneListener;
        }else if (v.getId() == ViewIds.imgRightTwo){
            listener = rightImageTwoListener;
        }else if (v.getId() == ViewIds.textRight){
            listener = rightTextListener;
        }
        // A tap with no listener set is ignored.
        if (listener != null){
            listener.onClick(v);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact height and ignores the parent's height spec, using the config height or
        // 50 dp converted by DeviceUtils.dpToPx.
        if (NavConfig.getInstance().isEnabled()) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(NavConfig.getInstance().getNavigationBarStyle().height, MeasureSpec.EXACTLY));
        }else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DeviceUtils.dpToPx(50f,getContext()), MeasureSpec.EXACTLY));

        }
    }

    /**
     * Loads the image through the image loader, replacing any config back icon set during
     * construction.
     */
    public void setBackImg(int drawableID) {
        imgBack.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(),
                drawableID));
    }

    public void setOnRightImageClickListener(View.OnClickListener listener) {
        rightImageOneListener = listener;
    }
    public void setOnRightImageTwoClickListener(View.OnClickListener listener) {
        rightImageTwoListener = listener;
    }
    public void setOnRightTextClickListener(View.OnClickListener listener) {
        rightTextListener = listener;
    }
    /**
     * A value of 0 hides the first right image; any other id loads it and shows it.
     */
    public void setRightImageResource(int drawableID) {
        if (drawableID != 0) {
            imgRightOne.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(),
                    drawableID));
            imgRightOne.setVisibility(VISIBLE);
        } else {
            imgRightOne.setVisibility(GONE);
        }
    }
    public void setRightImageResourceTwo(int drawableID) {
        if (drawableID != 0) {
            imgRightTwo.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(),
                    drawableID));
            imgRightTwo.setVisibility(VISIBLE);
        } else {
            imgRightTwo.setVisibility(GONE);
        }
    }
    /**
     * Null or empty text hides the label but leaves its previous text in place.
     */
    public void setRightText(String rightText) {
        if (!TextUtils.isEmpty(rightText)) {
            textRigt.setVisibility(VISIBLE);
            textRigt.setText(rightText);
        } else {
            textRigt.setVisibility(GONE);
        }
    }
    public void setRightTextColor(int color) {
            textRigt.setTextColor(color);
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            textTitle.setVisibility(VISIBLE);
            textTitle.setText(title);
        } else {
            textTitle.setVisibility(GONE);
        }
    }

    /**
     * Runs the same initView as the two-argument constructor, so the inflation, binding and
     * attributes behave the same.
     */
    public NavigatorBarV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }
}
