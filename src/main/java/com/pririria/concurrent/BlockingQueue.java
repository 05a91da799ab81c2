/*
 * Bounded FIFO of five slots kept as a ring, where head indexes the oldest item, tail the newest,
 * and tail -1 means empty. Takers lock and wait on the items array, and putters lock and wait on
 * the queue object itself. Each side counts its sleepers, so the other side notifies only when
 * someone is waiting. Closing wakes every taker, and a taker that found the queue empty returns
 * null if the queue is closed once it stops waiting.
 */
package com.pririria.concurrent;

/**
 * Simple blocking queue, details should be self explanatory.
 */

public final class BlockingQueue {
  /** The actual data storage.  */
  private Object[] items;
  /** The head index.  */
  private int head;
  /** The tail index.   */
  private int tail;
  /** The notifier count.   */
  private int notifiers;
  /** The waiter count.   */
  private int waiters;
  /** The status of closed or not.   */
  private boolean closed;

  /**
   * Creates an empty queue with default capacity 5.
   */
  private BlockingQueue() {
    items = new Object[5];
    head = 0;
    tail = -1;
    notifiers = waiters = 0;
    closed = false;
  }

  /**
   * Creates an empty queue; the argument is not used.
   */
  public BlockingQueue(byte unused) {
    this();
  }

  /**
   * Notifies to go ahead one or all waiters.
   */
  private void notifyWaiters(boolean all) {
    if (waiters > 0) {
      if (all) {
        items.notifyAll();
      } else {
        items.notify();
      }
    }
  }

  /**
   * Returns true if there is no item in the queue.
   */
  private boolean hasNoItems() {
    return tail < 0;
  }

  /**
   * Pops out the top item.
   */
  public final Object take() {
    Object obj = null;

    synchronized (items) {
      if (hasNoItems()) {
        if (!closed) {
          do {
            try {
              // Interrupts are swallowed and the loop checks again, so only an item or a close
              // ends the wait.
              ++waiters; items.wait(); --waiters;
            } catch (InterruptedException e) {
              // Ignored
            }
          } while (hasNoItems() && !closed);
        }

        if (closed) {
          return obj;
        }
      }

      obj = items[head];
      items[head] = null;

      // Taking the last item resets both indexes to the empty state.
      if (head == tail) {
        tail = -1;
        head = 0;
      } else if (++head == items.length) {
        head = 0;
      }
    }

    // The items lock is released before the queue monitor is taken, so take never holds the two
    // locks in the order opposite to put and isFull.
    if (notifiers > 0) {
      synchronized (this) {
        if (notifiers > 0) {
          notify();
        }
      }
    }

    return obj;
  }

  /**
   * Push an item at the tail; waits while all five slots are taken.
   */
  public final synchronized void put(Object obj) {
    ++notifiers;
    while (isFull()) {
      try {
        wait();
      } catch (InterruptedException e) {
        // Ignored
      }
    }
    --notifiers;

    synchronized (items) {
      ++tail;
      if (tail == items.length) {
        tail = 0;
      }
      items[tail] = obj;
      notifyWaiters(false);
    }
  }

  /**
   * Returns true if every slot holds an item.
   */
  private boolean isFull() {
    synchronized (items) {
      // Example: head 2 and tail 1 give (1 + 1) % 5 == 2, so all five slots are used.
      return tail >= 0 && (tail + 1) % items.length == head;
    }
  }

  /**
   * Returns true if there is no item in the queue.
   */
  public final boolean isEmpty() {
    synchronized (items) {
      return hasNoItems();
    }
  }

  /**
   * Enables the queue for further use.
   */
  public final void reopen() {
    closed = false;
  }

  /**
   * Disables the queue for further use.
   */
  public final void close() {
    closed = true;

    synchronized (items) {
      notifyWaiters(true);
    }
  }

  /**
   * Query the status.
   */
  @Override
  public final String toString() {
    int n = 0;
    if (tail < 0) {
      n = 0;
    } else {
      n = tail - head + 1;
      // A wrapped ring gives a difference of zero or less; for example, head 3 and tail 1 give -1
      // + 5 = 4 items.
      if (n <= 0) {
        n += items.length;
      }
    }

    return new StringBuilder("Queue[").append(n).append(", ").
      append(head).append(", ").append(tail).append("]").toString();
  }
}
