/*
 * Adds an onProgress hook that does nothing by default on top of NetCallback's typed parsing.
 */
package com.alvevel.lansavia.utils;

public abstract class ProgressNetCallback<T> extends NetCallback<T> {
    public void onProgress(long current, long total, int progress) {}
}
