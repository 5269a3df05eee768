package com.velvalix.frame.diandu.utils;

import android.content.Context;

import com.velvalix.frame.diandu.bean.EvaluateSentence;

import java.io.File;

/**
 * Plays a sentence of an evaluation: its slice of the book's audio (original) or the user's
 * recording (mine), marking the sentence while it plays. States: 3 playing, 1 stopped.
 */
public class SentencePlayer {
    public static final int STATE_STOPPED = 1;
    public static final int STATE_PLAYING = 3;

    /** Hears the playing state and the end of a sentence. */
    public interface PlayListener {
        void onPlayStateChange(int state);

        void onPlayComplete();
    }

    private final AudioPlayer player;
    private PlayListener listener;
    private EvaluateSentence current;

    public SentencePlayer(Context context) {
        player = new AudioPlayer(context, context.getCacheDir());
        player.setListener(new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStatus(int status) {
                if (status == 0) unmark();
                if (listener != null) listener.onPlayStateChange(status == 1 ? STATE_PLAYING : STATE_STOPPED);
            }

            @Override
            public void onComplete() {
                unmark();
                if (listener != null) listener.onPlayComplete();
            }
        });
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    /** Plays the sentence's slice, from start to stop (ms), of the book's audio. */
    public void playRange(EvaluateSentence sentence, File file, int start, int stop) {
        unmark();
        current = sentence;
        sentence.setPlayingOriginal(true);
        player.playRange(file, start, stop);
    }

    /** Plays the user's recording of the sentence. */
    public void playFile(EvaluateSentence sentence, File file) {
        unmark();
        current = sentence;
        sentence.setPlayingMine(true);
        player.play(file);
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    public void release() {
        player.release();
        unmark();
    }

    private void unmark() {
        if (current != null) {
            current.setPlayingOriginal(false);
            current.setPlayingMine(false);
            current = null;
        }
    }
}
