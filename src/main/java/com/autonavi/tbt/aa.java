package com.autonavi.tbt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class aa
{
  private ExecutorService b;
  private static aa a = null;
  private ConcurrentHashMap<ac, Future<?>> c = new ConcurrentHashMap();

  private ac.a d = new ab(this);

  private aa(int threadCount)
  {
    try
    {
      this.b = Executors.newFixedThreadPool(threadCount);
      return;
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
  }

  public static synchronized aa a(int threadCount)
  {
    if (a == null)
      a = new aa(threadCount);
    return a;
  }

  public void a(ac task)
    throws h
  {
    try
    {
      if (!b(task))
      {
        task.k = this.d;
        Future future = this.b.submit(task);
        if (future != null)
          a(task, future);
      }
      return;
    }
    catch (Throwable throwable)
    {
      throw new h("thread pool has exception");
    }
  }

  public static synchronized void a()
  {
    try
    {
      a.b();
      a = null;
      return;
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
  }

  private void b()
  {
    try
    {
      for (Map.Entry entry : this.c.entrySet())
      {
        ac task = (ac)entry.getKey();
        Future future = (Future)this.c.get(task);
        if (future != null)
        {
          try
          {
            future.cancel(true);
          }
          catch (Exception exception)
          {
            exception.printStackTrace();
          }
        }
      }
      this.c.clear();
      this.b.shutdown();
      return;
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
  }

  private synchronized boolean b(ac task)
  {
    boolean contains = false;
    try
    {
      contains = this.c.containsKey(task);
      return contains;
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
    return false;
  }

  private synchronized void a(ac task, Future<?> future)
  {
    try
    {
      this.c.put(task, future);
      return;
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
      Future future = (Future)this.c.remove(task);
      if ((cancel) && (future != null))
        future.cancel(true);
      return;
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
  }
}
