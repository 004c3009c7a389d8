package com.weldabex.capricorn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yx.capricorn.quick";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20230728;
  public static final String VERSION_NAME = "1.1.5";
}
