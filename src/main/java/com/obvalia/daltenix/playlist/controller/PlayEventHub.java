/*
 * Keeps one lazily created PlayEventHub, built under a class lock the first time getInstance is
 * called, and returns it to every caller.
 */
package com.obvalia.daltenix.playlist.controller;

public class PlayEventHub {

    private static PlayEventHub instance = null;

    private PlayEventHub() {
    }

    public static PlayEventHub getInstance() {
        if (instance == null) {
            synchronized (AudioPlayListManager.class) {
                if (instance == null) {
                    instance = new PlayEventHub();
                }
            }
        }
        return instance;
    }

    public void notifyPosition(int position) {
    }
}
