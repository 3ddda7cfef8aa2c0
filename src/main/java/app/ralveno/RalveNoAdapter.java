/*
 * Feeds a sticky-header grid from one RalveNoList: each item position is a product from its
 * product list, and headers come from its period list, where each period covers the next run of
 * products given by its product count. getPeriodAt maps a position to its period by summing those
 * counts, and getHeaderId and getHeaderView both rely on it. getView binds cover, level, author
 * avatar, name and a follow button through a recycled view holder. The follow button calls a
 * registry-provided service whose success callback updates the list's follow state and redraws.
 * updateList swaps the data object and triggers a redraw.
 */
package app.ralveno;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.config.ItemService;
import app.config.ProfileConfigProvider;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import app.ids.StringIds;
import app.service.bridge.CapabilityServiceLocator;
import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;
import app.util.AppContextHolder;
import app.util.DateTimeUtils;

import cn.cydevex.util.DateFormatUtils;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.UserInfo;
import com.obvalia.daltenix.base.model.Level;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.detail.ui.ProductDetailActivity;
import com.obvalia.daltenix.ralveno.model.TalentPeriod;
import com.obvalia.daltenix.ralveno.model.RalveNoList;
import com.obvalia.utils.toast.ToastUtil;

class RalveNoAdapter extends BaseAdapter implements com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter {
    /**
     * Not final so updateList can replace it; every getter and click handler reads through this
     * field at call time.
     */
    private RalveNoList ralveNoList;
    /**
     * Pixel sizes, applied to views only when they are first inflated.
     */
    private RalveNoDimens dimens;
    private final Context context;

    public RalveNoAdapter(Context context, RalveNoList list, RalveNoDimens dimens) {
        this.ralveNoList = list;
        this.context = context;
        this.dimens = dimens;
    }

    /**
     * Walks the periods in order, keeping in total the products covered by earlier ones, and
     * returns the first period whose running sum reaches position + 1. With counts 3 and 2,
     * position 4 needs 5: 5 > 3, so total becomes 3, then 5 <= 5 selects the second period.
     * Returns null when position is at or beyond the sum of all counts.
     */
    private TalentPeriod getPeriodAt(int position) {
        TalentPeriod period = null;
        int total = 0;
        for (int index = 0; index < ralveNoList.getTalentPeriodList().size(); index++) {
            TalentPeriod item = ralveNoList.getTalentPeriodList().get(index);
            if (position + 1 <= total + item.getDalteNixProductNum()) {
                period = item;
                break;
            }
            total += item.getDalteNixProductNum();
        }

        return period;
    }

    @Override
    public long getHeaderId(int i) {
        TalentPeriod period = getPeriodAt(i);
        // The grid groups adjacent positions with equal ids under one header, so the period number
        // serves as the id; positions outside every period fall back to 0.
        if (null == period) {
            return 0;
        }
        return period.getPeriod();
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup parent) {
        PeriodViewHolder holder;
        if (null == convertView) {
            holder = new PeriodViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceIdsSeven.periodHeaderLayout, parent, false);
            holder.periodText = convertView.findViewById(ResourceIdsNine.periodTextId);
            convertView.setTag(holder);

            // Divider widths and padding are set only on inflation; recycled header views keep
            // them.
            View leftDivider = convertView.findViewById(ResourceIdsNine.leftDividerId);
            View rightDivider = convertView.findViewById(ResourceIdsNine.rightDividerId);
            leftDivider.getLayoutParams().width = dimens.columnWidth;
            rightDivider.getLayoutParams().width = dimens.columnWidth;
            int margin = DeviceUtils.dpToPx(16, context);
            convertView.setPadding(dimens.gridGap, margin, dimens.gridGap, margin);
        } else {
            holder = (PeriodViewHolder) convertView.getTag();
        }
        TalentPeriod period = getPeriodAt(i);
        // When no period matches, the recycled view keeps whatever text it last showed.
        if (null != period) {
            final String timePeriod = context.getResources().getString(StringIds.periodTitleFormat, period.getPeriod());
            // getCt is multiplied by 1000, so it is taken as seconds and turned into milliseconds
            // before formatting as month-day.
            final String date = DateTimeUtils.formatWithPattern(period.getCt() * 1000L, "MM-dd");
            holder.periodText.setText(timePeriod + "  " + date);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The count comes from the product list alone while headers come from the period counts,
        // so positions past the periods' total get header id 0.
        return ralveNoList.getDalteNixProductList().size();
    }

    @Override
    public Object getItem(int position) {
        return ralveNoList.getDalteNixProductList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        // Cover size, mask, button width and padding are applied once per inflated view; the else
        // branch reuses them through the tag.
        if (null == convertView) {
            holder = new ProductViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceIdsSeven.productItemLayout, parent, false);
            holder.cover = convertView.findViewById(ResourceIdsNine.bookCoverId);
            holder.avatar = convertView.findViewById(ResourceIdsNine.avatarId);
            holder.nameText = convertView.findViewById(ResourceIdsNine.nameTextId);
            holder.levelText = convertView.findViewById(ResourceIdsNine.levelTextId);
            holder.followButton = convertView.findViewById(ResourceIdsNine.followButtonId);
            holder.cover.setWidth(dimens.coverWidth);
            holder.cover.setMask(DrawableIds.bookCoverMask);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.followButton.getLayoutParams();
            // The follow button is made as wide as coverHeight, which RalveNoDimens sets equal to
            // the cover width.
            params.width = dimens.coverHeight;
            holder.followButton.setLayoutParams(params);

            convertView.setPadding(dimens.spacing, dimens.largeSpacing, dimens.spacing, dimens.largeSpacing);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        final DalteNixProduct product = ralveNoList.getDalteNixProductList().get(position);
        // The book is looked up by the product's book id; when absent, cover and level are not set
        // and keep what the recycled view showed.
        DalteNix book = ralveNoList.getDalteNixMap().get(product.getBookId());
        if (null != book) {
            holder.cover.setBookCover(book.getCoverThumb());
            Level level = ralveNoList.getLevel(book.getLevel());
            if (level != null) {
                holder.levelText.setText(level.getName());
            }
        }

        UserInfo memInfo = ralveNoList.getMemInfo(product.getAuthorId());
        // A missing author record is replaced by an empty UserInfo so the avatar, name and follow
        // code below still has an object to read.
        if (null == memInfo) {
            memInfo = new UserInfo();
        }
        AppHolder.getInstance().getImageLoader()
                .displayWithPlaceholder(memInfo.avatarStr(), holder.avatar, DrawableIds.defaultAvatar);

        // The birthday is in seconds and scaled to milliseconds; the relative birthday text is
        // appended to the name only when its dayDiff is below the configured maximum age.
        if (DateFormatUtils.dayDiff(1000L * memInfo.getBirthday()) < ProfileConfigProvider.getConfig().getMaxAgeToShow()) {
            String birthday = DateFormatUtils.formatRelative(context, memInfo.getBirthday() * 1000L);
            holder.nameText.setText(memInfo.name() + " " + birthday);
        } else {
            holder.nameText.setText(memInfo.name());
        }

        // Follow state is read once per bind and captured; the click handler uses this value to
        // choose unfollow or follow, so the row must be rebound after a change for the next click
        // to go the other way.
        final boolean follow = ralveNoList.isFollow(memInfo.id());
        if (follow) {
            holder.followButton.setText(StringIds.followingLabel);
            holder.followButton.setTextColor(ContextCompat.getColor(context, ColorIds.followingTextColor));
            holder.followButton.setBackgroundResource(DrawableIds.followingBackground);
            holder.followButton.setGravity(Gravity.CENTER);
        } else {
            holder.followButton.setText(StringIds.followLabel);
            holder.followButton.setTextColor(0xFFFFFFFF);
            holder.followButton.setBackgroundResource(DrawableIds.followBackground);
            holder.followButton.setGravity(Gravity.CENTER);
        }

        // Listeners are set on every bind so a recycled view acts on this position's author and
        // product.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "Spotlight_Palfish", "点击头像");
                CapabilityServiceLocator.getService().openProfile(context, product.getAuthorId());
            }
        });

        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "Spotlight_Palfish", "点击作品大图");
                // Reads the product at position again when clicked instead of using the captured
                // product.
                ProductDetailActivity.open(context, ralveNoList.getDalteNixProductList().get(position).getProcutId());
            }
        });
        // Final copy so the anonymous listener can capture memInfo, which may have been replaced
        // above.
        final UserInfo finalMemInfo = memInfo;
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemService service = (ItemService) ServiceRegistry.getObject("/profile/follow");
                // If nothing is registered under the follow path, the click does nothing.
                if (null != service) {
                    if (follow) {
                        service.unfollow(finalMemInfo.id(), new ResultCallback() {
                            @Override
                            public boolean errCallback(String message) {
                                return false;
                            }

                            @Override
                            public void callback() {
                                // On success the stored flag is flipped and notifyDataSetChanged
                                // rebinds the rows, so the button text, colors and captured follow
                                // state all update.
                                ralveNoList.setIsFollow(finalMemInfo.id(), false);
                                ToastUtil.show(StringIds.unfollowSuccess);
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        service.follow(finalMemInfo.id(), new ResultCallback() {
                            @Override
                            public boolean errCallback(String message) {
                                return false;
                            }

                            @Override
                            public void callback() {
                                // Same as the unfollow path, with the flag set to true.
                                ralveNoList.setIsFollow(finalMemInfo.id(), true);
                                ToastUtil.show(StringIds.followSuccess);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });

        return convertView;
    }

    public void updateList(RalveNoList list) {
        // The grid reads through the new object on the rebind that notifyDataSetChanged triggers.
        ralveNoList = list;
        notifyDataSetChanged();
    }

    /**
     * Child views of a product cell, kept in the cell's tag so binding skips repeated findViewById
     * calls.
     */
    private static class ProductViewHolder {
        BookView cover;
        ImageView avatar;
        TextView nameText;
        TextView levelText;
        TextView followButton;
    }

    /**
     * Text view of a period header, stored in the header's tag the same way.
     */
    private static class PeriodViewHolder {
        TextView periodText;
    }



}
