/*
 * Callback that receives a whole-number frames-per-second count.
 */
package com.alvevel.reading.glengine.render;

public interface FPSListener {
    void onFPS(int fps);
}
