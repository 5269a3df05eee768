/*
 * Plays a Playlist of segments through one shared MediaPlayer, timed by a PlayTimer. play() loads
 * the current segment's URL and prepares asynchronously. onPrepared seeks to the segment start,
 * onSeekComplete starts playback and arms the timer with the segment length, and the timer's
 * complete() pauses, waits advanceDelay ms and calls advance(). advance() replays the segment up
 * to repeatLimit times or moves the playlist and seeks again, so later segments are reached only
 * by seeking within media already loaded. A stop or pause requested while preparing waits in
 * pendingAction until onPrepared.
 */
package com.belvatia.activity.ui.fingerreader.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.belvatia.activity.AppLike;
import com.belvatia.activity.utils.ExtensionsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayerManager implements MediaPlayer.OnPreparedListener, PlayTimer.CompletionListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {
    private MediaPlayer mediaPlayer;
    private PlayTimer timer;
    /**
     * Delayed advance posted by complete(); stop, pause and release remove it.
     */
    private Runnable advanceRunnable;
    private Playlist playlist = new Playlist();
    private static volatile PlayerManager  instance;

    private int playState = Const.IDLE;
    private int pendingAction = Const.ACTION_NONE;
    /**
     * NO_ADVANCE marks a pause made by complete(), so the next play() advances instead of resuming
     * the same segment.
     */
    private int pausedState = Const.ADVANCE;
    private Handler handler = new Handler();
    private int advanceDelay = 500;
    /**
     * number of times each segment is played before advancing
     */
    private int repeatLimit = 1;
    /**
     * Plays of the current segment so far, starting at 1; advance and stop reset it.
     */
    private int repeatCount = 1;

    private List<PlayerListener> listeners = new ArrayList<>(2);


    private PlayerManager() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        timer = new PlayTimer();
        timer.setListener(this);
    }

    private Runnable createAdvanceRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                pausedState = Const.ADVANCE;
                advance();
            }
        };
    }

    /**
     * Double-checked locking on the volatile field; release() clears it so the next call builds a
     * fresh player.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    public void play() {
        if (!playlist.prepareFirst()) {
            return;
        }
        final Segment next = playlist.getCurrent();
        if (playState == Const.PAUSE) {
            // A user pause mid-segment resumes playback and the timer's remaining time; a pause
            // left by complete() goes straight to the advance it had scheduled.
            if (pausedState == Const.ADVANCE) {
                resumeFromFeedback();
            } else if (pausedState == Const.NO_ADVANCE) {
                pausedState = Const.ADVANCE;
                advance();
            }
            return;
        }

        if (playState == Const.STOP){
            // After MediaPlayer.stop the media must be prepared again, so reset and load the
            // source anew.
            resetPlayer();
            if(setDataSource(next.url)){
                prepareMedia();
            }
        }else if(playState == Const.IDLE) {
            if (setDataSource(next.url)) {
                prepareMedia();
            }
        }else if(playState == Const.PREPARING) {
            // Preparation is already running; onPrepared starts playback, so drop any pending action.
            pendingAction = Const.ACTION_NONE;
        }else if(playState == Const.FEEDBACK) {
            seekTo(next.start);
        }else if(playState == Const.PLAY ) {
            seekTo(next.start);
        }
    }

    private void prepareMedia() {
        try {
            // onPrepared continues the flow; an IllegalStateException means the player was in the
            // wrong state, so fall back to IDLE.
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            playState = Const.IDLE;
            return;
        }
        notifyProgress(playlist.getIndex());
    }

    public void release() {
        if (timer != null) {
            timer.stop();
        }
        handler.removeCallbacks(advanceRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        // Clearing the singleton makes later getInstance() calls build a new player; this object
        // has no player or playlist left.
        mediaPlayer = null;
        playlist = null;
        instance = null;
    }

    private void notifyComplete() {
        for (PlayerListener l : listeners) {
            l.onComplete();
        }
    }

    @Override
    public void complete() {
        // pause() runs first so the player and timer halt and any older advance is removed before
        // the new one is posted.
        pause();
        timer.stop();
        pausedState = Const.NO_ADVANCE;
        advanceRunnable = createAdvanceRunnable();
        handler.postDelayed(advanceRunnable, advanceDelay);
    }

    public void stop() {
        if (playState == Const.IDLE || playState == Const.PREPARING) {
            if (playState == Const.PREPARING) {
                pendingAction = Const.ACTION_STOP;
            }
        } else {
            Log.e(Const.TAG, "stop");
            playState = Const.STOP;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            if (timer != null) {
                timer.stop();
            }
            if (playlist != null) {
                playlist.rewind();
            }
            handler.removeCallbacks(advanceRunnable);

        }
        repeatCount = 1;
    }

    private void advance() {
        // LOOP ignores repeatLimit and always steps, wrapping from the last segment to the first.
        if (playlist.getMode() == PlayMode.LOOP) {
            playlist.next();
            seekTo(playlist.getCurrent().start);
            notifyProgress(playlist.getIndex());
        } else {
            // Example with repeatLimit 2: the first completion finds count 1, seeks back and makes
            // it 2; the second finds 2, moves on and resets it to 1.
            if (repeatCount >= repeatLimit) {
                // In LIST mode this is false after the last segment, which stops playback and
                // reports completion; SHUFFLE keeps going while the list is non-empty.
                if (playlist.canAdvance(true)) {
                    playlist.next();
                    seekTo(playlist.getCurrent().start);
                    notifyProgress(playlist.getIndex());
                } else {
                    stop();
                    notifyComplete();
                }
                repeatCount = 1;
            } else if (repeatCount < repeatLimit) {
                Segment current = playlist.getCurrent();
                seekTo(current.start);
                repeatCount++;
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("what", String.valueOf(what));
        Log.e("extra", String.valueOf(extra));
        // Returning false reports the error as unhandled; the reset puts playState at IDLE so the
        // next play() loads the source again.
        resetPlayer();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playState = Const.PLAY;
        // a pending action applies only to the preparation it was requested during
        int action = pendingAction;
        pendingAction = Const.ACTION_NONE;
        if (action == Const.ACTION_STOP) {
            stop();
        } else if (action == Const.ACTION_PAUSE) {
            pause();
        } else {
            seekTo(playlist.getCurrent().start);
        }
    }

    private void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        timer.stop();
        playState = Const.IDLE;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        resumeFromFeedback();
    }

    public void setPlaylist(Playlist playlist) {
        // A null list becomes an empty one; the reset makes the next play() load the new current
        // URL.
        this.playlist = playlist == null ? new Playlist() : playlist;
        resetPlayer();
    }

    /**
     * Returns true and sets PREPARING only when the source is accepted; any failure shows a retry
     * toast and leaves IDLE.
     */
    private boolean setDataSource(String url) {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            mediaPlayer.setDataSource(url);
            playState = Const.PREPARING;
            return true;
        } catch (IOException e) {
            Log.e(Const.TAG, "player: ", e);
            ExtensionsKt.toast(AppLike.instance, "初始化失败，请重试！");
            playState = Const.IDLE;
        } catch (IllegalArgumentException e) {
            ExtensionsKt.toast(AppLike.instance, "初始化失败，请重试！");
            playState = Const.IDLE;
        } catch (SecurityException e) {
            ExtensionsKt.toast(AppLike.instance, "初始化失败，请重试！");
            playState = Const.IDLE;
        } catch (IllegalStateException e) {
            ExtensionsKt.toast(AppLike.instance, "初始化失败，请重试！");
            playState = Const.IDLE;
        }
        return false;
    }

    public void setRepeatLimit(int repeatLimit) {
        this.repeatLimit = repeatLimit;

    }


    private void resumeFromFeedback() {
        if (playState == Const.PLAY || playState == Const.FEEDBACK || playState == Const.PAUSE) {
            Log.e(Const.TAG, "feedback");
            playState = Const.FEEDBACK;
            mediaPlayer.start();

            syncTimer();
        }

    }

    private void syncTimer() {
        // A paused timer (state 2) keeps its remaining time; otherwise the budget is the full
        // segment length, e.g. start 1200 and end 4700 give 3500 ms.
        if (timer.getState() != 2) {
            int delay;
            Segment segment = playlist.getCurrent();
            if (segment == null) {
                return;
            } else {
                delay = segment.end - segment.start;
            }
            timer.setDelay(delay);
        }
        timer.resume();

    }

    private void notifyProgress(int progress) {
        for (PlayerListener l : listeners) {
            l.onProgress(progress);
        }
    }

    public void addListener(PlayerListener l) {
        listeners.add(l);
    }

    public void removeListener(PlayerListener l) {
        listeners.remove(l);
    }

    public void setAdvanceDelay(int advanceDelay) {
        this.advanceDelay = advanceDelay;
    }

    public void pause() {
        // Only a sounding segment, or one already paused, is paused, which also cancels a
        // scheduled advance; while PREPARING the pause is recorded for onPrepared.
        if (playState == Const.PAUSE || (playState == Const.FEEDBACK && mediaPlayer.isPlaying())) {
            Log.e(Const.TAG, "pause");
            playState = Const.PAUSE;
            mediaPlayer.pause();
            timer.pause();
            handler.removeCallbacks(advanceRunnable);
        } else if(playState == Const.PREPARING) {
            pendingAction = Const.ACTION_PAUSE;
        }
    }


    /**
     * @return false when the playlist is empty or has no current item
     */
    public boolean seekTo(int position) {
        if (playlist.getItems().isEmpty()) {
            return false;
        }
        if (playlist.getCurrent() == null){
            return false;
        }
        // A start at or beyond the media duration cannot be sought, so the segment is skipped
        // through advance(), which may seek again or stop.
        if (mediaPlayer.getDuration() <= position) {
            advance();
        } else {
            mediaPlayer.seekTo(position);
        }
        return true;
    }

    public interface PlayerListener {
        void onComplete();
        /**
         *
         * @param index >-1
         */
        void onProgress(int index);
    }

    private static class Const {
        private static final String TAG = "Player";

        /**
         * media playback state
         */
        private static final int IDLE = 1;
        /**
         * corresponding to setDataSource()
         */
        private static final int PREPARING = IDLE + 1;
        /**
         * PLAY means prepared but not yet started; FEEDBACK means a segment is sounding with the
         * timer running.
         */
        private static final int PLAY = PREPARING + 1;
        private static final int FEEDBACK = PLAY + 1;
        private static final int PAUSE = FEEDBACK + 1;
        private static final int STOP = PAUSE + 1;

        /**
         * values of pausedState; complete() sets NO_ADVANCE
         */
        private static final int ADVANCE = 21;
        private static final int NO_ADVANCE = ADVANCE + 1;

        /**
         * Actions requested while PREPARING; onPrepared reads one and clears it.
         */
        private static final int ACTION_NONE = 11;
        private static final int ACTION_STOP = ACTION_NONE + 1;
        private static final int ACTION_PAUSE = ACTION_STOP + 1;

    }
}
