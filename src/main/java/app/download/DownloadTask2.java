/*
 * Serializable record of one download: id, file name and path, size, completion flag and error
 * message, all filled through setters.
 */
package app.download;

import java.io.Serializable;

public class DownloadTask2 implements Serializable {

    private long taskId;

    private String fileName;

    private long size;

    private boolean finished;

    private String errorMessage;

    /**
     * Only the id and the finished flag can be read back through this class; the remaining fields
     * are set but have no getter.
     */
    public long getTaskId() {
        return taskId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    private String filePath;

    public void setFilePath(String path) {
        this.filePath = path;
    }
}
