/*
 * One row of a media bucket list: a rounded cover thumbnail, the bucket name and its item count in
 * parentheses, with a distinct background for the selected bucket. bind starts an asynchronous
 * thumbnail load and onBitmapLoaded applies the result. The bucket that is bound passes through
 * the loader as the tag that pairs the two calls.
 */
package com.alvevel.business.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.util.BitmapUtil;

import cn.cydevex.util.DeviceUtils;

import com.obvalia.account.ThumbnailLoader;

class BucketItemView extends LinearLayout implements ThumbnailLoader.BitmapListener {
    private final ImageView coverView;
    private final TextView nameView;
    private final TextView countView;

    private final ThumbnailLoader imageLoader;
    private MediaScanTask.MediaBucket bucket;

    public BucketItemView(Context context, ThumbnailLoader imageLoader) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutIds.bucketItem, this, true);
        coverView = findViewById(ViewIds.bucketCover);
        nameView = findViewById(ViewIds.bucketName);
        countView = findViewById(ViewIds.bucketCount);

        this.imageLoader = imageLoader;
    }

    @Override
    public void onBitmapLoaded(Object tag, Bitmap bitmap) {
        // Identity check against the bucket bound now. If the row was rebound while a load was
        // running, the stale result is dropped; a null bitmap leaves the cover empty.
        if (bitmap != null && bucket == tag) {
            coverView.setImageBitmap(
                    BitmapUtil.roundCorners(bitmap, DeviceUtils.dpToPx(3f, getContext())));
        }
    }

    public void bind(MediaScanTask.MediaBucket bucket, final int selectedBucketId, boolean loadFromFile) {
        this.bucket = bucket;
        // Cleared first so a reused row never shows the previous bucket's cover while the new one
        // loads.
        coverView.setImageBitmap(null);
        imageLoader.loadThumbnail(this.bucket, loadFromFile, bucket.coverId, bucket.coverPath, this);

        nameView.setText(this.bucket.name);

        countView.setText("(" + this.bucket.count + ")");
        if (selectedBucketId == this.bucket.bucketId) {
            setBackgroundResource(ColorIds.selectedBucketBackground);
        } else {
            setBackgroundResource(DrawableIds.bucketItemBackground);
        }
    }
}
