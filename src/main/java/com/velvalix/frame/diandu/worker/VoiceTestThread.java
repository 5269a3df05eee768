/*
 * Runs a read-then-repeat drill on its own thread: it plays a reference clip, records and scores
 * the learner reading the same text, then moves to the next clip from PlayData. The run loop takes
 * clips from the reference queue and plays them. It uses the wait flag (set when playback ends)
 * and the state field (1 = ready to record, 2 = recording started, 3 = evaluator finished) to
 * decide when to start scoring and when to queue the next clip. Evaluator callbacks arrive on SDK
 * threads and are posted as messages 0 (volume), 1 (result) and 2 (failure) to a Handler that
 * calls the VoiceTestCallback. pause, resumeTest and stopTest drive the running and stopped flags,
 * with pauseLock waking the blocked loop.
 */
package com.velvalix.frame.diandu.worker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.entity.Sentence;
import com.iflytek.ise.result.entity.Word;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.velvalix.frame.diandu.bean.PlayData;
import com.velvalix.frame.diandu.bean.ResData;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.listener.VoiceTestCallback;
import com.velvalix.frame.diandu.utils.AnnotUtils;
import com.velvalix.frame.diandu.utils.AudioPlayer;
import com.velvalix.frame.diandu.utils.CatalogJsonUtils;
import dev.tools.core.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoiceTestThread extends Thread implements AudioPlayer.AudioPlayerListener{


	private List<ResData> reference;
	private Context context;
	private SpeechEvaluator evaluator;//语音评测对象
	private EvaluatorListener evaluatorListener;//语音评测回调
	/**
	 * running gates the inner work loop and stopped ends the thread. Both are volatile because
	 * pause, resumeTest and stopTest are called from other threads.
	 */
	private volatile boolean running=true;
	private volatile boolean stopped = false;
	private final Object pauseLock = new Object();
	/**
	 * Set by startEvaluation before configureEvaluator reads it, and passed with each result so
	 * the caller can find the recording.
	 */
	private   String lastRecordPath;
	private VoiceTestCallback monitor;
	private PlayData playData;
	private AudioPlayer player;
	/**
	 * Becomes true when playback ends or fails, which lets the run loop move from playing to
	 * evaluating.
	 */
	private volatile boolean wait = false;
	/**
	 * Written by the run loop and by the evaluator callbacks, so it is volatile.
	 */
	private volatile int state = 1;
	private Handler handler;


	public VoiceTestThread(Context context, PlayData playData) {
		this.playData=playData;
		this.context=context;
		player=new AudioPlayer(context,context.getCacheDir());
		SpeechUtility.createUtility(this.context, SpeechConstant.APPID	+ "=" + AppConfig.appId);
		evaluator = SpeechEvaluator.createEvaluator(this.context, null);
		player.setListener(this);
		reference=Collections.synchronizedList(new ArrayList<ResData>());
		// new Handler(Callback) binds to the constructing thread's Looper, so the thread that
		// builds this object must have one, and results are delivered on it.
		handler=new Handler(resultCallback);

		evaluatorListener=new EvaluatorListener() {
			@Override
			public void onVolumeChanged(int volume, byte[] bytes) {
				// 0: volume message
				Message msg = handler.obtainMessage(0);
				// Volume is multiplied by 3 before it is delivered, so an SDK volume of 10 reaches
				// the callback as 30.
				msg.arg1=volume*3;
				handler.sendMessage(msg);
			}

			@Override
			public void onBeginOfSpeech() {
				Log.d("VoiceTestThread", "evaluator begin");
			}

			@Override
			public void onEndOfSpeech() {
				Log.d("VoiceTestThread","evaluator end");
			}


			@Override
			public void onResult(EvaluatorResult result, boolean isLast) {
				// Any callback, final or not, and any error (below) marks the evaluator finished,
				// which lets the run loop advance to the next clip.
				state = 3;
				if(isLast){
					String text = result.getResultString();
					Result  evaluatorResult= new XmlResultParser().parse(text);
					// 1: result message
					Message  msg=handler.obtainMessage(1);
					msg.obj=evaluatorResult;
					handler.sendMessage(msg);

				}

			}
			@Override
			public void onError(SpeechError error) {
				state = 3;
				Log.e("VoiceTestThread","evaluator error: "+ error);
				// 2: failure message
				Message msgF = handler.obtainMessage(2);
				msgF.obj=error.toString();
				handler.sendMessage(msgF);
			}




			@Override
			public void onEvent(int eventType, int isLast, int arg2, Bundle arg3) {

			}
		};



	}
	
	
	public void setCallback(VoiceTestCallback monitor) {
		this.monitor=monitor;
	}



	private void playResData(ResData resData) {
		if (resData == null)
		{
			return;
		}
        if(resData==null){
            return;
        }
        try {
            // The clip path is the catalog root path followed by the annotation's resource path.
            File file = new File(CatalogJsonUtils.getRootPath() +
                    resData.getAnnotInfo().getResOnPath());
            String[] wordTime=AnnotUtils.parseWordTime(resData.getAnnotInfo().getOriWord());
            // Both branches play the whole file; the parsed word times are only logged, converted
            // to milliseconds, so "1.25" is logged as 1250.
            if (wordTime!=null && wordTime.length>=2){
			    Logger.info("VoiceTestThread",
						"播放音频--->" +
								(int)(Double.parseDouble(wordTime[0])*1000) + "______"
										+ (int)(Double.parseDouble(wordTime[1])*1000));
                player.play(file);
            }else{
                player.play(file);
                Logger.info("VoiceTestThread",
                        "播放音频--->" +resData.getAnnotInfo().getOriWord());
            }
			// Cleared after play starts, so the run loop waits for onPlayComplete before it starts
			// evaluating.
			wait = false;
        } catch (Exception e) {
            e.printStackTrace();
            // A clip that cannot be built or played is treated as finished, so the drill still
            // moves on to evaluation.
            onPlayComplete();
        }
    }


    private Handler.Callback resultCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Result evaluatorResult;
            switch (msg.what) {
                case 0:
                    int volume = msg.arg1;
				    if (monitor != null) {
						monitor.onVolumeChanged(volume);
					}
                    break;
                case 1:
                    if (monitor != null) {
                        if (msg.obj instanceof Result) {
                            evaluatorResult = (Result) msg.obj;
                            // The overall score is scaled by 20 and truncated, with no rounding:
                            // total_score 4.5 gives "90".
                            String totalScore = String.valueOf((int) (((evaluatorResult.total_score) * 20)));
                            List<String> word = new ArrayList<>();
                            List<String> scores = new ArrayList<>();
                            if (evaluatorResult.sentences != null) {
                                for (Sentence sentence : evaluatorResult.sentences) {
                                    if (sentence.words != null) {
                                        for (Word s : sentence.words) {
                                            // Words whose content is sil, silv or fil are left
                                            // out. word and scores stay parallel lists, each entry
                                            // scaled by 20 and truncated like the total.
                                            if (!s.content.equals("sil") && !s.content.equals("silv")&& !s.content.equals("fil") ){
                                                String partialscroe = String.valueOf((int) ((s.total_score) * 20));
                                                word.add(s.content);
                                                scores.add(partialscroe);
                                            }
                                        }
                                    }
                                }
                            }
                            monitor.onResult(totalScore, word, scores, lastRecordPath, null);
                        }
                    }
                    break;
                case 2:
                    if (monitor != null) {
                        String failerInfo = (String) msg.obj;
                        monitor.onFinished(false, failerInfo);
                    }
                    break;
                default:
                    return false;
            }


            return true;
        }
    };
    
	
	private void configureEvaluator(){
		// Sets up English sentence reading with UTF-8 text and sets VAD_BOS and VAD_EOS to 2000
		// and the timeout to 3000. Recorded audio is saved as wav at lastRecordPath, which must be
		// assigned before this call.
		evaluator.setParameter(SpeechConstant.LANGUAGE, "en_us");
		evaluator.setParameter(SpeechConstant.ISE_CATEGORY, "read_sentence");
		evaluator.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");
		evaluator.setParameter(SpeechConstant.VAD_BOS, "2000");
		evaluator.setParameter(SpeechConstant.VAD_EOS, "2000");
		evaluator.setParameter(SpeechConstant.RESULT_LEVEL, "complete");
		evaluator.setParameter("timeout", "3000");
		evaluator.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		evaluator.setParameter(SpeechConstant.ISE_AUDIO_PATH, lastRecordPath);
	}

    @Override
	public void onPlayComplete() {
	  Logger.info("VoiceTestThread","playComplete");
	  // Setting wait is the only link from playback back to the run loop.
	  wait = true;
	}

    @Override
    public void onPlayProgress(int time) {

    }

    @Override
    public void onPlayEvent(int what, int pos) {

    }

    @Override
	public void onPlayError(String error) {
		 // A playback error is handled as a finished clip, so evaluation still follows.
		 onPlayComplete();
	}

    @Override
    public void onPlayStateChanged(boolean isPlaying) {

    }

    @Override
    public void onPlayBuffer(int percent) {

    }

    protected void startEvaluation(String referer, String bookid, int number) {
		Logger.debug("VoiceTestThread","startEngine");
		 // The recording file is named from the book id and the number passed in, so a repeated
		 // pair overwrites the earlier recording.
		 lastRecordPath=new File(context.getCacheDir(),"record_"+bookid+"_"+number).getAbsolutePath();
		 configureEvaluator();
		evaluator.startEvaluating(referer, null, evaluatorListener);
		try {
			// Blocks the worker thread for the text's expected read duration so the loop does not
			// poll while the learner is speaking.
			Thread.sleep(AnnotUtils.getReadDuration(referer));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void startTest() {
		if (playData != null) {
			reference.add(playData.getFristResData());
			// Thread.start may only be called once per Thread object, so a second startTest call
			// throws IllegalThreadStateException.
			start();
		}

	}
	
	public void stopTest() {
		stopped = true;
		running=false;
		synchronized (pauseLock) {
			// Wakes a run loop blocked in pauseLock.wait so it can see stopped and exit.
			pauseLock.notifyAll();
		}
		player.stop();
		playData.clear();
		// Also notifies the callback through onStop.
		stopEvaluation();
	}

	public void resumeTest() {
		running = true;
		synchronized (pauseLock) {
			pauseLock.notifyAll();
		}
		player.resume();
	}


	protected void stopEvaluation() {
			Logger.info("VoiceTestThread","stopEngine");
			// stopEvaluating is only called while a session is active.
			if(evaluator!=null&&evaluator.isEvaluating()){
				evaluator.stopEvaluating();
			}
		if(monitor!=null){
			monitor.onStop();
		}
	}
	
	public void pause(){
		// The inner loop ends after its current pass, and the outer loop then blocks on pauseLock
		// until resumeTest or stopTest notifies it.
		running = false;
		player.pause();
	}
	
	@Override
	public void run() {
		// Holds the last clip taken from the queue across passes; it supplies the text for
		// evaluation and the starting point for getNext.
		ResData refernce = null;
		boolean hasRefernce;
		while (!stopped) {
			synchronized (pauseLock) {
				// The loop condition is rechecked after each wake-up, which guards against
				// spurious wake-ups from wait.
				while (!running && !stopped) {
					try {
						pauseLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			while (running) {

				try {
					if (reference.size() == 0) {
						hasRefernce = false;
					}else {
						hasRefernce = true;
					}

					if (hasRefernce) {
						// Queued clips are played first; evaluation begins only once the queue is
						// empty and playback has set wait.
						refernce =reference.remove(0);
                        playResData(refernce);
                        continue;
					}

                    if (wait) {

                        if (state == 1) {
							Logger.info("VoiceTestThread","测评进行中");
                            // State becomes 2 before startEvaluation so a later pass does not
                            // start a second session.
                            state = 2;
							startEvaluation(AnnotUtils.getEvaluateText(refernce.getAnnotInfo().getOriWord()),refernce.getAnnotInfo().getBookid(),123);
						}else if(state == 3){
							// After scoring finishes, the next clip is queued and state is reset
							// to 1, so the cycle repeats until getNext returns null.
							ResData nextData=playData.getNext(refernce,true);
							if(nextData!=null){
								Logger.info("VoiceTestThread","开始下一个测评");
								reference.add(nextData);
								state = 1;
							}else{
								Logger.info("VoiceTestThread","测评结束");
							}
							continue;
						}

                        Thread.sleep(200);
                        continue;
                    }
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
				

			}
		}
	}
	

}
