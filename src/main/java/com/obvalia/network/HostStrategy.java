/*
 * Holds HTTP request settings with defaults, read and written through plain accessors; getTimeout
 * is the only derived value.
 */
package com.obvalia.network;

/**
 * Http请求设置
 */
public class HostStrategy {
    private int strategytype = 1;
    private int maxconcurrence = 6;
    private int downloadtimeout = 15;
    private int uploadtimeout = 15;
    private int waittime = 5;
    private int trycount = 3;
    private int strategy = 1;

    /**
     * @return 下载超时时间
     */
    public int getDownloadtimeout() {
        return downloadtimeout;
    }

    /**
     * @return 最高并发数量
     */
    public int getMaxconcurrence() {
        return maxconcurrence;
    }

    /**
     * @return 超时策略
     */
    public int getStrategy() {
        return strategy;
    }

    /**
     * @return 超时策略执行类型
     */
    public int getStrategytype() {
        return strategytype;
    }

    /**
     * @return 根据超时策略读取超时时间。1为上传超时时间，其他为下载超时时间
     */
    public int getTimeout() {
        // Strategy 1 picks the upload timeout and any other value picks the download timeout; for
        // example, strategy 2 with a download timeout of 30 returns 30. With the defaults both are
        // 15.
        return strategy == 1 ? uploadtimeout : downloadtimeout;
    }

    /**
     * @return 重试次数
     */
    public int getTrycount() {
        return trycount;
    }

    /**
     * @return 上传超时时间
     */
    public int getUploadtimeout() {
        return uploadtimeout;
    }

    /**
     * @return 重试间隔
     */
    public int getWaittime() {
        return waittime;
    }

    /**
     * @param downloadtimeout : 设置下载超时时间
     */
    public void setDownloadtimeout(int downloadtimeout) {
        this.downloadtimeout = downloadtimeout;
    }

    /**
     * @param maxconcurrence : 设置并发数量
     */
    public void setMaxconcurrence(int maxconcurrence) {
        this.maxconcurrence = maxconcurrence;
    }

    /**
     * @param strategy : 设置超时策略
     */
    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    /**
     * @param strategytype : 设置超时策略执行类型
     */
    public void setStrategytype(int strategytype) {
        this.strategytype = strategytype;
    }

    /**
     * @param trycount : 设置重试次数
     */
    public void setTrycount(int trycount) {
        this.trycount = trycount;
    }

    /**
     * @param uploadtimeout : 设置上传超时时间
     */
    public void setUpoadtimeout(int uploadtimeout) {
        this.uploadtimeout = uploadtimeout;
    }

    /**
     * @param waittime : 设置重试间隔
     */
    public void setWaittime(int waittime) {
        this.waittime = waittime;
    }

    @Override
    public String toString() {
        // The text leaves out strategy, so two objects that differ only there print the same.
        return "ConfigInfo -> strategytype: " + strategytype + " maxconcurrence: " + maxconcurrence + " " +
                "downloadtimeout: " + downloadtimeout + " uploadtimeout: " + uploadtimeout + " waittime: " +
                "" + waittime + " trycount: " + trycount;
    }
}
