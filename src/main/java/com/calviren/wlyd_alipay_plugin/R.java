package com.calviren.wlyd_alipay_plugin;

public final class R
{
  private R() {}
}
