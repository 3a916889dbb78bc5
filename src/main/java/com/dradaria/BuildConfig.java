package com.dradaria;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dradaria";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Yingyongbao";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "3.4.4";
  public static final boolean ENABLE_FEATURE = false;
}
