package com.calviren.gd_location_plugin;

public final class R
{
  private R() {}

  public static final class style
  {
    public static int NavigationTheme = 2132017499;

    private style() {}
  }
}
