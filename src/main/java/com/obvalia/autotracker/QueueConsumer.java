/*
 * Drains RunnableQueue into a single-thread executor, so tasks run one at a time in the order
 * taken. While not stopped it blocks in take().
 */
package com.obvalia.autotracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QueueConsumer implements Runnable {

  private RunnableQueue queue;
  private ExecutorService executor;
  private boolean stopped;

  QueueConsumer() {
    this.stopped = false;
    try {
      this.queue = RunnableQueue.getInstance();
      this.executor = Executors.newFixedThreadPool(1);
    } catch (Exception ex) {
      ExceptionLogger.printStackTrace(ex);
    }
  }

  public void run() {
    try {
      while (!this.stopped) {
        Runnable r = queue.take();
        this.executor.execute(r);
      }
      // After stopping, remaining tasks are polled without blocking until the queue is empty, then
      // the executor is shut down.
      Runnable r;
      while ((r = queue.dequeue()) != null) {
        this.executor.execute(r);
      }
      this.executor.shutdown();
    } catch (Exception ex) {
      ExceptionLogger.printStackTrace(ex);
    }
  }
}
