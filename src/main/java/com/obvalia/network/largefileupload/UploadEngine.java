/*
 * Declares the upload steps a concrete engine must provide and the exception hierarchy they throw.
 * The exception classes are non-static inner classes, so each instance needs an enclosing
 * UploadEngine; subclasses create them implicitly on this. EntireFileException marks a failure
 * needing the whole file resent, FatalUploadException one that stops the upload, and every type
 * carries one of the kError codes plus a retryable flag.
 */
package com.obvalia.network.largefileupload;

import java.io.RandomAccessFile;

public abstract class UploadEngine {
    public static final boolean DEBUG     = true;
    public static final int     kErrorNone    = 1;
    public static final int     kErrorLocal   = 2;
    public static final int     kErrorNetwork = 3;


    abstract UploadResult allCheck(String fileMd5, String bussType) throws UploadEngineException;

    //总文件的size，获取：（1）上传前就告诉 (2)每个文件分开看是否size有改变，改变了就重新来过
    abstract BlockConfig initBlock(int fileSize)throws UploadEngineException;

    abstract boolean sampleCheckMD5(String localMd5) throws UploadEngineException;

    //file: 关键：没有每次Create，到结束
    //block: 给出index，size
    abstract void uploadBlock(BlockConfig info, Block block, RandomAccessFile file) throws UploadEngineException;

    abstract UploadResult uploadFinish(long uploadId, String mimeType, String bussType) throws UploadEngineException;  //返回上传成功的URL

    abstract UploadResult uploadOnce(String bussType, String path) throws UploadEngineException;//上传一个小文件

    abstract UploadResult uploadOnce(String bussType, String path, String contType) throws UploadEngineException;//上传一个小文件

    public abstract class UploadEngineException extends Exception {
        private int mErrorCode;
        /**
         * Defaults to false, so an exception is retryable only if a caller explicitly sets it
         * true.
         */
        private boolean mRetryable = false;

        public int getErrorCode() {
            return mErrorCode;
        }

        public UploadEngineException(int errorCode, String msg) {
            super(msg);mErrorCode = errorCode;
        }

        public boolean getRetryable() {
            return mRetryable;
        }
        public void setRetryable(boolean retry) {
            mRetryable = retry;
        }
    }
    public class EntireFileException extends UploadEngineException {

        public EntireFileException(int errorCode, String msg) {
            super(errorCode, msg);
        }
    }

    public class BlockUploadException extends UploadEngineException {

        public BlockUploadException(int errorCode, String msg) {
            super(errorCode, msg);
        }
    }

    public class FatalUploadException extends UploadEngineException {

        public FatalUploadException(int errorCode, String msg) {
            // Set explicitly in the constructor, so a newly created fatal exception reports not
            // retryable until someone calls setRetryable.
            super(errorCode, msg);
            //永不重试
            super.setRetryable(false);
        }
    }

}
