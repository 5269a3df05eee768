/*
 * Runs a background loop that plays queued audio resources one at a time and, after each one ends,
 * picks what to queue next from the play mode. Callers queue the first item through startPlaying
 * or appendPlayData. run drains the queue into playRes, which posts AnnotEvents and starts the
 * AudioPlayer. The player calls back into this object: onComplete and onError set the ended flag
 * that run polls, and onProgress and onStatus feed the PlayListener. The volatile playing and
 * paused flags are written from caller threads, are read by the loop and gate all of this, and an
 * interrupt ends the thread.
 */
package com.velvalix.frame.diandu.worker;

import android.content.Context;

import base.sdk.core.analytics.event.EventTracker;

import com.velvalix.frame.diandu.bean.AnnotInfo;
import com.velvalix.frame.diandu.bean.NextResInfo;
import com.velvalix.frame.diandu.bean.PlayData;
import com.velvalix.frame.diandu.bean.PlayMode;
import com.velvalix.frame.diandu.bean.ResData;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.event.AnnotEvent;
import com.velvalix.frame.diandu.listener.PlayListener;
import com.velvalix.frame.diandu.utils.AudioPlayer;
import com.velvalix.frame.diandu.utils.CatalogJsonUtils;

import org.greenrobot.eventbus.EventBus;

import pdf.reader.core.manager.DataManager;
import dev.tools.core.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A reader thread that handles audio  playback requests.
 */
public class AudioPlayThread extends Thread implements AudioPlayer.AudioPlayerListener {

    /**
     * Cleared by pause, release, a missing file and the end of a sequence. While it is false the
     * loop only sleeps in 100 ms steps.
     */
    private volatile boolean playing = true;
    private AudioPlayer player;
    private PlayListener listener;
    private PlayData playData;
    /**
     * Last progress reported by the player, handed to the listener when the player reports status
     * 1.
     */
    private int currentTime;
    private int totalTime;
    /**
     * Synchronized because callers add to it from their own threads while run removes from its
     * head.
     */
    private List<ResData> resQueue;
    private ResData currentRes;  //当前正在播放的数据
    private volatile boolean ended = false;  //是否播放完成
    private volatile boolean paused = false;  //是否是暂停播放状态


    public AudioPlayThread(Context context, PlayData playData) {
        this.playData = playData;
        player = new AudioPlayer(context, context.getCacheDir());
        player.setListener(this);
        resQueue = Collections.synchronizedList(new ArrayList<ResData>());
    }

    /**
     * Resolves the item's file under the catalog base path, waits 200 ms, then either reports a
     * missing file or starts playback. In FOLLOW mode only the time range written in the item's
     * text is played. ended is reset only after playback has started, and any failure goes through
     * onComplete so the loop still advances.
     */
    private void playRes(ResData resData, PlayMode mode) {
        if (resData == null)
            return;

        final File videoFile = new File(CatalogJsonUtils.getBasePath() + resData.getAnnotInfo().getResOnPath());
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Kept for run, which ends on it.
            Thread.currentThread().interrupt();
        }

        // The missing-file exit is taken only when not paused. It stops the loop and still calls
        // onComplete, so in NORMAL mode the end event is posted before the NO_FILE event.
        if (!videoFile.exists() && !paused) {
            // 资源不存在，退出播放
            playing = false;
            onComplete();

            Logger.debug("PlayThread", resData.getAnnotInfo().getOriWord());
            EventBus.getDefault().post(new AnnotEvent(resData, AnnotEvent.NO_FILE));
            return;
        }
        EventBus.getDefault().post(new AnnotEvent(resData));

        EventTracker.track("dd100003", AppConfig.PRODUCT_ID + "," + resData.getAnnotInfo().getResid());

        try {
            if (resData != null) {
                if(mode == PlayMode.FOLLOW){
                    String timeRange[] = splitTimeRange(resData.getAnnotInfo().getOriWord());

                    if(timeRange == null || timeRange.length < 2){
                        // 不是有效的时间格式
                        player.play(videoFile);
                    }else{
                        // Seconds become milliseconds: text "word||1.5,3.2" gives start 1500 and
                        // end 3200. A value that is not a number throws into the catch below,
                        // which calls onComplete.
                        int start = (int)(1000 * Double.parseDouble(timeRange[0]));
                        int end = (int)(1000 * Double.parseDouble(timeRange[1]));
                        Logger.debug("PlayThread", "播放音频--->"+start+"______"+end);
                        player.playRange(videoFile, start, end);
                    }
                }else {
                    player.play(videoFile);
                    Logger.debug("PlayThread", "播放音频--->" + resData.getAnnotInfo().getOriWord());
                }

                ended = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onComplete();
        }
    }

    /**
     * Returns the comma-separated pieces after "||". It returns null when the text is null or has
     * no "||", because index 1 then throws and is caught. For example, "abc" yields null and
     * playRes plays the whole file.
     */
    private String[] splitTimeRange(String contimeText) {

        try {

            // 取"||"后的一段，按逗号分出开始和结束时间（秒）
            String timeString = contimeText.split("\\|\\|")[1];
            String time[] = timeString.split(",");

            return time;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * An AnnotEvent with no resource tells subscribers that playback has ended.
     */
    private void postEndEvent() {
        EventBus.getDefault().post(new AnnotEvent(null));
    }

    @Override
    public void onComplete() {
        ended = true;
        // Only NORMAL mode posts the end here. CONTINUE and REPEAT leave it to run, which may
        // queue another item instead.
        if (playData.getMode() == PlayMode.NORMAL) {
            postEndEvent();
        }
    }

    @Override
    public void onPauseChanged(boolean paused) {
    }

    @Override
    public void onError(String reason) {
        // An error is treated as a finished item so run can move on.
        onComplete();
    }

    @Override
    public void onStatus(int status) {
        if (status == 1) {
            if (listener != null && currentRes != null) {
                AnnotInfo annotData = currentRes.getAnnotInfo();
                listener.onPlayStart(annotData, currentTime, totalTime);
            }
        }
    }

    @Override
    public void onProgress(int currentTime, int totalTime) {
        this.currentTime = currentTime;
        this.totalTime = totalTime;
        Logger.debug("PlayThread", "currentTime:" + currentTime + "______________" + "totalTime:" + totalTime);
    }

    @Override
    public void onBufferChanged(int seconds) {

    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    /**
     * 返回当前播放器的状态
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * 暂停
     */
    public void pause() {
        // Unlike setPaused, this also pauses the player. resumePlaying restores both the flag and
        // the player.
        playing = false;
        player.pause();
    }

    /**
     * 继续播放
     */
    public void resumePlaying() {
        playing = true;
        player.resume();
    }

    /**
     * Queues the first resource and starts the thread. As with any Thread, a second start throws
     * IllegalThreadStateException, so later items must go through appendPlayData.
     */
    public void startPlaying() {
        if (playData != null) {
            ResData resData = playData.getFristResData();

            this.resQueue.add(resData);
            this.start();
        }
    }

    /**
     * Replaces playData and re-enables playing. Items already queued remain. A null playData
     * changes nothing.
     */
    public void appendPlayData(PlayData playData) {
        if (playData != null) {
            this.playData = playData;
            this.playing = true;
            this.resQueue.add(playData.getFristResData());
        }
    }

    /**
     * Writes the same field as setListener, so either setter replaces the listener.
     */
    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    /**
     * Stops the player and clears playData, but the thread keeps looping idle with playing false;
     * only an interrupt ends it.
     */
    public void release() {
        playing = false;
        player.stop();
        playData.clear();
    }

    /**
     * Gates the loop and the missing-file exit without touching the player.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void run() {
        ResData tmpResData = null;
        while (true) {
            try {
                if (playing && !paused) {
                    if (this.resQueue.size() != 0) {
                        tmpResData = this.resQueue.remove(0);
                        this.currentRes = tmpResData;
                        // The continue skips the 100 ms sleep, so a freshly queued item starts
                        // without delay.
                        playRes(currentRes, this.playData.getMode());
                        continue;
                    } else {
                        // ended stays true until the next playRes starts playback. This branch
                        // therefore acts once per finished item, because the item it queues is
                        // taken on the next pass.
                        if (ended) {
                            if (this.playData.getMode() == PlayMode.CONTINUE) {
                                NextResInfo info = this.playData.getNextResInfo(currentRes);
                                if (info == null) {
                                    Logger.debug("PlayThread", "CONTINUE_"+"nextResInfo == null");
                                    postEndEvent();
                                    playing = false;
                                }
                                else {
                                    // Waits the gap given by NextResInfo before fetching the next
                                    // item. An interrupt here ends the thread.
                                    Thread.sleep(info.getNextTime());
                                    ResData nextRes = this.playData.getNext(currentRes, true);
                                    if (nextRes == null) {
                                        Logger.debug("PlayThread", "CONTINUE_"+"sleep");
                                        playing = false;
                                        postEndEvent();
                                        Thread.sleep(200);
                                    }else{
                                        Logger.debug("PlayThread", "CONTINUE_"+"resData != null");
                                        this.resQueue.add(nextRes);
                                        // The chain index advances only when a next item was
                                        // actually queued.
                                        this.playData.setChainIndex(info.getChainIndex());
                                    }

                                }
                            } else if (this.playData.getMode() == PlayMode.REPEAT) {
                                // REPEAT never stops on its own. The first resource is queued
                                // again at the end, when there is no NextResInfo, or when getNext
                                // returns null.
                                if (this.playData.isEnd(currentRes)) {
                                    this.resQueue.add(this.playData.getFristResData());
                                }else {
                                    NextResInfo info = this.playData.getNextResInfo(currentRes);
                                    if(info == null){
                                        this.resQueue.add(this.playData.getFristResData());
                                    }else {
                                        Thread.sleep(info.getNextTime());
                                        ResData nextRes = this.playData.getNext(currentRes, true);
                                        if (nextRes != null) {
                                            Logger.debug("PlayThread", "测评添加下一个");
                                            this.resQueue.add(nextRes);
                                            this.playData.setChainIndex(info.getChainIndex());
                                        } else {
                                            this.resQueue.add(this.playData.getFristResData());
                                        }
                                    }
                                }
                            } else {
                                // Any mode other than CONTINUE and REPEAT stops after one item and
                                // calls setIfFinished(null) on DataManager's current callback.
                                playing = false;
                                DataManager.getInstance().getCurrentCallback().setIfFinished(null);
                            }
                        }
                    }
                    Thread.sleep(100);
                } else {
                    Thread.sleep(100);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt (the reader closing) ends the thread.
                return;
            }
        }
    }
}
