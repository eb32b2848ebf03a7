package com.quaroren.camerawork;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quaroren.camerawork.live";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.4.5-H";
  public static final int VERSION_CODE = 104;
  public static final String URL_PRIVACY_POLICY = "https://policy.example/protocol/privacy.html";
  public static final String URL_USER_AGREEMENT = "https://policy.example/protocol/agreement.html";
  public static final boolean LZY_BUILD = false;
}
