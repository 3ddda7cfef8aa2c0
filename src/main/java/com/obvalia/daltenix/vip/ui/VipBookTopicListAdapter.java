/*
 * Turns a list of VipBookThemeInfo into rows, each with a name, subtitle, logo, a "find more"
 * control and a strip of book covers. getItemView reuses rows through a tagged ViewHolder. It
 * rebuilds the cover strip only when the row's column count differs from bookSize. bindBooks then
 * fills the covers, and any slot without a book is cleared. setBookSize swaps the sizing and
 * triggers a full rebind.
 */
package com.obvalia.daltenix.vip.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvevel.business.widget.NameWithVipTextView;
import com.obvalia.daltenix.base.model.LevelBookSize;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.vip.model.VipBookThemeInfo;
import com.obvalia.daltenix.vip.model.VipBookTopicList;

import base.core.adapter.BaseListAdapter;
import base.core.data.list.DataList;
import cn.cydevex.ui.ActivityUtil;
import lib.base.util.DisplayUtil;

import app.ui.base.AppInstance;
import app.module.res.ResIds;
import app.module.res.ResLayouts;
import router.Router;

import java.util.ArrayList;

public class VipBookTopicListAdapter extends BaseListAdapter<VipBookThemeInfo> {
    private LayoutInflater layoutInflater;
    /**
     * Column count, cover width and side padding all come from this field. It must be non-null
     * before the first row is drawn.
     */
    private LevelBookSize bookSize;
    /**
     * This value and sourceId are passed unchanged to the detail screen when a cover is tapped.
     */
    private int sourceType;
    private long sourceId;

    public VipBookTopicListAdapter(Context context, DataList<? extends VipBookThemeInfo> chapterList, LevelBookSize size) {
        super(context, chapterList);
        this.bookSize = size;
        this.layoutInflater = LayoutInflater.from(context);
    }

    // Book views alternate with weighted spacer views, so book i sits at child index i * 2.
    private void addBookViews(ViewHolder holder) {
        // Clearing first means a rebuild after a column change does not add to the old covers.
        holder.vgBooks.removeAllViews();
        int i = 0;
        while (i < this.bookSize.numColumns) {
            BookView bookView = new BookView(this.context);
            holder.vgBooks.addView(bookView);
            bookView.setWidth(this.bookSize.bookWidth);
            // The last cover gets no spacer, so n columns give 2n−1 children. For example, 3
            // columns give cover, spacer, cover, spacer, cover, which is 5 children.
            if (i != this.bookSize.numColumns - 1) {
                View spacer = new View(this.context);
                // Weight 1 spreads the leftover width evenly between covers.
                LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                spacerParams.weight = 1.0f;
                holder.vgBooks.addView(spacer, spacerParams);
            }
            i++;
        }
    }

    /**
     * This walks every column slot, not just every book, so that recycled rows lose stale covers.
     * For example, with 3 columns and 2 books, slots 0 and 2 get covers, and slot 4 gets an empty
     * cover and no click listener.
     */
    private void bindBooks(ViewHolder holder, final VipBookThemeInfo vipBookChapter) {
        ArrayList<DalteNix> chapters = vipBookChapter.getBooks();
        for (int i = 0; i < this.bookSize.numColumns; i++) {
            View view = holder.vgBooks.getChildAt(i * 2);
            // getChildAt returns null past the end, and instanceof is false for null, so a short
            // strip is skipped instead of crashing.
            if ((view instanceof BookView) && chapters.size() > i) {
                final DalteNix book = chapters.get(i);
                BookView bookView = (BookView) view;
                bookView.setBookCover(book.getCoverThumb());
                // Hint badges are only set when the backing list is a VipBookTopicList. Otherwise
                // the recycled cover keeps whatever hint it had before.
                if (this.itemList instanceof VipBookTopicList) {
                    bookView.setBookHintConfig(new BookView.HintConfig(book));
                }
                bookView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view2) {
                        // The listener captures its own final book, so each cover opens the book
                        // it was bound to.
                        DalteNixDetailActivity.launchForVip(VipBookTopicListAdapter.this.context, book.isVipBook(), book.getBookId(), VipBookTopicListAdapter.this.sourceType, VipBookTopicListAdapter.this.sourceId);
                    }
                });
            } else if (view instanceof BookView) {
                ((BookView) view).setBookCover("");
                view.setOnClickListener(null);
            }
        }
    }

    /**
     * A new row is inflated only when there is no convertView. Otherwise the holder is read back
     * from the tag that was set at inflation.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View contentView = convertView;
        if (convertView == null) {
            contentView = this.layoutInflater.inflate(ResLayouts.item_vip_view, parent, false);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Padding is applied on every bind because setBookSize can change paddingWidth for rows
        // that have already been built.
        contentView.setPadding(this.bookSize.paddingWidth, DisplayUtil.dpToPx(24.0f, this.context), this.bookSize.paddingWidth, 0);
        final VipBookThemeInfo themeInfo = (VipBookThemeInfo) getItem(position);
        // This works out the strip's current column count from its child count. For example, 5
        // children give (5+1)/2 = 3. A freshly inflated row with 0 children gives 0, so it is
        // always built unless numColumns is 0.
        if ((holder.vgBooks.getChildCount() + 1) / 2 != this.bookSize.numColumns) {
            addBookViews(holder);
        }
        bindBooks(holder, themeInfo);
        // trim needs a non-null name; a null name throws here.
        holder.textName.setText(themeInfo.getName().trim());
        holder.textName.setVipState(false, false);
        // The listener is replaced on every bind, so a recycled row routes to the current theme's
        // VIP route.
        holder.textName.setDrawableClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing happens only if the context resolves to an activity; otherwise the click
                // does nothing.
                Activity activity = ActivityUtil.getActivity(VipBookTopicListAdapter.this.context);
                if (activity != null) {
                    Router.getInstance().route(activity, themeInfo.getVipRoute());
                }
            }
        });
        holder.textSubName.setText(themeInfo.getSecondTitle().trim());
        AppInstance.instance().getImageLoader().displayImage(themeInfo.getmLogoUrl(), holder.icon);
        holder.findmoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This cast requires the adapter's context to be an Activity; any other context
                // throws ClassCastException on click.
                VipBookTopicDetailActivity.start4((Activity) VipBookTopicListAdapter.this.context, themeInfo.getTopicId(), themeInfo.getOffcialPic(), themeInfo.getOffcialRoute());
            }
        });
        return contentView;
    }

    /**
     * After notifyDataSetChanged, each visible row is rebound, and the column check in getItemView
     * rebuilds strips whose width no longer matches.
     */
    public void setBookSize(LevelBookSize bookSize) {
        this.bookSize = bookSize;
        notifyDataSetChanged();
    }

    /**
     * The fields are package-private so that the binding class in the same package can assign them
     * during ButterKnife.bind.
     */
    public static class ViewHolder {
        @BindView(ResIds.text_name)
        NameWithVipTextView textName;
        @BindView(ResIds.text_sub_name)
        TextView textSubName;
        @BindView(ResIds.icon)
        ImageView icon;
        @BindView(ResIds.vg_books)
        LinearLayout vgBooks;
        @BindView(ResIds.find_more_btn)
        TextView findmoreText;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
