/*
 * Deletes old files under a directory tree as a ThreadPool background job. doInBackground walks
 * m_path recursively and removes each plain file modified before a cutoff fixed when the task was
 * built. Directories are descended into but not deleted.
 */
package cn.cydevex.util.file;

import com.obvalia.network.ThreadPool;

import app.util.DateTimeUtils;
import app.util.Logger2;

import java.io.File;

public class ClearFileTask extends ThreadPool {
    private final String m_path;
    private final long m_time_threshold;
    private final long mCacheTimeMills;
    private OnClearFinishListener mListener;

    public ClearFileTask(String path, long cache_time_ms) {
        m_path = path;
        // The cutoff is fixed at construction: a task built at time T with 3600000 ms and run
        // later still deletes only files modified before T minus one hour.
        m_time_threshold = System.currentTimeMillis() - cache_time_ms;
        mCacheTimeMills = cache_time_ms;
        Logger2.info("path: " + path
                + ", cache_time_ms: " + cache_time_ms
                + ", threshold: " + DateTimeUtils.formatDateTime(m_time_threshold));
    }

    public void setOnClearFinishListener(OnClearFinishListener listener) {

    }

    private void clearFile(File path) {
        File[] files = path.listFiles();
        // listFiles returns null for a non-directory or unreadable path, which ends that branch.
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                clearFile(file);
                continue;
            }

            // A cache time of zero or less deletes every file regardless of its age.
            if (mCacheTimeMills <= 0) {
                file.delete();
            } else if (file.lastModified() < m_time_threshold) {
                Logger2.info("delete expire file: " + file.getPath());
                file.delete();
            }
        }
    }

    @Override
    protected void doInBackground() {
        if (m_path != null) {
            clearFile(new File(m_path));
        }
    }

    @Override
    protected void onPostExecute() {

    }

    public interface OnClearFinishListener {

    }
}
