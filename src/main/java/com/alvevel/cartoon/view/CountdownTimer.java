/*
 * Reports a shrinking remaining time to a listener by reposting one runnable on a Handler,
 * stepping down by a fixed interval until the value drops below zero. start arms the chain and
 * stop cancels it.
 */
package com.alvevel.cartoon.view;

import android.os.Handler;

public final class CountdownTimer {
    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds the
     * timer, and ticks run on that thread.
     */
    private Handler handler = new Handler();
    private TickListener listener;
    private long remaining;
    private long interval = 500;//倒计时间隔

    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Example with start(1000): ticks report 1000, 500 and 0, then remaining becomes -500
            // and the chain ends here without reposting.
            if (remaining < 0) {
                return;
            }
            TickListener tickListener = getListener();
            if (tickListener != null) {
                tickListener.onTick(remaining);
            }
            remaining = remaining - interval;
            getHandler().postDelayed(this, interval);
        }
    };

    public final void stop(){
        handler.removeCallbacks(ticker);
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final TickListener getListener() {
        return this.listener;
    }

    public final void setListener(TickListener tickListener) {
        this.listener = tickListener;
    }

    public final void start(long duration) {
        // Cancels any pending tick first, so a restart never leaves two chains running at once.
        this.handler.removeCallbacks(this.ticker);
        this.remaining = duration;
        this.handler.post(this.ticker);
    }

    public interface TickListener {
        void onTick(long remainTime);
    }

}
