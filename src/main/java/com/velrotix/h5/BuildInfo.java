/*
 * Fixed constants for a release build: application id, empty flavor, debug off, version name and
 * version code.
 */
package com.velrotix.h5;

public final class BuildInfo {
  public static final String applicationId = "com.velrotix.h5";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final boolean debug = false;
  public static final String versionName = "2.1.6";
  public static final int versionCode = 210817;
}
