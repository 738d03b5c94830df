package com.welletix.common_onlypt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welletix.common_onlypt";
  public static final String BUILD_TYPE = "mcpRelease";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String PTGWAPI_PATH = "https://apigw.healthapp.example/";
  public static final String H5_NEW_PATH = "https://static.healthapp.example/";
  public static final String STATIC_PIC_PATH = "http://static.healthapp.example";
  public static final int envType = 0;
}
