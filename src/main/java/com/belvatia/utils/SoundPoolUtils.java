/*
 * Loads a chosen set of Sound clips into a SoundPool and plays them by enum key. init must run
 * before play; it builds the pool and maps each Sound to the sample id that load returns. release
 * frees the pool and clears the map, after which play only logs errors.
 */
package com.belvatia.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import com.belvatia.activity.R;

import java.util.EnumMap;

/**
 *工具类，当不需要SoundPool的时候要调用release()方法
 */
@SuppressWarnings("deprecation")
public class SoundPoolUtils {

	public static final String TAG = "SoundPoolUtils";
	EnumMap<Sound, Integer> enumMap = new EnumMap<Sound, Integer>(Sound.class);
	private static SoundPoolUtils mSoundPoolUtils;
	private Context mContext ;
	private SoundPool mSoundPool;
	private SoundPoolUtils(Context context){
		mContext = context;
	}

	public static SoundPoolUtils newInstance(Context context){
		return new SoundPoolUtils(context);
	}

	public void init(Sound[] sounds){
		if(sounds == null || sounds.length == 0){
			Log.e(TAG, "sounds is null");
			return;
		}
		// API 21 and above use SoundPool.Builder with music-stream attributes. Older devices use
		// the deprecated constructor with the same stream count and stream type.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			SoundPool.Builder builder = new SoundPool.Builder();
			// The stream limit equals the number of sounds, so an init with three sounds allows
			// three to play at once.
			builder.setMaxStreams(sounds.length);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			builder.setAudioAttributes(attrBuilder.build());
			mSoundPool = builder.build();
		}else{
			mSoundPool = new SoundPool(sounds.length, AudioManager.STREAM_MUSIC,5);
		}
		for (int i = 0; i < sounds.length; i++) {
			// load returns the id at once but decodes asynchronously, so playing before loading
			// finishes may produce no sound. setOnLoadCompleteListener reports when it is ready.
			int id = mSoundPool.load(mContext, sounds[i].getRawRes(), 1);  
			enumMap.put(sounds[i], id);
		}
	}

	public void play(Sound sound){
		// A Sound not passed to init gives null here, as does any sound after release has cleared
		// the map.
		Integer id = enumMap.get(sound);
		if(id == null){
			Log.e(TAG, "先调用init设置音频资源");
			return;
		}
		if(null != mSoundPool){
			// Plays at full left and right volume with priority 0, no looping and normal rate 1.0.
			mSoundPool.play(id, 1, 1, 0, 0, 1);
		}else{
			Log.e(TAG, "soundPool已经被回收");
		}
	}
	
	public void release(){
		if(null != mSoundPool){
			mSoundPool.release();
			mSoundPool = null;
			enumMap.clear();
			//释放引用
			mSoundPoolUtils = null;
		}
	}
	
	public void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener loadCompleteListener){
		// This dereferences mSoundPool, so it must be called after init and before release.
		if(loadCompleteListener != null){
			mSoundPool.setOnLoadCompleteListener(loadCompleteListener);
		}
		
		
	}
	
	public static enum Sound{
		CARD_CLICK(R.raw.card_click),
		CLEAR(R.raw.clear),
		CANCEL(R.raw.cancel),
		COMPLETE(R.raw.complete),
		SELECT(R.raw.select),
		RIGHT(R.raw.port_operator_right),
		WRONG(R.raw.wrong_audio),
		WELCOME(R.raw.welcome);
		
		private int rawRes;

		private Sound(int rawRes) {
			this.rawRes = rawRes;
		}

		public int getRawRes() {
			return rawRes;
		}

		public void setRawRes(int rawRes) {
			this.rawRes = rawRes;
		}
	}
}
