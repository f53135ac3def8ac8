/*
 * Runs ac tasks on a single shared fixed-size thread pool and keeps each submitted task's Future
 * in a concurrent map, so a task already in the map is not submitted again and running work can be
 * cancelled. a(int) creates the instance, a(ac) submits tasks through it, and a() tears it down.
 * Before each submission the task is given a shared ab listener, whose b callback removes that
 * task's entry without cancelling it. a() cancels every tracked Future, clears the map, shuts the
 * pool down and resets the instance, so the next a(int) builds a new pool.
 */
package com.autonavi.tbt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class aa
{
  private ExecutorService executor;
  private static aa instance = null;
  private ConcurrentHashMap<ac, Future<?>> tasks = new ConcurrentHashMap<>();

  private ac.a listener = new ab(this);

  private aa(int threadCount)
  {
    try
    {
      // If the pool cannot be created the failure is only printed, leaving executor null, so each
      // later submit fails and is reported as h.
      this.executor = Executors.newFixedThreadPool(threadCount);
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
  }

  /**
   * The thread count is used only when the instance is first created; later calls return the
   * existing pool whatever count they pass.
   */
  public static synchronized aa a(int threadCount)
  {
    if (instance == null)
      instance = new aa(threadCount);
    return instance;
  }

  public void a(ac task)
    throws h
  {
    try
    {
      if (!contains(task))
      {
        // The listener is attached before submitting so the task can report back and have its
        // entry removed from the map.
        task.k = this.listener;
        Future<?> future = this.executor.submit(task);
        // Only tasks that produced a Future are tracked, so only those can be found by contains or
        // cancelled later.
        if (future != null)
          record(task, future);
      }
    }
    catch (Throwable throwable)
    {
      // Any failure here, including a rejected submit or a null executor, reaches the caller as
      // this single exception type.
      throw new h("thread pool has exception");
    }
  }

  public static synchronized void a()
  {
    try
    {
      // If no instance exists, the NullPointerException is caught and printed and nothing else
      // happens.
      instance.shutdown();
      instance = null;
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
  }

  private void shutdown()
  {
    try
    {
      for (Map.Entry<ac, Future<?>> entry : this.tasks.entrySet())
      {
        ac task = entry.getKey();
        Future<?> future = this.tasks.get(task);
        if (future != null)
        {
          try
          {
            // cancel(true) also interrupts a task that is already running, not just ones still
            // queued.
            future.cancel(true);
          }
          catch (Exception exception)
          {
            exception.printStackTrace();
          }
        }
      }
      this.tasks.clear();
      // shutdown stops new submissions but does not wait for interrupted tasks to finish.
      this.executor.shutdown();
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
  }

  private synchronized boolean contains(ac task)
  {
    try
    {
      return this.tasks.containsKey(task);
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
    return false;
  }

  private synchronized void record(ac task, Future<?> future)
  {
    try
    {
      this.tasks.put(task, future);
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
  }

  // Drops a task from the running set, cancelling it if requested.
  synchronized void a(ac task, boolean cancel)
  {
    try
    {
      // remove returns null for a task that is not tracked, so the cancel step is skipped and a
      // repeated call does nothing.
      Future<?> future = this.tasks.remove(task);
      if (cancel && future != null)
        future.cancel(true);
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
  }
}
