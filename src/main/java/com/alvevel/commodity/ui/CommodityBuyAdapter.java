/*
 * Lists who redeemed a commodity: each row shows the buyer's name, a circular avatar, an optional
 * VIP badge and the purchase time. createView looks the buyer up by uid in the CommodityBuyList. A
 * found user makes the row tappable to open that user's main page; when no user is found, the user
 * fields are blanked. The commodity image opens the achievement page through
 * CommodityTopicListActivity, but only when a user was found.
 */
package com.alvevel.commodity.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.service.capability.ChannelConfigProvider;
import app.ui.base.AppInstance;
import app.res.common.Analytics;
import res.Drawables;
import res.Layouts;
import app.res.drawable.Strings;
import app.ids.ViewIds;
import app.res.user.OnlineServiceInfo;
import app.router.core.api.launcher.RouterFactory;
import app.router.core.api.request.RouteRequest;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.ActivityUtil;
import base.kit.util.TimeFormatter;

import com.alvevel.commodity.model.CommodityBuy;
import com.alvevel.commodity.model.CommodityBuyList;

public class CommodityBuyAdapter extends BaseListAdapter<CommodityBuy> {
    public CommodityBuyAdapter(Context context, CommodityBuyList source) {
        super(context, source);
    }

    @Override
    protected View createView(int i, View view, ViewGroup viewGroup) {
        final Context context = viewGroup.getContext();
        BuyViewHolder holder;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(Layouts.view_item_commodity_buy, viewGroup, false);
            holder = new BuyViewHolder();
            holder.container = view.findViewById(ViewIds.container);
            holder.avatarImage = (ImageView) view.findViewById(ViewIds.imvAvatar);
            holder.vipBadge = (ImageView) view.findViewById(ViewIds.imvVip);
            holder.commodityImage = (ImageView) view.findViewById(ViewIds.imvCommodity);
            holder.nameText = (TextView) view.findViewById(ViewIds.tvName);
            holder.descriptionText = (TextView) view.findViewById(ViewIds.tvDescription);
            view.setTag(holder);
        }

        // Read back from the tag on both paths, so freshly inflated views and recycled views are
        // bound the same way.
        holder = (BuyViewHolder) view.getTag();

        final CommodityBuy buy = (CommodityBuy) getItem(i);
        // The source must be a CommodityBuyList, since the user and VIP data live there rather
        // than on the buy record itself.
        final OnlineServiceInfo user = ((CommodityBuyList) source).getUser(buy.getUid());
        if (null != user) {
            holder.nameText.setText(user.name());
            AppInstance.get().getImageLoader().displayCircle(user.avatarStr(), holder.avatarImage, Drawables.default_avatar);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (eventId != null) {
                        Analytics.onEvent(CommodityBuyAdapter.this.context, eventId, "查看兑换的人点击");
                    }
                    RouteRequest request = RouterFactory.getInstance().build("/main/page");
                    request.putLong("userId", user.id());
                    request.navigate();
                }
            });
            ChannelConfigProvider.ChannelConfig config = ChannelConfigProvider.get();
            // The badge needs both the per-user VIP flag and an enabled channel config. INVISIBLE
            // rather than GONE keeps the row layout the same either way.
            boolean show = ((CommodityBuyList) source).isVip(user.id()) && config.isEnabled();
            if (show) {
                holder.vipBadge.setVisibility(View.VISIBLE);
            } else {
                holder.vipBadge.setVisibility(View.INVISIBLE);
            }
        } else {
            // These resets keep a recycled row from showing the previous user's name, avatar,
            // VIP badge or click target.
            holder.nameText.setText("");
            holder.avatarImage.setImageResource(Drawables.default_avatar);
            holder.container.setOnClickListener(null);
            holder.vipBadge.setVisibility(View.INVISIBLE);
        }

        // createTime is in seconds and is scaled to milliseconds in long arithmetic before
        // formatting; for example, 90 becomes 90000.
        holder.descriptionText.setText(this.context.getString(Strings.commodity_buy_time,
                TimeFormatter.format(buy.getCreateTime() * 1000L)));
        // Rebound on every call with the current user captured, so on a row whose user lookup
        // failed the tap does nothing.
        holder.commodityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == user) {
                    return;
                }
                Analytics.onEvent(CommodityBuyAdapter.this.context, eventId, "查看兑换人的成就点击");
                CommodityTopicListActivity.openAchievement(ActivityUtil.findActivity(CommodityBuyAdapter.this.context));
            }
        });
        return view;
    }

    private static class BuyViewHolder {
        private ImageView avatarImage;
        private ImageView vipBadge;
        private ImageView commodityImage;
        private TextView nameText;
        private TextView descriptionText;
        private View container;
    }
}
