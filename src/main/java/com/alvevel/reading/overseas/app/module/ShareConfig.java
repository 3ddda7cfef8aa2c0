/*
 * Provides share settings: logos come from app resources, logo URLs from PalFishShareUrlSuffix,
 * the dialog title from a string resource, and QQ sharing is turned off on the "googleplay"
 * channel.
 */
package com.alvevel.reading.overseas.app.module;

import android.content.Context;

import com.alvevel.business.share.ShareAppConfig;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.util.share.PalFishShareUrlSuffix;

public class ShareConfig implements ShareAppConfig {

    /**
     * Set only by init. shareDlgTitle dereferences it, so init must be called first or that call
     * throws a NullPointerException.
     */
    private Context mContext;

    public void init(Context context) {
        mContext = context;
    }

    @Override
    public int appLogoId() {
        return R.mipmap.ic_launcher;
    }

    public int appShareLogoResId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int appShareLogoRectResId() {
        return R.drawable.img_app_logo;
    }

    @Override
    public String shareLogoUrl() {
        return PalFishShareUrlSuffix.kShareLogoUrl.value();
    }

    @Override
    public String boundsShareLogoUrl() {
        return PalFishShareUrlSuffix.kBounesShareLogoUrl.value();
    }
    public String shareDlgTitle() {
        return mContext.getString(R.string.app_show_name);
    }
    @Override
    public boolean showQQShare() {
        // Inverse of the channel check in ChannelConfig.isGooglePlay: a null or any
        // non-"googleplay" channel shows QQ sharing.
        return !"googleplay".equals(AppInstances.getAppHelper().getChannel());
    }
}
