/*
 * Carries the per-session upload id and block size that initBlock returns, which uploadBlock uses
 * to compute block offsets. fromJson returns null for a null object or when either key cannot be
 * read as a number.
 */
package com.obvalia.network.largefileupload;

import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

//每次上传的配置
public class BlockConfig {
    private long mUploadId;
    private int mBlockSize;

    public BlockConfig(long uploadId, int blockSize) {
        mUploadId = uploadId;
        mBlockSize = blockSize;
    }

    public static BlockConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            long uploadId = json.getLong("uploadid");
            int blockSize = json.getInt("bsizie");
            return new BlockConfig(uploadId, blockSize);
        } catch (JSONException e){
            Logger2.error(e.getMessage());
            return null;
        }
    }

    public int getBlockSize() {
        return mBlockSize;
    }

    public long getUploadId() {
        return mUploadId;
    }
}
