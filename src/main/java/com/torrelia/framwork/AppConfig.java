/*
 * Holds fixed build constants: application and package identifiers, build type and flavor names,
 * and a debug flag set to false.
 */
package com.torrelia.framwork;

public final class AppConfig {
  public static final String APPLICATION_ID = "com.rtp2p.weihome";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String FLAVOR = "domestic";

  public static final String PACKAGE_NAME = "com.torrelia.framwork";

  public static final String BASE_APPLICATION_ID = "com.rtp2p.weihome";
}
