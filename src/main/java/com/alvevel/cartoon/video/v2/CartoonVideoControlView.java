/*
 * A video control overlay that inflates its own layout, binds its child views through ButterKnife,
 * and hands basic control behaviour to an embedded CommonControlView, which getBaseView returns.
 * The horizontal play list is built lazily on the first non-empty setPlayList call, so
 * refreshList, setSelectedId and onControlVisibilityChanged do nothing before then. Scrolling the
 * list reports activity through handleControlEvent(2). Starting a drag while the last item is
 * fully shown asks the CartoonActionListener to load more.
 */
package com.alvevel.cartoon.video.v2;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cydevex.video.ui.AbstractControlView;
import cn.cydevex.video.ui.CommonControlView;

import com.alvevel.business.widget.ScrollSpeedLinearLayoutManager;
import com.alvevel.cartoon.ui.VideoScreenImageIcon;
import com.alvevel.cartoon.video.VideoItem;
import com.alvevel.cartoon.video.VideoPlayListAdapter;

import app.util.DrawableRes2;
import app.util.LayoutRes2;
import res.ResourceIds;
import app.ui.base.AppInstance;

import lib.base.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 动画视频播放控件
 */
public class CartoonVideoControlView extends AbstractControlView {

    @BindView
    RecyclerView vgPlayList;
    @BindView
    VideoScreenImageIcon videoScreenImageIcon;
    @BindView
    CommonControlView commonControlView;

    private LinearLayoutManager layoutManager;
    private VideoPlayListAdapter adapter;

    private VideoPlayListAdapter.VideoClickListener videoSelectListener;

    public CartoonVideoControlView(Context context) {
        super(context);
        initView();
    }

    public CartoonVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CartoonVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from every constructor. Inflation must come before ButterKnife.bind, because bind looks
     * the child views up inside the layout just inflated, and the next lines use those bound
     * fields.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutRes2.cartoon_view_video_control_v2, this, true);
        ButterKnife.bind(this, this);

        videoScreenImageIcon.setImageBitmap(AppInstance.getInstance().getImageLoader()
                .loadResourceBitmap(getContext(), DrawableRes2.video_ic_screen_image));

        // Links the embedded CommonControlView back to this view; getBaseView hands out that same
        // instance.
        commonControlView.setWrapperView(this);

    }

    /**
     * Called only from setPlayList while adapter is still null. The adapter captures
     * videoSelectListener at this moment, so setOnVideoSelectListener must be called before the
     * first non-empty list or the adapter keeps the old value.
     */
    private void setRecyclerView(int index) {
        adapter = new VideoPlayListAdapter(getContext(), videoSelectListener);
        layoutManager = new ScrollSpeedLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vgPlayList.setLayoutManager(layoutManager);
        vgPlayList.setAdapter(adapter);

        vgPlayList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires only when a drag begins while the last adapter item is
                // completely visible. For example, with 10 items
                // findLastCompletelyVisibleItemPosition must return 9; flings and settling alone
                // never trigger it.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && layoutManager.findLastCompletelyVisibleItemPosition()
                        == adapter.getItemCount() - 1) {
                    if (cartoonAction != null) {
                        cartoonAction.loadMore();
                    }
                }

                // Runs on every scroll state change, not just drags, so any movement of the list
                // counts as control activity.
                handleControlEvent(2);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handleControlEvent(2);
            }
        });
        vgPlayList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except position 0 gets a 20dp left gap, giving spacing between items
                // but none before the first.
                int spacing = DisplayUtil.dpToPx(20.0F, getContext());
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = spacing;
                }

            }
        });
        // Brings the requested start item to the leading edge; the position argument matters only
        // on this first build.
        layoutManager.scrollToPositionWithOffset(index, 0);
    }

    @Override
    public void onControlStateEvent(AbstractControlView.ControlStateEvent event) {

    }

    @Override
    public AbstractControlView getBaseView() {
        return commonControlView;
    }


    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null or empty list hides the play list but keeps any existing adapter and its old data.
     * Later non-empty calls reuse that adapter and ignore position.
     */
    public void setPlayList(ArrayList<VideoItem> list, int position, long curVideoId) {
        if (list == null || list.size() == 0) {
            vgPlayList.setVisibility(GONE);
            onPlayListVisibilityChanged(false);
        } else {
            if (adapter == null) {
                setRecyclerView(position);
            }

            // The visibility hook fires only on an actual transition to visible, not on every
            // refresh.
            if (vgPlayList.getVisibility() != VISIBLE) {
                vgPlayList.setVisibility(VISIBLE);
                onPlayListVisibilityChanged(true);
            }

            adapter.setVideos(list, curVideoId);
        }
    }

    @Override
    public void onControlVisibilityChanged(int visibility) {
        // Mirrors the control visibility onto the list only once it has items. An unbuilt or empty
        // list keeps the visibility that setPlayList gave it.
        if (adapter != null && adapter.getItemCount() > 0) {
            vgPlayList.setVisibility(visibility);
        }
    }

    public void showScreenIcon() {
        videoScreenImageIcon.startBlink();
    }

    public void hideScreenIcon() {
        videoScreenImageIcon.stopBlink();
    }

    @OnClick
    public void onClick(View view) {
        // Only the screen icon's click is handled; other ids fall through silently.
        if (view.getId() == ResourceIds.iv_image) {
            if (cartoonAction != null) {
                cartoonAction.onScreenClick();
            }
        }
    }

    private void onPlayListVisibilityChanged(boolean isVisible) {
    }

    public interface CartoonActionListener {
        void loadMore();

        void onScreenClick();
    }

    /**
     * While null, load-more requests and screen clicks are dropped without error.
     */
    private CartoonActionListener cartoonAction;

    public void setOnCartoonAction(CartoonActionListener cartoonAction) {
        this.cartoonAction = cartoonAction;
    }

    public void setOnVideoSelectListener(VideoPlayListAdapter.VideoClickListener videoSelectListener) {
        this.videoSelectListener = videoSelectListener;
    }

    public void setSelectedId(long selectedId) {
        // An id of 0 is ignored, and so is any id set before the list has been built.
        if (adapter != null && selectedId != 0) {
            adapter.setSelectedId(selectedId);
        }
    }
}
