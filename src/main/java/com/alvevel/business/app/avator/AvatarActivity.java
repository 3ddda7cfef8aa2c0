/*
 * Base for screens where the user picks a new avatar: it opens a single-picture selector, crops
 * the chosen picture into a fixed cache file, and shows the result once the upload reports back.
 * startSelectAvatar launches the selector; its result feeds cropImage, and a successful crop is
 * re-dispatched to onActivityResult under kRequestCodeStartPhotoZoom for subclasses to handle.
 * onSetAvatarFinish hides the progress indicator and either decodes the cropped file to show it or
 * shows the error as a toast. The crop target is created only when the platform allows album use.
 */
package com.alvevel.business.app.avator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import app.ids.StringIds;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.picture.MediaScanTask;
import com.alvevel.business.picture.PictureCropper;
import com.alvevel.business.picture.SelectLocalPictureOption;
import com.alvevel.business.picture.SelectLocalPicturesActivity;
import com.alvevel.business.util.platfrom.PlatformRestrictionManager;
import com.obvalia.account.SetAvatarTask;
import com.obvalia.image.BitmapUtils;
import com.obvalia.utils.toast.ToastUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

public abstract class AvatarActivity extends BaseActivity implements SetAvatarTask.SetAvatarListener {
    private final int kRequestCodeSelectAvatar = 1000;

    /**
     * Subclasses check for this code in their onActivityResult override to learn that clippedFile
     * holds a finished crop.
     */
    protected final int kRequestCodeStartPhotoZoom = 1001;

    /**
     * Bound passed to BitmapUtils.decodeFile when showing the cropped avatar.
     */
    protected static final int kPhotoMaxSaveSideLen = 800;

    /**
     * Fixed crop output; it must be non-null before cropImage or onSetAvatarFinish runs, which
     * initData ensures only when album use is allowed.
     */
    protected File clippedFile;

    private File tempFileOfSelect;

    private Future rotateFileFuture;

    private void cropImage(String path) {
        // Removes the previous crop so the cropper writes a fresh file.
        clippedFile.delete();
        PictureCropper.startCrop(this, Uri.fromFile(new File(path)),
                Uri.fromFile(clippedFile));
    }

    protected abstract void showAvatar(Bitmap newAvatarBmp);

    @Override
    protected boolean initData() {
        if (!PlatformRestrictionManager.getInstance().forbidUseAlbum()) {
            String pathCache = AppHolder.getInstance().getPathManager().getCacheDir();
            // The cache path is joined directly to the file name, so it must end with a separator
            // for the file to sit inside that directory.
            clippedFile = new File(pathCache + "temp.clipped");
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (kRequestCodeSelectAvatar == requestCode && Activity.RESULT_OK == resultCode) {
            // The selector returns its picks as a serializable list under "pics"; with maxCount 1
            // only the first entry matters.
            ArrayList<MediaScanTask.MediaItem> list = (ArrayList<MediaScanTask.MediaItem>) data.getSerializableExtra("pics");
            if (list != null && !list.isEmpty()) {
                MediaScanTask.MediaItem item = list.get(0);
                cropImage(item.getPath());
            }
        }

        // 69 为裁剪页面返回的请求码
        if (UCrop.REQUEST_CROP == requestCode && Activity.RESULT_OK == resultCode) {
            Uri resultUri = PictureCropper.getCropResultUri(data);
            if (resultUri != null) {
                // Re-enters this method with kRequestCodeStartPhotoZoom so a subclass override
                // receives it; neither base branch matches that code, so the call ends there.
                onActivityResult(kRequestCodeStartPhotoZoom, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != rotateFileFuture) {
            // cancel(true) also interrupts the task if it is still running.
            rotateFileFuture.cancel(true);
        }
    }

    @Override
    public void onSetAvatarFinish(boolean successful, String errMsg) {
        XCProgressHUD.dismiss(this);
        if (successful) {
            // Decodes the same cropped file that was uploaded, bounded by kPhotoMaxSaveSideLen.
            showAvatar(BitmapUtils.decodeFile(clippedFile.getPath(), kPhotoMaxSaveSideLen));
            ToastUtil.showRes(StringIds.avatar_update_success);
        } else {
            ToastUtil.showText(errMsg);
        }
    }

    protected void startSelectAvatar() {
        DeviceUtils.hideKeyboard(this);
        SelectLocalPictureOption options = new SelectLocalPictureOption();
        // One picture only, matching onActivityResult, which reads just the first item.
        options.maxCount = 1;
        SelectLocalPicturesActivity.startPictureSelect(this, options, kRequestCodeSelectAvatar);
    }
}
