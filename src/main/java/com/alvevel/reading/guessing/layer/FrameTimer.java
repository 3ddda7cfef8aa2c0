/*
 * Keeps timestamps and a pair of event queues whose use depends on which thread last marked
 * itself. Each timestamp getter stores the current wall-clock time only while its flag is on;
 * otherwise it returns the value it stored last. The main-thread flag guards the update, pause,
 * resume, stop, load, draw and swap stamps and event polling. The render flag guards the render
 * start and end stamps. markMainThread and markRenderThread set those flags from the calling
 * thread.
 */
package com.alvevel.reading.guessing.layer;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class FrameTimer {

    /**
     * While the flag is off, the stamp stays frozen at the last time stored while it was on.
     */
    public long getUpdateTime() {
        if (enabled) {
            updateTime = System.currentTimeMillis();
        }
        return updateTime;
    }

    public long getPauseTime() {
        if (enabled) {
            pauseTime = System.currentTimeMillis();
        }
        return pauseTime;
    }

    public long getResumeTime() {
        if (enabled) {
            resumeTime = System.currentTimeMillis();
        }
        return resumeTime;
    }

    public long getStopTime() {
        if (enabled) {
            stopTime = System.currentTimeMillis();
        }
        return stopTime;
    }

    /**
     * When enabled, this takes the oldest pending event, appends it to recycledEvents and returns
     * it. When disabled, it takes from recycledEvents instead, so events polled on the enabled
     * side come back here. It returns null when the chosen queue is empty.
     */
    public TimedText2 pollEvent() {
        if (enabled) {
            TimedText2 te = (TimedText2) pendingEvents.poll();
            if (te != null) {
                recycledEvents.offer(te);
            }
            return te;
        }
        return (TimedText2) recycledEvents.poll();
    }

    public Queue getPendingEvents() {
        return pendingEvents;
    }

    public long getRenderEndTime() {
        if (renderEnabled) {
            renderEndTime = System.currentTimeMillis();
        }
        return renderEndTime;
    }

    public long getRenderStartTime() {
        if (renderEnabled) {
            renderStartTime = System.currentTimeMillis();
        }
        return renderStartTime;
    }

    private long updateTime;
    private long pauseTime;
    private long resumeTime;
    private long stopTime;
    private long loadTime;
    private long drawTime;
    private long swapTime;

    private long renderStartTime;
    private long renderEndTime;

    private Thread mainThread;
    private Thread renderThread;
    private boolean enabled;
    private boolean renderEnabled;
    /**
     * Both queues are LinkedBlockingQueue, so offer and poll may be called from different threads.
     */
    private Queue pendingEvents = new LinkedBlockingQueue();
    private Queue recycledEvents = new LinkedBlockingQueue();

    public long getLoadTime() {
        if (enabled) {
            loadTime = System.currentTimeMillis();
        }

        return loadTime;
    }

    public long getDrawTime() {
        if (enabled) {
            drawTime = System.currentTimeMillis();
        }
        return drawTime;
    }

    /**
     * The first call records the caller and enables the flag. After that, the recorded thread
     * keeps the flag on, while a different thread flips it and becomes the recorded thread.
     * Example: A marks (on), then B marks (off), then A marks again (on), so two alternating
     * threads toggle the flag.
     */
    public void markMainThread() {
        if (mainThread == null) {
            mainThread = Thread.currentThread();
            enabled = true;
            return;
        }
        Thread th = Thread.currentThread();
        if (th == mainThread) {
            enabled = true;
        } else {
            if (enabled) {
                enabled = false; // second thread, disabled
            } else {
                enabled = true; // last is second thread, rotate again
            }
        }

        mainThread = th;
    }

    /**
     * Follows the same rules as markMainThread, applied to renderThread and renderEnabled.
     */
    public void markRenderThread() {
        if (renderThread == null) {
            renderThread = Thread.currentThread();
            renderEnabled = true;
            return;
        }
        Thread th = Thread.currentThread();
        if (th == renderThread) {
            renderEnabled = true;
        } else {
            if (renderEnabled) {
                renderEnabled = false; // second thread, disabled
            } else {
                renderEnabled = true; // last is second thread, rotate again
            }
        }

        renderThread = th;
    }

    public long getSwapTime() {
        if (enabled) {
            swapTime = System.currentTimeMillis();
        }
        return swapTime;
    }
}
