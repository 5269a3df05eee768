package com.belvatia.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvatia.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String PLATFORM = "all";
  public static final boolean HLMC = false;
  public static final int VERSION_CODE = 186;
  public static final String VERSION_NAME = "5.6.7";

	public static final String TINKER_ID = "5.6.7";
	public static final String MESSAGE = "I am the base apk";
	public static final int PATCH_VERSION = 1;
}
