/*
 * Renders each product of a list as a row and routes row taps and deletions. newView reuses a
 * row's cached holder, fills cover, title, difficulty, time, score and likes from the product, and
 * then bind attaches click handlers whose behaviour depends on whether the signed-in user wrote
 * the product. Rows of the user's own products can be dragged open to reveal a delete button, and
 * their layouts are kept in swipeLayouts so that dragging one closes the others. Deleting shows a
 * progress indicator, calls ProductManager, and on success removes the product from the backing
 * list.
 */
package com.obvalia.daltenix.detail.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DateFormatUtils;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.widget.swipeitemview.SwipeItemManager;
import com.alvevel.business.widget.swipeitemview.SwipeRevealLayout;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.controller.ProductManager;
import com.obvalia.daltenix.base.model.Level;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.model.DalteNixProductList;
import com.obvalia.daltenix.learn.controller.ScoreManager;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.learn.ui.reading.DalteNixReadingActivity;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import app.core.R;

public class ProductListAdapter extends BaseListAdapter {
    /**
     * Row layouts registered in bind for the user's own products; onSlide walks this list to close
     * the other open rows.
     */
    private ArrayList swipeLayouts = new ArrayList();
    /**
     * Receives each row layout through bindLayout in newView, keyed by the product ID as a string.
     */
    private SwipeItemManager swipeHelper = new SwipeItemManager();

    public ProductListAdapter(Context context, BaseList list) {
        super(context, list);
    }

    @Override
    protected View newView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        ProductItemHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.daltenix_detail_list_productitem, viewGroup, false);
            holder = new ProductItemHolder();
            holder.rootView = view;
            holder.cover = view.findViewById(R.id.imvCover);
            holder.titleText = view.findViewById(R.id.tvProductTitle);
            holder.timeText = view.findViewById(R.id.tvProductTime);
            holder.likeCountText = view.findViewById(R.id.tvLikeCount);
            holder.likeIcon = view.findViewById(R.id.imvLike);
            holder.scoreText = view.findViewById(R.id.tvProductScore);
            holder.difficultyText = view.findViewById(R.id.tvDifficulty);
            holder.deleteButton = view.findViewById(R.id.deleteButton);
            holder.itemClickArea = view.findViewById(R.id.itemClickArea);
            view.setTag(holder);
        } else {
            holder = (ProductItemHolder) view.getTag();
        }

        DalteNixProduct product = (DalteNixProduct) getItem(i);
        DalteNix book = product.getBook();
        if (null != book) {
            holder.titleText.setText(book.getTitle());
            Level level = book.getLevelInfo();
            if (null != level) {
                // mutate gives this row its own drawable state, so setting the level colour does
                // not change other rows that share the level_bg drawable.
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(this.context, R.drawable.level_bg).mutate();
                drawable.setColor(Level.getLevelBg(this.context, level));
                holder.difficultyText.setBackground(drawable);
                String difficulty = book.getBookDifficultyInfo().getName();
                // The difficulty label is hidden when the level is missing or the difficulty name
                // is empty.
                if (!TextUtils.isEmpty(difficulty)) {
                    holder.difficultyText.setVisibility(View.VISIBLE);
                    holder.difficultyText.setText(difficulty);
                } else {
                    holder.difficultyText.setVisibility(View.GONE);
                }
            } else {
                holder.difficultyText.setVisibility(View.GONE);
            }
        }

        final int roundRadiusPX = DeviceUtils.dpToPx(4, context);
        if (null != book) {
            AppHolder.getInstance().getImageLoader().displayRounded(book.getCoverThumb(), holder.cover, roundRadiusPX);
        }

        // Published products show the publish time and the score, with the score left blank below
        // the recorded minimum, e.g. 40 against a minimum of 60 shows nothing; other states show
        // the creation time and a fixed placeholder string in light grey.
        if (product.getState() == DalteNixProduct.State.Published) {
            holder.timeText.setText(DateFormatUtils.formatTime(product.getPublishTime() * 1000L));
            if (product.getScore() < ScoreManager.getInstance().getRecordMinScore()) {
                holder.scoreText.setText("");
            } else {
                holder.scoreText.setText(String.valueOf(product.getScore()));
            }
            holder.scoreText.setTextColor(ContextCompat.getColor(this.context, R.color.score_text));
        } else {
            holder.timeText.setText(DateFormatUtils.formatTime(product.getCreatTime() * 1000L));
            String scoreString = viewGroup.getContext().getResources().getString(R.string.share_score_text);
            holder.scoreText.setText(scoreString);
            holder.scoreText.setTextColor(Color.parseColor("#CCCCCC"));
        }

        holder.likeCountText.setText(String.valueOf(product.getLikeCount()));
        // A like count of exactly zero gets the empty icon; any other count gets the filled one.
        if (product.getLikeCount() == 0) {
            holder.likeIcon.setImageResource(R.drawable.icon_like_empty);
        } else {
            holder.likeIcon.setImageResource(R.drawable.icon_like_filled);
        }

        // Handlers are rebound on every call because a recycled row may now show a different
        // product.
        holder.bind(context, product);

        if (holder.rootView instanceof SwipeRevealLayout) {
            swipeHelper.bindLayout((SwipeRevealLayout) holder.rootView, String.valueOf(product.getProcutId()));
        }

        holder.titleText.requestLayout();
        return view;
    }

    /**
     * The list must be a DalteNixProductList and the context an Activity. The progress indicator
     * is dismissed on both outcomes, and only success removes the product from the list.
     */
    private void deleteProduct(final DalteNixProduct product) {
        final DalteNixProductList productList = (DalteNixProductList) list;
        XCProgressHUD.show((Activity) context);
        ProductManager.deleteProduct(product, new ProductManager.DeleteListener() {
            @Override
            public void onDeleteProductFailed(String msg) {
                XCProgressHUD.dismiss((Activity) context);
                ToastUtil.show(msg);
            }

            @Override
            public void onDeleteProductSuccess() {
                XCProgressHUD.dismiss((Activity) context);
                productList.deleteProduct(product);
            }
        });
    }

    /**
     * Caches one row's views in its tag and attaches the per-product handlers.
     */
    private class ProductItemHolder {
        View rootView;
        View itemClickArea;
        ImageView cover;
        TextView titleText;
        TextView difficultyText;
        TextView timeText;
        TextView likeCountText;
        ImageView likeIcon;
        TextView scoreText;
        View deleteButton;

        void bind(final Context context, final DalteNixProduct product) {
            // rootView is cast without a check, so the row layout must be a SwipeRevealLayout. A
            // tap closes the revealed row after 300 ms without animation, then navigates: the
            // user's published products open the listening screen, the user's unpublished ones
            // open the reading screen by book ID, and other users' products open the detail
            // screen.
            itemClickArea.setOnClickListener(view -> {
                final SwipeRevealLayout layout = (SwipeRevealLayout) rootView;
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.close(false);
                    }
                }, 300);
                UMAnalyticsHelper.reportEvent(context, "Profile_Page", "点击绘本作品");
                if (product.getAuthorId() == AppHolder.getInstance().getAccount().getUserId()) {
                    if (product.getState() == DalteNixProduct.State.Published) {
                        DalteNixListenerActivity.startProduct(ActivityUtil.getActivity(context), product.getProcutId(), 0);
                    } else {
                        DalteNixReadingActivity.open(ProductListAdapter.this.context, product.getBookId());
                    }
                } else {
                    ProductDetailActivity.open(context, product.getProcutId());
                }
            });
            // Only the author can delete: their rows unlock dragging and get the delete handler,
            // while other rows clear it and lock dragging, which matters because views are
            // recycled between authors.
            if (product.getAuthorId() == AppHolder.getInstance().getAccount().getUserId()) {
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteProduct(product);
                        UMAnalyticsHelper.reportEvent(context, "Profile_Page", "删除作品（自己的）");
                    }
                });
                if (rootView instanceof SwipeRevealLayout) {
                    SwipeRevealLayout swipeRevealLayout = (SwipeRevealLayout) rootView;
                    swipeRevealLayout.setLockDrag(false);
                    swipeLayouts.add(swipeRevealLayout);

                    // while one item is dragged, close the other items that are open
                    swipeRevealLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                        @Override
                        public void onSlide(SwipeRevealLayout view, float slideOffset) {
                            // Acts only while this row is being dragged, then closes, with
                            // animation, every other registered row that is open or opening.
                            if (view.isDragging()) {
                                ArrayList<SwipeRevealLayout> layouts = ProductListAdapter.this.swipeLayouts;
                                for (SwipeRevealLayout layout : layouts) {
                                    if ((layout.isOpened() || layout.isOpening()) && layout != view) {
                                        layout.close(true);
                                    }
                                }
                            }
                        }
                    });

                }
            } else {
                deleteButton.setOnClickListener(null);
                if (rootView instanceof SwipeRevealLayout) {
                    SwipeRevealLayout swipeRevealLayout = (SwipeRevealLayout) rootView;
                    swipeRevealLayout.setLockDrag(true);
                }
            }
        }
    }
}
