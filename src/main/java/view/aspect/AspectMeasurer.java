/*
 * Computes a view size for video content from Android measure specs, the video size, rotation,
 * sample aspect ratio and a scale mode, and keeps the result for the two getters. A caller runs
 * measure with the specs it was given and then reads getMeasuredWidth and getMeasuredHeight.
 * setScaleMode and setRotation only affect the next measure call.
 */
package view.aspect;

import android.view.View;

import java.lang.ref.WeakReference;

public final class AspectMeasurer {

    private WeakReference<View> viewRef;
    private int videoHeight = 0;
    private int videoWidth = 0;
    private int rotation = 0;
    private int scaleMode = 0;
    private int sarNum = 0;
    private int sarDen = 0;
    private int measuredWidth = 0;
    private int measuredHeight = 0;

    public AspectMeasurer(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 90 and 270 degrees the specs are swapped so sizing happens in the video's own
        // orientation, and the stored result is in that orientation too.
        if (this.rotation == 90 || this.rotation == 270) {
            int swappedSpec = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = swappedSpec;
        }
        // Scale mode 3 keeps the raw (possibly swapped) measure specs.
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;
        // The defaults are only used when the video size is not positive on both sides.
        int defaultWidth = View.getDefaultSize(this.videoWidth, widthMeasureSpec);
        int defaultHeight = View.getDefaultSize(this.videoHeight, heightMeasureSpec);
        if (this.scaleMode != 3) {
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
                // From here width and height hold the spec sizes, not the packed spec values.
                width = View.MeasureSpec.getSize(widthMeasureSpec);
                int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
                height = View.MeasureSpec.getSize(heightMeasureSpec);
                // Both specs are AT_MOST, so one side is changed to match the
                // aspect ratio.
                if (widthMode == View.MeasureSpec.AT_MOST && heightMode == View.MeasureSpec.AT_MOST) {
                    float specWidth = width;
                    float specHeight = height;
                    float specAspectRatio = specWidth / specHeight;
                    int mode = this.scaleMode;
                    float videoAspectRatio;
                    if (mode == 4) {
                        // Modes 4 and 5 ignore the video and force 16:9 or 4:3, inverted to 9:16
                        // or 3:4 when rotated.
                        videoAspectRatio = (this.rotation == 90 || this.rotation == 270) ? 0.5625f : 1.7777778f;
                    } else if (mode == 5) {
                        videoAspectRatio = (this.rotation == 90 || this.rotation == 270) ? 0.75f : 1.3333334f;
                    } else {
                        videoAspectRatio = (float) this.videoWidth / this.videoHeight;
                        if (this.sarNum > 0 && this.sarDen > 0) {
                            // The sample aspect ratio stretches the pixel ratio: for example,
                            // 720x576 with 16/15 gives 1.25 * 16 / 15 = 1.333.
                            videoAspectRatio = videoAspectRatio * this.sarNum / this.sarDen;
                        }
                    }
                    boolean wider = videoAspectRatio > specAspectRatio;
                    // Mode 1 fills the spec box and lets the other side overflow: ratio 1.778 in
                    // 1000x1000 gives width 1777 and height 1000.
                    if (mode == 1) {
                        if (wider) {
                            width = (int) (specHeight * videoAspectRatio);
                        } else {
                            height = (int) (specWidth / videoAspectRatio);
                        }
                    } else if (mode != 0 && mode != 4 && mode != 5) {
                        if (wider) {
                            width = Math.min(this.videoWidth, width);
                            height = (int) (width / videoAspectRatio);
                        } else {
                            height = Math.min(this.videoHeight, height);
                            width = (int) (height * videoAspectRatio);
                        }
                    } else {
                        // Modes 0, 4 and 5 fit inside the box: ratio 0.5625 in 1000x1000 gives
                        // width 562 and height 1000.
                        if (!wider) {
                            width = (int) (specHeight * videoAspectRatio);
                        } else {
                            height = (int) (specWidth / videoAspectRatio);
                        }
                    }
                } else if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
                    // Both specs are EXACTLY. The ratios are compared by
                    // cross-multiplying. For example, video 1920x1080 in 1000x1000 gives 1920000 >
                    // 1080000, so height = 562.
                    int videoByHeight = this.videoWidth * height;
                    int sizeByVideo = width * this.videoHeight;
                    // Equal products mean matching ratios, so the spec size is kept.
                    if (videoByHeight < sizeByVideo) {
                        width = this.videoWidth * height / this.videoHeight;
                    } else if (videoByHeight > sizeByVideo) {
                        height = this.videoHeight * width / this.videoWidth;
                    }
                } else if (widthMode == View.MeasureSpec.EXACTLY) {
                    // Height follows the ratio unless that exceeds an AT_MOST bound, in which case
                    // the bound is kept: 1920x1080 at width 1000 gives height 562.
                    int scaledHeight = this.videoHeight * width / this.videoWidth;
                    if (heightMode != View.MeasureSpec.AT_MOST || scaledHeight <= height) {
                        height = scaledHeight;
                    }
                } else if (heightMode == View.MeasureSpec.EXACTLY) {
                    // This mirrors the case above, with the width following the height.
                    int scaledWidth = this.videoWidth * height / this.videoHeight;
                    if (widthMode != View.MeasureSpec.AT_MOST || scaledWidth <= width) {
                        width = scaledWidth;
                    }
                } else {
                    int scaledWidth;
                    // Starts from the video size and shrinks it to fit any AT_MOST bound: video
                    // 1920x1080 with height at most 500 gives width 888, and a width bound of 800
                    // then yields 800 by 450.
                    if (heightMode == View.MeasureSpec.AT_MOST && this.videoHeight > height) {
                        scaledWidth = height * this.videoWidth / this.videoHeight;
                    } else {
                        scaledWidth = this.videoWidth;
                        height = this.videoHeight;
                    }
                    if (widthMode == View.MeasureSpec.AT_MOST && scaledWidth > width) {
                        height = this.videoHeight * width / this.videoWidth;
                    } else {
                        width = scaledWidth;
                    }
                }
            } else {
                width = defaultWidth;
                height = defaultHeight;
            }
        }
        this.measuredWidth = width;
        this.measuredHeight = height;
    }

    public int getMeasuredHeight() {
        return this.measuredHeight;
    }

    public int getMeasuredWidth() {
        return this.measuredWidth;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * Only 90 and 270 change measuring; any other value is treated as unrotated.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
