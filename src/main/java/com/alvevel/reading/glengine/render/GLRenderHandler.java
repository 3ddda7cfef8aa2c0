/*
 * Queues listeners to run around a render pass. post adds a wrapped listener, and
 * executePostBefore calls onRenderBefore on every queued listener and collects them.
 * executePostAfter then calls onRenderAfter on the collected ones and drops each that returns
 * true, keeping the rest for the next frame. The two execute methods must run in that order each
 * frame, since the after step only sees listeners collected by the before step. postDelayed waits
 * on one background thread shared by all handlers and then posts.
 */
package com.alvevel.reading.glengine.render;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Iterator;
import java.util.LinkedList;

import render.core.RenderContext;

public class GLRenderHandler {
    /**
     * Pending listeners; any whose onRenderAfter returns false stays here and runs again next
     * frame.
     */
    private final LinkedList<IRenderListenerWrap> mPostLinkList = new LinkedList<>();
    /**
     * Listeners that got onRenderBefore this frame and still await onRenderAfter; emptied at the
     * end of each after step.
     */
    private final LinkedList<IRenderListenerWrap> mPostArrayList = new LinkedList<>();
    private Handler mHandler;

    private RenderContext mFB;

    private static class IRenderListenerWrap implements IGLRenderListener {
        IGLRenderListener lis;

        public IRenderListenerWrap(IGLRenderListener lis) {
            this.lis = lis;
        }

        @Override
        public boolean onRenderAfter() {
            try {
                return lis.onRenderAfter();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A thrown exception counts as done, so a failing listener is dropped instead of being
            // retried every frame.
            return true;
        }

        @Override
        public void onRenderBefore() {
            try {
                lis.onRenderBefore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Handler sSharedHandler;

    /**
     * The synchronized check builds the thread and its Handler only once per process.
     */
    private static synchronized Handler sharedHandler() {
        if (sSharedHandler == null) {
            HandlerThread thread = new HandlerThread("scene load");
            thread.start();
            sSharedHandler = new Handler(thread.getLooper());
        }
        return sSharedHandler;
    }

    public GLRenderHandler() {
        // This thread only delays postDelayed requests. It is shared by all handlers, so only
        // one thread stays alive.
        mHandler = sharedHandler();
    }

    public interface IGLRenderListener {
        void onRenderBefore();

        boolean onRenderAfter();
    }

    public synchronized void executePostAfter() {
        int size = mPostArrayList.size();
        for (int i = 0; i < size; i++) {
            IRenderListenerWrap posts = mPostArrayList.get(i);
            if (posts.onRenderAfter()) {
                // The wrapper does not override equals, so this matches the exact object taken
                // from mPostLinkList.
                mPostLinkList.remove(posts);
            }
        }

        mPostArrayList.clear();
    }

    public synchronized void executePostBefore() {
        int size = mPostLinkList.size();
        for (int i = 0; i < size; i++) {
            IRenderListenerWrap posts = mPostLinkList.get(i);
            posts.onRenderBefore();
            // A listener posted between the before and after steps is not in this list, so its
            // first onRenderAfter waits for the next frame.
            mPostArrayList.add(posts);
        }
    }

    public synchronized void post(IGLRenderListener posts) {
        mPostLinkList.addLast(new IRenderListenerWrap(posts));
    }

    public void postDelayed(final IGLRenderListener lis, long time) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // post takes this handler's lock, so the background thread waits for any execute
                // step in progress.
                post(lis);
            }
        }, time);
    }

    public synchronized void remove(IGLRenderListener posts) {
        // the list holds wrappers, so match on the wrapped listener
        for (Iterator<IRenderListenerWrap> it = mPostLinkList.iterator(); it.hasNext(); ) {
            if (it.next().lis == posts) {
                it.remove();
                // Only the first match goes; a listener posted twice keeps its other entry.
                break;
            }
        }
    }
}
