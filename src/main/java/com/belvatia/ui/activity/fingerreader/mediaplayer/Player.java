/*
 * Plays segments of audio tracks from a play list through one MediaPlayer held by a singleton,
 * tracking its own state in status (IDLE, INIT, PREPARED, START, PAUSE, STOP). In IDLE or STOP,
 * play() sets the data source and starts asynchronous preparation; onPrepared then seeks to the
 * track's start_time, and onSeekComplete starts playback and the segment timer. When the timer
 * reports complete, playback pauses and a runnable posted interval milliseconds later calls
 * playNext. playNext either repeats the segment up to the loop count or advances the list, and
 * notifies the registered callbacks. A pause or stop requested while preparing is stored in intent
 * and applied in onPrepared.
 */
package com.belvatia.ui.activity.fingerreader.mediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.util.Log;

import com.belvatia.utils.LogUtils;
import com.belvatia.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Player implements MediaPlayer.OnPreparedListener,
        AudioTimer.TimerListener, MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnErrorListener {

    /**
     * status holds one of these, and public methods check it before touching MediaPlayer, which
     * throws IllegalStateException when called in a state it does not allow.
     */
    public static final int IDLE = 1;       //调用完reset()之后
    public static final int INIT = 2;        //调用完init之后
    public static final int PREPARED = 3;    //音频资源准备完毕
    public static final int START = 4;       //播放
    public static final int PAUSE = 5;       //暂停
    public static final int STOP = 6;        //stop

    /**
     * Marks why the player is in PAUSE: play() resumes the same segment after a normal pause, but
     * after a delayed pause it cancels the wait and moves on at once.
     */
    private static final int PAUSE_NORMAL = 21;     //系统命令playNext
    private static final int PAUSE_DELAYED = 22;    //延迟playNext

    /**
     * A pause or stop requested while status is INIT is kept here until onPrepared acts on it.
     */
    private static final int INTENT_NO = 11;        //无意
    private static final int INTENT_STOP = 12;      //调用stop
    private static final int INTENT_PAUSE = 13;     //调用pause

    /**
     * Milliseconds between a segment's end and the next playNext call; setInterval replaces it.
     */
    private static final int DEFAULT_INTERVAL = 500;

    private static final String TAG = "Player";

    /**
     * volatile so that the double-checked getInstance hands other threads a fully built Player.
     */
    private static volatile Player sInstance;         //播放实例
    private MediaPlayer mPlayer;
    private PlayList mPlayList;
    private AudioTimer timer;                        //计时器
    private List<Callback> mCallbacks = new ArrayList<>(2);

    private int status;                              //当前状态
    private int intent;                              //意图
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread needs one, and the delayed runnables run there.
     */
    private Handler handler;
    private Runnable delayedRunnable;
    private int pauseStatus;                         //延迟的状态，延迟播放和系统播放
    private int interval;

    /**
     * Outside LOOP mode each segment plays loopTimeCount times; e.g. with 3, currentLoopTime goes
     * 1, 2, 3, and then playNext advances and sets it back to 1.
     */
    private int loopTimeCount;                       //循环遍数
    private int currentLoopTime;                     //当前循环遍数

    private Player(){
        handler = new Handler();
        status = IDLE;
        intent = INTENT_NO;
        pauseStatus = PAUSE_NORMAL;
        interval = DEFAULT_INTERVAL;
        loopTimeCount = 1; //默认一遍
        currentLoopTime = 1; //默认当前一遍

        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayList = new PlayList();

        timer = new AudioTimer();
        timer.setTimerListener(this);
    }

    public static Player getInstance(){
        if(sInstance == null){
            synchronized (Player.class) {
                if(sInstance == null){
                    sInstance = new Player();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null list becomes an empty PlayList so later mPlayList calls do not hit null; reset() then
     * drops any current playback.
     */
    public void setPlayList(PlayList list) {
        if(list == null) {
            mPlayList = new PlayList();
        }else {
            mPlayList = list;
        }

        reset();
    }

    public void setPlayMode(PlayMode playMode) {
        mPlayList.setPlayMode(playMode);
    }

    /**
     * Nothing happens if the list's prepare() fails; otherwise the action depends on status, and
     * in START or PREPARED the current segment restarts by seeking to its start.
     */
    public void play(){

        if (!mPlayList.prepare()){
            return;
        }
        TrackAudio trackAudio = mPlayList.getCurrentSong();

        if(status == PAUSE) {
            if(pauseStatus == PAUSE_NORMAL){
                start();
            }else if(pauseStatus == PAUSE_DELAYED){
                // The pending delayed runnable is removed so that playNext does not run a second
                // time when it fires.
                handler.removeCallbacks(delayedRunnable);
                pauseStatus = PAUSE_NORMAL;
                playNext();
            }
        }else if(status == STOP) {
            // MediaPlayer accepts a new data source only after a reset, so a stopped player is
            // reset before init.
            reset();
            if (init(trackAudio.uri)) {
                prepare();
            }
        }else if(status == IDLE){
            if (init(trackAudio.uri)) {
                prepare();
            }
        }else if(status == INIT){
            // Preparation is already running; onPrepared starts playback.
            intent = INTENT_NO;
        }else if(status == START) {
            seekTo(trackAudio.start_time);
        }else if (status == PREPARED){
            seekTo(trackAudio.start_time);
        }
    }

    public void play(PlayList list){
        setPlayList(list);
        play();
    }

    /**
     * Returns MediaPlayer to idle and clears the timer, the delayed runnable, the pending intent
     * and the pause kind; the loop counter is left unchanged.
     */
    private void reset(){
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
     * Returns false and leaves status IDLE if setDataSource throws, and callers then skip prepare.
     */
    private boolean init(String uri){
        LogUtils.e("mp3_uri", uri);
        boolean result = true;
        try {
            mPlayer.setDataSource(uri);
            status = INIT;
        } catch (IOException e) {
            Log.e(TAG,"player: ", e);
            ToastUtil.showShort("初始化失败，请重试！");
            status = IDLE;
            result = false;
        } catch ( IllegalArgumentException | SecurityException | IllegalStateException e) {
            ToastUtil.showShort("初始化失败，请重试！");
            status = IDLE;
            result = false;
        }

        return result;
    }

    private void prepare(){
        try {
            LogUtils.e("prepare", "重新准备");
            // prepareAsync returns at once; status stays INIT until onPrepared arrives.
            mPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            LogUtils.e("error", "prepare失败");
            ToastUtil.showShort("初始化失败，请重试！");
            status = IDLE;
            return;
        }
        // Listeners learn the track index when loading begins, before the track can play.
        notifyPlayNext(mPlayList.getPlayingIndex());
    }

    private void start(){
        // Ignored in IDLE, INIT and STOP, where MediaPlayer.start is not allowed without
        // preparation.
        if(status == PREPARED || status == START || status ==  PAUSE){
            Log.e(TAG, "start");
            status = START;
            mPlayer.start();

            startTimer();

            LogUtils.e("getCurrentPosition", mPlayer.getCurrentPosition());
            LogUtils.e("getDuration", mPlayer.getDuration());
            LogUtils.e("start_time", mPlayList.getCurrentSong().start_time);
            LogUtils.e("duration", mPlayList.getCurrentSong().duration);
        }
    }

    public void pause(){
        // A pause while already in PAUSE repeats the calls, and it also cancels a pending delayed
        // runnable.
        if ((status == START && mPlayer.isPlaying()) || status == PAUSE) {
            Log.e(TAG, "pause");
            status = PAUSE;
            mPlayer.pause();
            timer.pause();
            handler.removeCallbacks(delayedRunnable);
        }else if(status == INIT) { //初始化完成，准备过程中用户暂停事件
            intent = INTENT_PAUSE;
        }
    }

    /**
     * currentLoopTime goes back to 1 on every call, even when the stop itself is ignored in IDLE.
     */
    public void stop(){
        if(status != IDLE && status != INIT) {
            Log.e(TAG, "stop");
            status = STOP;

            if (mPlayer != null) {
                mPlayer.stop();
            }

            timer.stop();
            mPlayList.reset();
            handler.removeCallbacks(delayedRunnable);
        }else if(status == INIT) { //初始化完成，准备过程中用户停止事件
            intent = INTENT_STOP;
        }

        currentLoopTime = 1;
    }

    /**
     * Only when the timer's status is not 2 is its duration set anew from the segment; e.g.
     * start_time 1000 and end_time 4500 give 3500.
     */
    private void startTimer() {
        // 2: timer is currently running
        if(timer.getStatus() != 2) {
            LogUtils.e("startTimer", "重置计时器");
            TrackAudio trackAudio = mPlayList.getCurrentSong();
            int duration = trackAudio.end_time - trackAudio.start_time;
            timer.setDuration(duration);
        }
        timer.start();
    }

    public boolean isPlaying(){
        if(status == START) {
            return mPlayer.isPlaying();
        }else{
            return false;
        }
    }

    public int  getPlayerStatus() {
        return status;
    }

    /**
     * Position within the whole file, not relative to the segment start; 0 unless status is START.
     */
    public int getProgress(){
        if(status == START){
            return mPlayer.getCurrentPosition();
        }else {
            return 0;
        }
    }

    @Nullable
    public TrackAudio getPlayingSong(){
        return mPlayList.getCurrentSong();
    }

    /**
     * A progress at or beyond the file's duration goes to playNext instead of seeking; a real seek
     * ends in onSeekComplete, which starts playback. Returns false only for an empty list or no
     * current track.
     */
    public boolean seekTo(int progress){
        if(mPlayList.getAudioList().isEmpty()) return false;

        TrackAudio currentTrackAudio = mPlayList.getCurrentSong();
        if (currentTrackAudio == null ) return false;

        if(mPlayer.getDuration() <= progress) {
            playNext();
            LogUtils.e("seekTo_error", "快进值大于总长度，直接播放下一曲");
        }else {
            mPlayer.seekTo(progress);
        }

        return true;
    }

    /**
     * status becomes PREPARED first, so a stop called from here takes its normal branch instead of
     * storing the intent again.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        status = PREPARED;
        // the pending intent applies to this preparation only
        int pendingIntent = intent;
        intent = INTENT_NO;
        if(pendingIntent == INTENT_STOP){
            stop();
        }else if(pendingIntent == INTENT_PAUSE){
            pause();
        }else {
            LogUtils.e("onPrepared", "准备音频完毕");
            seekTo(mPlayList.getCurrentSong().start_time);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtils.e("onSeekComplete", "快进完成");
        start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("what", String.valueOf(what));
        Log.e("extra", String.valueOf(extra));
        reset();
        return false;
    }

    @Override
    public void complete() {
        LogUtils.e("complete", "播完一个track");
        LogUtils.e("getCurrentPosition", mPlayer.getCurrentPosition());
        LogUtils.e("end_time", mPlayList.getCurrentSong().end_time);

        pause();//同时移除定时器
        timer.stop();
        pauseStatus = PAUSE_DELAYED;
        delayedRunnable = getDelayRunnable();
        handler.postDelayed(delayedRunnable, interval);
    }

    private Runnable getDelayRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                pauseStatus = PAUSE_NORMAL;
                playNext();
            }
        };
    }

    /**
     * In LOOP mode it advances on each call without counting repeats; in other modes it replays
     * the segment until the loop count is reached, then advances or, with no next track, stops and
     * reports completion.
     */
    private void playNext(){

        if (mPlayList.getPlayMode() == PlayMode.LOOP) {
            mPlayList.next();
            seekTo(mPlayList.getCurrentSong().start_time);
            notifyPlayNext(mPlayList.getPlayingIndex());
        }else {  //先满足复读的需求
            if(currentLoopTime >= loopTimeCount) { //判断要不要播放下一曲
                boolean hasNext = mPlayList.hasNext(true);


                if (hasNext) {
                    mPlayList.next();
                    seekTo(mPlayList.getCurrentSong().start_time);
                    notifyPlayNext(mPlayList.getPlayingIndex());
                } else {
                    stop();
                    notifyComplete();
                }
                // The counter starts over for the next track, or after the list has finished.
                currentLoopTime = 1;
            }else if(currentLoopTime < loopTimeCount) {
                seekTo(mPlayList.getCurrentSong().start_time);
                currentLoopTime++;
            }
        }
    }

    /**
     * Clears the singleton so the next getInstance builds a new Player with a new MediaPlayer;
     * this instance has null mPlayer and mPlayList afterwards.
     */
    public void releasePlayer(){
        timer.stop();
        handler.removeCallbacks(delayedRunnable);
        if (mPlayer != null){
            mPlayer.reset();
            mPlayer.release();
        }
        mPlayList = null;
        mPlayer = null;
        sInstance = null;
    }

    /**
     * Duplicates are not checked, so registering the same callback twice notifies it twice.
     */
    public void registerCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterCallback(Callback callback){
        mCallbacks.remove(callback);
    }

    public void removeCallbacks(){
        mCallbacks.clear();
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Number of times each segment plays before playNext advances outside LOOP mode.
     */
    public void setLoopTime(int loopTime) {
        loopTimeCount = loopTime;
    }

    private void notifyPlayNext(int position) {
        for(Callback callback: mCallbacks){
            callback.onSwitchNext(position);
        }
    }

    private void notifyComplete() {
        for(Callback callback: mCallbacks){
            callback.onComplete();
        }
    }



    /**
     * onSwitchNext receives the playing index when a track starts loading or playNext moves on;
     * onComplete fires when the list ends outside LOOP mode.
     */
    public interface Callback {

        void onSwitchNext(int playingIndex);
        void onComplete();
    }

}
