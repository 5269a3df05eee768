/*
 * Runs a timed mental-arithmetic game across four panels (topic chooser, countdown, exercise
 * keypad and results) that are switched by visibility. Choosing a topic resets the round and
 * starts a countdown on the shared TimerTool. Its ticks and timeout are posted to the Handler,
 * which on START_GAME shows the keypad and calls startGame to run the game timer. setQuestion
 * generates each question into rightAnswer and rightInputNum, and the keypad listener judges the
 * input once that many digits are typed: right answers add time and wrong ones remove it. When the
 * game timer times out, the Handler shows the score, level, percentile and stored best record.
 */
package com.belvatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.support.TimerTool;
import com.belvatia.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 口算王者
 */
public class KingOfThePortOperatorActivity extends Activity {
	/**
	 * The four panels: chooser, results, countdown and exercise. Every state change below sets
	 * their visibility directly.
	 */
	private RelativeLayout king_count_down = null;
	private RelativeLayout king_choose = null;
	private RelativeLayout king_finish = null;
	private RelativeLayout king_do_exercise = null;
	/**
	 * Handler message codes. TIME_UPDATE is handled as a no-op, and any code not listed falls into
	 * the TIME_OUT branch through the shared default label.
	 */
	private static final int TIME_OUT = 8192;
	private static final int TIME_UPDATE = 8193;
	private static final int START_GAME = 8195;
	private static final int COUNT_DOWN = 8196;
	private Context context = null;
	private Button btn0 = null;
	private Button btn1 = null;
	private Button btn2 = null;
	private Button btn3 = null;
	private Button btn4 = null;
	private Button btn5 = null;
	private Button btn6 = null;
	private Button btn7 = null;
	private Button btn8 = null;
	private Button btn9 = null;
	private Button cancelButton = null;
	private ImageButton backButton = null;
	private TextView actionBarTextView = null;
	private TextView shareTexrView = null;
	private TextView startTextView = null;
	private TextView levelTextView = null;
	private TextView recordTextView = null;
	private TextView historyScoreTextView = null;
	private TextView hitTextView = null;
	private TextView pointOneTextView = null;
	private TextView pointTwoTextView = null;
	private TextView pointThreeTextView = null;
	private TextView pointFourTextView = null;
	private TextView trainingTextView = null;
	private EditText writeAnswer_et = null;
	private TextView question_tv = null;
	private SeekBar time_pb = null;
	private TextView time_change_tv = null;
	private TextView score_till_now = null;
	private ImageButton downcount = null;
	private int rightCount = 0;
	/**
	 * Remaining game time in timer units. It is reset to 300 per round, capped at timeMax by
	 * timeAdd, and resynced from the timer before each answer is judged.
	 */
	private int timeCount = 300; // 当前时间
	private int timeMax = 450; // 时间最大值
	/**
	 * Remaining time captured in onPause so that onResume can restart the timer from it.
	 */
	private int SurplusTime = 0;// 暂停时剩余时间
	/**
	 * Time removed from both the timer and timeCount for each wrong answer.
	 */
	private int timeReduce = 50;
	/**
	 * Digits typed so far for the current question. It is null until the first key press, and
	 * inputNum tracks its length.
	 */
	private String inputAnswer = null;
	private int inputNum = 0;
	private int rightAnswer = 0;
	/**
	 * Digit count of rightAnswer. The typed answer is judged as soon as inputNum reaches this
	 * value.
	 */
	private int rightInputNum = 0;
	/**
	 * Multiplier on the time bonus in timeAdd. It is 1.0 for within-20 topics, 1.1 for within-100
	 * and times-table topics, and 1.2 for the general topics.
	 */
	private float questionTypeValue = 1.0f;
	/**
	 * Gates the keypad. It is true only while the exercise panel is running.
	 */
	private boolean isClickable = false;
	private SharedPreferences preferences;
	private Editor editor;
	/**
	 * Set in onPause so that onResume knows a saved SurplusTime may need restarting.
	 */
	private volatile boolean end = false;

	/**
	 * The pool is static and therefore outlives any single activity instance. ownSoundPool records
	 * which pool this instance created, so onDestroy can tell whether a newer instance has
	 * replaced it.
	 */
	private static SoundPool soundPool;
	private static Map<Integer, Integer> soundMap;
	private SoundPool ownSoundPool;
	private static final int[] musicId = { R.raw.port_operator_count_down, R.raw.port_operator_count_down_end,
			R.raw.port_operator_new_record, R.raw.port_operator_not_new_record, R.raw.port_operator_right,
			R.raw.port_operator_wrong, R.raw.port_operator_level };
	private Random random = new Random();
	private String setQuestionType = "综合训练";
	/**
	 * Questions set in the current round. It drives the rotation of operations in the 综合训练 mode.
	 */
	private int doNum = 0;
	// 分享数据
	private OnClickListener shareButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "H_E_ArithmeticShare");
			String shareDep = KingOfThePortOperatorActivity.this.getString(R.string.share_comment);
			// The share title embeds the current score. For example, 12 right answers produce a
			// title beginning 我练习口算得了12分.
			String shareTitle = "我练习口算得了" + KingOfThePortOperatorActivity.this.rightCount + "分，来挑战吧！ - "
					+ shareDep;
			String shareUrl = "http://share.example/";
			CommonUtil.thirdPartyShared(KingOfThePortOperatorActivity.this.context, shareTitle, shareDep,
					CommonUtil.getSharedIcon(), shareUrl);
		}
	};
	private OnClickListener backButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "portNoteBack");
			finish();
		}
	};
	// 点击开始键
	private OnClickListener startButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "H_E_ArithmeticMore");
			// Returns from the results panel to the topic chooser.
			king_finish.setVisibility(View.GONE);
			king_choose.setVisibility(View.VISIBLE);
			king_do_exercise.setVisibility(View.GONE);
		}
	};
	/**
	 * 选择按键
	 */
	private OnClickListener chooseButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resets the round state before the countdown, so that the score, question rotation
			// and game time start fresh.
			rightCount = 0;
			doNum = 0;
			timeCount = 300;
			// Shows the first countdown image so the last frame of a previous countdown is not
			// displayed.
			downcount.setBackgroundResource(R.drawable.port_operator_count_down_3);
			king_choose.setVisibility(View.GONE);
			king_do_exercise.setVisibility(View.GONE);
			isClickable = false;
			king_count_down.setVisibility(View.VISIBLE);
			time_change_tv.setVisibility(View.INVISIBLE);
			score_till_now.setText("" + 0);
			// The tag holds the topic label written by setPoint, and setQuestion matches it
			// against its list of topics.
			setQuestionType = (String) v.getTag();
			Map<String, String> map = new HashMap<String, String>();
			map.put("category", setQuestionType);
			MobclickAgent.onEvent(context, "H_S_ArithmeticCategory", map);
			countDown();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_king_of_the_port_operator);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_common);

		context = this;
		btn0 = (Button) findViewById(R.id.btn_king_enter_button_zero);
		btn1 = (Button) findViewById(R.id.btn_king_enter_button_one);
		btn2 = (Button) findViewById(R.id.btn_king_enter_button_two);
		btn3 = (Button) findViewById(R.id.btn_king_enter_button_three);
		btn4 = (Button) findViewById(R.id.btn_king_enter_button_four);
		btn5 = (Button) findViewById(R.id.btn_king_enter_button_five);
		btn6 = (Button) findViewById(R.id.btn_king_enter_button_six);
		btn7 = (Button) findViewById(R.id.btn_king_enter_button_seven);
		btn8 = (Button) findViewById(R.id.btn_king_enter_button_eight);
		btn9 = (Button) findViewById(R.id.btn_king_enter_button_nine);
		cancelButton = (Button) findViewById(R.id.btn_king_enter_button_cancel);
		backButton = (ImageButton) this.findViewById(R.id.ib_action_bar_back);
		actionBarTextView = (TextView) this.findViewById(R.id.tv_action_bar_title);
		shareTexrView = (TextView) this.findViewById(R.id.king_after_do_exercise_share);
		startTextView = (TextView) this.findViewById(R.id.king_after_do_exercise_start);
		recordTextView = (TextView) this.findViewById(R.id.king_after_do_exercise_record);
		levelTextView = (TextView) this.findViewById(R.id.king_after_do_exercise_level);
		historyScoreTextView = (TextView) this.findViewById(R.id.king_after_do_exercise_history_score);
		hitTextView = (TextView) this.findViewById(R.id.king_after_do_exercise_hit);
		pointOneTextView = (TextView) this.findViewById(R.id.king_before_do_exercise_point_1);
		pointTwoTextView = (TextView) this.findViewById(R.id.king_before_do_exercise_point_2);
		pointThreeTextView = (TextView) this.findViewById(R.id.king_before_do_exercise_point_3);
		pointFourTextView = (TextView) this.findViewById(R.id.king_before_do_exercise_point_4);
		trainingTextView = (TextView) this.findViewById(R.id.king_before_do_exercise_point_5);
		writeAnswer_et = (EditText) findViewById(R.id.et_king_write_answer);
		question_tv = (TextView) findViewById(R.id.tv_king_question);
		time_pb = (SeekBar) findViewById(R.id.pb_time);
		time_change_tv = (TextView) findViewById(R.id.tv_king_time_change);
		score_till_now = (TextView) findViewById(R.id.tv_king_score_till_now);
		king_choose = (RelativeLayout) findViewById(R.id.king_before_do_exercise_choose);
		king_finish = (RelativeLayout) findViewById(R.id.king_after_do_exercise);
		king_count_down = (RelativeLayout) findViewById(R.id.king_count_down);
		king_do_exercise = (RelativeLayout) findViewById(R.id.king_do_exercise);
		btn0.setOnClickListener(mathButtonListener);
		btn1.setOnClickListener(mathButtonListener);
		btn2.setOnClickListener(mathButtonListener);
		btn3.setOnClickListener(mathButtonListener);
		btn4.setOnClickListener(mathButtonListener);
		btn5.setOnClickListener(mathButtonListener);
		btn6.setOnClickListener(mathButtonListener);
		btn7.setOnClickListener(mathButtonListener);
		btn8.setOnClickListener(mathButtonListener);
		btn9.setOnClickListener(mathButtonListener);
		cancelButton.setOnClickListener(mathButtonListener);
		shareTexrView.setOnClickListener(shareButtonListener);
		backButton.setOnClickListener(backButtonListener);
		actionBarTextView.setText("口算");
		startTextView.setOnClickListener(startButtonClickListener);
		pointOneTextView.setOnClickListener(chooseButtonListener);
		pointTwoTextView.setOnClickListener(chooseButtonListener);
		pointThreeTextView.setOnClickListener(chooseButtonListener);
		pointFourTextView.setOnClickListener(chooseButtonListener);
		trainingTextView.setOnClickListener(chooseButtonListener);
		downcount = (ImageButton) findViewById(R.id.ib_king_count_down);
		// With no input type, the soft keyboard does not appear, so answers can only come from the
		// on-screen keypad.
		writeAnswer_et.setInputType(InputType.TYPE_NULL);
		// The seek bar is only a time display. Disabling it keeps the user from dragging it.
		time_pb.setEnabled(false);
		intiSound();
		rightCount = 0;
		doNum = 0;
		GPUtils.grade = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString("grade",
				"");
		setPoint();
	}

	/**
	 * Labels and tags the four topic buttons according to the stored grade. Each button's tag
	 * becomes setQuestionType when the button is chosen.
	 */
	private void setPoint() {
		GPUtils.grade = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString("grade",
				"");
		// The preschool and first-grade band offer within-20 and within-100 sums. Any other grade,
		// including the empty default, gets the general set.
		if (GPUtils.grade.equals("一年级") || GPUtils.grade.equals("学龄前")) {
			pointOneTextView.setText("20内加");
			pointTwoTextView.setText("20内减");
			pointThreeTextView.setText("百内加");
			pointFourTextView.setText("百内减");
			pointOneTextView.setTag("20内加");
			pointTwoTextView.setTag("20内减");
			pointThreeTextView.setTag("百内加");
			pointFourTextView.setTag("百内减");
		} else if (GPUtils.grade.equals("二年级")) {
			pointOneTextView.setText("百内加");
			pointTwoTextView.setText("百内减");
			pointThreeTextView.setText("表内乘法");
			pointFourTextView.setText("表内除法");
			pointOneTextView.setTag("百内加");
			pointTwoTextView.setTag("百内减");
			pointThreeTextView.setTag("表内乘法");
			pointFourTextView.setTag("表内除法");
		} else {
			pointOneTextView.setText("加法");
			pointTwoTextView.setText("减法");
			pointThreeTextView.setText("乘法");
			pointFourTextView.setText("除法");
			pointOneTextView.setTag("加法");
			pointTwoTextView.setTag("减法");
			pointThreeTextView.setTag("乘法");
			pointFourTextView.setTag("除法");
		}
		// The training button always maps to the mixed mode, whatever the grade.
		trainingTextView.setTag("综合训练");
	}

	/**
	 * 初始化声音资源
	 */
	private void intiSound() {
		// Releases a pool left by an earlier instance before replacing the static reference with
		// this instance's pool.
		if (soundPool != null) {
			soundPool.release();
		}
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100); // 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
		ownSoundPool = soundPool;
		soundMap = new HashMap<Integer, Integer>();
		// Maps each raw resource id to the sample id returned by load, so playSound can be called
		// with the resource id.
		for (int i = 0; i < musicId.length; i++) {
			soundMap.put(musicId[i], soundPool.load(this, musicId[i], 1));
		}
	}

	/**
	 * 播放效果方法
	 * 
	 * @param id
	 *            声音资源
	 */
	private void playSound(int id) {
		// Ids that were never loaded get no map entry and are skipped without playing.
		Integer soundId = soundMap.get(id);
		if (soundId != null) {
			soundPool.play(soundId, 1, 1, 1, 0, 1f);
		}
	}

	// 口算大王设置等级
	private String setLevel(int num) {
		// Levels run in bands of four right answers. For example, 13 falls under 16 and gives
		// 鹤立鸡群, and 28 or 29 gives 震古烁今.
		if (num < 4) {
			return "初学乍练";
		} else if (num < 8) {
			return "初出茅庐";
		} else if (num < 12) {
			return "登堂入室";
		} else if (num < 16) {
			return "鹤立鸡群";
		} else if (num < 20) {
			return "炉火纯青";
		} else if (num < 24) {
			return "罕有敌手";
		} else if (num < 28) {
			return "一代宗师";
		} else if (num < 30) {
			return "震古烁今";
		} else {
			// Only a score of 30 or more stores the isOralKing flag in preferences, as well as
			// returning the top title.
			preferences = context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
			editor = preferences.edit();
			GPUtils.isOralKing = true;
			editor.putBoolean("isOralKing", GPUtils.isOralKing).commit();
			return "终极口算王";
		}
	}

	// 口算大王设置击败百分数比
	private void setFightPercentage() {
		String[] fightPercentageArray = { "10", "18", "26", "30", "38", "46", "52", "56", "58", "62", "66", "68",
				"70", "72", "76", "78", "80", "82", "86", "88", "90", "91", "92", "93", "94", "95", "96", "97", "98",
				"99" };
		// The table has 30 entries, so scores 1 to 30 map to indices 0 to 29. For example, 5 right
		// answers read index 4, which is 38%.
		if (rightCount > 30) {
			hitTextView.setText("击败全国100%的小朋友");
		} else if (rightCount < 1) {
			hitTextView.setText("击败全国0%的小朋友");
		} else {
			hitTextView.setText("击败全国" + fightPercentageArray[rightCount - 1] + "%的小朋友");
		}
	}

	// 口算大王倒数时间
	private void countDown() {
		// Runs a 30-unit countdown. Each tick is forwarded to the Handler as COUNT_DOWN with the
		// tick value in arg1, and the timeout posts START_GAME.
		TimerTool.getInstance().setTotalTime(30);
		TimerTool.getInstance().setTimeListener(new TimerTool.TimeListener() {

			@Override
			public void timePerTarget(int perTarget) {
				Message localMessage = handler.obtainMessage();
				localMessage.what = COUNT_DOWN;
				localMessage.arg1 = perTarget;
				handler.sendMessage(localMessage);
			}

			@Override
			public void timeout() {
				handler.sendEmptyMessageDelayed(START_GAME, 0);
			}
		});
		TimerTool.getInstance().startTime(30);
	}

	private void startGame() {
		// The bar's maximum is timeMax (450), and it starts at timeCount (300). The timer is then
		// restarted with timeCount for the game.
		time_pb.setMax(timeMax);
		time_pb.setProgress(timeCount);
		TimerTool.getInstance().setTotalTime((int) timeCount);
		TimerTool.getInstance().setTimeListener(new TimerTool.TimeListener() {
			@Override
			public void timePerTarget(int perTarget) {
				// The bar is only redrawn on every fifth tick value.
				if (perTarget % 5 == 0) {
					time_pb.setProgress(perTarget);
				}
			}

			@Override
			public void timeout() {
				// The timeout is posted to the Handler rather than handled here, so the results UI
				// is built in handleMessage.
				handler.sendEmptyMessage(TIME_OUT);
			}
		});
		TimerTool.getInstance().startTime((int) timeCount);
		setQuestion();
	}

	// 答对后时间增长
	private void timeAdd() {
		// The bonus shrinks as the score grows. With value 1.0 and rightCount 10, it is
		// 10*1.0*(5.0-1.0) = 40. Beyond 40 right answers it stays flat at 10 times the value,
		// because the formula would reach zero at 50 and turn negative after that.
		int addTime;
		if (rightCount <= 40) {
			addTime = (int) (10 * questionTypeValue * (float) (5.0 - rightCount * 0.1));
		} else {
			addTime = (int) (10 * questionTypeValue);
		}
		// The bonus is capped at timeMax. For example, with timeCount 430 and a bonus of 40, the
		// timer total and the bar are set to 450 instead of adding the bonus.
		if (timeCount + addTime >= timeMax) {
			TimerTool.getInstance().setTotalTime((int) timeMax);
			timeCount = timeMax;
			time_pb.setProgress((int) timeMax);
		} else {
			TimerTool.getInstance().addTime(addTime);
			timeCount += addTime;
			time_pb.setProgress((int) timeCount);
		}
	}

	// 设置题目
	private void setQuestion() {
		// Clears the typed answer for the new question, then picks an operation and sets
		// questionTypeValue.
		inputAnswer = null;
		inputNum = 0;
		writeAnswer_et.setText("");
		if (setQuestionType.equals("综合训练")) {
			if (GPUtils.grade.equals("一年级") || GPUtils.grade.equals("学龄前")) {
				// The mixed mode cycles through blocks of five over every 20 questions. For
				// example, doNum 7 gives 7 % 20 = 7, which falls in the second block, the
				// within-20 subtraction block for the younger grades.
				if (doNum % 20 < 5) {
					questionTypeValue = 1.0f;
					addition(1);
				} else if (doNum % 20 < 10) {
					questionTypeValue = 1.0f;
					subtraction(1);
				} else if (doNum % 20 < 15) {
					questionTypeValue = 1.1f;
					addition(2);
				} else {
					questionTypeValue = 1.1f;
					subtraction(2);
				}
			} else if (GPUtils.grade.equals("二年级")) {
				questionTypeValue = 1.1f;
				if (doNum % 20 < 5) {
					addition(2);
				} else if (doNum % 20 < 10) {
					subtraction(2);
				} else if (doNum % 20 < 15) {
					multiplication(1);
				} else {
					division(1);
				}
			} else {
				questionTypeValue = 1.2f;
				if (doNum % 20 < 5) {
					addition(3);
				} else if (doNum % 20 < 10) {
					subtraction(2);
				} else if (doNum % 20 < 15) {
					multiplication(2);
				} else {
					division(2);
				}
			}
		} else if (setQuestionType.equals("20内加")) {
			questionTypeValue = 1.0f;
			addition(1);
		} else if (setQuestionType.equals("20内减")) {
			questionTypeValue = 1.0f;
			subtraction(1);
		} else if (setQuestionType.equals("百内加")) {
			questionTypeValue = 1.1f;
			addition(2);
		} else if (setQuestionType.equals("百内减")) {
			questionTypeValue = 1.1f;
			subtraction(2);
		} else if (setQuestionType.equals("表内乘法")) {
			questionTypeValue = 1.1f;
			multiplication(1);
		} else if (setQuestionType.equals("表内除法")) {
			questionTypeValue = 1.1f;
			division(1);
		} else if (setQuestionType.equals("加法")) {
			questionTypeValue = 1.2f;
			addition(3);
		} else if (setQuestionType.equals("减法")) {
			questionTypeValue = 1.2f;
			subtraction(2);
		} else if (setQuestionType.equals("乘法")) {
			questionTypeValue = 1.2f;
			multiplication(2);
		} else if (setQuestionType.equals("除法")) {
			questionTypeValue = 1.2f;
			division(2);
		}
		// The counter advances after the question is set, so the first question of a round uses
		// doNum 0.
		doNum++;
	}

	// 设置加法
	private void addition(int additionType) {
		int x = 0, y = 0;
		switch (additionType) {
		case 1:
			// Type 1 uses single-digit operands from 1 to 9, so sums range from 2 to 18.
			x = random.nextInt(9) + 1;
			y = random.nextInt(9) + 1;
			break;
		case 2:
			// Type 2 redraws until the sum is below 100. Type 3 has no such limit and can reach
			// 198.
			do {
				x = random.nextInt(99) + 1;
				y = random.nextInt(99) + 1;
			} while (x + y >= 100);
			break;
		case 3:
			x = random.nextInt(99) + 1;
			y = random.nextInt(99) + 1;
			break;
		default:
			break;
		}
		rightAnswer = x + y;
		// The digit count tells the keypad listener when to judge the input. For example, 57+48 =
		// 105 needs 3 digits.
		if (rightAnswer >= 100) {
			rightInputNum = 3;
		} else if (rightAnswer >= 10) {
			rightInputNum = 2;
		} else {
			rightInputNum = 1;
		}
		question_tv.setText(x + "+" + y + "=");
	}

	// 设置减法
	private void subtraction(int subtractionType) {
		int x = 0, y = 1;
		switch (subtractionType) {
		case 1:
			// Draws are repeated until the minuend is at least the subtrahend, so the answer is
			// never negative. Type 1 answers range from 0 to 18.
			do {
				x = random.nextInt(19) + 1;
				y = random.nextInt(9) + 1;
			} while (x - y < 0);
			break;
		case 2:
			do {
				x = random.nextInt(99) + 1;
				y = random.nextInt(99) + 1;
			} while (x - y < 0);
			break;
		default:
			break;
		}
		rightAnswer = x - y;
		// Subtraction answers stay below 100, so at most 2 digits are expected.
		if (rightAnswer >= 10) {
			rightInputNum = 2;
		} else {
			rightInputNum = 1;
		}
		question_tv.setText(x + "-" + y + "=");
	}

	// 设置乘法
	private void multiplication(int multiplicationType) {
		int x = 0, y = 0;
		switch (multiplicationType) {
		case 1:
			x = random.nextInt(9) + 1;
			y = random.nextInt(9) + 1;
			break;
		// In type 2, a two-digit x is paired with a one-digit y, and a one-digit x with a y of up
		// to 99. Either way the product is at most 891.
		case 2:
			x = random.nextInt(99) + 1;
			if (x >= 10) {
				y = random.nextInt(9) + 1;
			} else {
				y = random.nextInt(99) + 1;
			}
			break;
		default:
			break;
		}
		rightAnswer = x * y;
		if (rightAnswer >= 100) {
			rightInputNum = 3;
		} else if (rightAnswer >= 10) {
			rightInputNum = 2;
		} else {
			rightInputNum = 1;
		}
		question_tv.setText(x + "×" + y + "=");
	}

	// 设置除法
	private void division(int divisionType) {
		int x = 1, y = 1;
		switch (divisionType) {
		case 1:
			x = random.nextInt(9) + 1;
			y = random.nextInt(9) + 1;
			break;
		case 2:
			x = random.nextInt(99) + 1;
			if (x > 9) {
				y = random.nextInt(9) + 1;
			} else {
				y = random.nextInt(99) + 1;
			}
			break;
		default:
			break;
		}
		// The question shows the product as the dividend, so the division is always exact.
		int answer = x * y;
		// 被除数较大时以一位数作除数
		if (x > 9) {
			x = y;
		}
		// The quotient is the other factor. For example, x=45 and y=7 give 315÷7, which has the
		// answer 45. For type 2 with x=6 and y=83, x is kept, giving 498÷6 with the answer 83.
		rightAnswer = answer / x;
		if (rightAnswer >= 10) {
			rightInputNum = 2;
		} else {
			rightInputNum = 1;
		}
		question_tv.setText(answer + "÷" + x + "=");
	}

	/**
	 * hander处理消息
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// TIME_OUT shares its branch with default, so any unexpected message code also ends
			// the game.
			switch (msg.what) {
			case TIME_OUT:
			default:
				time_pb.setProgress(0);
				// The timer is paused before the results are shown, so it does not keep running
				// behind the results panel.
				TimerTool.getInstance().pauseTime();
				king_choose.setVisibility(View.GONE);
				king_finish.setVisibility(View.VISIBLE);
				king_count_down.setVisibility(View.GONE);
				king_do_exercise.setVisibility(View.GONE);
				isClickable = false;
				SharedPreferences bestRecordSP = getSharedPreferences("portOperatorBestRecord", Context.MODE_PRIVATE);
				recordTextView.setText("" + rightCount);
				Map<String, String> map = new HashMap<String, String>();
				map.put("result", "" + rightCount);
				MobclickAgent.onEvent(context, "H_S_ArithmeticResult", map);
				levelTextView.setText(setLevel(rightCount));
				bestRecordSP = getSharedPreferences("portOperatorBestRecord", Context.MODE_PRIVATE);
				// The history field shows the stored best record as it was before this round,
				// because the update happens after it is read.
				historyScoreTextView.setText(bestRecordSP.getInt("bestRecord", 0) + "");
				setFightPercentage();
				// Only a strictly higher score replaces the stored best. A tie plays the
				// not-new-record sound.
				if (rightCount > bestRecordSP.getInt("bestRecord", 0)) {
					bestRecordSP.edit().putInt("bestRecord", rightCount).commit();
					playSound(R.raw.port_operator_new_record);
				} else {
					playSound(R.raw.port_operator_not_new_record);
				}
				break;
			case TIME_UPDATE:
				break;
			case START_GAME:
				king_choose.setVisibility(View.GONE);
				king_count_down.setVisibility(View.GONE);
				king_do_exercise.setVisibility(View.VISIBLE);
				// The keypad is enabled before startGame sets the first question.
				isClickable = true;
				startGame();
				break;
			case COUNT_DOWN:
				// A tick sound plays at 30, 20 and 10, and the end sound plays at 1.
				if (msg.arg1 == 30 || msg.arg1 == 20 || msg.arg1 == 10) {
					playSound(R.raw.port_operator_count_down);
				}
				if (msg.arg1 == 1) {
					playSound(R.raw.port_operator_count_down_end);
				}
				// The image steps down by thirds of the 30-unit countdown: above 20 shows 3, 11 to
				// 20 shows 2, and 1 to 10 shows 1.
				if (msg.arg1 > 20) {
					downcount.setBackgroundResource(R.drawable.port_operator_count_down_3);
				} else if (msg.arg1 > 10) {
					downcount.setBackgroundResource(R.drawable.port_operator_count_down_2);
				} else if (msg.arg1 > 0) {
					downcount.setBackgroundResource(R.drawable.port_operator_count_down_1);
				}
				break;
			}
		}
	};

	/**
	 * 键盘响应
	 */
	private OnClickListener mathButtonListener = new OnClickListener() {
		public void onClick(View v) {
			// Key presses outside a running game are ignored entirely.
			if (isClickable) {
				switch (v.getId()) {
				case R.id.btn_king_enter_button_eight:
					if (inputAnswer == null) {
						inputAnswer = "8";
					} else {
						inputAnswer += "8";
					}
					inputNum++;
					break;
				case R.id.btn_king_enter_button_seven:
					if (inputAnswer == null) {
						inputAnswer = "7";
					} else {
						inputAnswer += "7";
					}
					inputNum++;
					break;
				case R.id.btn_king_enter_button_nine:
					if (inputAnswer == null) {
						inputAnswer = "9";
					} else {
						inputAnswer += "9";
					}
					inputNum++;
					break;
				case R.id.btn_king_enter_button_five:
					if (inputAnswer == null) {
						inputAnswer = "5";
					} else {
						inputAnswer += "5";
					}
					inputNum++;
					break;
				case R.id.btn_king_enter_button_four:
					if (inputAnswer == null) {
						inputAnswer = "4";
					} else {
						inputAnswer += "4";
					}
					inputNum++;
					break;
				case R.id.btn_king_enter_button_six:
					if (inputAnswer == null) {
						inputAnswer = "6";
					} else {
						inputAnswer += "6";
					}
					inputNum++;
					break;
				case R.id.btn_king_enter_button_two:
					if (inputAnswer == null) {
						inputAnswer = "2";
					} else {
						inputAnswer += "2";
					}
					inputNum++;
					break;
				case R.id.btn_king_enter_button_one:
					if (inputAnswer == null) {
						inputAnswer = "1";
					} else {
						inputAnswer += "1";
					}
					inputNum++;
					break;
				case R.id.btn_king_enter_button_three:
					if (inputAnswer == null) {
						inputAnswer = "3";
					} else {
						inputAnswer += "3";
					}
					inputNum++;
					break;
				case R.id.btn_king_enter_button_zero:
					if (inputAnswer == null) {
						inputAnswer = "0";
					} else {
						inputAnswer += "0";
					}
					inputNum++;
					break;
				case R.id.btn_king_enter_button_cancel:
					if (inputNum > 0) {
						// Backspace only acts when at least one digit has been typed, so it never
						// trims a null or empty string.
						inputAnswer = inputAnswer.substring(0, inputAnswer.length() - 1);
						inputNum--;
					}
					break;
				}
				// The answer field is refreshed on every key, including backspace.
				writeAnswer_et.setText(inputAnswer);
				Map<String, String> umengmap = new HashMap<String, String>();
				// Input is judged only when its length equals the answer's digit count. For
				// example, with an answer of 7, typing 0 first is judged at once as 0 and counted
				// as wrong.
				if (inputNum == rightInputNum) {
					// timeCount is synced to the timer's remaining time first, so timeAdd and the
					// penalty work from the current value.
					timeCount = TimerTool.getInstance().getSurplusTime();
					time_change_tv.setVisibility(View.GONE);
					if (Integer.parseInt(inputAnswer) == rightAnswer) {
						umengmap.put("value", "1");
						rightCount++;
						timeAdd();
						score_till_now.setText(rightCount + "");
						// Every tenth right answer plays the level sound instead of the normal
						// right-answer sound.
						if (rightCount % 10 != 0) {
							playSound(R.raw.port_operator_right);
						} else {
							playSound(R.raw.port_operator_level);
						}

					} else {
						umengmap.put("value", "0");
						// A wrong answer takes 50 units off both the running timer and timeCount,
						// vibrates for 500 ms and plays the wrong sound.
						TimerTool.getInstance().addTime(-timeReduce);
						timeCount -= timeReduce;
						Vibrator vibrator = (Vibrator) getSystemService(KingOfThePortOperatorActivity.this.VIBRATOR_SERVICE);
						getSystemService(KingOfThePortOperatorActivity.this.VIBRATOR_SERVICE);
						vibrator.vibrate(500);
						playSound(R.raw.port_operator_wrong);
					}
					MobclickAgent.onEvent(context, "H_S_ArithmeticTimes", umengmap);
					// Every judged answer, right or wrong, moves straight on to a new question.
					setQuestion();
				}
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Captures the remaining time, which onResume uses to restart the timer.
		SurplusTime = TimerTool.getInstance().getSurplusTime();
		end = true;
		MobclickAgent.onPageEnd("H_P_DoArithmetic");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The shared timer is paused in onStop, after onPause has recorded its remaining time.
		TimerTool.getInstance().pauseTime();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("H_P_DoArithmetic");
		MobclickAgent.onResume(this);
		// The timer restarts only after a pause has happened and time was left. A round that had
		// already timed out has no time to restart from.
		if (end && SurplusTime > 0) {
			TimerTool.getInstance().startTime(SurplusTime);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pool is released only if the static reference still points to this instance's pool.
		// If a newer instance has replaced it, that instance's pool is left alone.
		if (ownSoundPool != null && ownSoundPool == soundPool) {
			soundPool.release();
		}
		System.gc();
	}
}
