/*
 * Supplies the banner pager with one page per list item: a FrameLayout holding a rounded
 * WidthFillImageView that loads the item's image URL. The adapter registers on the list when
 * constructed. List updates and handleScreenChange both call notifyDataSetChanged, and because
 * getItemPosition returns POSITION_NONE, the pager then rebuilds every page. The setters for
 * corner, fill type, shadow, tag and scale type are read only inside instantiateItem, so they
 * affect only pages built afterwards. Taps go through a GestureDetector, which reports analytics,
 * calls the optional click listener and navigates to the item's route.
 */
package com.alvevel.business.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.util.advert.AdvertItem;
import com.alvevel.business.widget.CornerImageView;
import com.alvevel.business.widget.WidthFillImageView;
import com.obvalia.data.UMAnalyticsHelper;

import banner.BannerItem;

import app.util.AppContextHolder;

import app.ids.ColorIds;

import router.Router;

public class BannerAdapter<T extends BannerItem> extends PagerAdapter implements BaseList.OnListUpdateListener {
    /**
     * Applied only when mImageFillType is 0; for any other fill type, scaling is left to
     * WidthFillImageView.
     */
    private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;
    private int mImageFillType = 0;
    private final Context mContext;
    private final BaseList<T> mList;
    private BannerView.OnBannerClickListener mOnBannerClickListener;
    private BannerView.OnBannerDoubleClickListener mOnBannerDoubleClickListener;
    private Object mImgTag;
    private boolean isShowShadow = true;
    /**
     * Page size in pixels, set only by handleScreenChange; until the first call both are 0, so
     * earlier pages get a 0 by 0 layout.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Corner radius, 12dp by default, used both for the image corners and for the shadow radius.
     */
    private int mCorner = DeviceUtils.dpToPx(12.0F, AppContextHolder.getAppContext());

    public BannerAdapter(Context context, BaseList<T> list, BannerView.OnBannerClickListener onBannerClickListener) {
        super();
        this.mContext = context;
        this.mList = list;
        this.mOnBannerClickListener = onBannerClickListener;
        this.mList.registerOnListUpdateListener(this);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the FrameLayout returned by instantiateItem, so removing it also removes
        // its image view.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.itemCount();
    }

    /**
     * Stores the new page size, then notifies; since every page reports POSITION_NONE, all
     * existing pages are destroyed and rebuilt at the new size.
     */
    public void handleScreenChange(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final T item = mList.itemAt(position);
        WidthFillImageView imageView = new WidthFillImageView(mContext);
        imageView.setFillType(mImageFillType);
        if (mImageFillType == 0) {
            imageView.setScaleType(imageScaleType);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout parent = new FrameLayout(mContext);
        initView(parent, imageView);
        // Loads the item's image URL into the view through the app-wide image loader.
        AppHolder.getInstance().getImageLoader().displayImage(item.getImageUrl(), imageView);

        final GestureDetector detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The class-name test sends this extra event only when the adapter's context is
                // that screen.
                if (mContext.getClass().getName().contains("ClassDiscoverActivity")) {
                    UMAnalyticsHelper.reportEvent(mContext, "Class_Hot", "广告位点击");
                }
                if (item instanceof AdvertItem) {
                    UMAnalyticsHelper.reportEvent(mContext,"VIP_Album", ((AdvertItem) item).getDescription());
                }
                // The listener is optional; navigation below runs whether or not one is set.
                if (BannerAdapter.this.mOnBannerClickListener != null) {
                    BannerAdapter.this.mOnBannerClickListener.onBannerClick(item, position);
                }
                // The cast requires the constructor's context to be an Activity; with any other
                // Context a tap throws ClassCastException.
                Router.getInstance().navigate((Activity) mContext, item.getRoute());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning true claims every touch on the image, so the detector receives the
                // whole gesture from down to up.
                return true;
            }
        });
        // The parent takes the stored page size, and the image fills it through MATCH_PARENT,
        // inset by any shadow padding set in initView.
        ViewGroup.LayoutParams parentLp = new ViewGroup.LayoutParams(mWidth, mHeight);
        parent.addView(imageView, lp);
        parent.setClipChildren(true);
        container.addView(parent, parentLp);
        return parent;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void onListUpdate() {
        notifyDataSetChanged();
    }

    /**
     * Gives the image its corner radii and optional tag. With the shadow on, it pads the parent by
     * pageSpacing on each side, less 1dp on top and bottom, and draws a shadow blurred by
     * pageSpacing and shifted 1dp down. For example, with pageSpacing at 4dp the padding is 4dp
     * left and right and 3dp top and bottom.
     */
    private void initView(ViewGroup imageParent, CornerImageView imageView) {
        imageView.setCornerRadii(mCorner, mCorner, mCorner, mCorner);
        if (mImgTag != null) {
            imageView.setTag(mImgTag);
        }

        if (isShowShadow) {
            int padding = BannerView.pageSpacing;
            int dis = DeviceUtils.dpToPx(1.0F, mContext);
            imageParent.setPadding(padding, padding - dis, padding, padding - dis);
            new ShadowDrawable
                    .Builder(imageParent)
                    .setColor(ContextCompat.getColor(mContext, ColorIds.bannerBackground))
                    .setRadius(mCorner)
                    .setShadowColor(ContextCompat.getColor(mContext, ColorIds.bannerShadow))
                    .setShadowBlur(padding)
                    .setShadowDx(0)
                    .setShadowDy(dis)
                    .build();
        }
    }

    /**
     * Only pages built after this call use the new radius; no refresh is triggered here.
     */
    public void setCorner(int mCorner) {
        this.mCorner = mCorner;
    }

    public void setImageFillType(int mImageFillType) {
        this.mImageFillType = mImageFillType;
    }

    public void setOnBannerDoubleClickListener(BannerView.OnBannerDoubleClickListener mOnBannerDoubleClickListener) {
    }

    public void setShowShadow(boolean showShadow) {
        isShowShadow = showShadow;
    }

    public void setImageViewTag(Object tag) {
        mImgTag = tag;
    }

    public void setImageScaleType(ImageView.ScaleType type) {
        imageScaleType = type;
    }

    public void setOnBannerClickListener(BannerView.OnBannerClickListener onBannerClickListener) {
        this.mOnBannerClickListener = onBannerClickListener;
    }
}
