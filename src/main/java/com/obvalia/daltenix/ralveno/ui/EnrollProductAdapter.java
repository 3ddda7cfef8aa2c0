/*
 * Binds products from an EnrollProductList into reusable list rows, showing each product's book
 * title, level badge, rounded cover, like count, score, publish date and a select toggle. newView
 * inflates a row once, caches its views in a ProductViewHolder stored as the view's tag, and
 * rebinds that holder for each position. The adapter keeps its own typed reference to the list
 * passed to the base class so it can read and change the selected product id. Cover clicks open
 * the book when there is one, row clicks open the product, and select-icon clicks pass the product
 * to the list.
 */
package com.obvalia.daltenix.ralveno.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvalia.daltenix.base.model.Level;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.detail.ui.ProductDetailActivity;
import com.obvalia.daltenix.ralveno.model.EnrollProductList;

import app.ui.base.AppInstance;
import app.util.DrawableRes2;
import app.ids.LayoutIds;
import res.ResourceIds;
import app.daltenix.StringRes;
import cn.cydevex.ui.BaseListAdapter;
import lib.base.util.DisplayUtil;
import app.util.DateTimeUtils;

public class EnrollProductAdapter extends BaseListAdapter {

    /**
     * Same object given to the base class, kept typed so selection can be read with getSelectedId
     * and changed with setSeleted.
     */
    private final EnrollProductList productList;

    public EnrollProductAdapter(Context context, EnrollProductList bookList) {
        super(context, bookList);
        this.productList = bookList;
    }

    @Override
    protected View newView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and has its views looked up; a recycled convertView already
        // carries its holder in the tag, which is read back below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.view_item_enroll_product, parent, false);
            ProductViewHolder holder = new ProductViewHolder();
            holder.coverImage = convertView.findViewById(ResourceIds.imvCover);
            holder.levelText = convertView.findViewById(ResourceIds.tvLevel);
            holder.titleText = convertView.findViewById(ResourceIds.tvTitle);
            holder.dateText = convertView.findViewById(ResourceIds.tvDate);
            holder.likeText = convertView.findViewById(ResourceIds.tvLike);
            holder.scoreText = convertView.findViewById(ResourceIds.tvScore);
            holder.selectIcon = convertView.findViewById(ResourceIds.ivSelectIcon);
            convertView.setTag(holder);
        }

        final ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
        final DalteNixProduct item = (DalteNixProduct) getItem(position);
        final DalteNix book = item.getBook();
        // With no book, the title, level and cover are cleared for this row.
        if (book != null) {
            holder.titleText.setText(book.getTitle());
            Level level = book.getLevelInfo();
            if (level != null) {
                holder.levelText.setText(level.getName());
                // mutate gives this drawable its own state, so setColor tints only this row's
                // badge and not other views loaded from the same resource.
                GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, DrawableRes2.bg_collection_level).mutate();
                gradientDrawable.setColor(Level.getLevelBg(context, level));
                holder.levelText.setBackgroundDrawable(gradientDrawable);
            }
            // 4 dp is converted to pixels for the current screen density before it is used as the
            // cover's corner radius.
            int cornerRadius = DisplayUtil.dpToPx(4, context);
            AppInstance.getInstance().getImageLoader().displayRounded(book.getCoverThumb(), holder.coverImage, cornerRadius);
        } else {
            holder.titleText.setText(null);
            holder.levelText.setText(null);
            holder.levelText.setBackgroundDrawable(null);
            holder.coverImage.setImageDrawable(null);
        }
        holder.likeText.setText(Long.toString(item.getLikeCount()));
        holder.scoreText.setText(String.format(context.getString(StringRes.server_points), String.valueOf(item.getScore())));
        // The publish time is multiplied by 1000L, treating it as seconds and producing
        // milliseconds; the long literal keeps the multiplication in long arithmetic.
        holder.dateText.setText(DateTimeUtils.formatDate(item.getPublishTime() * 1000L, "-"));
        // The icon is selected only when this product's id equals the list's selected id, so
        // rebinding a recycled row also resets its selection state.
        holder.selectIcon.setSelected(item.getProcutId() == productList.getSelectedId());
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (book != null) {
                    DalteNixDetailActivity.launch(context, book.getBookId());
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.open(context, item.getProcutId());
            }
        });
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is flipped from its state before the click: if this was the selected
                // product it is cleared, otherwise it is set, and the list receives the item in
                // both cases.
                if (item.getProcutId() == productList.getSelectedId()) {
                    holder.selectIcon.setSelected(false);
                } else {
                    holder.selectIcon.setSelected(true);
                }
                productList.setSeleted(item);
            }
        });
        return convertView;
    }

    /**
     * Holds the seven views looked up once per inflated row, so rebinding avoids repeated
     * findViewById calls.
     */
    private class ProductViewHolder {
        private ImageView coverImage;
        private TextView levelText;
        private TextView titleText;
        private TextView dateText;
        private TextView likeText;
        private TextView scoreText;
        private ImageView selectIcon;
    }
}
