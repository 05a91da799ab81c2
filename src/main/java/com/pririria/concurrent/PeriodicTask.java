/*
 * Calls doTask again and again on one worker thread, sleeping interval milliseconds between calls.
 * The thread field doubles as the run permit: run keeps looping only while the current thread is
 * the one stored there. So stop ends the loop by clearing the field and interrupting the sleep,
 * and finished records when run has returned.
 */
package com.pririria.concurrent;

/**
 * Simple periodic task utility implementation.
 */

public abstract class PeriodicTask implements Runnable {
  /** Checking interval in ms.  */
  private long interval;
  /** The started timer. */
  private volatile Thread thread;
  /** To know anything ever started.  */
  private boolean finished;
  /** Priority of worker thread.  */
  private int priority;

  /**
   * Test if the task is ever started.
   */
  private boolean isRunning() {
    return thread != null && !finished;
  }

  /**
   * Creates an instance.
   */
  public PeriodicTask() {
    this.interval = 1000L;
    this.thread = null;
    this.finished = true;
    this.priority = 5;
  }

  /**
   * Starts computing.
   */
  public synchronized void start() {
    if (!isRunning()) {
      finished = false;

      // After stop the field is null, so each restart builds a fresh Thread.
      if (thread == null) {
        thread = new Thread(this);
      }

      thread.setPriority(priority);
      thread.start();
    }
  }

  /**
   * Sets periodic interval.
   */
  public final void setInterval(long interval) {
    if (interval <= 0L) {
      throw new IllegalArgumentException(
        "Interval should be positive number");
    }

    this.interval = interval;
  }

  /**
   * The abstract class of task to be called repeatedly in the interval.
   */
  public abstract void doTask();

  /**
   * Ends timing job.
   */
  public synchronized void stop() {
    if (isRunning()) {
      Thread t = thread;
      thread = null;
      t.interrupt(); // Hurry up to end the thread.
    }
  }

  /**
   * Runs the working procedure.
   */
  @Override
  public void run() {
    try {
      while (true) {
        if (Thread.currentThread() != thread) { break; }

        try {
          doTask();
        } catch (Exception e) {
          // An exception from doTask is printed and the loop goes on to the next period.
          e.printStackTrace();
        }

        try {
          Thread.sleep(interval);
        } catch (InterruptedException e) {
          // Ignored
        }
      }
    } finally {
      finished = true;
    }
  }
}
