package com.autonavi.tbt;

/** Thrown by {@link aa} when a task cannot be submitted. */
public class h extends Exception
{
  public h(String message)
  {
    super(message);
  }
}
