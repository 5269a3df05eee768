package com.belvatia.recordlib.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belvatia.recordlib.recorder.listener.RecordResultListener;
import com.belvatia.recordlib.recorder.listener.RecordVolumeListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone with AudioRecord into one file at a time (a WAV file: a 44-byte header
 * that is filled in when the recording stops, then the PCM samples). A recording can be paused
 * and resumed into the same file; stopping it closes the file and reports it.
 */
public final class RecordService {
    private static final String TAG = "RecordService";
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int IDLE = 0, RECORDING = 1, PAUSED = 2;

    private static final RecordConfig currentConfig = new RecordConfig();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static volatile int state = IDLE;
    private static AudioRecord audioRecord;
    private static RecordResultListener resultListener;
    private static RecordVolumeListener volumeListener;
    private static boolean showLog;

    private RecordService() {
    }

    public static RecordConfig getCurrentConfig() {
        return currentConfig;
    }

    public static void setResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public static void setVolumeListener(RecordVolumeListener listener) {
        volumeListener = listener;
    }

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    /** Starts a new recording into the file, or resumes a paused one. */
    public static synchronized void start(File file) {
        if (state == PAUSED) {
            audioRecord.startRecording();
            state = RECORDING;
            return;
        }
        if (state == RECORDING) return;
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(RecordConfig.SAMPLE_RATE, CHANNEL, ENCODING), 2048);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RecordConfig.SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "microphone unavailable");
            record.release();
            return;
        }
        RandomAccessFile out;
        try {
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(new byte[44]);
        } catch (IOException e) {
            Log.e(TAG, "can't write " + file, e);
            record.release();
            return;
        }
        audioRecord = record;
        record.startRecording();
        state = RECORDING;
        new Thread(() -> record(record, out, file, bufferSize), TAG).start();
    }

    public static synchronized void pause() {
        if (state != RECORDING) return;
        state = PAUSED;
        audioRecord.stop();
    }

    /** Ends the recording; the file is reported to the result listener unless {@code report} is false. */
    public static synchronized void stop(boolean report) {
        if (state == IDLE) return;
        if (!report) resultListener = null;
        state = IDLE;
    }

    private static void record(AudioRecord record, RandomAccessFile out, File file, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        long dataSize = 0;
        try {
            while (state != IDLE) {
                int read = state == RECORDING ? record.read(buffer, 0, buffer.length) : 0;
                if (read <= 0) {
                    Thread.sleep(20);
                    continue;
                }
                out.write(buffer, 0, read);
                dataSize += read;
                final int volume = volume(buffer, read);
                final RecordVolumeListener listener = volumeListener;
                if (listener != null) mainHandler.post(() -> listener.onVolume(volume));
            }
            out.seek(0);
            out.write(wavHeader(dataSize));
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            record.stop();
            record.release();
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
        if (showLog) Log.d(TAG, "recorded " + dataSize + " bytes to " + file);
        final RecordResultListener listener = resultListener;
        if (listener != null) mainHandler.post(() -> listener.onRecordFinished(file));
    }

    /** Loudness of 16-bit little-endian samples: their RMS in decibels (0..90), divided by 3. */
    private static int volume(byte[] buffer, int length) {
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            sum += (double) sample * sample;
        }
        if (samples == 0 || sum == 0) return 0;
        double db = 20 * Math.log10(Math.sqrt(sum / samples));
        return (int) Math.max(0, Math.min(30, db / 3));
    }

    private static byte[] wavHeader(long dataSize) {
        int byteRate = RecordConfig.SAMPLE_RATE * 2;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, (int) (dataSize + 36));
        put(h, 8, "WAVEfmt ");
        putInt(h, 16, 16);
        h[20] = 1; // PCM
        h[22] = 1; // mono
        putInt(h, 24, RecordConfig.SAMPLE_RATE);
        putInt(h, 28, byteRate);
        h[32] = 2; // block align
        h[34] = 16; // bits per sample
        put(h, 36, "data");
        putInt(h, 40, (int) dataSize);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < s.length(); i++) h[at + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] h, int at, int v) {
        for (int i = 0; i < 4; i++) h[at + i] = (byte) (v >> (8 * i));
    }
}
