/*
 * Share content provider registered as an ARouter route that returns fixed values. The title and
 * description are the share URLs of two ShareUrl entries. The source is the app logo drawable and
 * the content type is the launcher icon resource id. isDirect is true for every channel name
 * except googleplay, including a null name.
 */
package com.alvevel.reading.overseas.app.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvevel.business.share.ShareContent;
import com.alvevel.inter.reading.R;
import com.alvevel.reading.overseas.app.application.AppInstances;

import app.webshare.ShareUrl;

@Route
public class ShareInfoProvider implements ShareContent{

    @Override
    public void init(Context context) {
    }

    @Override
    public String getTitle() {
        return ShareUrl.kBounesShareLogoUrl.getShareUrl();
    }

    @Override
    public int getSource() {
        return R.drawable.img_app_logo;
    }

    @Override
    public String getDescription() {
        return ShareUrl.kShareLogoUrl.getShareUrl();
    }

    @Override
    public boolean isDirect() {
        return !"googleplay".equals(AppInstances.getAppHelper().getChannelName());
    }

    @Override
    public int getContentType() {
        return R.mipmap.ic_launcher;
    }
}
