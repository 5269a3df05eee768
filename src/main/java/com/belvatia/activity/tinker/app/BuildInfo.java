/*
 * Holds this build's fixed values: debug flag, version name and code, message, Tinker id and
 * platform.
 */
package com.belvatia.activity.tinker.app;

public class BuildInfo {
    public static boolean DEBUG = false;
    public static String VERSION_NAME = "5.6.7";
    public static int VERSION_CODE = 186;
    public static String MESSAGE = "I am the base apk";
    public static String TINKER_ID = "5.6.7";
    public static String PLATFORM = "all";
}
