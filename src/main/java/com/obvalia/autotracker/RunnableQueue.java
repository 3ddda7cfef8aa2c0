/*
 * Holds one process-wide pair of blocking queues and a flag choosing which one enqueue, dequeue
 * and take use. switchQueue flips the flag, so a consumer then takes from the other queue.
 */
package com.obvalia.autotracker;

import java.util.concurrent.LinkedBlockingQueue;

public class RunnableQueue {

  private static RunnableQueue instance = null;
  private boolean usePrimary = true;
  private final LinkedBlockingQueue primaryQueue;
  private final LinkedBlockingQueue secondaryQueue;

  private RunnableQueue() {
    this.primaryQueue = new LinkedBlockingQueue();
    this.secondaryQueue = new LinkedBlockingQueue();
  }

  /**
   * Synchronized so the single instance is created only once even if first called from several
   * threads.
   */
  public static synchronized RunnableQueue getInstance() {
    try {
      if (instance == null) {
        instance = new RunnableQueue();
      }
    } catch (Exception ex) {
      ExceptionLogger.printStackTrace(ex);
    }
    return instance;
  }

  void enqueue(Runnable runnable) {
    try {
      if (this.usePrimary) {
        this.primaryQueue.put(runnable);
      } else {
        this.secondaryQueue.put(runnable);
      }
    } catch (Exception ex) {
      ExceptionLogger.printStackTrace(ex);
    }
  }

  /**
   * Non-blocking: returns null when the active queue is empty, or if polling throws.
   */
  Runnable dequeue() {
    Runnable r = null;
    try {
      if (this.usePrimary) {
        r = (Runnable)this.primaryQueue.poll();
      } else {
        r = (Runnable)this.secondaryQueue.poll();
      }
    } catch (Exception ex) {
      ExceptionLogger.printStackTrace(ex);
    }
    return r;
  }

  void switchQueue(boolean primary) {
    this.usePrimary = primary;
    try {
      // Put a no-op into the previously active queue to wake a consumer blocked in take()
      if (primary) {
        this.secondaryQueue.put(new Runnable() {
          public void run() {}
        });
      } else {
        this.primaryQueue.put(new Runnable() {
          public void run() {}
        });
      }
    } catch (InterruptedException ex) {
      ExceptionLogger.printStackTrace(ex);
    }
  }

  /**
   * Blocks until the active queue has an item; returns null if the wait throws, such as on
   * interrupt.
   */
  Runnable take() {
    Runnable r = null;
    try {
      if (this.usePrimary) {
        r = (Runnable)this.primaryQueue.take();
      } else {
        r = (Runnable)this.secondaryQueue.take();
      }
    } catch (Exception ex) {
      ExceptionLogger.printStackTrace(ex);
    }

    return r;
  }

  /**
   * Always targets the primary queue whatever the flag says. Puts while the size is at most 50, so
   * it can hold 51 items; further tasks are dropped without notice.
   */
  void enqueueIfBelowLimit(Runnable runnable) {
    try {
      if (this.primaryQueue.size() <= 50) {
        this.primaryQueue.put(runnable);
      }
    } catch (InterruptedException ex) {
      ExceptionLogger.printStackTrace(ex);
    }
  }
}
