/*
 * Shared scheduler that starts each submitted Runnable on its own new thread, with at most five
 * counted as running. Pending tasks start in the order they were submitted. A finished task must
 * be reported through onTaskFinished to free its slot and start the next one. pause holds back new
 * starts until resume fills the free slots. hasDefaultRoute separately reads the kernel route
 * table.
 */
package com.pririria.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Simple scheduler.
 */

public final class TaskScheduler {
  /** The single instance..  */
  private static TaskScheduler instance;
  /** Running tasks.   */
  private ArrayList running;
  /** Pending tasks.  */
  private ArrayList pending;
  /** Pause requested.   */
  private boolean paused;

  /** Private constructor.  */
  private TaskScheduler() {
    this.running = new ArrayList();
    this.pending = new ArrayList();
    this.paused = false;
  }

  /**
   * Returns the shared scheduler.
   */
  public static synchronized TaskScheduler getInstance() {
    if (instance == null) {
      instance = new TaskScheduler();
    }

    return instance;
  }

  /**
   * Tests the network connectivity by looking for a default route.
   */
  public static boolean hasDefaultRoute() {
    String line = null;

    FileReader routeFile = null;

    try {
      // Without this Linux proc file, the device is treated as having no route.
      routeFile = new FileReader("/proc/self/net/route");
    } catch (FileNotFoundException e) {
      // Ignored
    }

    if (routeFile == null) {
      return false;
    }

    BufferedReader reader = new BufferedReader(routeFile, 500);

    try {
      do {
        line = reader.readLine();
        if (line == null) { break; }
        String[] parts = line.trim().split("\\s");
        if (parts.length != 11) { continue; }
        // Columns 1, 2 and 7 are destination, gateway and mask; a zero destination and mask with a
        // non-zero gateway is a default route.
        if ("00000000".equals(parts[1]) &&
          !"00000000".equals(parts[2]) && parts[7].equals("00000000")) {
          routeFile.close();
          return true;
        }
      } while (true);
      routeFile.close();
    } catch (IOException e) {
      Log.e("Robin", e.toString());
    }

    return false;
  }

  /** Starts a pending task */
  private synchronized void startNext() {
    if (!paused && !pending.isEmpty()) {
      Runnable task = (Runnable)pending.get(0);
      pending.remove(0);
      running.add(task);
      new Thread(task).start();
    }
  }

  /**
   * To submit a thread.
   */
  public final synchronized void submit(Runnable task) {
    pending.add(task);
    // Example: seven submits start five threads and leave two pending until tasks finish.
    if (running.size() < 5) {
      startNext();
    }
  }

  /**
   * To temporary pause the scheduler.
   */
  public final synchronized void pause() {
    paused = true;
  }

  /**
   * A task is finished.
   */
  public final synchronized void onTaskFinished(Runnable task) {
    running.remove(task);
    startNext();
  }

  /**
   * To resume the scheduler.
   */
  public final synchronized void resume() {
    paused = false;
    // Each startNext moves one pending task into running because paused was just cleared, so the
    // loop always ends.
    while (running.size() < 5 && !pending.isEmpty()) {
      startNext();
    }
  }
}
