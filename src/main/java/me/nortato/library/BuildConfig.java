package me.nortato.library;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "me.nortato.parklane";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "parklane";
  public static final int VERSION_CODE = 2012071274;
  public static final String VERSION_NAME = "2.15.9";
}
