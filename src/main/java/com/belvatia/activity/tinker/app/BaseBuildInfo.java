/*
 * Holds a fixed test message and the base Tinker id.
 */
package com.belvatia.activity.tinker.app;

public class BaseBuildInfo {
    public static String TEST_MESSAGE = "I won't change with tinker patch!";
    public static String BASE_TINKER_ID = "5.6.7";
}
