package com.autonavi.tbt;

/**
 * A task for the pool {@link aa}: tells its manager when it starts and when it ends, so the
 * pool forgets it once it is done.
 */
public abstract class ac implements Runnable
{
  // Set by aa before the task is submitted.
  a k;

  interface a
  {
    void a(ac task);

    void b(ac task);
  }

  // The task's work.
  protected abstract void a();

  @Override
  public void run()
  {
    this.k.a(this);
    try
    {
      a();
    }
    finally
    {
      this.k.b(this);
    }
  }
}
