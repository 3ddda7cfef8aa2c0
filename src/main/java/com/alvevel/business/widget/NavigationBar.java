/*
 * Builds a title bar by inflating a layout with a back image, left text and image, center text, a
 * right group with text, two images and a badge, and a bottom divider. Styling comes from two
 * sources. When NavConfig is enabled, its shared style supplies the height, colours, back icon,
 * bold title and left padding. Otherwise dimension and colour resources plus the XML attributes
 * are used. The constructor must inflate, look up the child views, apply the attributes, then set
 * the layout params, because the attribute setters use the child fields. onMeasure keeps the bar's
 * height in line with the same style.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import navbar.NavConfig;
import app.ids.ColorIds;
import app.ids.DimenIds;
import app.ids.LayoutIds;
import app.ids.StyleAttrs;
import app.ids.ViewIds;
import app.locale.LocaleStrings;


public class NavigationBar extends RelativeLayout {
    View container;
    ImageView backImage;
    View leftView;
    private TextView leftText;
    private InteractImageView leftImage;
    private TextView centerText;
    private View backContainer;
    View rightView;
    TextView rightText;
    private InteractImageView rightImage;
    private InteractImageView rightImageTwo;
    private View rightBadge;
    private View bottomLine;
    /**
     * Records the XML attribute only. setBackViewVisible does not update it, so isBackViewVisible
     * reports the value from construction.
     */
    private boolean backVisible = true;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);

        applyLayoutParams();
    }

    /**
     * Width is always match_parent. Height comes from the config style or the dimension resource.
     * Only the resource branch sets a background colour here; the config branch colours the bar in
     * applyAttributes instead.
     */
    private void applyLayoutParams() {
        RelativeLayout.LayoutParams params;
        if (NavConfig.getInstance().isEnabled()) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, NavConfig.getInstance().getNavigationBarStyle().height);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(DimenIds.navigationBarHeight));
            setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.navigationBarBackground));
        }
        setLayoutParams(params);

    }

    private void setBackImageResource(int resId) {
        backImage.setImageResource(resId);
    }

    private void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public boolean isBackViewVisible() {
        return backVisible;
    }


    void initLayout(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated children directly to the bar, so getViews
        // can find them with findViewById.
        LayoutInflater.from(context).inflate(LayoutIds.navigationBar, this);
        getViews();

        if (null != attrs) {
            applyAttributes(context, attrs);
        }

    }

    /**
     * Each lookup falls back when its attribute is missing. The TypedArray is recycled at the end,
     * so it must not be read after that point.
     */
    void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.NavigationBar);


        backVisible = a.getBoolean(StyleAttrs.NavigationBar_backVisible, true);
        if (!backVisible)
            setBackViewVisible(false);

        if (NavConfig.getInstance().isEnabled()) {
            leftText.getPaint().setFakeBoldText(NavConfig.getInstance().getNavigationBarStyle().titleBold);
        } else {
            leftText.getPaint().setFakeBoldText(true);
        }

        // An explicit backImage attribute takes priority over the config icon. With neither, the
        // image from the layout stays.
        int resId = a.getResourceId(StyleAttrs.NavigationBar_backImage, 0);
        if (resId != 0) {
            setBackImageResource(resId);
        } else {
            if (NavConfig.getInstance().isEnabled()) {
                setBackImageResource(NavConfig.getInstance().getNavigationBarStyle().backIconRes);
            }
        }

        // Defaults to -1, and the check for a value above 0 means the left text is set only when
        // the attribute is present.
        int leftTextResId = a.getResourceId(StyleAttrs.NavigationBar_leftText, -1);
        if (leftTextResId > 0) {
            LocaleStrings.INSTANCE.setLocalizedText(leftText, leftTextResId);
        }
        if (NavConfig.getInstance().isEnabled()) {
            leftText.setTextColor(NavConfig.getInstance().getNavigationBarStyle().titleColor);
        }

        int leftImageResId = a.getResourceId(StyleAttrs.NavigationBar_leftImage, 0);
        if (leftImageResId != 0) {
            setLeftImageResource(leftImageResId);
        }

        int rightTextResId = a.getResourceId(StyleAttrs.NavigationBar_rightText, -1);
        // Uses the right text only when the lookup returns non-null, so a missing attribute leaves
        // the right group as the layout set it.
        String rightText = LocaleStrings.INSTANCE.getString(rightTextResId);
        if (rightText != null) {
            setRightText(rightText);
        }

        int imgId = a.getResourceId(StyleAttrs.NavigationBar_rightImage, 0);
        if (imgId != 0) {
            setRightImageResource(imgId);
        }

        if (!a.getBoolean(StyleAttrs.NavigationBar_bottomLineVisible, true)) {
            bottomLine.setVisibility(View.GONE);
        }

        // In config mode the config background and left padding win, and the background attribute
        // is ignored. Otherwise the attribute goes through the overridden setBackgroundResource,
        // which paints the inner container rather than the bar.
        if (NavConfig.getInstance().isEnabled()) {
            setBackgroundColor(NavConfig.getInstance().getNavigationBarStyle().backgroundColor);
            backImage.setPadding(NavConfig.getInstance().getNavigationBarStyle().leftPadding, backImage.getPaddingTop(), backImage.getPaddingRight(), backImage.getPaddingBottom());
            leftView.setPadding(NavConfig.getInstance().getNavigationBarStyle().leftPadding, leftView.getPaddingTop(), leftView.getPaddingRight(), leftView.getPaddingBottom());
        } else {
            if (a.hasValue(StyleAttrs.NavigationBar_background)) {
                setBackgroundResource(a.getResourceId(StyleAttrs.NavigationBar_background, 0));
            }
        }

        a.recycle();
    }

    public View getBackView() {
        return backImage;
    }

    public View getRightView() {
        return rightView;
    }

    public TextView getTvCenter() {
        return centerText;
    }

    /**
     * All child lookups must finish before the setters run. Each of the three image buttons gets
     * interaction type 2, the value InteractViewHelper uses for the scale press and bounce.
     */
    void getViews() {
        container = findViewById(ViewIds.navContainer);
        backImage = findViewById(ViewIds.navBack);
        backContainer = findViewById(ViewIds.navBackContainer);
        leftText = findViewById(ViewIds.navLeftText);
        leftImage = findViewById(ViewIds.navLeftImage);
        rightView = findViewById(ViewIds.navRightView);
        leftView = findViewById(ViewIds.navLeftView);
        rightText = findViewById(ViewIds.navRightText);
        rightImage = findViewById(ViewIds.navRightImage);
        rightImageTwo = findViewById(ViewIds.navRightImageTwo);
        rightBadge = findViewById(ViewIds.navRightBadge);
        bottomLine = findViewById(ViewIds.navBottomLine);
        centerText = findViewById(ViewIds.navCenterText);

        leftImage.setInteractType(2);
        rightImage.setInteractType(2);
        rightImageTwo.setInteractType(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For wrap_content (AT_MOST), the height is the bar height plus vertical padding, for
        // example 120 + 24 + 0 = 144 px. In any other mode the spec size is used as is. Children
        // are then measured against exactly that height.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measureHeight = heightSize;
        if (heightMode == MeasureSpec.AT_MOST) {
            int barHeight = NavConfig.getInstance().isEnabled()
                ? NavConfig.getInstance().getNavigationBarStyle().height
                : (int) getResources().getDimension(DimenIds.navigationBarHeight);
            measureHeight = barHeight + getPaddingTop() + getPaddingBottom();
        }

        // Takes the width spec size regardless of its mode, so an UNSPECIFIED width passes its
        // size straight through.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);

        int childHeightSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, childHeightSpec);
    }



    /**
     * Hides the image and its container with GONE, so the left content moves into the freed space.
     */
    public void setBackViewVisible(boolean visible) {
        if (visible) {
            backImage.setVisibility(VISIBLE);
            backContainer.setVisibility(VISIBLE);
        } else {
            backImage.setVisibility(GONE);
            backContainer.setVisibility(GONE);
        }
    }

    /**
     * Redirects any background resource to the inner container and clears the backgrounds of the
     * back image and right view. Calling it before getViews has run would dereference a null
     * container.
     */
    @Override
    public void setBackgroundResource(int resid) {
        container.setBackgroundResource(resid);

        backImage.setBackgroundResource(0);
        rightView.setBackgroundResource(0);
    }

    /**
     * Colours the bar itself, unlike setBackgroundResource, which colours the inner container.
     */
    public void setContentColor(@ColorInt int color) {
        setBackgroundColor(color);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setLeftText(@StringRes int res) {
        LocaleStrings.INSTANCE.setLocalizedText(leftText, res);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    public void setRightBadgeVisible(boolean visible) {
        rightBadge.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A value of 0 hides the whole right group, which hides the right text as well.
     */
    public void setRightImageResource(int resId) {
        if (resId == 0) {
            rightView.setVisibility(GONE);
        } else {
            rightImage.setImageResource(resId);
            rightImage.setVisibility(VISIBLE);
            rightView.setVisibility(VISIBLE);
        }
    }

    /**
     * Null or empty text clears the label and hides the whole right group, which also hides any
     * right image.
     */
    public void setRightText(String text) {
        if (TextUtils.isEmpty(text)) {
            rightText.setText("");
            rightView.setVisibility(GONE);
        } else {
            rightText.setText(text);
            rightView.setVisibility(VISIBLE);
        }
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    /**
     * Gives all three right-side views the same listener. The null checks skip any view the layout
     * lacks.
     */
    public void setRightViewOnClickListener(OnClickListener listener) {
        if (rightText != null) {
            rightText.setOnClickListener(listener);
        }
        if (rightImageTwo != null) {
            rightImageTwo.setOnClickListener(listener);
        }
        if (rightImage != null) {
            rightImage.setOnClickListener(listener);
        }
    }
}
