/*
 * Supplies the app's logo resources, share logo URLs and whether the QQ share option shows.
 */
package com.alvevel.business.share;

public interface ShareAppConfig {
    int appLogoId();

    String shareLogoUrl();

    String boundsShareLogoUrl();

    int appShareLogoRectResId();

    boolean showQQShare();
}
