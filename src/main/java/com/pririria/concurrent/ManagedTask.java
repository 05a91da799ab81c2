/*
 * Runnable wrapper that lets an optional TaskListener veto the run through canRun and hear of its
 * end through onTaskEnd, while an opaque tag travels with the task for the caller's own
 * bookkeeping.
 */
package com.pririria.concurrent;

/**
 * Base class for asynchronous task that's lifecycle is managed.
 */

public abstract class ManagedTask implements Runnable {
  /** Tracing object.   */
  private Object tag;
  /** To indicate task to go ahead or die.  */
  private boolean cancelled;
  /** Indicates failure has happened of not.   */
  private boolean failed;
  /** To listen to events.  */
  private TaskListener listener;

  /**
   * Derived class defines its work in this call.
   */
  protected abstract void doWork();

  /**
   * Creates a ManagedTask instance.
   */
  public ManagedTask() {
    tag = null;
    cancelled = failed = false;
    listener = null;
  }

  /**
   * Sets the listener.
   */
  public final void setListener(TaskListener listener) {
    this.listener = listener;
  }

  /**
   * To mark the task with a tacing object.
   */
  public final void setTag(Object tag) {
    this.tag = tag;
  }

  /** Returns the tag of this task. */
  public final Object getTag() {
    return this.tag;
  }

  /**
   * Implements the Runnable interface.
   */
  @Override
  public void run() {
    // With no listener the work always runs, and onTaskEnd is still reached when doWork throws an
    // Exception, which only sets failed.
    if (listener == null || listener.canRun(this)) {
      try {
        doWork();
      } catch (Exception e) {
        failed = true;
      }

      if (listener != null) {
        listener.onTaskEnd(this);
      }
    }
  }
}
