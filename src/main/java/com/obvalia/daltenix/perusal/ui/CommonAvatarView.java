/*
 * Draws a row of small overlapping avatar images anchored to the right edge of a frame, rebuilt on
 * each showAvatars call. Each child uses right gravity and a growing right margin, so an optional
 * tip icon sits rightmost, then an optional "more" icon, then up to maxCount avatars moving
 * leftward. Later children draw on top in a FrameLayout, so each avatar further left covers part
 * of its right neighbour.
 */
package com.obvalia.daltenix.perusal.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import app.core.DrawableIds;
import com.alvevel.business.app.AppHolder;
import cn.cydevex.util.DeviceUtils;

public class CommonAvatarView extends FrameLayout {
    private int firstIconWidth;
    private int firstIconHeight ;
    private int firstIconGap ;
    private int avatarSize ;
    private int overlap ;
    private int maxCount ;
    private boolean showFirst  ;

    public CommonAvatarView(Context context) {
        this(context, null);
    }

    public CommonAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All sizes are converted once from dp to pixels; the spacing step between avatars is
        // avatarSize - overlap, i.e. 17dp.
        avatarSize = DeviceUtils.dpToPx(20,context);
        overlap = DeviceUtils.dpToPx(3,context);
        firstIconWidth = DeviceUtils.dpToPx(7,context);
        firstIconHeight = DeviceUtils.dpToPx(12,context);
        firstIconGap = DeviceUtils.dpToPx(6,context);
    }

    public void showAvatars(List<String> avatars, int maxCount, boolean showFirst){
        // Null or empty input returns before removeAllViews, so the row shown before stays on
        // screen.
        if (avatars == null || avatars.size() <= 0) {
            return;
        }
        removeAllViews();
        this.maxCount = maxCount;
        this.showFirst = showFirst;
        ImageView icon;
        LayoutParams params;
        int leftMargin = 0;
        if (showFirst) {
            icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            params = new LayoutParams(firstIconWidth, firstIconHeight);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            addView(icon, params);
            AppHolder.getInstance().getImageLoader().displayResource(DrawableIds.avatar_tip_icon, icon);
            // From here leftMargin is an offset from the right edge; with the tip icon it starts
            // at 7dp + 6dp = 13dp.
            leftMargin = firstIconWidth + firstIconGap;
        }
        // The "more" icon appears whenever the list has at least maxCount entries, an exact match
        // included; with maxCount 0 it always appears and no avatars follow.
        if (avatars.size() >= maxCount ){
            icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            params = new LayoutParams(avatarSize, avatarSize);
            params.gravity = Gravity.RIGHT;
            params.rightMargin = leftMargin;
            addView(icon, params);
            AppHolder.getInstance().getImageLoader().displayResource(DrawableIds.avatar_more, icon);
            leftMargin = leftMargin + avatarSize - overlap;
        }

        // 头像从右向左依次排列，相邻头像互相重叠
        for (int index = 0; index < avatars.size() && index < maxCount; ++index){
            icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            params = new LayoutParams(avatarSize, avatarSize);
            params.gravity = Gravity.RIGHT;
            // Example at density 1 with both icons: the more icon sits at 13px, the offset becomes
            // 30px, so avatars 0, 1 and 2 sit at 30px, 47px and 64px.
            params.rightMargin = leftMargin + index*(avatarSize - overlap);
            addView(icon, params);
            AppHolder.getInstance().getImageLoader().displayWithPlaceholder(avatars.get(index), icon, DrawableIds.avatar_default);
        }
    }
}
