package com.beldevo.mergedragons.cn.mg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.beldevo.mergedragons.cn.mg";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "8.9.0";
  public static final int VERSION_CODE = 113;
}
