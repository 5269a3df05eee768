package base.lib.core.io.source;

import java.io.InputStream;

/**
 * An input stream handed to a copy (FileUtils.copy) as its source.
 */
public class InputStreamSource {
    private final InputStream stream;

    public InputStreamSource(InputStream stream) {
        this.stream = stream;
    }

    public InputStream getStream() {
        return stream;
    }
}
