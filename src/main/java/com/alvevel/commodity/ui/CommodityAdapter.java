/*
 * Shows the commodity grid as recycled rows and forwards row taps to the hosting context. Each row
 * shows a commodity's name, its bought or not-bought image and a ShadedBackgroundDrawable fill.
 * createView reuses the holder stored in a view's tag, records each view it returns in
 * visibleViews and binds the item at that position. releaseImages walks those recorded views and
 * clears their images, so it reaches every row view handed out so far, not only the ones on
 * screen.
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

import app.ui.base.AppInstance;
import app.res.common.Analytics;
import res.Colors;
import res.Drawables;
import res.Layouts;
import app.ids.ViewIds;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.data.list.BaseList;

import com.alvevel.commodity.model.Commodity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CommodityAdapter extends BaseListAdapter<Commodity> {

    private final List<ItemViewHolder> items = new ArrayList<>();
    /**
     * Views are only ever added, never removed, so after scrolling this holds every row view the
     * adapter has returned; a recycled view counts once.
     */
    private Set<View> visibleViews = new HashSet<>();

    CommodityAdapter(Context context, BaseList<? extends Commodity> source) {
        super(context, source);
    }

    @Override
    protected View createView(final int i, View view, ViewGroup viewGroup) {
        final Context context = viewGroup.getContext();
        ItemViewHolder holder;
        // Lets row content draw beyond each row's bounds instead of being clipped by the list.
        viewGroup.setClipChildren(false);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(Layouts.view_item_commodity, viewGroup, false);
            holder = new ItemViewHolder();
            items.add(holder);
            holder.commodityImage = (ImageView) view.findViewById(ViewIds.imvCommodity);
            holder.background = view.findViewById(ViewIds.viewBg);
            holder.nameText = (TextView) view.findViewById(ViewIds.tvName);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        visibleViews.add(view);

        final Commodity commodity = (Commodity) getItem(i);
        holder.nameText.setText(commodity.getName());
        // Bought items get the on image, white text and a light blue fill; the rest get the off
        // image, the text_color_33 color and a white fill. Both branches set the image, text color
        // and background, so a recycled row keeps nothing from its last item.
        if (commodity.isBought()) {
            final String imageUrl = commodity.getOnImageUrl();
            AppInstance.get().getImageLoader().displayImage(imageUrl, holder.commodityImage);
            holder.nameText.setTextColor(0xffffffff);
            holder.background.setBackground(new ShadedBackgroundDrawable(Color.parseColor("#7eddf9")));
        } else {
            AppInstance.get().getImageLoader().displayImage(commodity.getOffImageUrl(), holder.commodityImage);
            holder.nameText.setTextColor(ContextCompat.getColor(this.context, Colors.text_color_33));
            holder.background.setBackgroundResource(Drawables.commodity_item_off_bg);
            holder.background.setBackground(new ShadedBackgroundDrawable(0xffffffff));
        }
        // A new listener is set on every bind, so a tap always refers to the commodity now at this
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent(CommodityAdapter.this.context, "Achievement_Page", "点击成就");
                if (commodity.isDiscount()) {
                    Analytics.onEvent(CommodityAdapter.this.context, "My_Collection", "特价成就点击");
                }
                Activity activity = (Activity) context;
                if (commodity.getId() == 247260945455118L) {
                    Analytics.onEvent(CommodityAdapter.this.context, "My_Collection", "潜水员点击");
                }
                // Selection is delivered only when the adapter's context implements
                // OnCommodityClickListener; otherwise a tap just logs analytics.
                if (CommodityAdapter.this.context instanceof CommodityFragment.OnCommodityClickListener) {
                    ((CommodityFragment.OnCommodityClickListener) CommodityAdapter.this.context).onCommoditySelected(commodity);
                }

            }
        });
        return view;
    }

    private static class ItemViewHolder {
        private ImageView commodityImage;
        private View background;
        private TextView nameText;
    }

    public void releaseImages() {
        for (View v : visibleViews) {
            ItemViewHolder holder = (ItemViewHolder) v.getTag();
            if (holder != null) {
                holder.commodityImage.setImageDrawable(null);
            }
        }
    }



}
