/*
 * Uploads one local file through an UploadEngine, choosing a route by file size and by what the
 * server already has. doUpload first asks the engine, by MD5, whether the file is already stored.
 * It sends files up to 2 MB in one call and rejects larger files over the size limit. Other files
 * go as blocks, one after another, with the index of the block being sent saved through
 * UploadedFileInfoRecordManager so a later call for the same path resumes there. Failures pass to
 * handleException, which may restart the whole file or resend the current block before telling the
 * listener.
 */
package com.obvalia.network.largefileupload;

import app.util.CloseUtils;
import app.util.Logger2;
import app.util.FileUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Uploader {

    /**
     * Reported through onFailure when a file needing block upload exceeds the limit; carries that
     * limit so the caller can show it.
     */
    public static class FileTooLargeException extends Exception {
        private long mMaxFileSizeByte;
        FileTooLargeException(String msg, long maxSizeByte) {
            super(msg);
            mMaxFileSizeByte = maxSizeByte;
        }

        public long getMaxFileSizeByte() {
            return mMaxFileSizeByte;
        }
    }

    /**
     * Every callback is made synchronously inside upload(), on the caller's thread; onProgress
     * gets the file size and the bytes sent so far.
     */
    public interface OnUploadListener {
        void onProgress(int total, int progress);
        void onSuccess(UploadResult result);
        void onFailure(Exception exp);
    }

    private UploadedFileInfoRecordManager mSavedInfoManager;
    private UploadEngine mEngine;
    private OnUploadListener mListener;

    // Block retry
    private boolean mBlockRetryOnFailure = false;
    private int mBlockRetryCount = 0;
    /**
     * Only ever incremented, so mBlockRetryCount caps block retries over every upload of this
     * instance, not per block.
     */
    private int mBlockCurrentRetry = 0;
    // Entire file retry
    private int mEntireFileCurrentRetry = 0;

    // limits
    static private final long kOnceUploadMaxSize = 1024 * 1024 * 2; // 2M
    static private final int kEntireFileRetryMaxCount = 3;
    /**
     * 524,288,000 bytes; only files above kOnceUploadMaxSize are compared with mMaxFileSize.
     */
    static private final long kDefaultMaxFileSize = 1024 * 1024 * 500;
    private long mMaxFileSize = kDefaultMaxFileSize;
    /**
     * Volatile so cancel() from another thread is seen; it takes effect at the next check and does
     * not interrupt an engine call in progress.
     */
    private volatile boolean mCanceled = false;

    // data
    private BlockConfig mBlockConfig;
    /**
     * The catch in upload() runs before its finally, so retries in handleException still read from
     * this open file; it is closed only after all of them end.
     */
    private RandomAccessFile mFile;
    private long mFileSize;
    private Block mCurrentBlock;
    private String mFilePath;
    private String mMimeType;
    private String mBussType;

    public Uploader(UploadEngine eng, UploadedFileInfoRecordManager infoManager) {
        mEngine = eng;
        mSavedInfoManager = infoManager;
    }

    public Uploader setBlockRetryOnFailure(boolean isRetry) {
        mBlockRetryOnFailure = isRetry;
        return this;
    }

    public Uploader setBlockRetryCount(int count) {
        mBlockRetryCount = count;
        return this;
    }

    public Uploader setMaxFileSize(long maxSize) {
        mMaxFileSize = maxSize;
        return this;
    }

    public Uploader setOnUploadListener(OnUploadListener listener) {
        mListener = listener;
        return this;
    }

    public void cancel() {
        mCanceled = true;
    }

    public void upload(String filePath, String mimeType, String bussType) {
        mFilePath = filePath;
        mMimeType = mimeType;
        mBussType = bussType;
        try {
            doUpload();
        } catch (Exception e) {
            handleException(e);
        } finally {
            CloseUtils.closeQuietly(mFile);
            mFile = null;
        }
    }

    /**
     * The existence check comes first, so a file the server already has succeeds even above
     * mMaxFileSize. With defaults, a 1 MB file goes through tryUploadOnce, a 100 MB file goes to
     * blocks, and a 600 MB file fails with FileTooLargeException.
     */
    private void doUpload() throws Exception {
        initFile();

        UploadResult res = checkMd5();
        if (mCanceled) {
            return;
        }

        if (res != null) {
            notifySuccess(res);
            return;
        }

        if (mFileSize <= kOnceUploadMaxSize) {
            tryUploadOnce();
            return;
        }

        if (mFileSize > mMaxFileSize) {
            FileTooLargeException exp = new FileTooLargeException("File too large", mMaxFileSize);
            notifyError(exp);
            return;
        }

        if (mCanceled) {
            return;
        }

        if (tryResume(mFilePath)) {
            uploadBlocks();
        } else {
            freshUpload();
        }
    }

    /**
     * Drops any saved resume record before the engine issues a new uploadId and layout, so a
     * whole-file retry starts again at block 0.
     */
    private void freshUpload() throws UploadEngine.UploadEngineException {
        Logger2.debug("freshUpload: remove unit--> " + mFilePath);
        mSavedInfoManager.removeUnitBy(mFilePath);
        initConfig();
        uploadBlocks();
    }

    /**
     * The file is sent by path and never read through mFile; UploadEngineException is reported
     * here directly, so it never reaches handleException.
     */
    private void tryUploadOnce() {
        try {
            UploadResult res = mEngine.uploadOnce(mBussType, mFilePath, mMimeType);
            notifySuccess(res);
        } catch (UploadEngine.UploadEngineException exp) {
            notifyError(exp);
        }
    }

    private void initFile() throws IOException {
        mFile = new RandomAccessFile(mFilePath, "r");
        mFileSize = mFile.length();
        Logger2.debug("initFile:" + mFilePath + "filesize: " + mFileSize);
    }

    /**
     * Files up to 4 KB are hashed in full. Larger files send a sampled MD5 first, and the full MD5
     * is computed only when the engine reports a possible match. The engine result is returned
     * only when it says the file exists, else null.
     */
    private UploadResult checkMd5() throws UploadEngine.UploadEngineException {
        UploadResult res = null;

        if (mFileSize <= 1024 * 4) {
            final String md5 = FileUtils.computeMd5FromPath(mFilePath);
            res = mEngine.allCheck(md5, mBussType);
            if (mCanceled) return null;
        } else {
            final String sampledMd5 = FileUtils.sampledMd5FromPath(mFilePath);
            if (mCanceled) return null;
            if (!mEngine.sampleCheckMD5(sampledMd5)) return null;
            final String md5 = FileUtils.computeMd5FromPath(mFilePath);
            res = mEngine.allCheck(md5, mBussType);
        }

        return res.exist() ? res : null;
    }

    /**
     * Restarts at the saved index, which is the block that was being sent when the record was
     * written, so that block is sent again rather than skipped.
     */
    private boolean tryResume(String filePath) {
        Logger2.debug("tryResume:" + filePath);
        UploadedFileInfoRecordManager.ResumeUnit unit = mSavedInfoManager.getResumeUnitBy(filePath);
        if (unit == null) return false;
        final long uploadId = unit.uploadId;
        final int bsize = unit.bsize;
        mBlockConfig = new BlockConfig(uploadId, bsize);
        mCurrentBlock = getBlockAtIndex(unit.index);

        Logger2.debug("resumed:" + filePath);
        return true;
    }

    private void saveCurrentBlockForResume() {
        Logger2.debug("saveCurrentBlockForResume:" + mCurrentBlock.getIndex() + " size: " + mCurrentBlock.getBlockSize());
        UploadedFileInfoRecordManager.ResumeUnit unit = new UploadedFileInfoRecordManager.ResumeUnit();
        unit.bsize = mBlockConfig.getBlockSize();
        unit.index = mCurrentBlock.getIndex();
        unit.uploadId = mBlockConfig.getUploadId();
        unit.path = mFilePath;
        mSavedInfoManager.addUnit(unit);
    }

    private void initConfig() throws UploadEngine.UploadEngineException {
        mBlockConfig = mEngine.initBlock((int)mFileSize);
        mCurrentBlock = getBlockAtIndex(0);
    }

    /**
     * mCurrentBlock advances only after uploadBlock returns, so a thrown failure leaves it on the
     * failed block, which a block retry then resends with the same uploadId. Each block adds one
     * recursive call. The resume record is removed only after uploadFinish returns.
     */
    private void uploadBlocks() throws UploadEngine.UploadEngineException {
        saveCurrentBlockForResume();
        if (mCanceled) {
            return;
        }
        Logger2.debug("uploadBlock:" + mCurrentBlock.getIndex() + " size: " + mCurrentBlock.getBlockSize());
        mEngine.uploadBlock(mBlockConfig, mCurrentBlock, mFile);
        // Bytes through the end of this block: with 4 MB blocks, block 1 holding 6 MB reports 4 +
        // 6 = 10 MB.
        notifyProgress((int)mFileSize, mCurrentBlock.getIndex() * mBlockConfig.getBlockSize() + mCurrentBlock.getBlockSize());

        if (!hasMoreBlocks()) {
            Logger2.debug("upload finished");
            UploadResult res = mEngine.uploadFinish(mBlockConfig.getUploadId(),
                    mMimeType, mBussType);
            mSavedInfoManager.removeUnitBy(mFilePath);
            notifySuccess(res);
            return;
        }

        mCurrentBlock = getBlockAtIndex(mCurrentBlock.getIndex() + 1);
        uploadBlocks();
    }

    /**
     * Entire-file retries are capped by kEntireFileRetryMaxCount, block retries by mBlockRetryCount.
     * A failure during a retry comes back here recursively.
     */
    private void handleException(Exception exp) {
        // Entire file fail & retry
        if (shouldRetryEntireFile(exp)) {
            mEntireFileCurrentRetry++;
            try {
                freshUpload();
            } catch (Exception e) {
                handleException(e);
            }
            return;
        }

        // Block fail & retry
        if (shouldRetryBlock(exp)) {
            mBlockCurrentRetry++;
            try {
                uploadBlocks();
            } catch (Exception e) {
                handleException(e);
            }
            return;
        }

        notifyError(exp ==  null ? new Exception("upload error")  : exp);
    }

    private boolean hasMoreBlocks() {
        final int idx = mCurrentBlock.getIndex();
        final long nextPos = idx * mBlockConfig.getBlockSize() + mCurrentBlock.getBlockSize();
        return nextPos < mFileSize;
    }

    private boolean shouldRetryEntireFile(Exception exception) {
        if (mCanceled) return false;
        if (mEntireFileCurrentRetry >= kEntireFileRetryMaxCount) return false;
        if (!(exception instanceof UploadEngine.EntireFileException)) return false;
        return  ((UploadEngine.EntireFileException)exception).getRetryable();
    }

    private boolean shouldRetryBlock(Exception exception) {
        if (mCanceled) return false;
        if (!mBlockRetryOnFailure) return false;
        if (mBlockCurrentRetry >= mBlockRetryCount) return false;
        // An exception that qualifies for a whole-file restart is never also retried as a block.
        if (shouldRetryEntireFile(exception)) return false;
        if (exception instanceof UploadEngine.BlockUploadException) {
            return ((UploadEngine.BlockUploadException)exception).getRetryable();
        }
        return false;
    }

    private Block getBlockAtIndex(int index) {
        final int size = blockSizeAtIndex(index);
        Logger2.debug("getBlockAtIndex: " + index + "size: " + size + "total:" + mFileSize);
        return new Block(mFilePath, index, size);
    }

    /**
     * The last block takes all remaining bytes once fewer than two full blocks remain. Example
     * with a 10 MB file and 4 MB blocks: index 0 has 10 MB left and gets 4 MB. Index 1 has 6 MB
     * left, under 8 MB, so it gets all 6 MB, and hasMoreBlocks then finds the end at 4 + 6 = 10
     * MB.
     */
    private int blockSizeAtIndex(int index) {
        final int expectedSize = mBlockConfig.getBlockSize();
        int size = expectedSize;
        final long startPos = index * expectedSize;
        final int remaining = (int)(mFileSize - startPos);
        if (remaining < expectedSize * 2) {
            size = remaining;
        }
        return size;
    }


    /**
     * All three notify methods drop the callback once cancel() has been called.
     */
    private void notifySuccess(UploadResult result) {
        Logger2.debug("notifySuccess: " + result.getUri());
        if (mListener != null && !mCanceled) {
            mListener.onSuccess(result);
        }
    }

    private void notifyError(Exception exp) {
        Logger2.debug("notifyError: " + exp.getMessage());
        if (mListener != null && !mCanceled) {
            mListener.onFailure(exp);
        }
    }

    private void notifyProgress(int total, int progress) {
        Logger2.debug("notifyProgress total: " + mFileSize + " progress: " + progress);
        if (mListener != null && !mCanceled) {
            mListener.onProgress(total, progress);
        }
    }

}
