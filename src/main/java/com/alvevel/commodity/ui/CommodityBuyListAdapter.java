/*
 * Shows who has bought a commodity, one row per CommodityBuy. Each row looks up the buyer's
 * UserInfo in the CommodityBuyList, then fills in the name, the round avatar, a VIP badge and the
 * purchase time. The cached child views live in a holder stored as the view's tag. Two click
 * targets exist: the user area only reports an analytics event, while the arrow reports one and
 * then opens the commodity topic list.
 */
package com.alvevel.commodity.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.service.bridge.ChannelConfigServiceLocator;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DateFormatUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.commodity.model.CommodityBuy;
import com.alvevel.commodity.model.CommodityBuyList;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.UserInfo;

import res.R;

public class CommodityBuyListAdapter extends BaseListAdapter {
    public CommodityBuyListAdapter(Context context, CommodityBuyList list) {
        super(context, list);
    }

    /**
     * Inflates the cell and builds its holder only when convertView is null; otherwise the
     * recycled cell is rebound in full.
     */
    @Override
    protected View newView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        BuyerHolder buyerHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.commodity_buy_list_cell, parent, false);

            buyerHolder = new BuyerHolder();
            buyerHolder.setUserArea(convertView.findViewById(R.id.areaUser));
            buyerHolder.setAvatarView((ImageView) convertView.findViewById(R.id.imvAvatar));
            buyerHolder.setVipBadge((ImageView) convertView.findViewById(R.id.imvVipBadge));
            buyerHolder.setArrowView((ImageView) convertView.findViewById(R.id.imvAchievementAvatar));
            buyerHolder.setNameView((TextView) convertView.findViewById(R.id.tvName));
            buyerHolder.setTimeView((TextView) convertView.findViewById(R.id.tvTime));

            convertView.setTag(buyerHolder);

        }
        // Read back from the tag in both cases, so new and recycled cells go through the same
        // binding path below.
        buyerHolder = (BuyerHolder) convertView.getTag();

        final CommodityBuy buy = (CommodityBuy) getItem(position);
        // The buyer's profile comes from the list by uid and may be missing, which selects the
        // placeholder branch below.
        final UserInfo user = ((CommodityBuyList) list).getUser(buy.getUid());
        // The user-area listener only reports when the inherited prefix is set.
        if (user != null) {
            buyerHolder.getNameView().setText(user.name());
            AppHolder.getInstance().getImageLoader().displayCircleWithDefault(user.avatarStr(), buyerHolder.getAvatarView(), R.drawable.default_avatar_middle);
            buyerHolder.getUserArea().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommodityBuyListAdapter.this.prefix != null) {
                        UMAnalyticsHelper.reportEvent(CommodityBuyListAdapter.this.context, CommodityBuyListAdapter.this.prefix, "查看兑换的人点击");
                    }
                }
            });

            // The VIP badge shows only when the buyer is VIP and the channel config allows virtual
            // goods; otherwise it stays INVISIBLE, keeping its layout space.
            ChannelConfigServiceLocator.ChannelConfig channelConfig = ChannelConfigServiceLocator.getService();
            if (((CommodityBuyList) list).isVip(user.id()) && channelConfig.canShowVirtualGoods()) {
                buyerHolder.getVipBadge().setVisibility(View.VISIBLE);
            } else {
                buyerHolder.getVipBadge().setVisibility(View.INVISIBLE);
            }

        } else {
            // Resets every user field because a recycled cell could otherwise keep the previous
            // buyer's name, avatar, listener and badge.
            buyerHolder.getNameView().setText("");
            buyerHolder.getAvatarView().setImageResource(R.drawable.default_avatar_middle);
            buyerHolder.getUserArea().setOnClickListener(null);
            buyerHolder.getVipBadge().setVisibility(View.INVISIBLE);
        }
        // The creation time is multiplied by 1000 in long arithmetic, treating it as seconds: for
        // example 1,700,000,000 becomes 1,700,000,000,000 milliseconds without int overflow.
        buyerHolder.getTimeView().setText(this.context.getString(R.string.buy_date, DateFormatUtils.formatTime(buy.getCreateTime() * 1000L)));
        // The arrow listener is set for every row, but it does nothing when the buyer's profile
        // was not found; note it reports with prefix even when prefix is null.
        buyerHolder.getArrowView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                UMAnalyticsHelper.reportEvent(CommodityBuyListAdapter.this.context, CommodityBuyListAdapter.this.prefix, "查看兑换人的成就点击");
                // Opens the topic list from the activity that ActivityUtil resolves from the
                // adapter's context.
                CommodityTopicListActivity.open(ActivityUtil.getActivity(CommodityBuyListAdapter.this.context));
            }
        });
        return convertView;
    }

    private static class BuyerHolder {
        private View userArea;
        private ImageView avatarView;
        private ImageView vipBadge;
        private ImageView arrowView;
        private TextView timeView;
        private TextView nameView;

        public View getUserArea() {
            return userArea;
        }

        public void setUserArea(View userArea) {
            this.userArea = userArea;
        }

        public ImageView getAvatarView() {
            return avatarView;
        }

        public void setAvatarView(ImageView avatarView) {
            this.avatarView = avatarView;
        }

        public ImageView getArrowView() {
            return arrowView;
        }

        public void setArrowView(ImageView arrowView) {
            this.arrowView = arrowView;
        }

        public ImageView getVipBadge() {
            return vipBadge;
        }

        public void setVipBadge(ImageView vipBadge) {
            this.vipBadge = vipBadge;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public void setTimeView(TextView timeView) {
            this.timeView = timeView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }
    }
}
