/*
 * Task listener that ignores a and, on b, removes the task from its aa without cancelling it.
 */
package com.autonavi.tbt;

class ab
  implements ac.a
{
   final aa a;

  ab(aa manager)
  {
    this.a = manager;
  }

  @Override
  public void a(ac task)
  {
  }

  @Override
  public void b(ac task)
  {
    this.a.a(task, false);
  }
}
