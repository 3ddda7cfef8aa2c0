/*
 * Displays one node tile: an avatar image, a caption, and a star with a score. The child fields
 * are filled only in onFinishInflate, and bind then sizes them from the group's shared
 * LayoutMetrics and fills them from a NodeInfo. startPulse puts a looping scale animation behind
 * the tile, and stopPulse or detaching from the window cancels it. applyDimStyle and
 * applyHighlightStyle change only the caption's weight and colour.
 */
package com.obvalia.daltenix.perusal.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.alvevel.business.app.AppHolder;
import com.obvalia.daltenix.perusal.model.NodeInfo;

import app.core.DrawableIds;
import app.core.ResourceIdsNine;

public class PerusalNodeView extends ConstraintLayout {

    /**
     * These four are null for a tile built in code without inflation; bind then returns early
     * because starIcon is null.
     */
    TextView descText;
    TextView scoreText;
    ImageView avatar;
    ImageView starIcon;

    /**
     * Non-null only between startPulse and the next stopPulse; detaching clears the animator but
     * leaves pulseView in place.
     */
    private AnimatorSet pulseAnimator;
    private TextView pulseView;

    public PerusalNodeView(Context context) {
        super(context);
        init();
    }

    public void startPulse() {
        // Clearing first means repeated calls never stack two pulse views or animators.
        stopPulse();
        pulseView = new TextView(getContext());
        pulseView.setBackgroundResource(DrawableIds.nodePulse);
        // A size of 0 with all four edges tied to nodeAnchor makes the pulse match that anchor's
        // bounds.
        Constraints.LayoutParams perusalNodeLp
                = new Constraints.LayoutParams(0, 0);
        perusalNodeLp.leftToLeft = ResourceIdsNine.nodeAnchor;
        perusalNodeLp.rightToRight = ResourceIdsNine.nodeAnchor;
        perusalNodeLp.topToTop = ResourceIdsNine.nodeAnchor;
        perusalNodeLp.bottomToBottom = ResourceIdsNine.nodeAnchor;

        // Index 0 draws the pulse beneath every other child.
        addView(pulseView, 0, perusalNodeLp);

        pulseAnimator = new AnimatorSet();
        pulseAnimator.setInterpolator(new LinearInterpolator());

        // Each axis shrinks to about 77%, grows to full size and shrinks again over 2000 ms,
        // repeating until it is cancelled.
        ObjectAnimator animationX = ObjectAnimator.
                ofFloat(pulseView, "scaleX", 0.7692308F, 1F, 0.7692308F);
        animationX.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator animationY = ObjectAnimator.
                ofFloat(pulseView, "scaleY", 0.7692308F, 1F, 0.7692308F);
        animationY.setRepeatCount(ObjectAnimator.INFINITE);
        animationX.setDuration(2000);
        animationY.setDuration(2000);
        pulseAnimator.playTogether(animationX, animationY);
        pulseAnimator.start();
    }

    public void stopPulse() {
        if (pulseView != null) {
            removeView(pulseView);
            pulseView = null;
        }
        if (pulseAnimator != null) {
            // Listeners are dropped before cancel, so cancelling notifies nobody.
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinitely repeating animator once the tile leaves the window.
        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = findViewById(ResourceIdsNine.img_node);
        descText = findViewById(ResourceIdsNine.text_title);
        scoreText = findViewById(ResourceIdsNine.text_score);
        starIcon = findViewById(ResourceIdsNine.img_score);
    }

    private void init() {
    }

    public PerusalNodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PerusalNodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void bind(NodeInfo data, PerusalNodeViewGroup.LayoutMetrics layoutMetrics,
                     PerusalNodeViewGroup.StyleConfig styleConfig,
                     boolean isHighlight) {
        // scoreTextSize is 0 before computeSizes has run, or when the width is under 29px (width *
        // 10 / 290 truncates to 0). In that case nothing is bound.
        if (layoutMetrics.scoreTextSize == 0 || starIcon == null) {
            return;
        }

        // Example: nodeWidth 180 gives padding 27. A highlighted tile gets 27 - 180 * 0.05 = 18,
        // so its image draws 18px larger on each side.
        int padding = (int) (layoutMetrics.nodeWidth * 0.15f);
        avatar.getLayoutParams().width = layoutMetrics.nodeWidth;
        avatar.getLayoutParams().height = layoutMetrics.nodeWidth;

        if (isHighlight) {
            int newPadding = (int) (padding - avatar.getLayoutParams().height * 0.05);
            avatar.setPadding(newPadding, newPadding, newPadding, newPadding);
        } else {
            avatar.setPadding(padding, padding, padding, padding);
        }
        ConstraintLayout.LayoutParams starLayoutParams = (ConstraintLayout.LayoutParams) starIcon.getLayoutParams();
        starLayoutParams.width = layoutMetrics.iconWidth;
        starLayoutParams.height = layoutMetrics.iconHeight;

        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutMetrics.scoreTextSize);
        scoreText.getLayoutParams().width = layoutMetrics.scoreWidth;
        scoreText.getLayoutParams().height = layoutMetrics.scoreWidth;

        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutMetrics.descTextSize);
        descText.setTextColor(styleConfig.textColor);
        // 上边距减去头像的内边距
        ((ViewGroup.MarginLayoutParams) descText.getLayoutParams()).topMargin = layoutMetrics.labelTopMargin - padding;

        String url = data.getNodepicnew();
        // The avatar is loaded by URL through the app-wide image loader into the resized view.
        AppHolder.getInstance().getImageLoader().displayImage(url, avatar);
        descText.setText(data.getDesc());


        // Without a positive score, completion and showStars, the star and score views are left as
        // they are.
        if (data.getScore() > 0 && data.isComplete() && styleConfig.showStars) {
            starIcon.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.nodeScoreStar));
            scoreText.setText(String.valueOf(data.getScore()));
        }
    }

    public void applyDimStyle() {
        descText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // Partly transparent white caption at normal weight marks a tile that is not current.
        descText.setTextColor(Color.parseColor("#b3ffffff"));
    }

    public void applyHighlightStyle() {
        descText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        descText.setTextColor(Color.parseColor("#ffffffff"));
    }
}
