/*
 * Lets the user shake the phone, or tap the cat image, to fetch a random story from the server and
 * show its category and title. The number of shakes allowed grows with a stored level.
 * Accelerometer readings above a threshold and cat taps both post SENSOR_SHAKE to the handler. The
 * handler checks the remaining allowance and the network, then starts a ShakeTask unless one is
 * still running. The task's background step fills the story fields, and onPostExecute reveals the
 * story panel and counts and saves the shake. Tapping the panel opens ShowStoryActivity with the
 * story id and URL.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.AnimationDrawable;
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.Content;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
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

public class ShakeActivity extends Activity {
	private LinearLayout shakelayout;

	private Context context;
	private Content myContent;

	private static final String TAG = "TestSensorActivity";
	/**
	 * Message code posted by both the sensor listener and the cat tap, so both take the same
	 * handler path.
	 */
	private static final int SENSOR_SHAKE = 10;

	private ImageView catimageView;
	private ImageView shakePhone;
	private AnimationDrawable anim;

	private TextView shakeintrotext;
	private TextView randomtext;
	private TextView titletext;

	private TextView tvRemainTime;

	/**
	 * Shake allowance, set to level + 4 in onCreate and compared with the shared GPUtils.shakeNum
	 * to get the remaining count.
	 */
	private int canshake = 0;

	private TextView heightnum;
	private TextView weightnum;
	private SharedPreferences LocalLevel;
	private int rnum;

	/**
	 * Static, so the one-second counting guard in isShakeDoubleClick is shared by every instance
	 * of this activity.
	 */
	private static long lastShakeTime;

	private static final Random RANDOM = new Random();

	/**
	 * Compared against TypeText; the handler always picks index 1, the story type, which decides
	 * what the task parses and what a panel tap does.
	 */
	private static final String[] TYAP = { "问题", "故事" };

	/**
	 * Null until the first shake, so a panel tap before then does nothing; the worker thread and
	 * the UI thread both read it.
	 */
	private String TypeText = null;

	private String shakeURL = "http://www.story-app.example/shake/shake.json";

	/**
	 * Kept so the handler can skip starting a second fetch while one is still pending or running.
	 */
	private ShakeTask shakeTitleTask = null;

	public static ArrayList<Content> ShakeTitleList = null;

	private WebView storywebview;

	private RelativeLayout showsubject;

	private ImageButton shakebackbn;
	/**
	 * Written by ShakeTask on its background thread, then read on the UI thread in onPostExecute
	 * and in the panel click.
	 */
	private String storyId;
	private String storyTitle;
	private String storyContent;
	private String storyCategory;

	private SensorManager sensorManager;
	private Vibrator vibrator;

	private SharedPreferences preferences;
	private Editor editor;

	private SoundPool mewPool;
	private int mewSound;

	private boolean isNet = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView, and its layout set with
		// setFeatureInt afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_shake);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_common);

		// 获取传感器管理服务
		sensorManager = (SensorManager) this
				.getSystemService(this.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);

		this.context = this;

		randomtext = (TextView) findViewById(R.id.random_text);
		showsubject = (RelativeLayout) findViewById(R.id.show_subject);
		showsubject.setOnClickListener(showsubjectListener);
		shakeintrotext = (TextView) findViewById(R.id.shake_intro);

		shakebackbn = (ImageButton) findViewById(R.id.ib_action_bar_back);
		shakebackbn.setOnClickListener(shakebackListener);

		titletext = (TextView) findViewById(R.id.tv_action_bar_title);
		titletext.setText("讲故事");

		myContent = new Content();
		shakelayout = (LinearLayout) findViewById(R.id.shake);
		catimageView = (ImageView) findViewById(R.id.big_cat);
		shakePhone = (ImageView) findViewById(R.id.shake_phone);

		catimageView.setBackgroundResource(R.anim.cat_first_nictation);
		anim = (AnimationDrawable) catimageView.getBackground();
		// Stopping before starting makes the new frame animation play from its first frame.
		anim.stop();
		anim.start();
		initMewSound();
		catimageView.setOnClickListener(shakecatListener);

		// 实例化SharedPreferences和Editor对象
		preferences = this.getSharedPreferences(
				GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();

		LocalLevel = getSharedPreferences("level", Activity.MODE_PRIVATE);
		// A missing level defaults to 1, which gives an allowance of 5 below.
		int lever = LocalLevel.getInt("level", 1);

		heightnum = (TextView) findViewById(R.id.height_tv);
		weightnum = (TextView) findViewById(R.id.weight_tv);

		rnum = RANDOM.nextInt(2) + 1;
		// rnum is 1 or 2, so at level 3 with rnum 2 the height is 2*2+10 = 14 and the weight 10;
		// at level 1 both values are 10 and 6 whatever rnum is.
		int hnum = rnum * (lever - 1) + 10;
		int wnum = hnum - 4;

		heightnum.setText(hnum + "厘米");
		weightnum.setText(wnum + "斤");

		tvRemainTime = (TextView) findViewById(R.id.tv_shake_num);
		// 每天可摇次数由等级决定
		canshake = lever + 4;

		// Not clamped here; onResume, which follows onCreate, shows 0 once the allowance is used
		// up.
		tvRemainTime.setText(String.valueOf(canshake - GPUtils.shakeNum));

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShakeActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		MobclickAgent.onEvent(context, "shakeNoteStart");

		if (sensorManager != null) {// 注册监听器
			// Registered only while the activity is in the foreground; onPause unregisters the
			// same listener object.
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率	
		}
		
		// Recomputed on every resume, so the random size figures can change after returning from
		// the story screen.
		LocalLevel = getSharedPreferences("level", Activity.MODE_PRIVATE);
		int lever = LocalLevel.getInt("level", 1);

		heightnum = (TextView) findViewById(R.id.height_tv);
		weightnum = (TextView) findViewById(R.id.weight_tv);

		rnum = RANDOM.nextInt(2) + 1;
		int hnum = rnum * (lever - 1) + 10;
		int wnum = hnum - 4;

		heightnum.setText(hnum + "厘米");
		weightnum.setText(wnum + "斤");

		// Hides any earlier result so the user must shake again to see a story.
		showsubject.setVisibility(View.GONE);
		shakePhone.setVisibility(View.VISIBLE);

		if (canshake - GPUtils.shakeNum > 0) {

			tvRemainTime.setText(String.valueOf(canshake - GPUtils.shakeNum));

		} else {

			tvRemainTime.setText(String.valueOf(0));

			showsubject.setVisibility(View.GONE);

		}

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShakeActivity");
		MobclickAgent.onPause(this);

		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	public void initMewSound() {
		// Up to 10 simultaneous streams on the music stream; the sound loads asynchronously and
		// its id is kept for playMewSound.
		mewPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		mewSound = mewPool.load(this, R.raw.mew, 1);
	}

	public void playMewSound() {
		mewPool.play(mewSound, 1, 1, 1, 0, 1f);
	}

	OnClickListener shakebackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "shakeNoteBack");
			ShakeActivity.this.onBackPressed();
		}
	};

	OnClickListener shakecatListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// A tap plays a cat animation, a sound and a vibration, then posts the same
			// SENSOR_SHAKE message a real shake would.
			catimageView.setBackgroundResource(R.anim.cat_nictation);
			anim = (AnimationDrawable) catimageView.getBackground();
			anim.stop();
			anim.start();
			playMewSound();
			vibrator.vibrate(200);
			Message message = new Message();
			message.what = SENSOR_SHAKE;
			handler.sendMessage(message);

		}
	};

	private View.OnClickListener showsubjectListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only the story type opens the detail screen, passing both the id, which the share
			// link needs, and the full story URL.
			if (TypeText != null && TypeText.equalsIgnoreCase("故事")) {
				MobclickAgent.onEvent(context, "ShakeStory");
				String storyurl = ServerSetting.url("http://www.story-app.example/shake/story.json?"
						+ "sid=" + storyId);
				Intent intent = new Intent(ShakeActivity.this,
						ShowStoryActivity.class);
				intent.putExtra("storyId", storyId);
				intent.putExtra("storyurl", storyurl);
				startActivity(intent);// 跳转到ShowStoryActivity
			}

		}
	};

	// ---------------监听摇一摇--------------------
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// 获取三个方向值
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			Log.i(TAG, "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y + "；z轴方向的重力加速度" + z);
			// 任一方向的加速度超过阈值即视为摇晃
			int medumValue = 19;
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {

				// 震动并通知处理摇晃
				vibrator.vibrate(200);
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	};

	// 只有在满足条件时才取回数据进行显示。
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:

				MobclickAgent.onEvent(context, "ShakeAction");

				// Every shake requests a story.
				TypeText = TYAP[1];

				if (canshake - GPUtils.shakeNum > 0) {

					if (GPUtils.isNetworkAvailable(context)) {
						// A shake arriving while a fetch is still pending or running is dropped
						// rather than queued.
						if (shakeTitleTask == null
								|| shakeTitleTask.getStatus() == AsyncTask.Status.FINISHED) {
							shakeTitleTask = new ShakeTask();
							shakeTitleTask.execute("1");
						}
					} else {
						isNet = false;
					}

				} else {
					// The allowance is used up, so no request is made and only a toast is shown.
					tvRemainTime.setText(String.valueOf(0));

					Toast.makeText(getApplicationContext(), "今天次数已用完，明天再来吧~",
							Toast.LENGTH_SHORT).show();
				}

				Log.i(TAG, "检测到摇晃，执行操作！");
			}
		}

	};

	// 在后台线程取回数据
	class ShakeTask extends AsyncTask<String, String, String> {
		JSONArray shakeArray;

		JSONArray shakestroyArray;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ShakeTitleList = new ArrayList<Content>();
		}

		@Override
		protected String doInBackground(String... arg0) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("grade", GPUtils.grade));
			params.add(new BasicNameValuePair("yuwen_edition",
					GPUtils.versionChinese));
			params.add(new BasicNameValuePair("shuxue_edition",
					GPUtils.versionMath));
			params.add(new BasicNameValuePair("type", TypeText));
			// Parameters are URL-encoded as UTF-8, so the Chinese type value goes out
			// percent-encoded.
			String param = URLEncodedUtils.format(params, "UTF-8");

			HttpGet getMethod = new HttpGet(ServerSetting.url(shakeURL) + "?" + param);

			// Both the connect and the read timeouts are 3 seconds; a timeout lands in the
			// IOException catch and the task returns null.
			int REQUEST_TIMEOUT = 3 * 1000;// 设置请求超时3秒钟
			int SO_TIMEOUT = 3 * 1000; // 设置等待数据超时3秒钟
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
			HttpClient httpClient = new DefaultHttpClient(httpParams);

			try {
				HttpResponse response = httpClient.execute(getMethod);
				// The request itself cannot be interrupted, so cancellation is only noticed after
				// the response arrives.
				if (isCancelled()) {
					return "fail";
				}
				// A non-200 status skips parsing and falls through to return null.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					String serverResp = EntityUtils.toString(response
							.getEntity());
					JSONObject jObject = new JSONObject(serverResp);
					serverResp = jObject.getString("status");
					// With no regex metacharacters, matches acts as an exact comparison with
					// "fail"; onPostExecute treats that result like any other non-success.
					if (serverResp.matches("fail")) {
						return serverResp;
					}
					if (TypeText != null && TypeText.equalsIgnoreCase("故事")) {
						// A missing data object or key throws JSONException, which makes the task
						// return null and leaves the panel hidden.
						JSONObject shakecon = jObject.getJSONObject("data");
						storyId = shakecon.getString("sid");
						storyTitle = shakecon.getString("title");
						storyContent = shakecon.getString("content");
						storyCategory = shakecon.getString("category");
					}

					return "success";
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including the early returns, so each task's client releases
				// its connections.
				httpClient.getConnectionManager().shutdown();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a "success" result updates the UI and uses up a shake; null or "fail" leaves
			// the screen as it was.
			if (result != null && result.equals("success")) {

				shakePhone.setVisibility(View.GONE);
				showsubject.setVisibility(View.VISIBLE);
				showsubject.startAnimation(AnimationUtils.loadAnimation(
						ShakeActivity.this, R.anim.appear));

				if (TypeText != null && TypeText.equalsIgnoreCase("故事")) {

					randomtext.setText(storyCategory);
					shakeintrotext.setText(storyTitle);
				}
				// Any exception from the animation swap is swallowed, so the shake is still
				// counted below.
				try {
					catimageView.setBackgroundResource(R.anim.cat);
					anim = (AnimationDrawable) catimageView.getBackground();
					anim.stop();
					anim.start();
				} catch (Exception e) {
				}

				// Results within a second of the last counted one are not charged. For example,
				// successes at 0 ms, 500 ms and 1200 ms count at 0 and 1200, because the 500 ms
				// call leaves lastShakeTime at 0.
				if (!isShakeDoubleClick()) {

					GPUtils.shakeNum++;
					// Saved under "shakeNum" in the GPUtils preferences; commit writes
					// synchronously on the UI thread.
					editor.putInt("shakeNum", GPUtils.shakeNum).commit();
					tvRemainTime.setText(String
							.valueOf(canshake - GPUtils.shakeNum));

				}

			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Returns true only when 1 to 999 ms have passed since the last accepted call. Only an
	 * accepted call updates the timestamp, so a burst of rapid calls is measured from its first
	 * call. A gap of exactly 0 ms counts as a new call.
	 */
	private static boolean isShakeDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD;
		boolean isDoubleClick;
		timeD = time - lastShakeTime;
		if (0 < timeD && timeD < 1000) {
			isDoubleClick = true;
		} else {
			lastShakeTime = time;
			isDoubleClick = false;
		}
		return isDoubleClick;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (anim != null) {
			anim = null;
		}
		if (mewPool != null) {
			// Frees the sound pool's native resources; the animation reference is just dropped.
			mewPool.release();
		}
	}

}
