package com.galnevex.businesssdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String API_DOMAIN = "https://api.ximalaya.com";
  public static final String APP_KEY = "YOUR_XIMALAYA_APP_KEY";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL_ID = "yidabao";
  public static final String CHANNEL_NAME = "yidabao";
  public static final String CHANNEL_SCHEME = "yidabao";
  public static final String FLAVOR = "yidabao";
  public static final String DEFAULT_LISTEN_PACKAGE_ID = "";
  public static final Boolean ENABLE_PLAYER = true;
  public static final Boolean INCLUDE_AI_MODULE = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galnevex.businesssdk";
  public static final Boolean INCLUDE_AD_MODULE = false;
  public static final String SDK_VERSION = "1.0.6";
  public static final String SECRET = "YOUR_XIMALAYA_SECRET";
  public static final String SN = "YOUR_XIMALAYA_SN";
}
