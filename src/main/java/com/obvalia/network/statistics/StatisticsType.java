/*
 * Declares the int codes accepted wherever @StatisticsType is used: 1 to 6 for success and failure
 * of API requests and downloads, and 1001 to 1010 for network, audio and video quality measures.
 * With SOURCE retention only lint checks them, so at runtime they are plain ints matched against
 * "stype".
 */
package com.obvalia.network.statistics;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A constant left out of this list is still a valid int but is reported by lint when passed where
 * the annotation is required.
 */
@IntDef({
        StatisticsType.ApiRequestSuccess,
        StatisticsType.ApiRequestFailed,
        StatisticsType.CourseWareDownloadSuccess,
        StatisticsType.CourseWareDownloadFailed,
        StatisticsType.StickerZipDownloadSuccess,
        StatisticsType.StickerZipDownloadFailed,

        StatisticsType.AgoraNetworkUpStream,
        StatisticsType.AgoraNetworkDownStream,
        StatisticsType.AgoraRemoteAudioQuality,
        StatisticsType.AgoraRemoteAudioDelay,
        StatisticsType.AgoraRemoteAudioPackageLostRate,
        StatisticsType.AgoraRemoteVideoDelay,
        StatisticsType.AgoraRemoteVideoBitRate,
        StatisticsType.AgoraRemoteVideoFrameRate,
        StatisticsType.AgoraLocalVideoBitRate,
        StatisticsType.AgoraLocalVideoFrameRate,
})
@Retention(RetentionPolicy.SOURCE)
public @interface StatisticsType {

    // Api 请求成功率
    int ApiRequestSuccess      = 1;
    // Api 请求失败率
    int ApiRequestFailed       = 2;
    // 课件下载成功率
    int CourseWareDownloadSuccess = 3;
    // 课件下载失败率
    int CourseWareDownloadFailed  = 4;
    // 贴纸压缩包下载成功率
    int StickerZipDownloadSuccess = 5;
    // 贴纸压缩包下载失败率
    int StickerZipDownloadFailed  = 6;


    // 声网网络指标
    // 上行网络
    int AgoraNetworkUpStream = 1001;
    // 下行网络
    int AgoraNetworkDownStream = 1002;
    // 对端音频画质等级
    int AgoraRemoteAudioQuality = 1003;
    // 对端音频延迟
    int AgoraRemoteAudioDelay = 1004;
    //对端音频丢包率
    int AgoraRemoteAudioPackageLostRate = 1005;
    // 对端视频延迟
    int AgoraRemoteVideoDelay = 1006;
    // 对端视频码率
    int AgoraRemoteVideoBitRate = 1007;
    // 对端视频帧率
    int AgoraRemoteVideoFrameRate = 1008;
    // 本地视频码率
    int AgoraLocalVideoBitRate = 1009;
    // 本地视频帧率
    int AgoraLocalVideoFrameRate = 1010;
}
