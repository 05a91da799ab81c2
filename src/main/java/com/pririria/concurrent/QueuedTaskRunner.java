/*
 * Feeds tasks through a five-slot BlockingQueue, so enqueue blocks while the queue is full, and
 * each doTask period removes and runs at most one task on the worker thread.
 */
package com.pririria.concurrent;

/**
 * QueuedTaskRunner.
 *
 * Runs queued tasks one at a time on a periodic worker thread.
 * A stop request takes effect once the queue has been drained.
 */

public abstract class QueuedTaskRunner extends PeriodicTask {
  /** Used to control the stop request of task runner.   */
  private boolean stopRequested;
  /** The queue storing tasks.  */
  private BlockingQueue queue;

  /** Creates a QueuedTaskRunner instace.  */
  protected QueuedTaskRunner() {
    super();
    this.stopRequested = false;
    this.queue = new BlockingQueue((byte) 0);
  }

  /** Resumes the runner and queue. */
  @Override
  public final void start() {
    this.stopRequested = false;
    this.queue.reopen();
    super.start();
  }

  /** Plans a task to run. */
  public final void enqueue(ManagedTask task) {
    this.queue.put(task);
  }

  /** Seriously managed task executrion utility.  */
  @Override
  public final void doTask() {
    // This is the only taker of the private queue and it checks isEmpty first, so take does not
    // wait here.
    if (!this.queue.isEmpty()) {
      ManagedTask task = (ManagedTask)this.queue.take();
      // Run task synchronously in this thread!
      task.run();
    } else if (this.stopRequested) {
      // Queue drained after a stop request: wake waiters and end the thread.
      this.queue.close();
      // This call comes from the worker itself: it clears the thread field and interrupts that
      // thread, so the next sleep returns at once and run exits.
      super.stop();
    }
  }

  /** Requests a stop once the queued tasks have run.  */
  @Override
  public synchronized void stop() {
    this.stopRequested = true;
  }
}
