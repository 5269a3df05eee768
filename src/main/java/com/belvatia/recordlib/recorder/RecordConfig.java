package com.belvatia.recordlib.recorder;

/**
 * How recordings are made: 16 kHz mono 16-bit PCM from the microphone, saved in the chosen format
 * into the chosen directory.
 */
public class RecordConfig {
    public static final int SAMPLE_RATE = 16000;

    public enum RecordFormat {
        WAV(".wav");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    private RecordFormat format = RecordFormat.WAV;
    private String recordDir;

    public RecordFormat getFormat() {
        return format;
    }

    public void setFormat(RecordFormat format) {
        this.format = format;
    }

    public String getRecordDir() {
        return recordDir;
    }

    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }
}
