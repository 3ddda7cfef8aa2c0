/*
 * Implements the block-upload protocol by posting JSON requests to endpoints under mHost through
 * the HttpEngine. The endpoints cover a whole-file MD5 check, a block session init, a sample
 * check, per-block data, session completion and a one-shot small-file upload. Each step builds a
 * JSON body and posts it. On failure it reports through BoreeUtils.uploadInfoToBoree and throws
 * one of the UploadEngine exception types; on success it reads result._data. The upload id and
 * block size from initBlock are what uploadBlock and uploadFinish send, so a session must be
 * initialised before its blocks and completion. The static tryFixContentType flag is shared by
 * every instance and only affects uploadOnce.
 */
package com.obvalia.network.largefileupload;

import android.text.TextUtils;

import com.obvalia.network.BoreeUtils;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.PostTask;

import app.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.FileNameMap;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseUploadEngine extends UploadEngine {

    /**
     * Private and only ever set to true in this class, so once setTryFixContentType is called,
     * content-type guessing stays on for all instances in the process.
     */
    private static boolean tryFixContentType = false;

    //BoreeUploadEngine 错误码
    private static final int ERROR_INVALID_UPLOAD_ID = -2;//非法的UploadID
    private static final int ERROR_MISS_BLOCK = -3;//缺失块
    private static final int ERROR_CHECKSUM = -4;//验证checksum错误

    private HttpEngine mEngine;
    private String     mHost;
    /**
     * Decides the retryable flag on EntireFileException: codes -2, -3 and -4 give true, 1000–1002
     * give false, and any other code gives true, e.g. -3 → true, 1001 → false, 500 → true.
     */
    private boolean isRecoverableError(int code) {
        if (isEntireFileException(code)) {
            return true;
        }
        if (code == 1000 || code == 1001 || code == 1002) {
            return false;
        }
        return true;
    }
    /**
     * Plain JSON post used by the check, init and completion steps; the overloads below add a file
     * or a byte block to the same request.
     */
    protected HttpEngine.Result post(String url, JSONObject json) {
        return mEngine.httpPost(url, json);
    }
    public BaseUploadEngine(String host, HttpEngine engine) {
        mHost = host;
        mEngine = engine;
    }
    protected HttpEngine.Result post(String url, JSONObject json, HttpEngine.UploadFile file) {
        new PostTask(url, mEngine, json, null);
        return mEngine.uploadFile(url, file, json);
    }
    protected HttpEngine.Result post(String url, JSONObject json, String key, byte[] data) {
        new PostTask(url, mEngine, json, null);
        return mEngine.uploadBlock(url, key, data, json);
    }

    public static void setTryFixContentType() {
        tryFixContentType = true;
    }

    /**
     * Plain concatenation with no separator handling, e.g. host "h" and "/upload/allcheck" give
     * "h/upload/allcheck".
     */
    private String url(String path) {
        return mHost + path;
    }

    @Override
    UploadResult allCheck(String md5, String bussType) throws UploadEngineException {
        Logger2.debug("allCheckMd5: " + md5 + " bussType: " + bussType);
        // Rejected locally before any request, with a fatal local error rather than a network one.
        if (md5 == null || md5.length() == 0) {
            throw new FatalUploadException(kErrorLocal, "Md5 cannot be empty");
        }

        JSONObject request = new JSONObject();
        try {
            request.put("md5", md5);
            request.put("busstype", bussType);
        } catch (JSONException e) {
            throw new FatalUploadException(kErrorLocal, "JsonException:" + e.getMessage());
        }
        HttpEngine.Result result = post(url("/upload/allcheck"), request);
        if (!result._succ) {
            BoreeUtils.uploadInfoToBoree("BaseUploadEngine_allCheck", result, request);
            // Created without setRetryable, so this failure keeps the exception's default
            // retryable value of false.
            throw new EntireFileException(kErrorNetwork, result.errMsg());
        }
        UploadResult uploadResult = UploadResult.fromJson(result._data);
        Logger2.debug("allCheckMd5 result uri: " + result._data);
        return uploadResult;
    }

    @Override
    BlockConfig initBlock(int fileSize) throws UploadEngineException {
        Logger2.debug("initBlock:  size: " + fileSize);
        JSONObject request = new JSONObject();
        try {
            request.put("size",fileSize);
        } catch (JSONException e) {
            throw new FatalUploadException(kErrorLocal, "JsonException:" + e.getMessage());
        }
        HttpEngine.Result result = post(url("/upload/blockinit"), request);
        if (!result._succ) {
            BoreeUtils.uploadInfoToBoree("BaseUploadEngine_initBlock", result, request);
            throw new EntireFileException(kErrorNetwork, result.errMsg());
        }
        JSONObject json = result._data;
        // optLong gives 0 when "uploadid" is absent; only the block size is validated below.
        long uploadId = json.optLong("uploadid");
        int bsize = json.optInt("bsize", 0);
        Logger2.debug("initBlock result, uploadId: " + uploadId + " blockSize:" + bsize);
        // A zero block size would place every block at offset 0 in uploadBlock, so it is treated
        // as fatal rather than retried.
        if (bsize == 0) {
            throw new FatalUploadException(kErrorNetwork, "blockSize is zero");
        }
        return new BlockConfig(uploadId, bsize);
    }

    @Override
    boolean sampleCheckMD5(String sample) throws UploadEngineException {
        Logger2.debug("sampleCheckMd5: " + sample);
        if (sample == null || sample.length() == 0) {
            throw new FatalUploadException(kErrorLocal, "Md5 cannot be empty");
        }

        JSONObject request = new JSONObject();
        try {
            request.put("sample", sample);
        } catch (JSONException e) {
            throw new FatalUploadException(kErrorLocal, "JsonException:" + e.getMessage());
        }
        HttpEngine.Result result = post(url("/upload/samplecheck"), request);
        if (!result._succ) {
            BoreeUtils.uploadInfoToBoree("BaseUploadEngine_sampleCheckMD5", result, request);
            // Unlike allCheck, a failed sample check is fatal rather than an entire-file error.
            throw new FatalUploadException(kErrorNetwork, result.errMsg());
        }
        JSONObject json = result._data;
        // A missing "issame" field counts as not the same.
        boolean same = json.optBoolean("issame", false);
        Logger2.debug("sampleCheckMd5 result: " + same);
        return same;
    }

    @Override
    void uploadBlock(BlockConfig info, Block block, RandomAccessFile f) throws UploadEngineException {
        Logger2.debug("uploadBlock, upload id: " + info.getUploadId()
                + " block at: " + block.getIndex()
                + " block size:  " + block.getBlockSize());

        final JSONObject request = new JSONObject();
        try {
            request.put("uploadid", info.getUploadId());
            request.put("block", block.getIndex());
        } catch (JSONException e) {
            throw new FatalUploadException(kErrorLocal, "JsonException:" + e.getMessage());
        }
        // The buffer is sized by the block's own size, which can be below the session size for the
        // last block, so only that many bytes are read and sent.
        byte[] data = new byte[block.getBlockSize()];
        try {
            // Offset is index times the session block size, e.g. index 2 with size 1024 starts at
            // 2048. A 2500-byte file's last block would hold 452 bytes.
            f.seek(block.getIndex() * info.getBlockSize());
            f.read(data, 0, block.getBlockSize());
        } catch (IOException e) {
            throw new FatalUploadException(kErrorLocal, "read local file exception:" + e.getMessage());
        }

        // The block bytes go under the key "data" together with the upload id and block index.
        HttpEngine.Result result = post(url("/upload/blockdata"), request, "data", data);
        if (result._succ) {
            // The returned size is only logged; success is decided by _succ alone.
            int size = result._data.optInt("size");
            Logger2.debug("uploadBlock, upload id: " + info.getUploadId() + " size: " + size);
        } else {
            BoreeUtils.uploadInfoToBoree("BaseUploadEngine_uploadBlock", result, request);
            //   -3   Missing block    缺失块             整个重传
            //   -2   Invalid upload id  非法的UploadID	整个重传
            //   -4	  check sum mismatch 验证checksum错误 整个重传
            if(isEntireFileException(result._errorCode)){
                // Only codes -2, -3 and -4 reach here, and isRecoverableError returns true for all
                // three, so these are retryable whole-file restarts.
                UploadEngineException ex = new EntireFileException(kErrorNetwork, result.errMsg());
                ex.setRetryable(isRecoverableError(result._errorCode));
                throw ex;
            }else{
                // Any other block failure code ends the upload with a non-retryable error.
                throw new FatalUploadException(kErrorNetwork, result.errMsg());
            }
        }
    }

    //   -3   Missing block    缺失块             整个重传
    //   -2   Invalid upload id  非法的UploadID	整个重传
    //   -4	  check sum mismatch 验证checksum错误 整个重传
    private boolean isEntireFileException( int errorCode ){
        if(errorCode == ERROR_INVALID_UPLOAD_ID || errorCode == ERROR_MISS_BLOCK||errorCode == ERROR_CHECKSUM){
            return true;
        }
        return  false;
    }

    @Override
    UploadResult uploadFinish(long uploadId, String mimeType, String bussType) throws UploadEngineException {
        Logger2.debug("uploadFinish, upload id: " + uploadId + " mimeType: " + mimeType + " bussType:" + bussType);

        JSONObject request = new JSONObject();
        try {
            request.put("uploadid", uploadId);
            request.put("conttype", mimeType);
            request.put("busstype", bussType);
        } catch (JSONException e) {
            throw new FatalUploadException(kErrorLocal, "JsonException:" + e.getMessage());
        }

        HttpEngine.Result result = post(url("/upload/blockcomplete"), request);
        if (!result._succ) {
            BoreeUtils.uploadInfoToBoree("BaseUploadEngine_uploadFinish", result, request);
            // Every failed completion is an entire-file error; isRecoverableError makes it
            // non-retryable only for codes 1000–1002.
            UploadEngineException ex = new EntireFileException(kErrorNetwork, result.errMsg());
            ex.setRetryable(isRecoverableError(result._errorCode));
            throw ex;
        }

        UploadResult uploadResult = UploadResult.fromJson(result._data);
        Logger2.debug("uploadFinish, result uri: " + uploadResult.getUri() + " md5: " + uploadResult.getMD5());
        return uploadResult;
    }

    @Override
    UploadResult uploadOnce(String bussType, String path) throws UploadEngineException {
        // The empty content type lets the three-argument version guess a type when
        // tryFixContentType is on, or upload without one.
        return uploadOnce(bussType, path,"");
    }
    @Override
    UploadResult uploadOnce(String bussType, String path, String contentType) throws UploadEngineException {
        Logger2.debug("uploadOnce, bussType: " + bussType + " file: " + path);
        JSONObject request = new JSONObject();
        try {
            request.put("busstype", bussType);
        } catch (JSONException e) {
            throw new FatalUploadException(kErrorLocal, "JsonException:" + e.getMessage());
        }
        // TextUtils.isEmpty covers both null and "". The guess from URLConnection's file-name map
        // can itself be null for unknown names, which then falls to the untyped branch below.
        if (TextUtils.isEmpty(contentType) && tryFixContentType) {
            // 未指定类型时按文件名推断
            FileNameMap map = URLConnection.getFileNameMap();
            contentType = map.getContentTypeFor(path);
        }
        HttpEngine.Result result;
        if (TextUtils.isEmpty(contentType)) {
            Logger2.debug(" UploadFile without contentType ");
            result = post(url("/upload/once"), request, new HttpEngine.UploadFile(new File(path), "data"));
        } else {
            Logger2.debug(" UploadFile with contentType ");
            result = post(url("/upload/once"), request, new HttpEngine.UploadFile(new File(path), "data",contentType));
        }
        // Same retry rule as uploadFinish: retryable unless the code is 1000, 1001 or 1002.
        if (!result._succ) {
            BoreeUtils.uploadInfoToBoree("BaseUploadEngine_uploadOnce", result, request);
            UploadEngineException ex = new EntireFileException(kErrorNetwork, result.errMsg());
            ex.setRetryable(isRecoverableError(result._errorCode));
            throw ex;
        }

        UploadResult info = UploadResult.fromJson(result._data);
        Logger2.debug("uploadOnceFinish, result:" + info.getUri());
        return info;
    }
}
