/*
 * Feeds the membership-center ListView from a VipCenterModel, using four row kinds: images, a
 * member card, a one-on-one promo banner and a subscribe button row. Members see the card first,
 * then the promo row, then images. The promo row appears only when the account manager reports a
 * login and one-on-one info is present. Non-members see images first and the subscribe row last.
 * getCount, getItem and getItemViewType all derive positions from this same layout. setData
 * supplies the model and may also open the one-on-one leads dialog.
 */
package com.alvevel.reading.overseas.vip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.image.ImageLoader2;
import router.Router;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.webview.WebViewActivity;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.util.share.PalFishShareUrlSuffix;
import com.alvevel.reading.overseas.vip.dlg.OneOnOneLeadsDlg;
import com.alvevel.reading.overseas.vip.model.VipCenterModel;
import com.alvevel.reading.overseas.vip.model.VipInfo;
import com.alvevel.reading.overseas.vip.model.VipOneOnOneInfo;
import com.obvalia.account.AccountManager2;

public class VipListAdapter extends BaseAdapter {
    private static final int TYPE_IMG = 0;
    private static final int TYPE_BTN = 1;
    private static final int TYPE_BANNER = 2;
    private static final int TYPE_1ON1 = 3;
    private VipCenterModel vipCenterModel;
    private Context context;
    private View.OnClickListener onSubsClickListener;
    private OnVisibilityChangeListener onVisibilityChangeListener;
    private VipOneOnOneInfo oneOnOneInfo;

    VipListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // With no model the list is empty, so getItem and getItemViewType are not reached before
        // setData. A member with 3 images and the promo row has 5 rows, or 4 without the promo. A
        // non-member with 3 images has 4 rows, the last being the subscribe row.
        if (vipCenterModel != null) {
            if (vipCenterModel.getVipInfo().isVip() && isShow1on1Dlg()) {
                return vipCenterModel.getImgs().size() + 2;
            }
            return vipCenterModel.getImgs().size() + 1;
        }
        return 0;
    }

    private boolean isShow1on1Dlg() {
        // Both a login and one-on-one info taken from the model in setData are needed for the
        // promo row and the leads dialog.
        return AccountManager2.getInstance().isLogin() && oneOnOneInfo != null;
    }

    @Override
    public Object getItem(int position) {
        // For a member with the promo row, position 1 returns the promo banner value and position
        // 4 maps to image index 2. Without the promo row, position 4 maps to index 3.
        if (vipCenterModel.getVipInfo().isVip()) {
            if (position == 0) {//banner
                return vipCenterModel.getVipInfo();
            } else {
                if (isShow1on1Dlg()) {
                    if (position == 1) {//1on1
                        return oneOnOneInfo.getBanner_1on1();
                    }
                    return vipCenterModel.getImgs().get(position - 2);
                }
                return vipCenterModel.getImgs().get(position - 1);
            }
        } else {
            // Non-member rows index straight into the non-member image list. The last row returns
            // the buy tips text shown on the subscribe row.
            if (position != getCount() - 1) {
                return vipCenterModel.getNonVipInfo().getImgs().get(position);
            }
            return vipCenterModel.getNonVipInfo().getBuyTips();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to be below this count; the four TYPE_
        // constants are 0 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        if (vipCenterModel.getVipInfo().isVip()) {
            if (position == 0) {
                return TYPE_BANNER;
            }
            if (isShow1on1Dlg() && position == 1) {
                return TYPE_1ON1;
            }
            return TYPE_IMG;
        } else {
            if (position != getCount() - 1) {
                return TYPE_IMG;
            }
            return TYPE_BTN;
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (getItemViewType(position) == TYPE_IMG) {
            final ImageView imageView;
            final View finalConvertView;
            // For image rows, a plain ImageView is the whole row. A new one fills the width, wraps
            // its height and crops to fill.
            if (convertView == null) {
                imageView = new ImageView(context);
                finalConvertView = imageView;
                finalConvertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                finalConvertView = convertView;
                imageView = (ImageView) convertView;
            }
            // The tag records which position this view is bound to now. The load callback compares
            // it with its own position, so a late image never resizes a view that was reused for
            // another row.
            finalConvertView.setTag(position);
            AppHolder.getInstance().getImageLoader().displayImageWithListener(getItem(position).toString(),
                    imageView, new ImageLoader2.ImageLoadListener() {
                        @Override
                        public void onLoadComplete(boolean success, Bitmap bitmap, String url) {
                            if (success && bitmap != null) {
                                if (finalConvertView.getTag() != null && TextUtils.isDigitsOnly(finalConvertView.getTag().toString())) {
                                    int index = Integer.parseInt(finalConvertView.getTag().toString());
                                    if (position == index) {
                                        // Height is scaled to keep the bitmap's aspect ratio at
                                        // the current width. For example, a 1080px-wide row
                                        // showing a 750x500 bitmap becomes 1080 * 500 / 750 =
                                        // 720px tall.
                                        finalConvertView.getLayoutParams().height = finalConvertView.getWidth() * bitmap.getHeight() / bitmap.getWidth();
                                        finalConvertView.requestLayout();
                                    }
                                }
                            }
                        }
                    });
            return finalConvertView;
        } else if (getItemViewType(position) == TYPE_BTN) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.vip_list_btn_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                // The visibility listener is attached only when the row is inflated, so a listener
                // set later reaches only rows inflated after that.
                viewHolder.imageView.setOnVisibilityChangeListener(onVisibilityChangeListener);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvDiscount.setText(getItem(position).toString());
            // Click listeners are reset on every bind, so reused rows get the current subscribe
            // listener. The two text links open the privacy and service pages under the hard-coded
            // app base URL in a web view.
            viewHolder.imageView.setOnClickListener(onSubsClickListener);
            viewHolder.tvPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(context, HardcodeBaseUrlHelper.getHardCodeBaseUrl().getAppUrl() + PalFishShareUrlSuffix.kPrivateText.value());
                }
            });
            viewHolder.tvUserAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(context, HardcodeBaseUrlHelper.getHardCodeBaseUrl().getAppUrl() + PalFishShareUrlSuffix.kServiceProtocol.value());
                }
            });
            return convertView;
        } else if (getItemViewType(position) == TYPE_1ON1) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.vip_item_1on1, parent, false);
            }
            ImageView img = convertView.findViewById(R.id.img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The promo image opens the route carried by the one-on-one info. An empty
                    // banner URL leaves the image as it was.
                    Router.getInstance().open(ActivityUtil.getActivity(context), oneOnOneInfo.getRouter());
                }
            });
            String url = getItem(position).toString();
            if (!TextUtils.isEmpty(url)) {
                AppHolder.getInstance().getImageLoader().displayWithPlaceholder(url, img, R.drawable.vip_banner_1on1);
            }
        } else if (getItemViewType(position) == TYPE_BANNER) {
            if (null == convertView) {
                // The member card row is a full-width VipInfoView, whose setData decides its
                // contents and visibility.
                convertView = new VipInfoView(context);
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ((VipInfoView) convertView).setData((VipInfo) getItem(position));
        }
        // Promo and card rows reach this shared return with the view they just bound.
        return convertView;
    }

    void setOnSubsClickListener(View.OnClickListener onClickListener) {
        this.onSubsClickListener = onClickListener;
    }

    public void setData(VipCenterModel vipCenterModel) {
        this.vipCenterModel = vipCenterModel;
        // The one-on-one info is read before notifying, so getCount and the dialog check both use
        // the new model. The leads dialog is shown on every call where a member has the promo row.
        // The context must resolve to a FragmentActivity for the cast.
        this.oneOnOneInfo = vipCenterModel.getOneOnOneInfo();
        notifyDataSetChanged();
        if (vipCenterModel.getVipInfo().isVip() && isShow1on1Dlg()) {
            OneOnOneLeadsDlg.showDlg((FragmentActivity) ActivityUtil.getActivity(context), oneOnOneInfo);
        }
    }

    boolean showSubButton() {
        // True for non-members, who get the subscribe row; setData must have run first.
        return !vipCenterModel.getVipInfo().isVip();
    }

    public void setOnVisibilityChangeListener(VipListAdapter.OnVisibilityChangeListener listener) {
        this.onVisibilityChangeListener = listener;
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    /**
     * Holds the subscribe row's views so a reused row skips the lookups.
     */
    public static class ViewHolder {
        VipListSubsBtnView imageView;
        TextView tvDiscount, tvPrivacy, tvUserAgreement;

        ViewHolder(View convertView) {
            imageView = convertView.findViewById(R.id.imageView);
            tvDiscount = convertView.findViewById(R.id.tvDiscount);
            tvPrivacy = convertView.findViewById(R.id.tvPrivacy);
            tvUserAgreement = convertView.findViewById(R.id.tvUserAgreement);
        }
    }
}
