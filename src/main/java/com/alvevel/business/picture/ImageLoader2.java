package com.alvevel.business.picture;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ActivityUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;

import tracking.Tracker;

public abstract class ImageLoader2 {
    public static void show(Context context, String url, ImageView imageView,
                            @DrawableRes int defaultRes) {
        Activity activity = ActivityUtil.getActivity(context);
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        RequestListener listener = new RequestListener() {
            Tracker statsReporter = Tracker.start("media_img");

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                if (statsReporter != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", "Glide");
                    params.put("state", "failed");
                    if (null != e) {
                        params.put("failed_reason", e.getMessage());
                    }

                    statsReporter.track(params);
                    statsReporter = null;
                }

                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return reportSuccess((Drawable) resource, model, target, dataSource, isFirstResource);
            }

            public boolean reportSuccess(Drawable drawable, Object model, Target target,
                                         DataSource dataSource, boolean isFirstResource) {
                if (statsReporter != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", "Glide");
                    params.put("state", "success");

                    statsReporter.track(params);
                    statsReporter = null;
                }

                return false;
            }
        };


        RequestBuilder<Drawable> requestBuilder = Glide.with(activity)
                .load(url)
                .listener(listener);

        ((RequestBuilder) requestBuilder.Q(defaultRes)).into(imageView);
    }

}
