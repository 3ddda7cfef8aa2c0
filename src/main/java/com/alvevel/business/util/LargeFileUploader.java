package com.alvevel.business.util;

import com.obvalia.network.largefileupload.Uploader;

/**
 * Uploads large files (videos) in blocks; the listener gets progress and the upload result.
 */
public interface LargeFileUploader {
    void setListener(Uploader.OnUploadListener listener);
}
