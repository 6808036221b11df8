/*
 * Build constants for the download library module: a release build with DEBUG off, an empty
 * flavor, version name 1.0 and version code -1.
 */
package com.app;

public final class FileDownloaderConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.liulishuo.filedownloader";
  @Deprecated
  public static final String LEGACY_LIBRARY_PACKAGE_NAME = "com.liulishuo.filedownloader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.0";
}
