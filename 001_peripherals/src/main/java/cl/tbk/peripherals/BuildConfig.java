package cl.tbk.peripherals;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final java.lang.String LIBRARY_PACKAGE_NAME = "cl.tbk.peripherals";
  public static final java.lang.String BUILD_TYPE = "release";
  public static final java.lang.String BUILD_TIME = "14-05-2024";
}
