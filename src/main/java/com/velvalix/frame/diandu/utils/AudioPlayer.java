/*
 * Keeps one MediaPlayer at a time. playRange replaces any running player and prepares the new one
 * on the calling thread. While it plays, progressTask polls the position every 100 ms on the main
 * looper, both to report progress and to end a ranged play at endMillis. stop ends playback and
 * reports state 0, while release frees the player without telling the listener. Every event goes
 * to the single listener through each of its alias methods in turn.
 */
package com.velvalix.frame.diandu.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Plays an audio file, whole or from one time to another (ms), and tells its listener: state
 * (1 playing, 0 stopped), progress, completion and errors.
 */
public class AudioPlayer {

    /**
     * The player's events. The module's screens and workers each listen under their own names, so
     * every event is given under each of them; a listener overrides the ones it uses.
     */
    public interface AudioPlayerListener {
        default void onStatus(int status) {
        }

        default void onPlayStateChanged(int state) {
        }

        default void onPlayStateChanged(boolean isPlaying) {
        }

        default void onProgress(int currentTime, int totalTime) {
        }

        default void onPlayProgress(int time) {
        }

        default void onComplete() {
        }

        default void onPlayComplete() {
        }

        default void onError(String reason) {
        }

        default void onPlayError(String error) {
        }

        default void onPauseChanged(boolean paused) {
        }

        default void onBufferChanged(int percent) {
        }

        default void onPlayBuffer(int percent) {
        }

        default void onPlayBufferUpdate(int curPos, int percent) {
        }

        default void onPlayBufferingChanged(boolean isBuffering) {
        }

        default void onPlayEvent(int what, int pos) {
        }
    }

    private final Context context;
    private final File cacheDir;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private AudioPlayerListener listener;
    /**
     * Kept per play so that progressTask can end a ranged play; -1 means no end.
     */
    private int endMillis = -1;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Polling stops once playback is paused, stopped or finished; resume posts the task
            // again.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
            int position = mediaPlayer.getCurrentPosition();
            // A range ends at the first poll at or past its end, so playback can run up to about
            // 100 ms over: a range ending at 3000 may stop at a poll reading 3050. stop reports
            // state 0 before completion is reported.
            if (endMillis >= 0 && position >= endMillis) {
                stop();
                completed();
                return;
            }
            if (listener != null) {
                listener.onProgress(position, mediaPlayer.getDuration());
                listener.onPlayProgress(position);
            }
            // Reposted only from here and from play or resume, so pause, stop and completion each
            // end the loop.
            handler.postDelayed(this, 100);
        }
    };

    public AudioPlayer(Context context, File cacheDir) {
        this.context = context;
        this.cacheDir = cacheDir;
    }

    public void setListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    public void play(File file) {
        playRange(file, 0, -1);
    }

    /** Plays from start to end (ms); an end below 0 plays to the end of the file. */
    public void playRange(File file, int start, int end) {
        // Releases any previous player and its polling first, and reports state 0 if there was
        // one.
        stop();
        endMillis = end;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Reached only when the file itself ends. The player stays allocated until
                    // stop or release.
                    state(0);
                    completed();
                }
            });
            mediaPlayer.prepare();
            // A start of 0 or less plays from the beginning; the seek comes before start so
            // playback begins at the requested point.
            if (start > 0) mediaPlayer.seekTo(start);
            mediaPlayer.start();
            state(1);
            handler.post(progressTask);
        } catch (Exception e) {
            // Any failure in setup frees the half-built player, and the listener gets the message
            // through onError and onPlayError ("null" when the exception has none).
            release();
            if (listener != null) {
                listener.onError(String.valueOf(e.getMessage()));
                listener.onPlayError(String.valueOf(e.getMessage()));
            }
        }
    }

    public void pause() {
        // Pausing keeps the player and its position; progressTask stops at its next poll because
        // isPlaying turns false.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (listener != null) listener.onPauseChanged(true);
            state(0);
        }
    }

    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (listener != null) listener.onPauseChanged(false);
            state(1);
            handler.post(progressTask);
        }
    }

    public void stop() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            state(0);
        }
    }

    /**
     * Unlike stop, this sends no state change and does not call MediaPlayer.stop; playRange uses
     * it after a failed setup.
     */
    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Each state goes out three ways: as the int to onStatus, as the int to onPlayStateChanged,
     * and as a boolean that is true only for 1.
     */
    private void state(int state) {
        if (listener != null) {
            listener.onStatus(state);
            listener.onPlayStateChanged(state);
            listener.onPlayStateChanged(state == 1);
        }
    }

    private void completed() {
        if (listener != null) {
            listener.onComplete();
            listener.onPlayComplete();
        }
    }
}
