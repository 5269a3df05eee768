package dev.tools.core.util.log;

/**
 * Writes the logger's messages to the standard output.
 */
public class ConsoleLogAppender implements Logger.Appender {
    @Override
    public void append(int priority, String tag, String msg) {
        System.out.println(tag + ": " + msg);
    }
}
