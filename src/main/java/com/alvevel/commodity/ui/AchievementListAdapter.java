/*
 * Binds achievement commodities to list cells: newView inflates or reuses a cell, caches its child
 * views in a holder stored as the view's tag, and styles the cell by whether the commodity is
 * bought. Every bound cell view is remembered in a shared set so that recycleImages can later
 * clear all avatar images at once. A cell click reports analytics events and then passes the
 * commodity to the adapter's context if that context implements the commodity click listener.
 */
package com.alvevel.commodity.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;

import com.alvevel.business.app.AppHolder;
import com.alvevel.commodity.model.Commodity;
import com.obvalia.data.UMAnalyticsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import res.R;

class AchievementListAdapter extends BaseListAdapter {
    private final List viewHolders = new ArrayList<>();
    private boolean loaded = false;
    /**
     * Each cell view that newView has bound is kept here for recycleImages; because it is a set, a
     * reused view bound again is held only once.
     */
    private Set attachedViews = new HashSet<>();

    AchievementListAdapter(Context context, BaseList list) {
        super(context, list);
    }

    /**
     * Returns the cell for one position, reusing convertView when the list passes one in, and
     * rebinds every styled field so that a reused cell shows none of its previous row's state.
     */
    @Override
    protected View newView(int position, View convertView, final ViewGroup parent) {
        final Context context = parent.getContext();
        AchievementHolder achievementHolder = null;
        // Lets the parent's children draw outside their own bounds, so cell content is not clipped
        // at the cell edge.
        parent.setClipChildren(false);
        // A new cell gets its holder built once here; a reused cell already carries its holder in
        // the tag, so the lookups are skipped.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.achievement_list_cell, parent, false);

            achievementHolder = new AchievementHolder();
            viewHolders.add(achievementHolder);
            achievementHolder.setAvatarView(convertView.findViewById(R.id.imvAchievementAvatar));
            achievementHolder.setBadgeView(convertView.findViewById(R.id.wgBg));
            achievementHolder.setNameView((TextView) convertView.findViewById(R.id.tvName));

            convertView.setTag(achievementHolder);

        } else {
            achievementHolder = (AchievementHolder) convertView.getTag();
        }

        attachedViews.add(convertView);

        final Commodity commodity = (Commodity) getItem(position);
        achievementHolder.getNameView().setText(commodity.getName());
        // Bought items use the "on" image, white text and a light-blue badge fill; other items use
        // the "off" image, the normal text colour and a white badge fill.
        if (commodity.isBought()) {
            String url = commodity.getOnImageUrl();
            AppHolder.getInstance().getImageLoader().displayImage(url, achievementHolder.getAvatarView());
            achievementHolder.getNameView().setTextColor(Color.WHITE);
            achievementHolder.getBadgeView().setBackground(new BadgeDrawable(Color.parseColor("#7eddf9")));
        } else {
            AppHolder.getInstance().getImageLoader().displayImage(commodity.getOffImageUrl(), achievementHolder.getAvatarView());
            achievementHolder.getNameView().setTextColor(ContextCompat.getColor(this.context, R.color.text_normal));
            achievementHolder.getBadgeView().setBackgroundResource(R.drawable.img_medal_bg_new);
            achievementHolder.getBadgeView().setBackground(new BadgeDrawable(Color.WHITE));
        }

        // The listener is replaced on every bind, so it always refers to the commodity of the row
        // currently shown in this cell.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAnalyticsHelper.reportEvent(AchievementListAdapter.this.context, "Achievement_Page", "点击成就");
                if (commodity.isDiscount()){
                    UMAnalyticsHelper.reportEvent(AchievementListAdapter.this.context, "My_Collection", "特价成就点击");
                }
                Activity activity = (Activity) context;
                // One specific commodity id reports an extra analytics event of its own.
                if (commodity.getId() == 247260945455118L){
                    UMAnalyticsHelper.reportEvent(AchievementListAdapter.this.context,"My_Collection","潜水员点击");
                }
                // Delivery of the click depends on the adapter's context, not the parent's; if
                // that context does not implement the listener, the click only reports analytics.
                if (AchievementListAdapter.this.context instanceof CommodityFragment.CommodityClickListener) {
                    CommodityFragment.CommodityClickListener listener = (CommodityFragment.CommodityClickListener) AchievementListAdapter.this.context;
                    listener.onCommodityClick(commodity);
                }
            }
        });

        return convertView;
    }


    private static class AchievementHolder {
        private ImageView avatarView;
        private TextView nameView;
        private View badgeView;

        public ImageView getAvatarView() {
            return avatarView;
        }

        public void setAvatarView(ImageView avatarView) {
            this.avatarView = avatarView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public View getBadgeView() {
            return badgeView;
        }

        public void setBadgeView(View badgeView) {
            this.badgeView = badgeView;
        }

    }

    /**
     * Clears the avatar image of every cell bound so far so their drawables can be released; the
     * next newView for a cell loads its image again. Views without a holder tag are skipped.
     */
    public void recycleImages() {
        for (View view : (Set<View>) attachedViews) {
            AchievementHolder achievementHolder = (AchievementHolder) view.getTag();
            if (achievementHolder != null) {
                achievementHolder.getAvatarView().setImageDrawable(null);
            }
        }
    }
}
