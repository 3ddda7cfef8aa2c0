/*
 * Holds two mutable global switches: debug logging and saving recordings.
 */
package com.obvalia.gop;

public abstract class GopFlags {
    // 打印调试日志
    public static boolean debugEnabled = false;

    // true - 开启录音文件保存
    public static boolean recordingEnabled = true;
}
