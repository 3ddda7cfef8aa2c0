/*
 * Lists one album's videos in a grid whose column count and spacing depend on screen width, tablet
 * detection and full-screen state. isDataValid reads the album id, title and start index from the
 * intent and creates the SingleAlbumQuery and GridMetrics that initViews and initListeners use, so
 * it has to run before them. The query refreshes on every resume, and a successful load replaces
 * the title bar text. A video is unlocked either by an UNLOCK_VIDEO event or by an instant share
 * from the unlock dialog; a successful share marks the item, redraws the grid and posts that same
 * event.
 */
package com.alvevel.cartoon.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import butterknife.BindView;

import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.cydevex.web.WebCallbacks;

import app.cartoon.ad.CartoonVideoBaseActivity;
import app.log.RouteParams;
import app.util.LayoutRes2;
import res.ResourceIds;
import app.daltenix.StringRes;
import com.alvevel.business.app.BaseActivity;

import com.obvalia.daltenix.playlist.model.AlbumInfo;
import app.util.TypedValue2;
import com.obvalia.utils.toast.ToastUtil;

import app.query.DataQuery;
import lib.base.util.DisplayUtil;
import de.greenrobot.event.EventBus;
import app.platform.Analytics;
import app.platform.AppConfig;
import router.Router;

public class AlbumVideoListActivity extends CartoonVideoBaseActivity implements
        DataQuery.QueryFinishListener, VideoListAdapter.ItemClickListener, UnlockVideoDlg.UnlockListener {

    private SingleAlbumQuery model;
    private String albumTitle;
    private VideoListAdapter adapter;

    @BindView(ResourceIds.qg_videos)
    QueryGridView qgVideos;

    private GridMetrics gridMetrics;

    /**
     * Column count and pixel spacing for the grid, computed from the current screen and rebuilt on
     * each configuration change.
     */
    public static class GridMetrics {
        int numColumns;
        int horizontalSpacing;
        int verticalSpacing;
        public int itemWidth;
        int topInset;

        GridMetrics(BaseActivity context) {
            int screenWidth = DisplayUtil.getScreenWidth(context);
            int baseSpacing = DisplayUtil.dpToPx(12, context);
            if (DisplayUtil.isPad(context)) {
                if (context.isFullScreen()) {
                    numColumns = 2;
                    horizontalSpacing = baseSpacing * 2;
                } else {
                    numColumns = 1;
                    horizontalSpacing = baseSpacing;
                }
            } else {
                numColumns = 3;
                horizontalSpacing = baseSpacing * 2;
            }
            // Phone example with a 1080 px screen and a 36 px base spacing: horizontal spacing is
            // 72 and there are three columns, so item width is (1080 - 72*4)/3 = 264, topInset is
            // (int)(264/1059*28) = 6, and vertical spacing is 72 - 6 = 66.
            itemWidth = (screenWidth - horizontalSpacing * (numColumns + 1)) / numColumns;
            // inset grows with the item width: 28 per 1059
            topInset = (int) (itemWidth * 1.0f / 1059 * 28);
            // topInset is subtracted so that the top padding, topInset + verticalSpacing, stays at
            // twice the base spacing, or at one base spacing on a tablet that is not full screen.
            if (DisplayUtil.isPad(context)) {
                if (context.isFullScreen()) {
                    verticalSpacing = baseSpacing * 2 - topInset;
                } else {
                    verticalSpacing = baseSpacing - topInset;
                }
            } else {
                verticalSpacing = baseSpacing * 2 - topInset;
            }
        }
    }

    public static void openAlbumList(Activity context, AlbumInfo item) {
        // The title is percent-encoded, so "My Album" becomes "My%20Album" in the route.
        String routeUrl = String.format("/video/list/%d?title=%s", item.getAlbumId(), Uri.encode(item.getTitle()));
        Router.getInstance().open(context, routeUrl);
    }

    /**
     * Starts this screen directly; only "index" is copied from the route parameters, with 0 as the
     * default.
     */
    public static void launch(Activity context, long albumId, String albumTitle, RouteParams params) {
        Intent intent = new Intent(context, AlbumVideoListActivity.class);
        intent.putExtra("extra_album_id", albumId);
        intent.putExtra("extra_album_title", albumTitle);
        intent.putExtra("index", params.getInt("index", 0));
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.cartoon_act_album_video_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        model.registerOnQueryFinishListener(this);
    }

    @Override
    protected boolean isDataValid() {
        // Always returns true, even when the album id extra is missing and falls back to 0.
        playMode = 21;
        long albumId = getIntent().getLongExtra("extra_album_id", 0);
        albumTitle = getIntent().getStringExtra("extra_album_title");
        int index = getIntent().getIntExtra("index", 0);
        model = new SingleAlbumQuery(albumId, index);
        gridMetrics = new GridMetrics(this);
        return true;
    }

    @Override
    protected void initViews() {
        adapter = new VideoListAdapter(this, model, this, gridMetrics);
        qgVideos.bindQuery(model, adapter);
        applyGridLayout();
        navigationBar.setLeftText(albumTitle);
    }

    /**
     * The side padding equals the column spacing, so n item widths plus (n + 1) spacings fill the
     * screen width that itemWidth was computed from.
     */
    private void applyGridLayout() {
        qgVideos.getRefreshableView().setNumColumns(gridMetrics.numColumns);
        qgVideos.getRefreshableView().setHorizontalSpacing(gridMetrics.horizontalSpacing);
        qgVideos.getRefreshableView().setVerticalSpacing(gridMetrics.verticalSpacing);
        qgVideos.getRefreshableView().setPadding(gridMetrics.horizontalSpacing, gridMetrics.topInset + gridMetrics.verticalSpacing, gridMetrics.horizontalSpacing, 0);
        // With clipping off, items scroll through the padding area and can draw past their own
        // bounds instead of being cut at the padding edge.
        qgVideos.getRefreshableView().setClipToPadding(false);
        qgVideos.getRefreshableView().setClipChildren(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width and full-screen state can differ after the change, so the metrics are
        // rebuilt and passed to the adapter before the grid is laid out again.
        gridMetrics = new GridMetrics(this);
        adapter.onAlbumChanged(gridMetrics);
        applyGridLayout();
    }

    @Override
    public void onEventMainThread(TypedValue2 msg) {
        if (msg.getType() == VideoAlbumListFragment.VideoEvent.UNLOCK_VIDEO) {
            VideoItem item = (VideoItem) msg.getValue();
            // An event without an item is ignored; the adapter is null-checked because it is
            // assigned only in initViews.
            if (item != null) {
                model.unlockItem(item.getTvId());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onQueryFinish(boolean isSuccess, boolean hasMore, String msg) {
        if (isSuccess) {
            // On success, the title of the loaded album replaces the one passed in the intent.
            navigationBar.setLeftText(model.getAlbumTitle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, so the list reflects changes made while
        // the screen was hidden.
        model.refresh();
    }

    @Override
    public void onItemClick(VideoItem item) {
        tryPlay(model.getAlbumId(), item, 0);
        Analytics.logEvent(this, "animation_page", "观看视频次数");
    }

    @Override
    public void onUnlockAll(VideoItem item) {
        String routerUri = model.getUnlockRouter();
        // A null or empty router from the model makes the tap do nothing.
        if (!TextUtils.isEmpty(routerUri)) {
            Router.getInstance().open(this, routerUri);
        }
    }

    private void onUnlockConfirmed(VideoItem item) {
        // Reached only after an instant share; the callback handles only the success case.
        CartoonVideoApi.unlockTv(item.getTvId(), new CartoonVideoApi.UnlockCallback() {
            @Override
            public void onUnlocked() {
                // The local item is updated directly, and the UNLOCK_VIDEO event posted below
                // carries the same item so that other event listeners can update too.
                item.setLocked(false);
                adapter.notifyDataSetChanged();
                Analytics.logEvent(AlbumVideoListActivity.this, "animation_page", "解锁成功次数");
                ToastUtil.show(StringRes.video_unlock_succ);

                TypedValue2 eventMessage = new TypedValue2(VideoAlbumListFragment.VideoEvent.UNLOCK_VIDEO);
                eventMessage.setValue(item);
                EventBus.getDefault().post(eventMessage);
            }
        });
    }

    @Override
    public void onCancel() {
        Analytics.logEvent(this, "animation_page", "放弃解锁次数");
    }

    @Override
    public void onShareMoments(VideoItem item) {
        Analytics.logEvent(this, "animation_page", "专辑视频列表解锁弹框点击分享给好友");
        CartoonVideoApi.shareTvAlbum(this, item, new WebCallbacks.ShareCallback() {
            @Override
            public void onShareResult(boolean sharedInstantly, AppConfig.ShareChannel shareChannel) {
                // Only an instant share unlocks the video; a result with sharedInstantly false, or
                // a cancellation, leaves it locked.
                if (sharedInstantly) {
                    onUnlockConfirmed(item);
                }
            }

            @Override
            public void onShareCancelled(AppConfig.ShareChannel shareChannel) {

            }
        });
    }

    @Override
    public void onShareWeChatFriend(VideoItem item) {
        Analytics.logEvent(this, "animation_page", "专辑视频列表解锁弹框点击分享朋友圈");
    }
}
