/*
 * Renders the playlist's AudioInfo items as list rows, reusing each inflated row through a
 * ViewHolder kept in the view's tag. An item of audio type 0 is treated as a product and shows its
 * cover, difficulty, a tag chosen by product type, and its author. Any other item is treated as a
 * song and shows its album title instead. Tapping a row opens a detail, listening or
 * audio-playback screen depending on type, while the play button hands the item to the caller's
 * OnPlayClickListener. Swipe rows are kept in openedLayouts so that dragging one closes the rest,
 * and each is bound to swipeManager under its item's audio id.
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

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.widget.swipeitemview.SwipeItemManager;
import com.alvevel.business.widget.swipeitemview.SwipeRevealLayout;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.playlist.model.AlbumInfo;
import com.obvalia.daltenix.playlist.model.AudioInfo;
import com.obvalia.daltenix.playlist.model.SongInfo;

import app.core.R;
import app.image.ImageLoader2;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseListAdapter {
    /**
     * Each SwipeRevealLayout is added once, when it is inflated, so the list grows with the number
     * of inflated rows rather than with the number of items; recycled rows are already in it.
     */
    private ArrayList<SwipeRevealLayout> openedLayouts = new ArrayList<>();
    private SwipeItemManager swipeManager = new SwipeItemManager();
    /**
     * May be null; the play button checks it before forwarding a click.
     */
    private final OnPlayClickListener listener;

    public interface OnPlayClickListener {
        void onPlayClick(AudioInfo audioInfo);
    }

    public PlaylistAdapter(Context context, BaseList list, OnPlayClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    protected View newView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Holds the views found once per inflated row, so a recycled row can be rebound without
     * calling findViewById again.
     */
    private class ViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView difficulty;
        private TextView author;
        private TextView badge;
        private View contentView;
        private View playButton;
    }

    /**
     * Inflates a row when convertView is null, otherwise reuses it. The row is then rebound to the
     * item at position, and its click handlers are replaced on every call so they capture the
     * current item and position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.recommend_book, parent, false);
            holder.cover = view.findViewById(R.id.coverIv);
            holder.author = view.findViewById(R.id.authorTv);
            holder.difficulty = view.findViewById(R.id.difficultyTv);
            holder.title = view.findViewById(R.id.nameTv);
            holder.badge = view.findViewById(R.id.recommendTagTv);
            holder.playButton = view.findViewById(R.id.btnPlay);
            holder.contentView = view.findViewById(R.id.rlContent);
            view.setTag(holder);

            if (view instanceof SwipeRevealLayout) {
                SwipeRevealLayout layout = (SwipeRevealLayout) view;
                openedLayouts.add(layout);
                // 滑动当前条目时收起其他已展开的条目
                layout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                    @Override
                    public void onSlide(SwipeRevealLayout layout, float progress) {
                        // The sweep runs only while this layout reports it is being dragged. It
                        // closes, with animation, every other tracked layout that is opened or
                        // opening.
                        if (layout.isDragging()) {
                            for (SwipeRevealLayout openedLayout : openedLayouts) {
                                if ((openedLayout.isOpened() || openedLayout.isOpening()) && openedLayout != layout) {
                                    openedLayout.close(true);
                                }
                            }
                        }
                    }
                });
            }
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }


        // The list must contain AudioInfo items, or this cast throws.
        final AudioInfo audioInfo = (AudioInfo) getItem(position);

        ImageLoader2 imageLoader = AppHolder.getInstance().getImageLoader();

        // A corner radius in pixels is computed once per bind and used for the cover in both
        // branches.
        int radius = DeviceUtils.dpToPx(4, context);
        // Audio type 0 carries a DalteNixProduct; any other type is read as a SongInfo.
        if (audioInfo.getAudioType() == 0) {
            DalteNixProduct entity = (DalteNixProduct) audioInfo.getEntity();
            DalteNix book = entity.getBook();
            imageLoader.displayRounded(book.getCoverThumb(), holder.cover, radius);
            holder.difficulty.setVisibility(View.VISIBLE);
            holder.difficulty.setText(book.getDifficultyName());
            holder.title.setText(book.getTitle());

            // 根据产品类型显示标签
            int productType = entity.getProductAudioInfo().getProductType();
            // Product types 1 and 2 get the book tag. The background reuses the text's RGB value
            // behind a 0x1f alpha prefix, so the pill is a faint tint of the text colour.
            if (productType == 1 || productType == 2) {
                GradientDrawable badgeBackground = new GradientDrawable();
                badgeBackground.setCornerRadius(DeviceUtils.dpToPx(8.0F, context));
                badgeBackground.setColor(Color.parseColor("#1f32d1ff"));
                holder.badge.setText(R.string.playlist_tag_book);
                holder.badge.setTextColor(Color.parseColor("#32d1ff"));
                holder.badge.setBackground(badgeBackground);
                holder.badge.setVisibility(View.VISIBLE);
            } else if (productType == 0) {
                GradientDrawable badgeBackground = new GradientDrawable();
                badgeBackground.setCornerRadius(DeviceUtils.dpToPx(8.0F, context));
                badgeBackground.setColor(Color.parseColor("#1fff5532"));
                holder.badge.setText(R.string.playlist_tag_listen);
                holder.badge.setTextColor(Color.parseColor("#ff5532"));
                holder.badge.setBackground(badgeBackground);
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                // Any other product type hides the tag. This is needed because a recycled row may
                // still show a tag left by an earlier item.
                holder.badge.setVisibility(View.GONE);
            }

            // The English name is used when it is non-empty, otherwise name(). A null author
            // clears the text so a recycled row doesn't keep a stale author.
            if (entity.getAuthor() != null) {
                if (!TextUtils.isEmpty(entity.getAuthor().getEnglishName())) {
                    holder.author.setText(entity.getAuthor().getEnglishName());
                } else {
                    holder.author.setText(entity.getAuthor().name());
                }
            } else {
                holder.author.setText("");
            }
        } else {
            SongInfo entity = (SongInfo) audioInfo.getEntity();
            imageLoader.displayRounded(entity == null ? " " : entity.getCover().getTinyCover(), holder.cover, radius);
            // Song rows hide difficulty and tag, since a recycled product row may have left them
            // visible.
            holder.difficulty.setVisibility(View.GONE);
            holder.badge.setVisibility(View.GONE);
            holder.title.setText(entity == null ? " " : entity.getTitle());
            // For songs, the author line shows the album title.
            holder.author.setText(audioInfo.getAlbum().getTitle());
            holder.cover.setOnClickListener(null);
            holder.cover.setClickable(false);
        }
        final SwipeRevealLayout layout = (SwipeRevealLayout) view;
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The swipe row is closed without animation 300 ms after the tap, while navigation
                // starts at once.
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.close(false);
                    }
                }, 300);
                UMAnalyticsHelper.reportEvent(context, "Ears_Playlist", "点击绘本横条");
                // Products of type 1 or 2 open the detail screen by book id, and type 0 opens the
                // listening screen by product id. Songs, and products of any other type, fall
                // through to the audio player with this row's position. The casts to Activity
                // require that the adapter was built with an Activity context, otherwise they
                // throw ClassCastException.
                if (audioInfo.getAudioType() == 0) {
                    DalteNixProduct entity = (DalteNixProduct) audioInfo.getEntity();
                    int productType = entity.getProductAudioInfo().getProductType();
                    if (productType == 1 || productType == 2) {
                        DalteNixDetailActivity.launch(context, entity.getBook().getBookId());
                        return;
                    }
                    if (productType == 0) {
                        DalteNixListenerActivity.startProduct((Activity) context, entity.getProcutId(), 0);
                        return;
                    }
                }
                // 其余情况进入音频播放页
                PlayAudioActivity.openAlbum((Activity) context, AlbumInfo.getCollection(), position);
            }
        });

        // The play button passes the row's own AudioInfo to the listener and does no navigation
        // itself.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPlayClick(audioInfo);
                }
            }
        });
        // The white background is set on every bind, so a reused row starts from the same
        // background.
        view.setBackgroundColor(Color.WHITE);
        if (view instanceof SwipeRevealLayout) {
            // The item's audio id, as a string, is the key passed for this row.
            swipeManager.bindLayout(((SwipeRevealLayout) view), String.valueOf(audioInfo.getAudioId()));
        }
        return view;
    }
}
