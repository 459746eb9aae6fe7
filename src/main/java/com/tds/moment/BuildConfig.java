package com.tds.moment;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tds.moment";
  public static final String BUILD_TYPE = "release";

  public static final int ENV = 1;

  public static final String MOMENT_SERVER_URL = "https://social-api.example/";
  public static final String MOMENT_SERVER_URL_IO = "https://social-api.example/";

  public static final int VERSION_CODE = 10203000;
  public static final String VERSION_NAME = "1.2.3";
  public static final String MOMENT_VERSION = "1.0.0"+".a";
}
