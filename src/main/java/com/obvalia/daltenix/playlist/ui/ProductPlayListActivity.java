/*
 * Shows the user's play list in a ListView and lets the user remove entries one at a time or all
 * at once. A PlaylistAudioList controller supplies the items, and the activity listens for its
 * queries to finish so it can refresh the collected count and swap between the list and the empty
 * notice. The adapter's play-click callback is used here as a delete request: after confirmation
 * it goes through CollectionHelper, and only on success is the item dropped locally along with the
 * disk-cache entry for its url. Cleaning the list reuses the same per-item delete path.
 */
package com.obvalia.daltenix.playlist.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DiskCacheManager;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.playlist.controller.CollectionHelper;
import com.obvalia.daltenix.playlist.controller.PlaylistAudioList;
import com.obvalia.daltenix.playlist.model.AudioInfo;
import com.obvalia.utils.toast.ToastUtil;

import app.core.ResourceIdsEight;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;

public class ProductPlayListActivity extends BaseActivity implements PlaylistAdapter.OnPlayClickListener, IQueryList.QueryFinishListener {

    private ListView listView;
    private TextView emptyView;
    private PlaylistAudioList controller;
    /**
     * Set from the controller after each query and decremented on each successful delete.
     */
    private int count;

    @Override
    public void onPlayClick(final AudioInfo audioInfo) {
        // The dialog's confirm button is relabelled as delete after it is shown; cancelling does
        // nothing.
        SDAlertDlg alertDlg = SDAlertDlg.showDlg(getString(ResourceIdsSeven.playlist_delete_confirm), ProductPlayListActivity.this, new SDAlertDlg.OnAlertDlgClickListener() {
            @Override
            public void onAlertDlgClicked(boolean confirm) {
                if (confirm) {
                    UMAnalyticsHelper.reportEvent(ProductPlayListActivity.this, "Ears_Playlist", "确定删除绘本");
                    delete(audioInfo);
                }
            }
        });

        alertDlg.setConfirmText(getString(ResourceIdsSeven.delete));
    }

    private void delete(final AudioInfo audioInfo) {
        // The progress HUD is dismissed in both callbacks, so it stays up until the server
        // replies.
        XCProgressHUD.show(ProductPlayListActivity.this);
        CollectionHelper.deleteFromPlaylist(audioInfo.getPlayId(), new CollectionHelper.DeleteCallback() {
            @Override
            public void onDeleteFailed(String error) {
                XCProgressHUD.dismiss(ProductPlayListActivity.this);
                ToastUtil.show(error);
            }

            @Override
            public void onDeleteSuccess() {
                // Local state changes only after the server confirms; on failure the item stays
                // and the error text is toasted.
                count--;
                controller.removeItem(audioInfo);
                // Also drops the cached file for this item's url, so the removed audio's data does
                // not stay on disk.
                DiskCacheManager.getInstance().remove2(audioInfo.getUrl());
                XCProgressHUD.dismiss(ProductPlayListActivity.this);
                updateList();
            }
        });
    }

    /**
     * Bound to the clean button: after the user confirms, every listed item is deleted from the
     * play list as a single delete does.
     */
    public void onCleanCollections() {
        SDAlertDlg.showDlg(getString(ResourceIdsSeven.playlist_clean_confirm), ProductPlayListActivity.this, new SDAlertDlg.OnAlertDlgClickListener() {
            @Override
            public void onAlertDlgClicked(boolean confirm) {
                if (!confirm) {
                    return;
                }
                // Iterates from the last index down, so if a success callback removes an entry
                // while the loop runs, the lower indexes still point at the same items. Each item
                // gets its own request and HUD.
                for (int i = controller.itemCount() - 1; i >= 0; i--) {
                    delete(controller.itemAt(i));
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIdsEight.activity_product_play_list;
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void getViews() {
        listView = findViewById(ResourceIdsNine.listview_audios);
        emptyView = findViewById(ResourceIdsNine.txv_empty_notice);
    }

    @Override
    protected void initViews() {
        // The adapter and the activity share this controller, so items removed here are removed
        // from the adapter's source.
        controller = new PlaylistAudioList();
        PlaylistAdapter adapter = new PlaylistAdapter(ProductPlayListActivity.this, controller, this);
        listView.setAdapter(adapter);
        // Starts loading the list; onQueryFinish then updates the count and the visibility.
        controller.refresh();
        controller.registerOnQueryFinishListener(this);
    }

    @Override
    public void onQueryFinish(boolean noMore, boolean empty, String errorMessage) {
        // Runs after each query whether or not it failed, so the count and the visibility always
        // follow the latest result.
        count = controller.getCollectCount();
        updateList();
    }

    private void updateList() {
        mNavBar.setLeftText(ResourceIdsSeven.playlist_title);
        // With zero items the list is hidden and the empty notice is shown.
        if (controller.itemCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
