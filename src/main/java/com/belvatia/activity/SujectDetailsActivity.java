/*
 * Drives a five-question practice session held in the static HomeFrag.TitleList. Each question is
 * shown either in a four-option single-choice layout or in an open layout where the adult checks
 * the answer and taps right or wrong; stems, options, answers and analyses are rendered as HTML in
 * WebViews. The label on the nextsubject button acts as the state of the flow, and
 * nextSubjectListener branches on it to check, record, advance, or open the result or unfinished
 * screen. Each answer moves the question's ResultType from "undo" to "done" or "wrong", caches it,
 * updates counters in GPUtils and SharedPreferences, and for wrong answers writes knowledge-point
 * and wrong-question rows through HJZ_SQLiteOpenHelper. One Chronometer times the whole session;
 * its text is saved under "timeChronometer" and turned back into a base whenever the clock
 * resumes, and the result screen derives a score of 20 per correct question and a percentile from
 * a 6 by 41 mark table.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;
import com.belvatia.GPUtils.ACache;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.frag.HomeFrag;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SujectDetailsActivity extends Activity {
	private ImageButton backButton;
	private TextView subjectType;
	private TextView rbA;
	private TextView rbB;
	private TextView rbC;
	private TextView rbD;
	/**
	 * Holds the button most recently clicked in nextSubjectListener; its label decides which
	 * branch of that listener runs.
	 */
	public Button buttonForJudge;
	/**
	 * The option label the user last chose, set by selectChangedListener or by the option
	 * WebViews' touch listener; it stays null until a choice is made, which is why the check step
	 * also requires isSelected.
	 */
	private TextView selectButton;
	private ImageButton shareButton;
	private WebView webViewSelectSubject;
	private WebView webViewSelectA;
	private WebView webViewSelectB;
	private WebView webViewSelectC;
	private WebView webViewSelectD;
	private WebView webViewSelectAnswer;
	private WebView webViewSelectAnalytics;
	private TextView TextViewSelectAnalytics;
	private LinearLayout linearSelectResult;
	private WebView webViewUnSelectSuject;
	private WebView webViewUnSelectAnswer;
	private WebView webViewUnSelectAnalytics;
	private TextView TextViewUnSelectAnalytics;
	private LinearLayout linearUnSelectResult;
	private Button nextSubject;
	private Button isRight;
	private Button isWrong;
	private TextView questionBack;
	private Button unfinishedButton;
	private TextView unfinishedResult;
	private RelativeLayout unfinishedImg;
	private ImageView score;
	private TextView wholeTime;
	private Button finish;
	private Button finishedButton;
	private ACache mCache;

	/**
	 * Entry mode read from the intent extras: "Main" walks the questions from position,
	 * "loadFinish" opens the result screen and "loadUnFinish" the unfinished summary; onCreate
	 * sets "Main" when the extra is absent.
	 */
	public String flag;
	/**
	 * Index in HomeFrag.TitleList of the question to show; set from the extras or from the cached
	 * list in onCreate, then moved by the next-question and resume buttons.
	 */
	private int position;
	private TextView scoreRate;
	private LinearLayout star_linear_before5;
	private ImageView star6;
	private ImageView star7;
	private ImageView star8;
	private ImageView star9;
	private ImageView star10;
	private ImageView star_reward;
	/**
	 * Endpoint that webTaskForScore posts the finished session to; reflectUrl below receives
	 * question feedback from webTaskForReflect.
	 */
	private String scoreUrl = ServerSetting.url("http://203.0.113.10:9876/score_calc/calc_score.json");
	private String reflectUrl = ServerSetting.url("http://203.0.113.10:9876/question_feedback/question_feedback.json/");
	private TextView pleaseWriteAnswer;
	private ActionBar actionBar;
	private SoundPool soundPool;
	/**
	 * Maps key 1 to the right-answer sound and key 2 to the wrong-answer sound, holding the sample
	 * ids that SoundPool.load returns in onCreate.
	 */
	private HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
	private Context context;
	private Dialog back_dialog;
	/**
	 * Obtained at the end of onCreate, used only by the wrong-answer branches of
	 * nextSubjectListener, and closed in onDestroy.
	 */
	private HJZ_SQLiteOpenHelper hjzOpenHelper;
	
	// 存储内容用来获取知识点
	private SharedPreferences preferences;
	/**
	 * One editor shared by the whole activity; most groups of writes end in commit so the values
	 * survive leaving the screen.
	 */
	private SharedPreferences.Editor editor;
	private String[] wholeTimeString;

	private webTaskForReflect asyncWebForReflect = null;
	private webTaskForScore asyncWebForScore = null;

	/**
	 * isSelect is true while the single-choice layout is shown and false for the open layout;
	 * isSelected records whether an option has been chosen, and together they gate the check step.
	 */
	@SuppressWarnings("deprecation")
	public Boolean isSelect = false;
	public Boolean isSelected = false;
	public int reDoFlag = 0;// 0表示第一次做，1表示非第一次重新做
	/**
	 * Last captured chronometer text, such as "03:25"; being static, it is shared by every
	 * instance of this activity. saveFinishedState writes it as it stands, so callers refresh it
	 * before recording.
	 */
	public static String timer = "00:00";
	/**
	 * Looked up once in onCreate from the first layout and reused afterwards; later screens read
	 * its text and reset its base instead of finding a new view.
	 */
	private Chronometer chronometer;
	private String[][] subject = new String[5][];
	
	/**
	 * Filled by initalScoreArray; row i is the row reached for i correct answers and column j the
	 * row's entry for time slot j + 1 from getMarkIndex, and getScoreRate sums parts of it into a
	 * percentile.
	 */
	private int[][] mark = new int[6][41];

	public static boolean isSendScore = false; // 表示选择题有没有得分给服务器，如果提交后得到返回值，则表示已经提交过。

	/**
	 * The question currently on screen, kept so the back dialog's continue button can tell whether
	 * it is still unanswered.
	 */
	private Content mybackContent;
	/**
	 * Starts as "stop", becomes "unStop" when loadSelect or loadUnSelect shows a question, and
	 * returns to "stop" once an open question is checked; backBuilderListener restarts the clock
	 * only in the "unStop" state.
	 */
	private String unSelectStop = "stop";
	
	/**
	 * Copies the cached server score table into mark, six rows of 41 ints, by index. A cell that
	 * fails to parse is logged and keeps its earlier value; onCreate calls this after loading the
	 * table from ACache and onResume calls it again.
	 */
	public void initalScoreArray() {
		JSONArray array = GPUtils.scoreFromServe;
		if (array == null) return; // the home's title fetch (GetTitlesInHomeFrag) hasn't cached the score table: marks stay 0
		JSONArray markItem = null;
		for (int i = 0; i < 6; i++) {
			try {
				if (array.getJSONArray(i) != null)
					markItem = array.getJSONArray(i);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			for (int j = 0; j < 41; j++) {
				if (markItem != null) {
					try {
						mark[i][j] = markItem.getInt(j);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		}
	}

	/**
	 * Turns a count of correct answers and an elapsed time into 1-based bounds for getSum:
	 * markIndex[0] is score + 1 for scores 0 to 5 and stays 0 otherwise, and markIndex[1] is the
	 * slot of the descending timeArray grid holding the time. Times at or above 20.1 give slot 1,
	 * a time in (timeArray[j], timeArray[j-1]] gives slot j, and times at or below 0.3 give 41.
	 * Example: score 3 and time 6.02 fall in (6, 6.3], which is j = 29, so the result is {4, 29}.
	 */
	private int[] getMarkIndex(int score, double time) {
		double[] timeArray = { 20.1, 20, 19.3, 19, 18.3, 18, 17.3, 17, 16.3,
				16, 15.3, 15, 14.3, 14, 13.3, 13, 12.3, 12, 11.3, 11, 10.3, 10,
				9.3, 9, 8.3, 8, 7.3, 7, 6.3, 6, 5.3, 5, 4.3, 4, 3.3, 3, 2.3, 2,
				1.3, 1, 0.3 };
		int[] scoreArray = { 0, 1, 2, 3, 4, 5 };
		int[] markIndex = { 0, 0 };
		for (int i = 0; i < scoreArray.length; i++) {
			if (scoreArray[i] == score) {
				markIndex[0] = i + 1;
			}
		}

		for (int j = 0; j < timeArray.length; j++) {
			if (time >= timeArray[0]) {
				markIndex[1] = 1;
			}
			if (j <= 40 && j > 0 && time > timeArray[j]
					&& time <= timeArray[j - 1]) {
				markIndex[1] = 1 + (j - 1);
			}
			if (j == 40 && time <= timeArray[j]) {
				markIndex[1] = 41;
			}
		}
		return markIndex;

	}

	/**
	 * Adds the top-left block of mark: rows 0 to x-1 and columns 0 to y-1. With {6, 41} it is the
	 * whole table, which getScoreRate uses as the denominator; with {4, 29} it covers rows 0 to 3
	 * up to column 28.
	 */
	public int getSum(int[] markIndex) {

		int x = markIndex[0];
		int y = markIndex[1];

		int sum = 0;
		for (int i = 0; i < x; i++) {
			for (int j = 0; j < y; j++) {
				sum += mark[i][j];
			}
		}
		return sum;
	}

	/**
	 * Adds the block to the right of getSum's: rows 0 to x-2 and columns y to 40. Together with
	 * getSum on the same index it counts every row below x-1 in full plus row x-1 up to column
	 * y-1; for {4, 29} that is rows 0 to 2 whole and row 3 columns 0 to 28.
	 */
	public int getSum1(int[] markIndex) {

		int x = markIndex[0];
		int y = markIndex[1];

		int sum = 0;
		for (int i = 0; i < x - 1; i++) {
			for (int j = y; j < 41; j++) {
				sum += mark[i][j];
			}
		}
		return sum;
	}

	/**
	 * Returns the lowest index among the first five questions whose ResultType is "undo", scanning
	 * from 0 and wrapping at 5. It returns only if at least one of them is still "undo".
	 */
	public int getNextUnDo() {
		int i = 0;
		while (!HomeFrag.TitleList.get(i).ResultType.equals("undo")) {
			i++;
			if (i == 5)
				i = 0;
		}
		return i;
	}

	/**
	 * Finds the question's place among the first five by titleId, returning the last match, or 0
	 * when nothing matches. Label decisions elsewhere treat index 4 as the last question.
	 */
	public int getTitleIndex(Content content) {
		int temp = 0;
		for (int i = 0; i < 5; i++) {
			if (content.titleId == HomeFrag.TitleList.get(i).titleId) {
				temp = i;
			}
		}
		return temp;
	}

	/**
	 * Gives the share of wrong attempts for one question as a truncated whole percent and, as a
	 * side effect, colors scoreRate, so scoreRate must be looked up first. Example: 3 incorrect
	 * and 7 correct give (int)(3 / 10 * 100) = 30, shown as "30%" in the first color; 40 to 79 use
	 * the second color and 80 or more the third. With both counts 0 the division is 0/0, NaN casts
	 * to 0, and "0%" is shown.
	 */
	public String getPercent(Content content) {
		double inCount = Integer.parseInt(content.incorrectCount);
		double correctCount = Integer.parseInt(content.correctCount);
		int rate = (int) (inCount / (inCount + correctCount) * 100);
		if (rate < 40) {
			scoreRate.setTextColor(getResources().getColor(
					R.color.percent_wrong_first));
		} else if (rate >= 40 && rate < 80) {
			scoreRate.setTextColor(getResources().getColor(
					R.color.percent_wrong_second));
		} else {
			scoreRate.setTextColor(getResources().getColor(
					R.color.percent_wrong_three));
		}
		return String.valueOf(rate) + "%";
	}

	/**
	 * Shows an open question: inflates activity_unselect, rebinds every view field to the new
	 * layout and wires the check, right/wrong and feedback listeners to this content. An answered
	 * question keeps the clock stopped and shows the result area, or jumps straight to the result
	 * screen when flag is "loadFinish" and all five are done; an unanswered one starts the clock
	 * and labels the button "核对答案" so nextSubjectListener runs the check step.
	 */
	public void loadUnSelect(Content content) {
		// Recorded before any view work so the back dialog, which reads mybackContent and
		// unSelectStop, and the check gate, which reads isSelect, see this question.
		this.mybackContent = content;
		isSelect = false;
		this.unSelectStop = "unStop";
		
		setContentView(R.layout.activity_unselect);

		backButton = (ImageButton) findViewById(R.id.backButton);
		subjectType = (TextView) findViewById(R.id.subjectTitle);
		shareButton = (ImageButton) findViewById(R.id.shareButton);
		// Each load gets a fresh share listener bound to this question, because the question
		// branch of the share needs its titleId.
		shareButton.setOnClickListener(new shareButtonListener(content));
		shareButton.setVisibility(View.VISIBLE);
		webViewUnSelectSuject = (WebView) findViewById(R.id.webView1);
		webViewUnSelectAnswer = (WebView) findViewById(R.id.webView2);
		webViewUnSelectAnalytics = (WebView) findViewById(R.id.webView3);
		TextViewUnSelectAnalytics = (TextView) findViewById(R.id.TextViewUnSelectAnalytics);
		questionBack = (TextView) findViewById(R.id.questionBack);
		linearUnSelectResult = (LinearLayout) findViewById(R.id.linearUnSelectResult);
		scoreRate = (TextView) findViewById(R.id.scoreRate);
		star_linear_before5 = (LinearLayout) findViewById(R.id.star_linear_before5);
		star_linear_before5.setVisibility(View.INVISIBLE);
		star6 = (ImageView) findViewById(R.id.star6);
		star7 = (ImageView) findViewById(R.id.star7);
		star8 = (ImageView) findViewById(R.id.star8);
		star9 = (ImageView) findViewById(R.id.star9);
		star10 = (ImageView) findViewById(R.id.star10);
		star_reward = (ImageView) findViewById(R.id.star_reward);
		nextSubject = (Button) findViewById(R.id.nextsubject);
		isRight = (Button) findViewById(R.id.right);
		isWrong = (Button) findViewById(R.id.wrong);
		pleaseWriteAnswer = (TextView) findViewById(R.id.pleaseWriteAnswer);

		backButton.setOnClickListener(backListener);
		// One listener class serves all three buttons and tells them apart only by their label, so
		// the labels set in this file must match the strings it tests.
		isRight.setOnClickListener(new nextSubjectListener(content));
		isWrong.setOnClickListener(new nextSubjectListener(content));
		nextSubject.setOnClickListener(new nextSubjectListener(content));
		questionBack.setOnClickListener(new questionBackListener(content));

		// Scripting is enabled so scripts referenced by the question HTML, resolved against the
		// mathquill asset folder given as base URL below, can run.
		webViewUnSelectSuject.getSettings().setJavaScriptEnabled(true);
		webViewUnSelectAnswer.getSettings().setJavaScriptEnabled(true);
		webViewUnSelectAnalytics.getSettings().setJavaScriptEnabled(true);

		webViewUnSelectSuject.setWebViewClient(new MyWebViewClient());
		webViewUnSelectAnswer.setWebViewClient(new MyWebViewClient());
		webViewUnSelectAnalytics.setWebViewClient(new MyWebViewClient());

		WebSettings webSettings = webViewUnSelectSuject.getSettings();
		// Single-column layout makes the stem's HTML wrap to the WebView width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webViewUnSelectSuject.loadDataWithBaseURL(
				"file:///android_asset/mathquill", content.titleStem,
				"text/html", "utf-8", "");
		webViewUnSelectAnswer.loadDataWithBaseURL(
				"file:///android_asset/mathquill", content.titleResult,
				"text/html", "utf-8", "");
		scoreRate.setText(getPercent(content));
		subjectType.setText(content.subject);

		// An empty analysis hides both its heading and its WebView instead of leaving a blank
		// block.
		if(!content.titleAnalysis.equals("")){
			webViewUnSelectAnalytics.loadDataWithBaseURL(
				"file:///android_asset/mathquill", content.titleAnalysis,
				"text/html", "utf-8", "");
		}
		else{
			TextViewUnSelectAnalytics.setVisibility(View.GONE);
			webViewUnSelectAnalytics.setVisibility(View.GONE);
		}
		showStar();
		// ResultType stays "undo" only for unanswered questions; any other value means the
		// question was already checked in this session.
		if (!content.ResultType.equals("undo")) {

			chronometer.stop();
			// Entered from the result path with all five answered: the finished screen replaces
			// this layout at once.
			if (flag.equals("loadFinish") && getCompleteCount() == 5) {
				loadFinished();
			} else {
				linearUnSelectResult.setVisibility(View.VISIBLE);
				// Questions 0 to 3 lead to the next question; the last one, or a full set, leads
				// to the score instead.
				if (getTitleIndex(content) < 4)
					nextSubject.setText("下一题");
				else if (getTitleIndex(content) == 4 | getCompleteCount() == 5) {
					chronometer.stop();
					nextSubject.setText("查看得分");
				}

				isRight.setVisibility(View.GONE);
				isWrong.setVisibility(View.GONE);
				nextSubject.setBackgroundColor(getResources().getColor(
						R.color.nextSubject2));
				nextSubject.setVisibility(View.VISIBLE);
				pleaseWriteAnswer.setVisibility(View.GONE);
				Toast.makeText(this, "该题已做过", Toast.LENGTH_SHORT).show();
			}

		} else {

			chronometer.start();
			subjectType.setText(content.subject);
			nextSubject.setText("核对答案");
			isRight.setVisibility(View.GONE);
			isWrong.setVisibility(View.GONE);
			nextSubject.setBackgroundColor(getResources().getColor(
					R.color.check_answer));
			// The prompt to let the child answer appears only on the first question of a first
			// pass, not when redoing skipped questions.
			if (getTitleIndex(content) == 0 && reDoFlag != 1) {
				Toast.makeText(this, "请让孩子作答", Toast.LENGTH_SHORT).show();
			}
			webViewUnSelectSuject.loadDataWithBaseURL(
					"file:///android_asset/mathquill", content.titleStem,
					"text/html", "utf-8", "");
			webViewUnSelectAnswer.loadDataWithBaseURL(
					"file:///android_asset/mathquill", content.titleResult,
					"text/html", "utf-8", "");
			if(!content.titleAnalysis.equals("")){
				webViewUnSelectAnalytics.loadDataWithBaseURL(
						"file:///android_asset/mathquill", content.titleAnalysis,
						"text/html", "utf-8", "");
			}
			else {
				TextViewUnSelectAnalytics.setVisibility(View.GONE);
				webViewUnSelectAnalytics.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows a single-choice question: inflates activity_select, binds the four option labels rbA
	 * to rbD and their option WebViews, and loads stem, options, answer and analysis as HTML. For
	 * an answered question it gives the correct option its "_y" drawable, gives a stored
	 * wrongOption its "_n" drawable and disables every option; for an unanswered one it starts the
	 * clock and leaves the check button grey until an option is chosen.
	 */
	public void loadSelect(Content content) {
		this.mybackContent = content;
		isSelect = true;
		this.unSelectStop = "unStop";
		
		setContentView(R.layout.activity_select);

		backButton = (ImageButton) findViewById(R.id.backButton);
		shareButton = (ImageButton) findViewById(R.id.shareButton);
		shareButton.setOnClickListener(new shareButtonListener(content));
		shareButton.setVisibility(View.VISIBLE);
		rbA = (TextView) findViewById(R.id.radio0);
		rbB = (TextView) findViewById(R.id.radio1);
		rbC = (TextView) findViewById(R.id.radio2);
		rbD = (TextView) findViewById(R.id.radio3);
		linearSelectResult = (LinearLayout) findViewById(R.id.linearSelectResult);
		scoreRate = (TextView) findViewById(R.id.scoreRate);
		star_linear_before5 = (LinearLayout) findViewById(R.id.star_linear_before5);
		star_linear_before5.setVisibility(View.INVISIBLE);
		star6 = (ImageView) findViewById(R.id.star6);
		star7 = (ImageView) findViewById(R.id.star7);
		star8 = (ImageView) findViewById(R.id.star8);
		star9 = (ImageView) findViewById(R.id.star9);
		star10 = (ImageView) findViewById(R.id.star10);
		star_reward = (ImageView) findViewById(R.id.star_reward);
		isRight = (Button) findViewById(R.id.right);
		isWrong = (Button) findViewById(R.id.wrong);
		nextSubject = (Button) findViewById(R.id.nextsubject);

		webViewSelectSubject = (WebView) findViewById(R.id.webViewSelectSubject);
		webViewSelectA = (WebView) findViewById(R.id.webViewSelectA);
		webViewSelectB = (WebView) findViewById(R.id.webViewSelectB);
		webViewSelectC = (WebView) findViewById(R.id.webViewSelectC);
		webViewSelectD = (WebView) findViewById(R.id.webViewSelectD);
		webViewSelectAnswer = (WebView) findViewById(R.id.webViewSelectAnswer);
		webViewSelectAnalytics = (WebView) findViewById(R.id.webViewSelectAnalytics);
		TextViewSelectAnalytics = (TextView) findViewById(R.id.TextViewSelectAnalytics);
		questionBack = (TextView) findViewById(R.id.questionBack);

		backButton.setOnClickListener(backListener);
		isRight.setOnClickListener(new nextSubjectListener(content));
		isWrong.setOnClickListener(new nextSubjectListener(content));
		questionBack.setOnClickListener(new questionBackListener(content));
		nextSubject.setOnClickListener(new nextSubjectListener(content));
		// Grey until selectChangedListener recolors it; the check step is separately blocked by
		// isSelected.
		nextSubject.setBackgroundColor(getResources().getColor(R.color.grey));
		rbA.setOnClickListener(selectChangedListener);
		rbB.setOnClickListener(selectChangedListener);
		rbC.setOnClickListener(selectChangedListener);
		rbD.setOnClickListener(selectChangedListener);

		webViewSelectSubject.getSettings().setJavaScriptEnabled(true);
		webViewSelectA.getSettings().setJavaScriptEnabled(true);
		webViewSelectB.getSettings().setJavaScriptEnabled(true);
		webViewSelectC.getSettings().setJavaScriptEnabled(true);
		webViewSelectD.getSettings().setJavaScriptEnabled(true);
		webViewSelectAnswer.getSettings().setJavaScriptEnabled(true);
		webViewSelectAnalytics.getSettings().setJavaScriptEnabled(true);

		webViewSelectSubject.setWebViewClient(new MyWebViewClient());
		webViewSelectA.setWebViewClient(new MyWebViewClient());
		webViewSelectB.setWebViewClient(new MyWebViewClient());
		webViewSelectC.setWebViewClient(new MyWebViewClient());
		webViewSelectD.setWebViewClient(new MyWebViewClient());
		webViewSelectAnswer.setWebViewClient(new MyWebViewClient());
		webViewSelectAnalytics.setWebViewClient(new MyWebViewClient());

		// Taps on an option's rendered HTML are routed to the matching option label through
		// selectChangedTouchListener.
		webViewSelectA.setOnTouchListener(selectChangedTouchListener);
		webViewSelectB.setOnTouchListener(selectChangedTouchListener);
		webViewSelectC.setOnTouchListener(selectChangedTouchListener);
		webViewSelectD.setOnTouchListener(selectChangedTouchListener);

		WebSettings webSettings = webViewSelectSubject.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webViewSelectSubject.loadDataWithBaseURL(
				"file:///android_asset/mathquill", content.titleStem,
				"text/html", "utf-8", "");
		webViewSelectA.loadDataWithBaseURL("file:///android_asset/mathquill",
				content.titleAOption, "text/html", "utf-8", "");
		webViewSelectB.loadDataWithBaseURL("file:///android_asset/mathquill",
				content.titleBOption, "text/html", "utf-8", "");
		webViewSelectC.loadDataWithBaseURL("file:///android_asset/mathquill",
				content.titleCOption, "text/html", "utf-8", "");
		webViewSelectD.loadDataWithBaseURL("file:///android_asset/mathquill",
				content.titleDOption, "text/html", "utf-8", "");
		scoreRate.setText(getPercent(content));
		// subjectType is not looked up again here; it keeps the view found by onCreate or by an
		// earlier loadUnSelect.
		subjectType.setText(content.subject);

		webViewSelectAnswer.loadDataWithBaseURL(
				"file:///android_asset/mathquill", content.titleResult,
				"text/html", "utf-8", "");
		if(!content.titleAnalysis.equals("")){
			webViewSelectAnalytics.loadDataWithBaseURL(
				"file:///android_asset/mathquill", content.titleAnalysis,
				"text/html", "utf-8", "");
		}
		else{
			webViewSelectAnalytics.setVisibility(View.GONE);
			TextViewSelectAnalytics.setVisibility(View.GONE);
		}
		showStar();
		if (!content.ResultType.equals("undo")) {

			chronometer.stop();
			if (flag.equals("loadFinish") && getCompleteCount() == 5) {
				loadFinished();
			} else {
				// The stored answer is HTML: the first replace drops quoted attribute values and
				// the second drops tags, so <p class="x">B</p> becomes <p class>B</p> and then B,
				// which is compared case-insensitively with the option label.
				boolean isA = rbA
						.getText()
						.toString()
						.equalsIgnoreCase(
								content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "")
										.replaceAll("\\<[^(\\<|\\>)]*\\>", ""));
				if (isA) {
					rbA.setBackgroundResource(R.drawable.option_a_y);

				}
				boolean isB = rbB
						.getText()
						.toString()
						.equalsIgnoreCase(
								content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "")
										.replaceAll("\\<[^(\\<|\\>)]*\\>", ""));
				if (isB) {
					rbB.setBackgroundResource(R.drawable.option_b_y);

				}
				boolean isC = rbC
						.getText()
						.toString()
						.equalsIgnoreCase(
								content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "")
										.replaceAll("\\<[^(\\<|\\>)]*\\>", ""));
				if (isC) {
					rbC.setBackgroundResource(R.drawable.option_c_y);

				}
				boolean isD = rbD
						.getText()
						.toString()
						.equalsIgnoreCase(
								content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "")
										.replaceAll("\\<[^(\\<|\\>)]*\\>", ""));
				if (isD) {
					rbD.setBackgroundResource(R.drawable.option_d_y);

				}
				// wrongOption is set only by a wrong choice in nextSubjectListener, and it is
				// marked only when it differs from the cleaned answer.
				if (content.wrongOption != null) {
					if (!content.wrongOption.equals(content.titleResult
							.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll(
									"\\<[^(\\<|\\>)]*\\>", ""))) {
						String optionWrongSelected = content.wrongOption;
						if (optionWrongSelected.equalsIgnoreCase("A")) {
							rbA.setBackgroundResource(R.drawable.option_a_n);
						} else if (optionWrongSelected.equalsIgnoreCase("B")) {
							rbB.setBackgroundResource(R.drawable.option_b_n);
						} else if (optionWrongSelected.equalsIgnoreCase("C")) {
							rbC.setBackgroundResource(R.drawable.option_c_n);
						} else if (optionWrongSelected.equalsIgnoreCase("D")) {
							rbD.setBackgroundResource(R.drawable.option_d_n);
						}
					}
				}
				// An answered question cannot be changed: labels and option WebViews are disabled.
				rbA.setEnabled(false);
				rbB.setEnabled(false);
				rbC.setEnabled(false);
				rbD.setEnabled(false);
				webViewSelectA.setEnabled(false);
				webViewSelectB.setEnabled(false);
				webViewSelectC.setEnabled(false);
				webViewSelectD.setEnabled(false);
				linearSelectResult.setVisibility(View.VISIBLE);
				if (getTitleIndex(content) < 4)
					nextSubject.setText("下一题");
				else if (getTitleIndex(content) == 4 | getCompleteCount() == 5) {
					nextSubject.setText("查看得分");
				}

				isRight.setVisibility(View.GONE);
				isWrong.setVisibility(View.GONE);
				nextSubject.setBackgroundColor(getResources().getColor(
						R.color.nextSubject2));
				nextSubject.setVisibility(View.VISIBLE);
				Toast.makeText(this, "该题已做过", Toast.LENGTH_SHORT).show();
			}
		} else {

			// The button stays grey and labelled "核对答案"; pressing it before choosing reaches the
			// "请先答题哦" toast in nextSubjectListener.
			chronometer.start();
			nextSubject.setVisibility(View.VISIBLE);
			nextSubject.setText("核对答案");
			isRight.setVisibility(View.GONE);
			isWrong.setVisibility(View.GONE);
			nextSubject.setBackgroundColor(getResources().getColor(R.color.grey));
		}
	}

	/**
	 * Shows the summary of an incomplete set: how many of five are done, and a button that resumes
	 * at the lowest unanswered question with reDoFlag set to 1, so later "下一题" presses also jump
	 * to unanswered questions instead of index + 1. The clock is frozen at its current reading and
	 * restarted from the saved text when the user resumes.
	 */
	public void loadUnFinished() {
		setContentView(R.layout.unfinished);

		timer = chronometer.getText().toString();
		editor.putString("timeChronometer", timer);
		editor.commit();

		// The "mm:ss" text becomes elapsed milliseconds, and base = now - elapsed makes the
		// chronometer show the same reading again. Example: "03:25" gives (3 * 60 + 25) * 1000 =
		// 205000 ms.
		String[] timeTemp = timer.split(":");
		long time = (Integer.parseInt(timeTemp[0]) * 60 + Integer
				.parseInt(timeTemp[1])) * 1000;
		long base = SystemClock.elapsedRealtime();
		chronometer.setBase(base - time);
		chronometer.stop();

		unfinishedButton = (Button) findViewById(R.id.unfinishedButton);
		finishedButton = (Button) findViewById(R.id.finishedButton);
		finishedButton.setOnClickListener(backListener);
		unfinishedResult = (TextView) findViewById(R.id.unfinishedResult);
		unfinishedImg = (RelativeLayout) findViewById(R.id.unfinishedImg);
		shareButton = (ImageButton) findViewById(R.id.shareButton);
		shareButton.setVisibility(View.INVISIBLE);
		unfinishedResult.setText("已完成" + getCompleteCount() + "/5");
		unfinishedButton.setText("未做 (" + (5 - getCompleteCount()) + ") ");
		unfinishedImg.setBackgroundResource(R.drawable.unfished_big);
		unfinishedButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reDoFlag = 1;
				position = getNextUnDo();
				// 保存timer并且开始计时
				timer = chronometer.getText().toString();
				editor.putString("timeChronometer", timer);
				editor.commit();

				String[] timeTemp = timer.split(":");
				long time = (Integer.parseInt(timeTemp[0]) * 60 + Integer
						.parseInt(timeTemp[1])) * 1000;
				long base = SystemClock.elapsedRealtime();
				chronometer.setBase(base - time);
				chronometer.start();

				// The chosen loader inflates its own layout and binds its views; the lines after
				// it put the buttons in the check state whatever state the loader chose.
				if (!HomeFrag.TitleList.get(position).titleType
						.equals("single_choice")) {
					setContentView(R.layout.activity_unselect);
					loadUnSelect(HomeFrag.TitleList
							.get(position));
					nextSubject.setText("核对答案");
					isRight.setVisibility(View.GONE);
					isWrong.setVisibility(View.GONE);
					nextSubject.setBackgroundColor(getResources().getColor(R.color.check_answer));
					isSelected = false;
				} else {
					setContentView(R.layout.activity_select);
					loadSelect(HomeFrag.TitleList
							.get(position));
					nextSubject.setText("核对答案");
					isRight.setVisibility(View.GONE);
					isWrong.setVisibility(View.GONE);
					nextSubject.setBackgroundColor(getResources().getColor(
							R.color.grey));
					nextSubject.setVisibility(View.VISIBLE);

					isSelected = false;
				}
			}
		});
	}

	/**
	 * Builds the result screen, and only when all five questions are answered; otherwise it does
	 * nothing. It stops the clock, saves its text, splits it into hour, minute and second strings
	 * without leading zeros, picks the score picture by getLastScore, and writes a two-line text
	 * of elapsed time and percentile with zero units left out. It also sets GPUtils.timeConsuming.
	 */
	public void loadFinished() {
		if (getCompleteCount() == 5) {
			MobclickAgent.onEvent(context, "resultPageStart");
			MobclickAgent.onEvent(context, "recommendResult");
			
			setContentView(R.layout.activity_finished);
			// The title text doubles as a mode flag: onResume, the share listener and the back
			// listener compare it to tell the result screen from a question.
			subjectType.setText("同步训练成绩");
			shareButton = (ImageButton) findViewById(R.id.shareButton);
			shareButton.setVisibility(View.VISIBLE);
			// The no-argument listener carries no question, which suits the result branch of
			// shareButtonListener that this title selects.
			shareButton.setOnClickListener(new shareButtonListener());
			chronometer.stop();
			
			timer = chronometer.getText().toString();
			editor.putString("timeChronometer", timer);
			editor.commit();

			score = (ImageView) findViewById(R.id.score);
			wholeTime = (TextView) findViewById(R.id.wholeTime);
			finish = (Button) findViewById(R.id.finish);
			finish.setBackgroundColor(getResources().getColor(
					R.color.nextSubject2));
			finish.setOnClickListener(finishListener);
			String[] wholeTimeString = chronometer.getText().toString()
					.split(":");
			String minute = "";
			String seconds = "";
			String hour = "";
			// Chronometer text is "mm:ss" below an hour and "h:mm:ss" after, so two or three
			// fields. Each field loses a leading zero, "07" becoming "7" and "00" becoming "0", so
			// the zero tests below can compare with "0".
			if (wholeTimeString.length <= 2) {
				minute = wholeTimeString[0];
				seconds = wholeTimeString[1];
				if (minute.length() > 1) {
					if (minute.charAt(0) == '0') {
						if (minute.equals("00"))
							minute = "0";
						else
							minute = String.valueOf(minute.charAt(1));
					}
				} else
					minute = String.valueOf(minute.charAt(0));
				if (seconds.charAt(0) == '0') {
					if (seconds.equals("00"))
						seconds = "0";
					else
						seconds = String.valueOf(seconds.charAt(1));
				}
				hour = "0";
			} else {
				hour = wholeTimeString[0];
				minute = wholeTimeString[1];
				seconds = wholeTimeString[2];
				if (hour.length() > 1) {
					if (hour.charAt(0) == '0') {
						if (hour.equals("00"))
							hour = "0";
						else
							hour = String.valueOf(hour.charAt(1));
					}
				} else
					hour = String.valueOf(hour.charAt(0));

				if (minute.length() > 1) {
					if (minute.charAt(0) == '0') {
						if (minute.equals("00"))
							minute = "0";
						else
							minute = String.valueOf(minute.charAt(1));
					}
				} else
					minute = String.valueOf(minute.charAt(0));

				if (seconds.charAt(0) == '0') {
					if (seconds.equals("00"))
						seconds = "0";
					else
						seconds = String.valueOf(seconds.charAt(1));
				}
			}

			switch (getLastScore()) {
			case 0:
				score.setImageResource(R.drawable.score0);
				break;
			case 20:
				score.setImageResource(R.drawable.score20);
				break;
			case 40:
				score.setImageResource(R.drawable.score40);
				break;
			case 60:
				score.setImageResource(R.drawable.score60);
				break;
			case 80:
				score.setImageResource(R.drawable.score80);
				break;
			case 100:
				// The full score uses an animation drawable as background; stop before start makes
				// it replay from its first frame.
				score.setBackgroundResource(R.anim.score100);
				AnimationDrawable anim = (AnimationDrawable) score
						.getBackground();
				anim.stop();
				anim.start();
				break;
			}

			String timeLast = String.valueOf(Integer.parseInt(hour) * 60)
					+ minute + "." + wholeTimeString[1];
			int[] arrayIndex = getMarkIndex(getLastScore() / 20,
					Double.valueOf(timeLast));
			int[] arrayIndex1 = { arrayIndex[0], arrayIndex[1] };
			int[] sumIndex = { 6, 41 };

			double firstSum = getSum(arrayIndex);

			double scoreLast = (double) (getSum(arrayIndex) + getSum1(arrayIndex1))
					/ getSum(sumIndex) * 100;

			DecimalFormat df = new DecimalFormat("#.0");
			int i = (int) Math.round(scoreLast);

			// setColorStyle colors from the end of the fixed prefix: from index 4 on the time line
			// and from index 5 on the percentile line.
			SpannableStringBuilder timeSpan = setColorStyle("练习耗时" + hour + "时"
					+ minute + "分" + seconds + "秒", "yellow");
			SpannableStringBuilder scoreSpan = setColorStyle("成绩打败了"
					+ getScoreRate() + "%", "green");
			timeSpan.append("\n");
			timeSpan.append(scoreSpan);
			timeSpan.append("的小朋友！");
			// Zero units are cut by position: "练习耗时0时0分12秒" loses characters 4 to 7, "0时0分",
			// leaving "练习耗时12秒"; with only the hour zero, "0时" at 4 and 5 is cut. This relies on a
			// zero hour or minute being one character after the trimming above.
			if (minute.equals("0") && hour.equals("0")) {
				timeSpan.replace(4, 8, "");
				GPUtils.timeConsuming = seconds + "秒";
			} else if (hour.equals("0") && !minute.equals("0")) {
				timeSpan.replace(4, 6, "");
				GPUtils.timeConsuming = minute + "分" + seconds + "秒";
			} else if (!hour.equals("0") && !minute.equals("0")
					&& !seconds.equals("0")) {
				GPUtils.timeConsuming = hour + "时" + minute + "分" + seconds
						+ "秒";
			}

			wholeTime.setText(timeSpan);
			wholeTime.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Sets up the shared pieces first (action bar title, chronometer, sounds, sharing, cache),
	 * then fills HomeFrag.TitleList when needed, restores the saved clock and loads the screen
	 * named by flag. The database helper is obtained last because only click handlers that run
	 * later use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This first layout supplies the chronometer; later screens replace the content view but
		// keep using that view object.
		setContentView(R.layout.activity_show_wrong);

		actionBar = this.getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_title);
		backButton = (ImageButton) findViewById(R.id.backButton);
		subjectType = (TextView) findViewById(R.id.subjectTitle);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		shareButton = (ImageButton) findViewById(R.id.shareButton);

		// 设置监听
		backButton.setOnClickListener(backListener);
		shareButton.setVisibility(View.VISIBLE);
		
		context = this;
		// Up to 10 streams on the system stream; the two samples load asynchronously and their ids
		// are stored under keys 1 and 2.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundMap.put(1, soundPool.load(this, R.raw.port_operator_level, 1));
		soundMap.put(2, soundPool.load(this, R.raw.wrong_audio, 1));
		ShareSDK.initSDK(this);
		mCache = ACache.get(this);

		// The extras must be present: flag, position and the serialized list all come from them.
		Bundle sBundle = getIntent().getExtras();
		this.flag = sBundle.getString("flag");
		this.position = sBundle.getInt("position");
		if (flag == null) { // a list's row ("data", in the list its screen cached) or a lesson ("response"): go through their questions
			flag = "Main";
			position = 0;
			HomeFrag.TitleList = new ArrayList<Content>();
			com.belvatia.VolleyResponseModel.TitleResponseModel lesson = (com.belvatia.VolleyResponseModel.TitleResponseModel) sBundle.getSerializable("response");
			com.belvatia.main.flash.HomeItemInfo row = (com.belvatia.main.flash.HomeItemInfo) sBundle.getSerializable("data");
			if (lesson != null) for (com.belvatia.VolleyResponseModel.TitleResponseModel.TitleFields f : lesson.data) HomeFrag.TitleList.add(f.content);
			else for (com.belvatia.main.flash.HomeItemInfo item : ((com.belvatia.main.flash.HomeResponse) mCache.getAsObject("home_json_data")).data) {
				// position becomes the index the matched row's fields will take, the list size
				// just before they are added.
				if (item.id == row.id) position = HomeFrag.TitleList.size();
				if (item.fields != null) HomeFrag.TitleList.add(item.fields);
			}
			// Every question starts unanswered, so counts and stars start from zero for this
			// session.
			for (Content c : HomeFrag.TitleList) {
				c.copyFromQuestionFields();
				c.contentType = "new";
				c.ResultType = "undo";
			}
		}

		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		editor = preferences.edit();
		// Loads the score table cached under "scoreFromServe" before filling mark.
		GPUtils.scoreFromServe = mCache.getAsJSONArray("scoreFromServe");
		initalScoreArray();
		// A missing value yields the default "0", and any value of one character or less is reset
		// to "00:00" so the split below has two fields.
		if (preferences.getString("timeChronometer", "0").length() <= 1) {
			editor.putString("timeChronometer", "00:00");
			editor.commit();
		}
		// Restores the clock from the saved text; "01:10" sets the base to now minus 70000 ms so
		// counting continues from 70 seconds.
		String[] timeTemp = preferences.getString("timeChronometer", "0")
				.split(":");
		long time = (Integer.parseInt(timeTemp[0]) * 60 + Integer
				.parseInt(timeTemp[1])) * 1000;
		long base = SystemClock.elapsedRealtime();
		chronometer.setBase(base - time);
		// The layout follows titleType: "single_choice" gets the option layout, any other type the
		// open layout.
		if (flag.equals("Main")) {
			if (HomeFrag.TitleList.get(position) != null
					&& HomeFrag.TitleList.get(position).titleType
							.equals("single_choice")) {
				loadSelect(HomeFrag.TitleList.get(position));
			} else
				loadUnSelect(HomeFrag.TitleList.get(position));
		} else if (flag.equals("loadFinish")) {
			subjectType.setText("同步训练成绩");
			loadFinished();
		} else if (flag.equals("loadUnFinish")) {
			subjectType.setText("同步训练成绩");
			loadUnFinished();
		}

		hjzOpenHelper = HJZ_SQLiteOpenHelper.getInstance(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SubjectDetailsActivity");
		MobclickAgent.onResume(this);

		initalScoreArray();
		if (subjectType.getText().equals("同步训练成绩")) {
			MobclickAgent.onEvent(context, "resultPageStart");
		} else {
			MobclickAgent.onEvent(context, "detailStart");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SubjectDetailsActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Decodes a drawable resource, copies its pixels into a new ARGB_8888 bitmap and writes it as
	 * a full-quality PNG named score.png in the share picture folder, the path shareButtonListener
	 * then gives the share dialog.
	 */
	private void getRes(int resID) {
		Resources res = getResources();
		Bitmap mBitmap = BitmapFactory.decodeResource(res, resID);

		int mBitmapHight = mBitmap.getHeight();
		int mBitmapWidth = mBitmap.getWidth();
		int ARGB = mBitmap.getPixel(1, 1);
		int[] pixels = new int[mBitmapHight * mBitmapWidth];
		mBitmap.getPixels(pixels, 0, mBitmapWidth, 0, 0, mBitmapWidth,
				mBitmapHight);
		Bitmap newb = Bitmap.createBitmap(mBitmapWidth, mBitmapHight,
				Bitmap.Config.ARGB_8888); // 创建一个空的Bitmap
		newb.setPixels(pixels, 0, mBitmapWidth, 0, 0, mBitmapWidth,
				mBitmapHight);

		// createNewFile creates the file only when absent; the output stream below truncates it,
		// so an earlier picture is overwritten.
		File fileName = new File(GPUtils.getSharePicPath() + "/score.png");

		try {
			fileName.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		newb.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Time of the last share click that was let through, in milliseconds.
	 */
	private static long lastShareClickTime;

	/**
	 * Reports a click as a repeat when it comes less than 1000 ms after the last accepted one;
	 * only accepted clicks update the static timestamp, which every instance shares. Example:
	 * clicks at 0, 500 and 1200 ms: the second is rejected (500 < 1000) and the third accepted,
	 * 1200 ms after the first.
	 */
	private static boolean isShareFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastShareClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastShareClickTime = time;
		return false;
	}

	/**
	 * Opens the share dialog with text, image and link. On the result screen it shares score,
	 * percentile and a zero-padded time after writing the matching score picture; on a question it
	 * shares a fixed text and a link carrying the question's titleId, which the constructor taking
	 * a Content supplies.
	 */
	public class shareButtonListener implements OnClickListener {
		private Content contentChoose;

		public shareButtonListener(Content content) {
			contentChoose = content;
		}

		public shareButtonListener() {
		}

		@Override
		public void onClick(View v) {
			if (!isShareFastDoubleClick()) {
				OnekeyShare oks = new OnekeyShare();
				String text;
				String imagePath;
				String url;
				if (subjectType.getText().equals("同步训练成绩")) {
					MobclickAgent.onEvent(context, "resultShare");
					String score = String.valueOf(getLastScore());
					String percentage = String.valueOf(getScoreRate());
					String[] wholeTimeString = chronometer.getText().toString()
							.split(":");
					text = "我孩子获得了" + score + "分，击败了全国" + percentage
							+ "%的小朋友，下载好家长也让你孩子试一下吧~";

					String minute = "";
					String seconds = "";
					String hour = "";
					if (wholeTimeString.length <= 2) {
						minute = wholeTimeString[0];
						seconds = wholeTimeString[1];
						if (minute.length() > 1) {
							if (minute.charAt(0) == '0') {
								if (minute.equals("00"))
									minute = "0";
								else
									minute = String.valueOf(minute.charAt(1));
							}
						} else
							minute = String.valueOf(minute.charAt(0));
						if (seconds.charAt(0) == '0') {
							if (seconds.equals("00"))
								seconds = "0";
							else
								seconds = String.valueOf(seconds.charAt(1));
						}
						hour = "0";
					} else {
						hour = wholeTimeString[0];
						minute = wholeTimeString[1];
						seconds = wholeTimeString[2];
						if (hour.length() > 1) {
							if (hour.charAt(0) == '0') {
								if (hour.equals("00"))
									hour = "0";
								else
									hour = String.valueOf(hour.charAt(1));
							}
						} else
							hour = String.valueOf(hour.charAt(0));

						if (minute.length() > 1) {
							if (minute.charAt(0) == '0') {
								if (minute.equals("00"))
									minute = "0";
								else
									minute = String.valueOf(minute.charAt(1));
							}
						} else
							minute = String.valueOf(minute.charAt(0));

						if (seconds.charAt(0) == '0') {
							if (seconds.equals("00"))
								seconds = "0";
							else
								seconds = String.valueOf(seconds.charAt(1));
						}
					}
					// Pads each unit to two digits: hour "0", minute "6" and seconds "2" give
					// "00:06:02".
					String time = "";
					if (Integer.valueOf(hour) < 10)
						time = "0" + hour + ":";
					else
						time = hour + ":";
					if (Integer.valueOf(minute) < 10)
						time += "0" + minute + ":";
					else
						time += minute + ":";
					if (Integer.valueOf(seconds) < 10)
						time += "0" + seconds;
					else
						time += seconds;
					// The link carries score, percentile and time as query parameters.
					url = ServerSetting.url("http://203.0.113.10:9876/share/share_score.html?score=")
							+ score + "&percentage=" + percentage + "&time=" + time;
					
					// GPUtils.score is filled by saveFinishedState; any value other than 0 to 80
					// in steps of 20 falls to the full-score picture.
					if (GPUtils.score.equals("0"))
						getRes(R.drawable.score0);

					else if (GPUtils.score.equals("20"))
						getRes(R.drawable.score20);

					else if (GPUtils.score.equals("40"))
						getRes(R.drawable.score40);

					else if (GPUtils.score.equals("60"))
						getRes(R.drawable.score60);

					else if (GPUtils.score.equals("80"))
						getRes(R.drawable.score80);

					else
						getRes(R.drawable.score100);

					imagePath = GPUtils.getSharePicPath() + "/score.png";
				} else {
					MobclickAgent.onEvent(context, "detailShare");
					
					text = "这道题有点意思，看看你孩子能做对不？";
					imagePath = GPUtils.getSharePicPath() + "/ic_launcher.png";
					// 大题分享
					url = ServerSetting.url("http://203.0.113.10:9876/share/share_question.html?qid=");
					// Needs a listener built with a question; the no-argument listener is attached
					// on the result screen, which takes the branch above.
					String titleID = contentChoose.titleId;
					url += titleID;
				}
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				// 使用图标
				oks.setNotification(R.drawable.ic_launcher,
						getString(R.string.app_name));
				oks.setTitle(getString(R.string.share));
				oks.setText(text);
				oks.setImagePath(imagePath);
				oks.setComment("欢迎使用好家长");
				oks.setSite(getString(R.string.app_name));
				oks.setTitleUrl(url);
				oks.setUrl(url);
				oks.setSiteUrl(url);
				// 启动分享GUI
				oks.show(SujectDetailsActivity.this);
			}
		}
	}

	/**
	 * Handles the two buttons of the leave-confirmation dialog built by backListener. Leaving
	 * dismisses it and goes back; staying dismisses it and restarts the clock that backListener
	 * stopped, but only when a question is loaded, still unanswered, and not already checked as an
	 * open question.
	 */
	public class backBuilderListener implements OnClickListener {
		private boolean isQuit;

		public backBuilderListener(boolean isQuit) {
			this.isQuit = isQuit;
		}

		@Override
		public void onClick(View v) {
			if (isQuit) {
				back_dialog.dismiss();
				SujectDetailsActivity.this.onBackPressed();
			} else {
				back_dialog.dismiss();
				
				//设定继续do题
				if (mybackContent != null) {
					if(unSelectStop.equalsIgnoreCase("unStop") && mybackContent.ResultType.equalsIgnoreCase("undo")){
						timer = chronometer.getText().toString();
						editor.putString("timeChronometer", timer);
						editor.commit();
						// Same restore as elsewhere: the saved "mm:ss" text becomes the base so
						// the clock continues from where it stopped.
						String[] timeTemp = timer.split(":");
						long time = (Integer.parseInt(timeTemp[0]) * 60 + Integer
								.parseInt(timeTemp[1])) * 1000;
						long base = SystemClock.elapsedRealtime();
						chronometer.setBase(base - time);
						chronometer.start();
					}else if(unSelectStop.equalsIgnoreCase("stop")){
						if(mybackContent.ResultType.equalsIgnoreCase("undo")){
					
						}
					}
				}
			}
		}
	}

	/**
	 * Opens a dialog listing five feedback reasons for this question. Choosing one ticks its icon,
	 * sends the question's titleId with the reason text when a network is connected, and closes
	 * the dialog.
	 */
	public class questionBackListener implements OnClickListener {
		private Content content;

		public questionBackListener(Content content) {
			this.content = content;
		}

		@Override
		public void onClick(View v) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater factory = LayoutInflater.from(context);
			View convertView = factory.inflate(R.layout.dialogue_questionback,
					null);
			dialog.setContentView(convertView);

			ListView lv = (ListView) convertView.findViewById(R.id.lv_question);

			String[] reflect = { "题目有误，没法做", "垃圾题，浪费时间", "答案不对，明明就做对了",
					"解析不完善，完全搞不懂", "不符合学习进度，还没学" };
			final ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < 5; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemTitle", reflect[i]);
				map.put("ItemImage", R.drawable.setting_unchoose);
				listItem.add(map);
			}

			SimpleAdapter listItemAdapter = new SimpleAdapter(context,
					listItem, // 数据源
					R.layout.setting_list_item,
					new String[] { "ItemTitle", "ItemImage" },
					new int[] { R.id.tv_city_or_grade_show,
							R.id.ib_if_choose });
			lv.setAdapter(listItemAdapter);

			dialog.show();

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RelativeLayout relative = (RelativeLayout) view;
					TextView text = (TextView) relative
							.findViewById(R.id.tv_city_or_grade_show);
					String string = text.getText().toString();
					ImageView image = (ImageView) relative
							.findViewById(R.id.ib_if_choose);

					image.setBackgroundResource(R.drawable.setting_choose);

					String[] subjectReflect = { "", "" };
					subjectReflect[0] = content.titleId;
					subjectReflect[1] = string;

					ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

					// Without an active connection nothing is sent and a toast asks the user to
					// retry later.
					if (networkInfo != null && networkInfo.isConnected()) {
						asyncWebForReflect = new webTaskForReflect();

						// executeOnExecutor exists from API 11, where plain execute runs tasks one
						// after another; older systems use execute.
						if (Build.VERSION.SDK_INT > 10) {
							asyncWebForReflect
									.executeOnExecutor(
											webTaskForReflect.THREAD_POOL_EXECUTOR,
											subjectReflect);
						} else {
							asyncWebForReflect.execute(subjectReflect);
						}
					} else {
						Toast.makeText(SujectDetailsActivity.this,
								"没有网络连接，请稍后重试。", Toast.LENGTH_SHORT).show();
					}

					dialog.cancel();
				}
			});
		}
	}

	/**
	 * Runs the whole answer flow for one question, branching on the clicked button's label: "核对答案"
	 * reveals the answer, "做对了" and "做错了" record an open question, "下一题" loads the next one, and
	 * "查看得分" opens the result or unfinished screen. Recording sets ResultType before calling
	 * getCompleteCount, so the question just answered is counted.
	 */
	public class nextSubjectListener implements OnClickListener {
		private Content content;

		public nextSubjectListener(Content content) {
			this.content = content;
		}

		@Override
		public void onClick(View v) {
			buttonForJudge = (Button) v;
			// Checking is allowed at once for open questions and, for single-choice ones, only
			// after an option is chosen; otherwise a later branch shows a toast.
			if (buttonForJudge.getText().equals("核对答案")
					& (!isSelect | (isSelect & isSelected))) // 如果是选择题一定要做出选择之后才能提交
			{
				nextSubject.setBackgroundColor(getResources().getColor(
						R.color.nextSubject2));
				if (!(content.titleType).equals("single_choice")) {
					
					// Marks the open question as checked, so the back dialog's continue button
					// leaves the clock stopped while the adult decides right or wrong.
					unSelectStop = "stop";
					
					chronometer.stop();
					timer = chronometer.getText().toString();
					editor.putString("timeChronometer", timer);
					editor.commit();
					nextSubject.setVisibility(View.GONE);
					pleaseWriteAnswer.setVisibility(View.GONE);
					linearUnSelectResult.setVisibility(View.VISIBLE);

					isRight.setVisibility(View.VISIBLE);
					isWrong.setVisibility(View.VISIBLE);
				}
				// 如果是选择题目
				else if ((content.titleType).equals("single_choice")) {

					int title_index = getTitleIndex(content);
					boolean isA = rbA
							.getText()
							.toString()
							.equalsIgnoreCase(
									content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "")
											.replaceAll("\\<[^(\\<|\\>)]*\\>", ""));
					if (isA) {
						rbA.setBackgroundResource(R.drawable.option_a_y);

					}
					boolean isB = rbB
							.getText()
							.toString()
							.equalsIgnoreCase(
									content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "")
											.replaceAll("\\<[^(\\<|\\>)]*\\>", ""));
					if (isB) {
						rbB.setBackgroundResource(R.drawable.option_b_y);

					}
					boolean isC = rbC
							.getText()
							.toString()
							.equalsIgnoreCase(
									content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "")
											.replaceAll("\\<[^(\\<|\\>)]*\\>", ""));
					if (isC) {
						rbC.setBackgroundResource(R.drawable.option_c_y);

					}
					boolean isD = rbD
							.getText()
							.toString()
							.equalsIgnoreCase(
									content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "")
											.replaceAll("\\<[^(\\<|\\>)]*\\>", ""));
					if (isD) {
						rbD.setBackgroundResource(R.drawable.option_d_y);

					}
					// The chosen option gets its "_y" drawable when it matches the cleaned answer
					// and its "_n" drawable otherwise, on top of the correct-option marking above.
					if (selectButton.getId() == rbA.getId()) {
						rbA.setEnabled(false);
						rbB.setEnabled(false);
						rbC.setEnabled(false);
						rbD.setEnabled(false);

						webViewSelectA.setEnabled(false);
						webViewSelectB.setEnabled(false);
						webViewSelectC.setEnabled(false);
						webViewSelectD.setEnabled(false);

						if (selectButton.getText().toString()
								.equals(content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "")
										.replaceAll("\\<[^(\\<|\\>)]*\\>", "")))
							selectButton
									.setBackgroundResource(R.drawable.option_a_y);
						else
							selectButton
									.setBackgroundResource(R.drawable.option_a_n);
					} else if (selectButton == rbB) {
						rbA.setEnabled(false);
						rbB.setEnabled(false);
						rbC.setEnabled(false);
						rbD.setEnabled(false);

						webViewSelectA.setEnabled(false);
						webViewSelectB.setEnabled(false);
						webViewSelectC.setEnabled(false);
						webViewSelectD.setEnabled(false);
						if (selectButton.getText().toString()
								.equals(content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "")
										.replaceAll("\\<[^(\\<|\\>)]*\\>", "")))
							selectButton
									.setBackgroundResource(R.drawable.option_b_y);
						else
							selectButton
									.setBackgroundResource(R.drawable.option_b_n);
					} else if (selectButton == rbC) {
						rbA.setEnabled(false);
						rbB.setEnabled(false);
						rbC.setEnabled(false);
						rbD.setEnabled(false);

						webViewSelectA.setEnabled(false);
						webViewSelectB.setEnabled(false);
						webViewSelectC.setEnabled(false);
						webViewSelectD.setEnabled(false);
						if (selectButton.getText().toString()
								.equals(content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "")
										.replaceAll("\\<[^(\\<|\\>)]*\\>", "")))
							selectButton
									.setBackgroundResource(R.drawable.option_c_y);
						else
							selectButton
									.setBackgroundResource(R.drawable.option_c_n);
					} else if (selectButton == rbD) {
						rbA.setEnabled(false);
						rbB.setEnabled(false);
						rbC.setEnabled(false);
						rbD.setEnabled(false);

						webViewSelectA.setEnabled(false);
						webViewSelectB.setEnabled(false);
						webViewSelectC.setEnabled(false);
						webViewSelectD.setEnabled(false);
						if (selectButton.getText().toString()
								.equals(content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "")
										.replaceAll("\\<[^(\\<|\\>)]*\\>", "")))
							selectButton
									.setBackgroundResource(R.drawable.option_d_y);
						else
							selectButton
									.setBackgroundResource(R.drawable.option_d_n);
					}
					// A wrong choice: counters, sounds, cache and database are updated here; the
					// else branch handles a right choice.
					if (!(selectButton.getText().toString())
							.equals(content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "")
									.replaceAll("\\<[^(\\<|\\>)]*\\>", "")))// 选错了题目
					{

						editor.putBoolean("isChanged", true);
						editor.putBoolean("isMathChanged", true);
						editor.putBoolean("isChineseChanged", true);
						soundPool.play(soundMap.get(2), 1, 1, 0, 0, 1);
						GPUtils.totalCount++;
						editor.putInt("totalCount", GPUtils.totalCount);
						star_reward.setVisibility(View.VISIBLE);
						star_reward
								.setImageDrawable(getResources().getDrawable(
										R.drawable.star_wrong));
						showStarShade();
						starScaleAction(title_index);
						star_reward.setVisibility(View.INVISIBLE);
						linearSelectResult.setVisibility(View.VISIBLE);
						chronometer.stop();
						timer = chronometer.getText().toString();
						// ResultType is set before getCompleteCount so this question is counted.
						content.ResultType = "wrong";
						GPUtils.completeCount = ((getCompleteCount()) + "");
						GPUtils.wrongCount++;
						GPUtils.recommendWrongCount++;

						// 在这里需要把知识点是否是5保存
						if (GPUtils.lastKnowledgePoint.size() == 5) {
							GPUtils.lastKnowledgePoint.remove(0);
							GPUtils.lastKnowledgePoint.add(4, content.keyPoint);
						}

						if (GPUtils.lastKnowledgePoint.size() < 5) {
							GPUtils.lastKnowledgePoint.add(content.keyPoint);
						}
						Log.e("知识点知识点知识点知识点",
								GPUtils.lastKnowledgePoint.get(0));
						editor.putString(
								"timeChronometer",
								timer);
						// 保存完成的题目个数，以便退出时判断
						editor.putString("completeCount", getCompleteCount()
								+ "");
						editor.putInt("wrongCount", GPUtils.wrongCount);
						editor.putInt("recommendWrongCount",
								GPUtils.recommendWrongCount);
						editor.putString("lastKnowledgePoint",
								GPUtils.saveK_Point(GPUtils.lastKnowledgePoint));
						editor.commit();

						content.time = GPUtils.getCurrentTimeFormatter(); // 做题的时间
						content.inCorrectType = "new"; // 错题时状态
						// Storing the chosen label lets loadSelect mark the wrong option when this
						// question is shown again.
						content.wrongOption = selectButton.getText().toString();
						content.grade = GPUtils.grade;
						// Cached under "TitleList" plus the question index so the answered
						// question can be read back by that key.
						mCache.put(
								"TitleList" + String.valueOf(title_index),
								content);

						showStar();

						// Once the fifth answer is recorded, time, percentile and score are saved
						// for the result screen.
						if ((getCompleteCount()) == 5) {
							
							saveFinishedState();
						}

						// 向数据库中插入知识点表和错题薄表
						SQLiteDatabase db = null;
						hjzOpenHelper.onCreate_KP(db);
						// keyPoint may hold several points separated by "|"; each point's counter
						// for this grade and subject is incremented, or inserted with count 1 when
						// no row exists. Example: "p1|p2" touches two rows.
						String[] kp_split = content.keyPoint.split("\\|");
						// cv is reused across points, so an update can also carry the subject and
						// grade put there by an earlier insert.
						ContentValues cv = new ContentValues();
						Cursor myCursor = null;
						for (int i = 0; i < kp_split.length; i++) {
							// The previous point's cursor is closed before the next query, and the
							// last one after the loop.
							if (myCursor != null) {
								myCursor.close();
							}
							myCursor = hjzOpenHelper.select_KP(kp_split[i],
									GPUtils.grade, content.subject);
							if (myCursor.moveToFirst()) {
								int count_kp = myCursor.getInt(myCursor
										.getColumnIndex("kp_count"));
								count_kp = count_kp + 1;
								cv.put(HJZ_SQLiteOpenHelper.kpCount, count_kp);
								cv.put(HJZ_SQLiteOpenHelper.keyPoint, kp_split[i]);
								String where = "key_point = ? and grade = ? and subject = ?";
								String[] whereValue = { kp_split[i],
										GPUtils.grade, content.subject };
								hjzOpenHelper.update_KP(
										HJZ_SQLiteOpenHelper.TABLE_NAME_KP, cv,
										where, whereValue);
							} else {
								int count_kp = 1;
								cv.put(HJZ_SQLiteOpenHelper.subject, content.subject);
								cv.put(HJZ_SQLiteOpenHelper.grade, GPUtils.grade);
								cv.put(HJZ_SQLiteOpenHelper.kpCount, count_kp);
								cv.put(HJZ_SQLiteOpenHelper.keyPoint, kp_split[i]);
								hjzOpenHelper.inSert_KP(
										HJZ_SQLiteOpenHelper.TABLE_NAME_KP, cv);

							}
						}
						if (myCursor != null) {
							myCursor.close();
						}
						// One wrong-question row per wrong answer, stamped with content.time.
						SQLiteDatabase db_WS = null;
						hjzOpenHelper.onCreate_WS(db_WS);
						ContentValues cv_WS = new ContentValues();
						cv_WS.put(HJZ_SQLiteOpenHelper.subject, content.subject);
						cv_WS.put(HJZ_SQLiteOpenHelper.grade, GPUtils.grade);
						cv_WS.put(HJZ_SQLiteOpenHelper.titleId, content.titleId);
						cv_WS.put(HJZ_SQLiteOpenHelper.keyPoint, content.keyPoint);
						cv_WS.put(HJZ_SQLiteOpenHelper.time_stamp,
								content.time);
						hjzOpenHelper.inSert_WS(
								HJZ_SQLiteOpenHelper.TABLE_NAME_WS, cv_WS);
					}
					// 答对了题
					else {
						// A right choice: reward star, right sound, right and total counters, and
						// the cached question marked "done".
						star_reward.setVisibility(View.VISIBLE);
						star_reward
								.setImageDrawable(getResources().getDrawable(
										R.drawable.star_reward));
						showStarShade();
						starScaleAction(title_index);
						star_reward.setVisibility(View.INVISIBLE);
						
						soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
						GPUtils.rightCount++;
						GPUtils.totalCount++;
						editor.putInt("rightCount", GPUtils.rightCount);
						editor.putInt("totalCount", GPUtils.totalCount);
						linearSelectResult.setVisibility(View.VISIBLE);
						chronometer.stop();
						timer = chronometer.getText().toString();
						content.ResultType = "done";
						mCache.put("TitleList" + String.valueOf(title_index),
								content);
						GPUtils.completeCount = ((getCompleteCount()) + "");
						
						editor.putString("timeChronometer", timer);
						// 保存完成的题目个数，以便退出时判断
						editor.putString("completeCount", getCompleteCount()
								+ "");
						editor.commit();
						if ((getCompleteCount()) == 5) {
							saveFinishedState();
						}
						showStar();
					}

					// With fewer than five answers and not on the last question the button leads
					// on; on question 4 or with all five done it leads to the score. Example:
					// answering question 4 with three of five done shows "查看得分", which then opens
					// the unfinished screen.
					if ((getCompleteCount()) != 5 & title_index != 4) {
						nextSubject.setText("下一题");
						isRight.setVisibility(View.GONE);
						isWrong.setVisibility(View.GONE);
						nextSubject.setBackgroundColor(getResources()
								.getColor(R.color.nextSubject2));
						nextSubject.setVisibility(View.VISIBLE);
					}
					if (title_index == 4 | getCompleteCount() == 5) {
						chronometer.stop();
						nextSubject.setText("查看得分");
						nextSubject.setBackgroundColor(getResources().getColor(
								R.color.nextSubject2));
						isRight.setVisibility(View.GONE);
						isWrong.setVisibility(View.GONE);
						nextSubject.setVisibility(View.VISIBLE);
					}
				}
			} else if (buttonForJudge.getText().equals("做对了")
					| buttonForJudge.getText().equals("做错了")) {
				// An open question judged by the adult; the clock was already stopped and timer
				// captured by the check step.
				int title_index = getTitleIndex(content);

				// Judged right: the same bookkeeping as a right choice, ending with the question
				// cached as "done".
				if (buttonForJudge.getText().equals("做对了")) {
					soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
					star_reward.setVisibility(View.VISIBLE);
					star_reward.setImageDrawable(getResources().getDrawable(
							R.drawable.star_reward));
					showStarShade();
					starScaleAction(title_index);
					star_reward.setVisibility(View.INVISIBLE);
					GPUtils.rightCount++;
					GPUtils.totalCount++;
					editor.putInt("rightCount", GPUtils.rightCount);
					editor.putInt("totalCount", GPUtils.totalCount);
					GPUtils.completeCount = ((getCompleteCount()) + "");
					// 保存完成的题目个数，以便退出时判断
					editor.putString("completeCount", getCompleteCount() + "");
					editor.commit();
					content.ResultType = "done";

					mCache.put("TitleList" + String.valueOf(title_index),
							content);

					if ((getCompleteCount()) == 5) {
						saveFinishedState();
					}

					showStar();
				} else if (buttonForJudge.getText().equals("做错了")) {

					// Judged wrong: follows the wrong-choice steps, including the knowledge-point
					// and wrong-question rows.
					soundPool.play(soundMap.get(2), 1, 1, 0, 0, 1);
					GPUtils.totalCount++;

					editor.putBoolean("isChanged", true);
					editor.putBoolean("isMathChanged", true);
					editor.putBoolean("isChineseChanged", true);

					editor.putInt("totalCount", GPUtils.totalCount);
					star_reward.setVisibility(View.VISIBLE);
					star_reward
							.setImageDrawable(getResources().getDrawable(
									R.drawable.star_wrong));
					showStarShade();
					starScaleAction(title_index);
					star_reward.setVisibility(View.INVISIBLE);

					content.ResultType = "wrong";
					GPUtils.completeCount = ((getCompleteCount()) + "");
					GPUtils.wrongCount++;
					GPUtils.recommendWrongCount++;
					content.time = GPUtils.getCurrentTimeFormatter(); // 做题的时间
					content.inCorrectType = "new"; // 错题时状态
					content.grade = GPUtils.grade;
					// 保存错题的知识点，

					if (GPUtils.lastKnowledgePoint.size() == 5
							&& !GPUtils.lastKnowledgePoint
									.contains(content.keyPoint)) {

						GPUtils.lastKnowledgePoint.remove(0);

						GPUtils.lastKnowledgePoint.add(4, content.keyPoint);
					}

					if (GPUtils.lastKnowledgePoint.size() < 5
							&& !GPUtils.lastKnowledgePoint
									.contains(content.keyPoint)) {

						GPUtils.lastKnowledgePoint.add(content.keyPoint);
					}
					Log.e("知识点知识点知识点知识点",
							GPUtils.lastKnowledgePoint.get(0));

					editor.putString("completeCount", getCompleteCount() + "");
					editor.putInt("wrongCount", GPUtils.wrongCount);
					editor.putInt("recommendWrongCount",
							GPUtils.recommendWrongCount);
					editor.putString("lastKnowledgePoint",
							GPUtils.saveK_Point(GPUtils.lastKnowledgePoint));
					editor.commit();

					mCache.put("TitleList" + String.valueOf(title_index),
							content);

					if ((getCompleteCount()) == 5) {
						saveFinishedState();
					}
					SQLiteDatabase db = null;
					hjzOpenHelper.onCreate_KP(db);
					String[] kp_split = content.keyPoint.split("\\|");
					ContentValues cv = new ContentValues();
					Cursor myCursor = null;
					for (int i = 0; i < kp_split.length; i++) {
						if (myCursor != null)
							myCursor.close();
						myCursor = hjzOpenHelper.select_KP(kp_split[i],
								GPUtils.grade, content.subject);
						if (myCursor.moveToFirst() == true) {
							int count_kp = myCursor.getInt(myCursor
									.getColumnIndex("kp_count"));
							count_kp = count_kp + 1;
							cv.put(HJZ_SQLiteOpenHelper.kpCount, count_kp);
							cv.put(HJZ_SQLiteOpenHelper.keyPoint, kp_split[i]);
							String where = "key_point = ? and grade = ? and subject = ?";
							String[] whereValue = { kp_split[i],
									GPUtils.grade, content.subject };
							hjzOpenHelper.update_KP(
									HJZ_SQLiteOpenHelper.TABLE_NAME_KP, cv,
									where, whereValue);
						} else {
							int count_kp = 1;
							cv.put(HJZ_SQLiteOpenHelper.subject, content.subject);
							cv.put(HJZ_SQLiteOpenHelper.grade, GPUtils.grade);
							cv.put(HJZ_SQLiteOpenHelper.kpCount, count_kp);
							cv.put(HJZ_SQLiteOpenHelper.keyPoint, kp_split[i]);
							hjzOpenHelper.inSert_KP(
									HJZ_SQLiteOpenHelper.TABLE_NAME_KP, cv);

						}
					}
					if (myCursor != null)
						myCursor.close();

					SQLiteDatabase db_WS = null;
					hjzOpenHelper.onCreate_WS(db_WS);
					ContentValues cv_WS = new ContentValues();
					cv_WS.put(HJZ_SQLiteOpenHelper.subject, content.subject);
					cv_WS.put(HJZ_SQLiteOpenHelper.grade, GPUtils.grade);
					cv_WS.put(HJZ_SQLiteOpenHelper.titleId, content.titleId);
					cv_WS.put(HJZ_SQLiteOpenHelper.keyPoint, content.keyPoint);
					cv_WS.put(HJZ_SQLiteOpenHelper.time_stamp, content.time);
					hjzOpenHelper.inSert_WS(
							HJZ_SQLiteOpenHelper.TABLE_NAME_WS, cv_WS);
					showStar();
				}

				if ((getCompleteCount()) != 5 & title_index != 4) {
					nextSubject.setText("下一题");
					isRight.setVisibility(View.GONE);
					isWrong.setVisibility(View.GONE);
					nextSubject.setBackgroundColor(getResources().getColor(
							R.color.nextSubject2));
					nextSubject.setVisibility(View.VISIBLE);
				}

				if (title_index == 4 | getCompleteCount() == 5) {
					chronometer.stop();
					nextSubject.setText("查看得分");
					nextSubject.setBackgroundColor(getResources().getColor(
							R.color.nextSubject2));
					isRight.setVisibility(View.GONE);
					isWrong.setVisibility(View.GONE);
					nextSubject.setVisibility(View.VISIBLE);
				}
			}
			// 如果是下一题的按钮
			else if (buttonForJudge.getText().equals("下一题")) {
				// The clock resumes from its saved text before the next layout is loaded.
				GPUtils.index++;
				// 保存timer并且开始计时
				timer = chronometer.getText().toString();
				editor.putString("timeChronometer", timer);
				editor.commit();
				String[] timeTemp = timer.split(":");
				long time = (Integer.parseInt(timeTemp[0]) * 60 + Integer
						.parseInt(timeTemp[1])) * 1000;
				long base = SystemClock.elapsedRealtime();
				chronometer.setBase(base - time);
				chronometer.start();

				// On a first pass the next question is index + 1 while that is 4 or less; after
				// the unfinished screen (reDoFlag 1) it is the lowest unanswered question.
				if (reDoFlag != 1) {
					position = getTitleIndex(content) + 1;
					if ((getTitleIndex(content) + 1) <= 4) {
						if (!HomeFrag.TitleList.get(getTitleIndex(content) + 1).titleType
								.equals("single_choice")) {
							loadUnSelect(HomeFrag.TitleList
									.get(getTitleIndex(content) + 1));
							isSelected = false;
						} else {
							loadSelect(HomeFrag.TitleList
									.get(getTitleIndex(content) + 1));
							isSelected = false;
						}
					}
				} else {
					position = getNextUnDo();
					if (!HomeFrag.TitleList.get(getNextUnDo()).titleType
							.equals("single_choice")) {
						loadUnSelect(HomeFrag.TitleList.get(getNextUnDo()));

						isSelected = false;
					} else {
						loadSelect(HomeFrag.TitleList.get(getNextUnDo()));
						isSelected = false;
					}

				}

			} else if (buttonForJudge.getText().equals("查看得分")
					&& getCompleteCount() == 5) {
				GPUtils.index++;
				loadFinished();

			} else if (buttonForJudge.getText().equals("核对答案") & isSelect & !isSelected) {
				Toast.makeText(SujectDetailsActivity.this, "请先答题哦", Toast.LENGTH_SHORT)
						.show();
			}

			else if ((buttonForJudge.getText()).equals("查看得分")
					&& getCompleteCount() != 5)
				loadUnFinished();
		}
	}

	/**
	 * Counts the first five questions whose ResultType is not "undo", so wrong answers count as
	 * complete. HomeFrag.TitleList must hold at least five entries, since this and other methods
	 * index 0 to 4 directly.
	 */
	public int getCompleteCount() {
		int temp = 0;
		for (int i = 0; i < 5; i++) {
			if (!HomeFrag.TitleList.get(i).ResultType.equals("undo")) {
				temp = temp + 1;
			}
		}
		return temp;
	}

	/**
	 * Returns the titleIds of questions marked "done" in slot 0 and of all others, wrong or
	 * unanswered, in slot 1, each comma-separated with the trailing comma cut. Example: done ids
	 * 11 and 12 give "11,12," and then "11,12"; a buffer of length 0 or 1 yields "".
	 */
	public String[] getTitleID() {
		StringBuffer doneIds = new StringBuffer("");
		StringBuffer notDoneIds = new StringBuffer("");
		String[] titleID = { "", "" };
		for (int i = 0; i < 5; i++) {
			if (HomeFrag.TitleList.get(i).ResultType.equals("done")) {
				doneIds.append(HomeFrag.TitleList.get(i).titleId + ",");
			} else {
				notDoneIds.append(HomeFrag.TitleList.get(i).titleId + ",");
			}
		}
		if (doneIds.toString().length() <= 1) {
			titleID[0] = "";
		} else {
			titleID[0] = doneIds.toString().substring(0, doneIds.toString().length() - 1);
		}
		if (notDoneIds.toString().length() <= 1) {
			titleID[1] = "";
		} else {
			titleID[1] = notDoneIds.toString().substring(0, notDoneIds.toString().length() - 1);
		}
		return titleID;
	}

	/**
	 * Shared by the back button, the unfinished screen's finished button and the hardware back
	 * key. It stops the clock and saves time and completed count; with all five done it saves the
	 * result and leaves, otherwise it asks for confirmation in a dialog that cannot be cancelled
	 * and whose buttons go to backBuilderListener.
	 */
	OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(subjectType.getText().equals("同步训练成绩")){
				MobclickAgent.onEvent(context, "resultBack");
			}else{
				MobclickAgent.onEvent(context, "detailBack");
			}
			
				chronometer.stop();
				timer = chronometer.getText().toString();
				editor.putString("timeChronometer", timer);
				GPUtils.completeCount = (getCompleteCount() + "");
				editor.putString("completeCount", getCompleteCount() + "");
				editor.commit();
				if (getCompleteCount() == 5) {
					saveFinishedState();
					SujectDetailsActivity.this.onBackPressed();

				}
				else {
					LayoutInflater mLayoutInflater = LayoutInflater
							.from(SujectDetailsActivity.this);
					back_dialog = new Dialog(SujectDetailsActivity.this,
							R.style.dialog_smart);
					back_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					View convertView = mLayoutInflater.inflate(
							R.layout.subject_back_dialog, null);
					back_dialog.setContentView(convertView);
					back_dialog.setCancelable(false);
					TextView view = (TextView) convertView
							.findViewById(R.id.smart_msg);
					Button ok_button = (Button) convertView
							.findViewById(R.id.ok_button);
					Button cancle_button = (Button) convertView
							.findViewById(R.id.cancel_button);
					ok_button.setOnClickListener(new backBuilderListener(true));
					cancle_button
							.setOnClickListener(new backBuilderListener(false));

					Window dialogWindow = back_dialog.getWindow();
					WindowManager.LayoutParams lp = dialogWindow
							.getAttributes();

					dialogWindow.setGravity(Gravity.CENTER);
					WindowManager m = SujectDetailsActivity.this
							.getWindowManager();
					Display d = m.getDefaultDisplay();
					// The dialog spans the screen width minus 100 pixels.
					lp.width = d.getWidth() - 100;
					dialogWindow.setAttributes(lp);

					back_dialog.show();
				}
			

		}
	};

	/**
	 * Attached to the result screen's finish button: posts the done ids, the other ids, the clock
	 * text and the score unless isSendScore is set, then saves the completed count and leaves,
	 * whether or not a request was started. isSendScore becomes true when the request returns, so
	 * later presses skip the post.
	 */
	OnClickListener finishListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "recommendFinishButton");
			// 计算成绩需提交相关数据
			if (!isSendScore) {
				String[] titleID = getTitleID();
				String[] scoreData = { "", "", "", "" };

				
				scoreData[0] = titleID[0];
				scoreData[1] = titleID[1];
				scoreData[2] = chronometer.getText().toString();
				scoreData[3] = getLastScore() + "";
				asyncWebForScore = new webTaskForScore();
				asyncWebForScore
						.executeOnExecutor(
								webTaskForScore.THREAD_POOL_EXECUTOR,
								scoreData);
			}
			GPUtils.completeCount = (getCompleteCount() + "");
			editor.putString("completeCount", getCompleteCount() + "");
			editor.commit();
			SujectDetailsActivity.this.onBackPressed();

		}
	};

	/**
	 * Maps a touch on an option WebView to its option label: on press and on release it records
	 * the label in selectButton and clicks it, so selection handling stays in
	 * selectChangedListener. Returning false lets the WebView handle the event as well.
	 */
	OnTouchListener selectChangedTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN
					| event.getAction() == MotionEvent.ACTION_UP) {
				WebView webviewTemp = (WebView) v; // 强制类型转换
				if (webviewTemp.getId() == webViewSelectA.getId()) {
					selectButton = rbA;
					rbA.performClick();

				} else if (webviewTemp.getId() == webViewSelectB.getId()) {
					selectButton = rbB;
					rbB.performClick();
				} else if (webviewTemp.getId() == webViewSelectC.getId()) {
					selectButton = rbC;
					rbC.performClick();
				} else if (webviewTemp.getId() == webViewSelectD.getId()) {
					selectButton = rbD;
					rbD.performClick();
				}
			}

			return false;
		}
	};

	/**
	 * Records that an option was chosen, turns the check button to its active color, and gives the
	 * chosen label its "_select" drawable while resetting the other three.
	 */
	OnClickListener selectChangedListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isSelected = true;
			nextSubject.setText("核对答案");
			isRight.setVisibility(View.GONE);
			isWrong.setVisibility(View.GONE);
			nextSubject.setBackgroundColor(getResources().getColor(
					R.color.check_answer));
			selectButton = (TextView) v;
			if (selectButton.getId() == rbA.getId()) {
				rbA.setBackgroundResource(R.drawable.option_a_select);
				rbB.setBackgroundResource(R.drawable.option_b);
				rbC.setBackgroundResource(R.drawable.option_c);
				rbD.setBackgroundResource(R.drawable.option_d);
			} else if (selectButton == rbB) {
				rbB.setBackgroundResource(R.drawable.option_b_select);
				rbA.setBackgroundResource(R.drawable.option_a);
				rbC.setBackgroundResource(R.drawable.option_c);
				rbD.setBackgroundResource(R.drawable.option_d);
			} else if (selectButton == rbC) {
				rbC.setBackgroundResource(R.drawable.option_c_select);
				rbA.setBackgroundResource(R.drawable.option_a);
				rbB.setBackgroundResource(R.drawable.option_b);
				rbD.setBackgroundResource(R.drawable.option_d);
			} else if (selectButton == rbD) {
				rbD.setBackgroundResource(R.drawable.option_d_select);
				rbA.setBackgroundResource(R.drawable.option_a);
				rbB.setBackgroundResource(R.drawable.option_b);
				rbC.setBackgroundResource(R.drawable.option_c);
			}
		}
	};

	/**
	 * 20 points per "done" among the first five; "wrong" and "undo" give nothing. Example: three
	 * done give 60.
	 */
	public int getLastScore() {
		int temp = 0;
		for (int i = 0; i < 5; i++) {
			if (HomeFrag.TitleList.get(i).ResultType.equals("done"))
			{
				temp += 1;
			}
		}
		
		return temp * 20;
	}

	/**
	 * Percentile of the session against the mark table. The clock text becomes minutes with the
	 * seconds field as decimal part, getMarkIndex maps it with the score, and the cells counted by
	 * getSum plus getSum1 are divided by the whole table. Example: "06:02" with score 60 gives
	 * 6.02 and {4, 29}, so the result is the rounded share of rows 0 to 2 plus row 3 columns 0 to
	 * 28. With an all-zero table the division is 0/0 and Math.round(NaN) gives 0.
	 */
	public int getScoreRate() {
		String[] wholeTimeString = chronometer.getText().toString()
				.split(":");
		String minute = "";
		String seconds = "";
		String hour = "";
		if (wholeTimeString.length <= 2) {
			minute = wholeTimeString[0];
			seconds = wholeTimeString[1];
			if (minute.length() > 1) {
				if (minute.charAt(0) == '0') {
					if (minute.equals("00"))
						minute = "0";
					else
						minute = String.valueOf(minute.charAt(1));
				}
			} else
				minute = String.valueOf(minute.charAt(0));
			if (seconds.charAt(0) == '0') {
				if (seconds.equals("00"))
					seconds = "0";
				else
					seconds = String.valueOf(seconds.charAt(1));
			}
			hour = "0";
		} else {
			hour = wholeTimeString[0];
			minute = wholeTimeString[1];
			seconds = wholeTimeString[2];
			if (hour.length() > 1) {
				if (hour.charAt(0) == '0') {
					if (hour.equals("00"))
						hour = "0";
					else
						hour = String.valueOf(hour.charAt(1));
				}
			} else
				hour = String.valueOf(hour.charAt(0));

			if (minute.length() > 1) {
				if (minute.charAt(0) == '0') {
					if (minute.equals("00"))
						minute = "0";
					else
						minute = String.valueOf(minute.charAt(1));
				}
			} else
				minute = String.valueOf(minute.charAt(0));

			if (seconds.charAt(0) == '0') {
				if (seconds.equals("00"))
					seconds = "0";
				else
					seconds = String.valueOf(seconds.charAt(1));
			}
		}
		// For "06:02" this joins "0", "6", "." and "02", which parses as 6.02.
		String timeLast = String.valueOf(Integer.parseInt(hour) * 60) + minute
				+ "." + wholeTimeString[1];// 转换成6.2的格式，表示6.2分钟
		int[] arrayIndex = getMarkIndex(getLastScore() / 20,
				Double.valueOf(timeLast));
		int[] arrayIndex1 = { arrayIndex[0], arrayIndex[1] };

		double firstSum = getSum(arrayIndex);
		int[] tempIndex = { 6, 41 };
		double scoreLast = (double) (getSum(arrayIndex) + getSum1(arrayIndex1))
				/ getSum(tempIndex) * 100;
		DecimalFormat df = new DecimalFormat("#.0");
		int i = (int) Math.round(scoreLast);
		return i;

	}

	/**
	 * Colors Str from a fixed offset to its end: 4 for "yellow", skipping a four-character prefix,
	 * and 5 for anything else, skipping a five-character one. Str must be at least that long.
	 */
	public SpannableStringBuilder setColorStyle(String Str, String colorStyle) {
		SpannableStringBuilder strSpan = new SpannableStringBuilder(Str);
		if (colorStyle.equals("yellow")) {
			strSpan.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.subject_background)), 4, Str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			strSpan.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.scoreRate)), 5, Str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return strSpan;
	}

	/**
	 * With all five answered, stores the elapsed text, percentile and score in GPUtils and
	 * preferences. It writes the timer field rather than the chronometer text, so callers capture
	 * the clock into timer first; timeConsuming follows the same zero-unit rule as loadFinished.
	 */
	public void saveFinishedState() {
		if (getCompleteCount() == 5) {
			String[] wholeTimeString = chronometer.getText().toString()
					.split(":");
			String minute = "";
			String seconds = "";
			String hour = "";
			if (wholeTimeString.length <= 2) {
				minute = wholeTimeString[0];
				seconds = wholeTimeString[1];
				if (minute.length() > 1) {
					if (minute.charAt(0) == '0') {
						if (minute.equals("00"))
							minute = "0";
						else
							minute = String.valueOf(minute.charAt(1));
					}
				} else
					minute = String.valueOf(minute.charAt(0));
				if (seconds.charAt(0) == '0') {
					if (seconds.equals("00"))
						seconds = "0";
					else
						seconds = String.valueOf(seconds.charAt(1));
				}
				hour = "0";
			} else {
				hour = wholeTimeString[0];
				minute = wholeTimeString[1];
				seconds = wholeTimeString[2];
				if (hour.length() > 1) {
					if (hour.charAt(0) == '0') {
						if (hour.equals("00"))
							hour = "0";
						else
							hour = String.valueOf(hour.charAt(1));
					}
				} else
					hour = String.valueOf(hour.charAt(0));

				if (minute.length() > 1) {
					if (minute.charAt(0) == '0') {
						if (minute.equals("00"))
							minute = "0";
						else
							minute = String.valueOf(minute.charAt(1));
					}
				} else
					minute = String.valueOf(minute.charAt(0));

				if (seconds.charAt(0) == '0') {
					if (seconds.equals("00"))
						seconds = "0";
					else
						seconds = String.valueOf(seconds.charAt(1));
				}
			}

			if (minute.equals("0") && hour.equals("0"))
				GPUtils.timeConsuming = seconds + "秒";
			else if (hour.equals("0") && !minute.equals("0"))
				GPUtils.timeConsuming = minute + "分" + seconds + "秒";
			else if (!hour.equals("0") && !minute.equals("0")
					&& !seconds.equals("0"))
				GPUtils.timeConsuming = hour + "时" + minute + "分" + seconds + "秒";
			GPUtils.resultWing = getScoreRate() + "";
			GPUtils.score = getLastScore() + "";

			editor.putString("timeChronometer", timer);
			editor.putString("timeConsuming", GPUtils.timeConsuming);
			editor.putString("resultWing", getScoreRate() + "");
			editor.putString("score", getLastScore() + "");
			editor.commit();
		}
	}

	/**
	 * Paints star6 to star10 for questions 0 to 4: yellow for "done", grey for "wrong"; an
	 * unanswered question keeps the drawable its star already has.
	 */
	public void showStar() {
		for (int i = 0; i < HomeFrag.TitleList.size(); i++) {
			if (i == 0) {
				if (HomeFrag.TitleList.get(i).ResultType.equals("done"))
					star6.setImageDrawable(getResources().getDrawable(
							R.drawable.star_yellow));
				if (HomeFrag.TitleList.get(i).ResultType.equals("wrong"))
					star6.setImageDrawable(getResources().getDrawable(
							R.drawable.star_grey));
			}
			if (i == 1) {
				if (HomeFrag.TitleList.get(i).ResultType.equals("done"))
					star7.setImageDrawable(getResources().getDrawable(
							R.drawable.star_yellow));
				if (HomeFrag.TitleList.get(i).ResultType.equals("wrong"))
					star7.setImageDrawable(getResources().getDrawable(
							R.drawable.star_grey));
			}
			if (i == 2) {
				if (HomeFrag.TitleList.get(i).ResultType.equals("done"))
					star8.setImageDrawable(getResources().getDrawable(
							R.drawable.star_yellow));
				if (HomeFrag.TitleList.get(i).ResultType.equals("wrong"))
					star8.setImageDrawable(getResources().getDrawable(
							R.drawable.star_grey));
			}
			if (i == 3) {
				if (HomeFrag.TitleList.get(i).ResultType.equals("done"))
					star9.setImageDrawable(getResources().getDrawable(
							R.drawable.star_yellow));
				if (HomeFrag.TitleList.get(i).ResultType.equals("wrong"))
					star9.setImageDrawable(getResources().getDrawable(
							R.drawable.star_grey));
			}
			if (i == 4) {
				if (HomeFrag.TitleList.get(i).ResultType.equals("done"))
					star10.setImageDrawable(getResources().getDrawable(
							R.drawable.star_yellow));
				if (HomeFrag.TitleList.get(i).ResultType.equals("wrong"))
					star10.setImageDrawable(getResources().getDrawable(
							R.drawable.star_grey));
			}
		}
	}
	/**
	 * Returns the elapsed time in whole seconds, as text. Example: "1:02:03" gives 3600 + 120 + 3
	 * = "3723", and "06:02" gives "362".
	 */
	public String getTimeLast() {
		String[] wholeTimeString = chronometer.getText().toString()
				.split(":");
		String minute = "";
		String seconds = "";
		String hour = "";
		if (wholeTimeString.length <= 2) {
			minute = wholeTimeString[0];
			seconds = wholeTimeString[1];
			if (minute.length() > 1) {
				if (minute.charAt(0) == '0') {
					if (minute.equals("00"))
						minute = "0";
					else
						minute = String.valueOf(minute.charAt(1));
				}
			} else
				minute = String.valueOf(minute.charAt(0));
			if (seconds.charAt(0) == '0') {
				if (seconds.equals("00"))
					seconds = "0";
				else
					seconds = String.valueOf(seconds.charAt(1));
			}
			hour = "0";
		} else {
			hour = wholeTimeString[0];
			minute = wholeTimeString[1];
			seconds = wholeTimeString[2];
			if (hour.length() > 1) {
				if (hour.charAt(0) == '0') {
					if (hour.equals("00"))
						hour = "0";
					else
						hour = String.valueOf(hour.charAt(1));
				}
			} else
				hour = String.valueOf(hour.charAt(0));

			if (minute.length() > 1) {
				if (minute.charAt(0) == '0') {
					if (minute.equals("00"))
						minute = "0";
					else
						minute = String.valueOf(minute.charAt(1));
				}
			} else
				minute = String.valueOf(minute.charAt(0));

			if (seconds.charAt(0) == '0') {
				if (seconds.equals("00"))
					seconds = "0";
				else
					seconds = String.valueOf(seconds.charAt(1));
			}
		}

		// 总耗时，单位为秒
		String timeLast = String.valueOf(Integer.parseInt(hour) * 3600+Integer.parseInt(minute)*60+
				+Integer.parseInt(seconds))
				;
		return timeLast;
	}
	/**
	 * Plays the translate-and-fade animation on the reward star; callers make the star visible,
	 * start this and set it invisible again right away.
	 */
	public void showStarShade() {
		Animation myAnimation_StarShade = AnimationUtils.loadAnimation(this,
				R.anim.star_translate_alpha);
		star_reward.startAnimation(myAnimation_StarShade);
	}

	/**
	 * Scales the star of question starID, 0 to 4 mapping to star6 to star10; other values animate
	 * nothing.
	 */
	public void starScaleAction(int starID) {
		switch (starID) {
		case 0:
			Animation myAnimation_Scale = AnimationUtils.loadAnimation(this,
					R.anim.star_scale_action);
			star6.startAnimation(myAnimation_Scale);
			break;
		case 1:
			myAnimation_Scale = AnimationUtils.loadAnimation(this,
					R.anim.star_scale_action);
			star7.startAnimation(myAnimation_Scale);
			break;
		case 2:
			myAnimation_Scale = AnimationUtils.loadAnimation(this,
					R.anim.star_scale_action);
			star8.startAnimation(myAnimation_Scale);
			break;
		case 3:
			myAnimation_Scale = AnimationUtils.loadAnimation(this,
					R.anim.star_scale_action);
			star9.startAnimation(myAnimation_Scale);
			break;
		case 4:
			myAnimation_Scale = AnimationUtils.loadAnimation(this,
					R.anim.star_scale_action);
			star10.startAnimation(myAnimation_Scale);
			break;
		}

	}

	/**
	 * A first back-key press runs the back button's click, so saving and the leave dialog are the
	 * same for both; the event is consumed so the default back handling does not also run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			backButton.performClick();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts the finished session as a UTF-8 form (correct_id, incorrect_id, consumed_time, score).
	 * It returns the "status" field for HTTP 200 or 403, a server-error text when that body lacks
	 * a JSON status, a network-error text for other codes, and the initial no-data text when the
	 * request throws.
	 */
	private class webTaskForScore extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String serverResp = "未获得数据，请稍候重试…";// 获得回送的响应

			ArrayList<NameValuePair> paramsToPass = new ArrayList<NameValuePair>();
			paramsToPass.add(new BasicNameValuePair("correct_id", params[0]));
			paramsToPass.add(new BasicNameValuePair("incorrect_id", params[1]));
			paramsToPass.add(new BasicNameValuePair("consumed_time", params[2]));
			paramsToPass.add(new BasicNameValuePair("score", params[3]));

			
			try {
				HttpPost postReq = new HttpPost(scoreUrl);
				postReq.setEntity(new UrlEncodedFormEntity(paramsToPass, HTTP.UTF_8));

				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = httpClient.execute(postReq);// 发送请求，并以response对象接受到回送值
				String jsonString = "";
				JSONObject jsonObject;

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)// 成功接受到回送值
				{
					jsonString = EntityUtils.toString(response.getEntity());// 进行字节流解析为字符串

					try {
						jsonObject = new JSONObject(jsonString);
						serverResp = jsonObject.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}

				}

				else if (response.getStatusLine().getStatusCode() == 403) {
					jsonString = EntityUtils.toString(response.getEntity());// 进行字节流解析为字符串
					try {
						jsonObject = new JSONObject(jsonString);
						serverResp = jsonObject.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}
				} else {
					serverResp = "网络连接错误";
				}
			} catch (ClientProtocolException e) {

				Log.d("protocolException", String.valueOf(e.getMessage()));
			} catch (IOException e) {
				Log.d("IOException", String.valueOf(e.getMessage()));
			}
			return serverResp;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The wrong-answer toast appears only on success with fewer than five correct.
			// isSendScore is set whatever the result, then the score and the elapsed seconds from
			// getTimeLast go to analytics.
			if (result.equalsIgnoreCase("success") && getLastScore()/20!=5) {
				Toast.makeText(SujectDetailsActivity.this, "错题已为您记录！",
						Toast.LENGTH_SHORT).show();
			}
			isSendScore = true;
			int timeLast=Integer.parseInt(getTimeLast());
			String scoreString = Integer.toString(getLastScore());
			HashMap<String, String> recommendScoreTimeMap = new HashMap<String, String>();
			recommendScoreTimeMap.put("recommendScore", scoreString);
			MobclickAgent.onEvent(SujectDetailsActivity.this, "recommend_scoretime",
					recommendScoreTimeMap);

			Map<String, String> recommendTimeMap = new HashMap<String, String>();
			MobclickAgent.onEventValue(SujectDetailsActivity.this, "recommend_time",
					recommendTimeMap, timeLast);
			MobclickAgent.onEvent(SujectDetailsActivity.this, "finishRecommend");
		}
	}

	/**
	 * Same request pattern as webTaskForScore, posting qid and type, the question id and the
	 * chosen reason text, to the feedback endpoint.
	 */
	private class webTaskForReflect extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String serverResp = "未获得数据，请稍候重试…";// 获得回送的响应

			ArrayList<NameValuePair> paramsToPass = new ArrayList<NameValuePair>();
			paramsToPass.add(new BasicNameValuePair("qid", params[0]));
			paramsToPass.add(new BasicNameValuePair("type", params[1]));

			try {
				HttpPost postReq = new HttpPost(reflectUrl);
				postReq.setEntity(new UrlEncodedFormEntity(paramsToPass,
						HTTP.UTF_8));

				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = httpClient.execute(postReq);// 发送请求，并以response对象接受到回送值
				String jsonString = "";
				JSONObject jsonObject;

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)// 成功接受到回送值
				{
					jsonString = EntityUtils.toString(response.getEntity());// 进行字节流解析为字符串

					try {
						jsonObject = new JSONObject(jsonString);
						serverResp = jsonObject.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}

				}

				else if (response.getStatusLine().getStatusCode() == 403) {
					jsonString = EntityUtils.toString(response.getEntity());// 进行字节流解析为字符串
					try {
						jsonObject = new JSONObject(jsonString);
						serverResp = jsonObject.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}
				} else {
					serverResp = "网络连接错误";
				}

			} catch (ClientProtocolException e) {

				Log.d("protocolException", String.valueOf(e.getMessage()));
			} catch (IOException e) {
				Log.d("IOException", String.valueOf(e.getMessage()));
			}
			return serverResp;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both outcomes show the same confirmation toast.
			if (result.equalsIgnoreCase("success")) {
				Toast.makeText(SujectDetailsActivity.this, "反馈提交成功，我们将尽快处理！",
						Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(SujectDetailsActivity.this, "反馈提交成功，我们将尽快处理！",
						Toast.LENGTH_SHORT).show();
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database helper obtained in onCreate and frees the sound pool's samples.
		hjzOpenHelper.close();
		soundPool.release();
	}

	/**
	 * WebViewClient主要帮助WebView处理各种通知、请求事件的
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Once a page finishes loading, the WebView gets selectChangedListener as its click
			// listener.
			view.setOnClickListener(selectChangedListener);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}
	}

}
