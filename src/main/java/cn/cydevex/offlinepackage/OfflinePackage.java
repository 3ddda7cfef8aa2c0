/*
 * Mutable record of one offline package: name, version, paths, URLs, status, size, MD5 and
 * description, each set and read through plain accessors with no validation. packageMd5 is stored
 * exactly as given, and nothing in this class computes or compares it.
 */
package cn.cydevex.offlinepackage;

public class OfflinePackage {

    private String packageName;      // 离线包名称
    /**
     * An int version, so two versions compare numerically.
     */
    private int packageVersion;    // 离线包版本
    private String packagePath;      // 离线包离线路径
    private String packageUrl;       // 离线包项目名
    /**
     * A bare int; this class defines no status values.
     */
    private int packageStatus;       // 离线包当前状态
    /**
     * Stored as an int, so the largest size it can hold is Integer.MAX_VALUE.
     */
    private int packageSize;         // 离线包大小
    private String downloadUrl;   // 离线包下载路径
    private String packageMd5;       // 离线包md5签名
    private String description;   // 离线包描述
    private String localPath;        // 离线包本地路径

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackageMd5() {
        return packageMd5;
    }

    public void setPackageMd5(String packageMd5) {
        this.packageMd5 = packageMd5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageVersion(int packageVersion) {
        this.packageVersion = packageVersion;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public void setPackageStatus(int packageStatus) {
        this.packageStatus = packageStatus;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPackageVersion() {
        return packageVersion;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public int getPackageSize() {
        return packageSize;
    }

    public int getPacakgeStatus() {
        return packageStatus;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
