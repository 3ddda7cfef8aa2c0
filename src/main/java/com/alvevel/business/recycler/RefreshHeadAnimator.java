/*
 * Pull-to-refresh header that inflates its layout into the given parent and plays a nine-frame
 * image loop on the head image. start posts a self-reposting runnable on the image view every 100
 * ms, stop hides the image and cancels it, and reset puts the first frame back while hidden.
 */
package com.alvevel.business.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import res.Drawables;
import app.ids.LayoutIds;
import res.ResourceIds;
public class RefreshHeadAnimator {
    private ImageView headImage;
    private ViewGroup rootView;

    public RefreshHeadAnimator(ViewGroup parent) {
        LayoutInflater.from(parent.getContext()).inflate(LayoutIds.picbase_recyclerview_refresh_head, parent, true);

        headImage = parent.findViewById(ResourceIds.img_head);
        rootView = parent.findViewById(ResourceIds.vg_root);

        // Field initializers, including submarineFrames, run before this constructor body, so
        // reset can already read the frame array.
        reset();
    }

    private int [] submarineFrames = new int [] {
            Drawables.submarine_01,
            Drawables.submarine_02,
            Drawables.submarine_03,
            Drawables.submarine_04,
            Drawables.submarine_05,
            Drawables.submarine_06,
            Drawables.submarine_07,
            Drawables.submarine_08,
            Drawables.submarine_09,
    };

    private int frameIndex = 0;

    private int nextFrame()
    {
        // Increments before reading, so the first tick shows index 1 and index 8 wraps back to 0.
        frameIndex++;
        if (frameIndex >= submarineFrames.length) {
            frameIndex = 0;
        }
        return submarineFrames[frameIndex];
    }

    public void reset() {
        headImage.setVisibility(View.INVISIBLE);
        headImage.setImageResource(submarineFrames[0]);
    }

    public void setBackgroundColor(@ColorInt int color) {
        rootView.setBackgroundColor(color);
    }

    public void setShown(boolean shown) {
        headImage.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    private Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            headImage.setImageResource(nextFrame());
            headImage.postDelayed(frameTicker, 100);
        }
    };

    public void start() {
        // Removing any pending tick first keeps repeated start calls from running two loops at
        // double speed.
        headImage.removeCallbacks(frameTicker);
        headImage.postDelayed(frameTicker, 100);
    }

    public void stop() {
        headImage.setVisibility(View.INVISIBLE);
        headImage.removeCallbacks(frameTicker);
    }
}
