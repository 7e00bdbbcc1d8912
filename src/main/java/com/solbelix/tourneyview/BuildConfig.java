package com.solbelix.tourneyview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solbelix.frcspyder";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "frcspyder";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "2.3.4";
}
