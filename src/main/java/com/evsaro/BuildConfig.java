package com.evsaro;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.evsaro.vpnn";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 152;

  public static final String VERSION_NAME = "1.5.2";

  public static final String ADMOB_APP_OPEN_KEY = "ca-app-pub-0000000000000000/0000000000";

  public static final String ADMOB_BANNER_KEY = "ca-app-pub-0000000000000000/0000000000";

  public static final String ADMOB_INTERSTITIAL_KEY = "ca-app-pub-0000000000000000/0000000000";

  public static final String ADMOB_NATIVE = "ca-app-pub-0000000000000000/0000000000";

  public BuildConfig() {
  }
}
