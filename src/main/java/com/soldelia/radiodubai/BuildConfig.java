package com.soldelia.radiodubai;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.soldelia.radiodubai";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "radiodubai";
  public static final int VERSION_CODE = 145;
  public static final String VERSION_NAME = "4.55";
}
