package com.alvevel.reading.overseas;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alvevel.inter.reading";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "anzhi";
  public static final int VERSION_CODE = 10360111;
  public static final String VERSION_NAME = "1.3.60111";
  public static final boolean GOOGLE_PAY_ENABLE = true;
}
