/*
 * Sends every level method through one write path. That path checks enabled, prints to
 * android.util.Log at the given priority, then hands the same message to each appender in the
 * order added. d, debug and log all write at DEBUG.
 */
package dev.tools.core.util.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The point-reading module's logger: each message goes to android.util.Log and to every appender
 * added, while enabled is true.
 */
public class Logger {

    /**
     * Public and mutable; setting it to false silences both Log and the appenders.
     */
    public static boolean enabled = true;
    /**
     * Copy-on-write, so appenders can be added while another thread is iterating over them in
     * write.
     */
    private static final List<Appender> appenders = new CopyOnWriteArrayList<>();

    /** Receives each message the logger writes. */
    public interface Appender {
        void append(int priority, String tag, String msg);
    }

    public static void addAppender(Appender appender) {
        appenders.add(appender);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        if (!enabled) {
            return;
        }
        // String.valueOf turns a null message into the text null for Log; the appenders receive
        // the message unchanged.
        Log.println(priority, tag, String.valueOf(msg));
        for (Appender appender : appenders) {
            appender.append(priority, tag, msg);
        }
    }
}
