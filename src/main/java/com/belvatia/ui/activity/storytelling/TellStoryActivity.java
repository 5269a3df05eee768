/*
 * Fetches a random story or video when the phone is shaken or the animated cat is tapped, then
 * shows its title on a card that opens the matching detail screen. Shake events and cat taps both
 * post SENSOR_SHAKE to handler. If the network is up, handler starts a ShakeTask, which does an
 * HTTP GET and parses the JSON off the main thread. On success, onPostExecute copies the parsed
 * values into the activity fields, shows the card and schedules animHandler to stop the cat
 * animation after two seconds. The card's click listener then reads type, storyId, videoId and
 * storyTitle from those fields. The accelerometer listener is registered in onResume and removed
 * in onPause, and onDestroy cancels the last task and releases the sound pool.
 */
package com.belvatia.ui.activity.storytelling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.config.ServerSetting;
import com.belvatia.activity.CardContainsUrlActivity;
import com.belvatia.activity.R;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.view.WrapperImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TellStoryActivity extends Activity {

	/** 检测到摇晃时发送的消息标识 */
	private static final int SENSOR_SHAKE = 10;
	/**
	 * Holds only the most recently started task, so onDestroy cancels that one; a new shake
	 * replaces the reference without cancelling an earlier task.
	 */
	private ShakeTask shakeTitleTask = null;
	private SensorManager sensorManager;
	private Vibrator vibrator;
	private ImageView shakePhone;
	private Context context;
	private TextView randomtext, shakeintrotext, titletext;
	private ImageButton shakebackbn;
	private LinearLayout shakelayout;
	private RelativeLayout showsubject;
	private boolean isNet = true;
	private WrapperImageView catimageView;

	private String shakeURL = "http://www.storyapp.example/shake/shake.json";
	private String storyTitle;
	private String storyContent;
	private String storyCategory;
	/**
	 * These fields are written only in ShakeTask.onPostExecute after a successful response and
	 * read by showsubjectListener; until then type is null and a card tap opens nothing.
	 */
	private String type;
	private String videoUrlFromNet;
	private String videoId;
	private String storyId;

	/**
	 * 点击摇一摇时间戳初始化
	 * 
	 **/
	private static long lastShakeTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 请求窗口的特殊特征
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_shake);
		// Same order as any custom title: the feature is requested before setContentView and the
		// layout is set after it.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.action_bar_common);// reset指向共用的actionbar文件

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		context = this;
		randomtext = (TextView) findViewById(R.id.random_text);
		showsubject = (RelativeLayout) findViewById(R.id.show_subject);
		showsubject.setOnClickListener(showsubjectListener);
		shakeintrotext = (TextView) findViewById(R.id.shake_intro);
		shakebackbn = (ImageButton) findViewById(R.id.ib_action_bar_back);
		shakebackbn.setOnClickListener(shakebackListener);
		titletext = (TextView) findViewById(R.id.tv_action_bar_title);
		titletext.setText("讲故事");
		shakelayout = (LinearLayout) findViewById(R.id.shake);
		catimageView = (WrapperImageView) findViewById(R.id.big_cat);
		shakePhone = (ImageView) findViewById(R.id.shake_phone);
		ImageLoaderUtils.loadGif(catimageView, "res://com.belvatia.activity/2131165199", false);
		
		// The sound pool must exist before the cat listener is attached, because each tap calls
		// playMewSound.
		initMewSound();
		
		catimageView.setOnClickListener(shakecatListener);
	}
	
	View.OnClickListener shakebackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	View.OnClickListener shakecatListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//remove animation last handler
			if(animHandler.hasMessages(0)){
				animHandler.removeMessages(0);
			}
			
			Animatable animCat = catimageView.getController().getAnimatable();
			if (animCat != null) {
				animCat.start();
			}
			/**
			 * 猫叫声
			 * **/
			playMewSound();
			/**
			 * 震动时间
			 **/
			vibrator.vibrate(200);
			// This is the same path as a detected shake, but it does not go through
			// isShakeDoubleClick, so taps are not limited to one per second.
			Message msg = new Message();
			msg.what = TellStoryActivity.SENSOR_SHAKE;
			handler.sendMessage(msg);
		}
	};

	private View.OnClickListener showsubjectListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "ShakeStory");
			// Branches on the type of the last successful response; any other value makes the tap
			// do nothing beyond the analytics event.
			if (TextUtils.equals("story", type)) {
				Intent intent = new Intent(TellStoryActivity.this,ShowStoryActivity.class);
				intent.putExtra("type", type);
				String storyUrl ="http://www.storyapp.example/shake/story.json?sid=";
				// The story id is appended before ServerSetting.url is applied, so the whole URL,
				// query included, goes through it.
				storyUrl = ServerSetting.url(storyUrl + storyId);
				intent.putExtra("storyId",storyId);
				intent.putExtra("storyUrl", storyUrl);
				startActivity(intent);
			} else if (TextUtils.equals("video", type)) {
				Intent intent = new Intent(TellStoryActivity.this,CardContainsUrlActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("videoTitle", storyTitle);
				String videoUrl = "http://storyapp.example/share/video/video2.9_sp.html?id=";
				videoUrl += videoId;
				intent.putExtra("videoUrl", videoUrl);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShakeActivity");
		MobclickAgent.onResume(this); // 友盟数据统计
		MobclickAgent.onEvent(context, "shakeNoteStart");
		/**
		 * 传感器注册
		 * **/
		if (sensorManager != null) {
			// 注册监听器
			sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			// 参数三，检测的精准度
		}
		// Every resume hides the card and shows the shake hint again, so a result from before the
		// pause stays hidden until the next successful fetch.
		showsubject.setVisibility(View.GONE);
		shakePhone.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShakeActivity");
		MobclickAgent.onPause(this); // 友盟数据统计
		// 取消监听器
		if (sensorManager != null) {
			// Unregistering while paused stops shake callbacks and sensor use while the screen is
			// not in front.
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/** 传感器监听回调 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		/** 当传感器精度改变时回调该方法，这里我们用不到，所以重写时呼略了方法体 */
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		/** 当传感器检测到数据变化时，会触发该方法 */
		@Override
		public void onSensorChanged(SensorEvent event) {
			// 传感器信息改变时执行该方法
			float[] values = event.values;
			// 这三个方向上的数据就是我们想要的
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			Log.i("shakeactivity", "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y + "；z轴方向的重力加速度" + z);
			// 任一方向的加速度超过该值即视为摇晃
			int medumValue = 19;
			if ((Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) && !isShakeDoubleClick()) {
				/**
				 * 震动时间
				 **/
				vibrator.vibrate(200);
				Message msg = new Message();
				msg.what = TellStoryActivity.SENSOR_SHAKE;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and may touch
	 * views and start an AsyncTask.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TellStoryActivity.SENSOR_SHAKE:
					MobclickAgent.onEvent(context, "ShakeAction");				
		               if (GPUtils.isNetworkAvailable(context)) { // 线上有网络时请求reply信息
	                        // A new task is created for each shake, because an AsyncTask instance
	                        // can be executed only once.
	                        shakeTitleTask = new ShakeTask();
	                        shakeTitleTask.execute("1");
		                }else{
		                	isNet = false;
		                }
					Log.i("shakeactivity", "检测到摇晃，执行操作！");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Uses the same one-second window as the share guard, with its own static timestamp that only
	 * accepted shakes move forward.
	 */
	private static boolean isShakeDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastShakeTime;
		if (0l < timeD && timeD < 1000) {
			return true;
		}
		lastShakeTime = time;
		return false;
	}

	class ShakeTask extends AsyncTask<String, String, String> {
		JSONArray shakeArray;
		JSONArray shakestroyArray;
		/**
		 * These fields shadow the activity's fields of the same names, so background parsing does
		 * not change what the card uses until onPostExecute copies them on the main thread.
		 */
		String type, storyTitle, storyContent, storyCategory, storyId, videoId, videoUrlFromNet;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("grade", GPUtils.grade));
			params.add(new BasicNameValuePair("location", GPUtils.location));
			params.add(new BasicNameValuePair("type", "摇一摇"));
			{
				String param = URLEncodedUtils.format(params, "UTF-8");
				HttpGet getMethod = new HttpGet(ServerSetting.url(shakeURL) + "?" + param);
				// Both connect and read waits are capped at 3000 ms; a timeout ends in the
				// IOException catch and the task returns null.
				int REQUEST_TIMEOUT = 3000;
				int SO_TIMEOUT = 3000;
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,REQUEST_TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				try {
					{
						HttpResponse response = null;
						response = httpClient.execute(getMethod);
						// Cancellation is checked only after the request returns, so a cancelled
						// task still waits for the response before it stops.
						if (isCancelled()) {
							return "fail";
						}
						// Any status other than 200 skips parsing and falls through to the null
						// return.
						if (response.getStatusLine().getStatusCode() == 200) {
							String reply = null;
							reply = EntityUtils.toString(response.getEntity());
							JSONObject jObject = new JSONObject(reply);
							reply = jObject.getString("status");
							// matches treats "fail" as a regular expression over the whole string,
							// so only a status of exactly "fail" returns here; onPostExecute
							// treats it like null.
							if (reply.matches("fail")) {
								return reply;
							} else {
								type = jObject.getString("type");
								JSONObject shakecon = jObject.getJSONObject("data");
								storyTitle = shakecon.getString("title");
								storyContent = shakecon.getString("content");
								// type and title are already overwritten before these keys are
								// read. A missing key throws JSONException and gives a null
								// result, but the overwritten values stay in this task only.
								if (TextUtils.equals("story", type)) {
									storyId = shakecon.getString("sid");
									storyCategory = shakecon.getString("category");
								} else if (TextUtils.equals("video", type)) {
									videoId = shakecon.getString("id");
									videoUrlFromNet = shakecon.getString("url");
								}
								return "success";
							}
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on every exit, including the early returns, so the client's connections
					// are shut down each time.
					httpClient.getConnectionManager().shutdown();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only "success" updates the fields and the card; "fail" or null leaves the previous
			// card state as it was.
			if (result != null && result.equals("success")) {
					TellStoryActivity.this.type = type;
					TellStoryActivity.this.storyTitle = storyTitle;
					TellStoryActivity.this.storyContent = storyContent;
					TellStoryActivity.this.storyCategory = storyCategory;
					TellStoryActivity.this.storyId = storyId;
					TellStoryActivity.this.videoId = videoId;
					TellStoryActivity.this.videoUrlFromNet = videoUrlFromNet;
					shakePhone.setVisibility(View.GONE);
					showsubject.setVisibility(View.VISIBLE);
					showsubject.startAnimation(AnimationUtils.loadAnimation(TellStoryActivity.this,R.anim.appear));// appear
					// A type other than story or video still shows the card, but its two text
					// views keep their earlier text.
					if (TextUtils.equals("story", type)) {
						randomtext.setText(storyCategory);
						shakeintrotext.setText(storyTitle);
					} else if (TextUtils.equals("video", type)) {
						randomtext.setText("卡通动漫");
						shakeintrotext.setText(storyTitle);
					}
			}
			{
				// Sent after every outcome, success or not, so the cat animation stops two seconds
				// after the fetch ends unless a new tap removes this message.
				Message msg = new Message();
				msg.what = 0;
				animHandler.sendMessageDelayed(msg, 2000);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	private SoundPool mewPool;
	private int mewSound;
	
	public void initMewSound(){
		// At most 10 sounds play at once, on the music stream.
		mewPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		mewSound = mewPool.load(this, R.raw.mew, 1);
	}
	
	public void playMewSound(){
		// Full volume on both channels, priority 1, no loop (0), normal rate (1).
		mewPool.play(mewSound, 1, 1, 1, 0, 1);
	}
	
	/**
	 * Message 0 is the only case handled; it stops the cat's current animation if one is loaded.
	 */
	Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Animatable animCat1 = catimageView.getController().getAnimatable();
				if (animCat1 != null) {
					animCat1.stop();
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shakeTitleTask != null) {
			// cancel(true) may interrupt the background thread; a task that is cancelled does not
			// call onPostExecute.
			shakeTitleTask.cancel(true);
		}
		if (mewPool != null) {
			// Releasing frees the loaded sound; the pool is not reused after this.
			mewPool.release();
		}
	}
}
