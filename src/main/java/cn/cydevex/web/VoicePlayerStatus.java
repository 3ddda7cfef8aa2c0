package cn.cydevex.web;

public enum VoicePlayerStatus {
    /**
     * 播放停止
     */
    kIdle,

    /**
     * 播放准备
     */
    kPreparing,

    /**
     * 正在播放
     */
    kPlaying,

    /**
     * 暂停
     */
    kPause,

    /**
     * 播放完毕
     */
    kComplete
}
