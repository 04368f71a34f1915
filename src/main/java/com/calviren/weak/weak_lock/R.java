package com.calviren.weak.weak_lock;

public final class R
{
  private R() {}
}
