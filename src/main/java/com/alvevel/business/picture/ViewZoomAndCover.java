/*
 * A zoomable page that shows one Picture, with a spinning indicator while that picture loads.
 * setPicture either shows the image at once or registers this view as the picture's listener and
 * starts loading. onResult then shows the result only if that picture is still current. clear
 * drops the listener and runs on each setPicture and when the view leaves the window, so a
 * detached or reused view is not called back. A long press offers a sheet that saves the loaded
 * picture to the gallery after storage permission.
 */
package com.alvevel.business.picture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.ui.Clearable;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.standdlg.StandDialog;
import com.obvalia.image.Picture;
import com.obvalia.utils.toast.ToastUtil;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;
import app.media2.MediaSaver;
import app.media2.PermissionManager;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewZoomAndCover extends FrameLayout implements Picture.PictureListener, Clearable, View.OnLongClickListener {
    private final Context context;
    private PhotoView photoView;
    private ImageView loadingView;
    private RotateAnimation loadingAnimation;
    private Picture picture;

    public ViewZoomAndCover(Context context, boolean bImageShow) {
        super(context);
        this.context = context;
        this.initViews();
        this.photoView.setOnLongClickListener(this);
        // Only when bImageShow is false does a tap on the image finish the hosting activity.
        if (!bImageShow) {
            this.photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (ViewZoomAndCover.this.context instanceof Activity) {
                        ((Activity) ViewZoomAndCover.this.context).finish();
                    }

                }
            });
        }

    }

    private void createLoadingAnimation() {
        // Type 1 is Animation.RELATIVE_TO_SELF, so the indicator spins about its own center. The
        // linear interpolator keeps the speed even. It takes 1.5 s per turn, and a repeat count of
        // -1 (INFINITE) keeps it spinning until hideLoading clears it.
        this.loadingAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        this.loadingAnimation.setInterpolator(new LinearInterpolator());
        this.loadingAnimation.setDuration(1500L);
        this.loadingAnimation.setRepeatCount(-1);
    }

    private void initViews() {
        LayoutInflater.from(this.context).inflate(LayoutIds.viewZoomAndCover, this);
        this.photoView = this.findViewById(ViewIds.photoView);
        this.loadingView = this.findViewById(ViewIds.imgLoading);
        this.createLoadingAnimation();
    }

    private void hideLoading() {
        this.loadingView.setVisibility(INVISIBLE);
        this.loadingView.clearAnimation();
    }

    private void showLoading() {
        this.loadingView.setVisibility(VISIBLE);
        this.loadingView.startAnimation(this.loadingAnimation);
    }

    private void setLocalFileImage(Picture picture) {
        // Both the already-loaded path and the load callback display the picture's thumbnail
        // bitmap.
        this.photoView.setImageBitmap(picture.getThumbnail());
    }

    @Override
    public void onResult(Picture picture, boolean bSuccess, int errorCode, String hint) {
        // The identity check ignores a late callback from a picture this view no longer shows.
        if (this.picture == picture) {
            this.hideLoading();
            picture.removeListener(this);
            if (bSuccess) {
                this.setLocalFileImage(picture);
            } else {
                // On failure the picture's hint text is toasted and the image stays empty.
                ToastUtil.showText(hint);
            }

        }
    }

    @Override
    public void clear() {
        // After clear the field is null, so a later long-press save finds nothing to save.
        if (this.picture != null) {
            this.picture.removeListener(this);
            this.picture = null;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.clear();
    }

    @Override
    public boolean onLongClick(View v) {
        ArrayList items = new ArrayList();
        items.add(new XCEditSheet.SheetItem(100, DeviceUtils.isChineseLanguage() ? "保存图片" : "Save to Phone"));
        final Activity host = ActivityUtil.getActivity(v);
        // Without a host activity the long press is not consumed.
        if (host == null) {
            return false;
        }
        XCEditSheet.show(host, null, items, new XCEditSheet.ItemClickListener() {
            @Override
            public void onItemClick(int itemId) {
                if (100 == itemId) {
                    // The activity is resolved again when the item is chosen, and the save is
                    // skipped if it was destroyed while the sheet was open.
                    final Activity activity = ActivityUtil.getActivity(v);
                    if (!BaseActivity.isDestroy(activity)) {
                        PermissionManager.getInstance().requestStoragePermission(activity, new PermissionManager.PermissionResultListener() {
                            @Override
                            public void permissionRequestResult(boolean granted) {
                                if (granted) {
                                    // Reads the current picture at grant time. It saves only if
                                    // one is set and loaded, as the gallery file name plus ".jpg".
                                    // A failed decode does nothing.
                                    final Picture pic = ViewZoomAndCover.this.picture;
                                    if (pic != null && pic.isLoaded()) {
                                        File imageFile = new File(pic.getUrl());
                                        Bitmap bmp = BitmapFactory.decodeFile(pic.getUrl());
                                        if (bmp != null) {
                                            MediaSaver.INSTANCE.saveBitmap(bmp, imageFile.getName() + ".jpg");
                                            ToastUtil.showSuccess(DeviceUtils.isChineseLanguage() ? "已保存" : "Saved");
                                        }
                                    }
                                } else {
                                    ToastUtil.showTextRes(StringIds.permissionDenied);
                                    // The cast assumes the host is a FragmentActivity.
                                    StandDialog.show((FragmentActivity) activity, DrawableIds.permissionGuide);
                                }

                            }
                        });
                    }
                }

            }
        });
        return true;
    }

    public void setPicture(Picture picture) {
        // Clearing first stops the previous picture from calling back into this view.
        this.clear();
        this.picture = picture;
        if (picture.isLoaded()) {
            this.hideLoading();
            this.setLocalFileImage(picture);
        } else {
            this.showLoading();
            // The old bitmap is removed so a previous image does not show while the new one loads.
            this.photoView.setImageBitmap(null);
            picture.setListener(this);
            picture.load(this.context, true);
        }

    }
}
