/*
 * Lists media player states, each carrying an integer index read by getIndex: ERROR is -1, IDEL
 * and END are 0 and 1, and the rest run from 10 to 16.
 */
package cn.cydevex.video.controller;

public enum MediaState {
    IDEL(0),
    END(1),
    ERROR(-1),
    INITIALIZED(10),
    PREPARIING(11),
    PREPARED(12),
    STRARED(13),
    PAUSED(14),
    STOPPED(15),
    PLAYBACKCOMPLETED(16);
    private int index;

    private MediaState(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
