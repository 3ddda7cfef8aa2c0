/*
 * Listener for the unlock dialog opened by a route. A successful Moments share asks the server to
 * unlock the video, and unlock-all opens the stored route. When the server confirms the unlock,
 * the item is marked unlocked, a toast is shown, and an UNLOCK_VIDEO event carrying the item is
 * posted on the default EventBus for its subscribers.
 */
package com.alvevel.cartoon.video;

import android.app.Activity;
import android.text.TextUtils;

import cn.cydevex.web.WebCallbacks;

import app.util.TypedValue2;
import app.util.Logger2;
import com.obvalia.utils.toast.ToastUtil;

import app.kit.platform.AppConfig;
import app.kit.res.Strings;
import router.Router;

import de.greenrobot.event.EventBus;

public class UnlockVideoAction implements UnlockVideoDlg.UnlockListener {
    private Activity activity;
    private String unlockRoute;

    UnlockVideoAction(Activity activity, String unlockRoute) {
        this.activity = activity;
        this.unlockRoute = unlockRoute;
    }

    @Override
    public void onShareWeChatFriend(VideoItem item) {

    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onShareMoments(final VideoItem item) {
        CartoonVideoApi.shareTvAlbum(activity, item, new WebCallbacks.ShareCallback() {
            @Override
            public void onResult(boolean successed, AppConfig.ShareChannel shareChannel) {
                // Only a successful share triggers the unlock request; a failed or cancelled share
                // leaves the video locked.
                if (successed) {
                    grantUnlock(item);
                }
            }

            @Override
            public void onCancel(AppConfig.ShareChannel shareChannel) {

            }
        });
    }

    private void grantUnlock(final VideoItem item) {
        CartoonVideoApi.unlockTv(item.getTvId(), new CartoonVideoApi.UnlockCallback() {
            @Override
            public void onUnlocked() {
                item.setLocked(false);
                Logger2.debug("yyyy:unlock video ");
                ToastUtil.show(Strings.video_unlock_succ);
                // The posted event carries the same VideoItem instance, already set to unlocked.
                TypedValue2 message = new TypedValue2(VideoAlbumListFragment.VideoEvent.UNLOCK_VIDEO);
                message.setValue(item);
                EventBus.getDefault().post(message);
            }
        });
    }

    @Override
    public void onUnlockAll(VideoItem item) {
        if (!TextUtils.isEmpty(unlockRoute)) {
            Router.getInstance().open(activity, unlockRoute);
        }
    }
}
