/*
 * Binds AudioInfo items into swipeable playlist rows and routes taps on them to the right screen.
 * getView inflates or reuses a row, fills it from a DalteNixProduct when the audio type is 0 and
 * from a SongInfo otherwise, then attaches a content click handler and a delete click handler.
 * Delete taps only report the item to OnDeleteListener and leave the list unchanged. Each newly
 * inflated SwipeRevealLayout is kept in swipeLayouts so the drag listener can reach every row, and
 * every bind keys the row in swipeItemManager by audio id.
 */
package com.obvalia.daltenix.playlist.ui;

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

import app.image.ImageLoader2;
import app.ids.LayoutIds;
import res.ResourceIds;
import app.daltenix.StringRes;
import app.ui.base.AppInstance;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.data.list.BaseList;

import com.alvevel.business.widget.swipeitemview.SwipeItemManager;
import com.alvevel.business.widget.swipeitemview.SwipeRevealLayout;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.playlist.model.AlbumInfo;
import com.obvalia.daltenix.playlist.model.AudioInfo;
import com.obvalia.daltenix.playlist.model.SongInfo;
import lib.base.util.DisplayUtil;

import lib.base.util.DisplayUtil;
import app.module.analytics.Analytics;

import java.util.ArrayList;

public class ProductPlayListAdapter extends BaseListAdapter<AudioInfo> {

    /**
     * Grows by one only when a row view is inflated; recycled views are not added again, so it
     * holds one entry per distinct row view created.
     */
    private ArrayList<SwipeRevealLayout> swipeLayouts = new ArrayList<>();
    private SwipeItemManager swipeItemManager = new SwipeItemManager();

    @Override
    protected View createView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    /**
     * Receives the tapped row's AudioInfo; removing the item and refreshing the list is left to
     * the implementer.
     */
    public interface OnDeleteListener {
        void onDelete(AudioInfo audioInfo);
    }


    /**
     * May be null, in which case delete taps do nothing.
     */
    private final OnDeleteListener listener;

    public ProductPlayListAdapter(Context context, BaseList<? extends AudioInfo> list, OnDeleteListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductItemHolder holder;
        // Holder pattern: views are looked up once per inflated row and reused for every later
        // bind of that view.
        if (null == convertView) {
            holder = new ProductItemHolder();

            convertView = LayoutInflater.from(context).inflate(LayoutIds.item_product_play_list, parent, false);

            holder.imageCover = convertView.findViewById(ResourceIds.imvCover);
            holder.titleView = convertView.findViewById(ResourceIds.tvTitle);
            holder.levelView = convertView.findViewById(ResourceIds.tvLevel);
            holder.authorView = convertView.findViewById(ResourceIds.tvAuthorName);
            holder.typeView = convertView.findViewById(ResourceIds.tvType);
            holder.deleteView = convertView.findViewById(ResourceIds.vgDelete);
            holder.contentView = convertView.findViewById(ResourceIds.vgContent);

            // The tag carries the holder, so the recycled branch below gets its views without
            // calling findViewById again.
            convertView.setTag(holder);

            if (convertView instanceof SwipeRevealLayout) {
                SwipeRevealLayout item = (SwipeRevealLayout) convertView;

                swipeLayouts.add(item);

                // Close every other open row while this one is being dragged
                item.setSwipeListener(new SwipeRevealLayout.d_2() {
                    @Override
                    public void c(SwipeRevealLayout layout, float slideOffset) {
                        if (layout.H()) {
                            for (SwipeRevealLayout listLayout : swipeLayouts) {
                                if (listLayout.J() || listLayout.K()) {
                                    if (listLayout != layout) {
                                        listLayout.B(true);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } else {
            holder = (ProductItemHolder) convertView.getTag();
        }

        // Cast to AudioInfo, so every list element must be an AudioInfo or a subclass.
        final AudioInfo audioInfo = (AudioInfo) getItem(position);

        ImageLoader2 im = AppInstance.getInstance().getImageLoader();

        // Converts 4 dp to pixels for the current density, e.g. 8 px at a density of 2.
        final int radius = DisplayUtil.dpToPx(4f, context);

        // Audio type 0 carries a DalteNixProduct as its entity. Any other type is handled as a
        // SongInfo.
        if (audioInfo.getAudioType() == 0) {
            DalteNixProduct dalteNixProduct = (DalteNixProduct) audioInfo.getEntity();
            DalteNix book = dalteNixProduct.getBook();
            im.displayRounded(book.getCoverThumb(), holder.imageCover, radius);

            holder.levelView.setText(book.getDifficultyName());
            holder.levelView.setVisibility(View.VISIBLE);
            holder.titleView.setText(book.getTitle());

            // Product types 1 and 2 get the official label, type 0 gets the personal label, and
            // any other value hides the label.
            if (dalteNixProduct.getProductAudioInfo().getProductType() == 1
                    || dalteNixProduct.getProductAudioInfo().getProductType() == 2) {
                GradientDrawable gdShape = new GradientDrawable();
                gdShape.setCornerRadius(DisplayUtil.dpToPx(8, context));
                // The eight-digit form is #AARRGGBB, so the background uses the text color's RGB
                // at alpha 1f.
                gdShape.setColor(Color.parseColor("#1f32d1ff"));

                holder.typeView.setText(StringRes.product_official);
                holder.typeView.setTextColor(Color.parseColor("#32d1ff"));
                holder.typeView.setBackground(gdShape);
                holder.typeView.setVisibility(View.VISIBLE);
            } else if (dalteNixProduct.getProductAudioInfo().getProductType() == 0) {
                GradientDrawable gdShape = new GradientDrawable();
                gdShape.setCornerRadius(DisplayUtil.dpToPx(8, context));
                gdShape.setColor(Color.parseColor("#1fff5532"));

                holder.typeView.setText(StringRes.product_personal);
                holder.typeView.setTextColor(Color.parseColor("#ff5532"));
                holder.typeView.setBackground(gdShape);
                holder.typeView.setVisibility(View.VISIBLE);
            } else {
                holder.typeView.setVisibility(View.GONE);
            }

            // The English name is used when it is non-empty, else name(); a missing author clears
            // the text so a recycled row keeps no old author.
            if (null != dalteNixProduct.getAuthor()) {
                if (!TextUtils.isEmpty(dalteNixProduct.getAuthor().getEnglishName())) {
                    holder.authorView.setText(dalteNixProduct.getAuthor().getEnglishName());
                } else {
                    holder.authorView.setText(dalteNixProduct.getAuthor().name());
                }
            } else {
                holder.authorView.setText("");
            }
        } else {
            SongInfo item = (SongInfo) audioInfo.getEntity();
            // A null SongInfo entity shows a single-space placeholder for the cover and the title.
            im.displayRounded(item == null ? " " : item.getCover().getTinyCover(), holder.imageCover, radius);
            holder.levelView.setVisibility(View.GONE);
            holder.typeView.setVisibility(View.GONE);
            holder.titleView.setText(item == null ? " " : item.getTitle());
            holder.authorView.setText(audioInfo.getAlbum().getTitle());
            holder.imageCover.setOnClickListener(null);
            holder.imageCover.setClickable(false);
        }

        // The cast is unconditional, so the inflated layout's root must be a SwipeRevealLayout.
        final SwipeRevealLayout swipeLayout = (SwipeRevealLayout) convertView;
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // postDelayed runs the call on the UI thread 300 ms later, after the navigation
                // below has already started.
                swipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.B(false);
                    }
                }, 300);

                Analytics.onEvent(context, "Ears_Playlist", "点击绘本横条");
                // Only type-0 rows with product type 0, 1 or 2 return early; song rows and other
                // product types fall through to album playback.
                if (audioInfo.getAudioType() == 0) {
                    DalteNixProduct dalteNixProduct = (DalteNixProduct) audioInfo.getEntity();
                    if (dalteNixProduct.getProductAudioInfo().getProductType() == 1
                            || dalteNixProduct.getProductAudioInfo().getProductType() == 2) {
                        DalteNixDetailActivity.launch(context, dalteNixProduct.getBook().getBookId());
                        return ;
                    } else if (dalteNixProduct.getProductAudioInfo().getProductType() == 0) {
                        // The cast requires the adapter's context to be an Activity, otherwise a
                        // ClassCastException is thrown.
                        DalteNixListenerActivity.startProduct((Activity) context, dalteNixProduct.getProcutId(), 0);
                        return ;
                    }
                }

                // The row position is passed as the start index into AlbumInfo.getCollection(), so
                // that collection must be in the same order as this adapter's list.
                PlayAudioActivity.openAlbum((Activity) context, AlbumInfo.getCollection(), position);

            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(audioInfo);
                }
            }
        });

        // The background is reset on every bind, so a recycled row never keeps an earlier color.
        convertView.setBackgroundColor(Color.WHITE);

        if (convertView instanceof SwipeRevealLayout) {
            // The key is the audio id as a string, e.g. 17 gives "17", so the binding is tied to
            // the item rather than to the recycled view.
            this.swipeItemManager.bind(swipeLayout, String.valueOf(audioInfo.getAudioId()));
        }

        return convertView;
    }

    /**
     * Caches the row's child views; one instance is created per inflated row and stored in its
     * tag.
     */
    private class ProductItemHolder {
        private ImageView imageCover;
        private TextView titleView;
        private TextView levelView;
        private TextView authorView;
        private TextView typeView;
        private View deleteView;
        private View contentView;
    }

}
