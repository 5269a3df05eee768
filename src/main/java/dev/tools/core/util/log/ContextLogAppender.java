/*
 * Each append opens log/diandu.log in append mode, writes one line stamped with epoch
 * milliseconds, and closes the file; the priority is not written.
 */
package dev.tools.core.util.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends the logger's messages to log/diandu.log in the app's files folder.
 */
public class ContextLogAppender implements Logger.Appender {
    private final File file;

    public ContextLogAppender(Context context) {
        File dir = new File(context.getFilesDir(), "log");
        dir.mkdirs();
        file = new File(dir, "diandu.log");
    }

    @Override
    public synchronized void append(int priority, String tag, String msg) {
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(System.currentTimeMillis() + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
