/*
 * Describes one pick as a serializable value so it can travel in an intent extra. Builder clamps
 * counts and aspect values to at least 1, and build() then resolves conflicts: a video source
 * turns crop off, and crop forces single selection with a maximum of 1. The fields are public and
 * mutable, so values assigned directly skip these rules.
 */
package com.obvalia.systemmediapicker;

import java.io.Serializable;

public class SystemMediaRequest implements Serializable {

    public static final int SOURCE_IMAGE = 1;
    public static final int SOURCE_VIDEO = 2;
    public static final int SOURCE_CAMERA = 3;

    /** 媒体类型：相册照片、相册视频或相机拍摄。 */
    public int source = SOURCE_IMAGE;
    /**
     * 是否允许选择多个媒体。开启后可以通过 {@link SystemMediaRequest.Builder#maxSelectable(int)} 指定最大数量。
     * 当 {@link #crop} 为 {@code true} 时会自动关闭。
     */
    public boolean multiSelect = false;
    /**
     * 最大可选择数量。
     */
    public int maxSelectable = 1;
    /**
     * 是否在图片选择后进入裁剪流程。
     * <p>开启后将自动关闭多选；视频请求不支持裁剪。</p>
     */
    public boolean crop = false;
    /**
     * 裁剪比例宽度。
     */
    public int cropAspectX = 1;
    /**
     * 裁剪比例高度。
     */
    public int cropAspectY = 1;
    /**
     * 用于标识本次请求的自定义标签。
     */
    public String tag;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final SystemMediaRequest request = new SystemMediaRequest();

        public Builder image() {
            request.source = SOURCE_IMAGE;
            return this;
        }

        public Builder video() {
            request.source = SOURCE_VIDEO;
            return this;
        }

        public Builder camera() {
            request.source = SOURCE_CAMERA;
            return this;
        }

        /**
         * Stores any value unchecked, unlike image(), video() and camera().
         */
        public Builder source(int source) {
            request.source = source;
            return this;
        }

        public Builder multiSelect(boolean enabled) {
            request.multiSelect = enabled;
            return this;
        }

        /**
         * For example, 0 or -3 stores 1. This does not turn multiSelect on by itself.
         */
        public Builder maxSelectable(int max) {
            request.maxSelectable = Math.max(1, max);
            return this;
        }

        public Builder crop(boolean enabled) {
            request.crop = enabled;
            return this;
        }

        /**
         * For example, cropAspect(0, 16) stores 1:16.
         */
        public Builder cropAspect(int aspectX, int aspectY) {
            request.cropAspectX = Math.max(1, aspectX);
            request.cropAspectY = Math.max(1, aspectY);
            return this;
        }

        public Builder tag(String tag) {
            request.tag = tag;
            return this;
        }

        /**
         * The video check runs first, so a video request that asked for crop keeps its multiSelect
         * and maxSelectable. For example, image() with multiSelect(true), maxSelectable(9) and
         * crop(true) builds a single-select request with a maximum of 1. Each call returns the
         * same instance, so later builder calls also change requests that were already built.
         */
        public SystemMediaRequest build() {
            if (request.source == SOURCE_VIDEO) {
                request.crop = false;
            }
            if (request.crop) {
                request.multiSelect = false;
                request.maxSelectable = 1;
            }
            return request;
        }
    }
}
