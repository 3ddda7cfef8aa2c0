/*
 * Plain holder for one offline-package download job: an id, the URL to fetch, where to save it,
 * and a creation time. Only the id and creation time have getters.
 */
package cn.cydevex.offlinepackage;

public class OfflineDownloadTask {

    private String taskId;           // 离线包下载任务id，对应Package id  name/version
    private String downloadUrl;      // 离线包下载路径
    private String savePath;         // 离线包保存路径
    private long createTime;         // 离线包创建时间

    public String getTaskId() {
        return taskId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
