/*
 * Runs a handwriting dictation screen. It loads a list of words with their pinyin, either from
 * lesson data or from word records in the SQLite helper, reads the current word aloud every eight
 * seconds and shows one writing box per character. The static setBitmap receives each character
 * image with its recognized character, records written and right flags in static arrays and moves
 * the red highlight with setBackGround. The finish button hands those flags to ResultActivity, and
 * onActivityResult stores the word's outcome, then moves to the next word (code 20), saves the
 * score and opens ListenResultActivity (code 0), or saves the score and quits (code 100). Because
 * the writing state and box views are static, the static methods reach only the views of the most
 * recently created instance.
 */
package com.belvatia.listenandhw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPSqlite.DW_SQLiteOpenHelper;
import com.belvatia.GPUtils.ACache;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.GetDictationData;
import com.belvatia.activity.R;
import com.belvatia.bean.DictationContent;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.umeng.analytics.MobclickAgent;

/**
 * Serves as the click listener for the rewrite button and as the synthesizer listener, but every
 * synthesizer callback is empty, so repeated reading is driven by the handler timer rather than by
 * speech completion.
 */
public class HwActivity extends Activity implements OnClickListener,
		SynthesizerListener {
	private static final String TAG = "HWActivity";
	/**
	 * 1-based index of the highlighted writing box. After the last box is filled in order it can
	 * sit at countMax + 1 until onClick or setBitmap steps it back.
	 */
	public static int currentPosition;
	/**
	 * Set by wordsInit from words[WordCount]; static so the static setBitmap can compare
	 * recognized characters against it.
	 */
	public static String currentWord;
	/**
	 * Reset by wordsInit to the current word's character count. Its starting value of 4 sizes
	 * isWriten and isRight below, and those arrays keep length 4 afterwards.
	 */
	public static int countMax = 4;

	/**
	 * True while boxes are filled left to right. A box tap sets it false, so the next recognized
	 * character fills that box and setBitmap then jumps to the first unwritten box instead of
	 * simply advancing.
	 */
	public static boolean isWriteInOrder = true;
	private Intent intent;
	/**
	 * Words judged right in this session. Each save compares it with, or adds it to, the score
	 * stored under uniqueName.
	 */
	private int totalRightNum;

	// 延迟
	private static final int DELAY_TIME = 8000;

	/************************ 语音 **************************/
	private SelfAbsoluteLayout layout;
	/**
	 * Created and configured in onCreate before any word is read.
	 */
	private SpeechSynthesizer speechSynthesizer;

	/************************ 缓存 **************************/
	private ACache mCache;

	/**
	 * Toggled by speakerListener. When false, Init neither speaks nor schedules workRunnable.
	 */
	private boolean isSpaekerOn = true;
	/**
	 * Syllables of the current word, filled by pinyinInit. Their first countMax entries are joined
	 * as "_a_b" when a new database row is inserted.
	 */
	public String[] localPinYin = new String[4];
	/**
	 * Parallel to pinyin by index; WordCount selects the current entry of both.
	 */
	public String[] words;
	public String[] pinyin;
	private String unitName;
	private String textName;
	private Dialog back_dialog;
	/**
	 * One entry per word, preset to true and overwritten with the "result" extra returned by
	 * ResultActivity.
	 */
	public boolean[] totalResult;
	private SharedPreferences preferences;
	private String currentGrade;
	private String currentTerm;
	private String uniqueName;// 每一课的听写结果标识
	/**
	 * From the "flag" extra, defaulting to true. It chooses NormalInit over initFromBook and the
	 * space-separated pinyin format over the underscore format.
	 */
	private boolean isNormalStart;
	/**
	 * Together with isWrongOrEverDoneBefore, decides in onActivityResult whether the final score
	 * overwrites, keeps the maximum of, or is added to the stored score.
	 */
	private boolean isAllRightBefore = false;
	private boolean isWrongOrEverDoneBefore;
	/**
	 * True when started with an explicit word list, which is looked up by word alone instead of by
	 * grade, term and version.
	 */
	private boolean isStartFromListenResult;
	private String versionChinese;
	private String[] wordsFromListenresult;
	private DW_SQLiteOpenHelper dwOpenHelper;

	private ImageButton goBackbn = null;
	private TextView titleTextView = null;
	/**
	 * Also compared with this in onDestroy so that only the instance that set the static views
	 * clears them.
	 */
	private static Context mContext;

	// 手势识别
	private ImageButton mbtp;// 重写

	private TextView pingYinOne = null;
	private TextView pingYinTwo = null;
	private TextView pingYinThree = null;

	public static boolean isFinished = false;
	/**
	 * Both arrays have a fixed length of 4; Init clears their first countMax entries for each new
	 * word.
	 */
	public static boolean[] isWriten = new boolean[countMax];
	public static boolean[] isRight = new boolean[countMax];
	/**
	 * Set by setBitmap once the first countMax boxes are all marked written; wordFinishListener
	 * only proceeds when it is true.
	 */
	private static boolean isAllWritten;
	private TextView LectureName;
	private TextView pinYinOne;
	private TextView pinYinTwo;
	private TextView pinYinThree;
	private TextView pinYinFour;
	/**
	 * These views and drawables are static so the static setBitmap and setBackGround can reach
	 * them without an instance. They hold the views from the latest onCreate until it is destroyed.
	 */
	private static ImageView textImageOne = null;
	private static ImageView textImageTwo = null;
	private static ImageView textImageThree = null;
	private static ImageView textImageFour = null;
	private RelativeLayout RelativeLayoutOne;
	private RelativeLayout RelativeLayoutTwo;
	private RelativeLayout RelativeLayoutThree;
	private RelativeLayout RelativeLayoutFour;
	/**
	 * The red drawable marks the active box and the black one every other box (see setBackGround).
	 */
	private static Drawable drawableBlack;
	private static Drawable drawableRed;
	private AnimationDrawable anim;
	private ImageView speakerImageView;
	private TextView textTotal;
	private TextView textCount;
	private static Button wordFinishButton;

	/**
	 * Time of the last click that isFastClick accepted.
	 */
	private static long lastClickTime;
	/**
	 * Index of the current word in words; it also drives the count label, shown 1-based.
	 */
	public int WordCount;

	/**
	 * In allWordComplete, any character of the current word equal to the first character of an
	 * entry here gets isRight set to true, whatever was recognized for that box.
	 */
	public String[] badWords = { "啊", "阿", "埃", "挨", "哎", "唉", "哀", "癌",
			"矮", "艾", "隘", "鞍", "氨", "安", "俺", "按", "暗", "岸",
			"案", "昂", "盎", "凹", "敖", "熬", "翱", "傲", "懊", "澳",
			"芭", "捌", "扒", "叭", "吧", "笆", "八", "疤", "巴", "拔",
			"跋", "靶", "把", "耙", "霸", "爸", "白", "柏", "百", "佰",
			"拜", "斑", "班", "搬", "扳", "般", "板", "版", "扮", "拌",
			"伴", "瓣", "半", "邦", "梆", "榜", "膀", "棒", "磅", "蚌",
			"傍", "苞", "胞", "包", "褒", "薄", "雹", "保", "堡", "抱",
			"暴", "豹", "爆", "杯", "碑", "悲", "卑", "北", "背", "倍",
			"焙", "被", "奔", "苯", "本", "笨" };

	/************************ 线程 **************************/
	Handler mHandler;
	/**
	 * Speaks the word, restarts the speaker animation and reposts itself, so reading repeats every
	 * DELAY_TIME until the handler's callbacks are removed. Removing before posting keeps only one
	 * pending copy.
	 */
	Runnable workRunnable = new Runnable() {
		@Override
		public void run() {
			speak();
			speakerImageView.setBackgroundResource(R.drawable.speaker);
			anim = (AnimationDrawable) speakerImageView.getBackground();
			anim.stop();
			anim.start();
			System.out.println("进入workRunnable++++++++++++++++++++++++++++"
					+ workRunnable);
			mHandler.removeCallbacks(workRunnable);
			mHandler.postDelayed(workRunnable, DELAY_TIME);
		}
	};

	/**
	 * Views, listeners and drawables are bound before NormalInit or initFromBook runs, because
	 * those methods fill the labels, call setBackGround and start speaking.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_lhw);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_common);
		mContext = this;
		// Score storage; the per-lesson score is keyed by uniqueName.
		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME,

		Context.MODE_PRIVATE);

		// 设置语音合成对象
		speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, null);
		// Synthesizer settings go in before Init first calls startSpeaking.
		speechSynthesizer.setParameter("voice_name", "xiaoyan");
		speechSynthesizer.setParameter("speed", "10");
		speechSynthesizer.setParameter("volume", "100");
		speechSynthesizer.setParameter("pitch", "50");
		speechSynthesizer.setParameter("engine_type", "cloud");

		// 初始化标题栏
		goBackbn = (ImageButton) findViewById(R.id.ib_action_bar_back);
		goBackbn.setOnClickListener(goBackListener);
		titleTextView = (TextView) findViewById(R.id.tv_action_bar_title);
		titleTextView.setText("听写");

		layout = (SelfAbsoluteLayout) findViewById(R.id.layout);

		mbtp = (ImageButton) findViewById(R.id.Button01);
		mbtp.setOnClickListener(this);

		mCache = ACache.get(this);

		wordFinishButton = (Button) findViewById(R.id.word_finish_button_new);// 完成
		speakerImageView = (ImageView) findViewById(R.id.dictation_voice);// 语音ImageView

		textCount = (TextView) findViewById(R.id.dictation_count);
		textTotal = (TextView) findViewById(R.id.dictation_total);
		LectureName = (TextView) findViewById(R.id.dictation_text_name);
		pinYinOne = (TextView) findViewById(R.id.dictation_text_1);
		pinYinTwo = (TextView) findViewById(R.id.dictation_text_2);
		pinYinThree = (TextView) findViewById(R.id.dictation_text_3);
		pinYinFour = (TextView) findViewById(R.id.dictation_text_4);

		textImageOne = (ImageView) findViewById(R.id.dictation_image_1);
		textImageTwo = (ImageView) findViewById(R.id.dictation_image_2);
		textImageThree = (ImageView) findViewById(R.id.dictation_image_3);
		textImageFour = (ImageView) findViewById(R.id.dictation_image_4);
		RelativeLayoutOne = (RelativeLayout) findViewById(R.id.dictation_rl_1);
		RelativeLayoutTwo = (RelativeLayout) findViewById(R.id.dictation_rl_2);
		RelativeLayoutThree = (RelativeLayout) findViewById(R.id.dictation_rl_3);
		RelativeLayoutFour = (RelativeLayout) findViewById(R.id.dictation_rl_4);

		textImageOne.setOnClickListener(imageOneListener);
		textImageTwo.setOnClickListener(imageTwoListener);
		textImageThree.setOnClickListener(imageThreeListener);
		textImageFour.setOnClickListener(imageFourListener);
		wordFinishButton.setOnClickListener(wordFinishListener);
		speakerImageView.setOnClickListener(speakerListener);

		drawableRed = getResources()
				.getDrawable(R.drawable.dictation_tian_red);
		drawableBlack = getResources().getDrawable(
				R.drawable.dictation_tian_black);

		totalRightNum = 0;

		dwOpenHelper = DW_SQLiteOpenHelper.getInstance(this);
		dwOpenHelper.onCreate(null);
		// Only a toast; the screen still starts, because speech uses the cloud engine selected
		// above.
		if (!isNetworkAvailable(mContext)) {
			GPUtils.toast(mContext, "连接网络才会有声音喔~");
		}

		// Any edition label outside the four accepted ones falls back to the first of them, so
		// database queries and uniqueName always use one of these four.
		if (GPUtils.versionChinese.equalsIgnoreCase("人教版")
				|| GPUtils.versionChinese.equalsIgnoreCase("北师大版")
				|| GPUtils.versionChinese.equalsIgnoreCase("S版")
				|| GPUtils.versionChinese.equalsIgnoreCase("苏教版")) {
			versionChinese = GPUtils.versionChinese;
		} else {
			versionChinese = "人教版";
		}
		isSpaekerOn = true;
		intent = getIntent();
		// A missing flag means a normal lesson start.
		isNormalStart = intent.getBooleanExtra("flag", true);
		unitName = intent.getStringExtra("unit");
		textName = intent.getStringExtra("text");
		currentGrade = intent.getStringExtra("grade");
		currentTerm = intent.getStringExtra("term");

		isStartFromListenResult = intent.getBooleanExtra(
				"isStartFromListenResult", false);
		wordsFromListenresult = intent
				.getStringArrayExtra("wordsFromListenresult");

		// Launches from the word book carry no text name, so a fixed label is shown.
		if (textName == null) {
			textName = "错词本";
		}
		LectureName.setText(textName);
		if (isNormalStart) {
			NormalInit();
		} else {
			initFromBook();
		}

	}

	/**
	 * Returns true only if an active network exists and reports it is connected; no active network
	 * gives false.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Page start, resume and event are reported to the analytics agent on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("H_P_DictionShow");
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "H_P_DictionShow");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("H_P_DictionShow");
		MobclickAgent.onPause(this);
	}

	/**
	 * Returns true when the previous accepted click was less than 500 ms ago. Rejected clicks do
	 * not move lastClickTime, so taps at 0, 300 and 600 ms are accepted, rejected and accepted. A
	 * zero or negative gap counts as not fast.
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 500L) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Removing all callbacks stops the repeat reading. onStart does not restart it; it resumes
	 * only on the next Init or speaker toggle.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the static views only if no newer instance has replaced them.
		if (mContext == this) {
			mContext = null;
			textImageOne = null;
			textImageTwo = null;
			textImageThree = null;
			textImageFour = null;
			drawableBlack = null;
			drawableRed = null;
			wordFinishButton = null;
		}
	}

	/**
	 * Loads the lesson's words and pinyin for the intent's group and child. If the stored score is
	 * 0 or equals the word count, every word is dictated. Otherwise words whose latest database
	 * record is "right" are dropped; for example, 5 words with 2 recorded right leave 3 words and
	 * a total label of 3.
	 */
	public void NormalInit() {
		int group = intent.getIntExtra("group", 0);
		int child = intent.getIntExtra("child", 0);
		words = GetDictationData.getWords(currentGrade, currentTerm + "_"
				+ versionChinese, group, child, this);
		pinyin = GetDictationData.getPinyin(currentGrade, currentTerm + "_"
				+ versionChinese, group, child, this);
		// Score key built by concatenating grade, term, edition, group and child. It is only
		// assigned here.
		uniqueName = currentGrade + currentTerm + versionChinese + group + child;
		String previousNum = preferences.getInt(uniqueName, 0) + "";// 当前课听写分数
		if ((Integer.parseInt(previousNum) == 0)
				|| (Integer.parseInt(previousNum) == words.length)) {
			isWrongOrEverDoneBefore = false;
			if (Integer.parseInt(previousNum) == words.length) {
				isAllRightBefore = true;
			}
			WordCount = 0;
			textCount.setText(WordCount + 1 + "");
			textTotal.setText(words.length + "");
			// The handler must exist before Init, which posts workRunnable on it.
			mHandler = new Handler();
			if ((WordCount < words.length)) {
				wordsInit();
				pinyinInit();
				setWordVisibility(countMax);
				Init();
			}
			// Sized after the words are chosen so each index matches words.
			totalResult = new boolean[words.length];
			for (int i = 0; i < totalResult.length; i++) {
				totalResult[i] = true;
			}
		} else {
			isWrongOrEverDoneBefore = true;
			isAllRightBefore = false;

			WordCount = 0;
			mHandler = new Handler();
			// Copies are needed because the loop below overwrites right words with the "null"
			// marker, and the full lists are restored if nothing remains.
			String[] wordsTmp2 = new String[words.length];
			String[] pinyinTmp2 = new String[words.length];

			for (int i = 0; i < words.length; i++) {
				wordsTmp2[i] = words[i];
				pinyinTmp2[i] = pinyin[i];
			}

			for (int i = 0; i < words.length; i++) {

				// moveToLast makes the most recent record for the word decide whether it is
				// skipped.
				Cursor cursor = dwOpenHelper.selectWords(currentGrade,
						currentTerm, versionChinese, words[i]);
				if (cursor.moveToLast()) {
					String situation = cursor.getString(cursor
							.getColumnIndex("situation"));
					if (situation.equalsIgnoreCase("right")) {
						words[i] = "null";
						pinyin[i] = "null";
					}
				}
				cursor.close();
			}

			int tmpCount = 0;
			for (int i = 0; i < words.length; i++) {
				if (!words[i].equalsIgnoreCase("null")) {
					tmpCount++;
				}
			}
			// Every word is already right, so the full lesson is dictated again and the run is
			// scored as an all-right lesson.
			if (tmpCount == 0) {
				isAllRightBefore = true;
				isWrongOrEverDoneBefore = false;
				words = wordsTmp2;
				pinyin = pinyinTmp2;
			} else {
				String[] wordsTmp = new String[tmpCount];
				String[] pinyinTmp = new String[tmpCount];
				int tmp = 0;
				for (int i = 0; i < words.length; i++) {
					if (!words[i].equalsIgnoreCase("null")) {
						wordsTmp[tmp] = words[i];
						pinyinTmp[tmp] = pinyin[i];
						tmp++;
					}
				}
				words = wordsTmp;
				pinyin = pinyinTmp;
			}

			textCount.setText(WordCount + 1 + "");
			textTotal.setText(words.length + "");
			if ((WordCount < words.length)) {
				wordsInit();
				pinyinInit();
				setWordVisibility(countMax);
				Init();
			}
			totalResult = new boolean[words.length];
			for (int i = 0; i < totalResult.length; i++) {
				totalResult[i] = true;
			}
		}

	}

	/**
	 * Builds the word list from one of two sources: every record marked "wrong" for this grade,
	 * term and edition, or the words passed in wordsFromListenresult, each looked up by word
	 * alone. Any exception is logged and the screen stays without a started word, and the last
	 * cursor is closed in finally.
	 */
	public void initFromBook() {
		Cursor cursor = null;
		try {
			if (!isStartFromListenResult) {
				cursor = dwOpenHelper.selectSituation(currentGrade,
						currentTerm, versionChinese, "wrong");
				int totalNum = cursor.getCount();
				words = new String[totalNum];
				pinyin = new String[totalNum];
				int i = 0;
				// Walking from the last row back to the first reverses the order, so the most
				// recently stored wrong word becomes words[0].
				cursor.moveToLast();
				while (!cursor.isBeforeFirst()) {
					words[i] = cursor.getString(cursor
							.getColumnIndex("words"));
					pinyin[i] = cursor.getString(cursor
							.getColumnIndex("pinyin"));
					i++;
					cursor.moveToPrevious();
				}
			} else {
				words = new String[wordsFromListenresult.length];
				pinyin = new String[wordsFromListenresult.length];
				for (int i = 0; i < wordsFromListenresult.length; i++) {
					String word = wordsFromListenresult[i];
					// Closes the previous lookup before opening the next, so at most one cursor is
					// open at a time.
					if (cursor != null) {
						cursor.close();
					}
					cursor = dwOpenHelper.selectWords(word);
					// A word with no record leaves its slots in words and pinyin null.
					if (cursor.getCount() != 0) {
						cursor.moveToLast();
						words[i] = cursor.getString(cursor.getColumnIndex("words"));
						pinyin[i] = cursor.getString(cursor.getColumnIndex("pinyin"));
					}
				}
			}

			totalResult = new boolean[words.length];
			for (int i = 0; i < words.length; i++) {
				totalResult[i] = true;
			}

			WordCount = 0;
			textCount.setText(WordCount + 1 + "");
			textTotal.setText(words.length + "");
			mHandler = new Handler();

			// With no words, wordsInit indexes an empty array; the exception is caught below and
			// only logged.
			wordsInit();
			pinyinInit();
			setWordVisibility(countMax);
			Init();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}

	/**
	 * Prepares the screen for words[WordCount]. It must run after wordsInit and pinyinInit because
	 * it speaks currentWord and clears only the first countMax flags. Callers that advance come
	 * from allWordComplete, which already removed pending callbacks, so a single repeat reading is
	 * queued.
	 */
	public void Init() {
		if (isSpaekerOn) {
			speechSynthesizer.startSpeaking(currentWord, this);// 朗读当前写的字
			speakerImageView.setBackgroundResource(R.drawable.speaker);

			anim = (AnimationDrawable) speakerImageView.getBackground();
			anim.stop();
			anim.start();
			mHandler.postDelayed(workRunnable, DELAY_TIME); // 放延迟
		}
		// Highlights box 1, matching currentPosition reset on the next line.
		setBackGround(1);
		currentPosition = 1;
		for (int i = 0; i < countMax; i++) {
			isWriten[i] = false;
		}
		for (int i = 0; i < countMax; i++) {
			isRight[i] = false;
		}
		isWriteInOrder = true;
		isFinished = false;
		isAllWritten = false;

		// Clears every box image, including boxes about to be hidden.
		textImageOne.setImageBitmap(null);
		textImageTwo.setImageBitmap(null);
		textImageThree.setImageBitmap(null);
		textImageFour.setImageBitmap(null);

		wordFinishButton.setVisibility(View.VISIBLE);
	}

	public void speak() {
		speechSynthesizer.startSpeaking(currentWord, this);
	}

	/**
	 * The character count becomes the number of boxes; a two-character word gives countMax 2, so
	 * loops and setWordVisibility cover boxes 1 and 2.
	 */
	public void wordsInit() {
		currentWord = words[WordCount];

		countMax = currentWord.length();
	}

	/**
	 * Splits the current pinyin into syllables and writes up to four labels. Lesson data is
	 * space-separated; database data starts with an underscore and uses underscores between
	 * syllables, so "_a_b" becomes "a_b" and then ["a", "b"]. Labels beyond the count keep their
	 * earlier text, and counts above 4 change no label.
	 */
	public void pinyinInit() {
		int count;

		if (isNormalStart) {
			localPinYin = pinyin[WordCount].split(" ");
			count = localPinYin.length;
			switch (count) {
			case 1:
				pinYinOne.setText(localPinYin[0]);
				break;
			case 2:
				pinYinOne.setText(localPinYin[0]);
				pinYinTwo.setText(localPinYin[1]);
				break;
			case 3:
				pinYinOne.setText(localPinYin[0]);
				pinYinTwo.setText(localPinYin[1]);
				pinYinThree.setText(localPinYin[2]);
				break;
			case 4:
				pinYinOne.setText(localPinYin[0]);
				pinYinTwo.setText(localPinYin[1]);
				pinYinThree.setText(localPinYin[2]);
				pinYinFour.setText(localPinYin[3]);
				break;
			}
		} else {
			String pinyin = this.pinyin[WordCount];// _zhong_gong
			localPinYin = pinyin.substring(1).split("_");
			count = localPinYin.length;

			switch (count) {
			case 1:
				pinYinOne.setText(localPinYin[0]);
				break;
			case 2:
				pinYinOne.setText(localPinYin[0]);
				pinYinTwo.setText(localPinYin[1]);
				break;
			case 3:
				pinYinOne.setText(localPinYin[0]);
				pinYinTwo.setText(localPinYin[1]);
				pinYinThree.setText(localPinYin[2]);
				break;
			case 4:
				pinYinOne.setText(localPinYin[0]);
				pinYinTwo.setText(localPinYin[1]);
				pinYinThree.setText(localPinYin[2]);
				pinYinFour.setText(localPinYin[3]);
				break;
			}
		}

	}

	/**
	 * 根据汉字长度设置控件可见性
	 */
	public void setWordVisibility(int max) {
		// Values outside 1 to 4 leave every box's visibility as it was.
		switch (max) {
		case 1:
			RelativeLayoutOne.setVisibility(View.VISIBLE);
			RelativeLayoutTwo.setVisibility(View.GONE);
			RelativeLayoutThree.setVisibility(View.GONE);
			RelativeLayoutFour.setVisibility(View.GONE);

			break;
		case 2:

			RelativeLayoutOne.setVisibility(View.VISIBLE);
			RelativeLayoutTwo.setVisibility(View.VISIBLE);
			RelativeLayoutThree.setVisibility(View.GONE);
			RelativeLayoutFour.setVisibility(View.GONE);

			break;
		case 3:
			RelativeLayoutOne.setVisibility(View.VISIBLE);
			RelativeLayoutTwo.setVisibility(View.VISIBLE);
			RelativeLayoutThree.setVisibility(View.VISIBLE);
			RelativeLayoutFour.setVisibility(View.GONE);
			break;
		case 4:
			RelativeLayoutOne.setVisibility(View.VISIBLE);
			RelativeLayoutTwo.setVisibility(View.VISIBLE);
			RelativeLayoutThree.setVisibility(View.VISIBLE);
			RelativeLayoutFour.setVisibility(View.VISIBLE);

			break;
		}

	}

	/**
	 * A first back press saves totalRightNum only if it beats the stored score, then opens the
	 * same confirmation dialog as the title bar button, so back never exits directly. Key repeats
	 * and other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// 调用listener中的onClick方法
			SharedPreferences preferences = getSharedPreferences(
					GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			int previousNum = preferences.getInt(uniqueName, 0);
			if (previousNum < totalRightNum) {
				editor.putInt(uniqueName, totalRightNum).commit();
			}
			goBackbn.performClick();

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 
	 * 当前词的所有字都写完了
	 */
	public void allWordComplete() {
		// Stops repeat reading, applies the badWords override and opens ResultActivity with the
		// per-character flags under request code 100. If WordCount is past the last index, neither
		// branch runs and nothing opens.
		mHandler.removeCallbacksAndMessages(null);
		Intent intent = new Intent(mContext, ResultActivity.class);
		for (int i = 0; i < countMax; i++) {
			for (int j = 0; j < badWords.length; j++) {
				if (badWords[j].charAt(0) == currentWord.charAt(i)) {
					isRight[i] = true;
				}
			}
		}
		// Both branches pass the same extras; only isAllFinished differs, true for the last word.
		if (WordCount < (words.length - 1)) {
			boolean isAllFinished = false;
			intent.putExtra("isRight", isRight);
			intent.putExtra("wordCount", WordCount);
			intent.putExtra("countMax", countMax);
			intent.putExtra("words.length", words.length);
			intent.putExtra("word", this.currentWord);
			intent.putExtra("pinyin", localPinYin);
			intent.putExtra("isAllFinished", isAllFinished);
			intent.putExtra("textName", textName);
			startActivityForResult(intent, 100);
			overridePendingTransition(0, 0);
		} else if (WordCount == (words.length - 1)) {
			boolean isAllFinished = true;
			intent.putExtra("isRight", isRight);
			intent.putExtra("countMax", countMax);
			intent.putExtra("word", this.currentWord);
			intent.putExtra("pinyin", localPinYin);
			intent.putExtra("textName", textName);
			intent.putExtra("words.length", words.length);
			intent.putExtra("wordCount", WordCount);
			intent.putExtra("isAllFinished", isAllFinished);
			startActivityForResult(intent, 100);
			overridePendingTransition(0, 0);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DictationContent dc;

		/**
		 * 保存当前词的结果并进入下一个词
		 */
		if (20 == resultCode) {
			// A missing "result" extra counts as right.
			totalResult[WordCount] = data.getBooleanExtra("result", true);
			if (isNormalStart) {
				// In normal mode code 20 changes nothing on the last word; that word is stored
				// only through code 0.
				if ((WordCount < (words.length - 1))) {
					Cursor cursor = dwOpenHelper.selectWords(currentGrade,
							currentTerm, versionChinese, currentWord);

					// A word with no row yet gets a new row including pinyin; an existing row only
					// has its situation replaced.
					if (cursor.getCount() == 0) {
						dc = new DictationContent();
						dc.grade = currentGrade;
						dc.term = currentTerm;
						dc.version = versionChinese;
						dc.words = currentWord;
						String locaPinYindb = "";
						// With localPinYin ["a", "b"] and countMax 2, this builds "_a_b", the
						// format pinyinInit parses in book mode.
						for (int i = 0; i < countMax; i++) {
							locaPinYindb = locaPinYindb + "_"
									+ localPinYin[i].toString();
						}
						dc.pinyin = locaPinYindb;
						if (totalResult[WordCount]) {
							dc.situation = new String("right");
						} else {
							dc.situation = new String("wrong");
						}
						GPUtils.insertSQLite(dc);
					} else {
						dc = new DictationContent();
						dc.grade = currentGrade;
						dc.term = currentTerm;
						dc.version = versionChinese;
						dc.words = currentWord;
						if (totalResult[WordCount]) {
							dc.situation = new String("right");
						} else {
							dc.situation = new String("wrong");
						}
						GPUtils.changeSQLite(dc);
					}
					cursor.close();
					if (totalResult[WordCount]) {
						totalRightNum++;
					}
					// Order matters: WordCount advances first, wordsInit then sets countMax,
					// pinyinInit fills the labels, Init resets flags and restarts reading, and
					// visibility follows the new countMax.
					WordCount++;
					textCount.setText(WordCount + 1 + "");
					wordsInit();
					pinyinInit();
					Init();
					layout.init();
					layout.reset_recognize();
					this.setWordVisibility(countMax);

				}
			} else {
				if (isStartFromListenResult) {
					// Lookup by word alone; grade, term and version are copied from the latest
					// matching row, and a right answer is stored as "right_from_book".
					Cursor cursor = dwOpenHelper.selectWords(currentWord);
					if (!(cursor.getCount() == 0)) {
						cursor.moveToLast();
						dc = new DictationContent();
						dc.grade = cursor.getString(cursor
								.getColumnIndex("grade"));
						dc.term = cursor.getString(cursor
								.getColumnIndex("term"));
						dc.version = cursor.getString(cursor
								.getColumnIndex("version"));
						dc.words = currentWord;
						if (totalResult[WordCount]) {
							dc.situation = new String("right_from_book");
						} else {
							dc.situation = new String("wrong");
						}
						GPUtils.changeSQLite(dc);
					}
					cursor.close();
					if (totalResult[WordCount]) {
						totalRightNum++;
					}
					WordCount++;
					textCount.setText(WordCount + 1 + "");
					wordsInit();
					pinyinInit();
					Init();
					layout.init();
					layout.reset_recognize();
					this.setWordVisibility(countMax);
				} else {
					// In this word book branch totalRightNum is not incremented, and only existing
					// rows are updated.
					Cursor cursor = dwOpenHelper.selectWords(currentGrade,
							currentTerm, versionChinese, currentWord);
					if (!(cursor.getCount() == 0)) {
						dc = new DictationContent();
						dc.grade = currentGrade;
						dc.term = currentTerm;
						dc.version = versionChinese;
						dc.words = currentWord;
						if (totalResult[WordCount]) {
							dc.situation = new String("right_from_book");
						} else {
							dc.situation = new String("wrong");
						}
						GPUtils.changeSQLite(dc);
					}
					cursor.close();
					WordCount++;
					textCount.setText(WordCount + 1 + "");
					wordsInit();
					pinyinInit();
					Init();
					layout.init();
					layout.reset_recognize();
					this.setWordVisibility(countMax);
				}

			}

		}
		/**
		 * 听写结束，保存成绩并进入结果页
		 */
		if (resultCode == 0) {
			// The last word's result is stored as in the code-20 branches before the run ends.
			totalResult[WordCount] = data.getBooleanExtra("result", true);

			if (isNormalStart) {
				Cursor cursor = dwOpenHelper.selectWords(currentGrade,
						currentTerm, versionChinese, currentWord);
				if ((cursor.getCount() == 0)) {
					dc = new DictationContent();
					dc.grade = currentGrade;
					dc.term = currentTerm;
					dc.version = versionChinese;
					dc.words = currentWord;
					String locaPinYindb = "";
					for (int i = 0; i < countMax; i++) {
						locaPinYindb = locaPinYindb + "_"
								+ localPinYin[i].toString();
					}
					dc.pinyin = locaPinYindb;
					if (totalResult[WordCount]) {
						dc.situation = new String("right");
					} else {
						dc.situation = new String("wrong");
					}
					GPUtils.insertSQLite(dc);
				} else {
					dc = new DictationContent();
					dc.grade = currentGrade;
					dc.term = currentTerm;
					dc.version = versionChinese;
					dc.words = currentWord;
					if (totalResult[WordCount]) {
						dc.situation = new String("right");
					} else {
						dc.situation = new String("wrong");
					}
					GPUtils.changeSQLite(dc);
				}
				cursor.close();
				if (totalResult[WordCount]) {
					totalRightNum++;
				}
				SharedPreferences preferences = getSharedPreferences(
						GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				int previousNum = preferences.getInt(uniqueName, 0);
				// If the lesson was all right before, this run's count replaces the score. If it
				// was fresh, the higher of the two is kept. If some words were already right, the
				// counts are added; for example, a stored 3 of 5 with both remaining words right
				// becomes 5.
				if (isAllRightBefore == false) {
					if (isWrongOrEverDoneBefore == false) {
						if (previousNum < totalRightNum) {
							editor.putInt(uniqueName, totalRightNum).commit();
						}
					} else {
						editor.putInt(uniqueName, totalRightNum + previousNum)
								.commit();
					}

				} else {
					editor.putInt(uniqueName, totalRightNum).commit();
				}

				Intent intent = new Intent(this, ListenResultActivity.class);
				intent.putExtra("totalResult", totalResult);
				intent.putExtra("words", words);
				intent.putExtra("unit", unitName);
				intent.putExtra("text", textName);
				// The database is closed and the activity finished before the result page is
				// shown.
				dwOpenHelper.closeDB();
				this.finish();
				startActivity(intent);

			} else {
				if (isStartFromListenResult) {
					Cursor cursor = dwOpenHelper.selectWords(currentWord);
					if (!(cursor.getCount() == 0)) {
						cursor.moveToLast();
						dc = new DictationContent();
						dc.grade = cursor.getString(cursor
								.getColumnIndex("grade"));
						dc.term = cursor.getString(cursor
								.getColumnIndex("term"));
						dc.version = cursor.getString(cursor
								.getColumnIndex("version"));
						dc.words = currentWord;
						if (totalResult[WordCount]) {
							dc.situation = new String("right_from_book");
						} else {
							dc.situation = new String("wrong");
						}
						GPUtils.changeSQLite(dc);
					}
					cursor.close();
					if (totalResult[WordCount]) {
						totalRightNum++;
					}
					SharedPreferences preferences = getSharedPreferences(
							GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					int previousNum = preferences.getInt(uniqueName, 0);
					if (isAllRightBefore == false) {
						if (isWrongOrEverDoneBefore == false) {
							if (previousNum < totalRightNum) {
								editor.putInt(uniqueName, totalRightNum)
										.commit();
							}
						} else {
							editor.putInt(uniqueName,
									totalRightNum + previousNum).commit();
						}

					} else {
						editor.putInt(uniqueName, totalRightNum).commit();
					}

					Intent intent = new Intent(this, ListenResultActivity.class);
					intent.putExtra("totalResult", totalResult);
					intent.putExtra("words", words);
					// Word book runs show fixed unit and text labels on the result page.
					intent.putExtra("unit", "错题本");
					intent.putExtra("text", "错题本");
					dwOpenHelper.closeDB();
					startActivity(intent);
					this.finish();
				} else {
					// This branch updates word records only and saves no score to preferences.
					Cursor cursor = dwOpenHelper.selectWords(currentGrade,
							currentTerm, versionChinese, currentWord);
					if (!(cursor.getCount() == 0)) {
						dc = new DictationContent();
						dc.grade = currentGrade;
						dc.term = currentTerm;
						dc.version = versionChinese;
						dc.words = currentWord;
						if (totalResult[WordCount]) {
							dc.situation = new String("right_from_book");
						} else {
							dc.situation = new String("wrong");
						}
						GPUtils.changeSQLite(dc);
					}
					cursor.close();
					Intent intent = new Intent(this, ListenResultActivity.class);
					intent.putExtra("totalResult", totalResult);
					intent.putExtra("words", words);
					intent.putExtra("unit", "错题本");
					intent.putExtra("text", "错题本");
					dwOpenHelper.closeDB();
					startActivity(intent);
					this.finish();

				}

			}

		}
		/**
		 * 保存成绩并退出
		 */

		if (100 == resultCode) {
			// Quitting stops repeat reading and keeps the stored score unless this run's count is
			// higher.
			mHandler.removeCallbacksAndMessages(null);

			SharedPreferences preferences = getSharedPreferences(
					GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			int previousNum = preferences.getInt(uniqueName, 0);
			if (previousNum < totalRightNum) {
				editor.putInt(uniqueName, totalRightNum).commit();
			}
			this.finish();
		}

		// Counts all rows whose situation is "right" or "right_from_book" across every grade and
		// stores the total as listen_record.
		Cursor cursor = dwOpenHelper.selectSituation("right");
		Cursor cursor2 = dwOpenHelper.selectSituation("right_from_book");
		int listen_record = cursor.getCount() + cursor2.getCount();
		cursor.close();
		cursor2.close();
		SharedPreferences preferences = getSharedPreferences(
				GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putInt("listen_record",
				listen_record).commit();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the rewrite button. A box is cleared only if it was marked written; an unwritten box
	 * just resets the drawing area.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button01:
			MobclickAgent.onEvent(mContext, "H_E_DictionClear");

			// After the last box is written in order, currentPosition is countMax + 1; stepping
			// back targets the last box, so with two characters position 3 becomes 2 and box 2 is
			// cleared.
			if (currentPosition > countMax) {
				currentPosition--;
			}
			switch (currentPosition) {
			case 1:
				if (!isWriten[0]) {
					layout.reset_recognize();
				} else {
					layout.reset_recognize();
					textImageOne.setImageBitmap(null);
					setBackGround(1);
					currentPosition = 1;
					isFinished = false;
					isWriten[currentPosition - 1] = false;
					wordFinishButton.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if (!isWriten[1]) {
					layout.reset_recognize();
				} else {
					layout.reset_recognize();
					textImageTwo.setImageBitmap(null);
					setBackGround(2);
					currentPosition = 2;
					isFinished = false;
					isWriten[currentPosition - 1] = false;
					wordFinishButton.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				if (!isWriten[2]) {
					layout.reset_recognize();
				} else {

					layout.reset_recognize();
					textImageThree.setImageBitmap(null);
					setBackGround(3);
					currentPosition = 3;
					isFinished = false;
					isWriten[currentPosition - 1] = false;
					wordFinishButton.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				if (!isWriten[3]) {
					layout.reset_recognize();
				} else {
					layout.reset_recognize();
					textImageFour.setImageBitmap(null);
					setBackGround(4);
					currentPosition = 4;
					isFinished = false;
					isWriten[currentPosition - 1] = false;
					wordFinishButton.setVisibility(View.VISIBLE);
				}
				break;
			}
			break;
		}
	}

	/**
	 * Puts the image in box position, marks it right when result equals the word's character at
	 * that index, and marks it written. In order, the highlight advances by one; out of order, it
	 * jumps to the first unwritten box, or stays put with isFinished set when none remain. Finally
	 * it recomputes isAllWritten over the first countMax boxes.
	 */
	public static void setBitmap(Bitmap bitmap, int position, char result) {
		if (position == 1) {
			textImageOne.setImageBitmap(bitmap);
			currentWord.charAt(position - 1);
			isRight[0] = false;
			if (result == currentWord.charAt(position - 1)) {
				isRight[0] = true;
			}
			isWriten[0] = true;
			// 如果不是按顺序写完
			if (!isWriteInOrder) {
				wordFinishButton.setVisibility(View.VISIBLE);
				setBackGround(currentPosition);

				isFinished = true;
				for (int i = 0; i < countMax; i++) {
					if (!isWriten[i]) {
						currentPosition = i + 1;
						setBackGround(currentPosition);
						isWriteInOrder = true;
						isFinished = false;
						wordFinishButton.setVisibility(View.VISIBLE);
						break;
					}
				}
				// 如果是按顺序写完
			} else {
				currentPosition++;
				setBackGround(currentPosition);

			}
		} else if (position == 2) {
			textImageTwo.setImageBitmap(bitmap);
			isRight[1] = false;
			// Positions 2 and 3 check the word length before charAt; positions 1 and 4 do not.
			if (position - 1 < currentWord.length()) {
				if (result == currentWord.charAt(position - 1)) {
					isRight[1] = true;
				}
			}

			isWriten[1] = true;

			if (!isWriteInOrder) {
				wordFinishButton.setVisibility(View.VISIBLE);
				setBackGround(currentPosition);
				isFinished = true;
				for (int i = 0; i < countMax; i++) {
					if (!isWriten[i]) {
						currentPosition = i + 1;
						setBackGround(currentPosition);
						isWriteInOrder = true;
						isFinished = false;
						wordFinishButton.setVisibility(View.VISIBLE);
						break;
					}
				}
			} else {
				currentPosition++;
				setBackGround(currentPosition);
			}

		} else if (position == 3) {
			textImageThree.setImageBitmap(bitmap);
			isRight[2] = false;
			if (position - 1 < currentWord.length()) {
				if (result == currentWord.charAt(position - 1)) {
					isRight[2] = true;
				}
			}
			isWriten[2] = true;
			if (!isWriteInOrder) {
				wordFinishButton.setVisibility(View.VISIBLE);
				setBackGround(currentPosition);

				isFinished = true;
				for (int i = 0; i < countMax; i++) {
					if (!isWriten[i]) {
						currentPosition = i + 1;
						setBackGround(currentPosition);
						isWriteInOrder = true;
						isFinished = false;
						wordFinishButton.setVisibility(View.VISIBLE);
						break;
					}
				}
			} else {
				currentPosition++;
				setBackGround(currentPosition);

			}

		} else {
			// Any position other than 1, 2 or 3 fills box 4.
			textImageFour.setImageBitmap(bitmap);
			isRight[3] = false;
			if (result == currentWord.charAt(position - 1)) {
				isRight[3] = true;
			}
			isWriten[3] = true;
			if (!isWriteInOrder) {
				wordFinishButton.setVisibility(View.VISIBLE);
				setBackGround(currentPosition);

				isFinished = true;
				for (int i = 0; i < countMax; i++) {
					if (!isWriten[i]) {
						currentPosition = i + 1;
						setBackGround(currentPosition);
						isWriteInOrder = true;
						isFinished = false;
						wordFinishButton.setVisibility(View.VISIBLE);
						break;
					}
				}
			} else {
				currentPosition++;
				setBackGround(currentPosition);

			}

		}

		// 所有字都完成
		isAllWritten = true;
		for (int i = 0; i < countMax; i++) {
			isAllWritten &= isWriten[i];
		}
		if (isAllWritten) {
			if (currentPosition > countMax) {
				setBackGround(currentPosition - 1);
			} else {
				setBackGround(currentPosition);
			}
			isFinished = true;
		}

	}

	/**
	 * Highlights one of the four boxes in red and the rest in black. Any other value, such as 0 or
	 * 5, makes all four black. Uses the static views, so it must not run before onCreate binds
	 * them or after onDestroy clears them.
	 */
	public static void setBackGround(int position) {
		switch (position) {
		case 1:
			textImageOne.setBackgroundDrawable(drawableRed);
			textImageTwo.setBackgroundDrawable(drawableBlack);
			textImageThree.setBackgroundDrawable(drawableBlack);
			textImageFour.setBackgroundDrawable(drawableBlack);
			break;
		case 2:
			textImageOne.setBackgroundDrawable(drawableBlack);
			textImageTwo.setBackgroundDrawable(drawableRed);
			textImageThree.setBackgroundDrawable(drawableBlack);
			textImageFour.setBackgroundDrawable(drawableBlack);
			break;
		case 3:
			textImageOne.setBackgroundDrawable(drawableBlack);
			textImageTwo.setBackgroundDrawable(drawableBlack);
			textImageThree.setBackgroundDrawable(drawableRed);
			textImageFour.setBackgroundDrawable(drawableBlack);
			break;
		case 4:
			textImageOne.setBackgroundDrawable(drawableBlack);
			textImageTwo.setBackgroundDrawable(drawableBlack);
			textImageThree.setBackgroundDrawable(drawableBlack);
			textImageFour.setBackgroundDrawable(drawableRed);
			break;
		default:
			textImageOne.setBackgroundDrawable(drawableBlack);
			textImageTwo.setBackgroundDrawable(drawableBlack);
			textImageThree.setBackgroundDrawable(drawableBlack);
			textImageFour.setBackgroundDrawable(drawableBlack);
			break;
		}
	}

	/**
	 * Exposes the 1-based highlighted box index.
	 */
	public static int getCurrentPosition() {
		return currentPosition;
	}

	/******************************************** 语音 ********************************************/
	@Override
	public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

	}

	@Override
	public void onCompleted(SpeechError arg0) {

	}

	@Override
	public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

	}

	@Override
	public void onSpeakBegin() {

	}

	@Override
	public void onSpeakPaused() {

	}

	@Override
	public void onSpeakProgress(int arg0, int arg1, int arg2) {

	}

	@Override
	public void onSpeakResumed() {

	}

	/******************************************** 监听器 ********************************************/
	private android.view.View.OnClickListener goBackListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			back_dialog = new Dialog(HwActivity.this, R.style.dialog_smart);
			back_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			View convertView = LayoutInflater.from(HwActivity.this).inflate(
					R.layout.subject_back_dialog, null);
			back_dialog.setContentView(convertView);

			// Not cancelable, so only its two buttons dismiss it.
			back_dialog.setCancelable(false);

			TextView back_Textview = (TextView) convertView
					.findViewById(R.id.smart_msg);

			Button ok_button = (Button) convertView
					.findViewById(R.id.ok_button);
			Button cancle_button = (Button) convertView
					.findViewById(R.id.cancel_button);

			ok_button.setOnClickListener(new backBuilderListener(true));

			cancle_button.setOnClickListener(new backBuilderListener(false));

			Window dialogWindow = back_dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽度
			lp.width = d.getWidth() - 100;
			dialogWindow.setAttributes(lp);

			back_dialog.show();

		}
	};

	/**
	 * The confirm button stops repeat reading, saves totalRightNum if it beats the stored score,
	 * and finishes; the cancel button only dismisses the dialog.
	 */
	public class backBuilderListener implements android.view.View.OnClickListener {
		private boolean isQuit;

		public backBuilderListener(boolean quit) {
			isQuit = quit;
		}

		@Override
		public void onClick(View v) {
			if (isQuit) {
				back_dialog.dismiss();

				if (mHandler != null) {
					mHandler.removeCallbacksAndMessages(null);
				}
				SharedPreferences preferences = getSharedPreferences(
						GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				int previousNum = preferences.getInt(uniqueName, 0);
				if (previousNum < totalRightNum) {
					editor.putInt(uniqueName, totalRightNum).commit();
				}
				finish();
			} else {
				back_dialog.dismiss();
			}
		}
	}

	/**
	 * Debounced by isFastClick. isAllWritten is read after layout.WriteFinished() returns, and
	 * only a fully written word opens the result screen.
	 */
	private OnClickListener wordFinishListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isFastClick()) {
				MobclickAgent.onEvent(mContext, "H_E_DictionSubmit");

				layout.WriteFinished();
				if (isAllWritten) {
					allWordComplete();
				}
			}
		}
	};

	/**
	 * Toggles reading. Turning it on restarts the cycle with one immediate reading and one pending
	 * repeat; turning it off clears pending repeats and shows the muted icon.
	 */
	private OnClickListener speakerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(mContext, "H_E_DictionSound");

			if (isSpaekerOn) {
				isSpaekerOn = false;
			} else {
				isSpaekerOn = true;
			}
			if (isSpaekerOn) {
				mHandler.removeCallbacksAndMessages(null);
				speak();
				speakerImageView
						.setBackgroundResource(R.drawable.speaker);
				anim = (AnimationDrawable) speakerImageView.getBackground();
				anim.stop();
				anim.start();
				mHandler.postDelayed(workRunnable, DELAY_TIME); // 延迟后再读
			} else {
				mHandler.removeCallbacksAndMessages(null);
				speakerImageView
						.setBackgroundResource(R.drawable.dictation_voice_button_2);
			}
		}
	};

	/**
	 * Tapping a box selects it for rewriting: the image is cleared, the box highlighted and
	 * out-of-order mode set. Its written flag stays set, so the finish button can still complete
	 * the word.
	 */
	private OnClickListener imageOneListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			layout.reset_recognize();
			textImageOne.setImageBitmap(null);
			setBackGround(1);
			currentPosition = 1;
			isWriteInOrder = false;
			isFinished = false;
			wordFinishButton.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Same selection behavior for box 2.
	 */
	private OnClickListener imageTwoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			layout.reset_recognize();
			textImageTwo.setImageBitmap(null);
			setBackGround(2);
			currentPosition = 2;
			isWriteInOrder = false;
			isFinished = false;
			wordFinishButton.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Same selection behavior for box 3.
	 */
	private OnClickListener imageThreeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			layout.reset_recognize();
			textImageThree.setImageBitmap(null);
			setBackGround(3);
			currentPosition = 3;
			isWriteInOrder = false;
			isFinished = false;
			wordFinishButton.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Same selection behavior for box 4.
	 */
	private OnClickListener imageFourListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			layout.reset_recognize();
			textImageFour.setImageBitmap(null);
			setBackGround(4);
			currentPosition = 4;
			isWriteInOrder = false;
			isFinished = false;
			wordFinishButton.setVisibility(View.VISIBLE);
		}
	};

}
