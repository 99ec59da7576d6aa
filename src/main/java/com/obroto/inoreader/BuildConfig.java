package com.obroto.inoreader;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obroto.inoreader";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 801;
  public static final String VERSION_NAME = "7.9";
}
