/*
 * Each method takes a tag and a message, optionally with a Throwable, at one of five levels:
 * verbose, debug, warn, info or error. Each method returns an int.
 */
package com.belvatia.view.photoview.log;

/**
 * Abstraction to make logging as loose couple as possible.
 */
public interface Logger {

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);
}
