/*
 * Adds a VIP or SVIP badge as the right-hand compound drawable of a name label. The channel
 * configuration service decides whether such badges may appear at all.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.service.bridge.ChannelConfigServiceLocator;
import app.ids.DrawableIds;


public class NameWithVipTextView extends DrawableClickableTextView {
    public NameWithVipTextView(Context context) {
        super(context);
    }

    public NameWithVipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameWithVipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * If vip and svip are both true, vip wins and shows the VIP icon. Every branch sets all four
     * drawable slots, so icons set elsewhere on the left, top or bottom are cleared too.
     */
    public void updateVipIcon(boolean vip, boolean svip) {
        if (!ChannelConfigServiceLocator.getService().canShowVirtualGoods()) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }

        if (vip) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.vipIcon, 0);
        } else if (svip) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.svipIcon, 0);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Never shows the SVIP icon, because it always passes false for svip.
     */
    public void setIsVIP(boolean isVIP) {
        updateVipIcon(isVIP, false);
    }
}
