/*
 * Holds the process-wide navigation bar style: style is the one in use, defaultStyle a preset, and
 * visible a flag, all exposed through Lombok accessors.
 */
package com.alvevel.business.widget.navbar;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.obvalia.utils.AppContext;
import lib.base.util.DisplayUtil;

import res.Colors;
import res.Drawables;
import lombok.Getter;
import lombok.Setter;

public class NavBarStyle {
    public static NavBarStyle getInstance() {
        return NavBarStyle.InstanceHolder.instance;
    }

    /**
     * The holder class loads on the first getInstance call, so the JVM's class initialisation
     * builds the instance lazily and once.
     */
    private static class InstanceHolder {
        private static final NavBarStyle instance = new NavBarStyle();
    }

    @Getter
    private Style style = new Style();
    @Getter
    private Style defaultStyle;
    @Getter
    @Setter
    private boolean visible;

    /**
     * Afterwards both references share one object, so later edits to its fields show through style
     * and defaultStyle alike.
     */
    public void setStyle(Style style) {
        this.style = style;
        this.defaultStyle = style;
    }

    /**
     * defaultStyle gets its own values here while style keeps the plain Style defaults; both read
     * AppContext.getContext() at construction.
     */
    private NavBarStyle() {
        defaultStyle = new Style();
        defaultStyle.backIcon = Drawables.nav_back_blue;
        defaultStyle.tintColor = Color.WHITE;
        defaultStyle.backgroundColor = ContextCompat.getColor(AppContext.getContext(), Colors.text_color_33);
        defaultStyle.horizontalPadding = DisplayUtil.dpToPx(12.0f, AppContext.getContext());
        defaultStyle.height = DisplayUtil.dpToPx(50.0f, AppContext.getContext());
    }

    /**
     * Field defaults are computed for each new Style from AppContext, with padding and height
     * converted from dp.
     */
    public static class Style {
        public int backIcon = Drawables.icon_back_nav;
        public int tintColor = ContextCompat.getColor(AppContext.getContext(), Colors.navigator_color);
        public int backgroundColor = Color.WHITE;
        public boolean showDivider = true;
        public int horizontalPadding = DisplayUtil.dpToPx(20.0f, AppContext.getContext());
        public int height = DisplayUtil.dpToPx(48.0f, AppContext.getContext());
    }
}
