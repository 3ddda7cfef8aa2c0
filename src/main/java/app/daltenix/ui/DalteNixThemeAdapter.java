/*
 * Binds each theme item of a list to a card with a title, subtitle, logo, a more link and a row of
 * book covers whose count and width come from a LevelBookSize. newView recycles the inflated card
 * through its tag holder, rebuilds the book row only when its column count no longer matches, then
 * fills in covers and click handlers. setBookSize swaps the size and refreshes the list, which
 * triggers that rebuild on the next binding. Book clicks open the detail screen, the title's
 * drawable opens the item's route, and the more link opens the topic detail.
 */
package app.daltenix.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.widget.NameWithVipTextView;
import com.obvalia.daltenix.base.model.LevelBookSize;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.vip.model.VipBookThemeInfo;
import com.obvalia.daltenix.vip.model.VipBookTopicList;
import com.obvalia.daltenix.vip.ui.VipBookTopicDetailActivity;

import router.Router;

import java.util.ArrayList;

import app.ids.LayoutIds;
import app.core.ViewIds;

public class DalteNixThemeAdapter extends BaseListAdapter {
    private LevelBookSize mBookSize;
    private LayoutInflater mInflater;

    public DalteNixThemeAdapter(Context context, BaseList list, LevelBookSize bookSize) {
        super(context, list);
        this.mBookSize = bookSize;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Caches the card's child views so that recycled rows skip repeated findViewById lookups.
     */
    public static class ThemeItemHolder {
        NameWithVipTextView titleView;
        TextView subtitleView;
        ImageView coverView;
        LinearLayout bookRow;
        TextView moreView;

        public ThemeItemHolder(View view) {
            this.titleView = view.findViewById(ViewIds.tv_title);
            this.subtitleView = view.findViewById(ViewIds.tv_subtitle);
            this.coverView = view.findViewById(ViewIds.iv_logo);
            this.bookRow = view.findViewById(ViewIds.ll_books);
            this.moreView = view.findViewById(ViewIds.tv_more);
        }
    }

    private long mTopicId;
    private int mRequestFrom;

    /**
     * Rebuilds the row as book, spacer, book and so on, so it holds numColumns books and
     * numColumns - 1 spacers. bindBooks relies on this layout to find the books at even child
     * indexes.
     */
    private void addColumns(ThemeItemHolder holder) {
        holder.bookRow.removeAllViews();
        for (int i = 0; i < mBookSize.numColumns; i++) {
            BookView bookView = new BookView(context);
            holder.bookRow.addView(bookView);
            bookView.setWidth(mBookSize.bookWidth);

            // weighted spacer between book columns
            if (i != mBookSize.numColumns - 1) {
                View view = new View(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The spacers share the leftover width equally, which spreads the fixed-width
                // books evenly across the row.
                params.weight = 1;
                holder.bookRow.addView(view, params);
            }
        }
    }

    private void bindBooks(ThemeItemHolder holder, VipBookThemeInfo info) {
        ArrayList<DalteNix> books = info.getBooks();
        for (int i = 0; i < mBookSize.numColumns; i++) {
            // book views sit at even indexes, spacers in between
            View view = holder.bookRow.getChildAt(i * 2);
            // When the item has fewer books than columns, the extra slots are cleared in the
            // branch below so a recycled row shows no stale cover or click target.
            if (view instanceof BookView && books.size() > i) {
                final DalteNix book = books.get(i);
                BookView bookView = (BookView) view;
                bookView.setBookCover(book.getCoverThumb());
                if (list instanceof VipBookTopicList) {
                    bookView.setBookHintConfig(new BookView.HintConfig(book));
                }
                bookView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DalteNixDetailActivity.launchForVip(context, book.isVipBook(), book.getBookId(), mRequestFrom, mTopicId);
                    }
                });
            } else if (view instanceof BookView) {
                BookView bookView = (BookView) view;
                bookView.setBookCover("");
                bookView.setOnClickListener(null);
            }
        }
    }

    @Override
    protected View newView(int i, View view, ViewGroup viewGroup) {
        ThemeItemHolder holder;
        if (view == null) {
            view = mInflater.inflate(LayoutIds.item_vip_book_theme, viewGroup, false);
            holder = new ThemeItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (ThemeItemHolder) view.getTag();
        }
        // Padding is reapplied on every bind because setBookSize can change paddingWidth for a
        // recycled view.
        view.setPadding(mBookSize.paddingWidth, DeviceUtils.dpToPx(24, context), mBookSize.paddingWidth, 0);
        final VipBookThemeInfo info = (VipBookThemeInfo) getItem(i);

        // Recovers the current column count from the child count: 3 columns give 5 children and (5
        // + 1) / 2 = 3. A fresh empty row gives (0 + 1) / 2 = 0, so the row is built on first use
        // whenever numColumns is positive.
        if ((holder.bookRow.getChildCount() + 1) / 2 != mBookSize.numColumns) {
            addColumns(holder);
        }

        bindBooks(holder, info);
        holder.titleView.setText(info.getName().trim());
        holder.titleView.updateVipIcon(false, false);
        // Listeners are recreated on each bind so they capture this position's item rather than
        // the one the recycled view showed before.
        holder.titleView.setDrawableClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = ActivityUtil.getActivity(context);
                if (activity != null) {
                    Router.getInstance().open(activity, info.getVipRoute());
                }
            }
        });
        holder.subtitleView.setText(info.getSecondTitle().trim());
        AppHolder.getInstance().getImageLoader().displayImage(info.getmLogoUrl(), holder.coverView);
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VipBookTopicDetailActivity.start4((Activity) context, info.getTopicId(), info.getOffcialPic(), info.getOffcialRoute());
            }
        });

        return view;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, where the column check and the padding pick
     * up the new size.
     */
    public void setBookSize(LevelBookSize bookSize) {
        mBookSize = bookSize;
        notifyDataSetChanged();
    }
}
