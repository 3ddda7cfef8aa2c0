/*
 * Loads the speech model package settings that the host app declares as application meta-data and
 * turns them into an immutable value. fromApplicationMetaData reads the app's meta-data bundle,
 * falling back to an empty bundle when it cannot be read. It reads each key with lenient helpers
 * and passes every value through Builder setters, which trim strings, lowercase the hash, clamp
 * sizes at zero and default the directory name. isUsable then tells callers whether enough is
 * configured to fetch a model. toString reports only whether the URL and hash are set, never their
 * values.
 */
package com.alvevel.speech.recognition.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Host-provided model package metadata.
 * 宿主应用提供的模型包元信息。
 *
 * Recommended AndroidManifest meta-data:
 * 推荐在 AndroidManifest.xml 中使用以下 meta-data：
 *
 * - META_ENABLED: boolean
 * - META_VERSION: string
 * - META_URL: string
 * - META_SHA256: sha256 string, stored lowercased
 * - META_ZIP_SIZE: long
 * - META_UNZIP_SIZE: long
 * - META_MODEL_DIR_NAME: model directory name, default vosk-model-small-en-us-0.15
 */
public final class SpeechModelManifest {
    /**
     * Meta-data keys looked up by fromApplicationMetaData; a missing key falls back to the same
     * default the Builder starts with.
     */
    public static final String META_ENABLED = "com.alvevel.speech.model.enabled";
    public static final String META_VERSION = "com.alvevel.speech.model.version";
    public static final String META_URL = "com.alvevel.speech.model.url";
    public static final String META_SHA256 = "com.alvevel.speech.model.sha256";
    public static final String META_ZIP_SIZE = "com.alvevel.speech.model.zipSize";
    public static final String META_UNZIP_SIZE = "com.alvevel.speech.model.unzipSize";
    public static final String META_MODEL_DIR_NAME = "com.alvevel.speech.model.dirName";

    /**
     * Used when META_MODEL_DIR_NAME is absent, and whenever setModelDirName receives null or an
     * empty string.
     */
    public static final String DEFAULT_MODEL_DIR_NAME = "vosk-model-small-en-us-0.15";

    private final boolean enabled;
    private final String version;
    private final String url;
    private final String sha256;
    private final long zipSize;
    private final long unzipSize;
    private final String modelDirName;

    /**
     * Copies values the Builder has already normalized, so an instance never holds null strings or
     * negative sizes.
     */
    private SpeechModelManifest(@NonNull Builder builder) {
        enabled = builder.enabled;
        version = builder.version;
        url = builder.url;
        sha256 = builder.sha256;
        zipSize = builder.zipSize;
        unzipSize = builder.unzipSize;
        modelDirName = builder.modelDirName;
    }

    /**
     * Any failure while looking up the application info is swallowed and Bundle.EMPTY is used
     * instead, so every key takes its default. Because enabled defaults to true, a host with no
     * meta-data gets a manifest that is enabled but not usable, since version, URL and hash are
     * all empty.
     */
    @NonNull
    public static SpeechModelManifest fromApplicationMetaData(@NonNull Context context) {
        Bundle meta = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = appInfo.metaData;
        } catch (Throwable ignored) {
        }
        // metaData is null when the application declares no meta-data at all.
        if (meta == null) {
            meta = Bundle.EMPTY;
        }

        return newBuilder()
                .setEnabled(meta.getBoolean(META_ENABLED, true))
                .setVersion(readString(meta, META_VERSION, ""))
                .setUrl(readString(meta, META_URL, ""))
                .setSha256(readString(meta, META_SHA256, ""))
                .setZipSize(readLong(meta, META_ZIP_SIZE, 0L))
                .setUnzipSize(readLong(meta, META_UNZIP_SIZE, 0L))
                .setModelDirName(readString(meta, META_MODEL_DIR_NAME, DEFAULT_MODEL_DIR_NAME))
                .build();
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Accepts any Number the manifest parser produced, such as an Integer 1024, which becomes
     * 1024L. It also parses numeric strings, so "1024" becomes 1024L, while "12abc" or a boolean
     * returns defaultValue.
     */
    private static long readLong(@NonNull Bundle meta, @NonNull String key, long defaultValue) {
        Object value = meta.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException ignored) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Any non-null value is converted with String.valueOf, so a version written as the number 2
     * becomes "2" and a boolean becomes "true".
     */
    @NonNull
    private static String readString(@NonNull Bundle meta, @NonNull String key, @NonNull String defaultValue) {
        Object value = meta.get(key);
        if (value == null) {
            return defaultValue;
        }
        return String.valueOf(value);
    }

    public boolean isEnabled() {
        return enabled;
    }

    @NonNull
    public String getVersion() {
        return version;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public String getSha256() {
        return sha256;
    }

    public long getZipSize() {
        return zipSize;
    }

    public long getUnzipSize() {
        return unzipSize;
    }

    @NonNull
    public String getModelDirName() {
        return modelDirName;
    }

    /**
     * Requires enabled plus non-empty version, URL, hash and directory name. Zip and unzip sizes
     * are not checked, so sizes of 0 still count as usable.
     */
    public boolean isUsable() {
        return enabled
                && !TextUtils.isEmpty(version)
                && !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(sha256)
                && !TextUtils.isEmpty(modelDirName);
    }

    @Override
    public String toString() {
        return "SpeechModelManifest{"
                + "enabled=" + enabled
                + ", version='" + version + '\''
                + ", urlConfigured=" + !TextUtils.isEmpty(url)
                + ", sha256Configured=" + !TextUtils.isEmpty(sha256)
                + ", zipSize=" + zipSize
                + ", unzipSize=" + unzipSize
                + ", modelDirName='" + modelDirName + '\''
                + '}';
    }

    /**
     * Starts from enabled true, empty strings, zero sizes and the default directory. Each setter
     * normalizes its input and returns this so calls can be chained.
     */
    public static final class Builder {
        private boolean enabled = true;
        private String version = "";
        private String url = "";
        private String sha256 = "";
        private long zipSize;
        private long unzipSize;
        private String modelDirName = DEFAULT_MODEL_DIR_NAME;

        @NonNull
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        @NonNull
        public Builder setVersion(String version) {
            this.version = version == null ? "" : version.trim();
            return this;
        }

        @NonNull
        public Builder setUrl(String url) {
            this.url = url == null ? "" : url.trim();
            return this;
        }

        @NonNull
        public Builder setSha256(String sha256) {
            // The hash is stored trimmed and lowercased, so " ABCD " is stored as "abcd" and
            // compares equal to a lowercase hex digest.
            this.sha256 = sha256 == null ? "" : sha256.trim().toLowerCase();
            return this;
        }

        @NonNull
        public Builder setZipSize(long zipSize) {
            // Negative sizes are clamped, so -5 is stored as 0.
            this.zipSize = Math.max(0L, zipSize);
            return this;
        }

        @NonNull
        public Builder setUnzipSize(long unzipSize) {
            this.unzipSize = Math.max(0L, unzipSize);
            return this;
        }

        @NonNull
        public Builder setModelDirName(String modelDirName) {
            // Null or "" selects DEFAULT_MODEL_DIR_NAME; any other value is trimmed.
            this.modelDirName = TextUtils.isEmpty(modelDirName)
                    ? DEFAULT_MODEL_DIR_NAME
                    : modelDirName.trim();
            return this;
        }

        @NonNull
        public SpeechModelManifest build() {
            return new SpeechModelManifest(this);
        }
    }
}
