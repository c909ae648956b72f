package com.calranor.dance.justdancecontroller2023;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calranor.dance.justdancecontroller2023";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "25.0.1";
  public static final int VERSION_CODE = 54;
}
