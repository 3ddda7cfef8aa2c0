/*
 * Holds one downloadable file's name, version, path, download URL and MD5. Every field has a
 * setter, but the MD5 has no getter, so it can be set here but not read back through this class.
 */
package cn.cydevex.offlinepackage;

public class OfflineResource {

    private String fileName;         // 离线文件名称
    private int fileVersion;       // 离线文件版本
    private String filePath;     // 离线文件离线路径
    private String fileUrl;      // 离线文件下载地址
    private String fileMd5;          // 离线文件md5签名

    public String getFileUrl() {
        return fileUrl;
    }

    public int getFileVersion() {
        return fileVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileVersion(int fileVersion) {
        this.fileVersion = fileVersion;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }
}
