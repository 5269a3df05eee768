package lib.core.common.log.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes lines to a log file; flush and close end the writing.
 */
public class LogWriter {
    private final Writer writer;

    public LogWriter(File file) throws IOException {
        writer = new FileWriter(file, true);
    }

    public void write(String line) throws IOException {
        writer.write(line + "\n");
    }

    public void flush() throws IOException {
        writer.flush();
    }

    public void close() throws IOException {
        writer.close();
    }
}
