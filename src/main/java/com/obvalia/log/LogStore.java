/*
 * Keeps log records in a single file, appending new ones at the end and reading or trimming from
 * the front. All operations go through one RandomAccessFile handle. openFile creates that handle
 * and also caches the first record's timestamp. Methods that rewrite or replace the file close the
 * handle, change the file on disk, then reopen it, so the handle and the cached time follow the
 * new contents. isTextMode always returns true, so each record is a writeUTF-framed JSON envelope
 * from LogRecordEncoder. A frame that fails to read, or that is not wrapped in braces, makes the
 * store clear the whole file. mergeFrom moves another store's contents into this one and leaves
 * the other store empty.
 */
package com.obvalia.log;

import android.text.TextUtils;

import app.util.CloseUtils;
import app.util.Logger2;
import app.util.SdkGlobals;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 日志存储单元
 * 日志顺序追加写入同一个文件
 */
public class LogStore {

    private File logFile;
    /**
     * Size in bytes past which appendLog first drops the 200 oldest records. mergeFrom allows 1
     * MB more.
     */
    private int maxSize = 25 * 1024 * 1024;

    /**
     * Null after closeFile, or after an open that failed. Most public methods return early when it
     * is null.
     */
    private RandomAccessFile randomAccessFile;

    /**
     * The clientts of the first record in the file, or 0 when the file is empty or its first
     * record cannot be read.
     */
    private long oldestLogTime = 0;

    /**
     * Opens at once in "rw" mode, which creates the file if it does not exist.
     */
    public LogStore(File file) {
        logFile = file;

        openFile();
    }

    /**
     * Three paths. If the source is missing or empty, nothing happens. If this file is missing or
     * empty, the source file takes its place whole. Otherwise, the source bytes are appended here,
     * within a size limit, and the source is then emptied. In every path that finishes, the source
     * store ends up reopened on its original path.
     */
    public void mergeFrom(LogStore from) {
        File fromFile = from.logFile;

        if(fromFile.exists() && fromFile.length() != 0) {

            if(!logFile.exists() || logFile.length() == 0) {
                // Both handles are closed before files are renamed or cleared, so no open handle
                // points at a replaced file.
                closeFile();
                clearFile(logFile);

                final String fromPath = fromFile.getAbsolutePath();
                from.closeFile();

                // If the rename fails, the bytes are copied instead through a fresh handle, which
                // starts at offset 0.
                if (!fromFile.renameTo(logFile)) {

                    RandomAccessFile randomAccessFile = null;
                    try {
                        randomAccessFile = new RandomAccessFile(fromFile, "rw");
                        copyRemaining(randomAccessFile, logFile);
                        randomAccessFile.close();
                        // The source is cleared only when the whole length was copied, so a
                        // partial copy keeps the original records.
                        if (logFile.length() == fromFile.length()) {
                            clearFile(fromFile);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // The source path no longer holds its data, so reopening it in "rw" mode creates
                // an empty file there. Reopening this store reads the moved records' oldest time.
                from.logFile = new File(fromPath);
                from.openFile();
                openFile();
                Logger2.debug("!mFile.exists() ");
                return;
            }

            // The limit is maxSize + 1 MB, which is 26 MB = 27262976 bytes by default. Over the
            // limit, neither file changes.
            if(fromFile.length() + logFile.length() > maxSize + 1024*1024) {
                logError("extractAllLogsFromLogStore, too large");
                reportError("extractAllLogsFromLogStore, too large");
                return;
            }

            // Reopens the source so its handle is fresh before it is read from the start.
            switchFile(from, fromFile);

            RandomAccessFile fromRandomFile = from.randomAccessFile;   //另一个存储单元的文件句柄
            if(fromRandomFile == null || randomAccessFile == null) {
                Logger2.debug("otherHandle == null ");
                return;
            }


            final int bufferSize = 4 * 1024;
            byte[] buffer = new byte[bufferSize];
            try {
                // Appends at the end of this file while reading the source from offset 0 in 4 KB
                // chunks until read returns -1.
                randomAccessFile.seek(randomAccessFile.length());
                fromRandomFile.seek(0);

                while (true) {
                    int len = fromRandomFile.read(buffer, 0, bufferSize);
                    if (len < 0) {
                        break;
                    }
                    randomAccessFile.write(buffer, 0, len);
                    // If this file's length matches the source's and is over maxSize, copying
                    // stops with a report, and the source is not cleared.
                    if (randomAccessFile.length() == fromRandomFile.length()) {
                        if(randomAccessFile.length() > maxSize) {
                            reportError("fd read error");
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                reportError("extractAllLogsFromLogStore() error: " + e);
                logError("extractAllLogsFromLogStore() error: " + e);
                return;
            }

            // The source is emptied only after the full copy succeeds.
            from.closeFile();
            final String fromPath = fromFile.getAbsolutePath();
            clearFile(fromFile);

            from.logFile = new File(fromPath);
            from.openFile();

        } else {
            Logger2.debug("!otherFile.exists()");
        }


    }

    private void switchFile(LogStore other, File file) {
        other.closeFile();
        other.logFile = new File(file.getAbsolutePath());
        other.openFile();
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public long getFileSize() {
        return logFile.length();
    }

    /**
     * The handle is set to null only when close succeeds; a failed close leaves the old reference
     * in place.
     */
    private void closeFile() {
        Logger2.debug("cloe");
        if(randomAccessFile != null) {
            try {
                randomAccessFile.close();
                randomAccessFile = null;
            } catch (IOException e) {
                logError("close() error: " + e);
                reportError("close() error: " + e);
            }
        }

    }

    /**
     * readOldestLogTime leaves the file pointer just after the first record, so callers that
     * append must seek to the end first.
     */
    private void openFile() {
        Logger2.debug("open");
        try {
            randomAccessFile = new RandomAccessFile(logFile, "rw");
            oldestLogTime = readOldestLogTime();

        } catch (FileNotFoundException e) {
            logError("open() error: " + e);
            reportError("open() error: " + e);
        }
    }

    /**
     * Reads one record from the current file pointer. Returns null at end of file, for an empty
     * file, or on a failure. In text mode, a frame that cannot be read or is not braced clears the
     * whole file; the reopen then reads the now-empty file and returns null.
     */
    private LogRecord readLog() {
        try {

            if (randomAccessFile == null || randomAccessFile.length() <= 0) {
                return null;
            }

            if(isTextMode()) {

                if(randomAccessFile.getFilePointer() == randomAccessFile.length()) {
                    return null;
                }

                String record = null;
                try {
                    // readUTF reads a 2-byte length and then modified UTF-8. A short or malformed
                    // frame leaves record null, which the check below treats as corruption.
                    record = randomAccessFile.readUTF();
                }catch (Throwable ignore) {
                }

                if(!isValidEntry(record)) {

                    reportError(" readLog() is log error " + record);

                    closeFile();
                    clearFile(logFile);
                    openFile();
                    return null;
                }
                return LogRecordEncoder.fromJsonEnvelope(record);
            }

            // Binary layout, matching LogRecordEncoder. A content length outside 0–1 MB is treated
            // as corruption, and the file is deleted and reopened empty.
            int version = randomAccessFile.readShort();
            String id = randomAccessFile.readUTF();

            int contentLen = randomAccessFile.readInt();

            if (contentLen < 0 || contentLen > 1024 * 1024) {
                ReportCache.printLog("LogStore", "readLog() error: log length invalid: " + contentLen);
                closeFile();
                if (logFile.exists()) {
                    logFile.delete();
                }
                openFile();

                return null;
            }

            byte[] contentBytes = new byte[contentLen];
            randomAccessFile.read(contentBytes);

            String content = new String(contentBytes, "utf-8");
            return LogRecord.parse(content);
        } catch (IOException e) {
            logError("readLog() error: " + e);
            reportError("readLog() error: " + e);
        }

        return null;

    }

    /**
     * A constant true, which selects the writeUTF JSON framing in appendLog, readLog and
     * removeLogs.
     */
    private boolean isTextMode() {
        return true;
    }

    private long readOldestLogTime() {
        try {
            // This moves the shared file pointer to offset 0, so any position a caller relied on
            // is lost.
            this.randomAccessFile.seek(0);

            LogRecord oldestLog = readLog();
            if (oldestLog == null) {
                return 0;
            }
            return oldestLog.getTimestamp();
        } catch (IOException e) {
            logError("readOldestLogTime() error: " + e);
        }

        return 0;
    }

    public long getOldestLogTime() {
        return oldestLogTime;
    }

    /**
     * 本地日志格式如下：
     * <p>
     * short version,      // 日志内容版本
     * utf id,             // 日志ID
     * int content_length, // 日志内容长度
     * byte[] content,     // 日志内容
     * <p>
     * 文本模式下每条日志为一个 writeUTF 写入的 JSON 串
     */
    public void appendLog(LogRecord logRecord) {
        // A null record is ignored.
        Logger2.debug("appendLog");
        if (logRecord == null) {
            return;
        }

        // Once the file passes maxSize, the 200 oldest records are dropped before appending. The
        // new record can still push the file past the limit.
        if(logFile.length() > maxSize) {
            removeLogs(200);
        }

        if(null == randomAccessFile) {
            reportError("append log but handler is null ");
            return;
        }

        try {
            // Reopening refreshes the handle and the cached time. Because the open leaves the
            // pointer after the first record, the seek to the end is needed so the append does not
            // overwrite existing data.
            closeFile();
            openFile();
            randomAccessFile.seek(randomAccessFile.length());

            if(isTextMode()) {
                // The envelope uses version 1. writeUTF cannot frame more than 65535 encoded
                // bytes; a larger envelope throws UTFDataFormatException, which the IOException
                // handler below catches, and the record is not stored.
                String recordEnvelope = LogRecordEncoder.toJsonEnvelope(1, logRecord);

                if(!TextUtils.isEmpty(recordEnvelope)) {
                    randomAccessFile.writeUTF(recordEnvelope.trim());
                }
            } else {
                LogRecordEncoder encoder = new LogRecordEncoder(1, logRecord);
                byte[] encoderBuffer = encoder.getBytes();
                if(encoderBuffer != null) {
                    randomAccessFile.write(encoderBuffer);
                }
            }

            // The first record written to an empty store sets the cached oldest time.
            if(oldestLogTime == 0) {
                oldestLogTime = readOldestLogTime();
            }
        } catch (IOException e) {
            logError("appendLog() error: " + e);
            reportError("appendLog() error:  " + e);
        }catch (NullPointerException e) {
            logError("appendLog() error:" + e);
            reportError("appendLog() error:  " + e);
        }

    }



    /**
     * Reads up to count records from the start without removing them. Returns null when there is
     * no handle, and an empty list when count is 0. It stops early at end of file or at a bad
     * record, which also clears the file. A negative count makes the ArrayList constructor throw.
     */
    public List<LogRecord> readLogs(int count) {
        Logger2.debug("readLogsAtFirst");
        if (randomAccessFile == null) {
            return null;
        }

        List<LogRecord> records = new ArrayList<LogRecord>(count);

        if (count > 0) {

            try {
                randomAccessFile.seek(0);

                while (count > 0) {

                    LogRecord record = readLog();
                    if (record == null) {
                        break;
                    }

                    records.add(record);
                    --count;
                }  // while

            } catch (IOException e) {

                logError("readLogsAtFirst() error: " + e);
                reportError(" readLogsAtFirst() error: " + e);
            }

        }

        return records;

    }


    /**
     * Skips count frames from the start, copies the rest to "<path>.tmp", then swaps the temporary
     * file in. For example, with 5 records, removeLogs(2) leaves the pointer after record 2, and
     * records 3–5 become the new file. Asking for more records than exist hits EOF in readUTF,
     * which counts as an invalid frame, so the whole file is cleared.
     */
    public void removeLogs(int count) {
        if (randomAccessFile == null) {
            return;
        }

        try {
            randomAccessFile.seek(0);
            while (count > 0) {

                try {

                    if(isTextMode()) {

                        String record = null;
                        try {
                            record = randomAccessFile.readUTF();
                        }catch (Throwable throwable) {
                            logError("readLog() error catched: " + throwable);
                        }

                        if(!isValidEntry(record)) {
                            closeFile();
                            clearFile(logFile);
                            openFile();
                            return;
                        }
                    } else {
                        int version = randomAccessFile.readShort();
                        String id = randomAccessFile.readUTF();
                        int contentLen = randomAccessFile.readInt();

                        if (contentLen <= 0 || contentLen > 1024 * 1024) {
                            ReportCache.printLog("LogStore", "removeLogsAtFirst(): log length invalid: " + contentLen);
                            closeFile();
                            if (logFile.exists()) {
                                logFile.delete();
                            }
                            openFile();
                            return;
                        }

                        randomAccessFile.seek(randomAccessFile.getFilePointer() + contentLen);
                    }

                    --count;
                } catch(IOException e){
                    reportError("removeLogsAtFirst() inner error: " + e);
                    logError("removeLogsAtFirst() inner error: " + e);
                    break;
                }
            } // while

            final File tmpFile = new File(logFile.getAbsolutePath() + ".tmp");
            clearFile(tmpFile);
            // The byte count from the pointer to the end, used to check that the copy below is
            // complete.
            final long remaining = randomAccessFile.length() - randomAccessFile.getFilePointer();
            copyRemaining(randomAccessFile, tmpFile);
            // If the copy comes up short, the method returns with the original file left as it is.
            if (tmpFile.length() < remaining) {
                return;
            }

            clearFile(logFile);

            // An empty tmp file means nothing remains, so logFile simply stays cleared. If the
            // rename fails, the bytes are copied from a fresh tmp handle, which starts at offset
            // 0.
            if(tmpFile.length() > 0 && !tmpFile.renameTo(logFile)) {
                RandomAccessFile randomAccessFile = new RandomAccessFile(tmpFile, "rw");
                copyRemaining(randomAccessFile, logFile);
                randomAccessFile.close();
            }

            // Reopens on the rewritten file, which also recomputes oldestLogTime from its new
            // first record.
            closeFile();
            openFile();

        } catch (IOException e) {

            reportError("removeLogsAtFirst() error: " + e);
            logError("removeLogsAtFirst() error: " + e);
        }
    }

    /**
     * Deletes the file, or truncates it to zero length if deletion fails. A null or missing file
     * is ignored, and errors are swallowed.
     */
    private void clearFile(File file) {
        try {
            if (file != null && file.exists() && !file.delete()) {  //不可删除，则清空
                FileWriter writer = new FileWriter(file);
                writer.write("");
                writer.flush();
                writer.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies from the source handle's current pointer to its end, so the caller decides the start
     * offset by seeking first. The target is cleared before the copy.
     */
    private void copyRemaining(RandomAccessFile from, File to) {
        Logger2.debug("copyRemain");
        clearFile(to);
        RandomAccessFile toFile = null;
        try {
            byte[] buffer = new byte[4 * 1024];
            toFile = new RandomAccessFile(to, "rw");
            while (true) {
                int len = from.read(buffer);
                if (len <= 0) {
                    break;
                }
                toFile.write(buffer, 0, len);
            }
            toFile.close();
        } catch (IOException e) {
            logError("copyRemain() error: " + e);
            reportError("copyRemain() error: " + e);
        } finally {
            CloseUtils.closeQuietly(toFile);
        }
    }

    /**
     * Only checks for the braces that a JSONObject envelope always has; it does not parse the
     * JSON.
     */
    private boolean isValidEntry(String s) {
        return s != null && s.startsWith("{") && s.endsWith("}");
    }

    private static void logError(String msg) {
    }

    /**
     * Reports a store failure as a NetErrorInfo in the "Log" domain with module "LogStore". The
     * custom JSON carries the time, the file name and path, this instance's hash code, the message
     * and the user id. Any exception while reporting is swallowed.
     */
    void reportError(String error) {
        try {
            NetErrorInfo info = new NetErrorInfo();
            info.setBizDomain("Log");

            info.setModule("LogStore");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("current_time", System.currentTimeMillis());
            if (logFile != null) {
                jsonObject.put("name", logFile.getName());
                jsonObject.put("path", logFile.getPath());
            }
            jsonObject.put("hash_code", this.hashCode());
            jsonObject.put("content", error);
            jsonObject.put("usrid", SdkGlobals.getVisionDataTable().getUserId());

            info.setCustom(jsonObject.toString());
            SdkLog.reportException(info);
        } catch (Exception ignore) {
        }
    }

}
