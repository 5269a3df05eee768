/*
 * Plays a list of clips through one shared MediaPlayer, where each clip is a window from
 * start_time to end_time inside an audio source. play() acts according to status: from IDLE or
 * STOP it sets the data source and prepares asynchronously, then onPrepared seeks to the clip
 * start, and onSeekComplete starts playback and the AudioTimer for the clip length. When the timer
 * reports completion, playback pauses and, after interval milliseconds, playNext repeats the clip,
 * advances, or stops and notifies onComplete. A stop or pause requested while preparing is stored
 * in intent and applied in onPrepared. The Handler binds to the looper of whichever thread first
 * calls getInstance.
 */
package com.belvatia.activity.ui.fingerreader.stage.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.belvatia.activity.AppLike;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Player implements MediaPlayer.OnPreparedListener, AudioTimer.TimerListener, MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnErrorListener{

    private static final String TAG = "Player";

    /**
     * Holds a stop or pause asked for while status is INIT, because MediaPlayer cannot pause or
     * stop before it is prepared; onPrepared applies it once and clears it.
     */
    private static final int INTENT_NO=11;
    private static final int INTENT_STOP =12;
    private static final int INTENT_PAUSE=13;

    private int intent=INTENT_NO;

    /**
     * PAUSE_DELAYED marks the gap between clips that complete() opens; a play() during that gap
     * cancels the pending runnable and advances at once instead of resuming the finished clip.
     */
    private static final int PAUSE_NORMAL=21;
    private static final int PAUSE_DELAYED=22;

    private int pauseStatus=PAUSE_NORMAL;

    /**
     * Milliseconds between the end of one clip and the next, passed to postDelayed.
     */
    private static final int DEFAULT_INTERVAL =500;

    private int interval=DEFAULT_INTERVAL;


    private Runnable delayedRunnable;

    private Handler handler;

    /**
     * In non-LOOP modes each clip plays loopTimeCount times; currentLoopTime counts plays so far
     * and starts at 1, e.g. with 3 playNext seeks back twice (1 to 2, 2 to 3) and advances on the
     * third end.
     */
    private int loopTimeCount = 1;
    private int currentLoopTime = 1; //当前循环次数

    private AudioTimer timer;

    /**
     * Status moves IDLE, INIT, PREPARED, START, with PAUSE and STOP reached from START; reset()
     * always returns it to IDLE.
     */
    public static final int IDLE = 0x1;

    public static final int INIT = 0x2;

    public static final int PREPARED = 0x3;

    public static final int START = 0x4;

    public static final int PAUSE = 0x5;

    public static final int STOP = 6;

    private int status = IDLE;

    private MediaPlayer mPlayer;

    /**
     * Volatile so the double-checked lock in getInstance sees a fully built player; releasePlayer
     * clears it so the next getInstance builds a new one.
     */
    private volatile static Player sInstance;

    private List<Callback> mCallbacks = new ArrayList<Callback>(2);

    private PlayList mPlayList;

    public interface Callback {

        void onSwitchNext(int index);


        void onComplete();
    }

    public static Player getInstance() {

        if (sInstance == null) {
            synchronized (Player.class) {
                if (sInstance == null) {
                    sInstance = new Player();
                }
            }
        }
        return sInstance;
    }

    private Player() {
        handler=new Handler();
        mPlayList = new PlayList();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnErrorListener(this);
        timer = new AudioTimer();
        timer.setTimerListener(this);
    }

    public void setPlayList(PlayList playList) {
        if (playList == null) {
            playList = new PlayList();
        }
        mPlayList = playList;
        reset();
    }

    public void setPlayMode(PlayMode mode) {
        mPlayList.setPlayMode(mode);
    }

    public void play() {
        // Nothing happens unless the play list reports it is ready.
        if (mPlayList.prepare()) {
            TrackAudio video = mPlayList.getCurrentSong();
            if (status == PAUSE) {
                if(pauseStatus==PAUSE_NORMAL){
                    start();
                }else if(pauseStatus==PAUSE_DELAYED){
                    handler.removeCallbacks(delayedRunnable);
                    pauseStatus=PAUSE_NORMAL;
                    playNext();
                }
            } else if (status == STOP) {
                // MediaPlayer accepts setDataSource only from its idle state, so a stopped player
                // is reset first.
                reset();
                if(init(video.uri)){
                    prepare();
                }
            } else if (status == IDLE) {
                if(init(video.uri)){
                    prepare();
                }
            } else if (status == INIT) {
                // Preparation is still running; clearing intent drops an earlier stop or pause, so
                // onPrepared seeks and starts.
                intent = INTENT_NO;
            } else if (status == START) {
                // Already prepared or playing: restart the current clip from its start;
                // onSeekComplete then calls start().
                seekTo(video.start_time);
            } else if (status == PREPARED) {
                seekTo(video.start_time);
            }
        }
    }

    public void play(PlayList playList) {
        setPlayList(playList);
        play();
    }

    private void reset() {
        if (mPlayer != null) {
            mPlayer.reset();
        }
        timer.stop();
        handler.removeCallbacks(delayedRunnable);
        intent = INTENT_NO;
        pauseStatus = PAUSE_NORMAL;
        status = IDLE;
    }

    /**
     * Returns true only when setDataSource succeeds; any caught failure shows a toast and leaves
     * status IDLE, so play() skips prepare.
     */
    private boolean init(String uri) {
        boolean flag = false;
        if (mPlayer != null) {
            try {
                mPlayer.setDataSource(uri);
                status = INIT;
                flag = true;
            } catch (IOException e) {
                Log.e(TAG, "player: ", e);
                Toast.makeText(AppLike.instance,"初始化失败，请重试！",Toast.LENGTH_SHORT).show();
                status = IDLE;
            }catch (IllegalArgumentException|SecurityException|IllegalStateException e ){
                Toast.makeText(AppLike.instance,"初始化失败，请重试！",Toast.LENGTH_SHORT).show();
                status = IDLE;
            }
        }
        return flag;
    }

    private void prepare() {
        try {
            mPlayer.prepareAsync();
        }catch (IllegalStateException e){
            Toast.makeText(AppLike.instance,"初始化失败，请重试！",Toast.LENGTH_SHORT).show();
            status = IDLE;
            return;
        }
        // Listeners hear the new index as soon as preparation begins, before any sound plays.
        notifyPlayNext(mPlayList.getPlayingIndex());
    }

    /**
     * Ignored in IDLE, INIT and STOP; each accepted call also restarts the timer.
     */
    private void start() {
        if (status == PREPARED || status == START||status==PAUSE) {
            Log.e(TAG,"feedback");
            status = START;
            mPlayer.start();
            startTimer();
        }
    }

    public void pause() {
        if (status == PAUSE||(status==START&&mPlayer.isPlaying())) {
            Log.e(TAG,"pause");
            status = PAUSE;
            mPlayer.pause();
            timer.pause();
            // Cancels a pending move to the next clip, which is why complete() pauses before it
            // posts its runnable.
            handler.removeCallbacks(delayedRunnable);
        }else if(status==INIT){
            intent=INTENT_PAUSE;
        }
    }

    public void stop() {
        if(status!=IDLE&&status!=INIT){
            Log.e(TAG,"stop");
            status = STOP;
            if(mPlayer!=null){
                mPlayer.stop();
            }
            if(timer!=null){
                timer.stop();
            }
            if(mPlayList!=null){
                mPlayList.reset();
            }
            handler.removeCallbacks(delayedRunnable);
        }else if(status==INIT){
            // In IDLE nothing stops, but the loop counter below is still reset.
            intent=INTENT_STOP;
        }
        currentLoopTime=1;
    }

    private void startTimer() {
        if(timer.getStatus()!=2) {
            TrackAudio video = mPlayList.getCurrentSong();
            if (video == null) {
                return;
            }
            // Timer length is the clip window, e.g. start 2000 and end 5500 give 3500; when the
            // timer reports status 2 no new duration is set.
            int duration = video.end_time - video.start_time;
            timer.setDuration(duration);
        }
        timer.start();
    }

    public boolean isPlaying() {
        if (status == START) {
            return mPlayer.isPlaying();
        }else {
            return false;
        }
    }

    public int getPlayerStatus() {
        return status;
    }

    public int getProgress() {
        if (status == START) {
            // Position within the whole source, not relative to the clip start; 0 whenever not
            // playing.
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Nullable
    public TrackAudio getPlayingSong() {
        return mPlayList.getCurrentSong();
    }

    public boolean seekTo(int progress) {
        boolean flag = false;
        if (!mPlayList.getAudioList().isEmpty()) {
            TrackAudio video = mPlayList.getCurrentSong();
            if (video != null) {
                // A target at or past the source duration is treated as the end of the clip and
                // moves on through playNext.
                if (mPlayer.getDuration() <= progress) {
                    playNext();
                } else {
                    mPlayer.seekTo(progress);
                }
                // True means a seek or advance was issued; playback itself resumes later in
                // onSeekComplete.
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        status = PREPARED;
        // consume the request made while preparing
        int pendingIntent = intent;
        intent = INTENT_NO;
        if (pendingIntent == INTENT_STOP) {
            stop();
        } else if (pendingIntent == INTENT_PAUSE) {
            pause();
        } else {
            seekTo(mPlayList.getCurrentSong().start_time);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Every finished seek starts playback, so a seekTo while paused also resumes.
        start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("what",String.valueOf(what));
        Log.e("extra",String.valueOf(extra));
        // Back to IDLE, so the next play() sets the source and prepares again.
        reset();
        return false;
    }

    @Override
    public void complete() {
        // pause() removes any queued runnable, so the new one must be posted after it.
        pause();
        timer.stop();
        pauseStatus=PAUSE_DELAYED;
        delayedRunnable=getDelayRunnable();
        handler.postDelayed(delayedRunnable,interval);
    }

    /**
     * A new runnable per clip end; the field keeps the latest so reset, pause and stop can remove
     * it.
     */
    private Runnable getDelayRunnable(){
        return new Runnable() {
            @Override
            public void run() {
                pauseStatus=PAUSE_NORMAL;
                playNext();
            }
        };
    }

    /**
     * In LOOP mode this always advances. In other modes a clip repeats until currentLoopTime
     * reaches loopTimeCount, then the next clip plays, or at the end of the list playback stops
     * and onComplete fires. A currentLoopTime above loopTimeCount counts as reached.
     */
    private void playNext() {
        if (mPlayList.getPlayMode() == PlayMode.LOOP) {
            mPlayList.next();
            seekTo(mPlayList.getCurrentSong().start_time);
            notifyPlayNext(mPlayList.getPlayingIndex());
        }else {
            if (currentLoopTime >= loopTimeCount) { //一遍播完
                boolean flag = mPlayList.hasNext(true);
                if (flag) {
                    mPlayList.next();
                    seekTo(mPlayList.getCurrentSong().start_time);
                    notifyPlayNext(mPlayList.getPlayingIndex());
                }else {
                    // stop() runs before notifyComplete, so callbacks see status STOP and the play
                    // list already reset.
                    stop();
                    notifyComplete();
                }
                currentLoopTime =1;
            } else if (currentLoopTime < loopTimeCount) {
                seekTo(mPlayList.getCurrentSong().start_time);
                currentLoopTime++;
            }
        }
    }

    /**
     * 释放播放器相关资源
     */
    public void releasePlayer(){
        // After this the instance has no player or play list; callers must drop their reference
        // and call getInstance() again.
        timer.stop();
        handler.removeCallbacks(delayedRunnable);
        if(mPlayer!=null){
            mPlayer.reset();
            mPlayer.release();
        }
        mPlayList=null;
        mPlayer=null;
        sInstance=null;
    }

    public void registerCallback(Callback callback) {
        mCallbacks.add(callback);
    }


    public void unregisterCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public void removeCallbacks() {
        mCallbacks.clear();
    }

    public void setInterval(int interval){
        this.interval=interval;
    }

    /**
     * Read at each clip end in non-LOOP modes; 1 makes every clip play once.
     */
    public void setLoopTime(int time){
        this.loopTimeCount = time;
    }

    private void notifyPlayNext(int index) {
        // The list allows duplicates, so a callback registered twice is notified twice.
        for (Callback callback : mCallbacks) {
            callback.onSwitchNext(index);
        }
    }

    private void notifyComplete() {
        for (Callback callback : mCallbacks) {
            callback.onComplete();
        }
    }
}
