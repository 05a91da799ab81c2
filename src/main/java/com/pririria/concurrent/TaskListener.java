package com.pririria.concurrent;

/**
 * Task listener.
 */

public interface TaskListener {
  /** To know if the task can go ahead.   */
  public boolean canRun(ManagedTask task);
  /** Event of ending the task.  */
  public void onTaskEnd(ManagedTask task);
}
