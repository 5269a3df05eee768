/*
 * Plays audio from a URI string through one shared MediaPlayer and keeps its own status code
 * beside the player, so calls are made only in states where MediaPlayer accepts them. play() loads
 * the URI and starts asynchronous preparation. onPrepared() then starts playback, unless pause()
 * or stop() was called during preparation, in which case that request is applied once instead. The
 * object is itself the player's prepared, error and completion callback, and it tells registered
 * listeners when playback completes.
 */
package com.belvatia.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class AudioPlayer implements MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

	private static final String TAG = "Player";
	//状态
	public static final int IDLE = 1;
	public static final int INIT = 2;
	public static final int PREPARED = 3;
	public static final int START = 4;
	public static final int PAUSE = 5;
	public static final int STOP = 6;
	public static final int COMPLETED = 7;

	//意图：
	private static final int INTENT_NO = 11;
	private static final int INTENT_STOP = 12;
	private static final int INTENT_PAUSE = 13;

	//暂停状态：
	private static final int PAUSE_NORMAL = 21;
	private static final int PAUSE_DELAYED = 22;

	private String uri;
	/**
	 * Holds one of the state constants above and is checked before every player call, because
	 * MediaPlayer throws IllegalStateException when a method is called in the wrong state.
	 */
	private int status = IDLE;
	/**
	 * Records a pause or stop request made while status is INIT, so onPrepared() can honour it
	 * instead of starting playback.
	 */
	private int intent = INTENT_NO;
	private int pauseStatus = PAUSE_NORMAL;

	private MediaPlayer mPlayer;
	/**
	 * Declared volatile so the double-checked locking in getInstance() hands other threads a fully
	 * constructed object.
	 */
	private volatile static AudioPlayer sInstance;
	private ArrayList<AudioPlayerListener> audioPlayerListener = new ArrayList<AudioPlayerListener>();

	private AudioPlayer(){
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
	}

	public static AudioPlayer getInstance(){
		if(sInstance==null){
			synchronized (AudioPlayer.class){
				// Checked again under the lock so two threads that both saw null cannot each
				// create a player.
				if(sInstance==null){
					sInstance =  new AudioPlayer();
				}
			}
		}
		return sInstance;
	}
	
	//设置播放链接
	public void setUri(String uri){
		this.uri = uri;
		// Switching tracks drops any pending request, and resetting to IDLE makes the next play()
		// call setDataSource with the new URI.
		intent = INTENT_NO;
		reset();
	}
	
	//播放
	public synchronized void play(){
		// Example: after stop(), status is STOP, so the player is reset to IDLE, init() sets INIT,
		// and prepareAsync() runs; playback begins in onPrepared(). PREPARED, START, PAUSE and
		// COMPLETED go straight to start().
		if(!TextUtils.isEmpty(uri)){
			if(status == STOP){
					reset();
					if(init(uri)){
						prepare();
					}
			}else if(status == IDLE){
					if(init(uri)){
						prepare();
					}
			}else if(status == INIT){
				prepare();
			}else{
				start();
			}	
		}
	}
	
	//播放,带传链接
	public void play(String uri){
		this.setUri(uri);
		this.play();
	}

	private void reset(){
		mPlayer.reset();
		status = IDLE;
	}

	/**
	 * Returns false and leaves status IDLE when the source cannot be set, so play() skips
	 * prepare().
	 */
	private boolean init(String uri){
		LogUtils.e("mp3_uri",uri);
		boolean flag = true;
		try {
			mPlayer.setDataSource(uri);
			status = INIT;
		} catch (IOException e) {
			Log.e(TAG, "player: ", e);
			ToastUtil.showShort("初始化失败，请重试！");
			status = IDLE;
			flag = false;
		} catch (IllegalStateException e) {
			ToastUtil.showShort("初始化失败，请重试！");
			status = IDLE;
			flag = false;
		}
		return flag;
	}
	
	private void prepare(){
		try {
			LogUtils.e("prepare","重新准备");
			// Returns at once; status stays INIT until onPrepared() runs.
			mPlayer.prepareAsync();
		} catch (IllegalStateException e) {	
			LogUtils.e("error","prepare失败");
			ToastUtil.showShort("初始化失败，请重试！");
			status = IDLE;
		}
	}

	//前提状态为准备完成、播放中、暂停或播放完成
	private void start(){
		if(status == PREPARED || status == START || status== PAUSE || status == COMPLETED){
			Log.e(TAG, "start");
			status = START;
			mPlayer.start();
		}
	}
	
	public void pause(){
		if(status == PAUSE||(status == START&&mPlayer.isPlaying())){
			Log.e(TAG, "pause");
			status = PAUSE;
			mPlayer.pause();
		}else if(status == INIT){
			intent = INTENT_PAUSE;
		}
	}

	public void stop(){
		if(status == IDLE||status==INIT){
			//准备中，记下停止意图
			if(status == INIT){
				intent = INTENT_STOP;						
			}
		}else{
			Log.e(TAG, "stop");
			status = STOP;
			mPlayer.stop();
		}
	}
	
	public boolean isPlaying(){
		if(status == START && mPlayer.isPlaying()){
			return true;
		}else{
			return false;
		}
	}
	
	public int getPlayerStatus(){
		return status;
	}
	
	public int getProgress(){
		// Returns the position in milliseconds only while playing; a paused player reports 0.
		if(status == START){
			return mPlayer.getCurrentPosition();
		}else{
			return 0;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		status = PREPARED;
		//意图只生效一次
		int pendingIntent = intent;
		// Cleared before acting so a request applies to one preparation only.
		intent = INTENT_NO;
		if(pendingIntent == INTENT_STOP){
			stop();
		}else if(pendingIntent == INTENT_PAUSE){
			pause();
		}else{
			LogUtils.e("onPrepared","准备音频完毕");
			start();
		}
		
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("what", String.valueOf(what));
		Log.e("extra", String.valueOf(extra));
		
		// Resetting to IDLE makes the next play() reload the URI; returning false makes
		// MediaPlayer call onCompletion().
		reset();
		return false;
	}

	public void releasePlayer(){
		if(mPlayer != null) {
			mPlayer.reset();
			mPlayer.release();
		}
		mPlayer = null;
		// Clearing the singleton makes the next getInstance() build a fresh player.
		sInstance = null;
	}

	public void setListener(AudioPlayer.AudioPlayerListener listener){
		// The instanceof test fails only for null, so null listeners are ignored; duplicates are
		// still added.
		if(listener instanceof AudioPlayer.AudioPlayerListener){
			audioPlayerListener.add(listener);
		}
	}

	public void unSetListener(AudioPlayer.AudioPlayerListener listener){
		if(listener instanceof AudioPlayer.AudioPlayerListener){
			audioPlayerListener.remove(listener);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// After an error the player was reset, so status stays IDLE and play() loads the track again.
		if(status != IDLE){
			status = COMPLETED;
		}
		if(audioPlayerListener != null) {
			// Listeners run in registration order, including after an error.
			for (AudioPlayer.AudioPlayerListener listeners:audioPlayerListener){
				if (listeners instanceof AudioPlayer.AudioPlayerListener) {
					listeners.playbackComplete();
				}
			}
		}
	}

	public interface AudioPlayerListener{
		void playbackComplete();
	}

}
