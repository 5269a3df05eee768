/*
 * Shows one stored question (single choice, true/false or written answer) either as a review of a
 * saved wrong answer or as a step in a practice round drawn from the shared Similar list, and
 * records how it was answered. onCreate reads the intent extras, picks a Content and hands it to
 * loadSingle, loadUnSingle or loadJudgeSelect. Each of these inflates its own layout, renders the
 * HTML fields in WebViews and wires the listeners. Answer listeners update the round counters
 * (scoreInt, hasDone), the Content's own result fields, SharedPreferences and, in practice mode,
 * the knowledge-point tallies in SQLite. The "next" listeners advance similarIndex and reload the
 * screen, and loadFinished turns the tally into a 0–100 score. Background tasks fetch a new
 * practice set or post feedback, and the delete dialog removes a saved record from the local
 * stores.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.GPSqlite.GP_SQLiteOpenHelper;
import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;
import com.belvatia.GPUtils.BackUpForDeleteWrong;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.bean.ShareText;
import com.belvatia.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's mode is held in the String field flag, and each loader branches on it. Because the
 * loaders keep calling setContentView, every view field refers to whichever layout was inflated
 * last.
 */
public class ShowWrongActivity extends Activity {

	/**
	 * Views that are looked up again by each loader. A loader fills only the fields that exist in
	 * its own layout, so a field can still refer to a view from an earlier layout until the
	 * matching loader runs.
	 */
	private TextView judgeRight, judgeWrong, questionBack, judgeRightOption,
			tvAnalytics, pleaseWriteAnswer, subjectType, deleteButton,
			TextViewCheckRight, resultBig, resultRightText,
			TextViewSelectAnalytics, TextViewUnSelectAnalytics,
			scoreRate, scoreRate2, scoreTextBig, scoreTitle, good_subject;
	
	/**
	 * Option labels A–D of the single-choice layout. Their text is compared with the answer after
	 * its markup has been stripped, so each label must read exactly like the stored answer letter.
	 */
	private TextView rbA, rbB, rbC, rbD;

	/**
	 * isRight and isWrong are the self-grading buttons of the written-answer layout and are reused
	 * as "next" and "similar" buttons in review. nextSubject drives the practice flow, and its
	 * listeners branch on its current label text.
	 */
	private Button isRight, isWrong, nextSubject, finish;
	
	private ImageView score, star_reward;
	private LinearLayout linearUnSelectResult, llJudgeResult, linearSelectResult;

	private ImageButton backButton;

	private Dialog back_dialog;

	/**
	 * myContent is the question chosen in onCreate. mybackContent is the question currently shown;
	 * each loader sets it first, and the answer, feedback and praise listeners read it.
	 * myContentNext holds the practice item loaded by the "下一题" step.
	 */
	private Content myContent;
	private Content mybackContent, myContentNext;

	/**
	 * Each WebView is filled through loadDataWithBaseURL with the mathquill asset folder as the
	 * base, so relative script or style references inside the question HTML resolve against that
	 * folder.
	 */
	private WebView webViewJudgeSubject, wvJudgeAnalytics, webViewUnSelectSuject,
			webViewUnSelectAnswer, webViewUnSelectAnalytics,
			webViewSelectSubject, webViewSelectA, webViewSelectB, webViewSelectC,
			webViewSelectD, webViewSelectAnswer, webViewSelectAnalytics;

	/** 为数学提供的css样式. */
	private String cssLabelLeft = "<html><style type=\"text/css\">body {"
			+ "background-color:transparent; font-size:18;"
			+ "}</style><body>";
	/**
	 * Closes the wrapper opened by cssLabelLeft. Every HTML fragment is placed between the two
	 * strings, which gives it a transparent background and a body font size of 18 so the layout
	 * colour shows through.
	 */
	private String cssLabelRight = "</body></html>";

	/**
	 * selectButton is the option label last tapped, or the label chosen by
	 * selectChangedTouchListener. judgeTextviewButton is the true/false label last tapped. Both
	 * are read right after they are set, within the same click.
	 */
	private TextView selectButton;
	private TextView judgeTextviewButton;

	/**
	 * Static, so it is shared by every instance of this activity and by the screens that launch
	 * it. webTaskForSimilar replaces its contents, the "similar" entry path reads the item at the
	 * passed position, and the practice titles show "(index+1/size)".
	 */
	public static ArrayList<Content> Similar = new ArrayList<Content>();

	/**
	 * position indexes WrongTopicActivity.WrongSubjectDataList for the "Main" and "wrong" flags.
	 * similarIndex indexes Similar and starts at the passed position or at 0 after a fresh fetch.
	 */
	private int position, similarIndex;
	/**
	 * flag holds one of "Main", "wrong", "similar", "shake" or "ShowOtherSubject", and
	 * webTaskForSimilar switches it to "similar". smart_label_index is the key that the score step
	 * marks as "finished" in GPUtils.math_map or chinese_map.
	 */
	private String flag, hour, minute, seconds, smart_label_index;
	/**
	 * Comes from the intent extra, or is rebuilt after a fetch as the fetched ids joined by
	 * underscores, for example "12_15".
	 */
	public String shareTitleID;
	/**
	 * Subject of the question loaded last. loadFinished passes it to ShareText for the caption on
	 * the score page.
	 */
	public String subjectStr;
	private SharedPreferences preferences;
	private webTaskForSimilar asyncWebForSimilar = null;
	private Context context = null;

	/**
	 * isSelect 表示当前题目是否为点选作答的题型，isSelected 表示该题是否已经作答
	 */
	public Boolean isSelect = false;
	public Boolean isSelected = false;
	/**
	 * Holds "stop" or "unStop". The practice branches of the loaders set "unStop", and the "核对答案"
	 * step in similarSubjectListener sets "stop".
	 */
	private String unSelectStop = "stop";

	/**
	 * Never inflated by the loaders, so the onResume memo logic runs only once something assigns
	 * this field.
	 */
	private EditText finishEdit = null;

	/**
	 * Optional extras, left null when the intent lacks them. request (or source) set to "similar",
	 * "special" or "smart" changes the title prefix, and request_subject picks which map the score
	 * step updates.
	 */
	private String source = null;
	private String request = null;
	private String request_subject = null;

	/**
	 * Counts the correct answers of the current round. loadFinished overwrites it with the
	 * percentage, and webTaskForSimilar resets it to 0.
	 */
	private int scoreInt = 0;
	/**
	 * Counts the questions answered in this round, right or wrong. The back handler compares it
	 * with Similar.size() to decide whether to ask before leaving.
	 */
	private int hasDone = 0;
	/**
	 * Passed through ServerSetting.url before it is posted to by webTaskForSimilar.
	 */
	private String PATH = "http://www.quiz-service.example/inc_qu_upload/inc_qu_upload.json";

	/**
	 * Feedback endpoint. It is posted to by webTaskForReflect, which both the report dialog and
	 * the praise button use.
	 */
	private String reflectUrl = "http://www.quiz-service.example/question_feedback/question_feedback.json/";

	private webTaskForReflect asyncWebForReflect = null;
	private BackUpForDeleteWrong asyncWebkForUpLoadDelete = null;
	/**
	 * Ids of the right and wrong answers of this round, each followed by a comma, for example
	 * "12,15,".
	 */
	private StringBuffer sbWellDone = new StringBuffer();
	private StringBuffer sbWrongDone = new StringBuffer();

	/**
	 * 使用SharedPreferences保存用户设置
	 */
	private SharedPreferences.Editor editor;

	/**
	 * soundMap key 1 holds the sample id of the right-answer sound and key 2 that of the
	 * wrong-answer sound. The values are the ids returned by SoundPool.load and are later passed
	 * to play.
	 */
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

	/**
	 * Delete-confirmation dialog parts. deleteButtonListener creates them again on each tap, and
	 * the inner button listeners dismiss deleteDialog.
	 */
	private Dialog deleteDialog = null;
	private View deleteConvertView = null;
	private TextView txt = null;
	private Button leftButton = null;
	private Button rightButton = null;
	/**
	 * Singleton helpers. gpOpenHelper holds the saved wrong-answer records, and hjzOpenHelper
	 * holds the fetched-id, knowledge-point and wrong-answer tables used here.
	 */
	private GP_SQLiteOpenHelper gpOpenHelper;
	private HJZ_SQLiteOpenHelper hjzOpenHelper;

	/**
	 * Builds the screen from the intent: it reads the extras, sets up sounds, preferences and the
	 * title bar, then picks a Content and a loader according to flag and the "contentType" extra.
	 * The caller must supply "flag". The "Main" and "wrong" flags also need "contentType".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The window feature has to be requested before setContentView, and the custom title
		// layout can only be installed after it. Swapping this order makes Android throw.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_show_wrong);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_white);

		// Allows up to 10 simultaneous streams on the system audio stream. The samples load
		// asynchronously, so a play call made before loading ends can be silent.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundMap.put(1, soundPool.load(this, R.raw.port_operator_level, 1));
		soundMap.put(2, soundPool.load(this, R.raw.wrong_audio, 1));

		Bundle sBundle = getIntent().getExtras();
		flag = sBundle.getString("flag");
		shareTitleID = sBundle.getString("shareTitleID") == null ? null : sBundle.getString("shareTitleID");
		if (sBundle.getString("source") != null) {
			source = sBundle.getString("source");
		}

		if (sBundle.getString("request") != null) {
			request = sBundle.getString("request");
		}

		if (sBundle.getString("request_subject") != null) {
			request_subject = sBundle.getString("request_subject");
		}

		if (sBundle.getString("smart_label_index") != null) {
			smart_label_index = sBundle.getString("smart_label_index");
		}

		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();

		gpOpenHelper = GP_SQLiteOpenHelper.getInstance(context);
		hjzOpenHelper = HJZ_SQLiteOpenHelper.getInstance(context);

		// The title bar views are found once here, and the loaders keep writing into subjectType
		// and deleteButton across later setContentView calls.
		subjectType = (TextView) findViewById(R.id.action_bar_tv_center);
		deleteButton = (TextView) findViewById(R.id.action_bar_tv_right);
		deleteButton.setText("删除");
		backButton = (ImageButton) findViewById(R.id.action_bar_ib_back);
		backButton.setOnClickListener(backListener);

		/** 跳转到错题页面 */
		if (flag.equals("Main")) {
			position = sBundle.getInt("position");

		} else if (flag.equals("similar")) {
			// For "similar" the position extra indexes Similar. If the list is empty, myContent
			// stays null and the screen shows no question.
			similarIndex = sBundle.getInt("position");

			if (Similar.size() != 0) {
				myContent = Similar.get(similarIndex);
			}

		} else if (flag.equals("wrong")) {
			position = sBundle.getInt("position");
		}

		// The single | evaluates both equals calls but gives the same result as || here.
		if (flag.equals("Main") | flag.equals("wrong")) {
			// A "wrong_record" entry takes its Content from WrongTopicActivity's list. A negative
			// position leaves myContent null.
			if (sBundle.getString("contentType").equals("wrong_record")) {
				if (position >= 0) {
					myContent = WrongTopicActivity.WrongSubjectDataList.get(position);
				}
			}
			if (sBundle.getString("contentType").equals("new")) {//说明是同步训练
				// For the "new" content type nothing is shown here. Unless the grade is "初中", the
				// same bundle is reused with position, contentType and flag rewritten, and
				// SujectDetailsActivity is opened on top of this activity. For that grade only a
				// toast appears.
				if (!GPUtils.grade.equalsIgnoreCase("初中")) {
					Intent startExercise = new Intent();
					sBundle.putInt("position", position);
					sBundle.putString("contentType", "new");
					sBundle.putString("flag", "Main");
					startExercise.setClass(this, SujectDetailsActivity.class);
					startExercise.putExtras(sBundle);
					startActivity(startExercise);
				} else {
					GPUtils.toast(context, "初中版即将推出");
				}
			} else if (myContent.inCorrectType.equals("new")) {

				// Dispatches on TitleType: "single" loads the choice layout, "dati" loads the
				// written-answer layout, and any other result, such as "judge", loads the
				// true/false layout. Each branch then puts the question's keyPoint in the title
				// and binds delete to this Content.
				if (!TitleType(myContent).equals(null)) {

					if (TitleType(myContent).equals("single")) {

						// The loader calls setContentView with the same layout again, so this
						// inflation is replaced at once.
						setContentView(R.layout.activity_select);
						loadSingle(myContent);
						subjectType.setText(myContent.keyPoint);
						deleteButton.setVisibility(View.VISIBLE);
						deleteButton.setOnClickListener(new deleteButtonListener(myContent));

					} else if (TitleType(myContent).equals("dati")) {

						setContentView(R.layout.activity_unselect);
						loadUnSingle(myContent);
						subjectType.setText(myContent.keyPoint);
						deleteButton.setVisibility(View.VISIBLE);
						deleteButton.setOnClickListener(new deleteButtonListener(myContent));

					} else {

						setContentView(R.layout.activity_judge_sub);
						loadJudgeSelect(myContent);
						subjectType.setText(myContent.keyPoint);
						deleteButton.setVisibility(View.VISIBLE);
						deleteButton.setOnClickListener(new deleteButtonListener(myContent));

					}
				}
			}
		} else if (flag.equals("similar")) {
			// Practice entry: loadSimilar chooses the layout, and the practice branches inside the
			// loaders set the "(n/size)" title.
			if (myContent != null) {
				loadSimilar(myContent);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("H_P_QuestionShow");
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(context, "H_P_QuestionShow");

		if (subjectType.getText().equals("同步训练成绩")) {
			MobclickAgent.onEvent(context, "resultPageStart");
		} else {
			MobclickAgent.onEvent(context, "detailStart");
		}

		// For camera entries whose finishEdit exists, a non-empty memo replaces the hint and fills
		// the field. Otherwise only the gravity is centred.
		if (myContent != null) {
			if (myContent.inCorrectType != null) {
				if (myContent.inCorrectType.equals("camera") && finishEdit != null) {
					if (myContent.memo != null && !myContent.memo.equals("")) {
						finishEdit.setHint("");
						finishEdit.setGravity(Gravity.FILL);
						finishEdit.setText(myContent.memo);
					} else {
						finishEdit.setGravity(Gravity.CENTER);
					}
				}
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("H_P_QuestionShow");
		MobclickAgent.onPause(this);
	}

	/**
	 * Maps a Content to a layout kind. titleType "single_choice" gives "single", otherwise subtype
	 * 1 gives "judge", and anything else gives "dati". A null Content gives null. For example,
	 * titleType "fill" with subtype 1 yields "judge".
	 */
	public String TitleType(Content content) {

		String type = null;

		if (content != null) {

			if (content.titleType != null && content.titleType.equals("single_choice")) {

				type = "single";

			} else if (content.subtype ==1) {

				type = "judge";

			} else {

				type = "dati";
			}
		}
		return type;
	}

	/**
	 * Fills the true/false layout. It renders stem, answer and analysis, shows the historical
	 * wrong rate, then either shows the stored result as a review (flags "Main" and "wrong", or an
	 * already answered item) or prepares the practice state, where judgeButtonListener does the
	 * scoring.
	 */
	public void loadJudgeSelect(Content content) {

		// Set before any listener is bound, because judgeButtonListener and the praise button read
		// mybackContent rather than the parameter.
		mybackContent = content;
		setContentView(R.layout.activity_judge_sub);

		subjectStr = content.subject;
		
		star_reward = (ImageView) findViewById(R.id.star_reward_judge);

		nextSubject = (Button) findViewById(R.id.nextsubject);

		judgeRight = (TextView) findViewById(R.id.radio_right);
		judgeWrong = (TextView) findViewById(R.id.radio_wrong);

		judgeRight.setOnClickListener(judgeButtonListener);
		judgeWrong.setOnClickListener(judgeButtonListener);

		resultRightText = (TextView) findViewById(R.id.tv_result_right_text);
		llJudgeResult = (LinearLayout) findViewById(R.id.linear_judge_result);

		scoreRate = (TextView) findViewById(R.id.score_rate);
		scoreRate2 = (TextView) findViewById(R.id.judge_scoreRate2);

		// Praise is sent once: the label turns red, a feedback post goes out with mybackContent's
		// id, and the view is disabled. The other two layouts leave their praise view enabled.
		good_subject = (TextView) findViewById(R.id.good_judge_subject);
		good_subject.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				good_subject.setBackgroundResource(R.drawable.good_subject_red);
				UploadGoodSubjectFeedBack(mybackContent.titleId);
				good_subject.setEnabled(false);
			}
		});

		// Wrong rate as a percentage of all recorded attempts. For example, incorrectCount "3" and
		// correctCount "1" give 3/(3+1)*100 = 75.0. Both counts must be integer strings, or
		// parseInt throws.
		double wrongCount = Integer.parseInt(content.incorrectCount);
		double rightCount = Integer.parseInt(content.correctCount);
		double rate = wrongCount / (wrongCount + rightCount) * 100;

		// "#.0" rounds to one decimal and the int cast then truncates, so 66.666 becomes "66.7"
		// and then 66. Below 40 uses the first colour, 40 to 79 the second, and 80 or more the
		// third.
		DecimalFormat df = new DecimalFormat("#.0");
		int rateNew = ((int) Double.parseDouble(df.format(rate)));
		scoreRate.setText(String.valueOf(rateNew) + "%");

		if (rateNew < 40) {
			scoreRate.setTextColor(getResources().getColor(
					R.color.percent_wrong_first));
		} else if (rateNew >= 40 && rateNew < 80) {
			scoreRate.setTextColor(getResources().getColor(
					R.color.percent_wrong_second));
		} else {
			scoreRate.setTextColor(getResources().getColor(
					R.color.percent_wrong_three));
		}

		webViewJudgeSubject = (WebView) findViewById(R.id.wv_judge_sub);
		judgeRightOption = (TextView) findViewById(R.id.tv_result_right_option);
		wvJudgeAnalytics = (WebView) findViewById(R.id.wvJudgetAnalytics);
		tvAnalytics = (TextView) findViewById(R.id.tv_judge_analytics);

		questionBack = (TextView) findViewById(R.id.questionBack);
		questionBack.setOnClickListener(new questionBackListener(content));

		/** 启用JavaScript渲染题目 */
		webViewJudgeSubject.getSettings().setJavaScriptEnabled(true);
		wvJudgeAnalytics.getSettings().setJavaScriptEnabled(true);
		wvJudgeAnalytics.getSettings().setDefaultTextEncodingName("utf-8");
		wvJudgeAnalytics.setBackgroundColor(Color.TRANSPARENT);

		webViewJudgeSubject.setWebViewClient(new MyWebViewClient());
		wvJudgeAnalytics.setWebViewClient(new MyWebViewClient());

		WebSettings webSettings = webViewJudgeSubject.getSettings();
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

		webViewJudgeSubject.loadDataWithBaseURL("file:///android_asset/mathquill",
						cssLabelLeft + content.titleStem + cssLabelRight,
						"text/html", "utf-8", "");

		// The answer is loaded into the analysis view first. The branch below replaces it with the
		// analysis when there is one, and otherwise hides the view.
		wvJudgeAnalytics.loadDataWithBaseURL("file:///android_asset/mathquill",
				cssLabelLeft + content.titleResult + cssLabelRight,
				"text/html", "utf-8", "");

		// Strips the answer HTML down to text. The first pattern removes quoted attribute values
		// and the second removes tags, so '<p class="x">Y</p>' becomes '<p class>Y</p>' and then
		// 'Y'. A tag that contains '(', ')' or '|' is left in place.
		judgeRightOption.setText(content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""));
		
		// titleAnalysis must not be null. An empty string hides both the analysis view and its
		// heading.
		if (!content.titleAnalysis.equals("")) {

			wvJudgeAnalytics.loadDataWithBaseURL(
					"file:///android_asset/mathquill",
					cssLabelLeft + content.titleAnalysis + cssLabelRight,
					"text/html", "utf-8", "");

		} else {

			wvJudgeAnalytics.setVisibility(View.GONE);
			tvAnalytics.setVisibility(View.GONE);

		}

		// Review mode: opened from the main or wrong lists, or showing an item whose ResultType is
		// no longer "undo", so an answered practice item is shown as a review.
		if (flag.equals("Main") || flag.equals("wrong")
				|| !content.ResultType.equals("undo")) {

			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new deleteButtonListener(content));
			scoreRate.setVisibility(View.VISIBLE);
			scoreRate2.setVisibility(View.VISIBLE);
			llJudgeResult.setVisibility(View.VISIBLE);

			// Options are locked in review, and each label gets the "_y" background if it matches
			// the stripped answer and "_n" otherwise.
			judgeRight.setEnabled(false);
			judgeWrong.setEnabled(false);

			if ((judgeRight.getText().toString()).equalsIgnoreCase(content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {

				judgeRight.setBackgroundResource(R.drawable.option_right_y);

			}else{
				judgeRight.setBackgroundResource(R.drawable.option_right_n);
			}
			if ((judgeWrong.getText().toString()).equalsIgnoreCase(content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {

				judgeWrong.setBackgroundResource(R.drawable.option_wrong_y);

			}else{
				judgeWrong.setBackgroundResource(R.drawable.option_wrong_n);
			}

			if (flag.equals("Main")) {

				nextSubject.setVisibility(View.GONE);

			}else if (flag.equals("wrong")||flag.equals("ShowOtherSubject")) {

				nextSubject.setVisibility(View.GONE);

			}

		} else {

			// Practice branch. The title counts from 1, so similarIndex 0 of 5 reads "(1/5)". A
			// request of "similar"/"special" or "smart" replaces the prefix.
			if (flag.equals("similar")) {

				unSelectStop = "unStop";
				isSelect = true;
				deleteButton.setVisibility(View.GONE);
				subjectType.setText("举一反三("+ (similarIndex + 1) +"/"
						+ Similar.size() +")");

				if (request != null) {

					if(request.equals("similar") || request.equals("special")){

						subjectType.setText("专项训练("+ (similarIndex + 1) + "/"
								+ Similar.size() +")");

					}else if(StringUtils.isEquals("smart", request)){
						subjectType.setText("智慧组卷("+ (similarIndex + 1) +"/" + Similar.size() +")");
					}

				}

				// In range the button is hidden again right away and only gets its listener;
				// judgeButtonListener shows it once the question is answered.
				nextSubject.setVisibility(View.VISIBLE);

				if (similarIndex <= Similar.size() - 1) {

					nextSubject.setVisibility(View.GONE);
					nextSubject.setOnClickListener(new similarSubjectListener(content));

				}
			}else if (flag.equals("shake")||(flag.equals("ShowOtherSubject")&&content.ResultType.equals("undo"))) {
				// Shake and unanswered typical-mistake items use the same locked-until-answered
				// state, and only the title prefix differs.
				unSelectStop = "unStop";
				isSelect = true;
				deleteButton.setVisibility(View.GONE);
				subjectType.setText("摇一摇训练("+ (similarIndex + 1)+"/" +Similar.size()+")");
				if (flag.equals("ShowOtherSubject")) {
					subjectType.setText("典型错题训练("+ (similarIndex + 1)+"/" +Similar.size()+")");
				}
					
				nextSubject.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills the written-answer layout. In review it shows answer and analysis at once. In practice
	 * it hides the answer, starts the reading countdown, and lets the user grade themselves
	 * through isRight/isWrong once "核对答案" has revealed the answer.
	 */
	public void loadUnSingle(Content content) {

		mybackContent = content;
		setContentView(R.layout.activity_unselect);
		
		subjectStr = content.subject;

		nextSubject = (Button) findViewById(R.id.nextsubject);

		webViewUnSelectSuject = (WebView) findViewById(R.id.webView1);
		webViewUnSelectAnswer = (WebView) findViewById(R.id.webView2);
		webViewUnSelectAnalytics = (WebView) findViewById(R.id.webView3);
		TextViewUnSelectAnalytics = (TextView) findViewById(R.id.TextViewUnSelectAnalytics);

		questionBack = (TextView) findViewById(R.id.questionBack);
		star_reward = (ImageView) findViewById(R.id.star_reward);
		questionBack.setOnClickListener(new questionBackListener(content));

		linearUnSelectResult = (LinearLayout) findViewById(R.id.linearUnSelectResult);
		scoreRate = (TextView) findViewById(R.id.scoreRate);
		scoreRate2 = (TextView) findViewById(R.id.judge_scoreRate2);
		scoreRate = (TextView) findViewById(R.id.scoreRate);
		// The big verdict text stays hidden until the user grades the answer in
		// similarSubjectListener.
		TextViewCheckRight = (TextView) findViewById(R.id.result_big_unselect);
		TextViewCheckRight.setVisibility(View.GONE);
		
		// Each tap here posts another praise, because this layout never disables the view.
		good_subject = (TextView) findViewById(R.id.good_subject);
		good_subject.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadGoodSubjectFeedBack(mybackContent.titleId);
			}
		});
		
		// Same wrong-rate calculation and colour bands as in loadJudgeSelect, for example 1 wrong
		// and 4 right give 20%.
		double wrongCount = Integer.parseInt(content.incorrectCount);
		double rightCount = Integer.parseInt(content.correctCount);
		double rate = wrongCount / (wrongCount + rightCount) * 100;

		DecimalFormat df = new DecimalFormat("#.0");
		int rateNew = ((int) ((double) Double.parseDouble(df.format(rate))));
		scoreRate.setText(String.valueOf(rateNew) + "%");

		if (rateNew < 40) {
			scoreRate.setTextColor(getResources().getColor(
					R.color.percent_wrong_first));
		} else if (rateNew >= 40 && rateNew < 80) {
			scoreRate.setTextColor(getResources().getColor(
					R.color.percent_wrong_second));
		} else {
			scoreRate.setTextColor(getResources().getColor(
					R.color.percent_wrong_three));
		}

		isRight = (Button) findViewById(R.id.right);
		isWrong = (Button) findViewById(R.id.wrong);

		// ARGB colours: opaque green for "right" and opaque red for "wrong".
		isRight.setBackgroundColor(0xff0dc67a);
		isWrong.setBackgroundColor(0xffff393a);

		pleaseWriteAnswer = (TextView) findViewById(R.id.pleaseWriteAnswer);

		/** 启用JavaScript渲染题目 */
		webViewUnSelectSuject.getSettings().setJavaScriptEnabled(true);
		webViewUnSelectAnswer.getSettings().setJavaScriptEnabled(true);
		webViewUnSelectAnalytics.getSettings().setJavaScriptEnabled(true);
		webViewUnSelectSuject.setWebViewClient(new MyWebViewClient());
		webViewUnSelectAnswer.setWebViewClient(new MyWebViewClient());
		webViewUnSelectAnalytics.setWebViewClient(new MyWebViewClient());

		webViewUnSelectAnswer.getSettings().setDefaultTextEncodingName("utf-8");
		webViewUnSelectAnalytics.getSettings().setDefaultTextEncodingName(
				"utf-8");
		webViewUnSelectAnswer.setBackgroundColor(Color.TRANSPARENT);
		webViewUnSelectAnalytics.setBackgroundColor(Color.TRANSPARENT);

		WebSettings webSettings = webViewUnSelectSuject.getSettings();
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

		webViewUnSelectSuject.loadDataWithBaseURL(
				"file:///android_asset/mathquill",
				cssLabelLeft + content.titleStem + cssLabelRight, "text/html",
				"utf-8", "");
		webViewUnSelectAnswer.loadDataWithBaseURL(
				"file:///android_asset/mathquill",
				cssLabelLeft + content.titleResult + cssLabelRight, "text/html",
				"utf-8", "");

		if (!content.titleAnalysis.equals("")) {

			webViewUnSelectAnalytics.loadDataWithBaseURL(
					"file:///android_asset/mathquill",
					cssLabelLeft + content.titleAnalysis + cssLabelRight,
					"text/html", "utf-8", "");
		} else {

			webViewUnSelectAnalytics.setVisibility(View.GONE);
			TextViewUnSelectAnalytics.setVisibility(View.GONE);

		}

		// Review branch for written answers. In "Main" the two buttons become "下一题" and "举一反三",
		// the latter requesting a new practice set built around this question.
		if (flag.equals("Main") || flag.equals("wrong")
				|| !content.ResultType.equals("undo")) {

			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new deleteButtonListener(content));
			nextSubject.setVisibility(View.GONE);

			if (flag.equals("Main")) {

				isRight.setVisibility(View.VISIBLE);
				isWrong.setVisibility(View.VISIBLE);
				isRight.setText("下一题");
				isWrong.setText("举一反三");
				isWrong.setBackgroundColor(getResources().getColor(R.color.check_answer));
				isWrong.setOnClickListener(new forSimilarSubjectListener(content));
				isRight.setOnClickListener(new nextSubjectListener());

			}else if (flag.equals("wrong")||flag.equals("ShowOtherSubject")) {

				isRight.setVisibility(View.GONE);
				isWrong.setVisibility(View.GONE);
				nextSubject.setVisibility(View.GONE);

				}

				// These lines sit after the inner if/else, so the answer block and rate are shown
				// for every review case, whatever the flag.
				scoreRate.setVisibility(View.VISIBLE);
				scoreRate2.setVisibility(View.VISIBLE);
				pleaseWriteAnswer.setVisibility(View.GONE);
				linearUnSelectResult.setVisibility(View.VISIBLE);

		}else{

			// Practice branch. The prefix is set in order, "举一反三", then the request-based one,
			// then "智慧组卷" when source is "smart", so the last match wins.
			if (flag.equals("similar")) {

				unSelectStop = "unStop";
				isSelect = false;
				deleteButton.setVisibility(View.GONE);
				subjectType.setText("举一反三("+(similarIndex + 1) +"/" +Similar.size()+")");

				if (request != null) {

					if(request.equals("similar") || request.equals("special")){

						subjectType.setText("专项训练(" +(similarIndex + 1)+"/"+Similar.size()+")");

					}

				}

				if (source != null) {

					if(source.equals("smart")){

						subjectType.setText("智慧组卷("+(similarIndex + 1)+"/"+Similar.size()+")");

					}

				}

				nextSubject.setVisibility(View.VISIBLE);
				isRight.setVisibility(View.GONE);
				isWrong.setVisibility(View.GONE);

				// The self-grading buttons are relabelled and hidden. similarSubjectListener shows
				// them after "核对答案" and branches on these exact labels.
				isRight.setText("做对了");
				isWrong.setText("做错了");

				if (similarIndex <= Similar.size() - 1) {

					// Starts the 6-second countdown that locks nextSubject. When it ends, the
					// label "核对答案" lets similarSubjectListener reveal the answer.
					waitForRead();
					nextSubject.setBackgroundColor(getResources().getColor(R.color.check_answer));
					nextSubject.setVisibility(View.VISIBLE);
					isRight.setOnClickListener(new similarSubjectListener(
							content));
					isWrong.setOnClickListener(new similarSubjectListener(
							content));
					nextSubject.setOnClickListener(new similarSubjectListener(
							content));

				}
			}else if (flag.equals("shake")||(flag.equals("ShowOtherSubject")&&content.ResultType.equals("undo"))) {
				// Shake and unanswered typical-mistake items follow the same reading countdown,
				// with their own title prefix.
				unSelectStop = "unStop";
				isSelect = false;
				deleteButton.setVisibility(View.GONE);
				subjectType.setText("摇一摇训练("+(similarIndex+1)+"/"+Similar.size()+")");
				if (flag.equals("ShowOtherSubject")) {
					subjectType.setText("典型错题训练("+ (similarIndex + 1)+"/" +Similar.size()+")");
				}
				nextSubject.setVisibility(View.VISIBLE);
				isRight.setVisibility(View.GONE);
				isWrong.setVisibility(View.GONE);

				isRight.setText("做对了");
				isWrong.setText("做错了");
				waitForRead();
				nextSubject.setBackgroundColor(getResources().getColor(R.color.check_answer));
				nextSubject.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fills the single-choice layout. It renders the stem, options A–D, answer and analysis, then
	 * either marks the stored result in review or leaves the options open for
	 * selectChangedListener in practice.
	 */
	public void loadSingle(Content content) {

		mybackContent = content;
		setContentView(R.layout.activity_select);
		
		subjectStr = content.subject;
		star_reward = (ImageView) findViewById(R.id.star_reward);

		nextSubject = (Button) findViewById(R.id.nextsubject);

		rbA = (TextView) findViewById(R.id.radio0);
		rbB = (TextView) findViewById(R.id.radio1);
		rbC = (TextView) findViewById(R.id.radio2);
		rbD = (TextView) findViewById(R.id.radio3);

		rbA.setOnClickListener(selectChangedListener);
		rbB.setOnClickListener(selectChangedListener);
		rbC.setOnClickListener(selectChangedListener);
		rbD.setOnClickListener(selectChangedListener);

		resultBig = (TextView) findViewById(R.id.result_big);
		linearSelectResult = (LinearLayout) findViewById(R.id.linearSelectResult);
		scoreRate = (TextView) findViewById(R.id.scoreRate);
		scoreRate2 = (TextView) findViewById(R.id.judge_scoreRate2);
		scoreRate = (TextView) findViewById(R.id.scoreRate);
		
		good_subject = (TextView) findViewById(R.id.good_subject);
		good_subject.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadGoodSubjectFeedBack(mybackContent.titleId);
			}
		});
		
		double wrongCount = Integer.parseInt(content.incorrectCount);
		double rightCount = Integer.parseInt(content.correctCount);
		double rate = wrongCount / (wrongCount + rightCount) * 100;

		DecimalFormat df = new DecimalFormat("#.0");
		int rateNew = (int) Double.parseDouble(df.format(rate));
		scoreRate.setText(String.valueOf(rateNew)+"%");

		if (rateNew < 40) {
			scoreRate.setTextColor(getResources().getColor(
					R.color.percent_wrong_first));
		} else if (rateNew >= 40 && rateNew < 80) {
			scoreRate.setTextColor(getResources().getColor(
					R.color.percent_wrong_second));
		} else {
			scoreRate.setTextColor(getResources().getColor(
					R.color.percent_wrong_three));
		}

		isRight = (Button) findViewById(R.id.right);
		isWrong = (Button) findViewById(R.id.wrong);

		webViewSelectSubject = (WebView) findViewById(R.id.webViewSelectSubject);
		webViewSelectA = (WebView) findViewById(R.id.webViewSelectA);
		webViewSelectB = (WebView) findViewById(R.id.webViewSelectB);
		webViewSelectC = (WebView) findViewById(R.id.webViewSelectC);
		webViewSelectD = (WebView) findViewById(R.id.webViewSelectD);
		webViewSelectAnswer = (WebView) findViewById(R.id.webViewSelectAnswer);
		webViewSelectAnalytics = (WebView) findViewById(R.id.webViewSelectAnalytics);
		TextViewSelectAnalytics = (TextView) findViewById(R.id.TextViewSelectAnalytics);

		questionBack = (TextView) findViewById(R.id.questionBack);
		questionBack.setOnClickListener(new questionBackListener(content));

		/** 启用JavaScript渲染题目 */
		webViewSelectSubject.getSettings().setJavaScriptEnabled(true);
		webViewSelectA.getSettings().setJavaScriptEnabled(true);
        webViewSelectB.getSettings().setJavaScriptEnabled(true);
        webViewSelectC.getSettings().setJavaScriptEnabled(true);
        webViewSelectD.getSettings().setJavaScriptEnabled(true);
		webViewSelectAnswer.getSettings().setJavaScriptEnabled(true);
		webViewSelectAnalytics.getSettings().setJavaScriptEnabled(true);

		webViewSelectAnswer.getSettings().setDefaultTextEncodingName("utf-8");
		webViewSelectAnalytics.getSettings()
				.setDefaultTextEncodingName("utf-8");
		webViewSelectAnswer.setBackgroundColor(Color.TRANSPARENT);
		webViewSelectAnalytics.setBackgroundColor(Color.TRANSPARENT);

		webViewSelectSubject.setWebViewClient(new MyWebViewClient());
		webViewSelectA.setWebViewClient(new MyWebViewClient());
        webViewSelectB.setWebViewClient(new MyWebViewClient());
        webViewSelectC.setWebViewClient(new MyWebViewClient());
        webViewSelectD.setWebViewClient(new MyWebViewClient());
		webViewSelectAnswer.setWebViewClient(new MyWebViewClient());
		webViewSelectAnalytics.setWebViewClient(new MyWebViewClient());

		WebSettings webSettings = webViewSelectSubject.getSettings();
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

	
		webViewSelectSubject.loadDataWithBaseURL(
				"file:///android_asset/mathquill",
				cssLabelLeft + content.titleStem + cssLabelRight, "text/html",
				"utf-8", "");
		
		// TextUtils.isEmpty covers both null and "", so an absent option hides its WebView and its
		// letter together. For example, a three-option question shows only A to C.
		if (TextUtils.isEmpty(content.titleAOption)) {
			webViewSelectA.setVisibility(View.GONE);
			rbA.setVisibility(View.GONE);
		} else {
			webViewSelectA.setVisibility(View.VISIBLE);
			rbA.setVisibility(View.VISIBLE);
			webViewSelectA.loadDataWithBaseURL(
					"file:///android_asset/mathquill",
					cssLabelLeft + content.titleAOption + cssLabelRight,
					"text/html", "utf-8", "");
		}

		if (TextUtils.isEmpty(content.titleBOption)) {
			webViewSelectB.setVisibility(View.GONE);
			rbB.setVisibility(View.GONE);
		} else {
			webViewSelectB.setVisibility(View.VISIBLE);
			rbB.setVisibility(View.VISIBLE);
			webViewSelectB.loadDataWithBaseURL(
				"file:///android_asset/mathquill",
				cssLabelLeft + content.titleBOption + cssLabelRight,
				"text/html", "utf-8", "");
		}

		if (TextUtils.isEmpty(content.titleCOption)) {
			webViewSelectC.setVisibility(View.GONE);
			rbC.setVisibility(View.GONE);
		} else {
			webViewSelectC.setVisibility(View.VISIBLE);
			rbC.setVisibility(View.VISIBLE);
			webViewSelectC.loadDataWithBaseURL(
					"file:///android_asset/mathquill",
					cssLabelLeft + content.titleCOption + cssLabelRight,
					"text/html", "utf-8", "");
		}

		if (TextUtils.isEmpty(content.titleDOption)) {
			webViewSelectD.setVisibility(View.GONE);
			rbD.setVisibility(View.GONE);
		} else {
			webViewSelectD.setVisibility(View.VISIBLE);
			rbD.setVisibility(View.VISIBLE);
			webViewSelectD.loadDataWithBaseURL(
					"file:///android_asset/mathquill",
					cssLabelLeft + content.titleDOption + cssLabelRight,
					"text/html", "utf-8", "");
		}
		
		webViewSelectAnswer.loadDataWithBaseURL(
				"file:///android_asset/mathquill",
				cssLabelLeft + content.titleResult + cssLabelRight, "text/html",
				"utf-8", "");

		if (!content.titleAnalysis.equals("")) {

			webViewSelectAnalytics.loadDataWithBaseURL(
					"file:///android_asset/mathquill",
					cssLabelLeft + content.titleAnalysis + cssLabelRight,
					"text/html", "utf-8", "");

		} else {

			webViewSelectAnalytics.setVisibility(View.GONE);
			TextViewSelectAnalytics.setVisibility(View.GONE);

		}

		// Review: options are disabled, the correct letter gets its "_y" background, and the
		// stored wrongOption, when it differs from the answer, gets its "_n" background.
		if (flag.equals("Main") || flag.equals("wrong")
				|| !content.ResultType.equals("undo")) {

			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new deleteButtonListener(content));
			scoreRate.setVisibility(View.VISIBLE);
			scoreRate2.setVisibility(View.VISIBLE);
			linearSelectResult.setVisibility(View.VISIBLE);
			rbA.setEnabled(false);
			rbB.setEnabled(false);
			rbC.setEnabled(false);
			rbD.setEnabled(false);
			webViewSelectA.setEnabled(false);
			webViewSelectB.setEnabled(false);
			webViewSelectC.setEnabled(false);
			webViewSelectD.setEnabled(false);

			if (rbA.getText().toString()
					.equalsIgnoreCase(content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
				rbA.setBackgroundResource(R.drawable.option_a_y);
			}
			if (rbB.getText().toString()
					.equalsIgnoreCase(content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
				rbB.setBackgroundResource(R.drawable.option_b_y);
			}
			if (rbC.getText().toString()
					.equalsIgnoreCase(content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
				rbC.setBackgroundResource(R.drawable.option_c_y);
			}
			if (rbD.getText().toString()
					.equalsIgnoreCase(content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
				rbD.setBackgroundResource(R.drawable.option_d_y);
			}
			// wrongOption holds the letter text the user picked when they got it wrong, for
			// example "B" turns the B label red. An unknown letter changes nothing.
			if (content.wrongOption != null) {
				if (!content.wrongOption.equals(content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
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
			
			// In "Main" review the isRight button takes a nextSubjectListener, while isWrong keeps
			// whatever the layout gives it.
			if (flag.equals("Main")) {
				isRight.setVisibility(View.VISIBLE);
				isWrong.setVisibility(View.VISIBLE);

				nextSubject.setVisibility(View.GONE);
				isRight.setOnClickListener(new nextSubjectListener());

			}else if (flag.equals("wrong")||flag.equals("ShowOtherSubject")) {

				isRight.setVisibility(View.GONE);
				isWrong.setVisibility(View.GONE);

				nextSubject.setVisibility(View.GONE);

			}

		}else {

			// Practice: titles as in loadUnSingle, options open, and touch listeners on the option
			// WebViews so tapping the rendered option counts as tapping its letter.
			if (flag.equals("similar")) {

				unSelectStop = "unStop";
				isSelect = true;
				deleteButton.setVisibility(View.GONE);
				subjectType.setText("举一反三("+(similarIndex + 1)+"/"+Similar.size()+")");

				if (request != null) {

					if(request.equals("similar") || request.equals("special")){

						subjectType.setText("专项训练("+(similarIndex + 1)+"/"+Similar.size()+")");

					}

				}
				if (source != null) {
					if (source.equals("smart")) {
						subjectType.setText("智慧组卷("+(similarIndex + 1)+"/"+Similar.size()+")");
					}

				}

				nextSubject.setVisibility(View.VISIBLE);
				isRight.setVisibility(View.GONE);
				isWrong.setVisibility(View.GONE);

				isRight.setOnClickListener(new similarSubjectListener(content));
				isWrong.setOnClickListener(new similarSubjectListener(content));

				 webViewSelectA.setOnTouchListener(selectChangedTouchListener);
				 webViewSelectB.setOnTouchListener(selectChangedTouchListener);
				 webViewSelectC.setOnTouchListener(selectChangedTouchListener);
				 webViewSelectD.setOnTouchListener(selectChangedTouchListener);

				// Hidden until selectChangedListener shows it with "下一题" or "查看得分".
				if (similarIndex <= Similar.size() - 1) {
					nextSubject.setVisibility(View.GONE);
					nextSubject.setOnClickListener(new similarSubjectListener(content));
				}
			}else if (flag.equals("shake")||(flag.equals("ShowOtherSubject")&&content.ResultType.equals("undo"))) {

				unSelectStop = "unStop";
				isSelect = true;
				deleteButton.setVisibility(View.GONE);
				subjectType.setText("摇一摇训练("+(similarIndex + 1)+"/"+Similar.size()+")");
				if (flag.equals("ShowOtherSubject")) {
					subjectType.setText("典型错题训练("+ (similarIndex + 1)+"/" +Similar.size()+")");
				}
				nextSubject.setVisibility(View.VISIBLE);
				isRight.setVisibility(View.GONE);
				isWrong.setVisibility(View.GONE);

				 webViewSelectA.setOnTouchListener(selectChangedTouchListener);
				 webViewSelectB.setOnTouchListener(selectChangedTouchListener);
				 webViewSelectC.setOnTouchListener(selectChangedTouchListener);
				 webViewSelectD.setOnTouchListener(selectChangedTouchListener);
				nextSubject.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Chooses a loader for a practice item with the same mapping as onCreate: "single" gives the
	 * choice layout, "dati" gives the written layout, and anything else gives true/false.
	 */
	public void loadSimilar(Content myContent) {

		if (!TitleType(myContent).equals(null)) {
			if (TitleType(myContent).equals("single"))
				loadSingle(myContent);
			else if (TitleType(myContent).equals("dati"))
				loadUnSingle(myContent);
			else
				loadJudgeSelect(myContent);
		} else {
			loadJudgeSelect(myContent);
		}

	}

	/**
	 * Shows the score page for a finished round. It converts the count of right answers into a
	 * 0–100 score over Similar.size() and builds the share caption from subjectStr and that score.
	 */
	public void loadFinished() {

		MobclickAgent.onEvent(context, "similarResult");

		setContentView(R.layout.activity_finished);
		// This exact title is what onResume and backListener test to tell the score page apart.
		// "成绩" and "智慧组卷成绩" replace it for the matching requests.
		subjectType.setText("同步训练成绩");

		if (request != null) {
			if (request.equals("similar") || request.equals("special")) {
				subjectType.setText("成绩");
			} else if (request.equals("smart")) {
				subjectType.setText("智慧组卷成绩");
			}
		}

		score = (ImageView) findViewById(R.id.score);
		finish = (Button) findViewById(R.id.finish);
		finish.setOnClickListener(finishListener);
		// The finish button is inflated but kept invisible, and its listener only logs an event.
		finish.setVisibility(View.INVISIBLE);
		// Each question is worth 100/size points, and the result is rounded. For example, 3 right
		// of 5 gives 20*3 = 60, and 2 right of 3 gives 66.67, which rounds to 67.
		scoreInt = Math.round((100f / Similar.size()) * scoreInt);
		scoreTextBig = (TextView) findViewById(R.id.scoreTextBig);
		scoreTitle = (TextView) findViewById(R.id.scoreTitle);

		scoreTextBig.setText("" + scoreInt);

		scoreTitle.setText("【" +new ShareText(subjectStr, scoreInt, "result").getShareText() + "】");

		// Only a full score of 100 gets the special image.
		if (scoreInt == 100) {

			score.setImageResource(R.drawable.finish_100);

		} else {

			score.setImageResource(R.drawable.finish_normal);

		}

	}

	/**
	 * Back from the title bar, and also from the hardware key through onKeyDown. During an
	 * unfinished practice round it asks before leaving. Otherwise it finishes, or for other
	 * typical-mistake screens it defers to onBackPressed.
	 */
	OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (subjectType.getText().equals("同步训练成绩")) {

				MobclickAgent.onEvent(context, "resultBack");

			} else {

				MobclickAgent.onEvent(context, "detailBack");

			}

			// Takes the confirm-or-finish path unless the flag is "ShowOtherSubject" with a title
			// other than the three listed. That remaining case goes to onBackPressed.
			if (!(flag.equals("ShowOtherSubject")
					&& !subjectType.getText().equals("典型错题解析")
					&& !subjectType.getText().equals("挑战易错题")&& !subjectType.getText().equals("典型错题训练"))) {

				// Asks only while some items of a non-empty round are still unanswered. For
				// example, with 5 items and hasDone 3 the dialog appears, and with hasDone 5 the
				// activity finishes.
				if (hasDone != Similar.size() && Similar.size() != 0) {

					if (subjectType.getText().toString().contains("举一反三")
							|| subjectType.getText().toString().equals("成绩")||subjectType.getText().toString().contains("专项训练")||subjectType.getText().toString().contains("摇一摇训练")||subjectType.getText().toString().contains("智慧组卷")||subjectType.getText().toString().contains("典型错题训练")) {

						// The confirmation dialog cannot be cancelled, so the user must tap one of
						// its buttons. Its width is the display width minus 100 pixels, centred.
						back_dialog = new Dialog(ShowWrongActivity.this,
								R.style.dialog_smart);
						back_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						View convertView = LayoutInflater.from(ShowWrongActivity.this).inflate(R.layout.subject_back_dialog, null);
						back_dialog.setContentView(convertView);
						back_dialog.setCancelable(false);
						convertView.findViewById(R.id.smart_msg);
						Button ok_button = (Button) convertView.findViewById(R.id.ok_button);
						Button cancle_button = (Button) convertView.findViewById(R.id.cancel_button);
						ok_button.setOnClickListener(new backBuilderListener(true));
						cancle_button.setOnClickListener(new backBuilderListener(false));
						
						Window dialogWindow = back_dialog.getWindow();
						WindowManager.LayoutParams lp = dialogWindow.getAttributes();
						dialogWindow.setGravity(Gravity.CENTER);
						WindowManager windowManager = getWindowManager();
						Display display = windowManager.getDefaultDisplay();
						lp.width = display.getWidth() - 100;
						dialogWindow.setAttributes(lp);
						back_dialog.show();

					} else {

						finish();

					}
				} else {

					finish();

				}
			} else {

				onBackPressed();

			}
		}
	};

	/**
	 * Buttons of the leave-practice dialog: true dismisses and finishes the activity, false only
	 * dismisses it.
	 */
	public class backBuilderListener implements View.OnClickListener {

		private boolean isQuit;

		public backBuilderListener(boolean aQuit) {
			isQuit = aQuit;
		}

		public void onClick(View v) {

			if (isQuit == true) {

				back_dialog.dismiss();
				finish();

			} else {

				back_dialog.dismiss();

				if (unSelectStop.equalsIgnoreCase("unStop")
						&& mybackContent.ResultType.equalsIgnoreCase("undo")) {

				} else if (unSelectStop.equalsIgnoreCase("stop")
						&& mybackContent.ResultType.equalsIgnoreCase("undo")) {

				}

			}
		}
	}

	/**
	 * Scores a tapped option in practice. It locks all options, highlights the choice and the
	 * correct letter, reveals the result block, labels nextSubject "下一题" or "查看得分", then records
	 * the result in the counters, preferences and, for "similar", SQLite.
	 */
	View.OnClickListener selectChangedListener = new View.OnClickListener() {
		public void onClick(View v) {

			// The "下一题" and "查看得分" steps check this flag before letting a tap-to-answer question
			// move on.
			isSelected = true;
			nextSubject.setText("下一题");
			isRight.setVisibility(View.GONE);
			isWrong.setVisibility(View.GONE);
			nextSubject.setBackgroundColor(getResources().getColor(R.color.check_answer));
			selectButton = ((TextView) v);


			// Both the letters and their WebViews are disabled so a second answer cannot be given.
			rbA.setEnabled(false);
			rbB.setEnabled(false);
			rbC.setEnabled(false);
			rbD.setEnabled(false);
			webViewSelectA.setEnabled(false);
			webViewSelectB.setEnabled(false);
			webViewSelectC.setEnabled(false);
			webViewSelectD.setEnabled(false);

	 	   // The first test compares view ids and the others compare references. Both identify the
	 	   // same view.
	 	   if (v.getId() == rbA.getId()) {
				rbA.setBackgroundResource(R.drawable.option_a_select);
				rbB.setBackgroundResource(R.drawable.option_b);
				rbC.setBackgroundResource(R.drawable.option_c);
				rbD.setBackgroundResource(R.drawable.option_d);

			}
			else if (v == rbB) {
			   	rbB.setBackgroundResource(R.drawable.option_b_select);
				rbA.setBackgroundResource(R.drawable.option_a);
				rbC.setBackgroundResource(R.drawable.option_c);
				rbD.setBackgroundResource(R.drawable.option_d);

			}
			else if (v == rbC) {
			   	rbC.setBackgroundResource(R.drawable.option_c_select);
				rbA.setBackgroundResource(R.drawable.option_a);
				rbB.setBackgroundResource(R.drawable.option_b);
				rbD.setBackgroundResource(R.drawable.option_d);

			}
			else if (v == rbD) {
			   	rbD.setBackgroundResource(R.drawable.option_d_select);
				rbA.setBackgroundResource(R.drawable.option_a);
				rbB.setBackgroundResource(R.drawable.option_b);
				rbC.setBackgroundResource(R.drawable.option_c);

			}
	 	   
			linearSelectResult.setVisibility(View.VISIBLE);

			// "查看得分" appears on the last item. For example, with 5 items that is similarIndex 4.
			if (similarIndex < Similar.size() - 1) {
				nextSubject.setText("下一题");
				isRight.setVisibility(View.GONE);
				isWrong.setVisibility(View.GONE);
				nextSubject.setBackgroundColor(getResources().getColor(R.color.nextSubject2));
				nextSubject.setVisibility(View.VISIBLE);

			}else {
				nextSubject.setText("查看得分");
				nextSubject.setBackgroundColor(getResources().getColor(R.color.nextSubject2));
				isRight.setVisibility(View.GONE);
				isWrong.setVisibility(View.GONE);
				nextSubject.setVisibility(View.VISIBLE);
			}

			// The correct letter is painted green first, so after the selected letter is repainted
			// below a wrong pick still shows which letter was right.
			if (rbA.getText().toString().equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {

				rbA.setBackgroundResource(R.drawable.option_a_y);

			}
			if (rbB.getText().toString().equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {

				rbB.setBackgroundResource(R.drawable.option_b_y);

			}
			if (rbC.getText().toString().equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {

				rbC.setBackgroundResource(R.drawable.option_c_y);

			}
			if (rbD.getText().toString().equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {

				rbD.setBackgroundResource(R.drawable.option_d_y);

			}

			if (selectButton.getId() == rbA.getId()) {

				if (selectButton.getText().toString().equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {

					selectButton.setBackgroundResource(R.drawable.option_a_y);

				}
				else {

					selectButton.setBackgroundResource(R.drawable.option_a_n);

				}
			}
			else if (selectButton == rbB) {

				if (selectButton.getText().toString().equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {

					selectButton.setBackgroundResource(R.drawable.option_b_y);

				}
				else {

					selectButton.setBackgroundResource(R.drawable.option_b_n);

				}

			}
			else if (selectButton == rbC) {
				
				if (selectButton.getText().toString().equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {

					selectButton.setBackgroundResource(R.drawable.option_c_y);

				}
				else {
					selectButton.setBackgroundResource(R.drawable.option_c_n);
				}
			}
			else if (selectButton == rbD) {
				
				if (selectButton.getText().toString().equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
					
					selectButton.setBackgroundResource(R.drawable.option_d_y);

				}
				else {

					selectButton.setBackgroundResource(R.drawable.option_d_n);

				}
			}

			// Scoring compares the label text exactly with the stripped answer, for example "B"
			// against "B".
			if (selectButton.getText().toString().equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {

				resultBig.setText("答对啦！");
				resultBig.setTextColor(getResources().getColor(
						R.color.nextSubject2));
				scoreInt += 1;
				hasDone += 1;
				sbWellDone.append(mybackContent.titleId + ",");
				mybackContent.ResultType = "done";
				soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);

				// The star is made visible, animated and then set invisible at once. The framework
				// still draws a view while an animation is attached, so it shows for the length of
				// the animation.
				star_reward.setVisibility(View.VISIBLE);
				star_reward.setImageDrawable(getResources().getDrawable(R.drawable.star_reward));
				showStarShade();
				star_reward.setVisibility(View.INVISIBLE);

				// The lifetime counters are kept in GPUtils statics and are also written to
				// preferences, so later launches read the same totals.
				GPUtils.rightCount++;
				GPUtils.totalCount++;
				editor.putInt("rightCount", GPUtils.rightCount);
				editor.putInt("totalCount", GPUtils.totalCount);
				editor.commit();

			}else {

				resultBig.setText("答错啦！");
				resultBig.setTextColor(getResources().getColor(R.color.action_bar_background));
				soundPool.play(soundMap.get(2), 1, 1, 0, 0, 1);
				
				GPUtils.totalCount++;
				editor.putBoolean("isChanged", true);
				editor.putBoolean("isMathChanged", true);
				editor.putBoolean("isChineseChanged", true);
				editor.putInt("totalCount", GPUtils.totalCount);
				editor.commit();

				star_reward.setVisibility(View.VISIBLE);
				star_reward.setImageDrawable(getResources().getDrawable(R.drawable.star_wrong));
				showStarShade();
				star_reward.setVisibility(View.INVISIBLE);

				// The Content is changed in place. It is the same object stored in Similar, so
				// revisiting it goes through the review branch of the loaders.
				mybackContent.ResultType = "wrong";
				mybackContent.wrongOption = selectButton.getText().toString();
				hasDone += 1;
				mybackContent.inCorrectType = "new";
				mybackContent.contentType = "new_incorrect";
				mybackContent.time = GPUtils.getCurrentTimeFormatter();
				sbWrongDone.append(mybackContent.titleId + ",");

				GPUtils.wrongCount++;
				GPUtils.wrongCount--;
				editor.putInt("wrongCount", GPUtils.wrongCount);
				
				// Stores the serialised last knowledge point so it survives a restart.
				editor.putString("lastKnowledgePoint", GPUtils.saveK_Point(GPUtils.lastKnowledgePoint));
				editor.commit();

	         	// Only for "similar" rounds the wrong answer is added to the local statistics.
	         	// Each '|'-separated key point has its count raised by one or inserted with count
	         	// 1, for example "a|b" with a at 2 and no b leaves a at 3 and b at 1. Then a row
	         	// is added for the question itself.
	         	if (flag.equals("similar")) {
	         		
	        		SQLiteDatabase db = null;
					hjzOpenHelper.onCreate_KP(db);
					String[] kp_split = mybackContent.keyPoint.split("\\|");
					ContentValues cv = new ContentValues();
					Cursor myCursor = null;
					for (int i = 0; i < kp_split.length; i++) {
						if (myCursor != null) {
							myCursor.close();
						}
						myCursor = hjzOpenHelper.select_KP(kp_split[i], GPUtils.grade, mybackContent.subject);
						if (myCursor.moveToFirst()) {
							int count_kp = myCursor.getInt(myCursor.getColumnIndex("kp_count"));
							++count_kp;
							cv.put(HJZ_SQLiteOpenHelper.kpCount, count_kp);
							cv.put(HJZ_SQLiteOpenHelper.keyPoint, kp_split[i]);
							String where = "key_point = ? and grade = ? and subject = ? and childid=?";
							String[] whereValue = { kp_split[i], GPUtils.grade, mybackContent.subject,
									GPUtils.childId };
							hjzOpenHelper.update_KP(HJZ_SQLiteOpenHelper.TABLE_NAME_KP, cv, where, whereValue);

						} else {
							int count_kp = 1;
							cv.put(HJZ_SQLiteOpenHelper.subject, mybackContent.subject);
							cv.put(HJZ_SQLiteOpenHelper.grade, GPUtils.grade);
							cv.put(HJZ_SQLiteOpenHelper.kpCount, count_kp);
							cv.put(HJZ_SQLiteOpenHelper.keyPoint, kp_split[i]);
							cv.put(HJZ_SQLiteOpenHelper.childid, GPUtils.childId);
							hjzOpenHelper.inSert_KP(HJZ_SQLiteOpenHelper.TABLE_NAME_KP, cv);
						}

					}
					if (myCursor != null) {
						myCursor.close();
					}

	        		// Adds one row per wrong answer, keyed by subject, grade, question id, key
	        		// point, time and child id. The delete dialog later removes it again by
	        		// keyPoint and time.
	        		SQLiteDatabase db_WS = null;
	        		hjzOpenHelper.onCreate_WS(db_WS);
					ContentValues cv_WS = new ContentValues();

					cv_WS.put(HJZ_SQLiteOpenHelper.subject, mybackContent.subject);
					cv_WS.put(HJZ_SQLiteOpenHelper.grade, GPUtils.grade);
					cv_WS.put(HJZ_SQLiteOpenHelper.titleId, mybackContent.titleId);
					cv_WS.put(HJZ_SQLiteOpenHelper.keyPoint, mybackContent.keyPoint);
					cv_WS.put(HJZ_SQLiteOpenHelper.time_stamp, mybackContent.time);
					cv_WS.put(HJZ_SQLiteOpenHelper.childid, GPUtils.childId);
					hjzOpenHelper.inSert_WS(HJZ_SQLiteOpenHelper.TABLE_NAME_WS, cv_WS);

				}
			}

		}
	};

	/** 点击下一题时的监听 */

	public class nextSubjectListener implements View.OnClickListener {

		/**
		 * Question to load on "下一题". It is null when the no-argument constructor is used.
		 */
		private Content contentNext;

		public nextSubjectListener(Content content) {

			this.contentNext = content;

		}

		public nextSubjectListener() {

		}

		/**
		 * Branches on the tapped button's label: "下一题" reloads with contentNext, "已加载全部" shows a
		 * toast and goes back, and "推荐题练习" opens daily practice. Any other label shows the
		 * "初中版即将推出" toast.
		 */
		@Override
		public void onClick(View v) {

			if (((Button) v).getText().equals("下一题")) {

				// Nothing loads unless contentNext is set and its inCorrectType is "new".
				if (contentNext != null && contentNext.inCorrectType.equals("new")) {
					if (!TitleType(contentNext).equals(null)) {
						if (TitleType(contentNext).equals("single")) {

							setContentView(R.layout.activity_select);
							loadSingle(contentNext);
							// After the layout swap the title view is looked up again by
							// R.id.subjectTitle in the new layout.
							subjectType = (TextView) findViewById(R.id.subjectTitle);
							subjectType.setText(contentNext.keyPoint);
						} else if (TitleType(contentNext).equals("dati")) {
							setContentView(R.layout.activity_unselect);
							loadUnSingle(contentNext);
							subjectType = (TextView) findViewById(R.id.subjectTitle);
							subjectType.setText(contentNext.keyPoint);
						} else {
							setContentView(R.layout.activity_judge_sub);
							loadJudgeSelect(contentNext);
							subjectType = (TextView) findViewById(R.id.subjectTitle);
							subjectType.setText(contentNext.keyPoint);
						}
					}
				}
			} else if (((Button) v).getText().equals("已加载全部")) {
				Toast.makeText(ShowWrongActivity.this, "已加载完全部错题",
						Toast.LENGTH_SHORT).show();
				onBackPressed();
			} else if (((Button) v).getText().equals("推荐题练习")) {
				// For grade "初中" this branch does nothing. Otherwise it opens
				// SujectDetailsActivity with subjectNum "0" and flag "Main" and finishes this
				// screen.
				if (!GPUtils.grade.equalsIgnoreCase("初中")) {
					Toast.makeText(ShowWrongActivity.this,
							"将为您跳转到每日同步练习",
							Toast.LENGTH_SHORT).show();

					Intent startExercise = new Intent();
					startExercise
							.putExtra("subjectNum", String.valueOf(0));
					startExercise.putExtra("flag", "Main");
					startExercise.setClass(ShowWrongActivity.this,
							SujectDetailsActivity.class);
					startActivity(startExercise);
		
					finish();
				}
			} else {
				GPUtils.toast(context, "初中版即将推出");
			}

		}
	}

	/** 来自举一反三部分的题目 */
	public class similarSubjectListener implements View.OnClickListener {

		/**
		 * Practice item whose answer this listener checks or grades.
		 */
		private Content content;

		public similarSubjectListener(Content content) {

			this.content = content;

		}

		public similarSubjectListener() {

		}

		/**
		 * Drives a practice round by the label of the tapped button: "核对答案" reveals the written
		 * answer, "做对了"/"做错了" grade it, "查看得分" opens the score page, and "下一题" advances to the
		 * next item.
		 */
		@Override
		public void onClick(View v) {

			if (((Button) v).getText().equals("核对答案")) {

				// Only written and true/false items reveal here. The answer block and self-grading
				// buttons appear and nextSubject hides until a grade is chosen.
				if (!this.content.titleType.equals("single_choice")) {

					unSelectStop = "stop";
					nextSubject.setVisibility(View.GONE);
					pleaseWriteAnswer.setVisibility(View.GONE);
					linearUnSelectResult.setVisibility(View.VISIBLE);
					isRight.setVisibility(View.VISIBLE);
					isWrong.setVisibility(View.VISIBLE);

				}
			} else if (((Button) v).getText().equals("做对了")
					|| ((Button) v).getText().equals("做错了")) {

				// Like the option path, the button reads "查看得分" on the last item and "下一题" before
				// it.
				if (similarIndex < Similar.size() - 1) {
					nextSubject.setText("下一题");
					isRight.setVisibility(View.GONE);
					isWrong.setVisibility(View.GONE);
					nextSubject.setBackgroundColor(getResources().getColor(R.color.nextSubject2));
					nextSubject.setVisibility(View.VISIBLE);
				} else {

					nextSubject.setText("查看得分");
					nextSubject.setBackgroundColor(getResources().getColor(R.color.nextSubject2));
					isRight.setVisibility(View.GONE);
					isWrong.setVisibility(View.GONE);
					nextSubject.setVisibility(View.VISIBLE);
				}

				// Self-graded right adds a point and the same counters and preferences as a
				// correct tapped answer.
				if (((Button) v).getText().equals("做对了")) {

					TextViewCheckRight.setText("答对啦！");
					TextViewCheckRight.setTextColor(getResources().getColor(R.color.nextSubject2));
					TextViewCheckRight.setVisibility(View.VISIBLE);
					scoreInt += 1;
					hasDone += 1;
					sbWellDone.append(content.titleId + ",");
					content.ResultType = "done";
					soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
					star_reward.setVisibility(View.VISIBLE);
					star_reward.setImageDrawable(getResources().getDrawable(R.drawable.star_reward));
					showStarShade();
					star_reward.setVisibility(View.INVISIBLE);
					GPUtils.rightCount++;
					GPUtils.totalCount++;
					editor.putInt("rightCount", GPUtils.rightCount);
					editor.putInt("totalCount", GPUtils.totalCount);
					editor.commit();

				} else {

					TextViewCheckRight.setText("答错啦！");
					TextViewCheckRight.setTextColor(getResources().getColor(R.color.action_bar_background));
					TextViewCheckRight.setVisibility(View.VISIBLE);
					soundPool.play(soundMap.get(2), 1, 1, 0, 0, 1);

					GPUtils.totalCount++;
					editor.putBoolean("isChanged", true);
					editor.putBoolean("isMathChanged", true);
					editor.putBoolean("isChineseChanged", true);
					editor.putInt("totalCount", GPUtils.totalCount);
					editor.commit();

					star_reward.setVisibility(View.VISIBLE);
					star_reward.setImageDrawable(getResources().getDrawable(R.drawable.star_wrong));
					showStarShade();
					star_reward.setVisibility(View.INVISIBLE);

					// A self-graded wrong answer marks the Content as a new wrong record, stamped
					// with the current time.
					sbWrongDone.append(content.titleId + ",");
					content.inCorrectType = "new";
					content.ResultType = "wrong";
					content.contentType = "new_incorrect";
					content.time = GPUtils.getCurrentTimeFormatter();
					hasDone += 1;
					GPUtils.wrongCount++;
					GPUtils.wrongCount--;

					editor.putInt("wrongCount", GPUtils.wrongCount);
					editor.putString("lastKnowledgePoint", GPUtils.saveK_Point(GPUtils.lastKnowledgePoint));
					editor.commit();

					// Same local statistics update as for a wrong option: key-point counts are
					// raised or inserted, and one wrong-answer row is added.
					if (flag.equals("similar")) {
						SQLiteDatabase db = null;
						hjzOpenHelper.onCreate_KP(db);
						String[] kp_split = this.content.keyPoint.split("\\|");
						ContentValues cv = new ContentValues();
						Cursor myCursor = null;
						for (int i = 0; i < kp_split.length; i++) {
							if (myCursor != null) {
								myCursor.close();
							}
							myCursor = hjzOpenHelper.select_KP(kp_split[i],
									GPUtils.grade, this.content.subject);
							if (myCursor.moveToFirst()) {
								int count_kp = myCursor.getInt(myCursor
										.getColumnIndex("kp_count"));
								++count_kp;
								cv.put(HJZ_SQLiteOpenHelper.kpCount, count_kp);
								cv.put(HJZ_SQLiteOpenHelper.keyPoint, kp_split[i]);
								String where = "key_point = ? and grade = ? and subject = ? and childid = ?";
								String[] whereValue = { kp_split[i],
										GPUtils.grade, this.content.subject, GPUtils.childId };
								hjzOpenHelper.update_KP(HJZ_SQLiteOpenHelper.TABLE_NAME_KP, cv, where, whereValue);

							} else {
								int count_kp = 1;
								cv.put(HJZ_SQLiteOpenHelper.subject, this.content.subject);
								cv.put(HJZ_SQLiteOpenHelper.grade, GPUtils.grade);
								cv.put(HJZ_SQLiteOpenHelper.kpCount, count_kp);
								cv.put(HJZ_SQLiteOpenHelper.keyPoint, kp_split[i]);
								cv.put(HJZ_SQLiteOpenHelper.childid, GPUtils.childId);
								hjzOpenHelper.inSert_KP(HJZ_SQLiteOpenHelper.TABLE_NAME_KP, cv);
							}

						}
						if (myCursor != null) {
							myCursor.close();
						}

						SQLiteDatabase db_WS = null;
		        		hjzOpenHelper.onCreate_WS(db_WS);

						ContentValues cv_WS = new ContentValues();

						cv_WS.put(HJZ_SQLiteOpenHelper.subject, this.content.subject);
						cv_WS.put(HJZ_SQLiteOpenHelper.grade, GPUtils.grade);
						cv_WS.put(HJZ_SQLiteOpenHelper.titleId,
								this.content.titleId);
						cv_WS.put(HJZ_SQLiteOpenHelper.keyPoint,
								this.content.keyPoint);
						cv_WS.put(HJZ_SQLiteOpenHelper.time_stamp, this.content.time);
						cv_WS.put(HJZ_SQLiteOpenHelper.childid, GPUtils.childId);
						hjzOpenHelper.inSert_WS(HJZ_SQLiteOpenHelper.TABLE_NAME_WS, cv_WS);

					}

				}

			} else if (((Button) v).getText().equals("查看得分")) {

				// The score page opens for written items at any time, but for tap-to-answer items
				// only once one was chosen.
				if (!isSelect || (isSelect && isSelected)) {

					loadFinished();

					// For a "similar" request the smart label index is marked "finished" in the
					// map for request_subject; "数学" uses the math map and every other subject the
					// chinese map.
					if (request != null) {
						if (request.equals("similar")) {
							if (request_subject.equals("数学")) {
								GPUtils.math_map.put(smart_label_index, "finished");
							} else {
								GPUtils.chinese_map.put(smart_label_index, "finished");
							}
						}
					}

				}

			} else if (((Button) v).getText().equals("下一题")) {

				if (hasDone != 5 && isSelect && !isSelected) {

					Toast.makeText(ShowWrongActivity.this, "请先答题哦", Toast.LENGTH_SHORT).show();

				} else if (hasDone != Similar.size() && (!isSelect || (isSelect && isSelected))) {

					if (isSelect && (!isSelect || !isSelected)) {
						Toast.makeText(ShowWrongActivity.this, "请先答题哦", Toast.LENGTH_SHORT).show();
					} else {

						// Advances the round. myContentNext only changes while the new index is
						// within Similar, and isSelected is cleared so the next tap-to-answer item
						// must be answered before moving on.
						similarIndex++;
						if (similarIndex <= Similar.size() - 1) {
							myContentNext = Similar.get(similarIndex);
						}

						if (TitleType(myContentNext) != null) {
							if (TitleType(myContentNext).equals("single")) {
								loadSingle(myContentNext);
							} else if (TitleType(myContentNext).equals("dati")) {
								loadUnSingle(myContentNext);
							} else {
								loadJudgeSelect(myContentNext);
							}
							isSelected = false;
						} else {
							loadJudgeSelect(myContentNext);
							isSelected = false;

						}
					}

				}
			}
		}
	}

	/**
	 * Scores a true/false answer in practice with the same steps as selectChangedListener: lock,
	 * highlight, reveal, set the next label, then record the result in counters, preferences and,
	 * for "similar", SQLite.
	 */
	View.OnClickListener judgeButtonListener = new View.OnClickListener() {

		public void onClick(View v) {

			isSelected = true;
			nextSubject.setText("下一题");
			nextSubject.setBackgroundColor(getResources().getColor(R.color.check_answer));
			judgeTextviewButton = ((TextView) v);
			judgeRight.setEnabled(false);
			judgeWrong.setEnabled(false);

		   if (judgeTextviewButton.getId() == judgeRight.getId()) {
				
				judgeRight.setBackgroundResource(R.drawable.option_right_select);
				judgeWrong.setBackgroundResource(R.drawable.option_wrong);

			}else if (judgeTextviewButton == judgeWrong) {
			   	
			   	judgeWrong.setBackgroundResource(R.drawable.option_wrong_select);
				judgeRight.setBackgroundResource(R.drawable.option_right);

			}	

			// Reveals the answer and analysis block that the practice branch kept hidden.
			llJudgeResult.setVisibility(View.VISIBLE);

			if (similarIndex < Similar.size() - 1) {
				nextSubject.setText("下一题");
				nextSubject.setBackgroundColor(getResources().getColor(R.color.nextSubject2));
				nextSubject.setVisibility(View.VISIBLE);
			} else {
				nextSubject.setText("查看得分");
				nextSubject.setBackgroundColor(getResources().getColor(R.color.nextSubject2));
				nextSubject.setVisibility(View.VISIBLE);
			}

			// Highlighting here ignores case, while the scoring check below compares exactly.
			if (judgeRight.getText().toString()
					.equalsIgnoreCase(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {

				judgeRight.setBackgroundResource(R.drawable.option_right_y);
			}
			if (judgeWrong.getText().toString()
					.equalsIgnoreCase(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {

				judgeWrong.setBackgroundResource(R.drawable.option_wrong_y);

			}
			
			if (judgeTextviewButton.getId() == judgeRight.getId()) {

				if (judgeTextviewButton.getText().toString()
						.equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {

					judgeTextviewButton.setBackgroundResource(R.drawable.option_right_y);

				}
				else {
					judgeTextviewButton.setBackgroundResource(R.drawable.option_right_n);
				}
			} else if (judgeTextviewButton == judgeWrong) {
				if (judgeTextviewButton.getText().toString()
						.equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
					
					judgeTextviewButton.setBackgroundResource(R.drawable.option_wrong_y);

				}
				else {
					judgeTextviewButton.setBackgroundResource(R.drawable.option_wrong_n);
				}

			}

			// A right answer is scored only when the label text equals the stripped answer, for
			// example "对" against "对".
			if (judgeTextviewButton.getText().toString()
					.equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
				resultRightText.setText("答对啦！");

				resultRightText.setTextColor(getResources().getColor(R.color.nextSubject2));
				scoreInt += 1;
				hasDone += 1;
				sbWellDone.append(mybackContent.titleId + ",");
				mybackContent.ResultType = "done";
				soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
				star_reward.setVisibility(View.VISIBLE);
				star_reward.setImageDrawable(getResources().getDrawable(R.drawable.star_reward));
				showStarShade();
				star_reward.setVisibility(View.INVISIBLE);
				GPUtils.rightCount++;
				GPUtils.totalCount++;
				editor.putInt("rightCount", GPUtils.rightCount);
				editor.putInt("totalCount", GPUtils.totalCount);
				editor.commit();

			} else {

				resultRightText.setText("答错啦！");
				resultRightText.setTextColor(getResources().getColor(R.color.action_bar_background));
				soundPool.play(soundMap.get(2), 1, 1, 0, 0, 1);

				GPUtils.totalCount++;
				editor.putBoolean("isChanged", true);
				editor.putBoolean("isMathChanged", true);
				editor.putBoolean("isChineseChanged", true);
				editor.putInt("totalCount", GPUtils.totalCount);
				editor.commit();

				star_reward.setVisibility(View.VISIBLE);
				star_reward.setImageDrawable(getResources().getDrawable(R.drawable.star_wrong));
				showStarShade();
				star_reward.setVisibility(View.INVISIBLE);

				// The label text of the wrong pick is stored as wrongOption, which review mode
				// does not use for true/false items.
				mybackContent.ResultType = "wrong";
				mybackContent.wrongOption = judgeTextviewButton.getText().toString();
				hasDone += 1;
				mybackContent.inCorrectType = "new";
				mybackContent.contentType = "new_incorrect";
				mybackContent.time = GPUtils.getCurrentTimeFormatter();
				sbWrongDone.append(mybackContent.titleId + ",");
				

				GPUtils.wrongCount++;
				GPUtils.wrongCount--;
				editor.putInt("wrongCount", GPUtils.wrongCount);
				editor.putString("lastKnowledgePoint", GPUtils.saveK_Point(GPUtils.lastKnowledgePoint));
				editor.commit();

				// Same knowledge-point and wrong-answer bookkeeping as the other two scoring
				// paths, limited to "similar" rounds.
				if (flag.equals("similar")) {

					SQLiteDatabase db = null;
					hjzOpenHelper.onCreate_KP(db);
					String[] kp_split = mybackContent.keyPoint.split("\\|");
					ContentValues cv = new ContentValues();
					Cursor myCursor = null;
					for (int i = 0; i < kp_split.length; i++) {
						if (myCursor != null) {
							myCursor.close();
						}
						myCursor = hjzOpenHelper.select_KP(kp_split[i], GPUtils.grade, mybackContent.subject);
						if (myCursor.moveToFirst()) {
							int count_kp = myCursor.getInt(myCursor.getColumnIndex("kp_count"));
							++count_kp;
							cv.put(HJZ_SQLiteOpenHelper.kpCount, count_kp);
							cv.put(HJZ_SQLiteOpenHelper.keyPoint, kp_split[i]);
							String where = "key_point = ? and grade = ? and subject = ? and childid=?";
							String[] whereValue = { kp_split[i], GPUtils.grade, mybackContent.subject,
									GPUtils.childId };
							hjzOpenHelper.update_KP(HJZ_SQLiteOpenHelper.TABLE_NAME_KP, cv, where, whereValue);

						} else {
							int count_kp = 1;
							cv.put(HJZ_SQLiteOpenHelper.subject, mybackContent.subject);
							cv.put(HJZ_SQLiteOpenHelper.grade, GPUtils.grade);
							cv.put(HJZ_SQLiteOpenHelper.kpCount, count_kp);
							cv.put(HJZ_SQLiteOpenHelper.keyPoint, kp_split[i]);
							cv.put(HJZ_SQLiteOpenHelper.childid, GPUtils.childId);
							hjzOpenHelper.inSert_KP(HJZ_SQLiteOpenHelper.TABLE_NAME_KP, cv);
						}

					}
					if (myCursor != null) {
						myCursor.close();
					}

					SQLiteDatabase db_WS = null;
	        		hjzOpenHelper.onCreate_WS(db_WS);

					ContentValues cv_WS = new ContentValues();

					cv_WS.put(HJZ_SQLiteOpenHelper.subject, mybackContent.subject);
					cv_WS.put(HJZ_SQLiteOpenHelper.grade, GPUtils.grade);
					cv_WS.put(HJZ_SQLiteOpenHelper.titleId, mybackContent.titleId);
					cv_WS.put(HJZ_SQLiteOpenHelper.keyPoint, mybackContent.keyPoint);
					cv_WS.put(HJZ_SQLiteOpenHelper.time_stamp, mybackContent.time);
					cv_WS.put(HJZ_SQLiteOpenHelper.childid, GPUtils.childId);
					hjzOpenHelper.inSert_WS(HJZ_SQLiteOpenHelper.TABLE_NAME_WS, cv_WS);

				}

			}

		}
	};

	/**
	 * Makes a tap on an option's rendered WebView act like a tap on its letter. It records the
	 * letter as selectButton and calls performClick, so selectChangedListener does the scoring.
	 */
	View.OnTouchListener selectChangedTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
		
			// Reacts to both press and release events of the gesture.
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
				
				WebView webviewTemp = (WebView) v;
				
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
		 
			// Returning false leaves the event to the WebView, so scrolling and its own touch
			// handling keep working.
			return false;
			
		}
	}; 
	
	/**
	 * Only logs the finish-button event. The button stays invisible on the score page.
	 */
	View.OnClickListener finishListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			MobclickAgent.onEvent(context, "similarFinishButton");

			
		}
	};

	/**
	 * Starts a practice round built around one question. It collects the subject, key point, grade
	 * and every question id already stored in hjzOpenHelper, then posts them through
	 * webTaskForSimilar.
	 */
	public class forSimilarSubjectListener implements View.OnClickListener {

		private Content content;

		public forSimilarSubjectListener(Content content) {

			this.content = content;
		}

		@Override
		public void onClick(View v) {

			// Positional request fields in the order the task reads them: 0 subject, 1 key point,
			// 2 grade, 3 finished ids.
			String[] titleData = { "", "", "", "" };
			titleData[0] = content.subject;
			titleData[1] = content.keyPoint;
			titleData[2] = GPUtils.grade;

			StringBuffer titleID = new StringBuffer();
			Cursor myCursor = hjzOpenHelper.select();
			int titleCount = myCursor.getCount();
			myCursor.moveToFirst();

			// Walks the cursor from the first row and collects each "titleid", each followed by a
			// comma.
			if (myCursor.moveToFirst()) {

				for (int i = 0; i < myCursor.getCount(); i++) {

					String id = myCursor.getString(myCursor.getColumnIndex("titleid"));
					titleID.append(id + ",");
					System.out.print(titleCount);
					myCursor.moveToNext();

				}
			}

			if (myCursor != null) {
				myCursor.close();
			}

			// Drops the trailing comma, so "12,15," becomes "12,15". With no stored ids the field
			// is sent empty.
			if (titleID.toString().length() >= 1) {

				String title = titleID.substring(0, titleID.toString().length() - 1);

				titleData[3] = title;

			} else {

				titleData[3] = "";

			}

			asyncWebForSimilar = new webTaskForSimilar();
			asyncWebForSimilar.executeOnExecutor(webTaskForSimilar.THREAD_POOL_EXECUTOR, titleData);

		}
	}

	/**** 举一反三 *****/

	private class webTaskForSimilar extends AsyncTask<String, String, String> {

		/**
		 * titleArray is the "data" array of the last response. SimilarTemp collects the parsed
		 * questions off the UI thread and is copied into Similar only on success.
		 */
		JSONArray titleArray;
		private ArrayList<Content> SimilarTemp = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SimilarTemp = new ArrayList<Content>();
		}

		/**
		 * Posts the request and parses the reply. It returns "success" with SimilarTemp filled,
		 * "fail" or a 403 status string from the server, or one of the Chinese messages on a parse
		 * error, another HTTP code or an I/O failure.
		 */
		@Override
		protected String doInBackground(String... params) {

			ArrayList<BasicNameValuePair> paramsToPass = new ArrayList<BasicNameValuePair>();
			paramsToPass.add(new BasicNameValuePair("subject", params[0]));
			paramsToPass.add(new BasicNameValuePair("knowl_point", params[1]));
			paramsToPass.add(new BasicNameValuePair("grade", params[2]));
			paramsToPass.add(new BasicNameValuePair("finished_id", params[3]));
			URLEncodedUtils.format(paramsToPass, HTTP.UTF_8);
			String serverResp = "未获得数据，请稍候重试…";

			try {
				// The form is UTF-8 encoded. The field names subject, knowl_point, grade and
				// finished_id must match what the server expects.
				HttpPost postReq = new HttpPost(ServerSetting.url(PATH));
				postReq.setEntity(new UrlEncodedFormEntity(paramsToPass,
						HTTP.UTF_8));
				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = httpClient.execute(postReq);
				if (response.getStatusLine().getStatusCode() == 200) {
					serverResp = EntityUtils.toString(response.getEntity());
					try {
						JSONObject jObject = new JSONObject(serverResp);
						serverResp = jObject.getString("status");

						// matches is a whole-string regex test, so only a status of exactly "fail"
						// skips parsing.
						if (!serverResp.matches("fail")) {
							titleArray = jObject.getJSONArray("data");
							for (int i = 0; i < titleArray.length(); i++) {
								JSONObject obj = (JSONObject) titleArray.get(i);
								Content myContent = new Content();
								JSONObject fieldJObject = obj.getJSONObject("fields");
								myContent.titleStem = fieldJObject.getString("stem");
								myContent.titleAnalysis = fieldJObject.getString("analysis");
								myContent.titleResult = fieldJObject.getString("answer");

								JSONObject questionJObject = fieldJObject.getJSONObject("question");
								myContent.titleId = questionJObject.getString("qid");
								myContent.keyPoint = questionJObject.getString("knowl_point");
								// getInt on subtype throws for a non-numeric value, and the catch
								// below turns any such error into the server-error message,
								// discarding the round.
								myContent.subtype = questionJObject.getInt("subtype");
								myContent.titleType = questionJObject.getString("type");
								myContent.subject = questionJObject.getString("subject");
								myContent.correctCount = questionJObject.getString("correct_count");
								myContent.incorrectCount = questionJObject.getString("incorrect_count");
								myContent.contentType = "new";
								myContent.ResultType = "undo";

								// Options are read only for single-choice items. Other types keep
								// them null, which loadSingle would hide.
								if (myContent.titleType.equals("single_choice")) {
									myContent.titleAOption = fieldJObject.getString("option_a");
									myContent.titleBOption = fieldJObject.getString("option_b");
									myContent.titleCOption = fieldJObject.getString("option_c");
									myContent.titleDOption = fieldJObject.getString("option_d");
								}

								SimilarTemp.add(myContent);
							}
							// Set only after every item parsed, so one bad entry fails the whole
							// fetch.
							serverResp = "success";
						}
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";

					}
				} else if (response.getStatusLine().getStatusCode() == 403) {
					// A 403 reply is expected to carry JSON too, and its status string becomes the
					// result.
					serverResp = EntityUtils.toString(response.getEntity());
					try {
						JSONObject jObject = new JSONObject(serverResp);
						serverResp = jObject.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}
				} else {
					serverResp = "网络连接错误";
				}

			} catch (ClientProtocolException e) {
				// Protocol and I/O failures leave the default "未获得数据" message as the result, which
				// onPostExecute reports as a failed fetch.
				Log.d("protocolException", String.valueOf(e.getMessage()));
			} catch (IOException e) {
				Log.d("IOException", String.valueOf(e.getMessage()));
			}
			return serverResp;
		}

		/**
		 * On the UI thread: a successful non-empty fetch replaces Similar, records each new id
		 * locally, rebuilds shareTitleID, resets the round and loads the first item. Anything else
		 * only shows a toast.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equalsIgnoreCase("success") && !SimilarTemp.isEmpty()) {

				Similar.clear();

				SQLiteDatabase db = null;
				hjzOpenHelper.onCreate(db);
				Cursor cursor = null;
				StringBuilder titleBuilder = new StringBuilder();

				for (int i = 0; i < SimilarTemp.size(); i++) {

					Similar.add(SimilarTemp.get(i));
					titleBuilder.append(SimilarTemp.get(i).titleId + "_");
					if (cursor != null) {
						cursor.close();
					}
					// Each fetched id is inserted once with the child id. These ids feed the
					// finished_id field of the next request.
					cursor = hjzOpenHelper.select(SimilarTemp.get(i).titleId);
					if (!cursor.moveToFirst()) {

						ContentValues cv = new ContentValues();
						cv.put(HJZ_SQLiteOpenHelper.ID, SimilarTemp.get(i).titleId);
						cv.put(HJZ_SQLiteOpenHelper.childid, GPUtils.childId);
						hjzOpenHelper.inSert(HJZ_SQLiteOpenHelper.TABLE_NAME, cv);

					}
				}
				// Ids are joined with '_' and the trailing one cut, so ids 12 and 15 give "12_15".
				// Success guarantees at least one id.
				shareTitleID = titleBuilder.toString().substring(0, titleBuilder.toString().length() - 1);
				if (cursor != null) {
					cursor.close();
				}

				if (hjzOpenHelper != null) {
					hjzOpenHelper.closeDB();
				}

				// Resetting index and score and setting flag to "similar" makes the loaders take
				// their practice branches and scoring start from zero.
				similarIndex = 0;
				scoreInt = 0;
				flag = "similar";
				loadSimilar(Similar.get(0));

				hjzOpenHelper.close();

			} else {

				Toast.makeText(ShowWrongActivity.this, "题目获取失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show();

			}

		}

	}

	/**** 删除掉指定日期的条目 ****/
	public class deleteButtonListener implements View.OnClickListener {

		/**
		 * Record that the confirmation dialog deletes.
		 */
		private Content contentChoose;

		public deleteButtonListener(Content content) {

			this.contentChoose = content;
		}

		public deleteButtonListener() {

		}

		/**
		 * Builds and shows the confirmation dialog. Its width is the display width minus 100
		 * pixels, centred. The two inner listeners act on deleteDialog.
		 */
		@Override
		public void onClick(View v) {

			deleteDialog = new Dialog(context, R.style.dialog_smart);
			deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			deleteConvertView = LayoutInflater.from(context).inflate(R.layout.subject_back_dialog, null);
			deleteDialog.setContentView(deleteConvertView);

			txt = (TextView) deleteConvertView.findViewById(R.id.smart_msg);
			txt.setText("要删除该条记录吗?");

			leftButton = (Button) deleteConvertView.findViewById(R.id.ok_button);
			leftButton.setOnClickListener(new LeftClickListener());
			rightButton = (Button) deleteConvertView.findViewById(R.id.cancel_button);
			rightButton.setOnClickListener(new RightClickListener());
			
			Window dialogWindow = deleteDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			lp.width = display.getWidth() - 100;
			dialogWindow.setAttributes(lp);
			deleteDialog.show();

		}

		class RightClickListener implements android.view.View.OnClickListener {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		}

		/**
		 * Confirmed delete: it updates the counters, removes the record from the wrong-answer
		 * store and the in-memory list when opened from "wrong", lowers the knowledge-point
		 * tallies, trims the smart label list, queues a server backup and leaves the screen.
		 */
		class LeftClickListener implements android.view.View.OnClickListener {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();

				// Camera records only lower the camera count. Other records opened from "wrong"
				// are deleted from gpOpenHelper by id and time and dropped from
				// WrongTopicActivity's list.
				if (contentChoose.inCorrectType.equals("camera")) {
					GPUtils.wrongCountCamera--;
					editor.putInt("wrongCountCamera", GPUtils.wrongCountCamera);
				} else if (flag.equals("wrong")) {
					GPUtils.isDisplayHistory = false;
					if (contentChoose.inCorrectType.equals("camera")) {
						gpOpenHelper.delete(contentChoose.time);
					} else {
						gpOpenHelper.delete(contentChoose.titleId,contentChoose.time);
					}
					// Dropped by identity from the list the screen was opened from, so returning
					// to that list no longer shows it.
					WrongTopicActivity.WrongSubjectDataList.remove(WrongTopicActivity.WrongSubjectDataList.indexOf(contentChoose));
				}

				// Every confirmed delete lowers wrongCount, raises the three changed flags and
				// commits the camera count put above in the same call.
				GPUtils.wrongCount--;
				editor.putBoolean("isChanged", true);
				editor.putBoolean("isMathChanged", true);
				editor.putBoolean("isChineseChanged", true);
				editor.putInt("wrongCount", GPUtils.wrongCount);
				editor.commit();

				
				SQLiteDatabase db = null;
				hjzOpenHelper.onCreate_KP(db);
				SQLiteDatabase db_WS = null;
				hjzOpenHelper.onCreate_WS(db_WS);
				// Removes the wrong-answer row added when the question was missed, matched by key
				// point and time.
				hjzOpenHelper.delete_WS(contentChoose.keyPoint, contentChoose.time);
				

				String smartLabelStirngDelete = "";

				// Loads the smart label list stored for the subject and grade, for "数学" or "语文"
				// only. Other subjects leave it empty, so the trimming below is skipped.
				if (contentChoose.subject.equals("数学")&& !preferences.getString("smartLabelStirngMath" + GPUtils.grade, "").equals("")) {
					smartLabelStirngDelete = preferences.getString("smartLabelStirngMath" + GPUtils.grade, "");
				} else if (contentChoose.subject.equals("语文")
						&& !preferences.getString("smartLabelStirngChinese"
								+ GPUtils.grade, "").equals("")) {
					smartLabelStirngDelete = preferences.getString("smartLabelStirngChinese"+ GPUtils.grade, "");
				}

				ContentValues cv = new ContentValues();
				String[] kp_split = contentChoose.keyPoint.split("\\|");
				Cursor myCursor = null;
				// Each '|'-separated key point loses one from its count. A count that would reach
				// 0 deletes the row instead, for example a count of 1 is deleted and a count of 3
				// becomes 2.
				for (int k = 0; k < kp_split.length; k++) {
					if (myCursor != null) {
						myCursor.close();
					}
					myCursor = hjzOpenHelper.select_KP(kp_split[k], contentChoose.grade, contentChoose.subject);
					
					if (myCursor.moveToFirst()) {
						
						int count_kp = myCursor.getInt(myCursor.getColumnIndex("kp_count"));
						--count_kp;
						if (count_kp > 0) {
							
							cv.put(HJZ_SQLiteOpenHelper.kpCount, count_kp);
							cv.put(HJZ_SQLiteOpenHelper.keyPoint, kp_split[k]);
							String where = "key_point = ? and grade = ? and childid=?";
							String[] whereValue = { kp_split[k], contentChoose.grade,GPUtils.childId};
							hjzOpenHelper.update_KP(HJZ_SQLiteOpenHelper.TABLE_NAME_KP, cv, where, whereValue);
							
						} else {
							
							hjzOpenHelper.delete_KP(kp_split[k],contentChoose.grade);
							
						}
					}
					// Removes the key point followed by a comma from the stored list, so "a,b,"
					// without "b" becomes "a,". The list is committed after each removal.
					if (!smartLabelStirngDelete.equals("") && smartLabelStirngDelete.indexOf(kp_split[k]) != -1) {

						smartLabelStirngDelete = smartLabelStirngDelete.replace(kp_split[k] + ",", "");
						if (contentChoose.subject.equals("数学")) {
							editor.putString("smartLabelStirngMath" + GPUtils.grade, smartLabelStirngDelete);
						} else {
							editor.putString("smartLabelStirngChinese"+ GPUtils.grade, smartLabelStirngDelete);
						}
						editor.commit();
					}

				}
				if (myCursor != null) {
					myCursor.close();
				}

				/** 添加删除错题的备份 */

				if (GPUtils.isLogin && GPUtils.isNetworkAvailable(context)) {
					// The backup task runs only when the user is logged in and a network is
					// available.
					asyncWebkForUpLoadDelete = new BackUpForDeleteWrong(contentChoose, context);
					asyncWebkForUpLoadDelete.executeOnExecutor(BackUpForDeleteWrong.THREAD_POOL_EXECUTOR, new String[0]);
				}

	 			
				// Leaves the screen after deleting, because the shown record no longer exists.
				onBackPressed();

			}
		}

	}

	/**
	 * Posts one feedback entry, the question id and a reason text, to reflectUrl. It is used both
	 * by the report dialog and by the praise button.
	 */
	private class webTaskForReflect extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		/**
		 * Returns the server status on a 200 or 403 reply, a Chinese error message otherwise, or
		 * the default message after an I/O error.
		 */
		@Override
		protected String doInBackground(String... params) {

			String serverResp = "未获得数据，请稍候重试…";

			ArrayList<NameValuePair> paramsToPass = new ArrayList<NameValuePair>();
			paramsToPass.add(new BasicNameValuePair("qid", params[0]));
			paramsToPass.add(new BasicNameValuePair("type", params[1]));

			try {
				HttpPost postReq = new HttpPost(ServerSetting.url(reflectUrl));
				postReq.setEntity(new UrlEncodedFormEntity(paramsToPass, "UTF-8"));

				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(postReq);

				if (response.getStatusLine().getStatusCode() == 200) {
					serverResp = EntityUtils.toString(response.getEntity());
					try {
						JSONObject jObject = new JSONObject(serverResp);
						serverResp = jObject.getString("status");
						
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}
				} else if (response.getStatusLine().getStatusCode() == 403) {
					serverResp = EntityUtils.toString(response.getEntity());
					try {
						JSONObject jObject = new JSONObject(serverResp);
						serverResp = jObject.getString("status");
						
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

		/**
		 * The same confirmation toast is shown whichever status comes back.
		 */
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			if (result.equalsIgnoreCase("success")) {

				Toast.makeText(ShowWrongActivity.this, "反馈提交成功，我们将尽快处理！", Toast.LENGTH_SHORT).show();

			} else {

				Toast.makeText(ShowWrongActivity.this, "反馈提交成功，我们将尽快处理！", Toast.LENGTH_SHORT).show();

			}

		}

	}

	/**
	 * Installing any WebViewClient keeps navigation inside the WebView instead of opening a
	 * browser. Both callbacks only call super.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}
	}

	// 错题反馈
	public class questionBackListener implements View.OnClickListener {

		/**
		 * Question whose id goes out with the feedback.
		 */
		private Content content;

		public questionBackListener(Content content) {
			this.content = content;
		}

		/**
		 * Opens a dialog listing five fixed reasons. Tapping one ticks it, posts that reason for
		 * the question when a network is connected and closes the dialog. "Other reason" opens
		 * ReflectOtherReasonActivity with the question id.
		 */
		@Override
		public void onClick(View v) {
			
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			View convertView = LayoutInflater.from(context).inflate(R.layout.dialogue_questionback, null);
			dialog.setContentView(convertView);
			
			ListView lv = (ListView) convertView.findViewById(R.id.lv_question);
			Button otherReason = (Button) convertView.findViewById(R.id.otherReason);
			
			// 生成程序动态数组，并且转载信息
			
			final String[] reflect = { "题目有误，没法做", "有错别字", "答案不对，明明就做对了", "解析不完善，完全搞不懂", "不符合学习进度，还没学" };
			
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			
			// Five rows to match the five reasons above. Each row starts with the unchecked image.
			for (int i = 0; i < 5; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemTitle", reflect[i]);
				map.put("ItemImage", R.drawable.setting_unchoose);
				listItem.add(map);
			}

			// Maps "ItemTitle" to the row's text view and "ItemImage" to its image view in
			// setting_list_item.
			SimpleAdapter listItemAdapter = new SimpleAdapter(ShowWrongActivity.this, listItem,
					R.layout.setting_list_item, // ListItem的XML实现
					new String[] { "ItemTitle", "ItemImage" }, new int[] { R.id.tv_city_or_grade_show,
					R.id.ib_if_choose });
			lv.setAdapter(listItemAdapter);

			dialog.show();
		
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int itemPosition, long itemId) {

					// The tapped row is expected to be a RelativeLayout holding the text and image
					// views. The reason text is read back from the row itself.
					RelativeLayout relative = (RelativeLayout) view;
					TextView text = (TextView) relative.findViewById(R.id.tv_city_or_grade_show);
					final String string = text.getText().toString();
					ImageView image = (ImageView) relative.findViewById(R.id.ib_if_choose);
					
					image.setBackgroundResource(R.drawable.setting_choose);
				
					String[] subjectReflect = { "", "" };
					subjectReflect[0] = content.titleId;
					subjectReflect[1] = string;
				
					ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				
					if (networkInfo != null && networkInfo.isConnected()) {
					
						asyncWebForReflect = new webTaskForReflect();
						
						// executeOnExecutor exists only from API 11, so older devices fall back to
						// execute.
						if (Build.VERSION.SDK_INT > 10) {
							asyncWebForReflect.executeOnExecutor(
									webTaskForReflect.THREAD_POOL_EXECUTOR, subjectReflect);
						} else {
							asyncWebForReflect.execute(subjectReflect);
						}
					}
					
					else {

						Toast.makeText(ShowWrongActivity.this, "没有网络连接，请稍后重试。",
								Toast.LENGTH_SHORT).show();
					}
					
					// The dialog closes whether or not a post was sent.
					dialog.cancel();
				
				}
			});

			// Hands other feedback to a separate screen that gets the question id as "titleID",
			// then closes this dialog.
			otherReason.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					
					Intent intent = new Intent(context,ReflectOtherReasonActivity.class);
					intent.putExtra("titleID", content.titleId);
					startActivity(intent);
					dialog.cancel();
				
				}
				
			});
			
			
		}
	}

	/**
	 * Sends the first back-key press to the title bar back button, so the hardware key gets the
	 * same confirmation logic. Repeats of a held key go to the default handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// This local boolean shadows the String field flag inside this method only.
		boolean flag;
		
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			
			backButton.performClick();
			
			flag = true;
			
		} else {
			
			flag = super.onKeyDown(keyCode, event);
			
		}
		
		return flag;
	
	}

	/* 好评反馈 */
	protected void UploadGoodSubjectFeedBack(String titleId) {

		// Reuses the feedback task with a fixed praise text as the reason. Without a connection
		// only a toast is shown.
		String[] subjectReflect = { "", "" };
		subjectReflect[0] = titleId;
		subjectReflect[1] = "这道题不错，好评！";

		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {

			// The thank-you toast appears before the request is sent, whatever the server later
			// replies.
			Toast.makeText(context, "好评成功，谢谢您的反馈！", Toast.LENGTH_SHORT).show();

			asyncWebForReflect = new webTaskForReflect();
			if (Build.VERSION.SDK_INT > 10) {
				asyncWebForReflect.executeOnExecutor(webTaskForReflect.THREAD_POOL_EXECUTOR, subjectReflect);
			} else {
				asyncWebForReflect.execute(subjectReflect);
			}
		} else {
			Toast.makeText(context, "没有网络连接，请稍后重试。", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Locks nextSubject for a 6-second reading period with a tick every second. Each call starts a
	 * new independent timer.
	 */
	private void waitForRead() {
		
		TimeCount time = new TimeCount(6000, 1000);
		
		time.start();
		
	}

	/* 显示星星背景阴影 */
	public void showStarShade() {
		
		// Plays the star animation on star_reward. Callers set the image and visibility around it.
		Animation myAnimation_StarShade = AnimationUtils.loadAnimation(this, R.anim.star_translate_alpha);
		star_reward.startAnimation(myAnimation_StarShade);
	}

	/**
	 * Countdown for the reading period. Each tick keeps nextSubject locked and grey with the
	 * remaining seconds, and the finish makes it clickable as "核对答案".
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

		}

		// 计时完毕时触发
		public void onFinish() {
			
			// similarSubjectListener recognises this exact label and reveals the answer.
			nextSubject.setText("核对答案");
			
			nextSubject.setClickable(true);
			
			nextSubject.setBackgroundColor(getResources().getColor(R.color.check_answer));
			
		}

		// 计时过程显示
		public void onTick(long millisUntilFinished) {
			
			nextSubject.setClickable(false);
			
			nextSubject.setBackgroundColor(getResources().getColor(R.color.grey));

			// Integer division drops the fraction, so 5400 ms left shows "请作答(5)".
			nextSubject.setText("请作答("+(millisUntilFinished / 1000)+")");

		}
	}
	/**
	 * Closes the database helper and frees the sound samples when the activity ends. The null
	 * check covers a pool that was never created.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		hjzOpenHelper.close();
		if (soundPool != null) {
			soundPool.release();
		}

	}
}
