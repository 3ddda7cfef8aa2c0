/*
 * Bottom banner view showing one ad's text, picture and button. setPictureData queries ads for a
 * page type and setVipPageCacheData loads them from the cache; both callbacks hand the list stored
 * under that type to renderAdList, which shows the first ad or hides the view. The type
 * "vip_bottom_ad" gets the sweeping VIP button and VIP colors, while any other type gets the
 * normal button, a resized icon and an analytics event. pageType is shared state: the two setters
 * assign it before querying, and setMiddleText and setVipText act only while it is still empty.
 */
package com.alvevel.business.advertise.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.image.ImageLoader2;

import cn.cydevex.ui.DialogListeners;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.advertise.AdvertiseCallback;
import com.alvevel.business.advertise.AdvertiseManager;
import com.alvevel.business.advertise.model.AdvertiseBaseModel;
import com.alvevel.business.app.AppHolder;
import com.obvalia.data.UMAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 底部广告 banner
 */

public class AdvertiseVipBottomView extends ConstraintLayout {

    private TextView middleTextView;
    private LightBaseTextview vipTextView;
    private ImageView pictureView;
    private TextView normalButtonView;
    private ConstraintLayout backgroundLayout;

    /**
     * Copied from the first ad on each render; adRoute is exposed through getAdRouter.
     */
    private String adRoute;
    private String adName;
    /**
     * Selects the styling in renderAdList, and once non-empty it turns setMiddleText and
     * setVipText into no-ops.
     */
    private String pageType;

    public AdvertiseVipBottomView(Context context) {
        super(context);
        initViews();
    }

    public AdvertiseVipBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AdvertiseVipBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void renderAdList(List<AdvertiseBaseModel> list) {
        // Hides the whole banner when there is no ad or the text view was not found in the
        // inflated layout.
        if (list == null || list.size() <= 0 || middleTextView == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Only the first ad in the list is shown.
        AdvertiseBaseModel advertiseBaseModel = list.get(0);
        adName = advertiseBaseModel.getName();
        adRoute =advertiseBaseModel.getRoute();
        DialogListeners.setText(middleTextView , advertiseBaseModel.getText());
        // Calling equals on the literal keeps a null pageType on the normal branch.
        if ("vip_bottom_ad".equals(pageType)) {
            normalButtonView.setVisibility(GONE);
            vipTextView.setVisibility(VISIBLE);
            vipTextView.setText(advertiseBaseModel.getButtontext());
            backgroundLayout.setBackgroundColor(getResources().getColor(ColorIds.vipBannerBackground));
            middleTextView.setTextColor(getResources().getColor(ColorIds.vipBannerText));
            // Style 1 is Typeface.BOLD; the normal branch uses 0, Typeface.NORMAL.
            middleTextView.setTypeface(Typeface.defaultFromStyle(1));
        }else {
            //普通按钮以及 title
            middleTextView.setTextColor(getResources().getColor(ColorIds.bannerText));
            middleTextView.setTypeface(Typeface.defaultFromStyle(0));
            // The VIP button's drawing reposts its sweep runnable, so the sweep is stopped and the
            // pending runnable removed before the button is hidden.
            vipTextView.stopSweep();
            vipTextView.setVisibility(GONE);
            normalButtonView.setVisibility(VISIBLE);
            normalButtonView.setText(advertiseBaseModel.getButtontext());
            backgroundLayout.setBackground(getResources().getDrawable(DrawableIds.bannerBackground));

            //调整icon 宽、高 margin
            int width = DeviceUtils.dpToPx(28f , getContext());
            int marginLeft = DeviceUtils.dpToPx(8f , getContext());
            int margin12 = DeviceUtils.dpToPx(12f , getContext());
            LayoutParams layoutParams = (LayoutParams) pictureView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            layoutParams.rightMargin = marginLeft;
            layoutParams.topMargin = margin12;
            layoutParams.bottomMargin = margin12;
            pictureView.setLayoutParams(layoutParams);

            // Reported on every render of a non-VIP page type.
            UMAnalyticsHelper.reportEvent(getContext(), "Ai_page" , "绘本详情页底部banner展示");
        }

        // The picture comes from the ad's flat url (getUrl), not from getImageUrl.
        AppHolder.getInstance().getImageLoader().displayImage(advertiseBaseModel.getUrl(), pictureView, new ImageLoader2.ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean b, Bitmap bitmap, String s) {
                // When the first callback argument is false, the fallback drawable is shown
                // instead.
                if (!b) {
                    AppHolder.getInstance().getImageLoader().displayResource(DrawableIds.adPictureFallback, pictureView);
                }
            }
        });

    }


    /**
     * Called from every constructor, so all view fields are set before any public setter runs.
     */
    private void initViews() {
        View.inflate(getContext(), LayoutIds.advertiseVipBottomView , this);
        middleTextView = findViewById(ViewIds.middleText);
        vipTextView = findViewById(ViewIds.vipButton);
        pictureView = findViewById(ViewIds.adPicture);
        normalButtonView = findViewById(ViewIds.normalButton);
        backgroundLayout = findViewById(ViewIds.bannerLayout);
    }

    public String getAdRouter() {
        return adRoute;
    }

    /**
     * Bolds and sets the text only while no page type has been assigned.
     */
    public void setMiddleText(String text) {
        if (TextUtils.isEmpty(pageType) && middleTextView != null) {
            middleTextView.setTypeface(Typeface.defaultFromStyle(1));
            middleTextView.setText(text);
        }
    }

    public void setPictureData(final String pageType) {
        this.pageType = pageType;
        List<String> keyList = new ArrayList<>();
        keyList.add(pageType);
        // The query uses a single key, and the result map is keyed by page type.
        AdvertiseManager.getInstance().queryAdsForKeys(keyList, new AdvertiseCallback() {
            @Override
            public void advertiseSuccess(Map map) {
                // A result for a page type that a later call has replaced is ignored.
                if (!TextUtils.equals(pageType, AdvertiseVipBottomView.this.pageType)) {
                    return;
                }
                // A missing entry yields null, which hides the banner in renderAdList.
                renderAdList((List) map.get(pageType)) ;
            }

            @Override
            public void advertiseFail() {

            }
        });
    }

    /**
     * Unlike setPictureData, the callback reads the current pageType field, so if a later call
     * changed it, the entry for the newer type is looked up in this result.
     */
    public void setVipPageCacheData(final String pageType) {
        this.pageType = pageType;
        List<String> keyList = new ArrayList<>();
        keyList.add(pageType);
        AdvertiseManager.getInstance().loadAdsFromCache(keyList, new AdvertiseCallback() {
            @Override
            public void advertiseSuccess(Map map) {
                renderAdList((List) map.get(AdvertiseVipBottomView.this.pageType)) ;
            }
            @Override
            public void advertiseFail() {

            }
        });
    }

    /**
     * Applies only while no page type has been assigned, like setMiddleText.
     */
    public void setVipText(String text) {
        if (TextUtils.isEmpty(pageType) && vipTextView != null) {
            vipTextView.setText(text);
        }
    }

}
