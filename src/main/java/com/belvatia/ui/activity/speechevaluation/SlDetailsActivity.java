/*
 * Runs a listening quiz. onCreate reads the launching intent: either a single card id, or an
 * edition, grade, unit and class. requestQuestionDetail then fetches the questions with Volley
 * into titleList and shows the first one through loadListenAndWrite. Tapping an option runs
 * selectChangedListener, which grades the answer, moves that question's Content.ResultType from
 * "undo" to "done" or "wrong", and writes counters to SharedPreferences and to static GPUtils
 * fields. getCompleteCount counts the entries that are no longer "undo"; that count decides when
 * the score button appears, when back exits without asking, and when loadFinished shows the result
 * screen. nextSubjectListener switches on buttonTextIsNext ("next", "defen" or "daan") to move
 * through answering, scoring and the read-only review built by loadCheckSelect.
 */
package com.belvatia.ui.activity.speechevaluation;

import com.belvatia.activity.config.ServerSetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.VolleyResponseModel.TitleResponseModel;
import com.belvatia.activity.R;
import com.belvatia.activity.ReflectOtherReasonActivity;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.HttpUtils;
import com.belvatia.main.flash.HomeItemInfo;
import com.belvatia.risetext.RiseNumberTextView;
import com.belvatia.topic.TopicAnswerManager;
import com.belvatia.utils.AudioPlayer;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.DialogUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.ResultStarLayout;
import com.belvatia.view.ShadowLayout;
import com.raldeza.models.CardInfo;
import com.raldeza.models.ShareCoinEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

@SuppressLint("SetJavaScriptEnabled")
public class SlDetailsActivity extends Activity {
	// 页眉
	private TextView play_title;
	/**
	 * Its drawable is cast to AnimationDrawable wherever it is used, so the play icon in
	 * activity_listen_write must be an animation-list drawable.
	 */
	private ImageView play;
	private TextView checkAnswerTextView;
	private Context context;
	private ImageView ivClose;
	private HJZ_SQLiteOpenHelper hjzOpenHelper;
	private TextView rightTextView;
	private TextView totalTextView;
	/**
	 * Starts as an empty list in onCreate and is replaced by the response data when the request
	 * succeeds. Every count, score and index in this class is taken over this list.
	 */
	private List<TitleResponseModel.TitleFields> titleList;
	
	/**
	 * Tick or cross icons that replace the letter labels once an option is graded; llA to llD are
	 * the rows whose backgrounds turn green or red.
	 */
	private ImageView ivA, ivB, ivC, ivD;
	private LinearLayout llA, llB, llC, llD;
	private RequestQueue mQueue;
	private ProgressDialog titleProgressDialogue;
	private GsonRequest<TitleResponseModel> gsonRequest;
	private SoundPool soundPool;
	/**
	 * Maps small keys to SoundPool sample ids loaded in onCreate; key 1 is played on a right
	 * answer and key 2 on a wrong one.
	 */
	private HashMap<Integer,Integer> soundMap = new HashMap<Integer,Integer>();
	private TextView rbA;
	private TextView rbB;
	private TextView rbC;
	private TextView rbD;
	/**
	 * loadListenAndWrite sets this to true, so the "next" branch of nextSubjectListener also needs
	 * isSelected to be true before it moves on.
	 */
	private Boolean isSelect = false;// 判断是不是单选，没有单选不能点击下一题
	/**
	 * Set by selectChangedListener when an option is tapped, and reset to false after
	 * nextSubjectListener loads the following question.
	 */
	private Boolean isSelected = false;// 判断是否选择了答案
	/**
	 * Becomes "unStop" once a question has been shown; the exit dialog of backListener reads it
	 * together with mybackContent.ResultType.
	 */
	private String unSelectStop = "stop";
	private SharedPreferences preferences;
	/**
	 * One editor shared by every method, so values put in one place are written by whichever
	 * commit runs next, including the commits in loadFinished and nextSubjectListener.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Position in titleList of the question being answered. selectChangedListener writes the
	 * result back to this entry, and nextSubjectListener advances it by one.
	 */
	private int title_index;
	// 准备书写题特殊元素
	private LinearLayout showUserAnswer;
	private WebView webViewSelectA;
	private WebView webViewSelectB;
	private WebView webViewSelectC;
	private WebView webViewSelectD;
	private WebView webViewSelectAnswer;
	private WebView webViewSelectAnalytics;
	private String subject;
	private TextView TextViewSelectAnalytics;
	private TextView textViewSelectUserAnswer;
	/**
	 * Only getLastScore assigns this. loadFinished and the coin request in finishListener read it,
	 * so a score must have been computed before they run.
	 */
	private int rightTitleCount;
	private TextView selectButton;
	private String unit_name;
	private String grade;
	private String edition;
	private String class_name;
	private Dialog back_dialog;
	/**
	 * HTML fragments from the server are wrapped between this prefix and cssLabelRight, which
	 * gives the web views a transparent body and a fixed font size.
	 */
	private String cssLabelLeft = "<html><style type=\"text/css\">body {background-color:transparent; font-size:22;}</style><body>";
	private String cssLabelRight = "</body></html>";
	private boolean isEverCoinCollected;
	/**
	 * Index into titleList for review mode; checkAnswerListener sets it to 0 and the "daan" branch
	 * of nextSubjectListener moves it forward.
	 */
	private int checkAnswerNum;
	/**
	 * The Content on screen. loadListenAndWrite, loadCheckSelect and the nextSubjectListener
	 * constructor all assign it, and selectChangedListener grades against its titleResult.
	 */
	private Content mybackContent;
	
	private LinearLayout linearSelectResult;

	// 选择结果的提示文字
	private TextView resultBig;
	private TextView scoreRate;
	private ResultStarLayout resultStarLayout;

	private ImageView star_reward;

	/**
	 * Set to minus twice rightTitleCount, so the gold animation in finishListener starts from the
	 * total before this quiz's coins were added.
	 */
	private int goldBefore = 0;// 返回之前金币
	private ShadowLayout slNext;
	private ProgressDialog progressDialog = null;

    // 跟服务器交互：联网状态，异步Web交互
	private String PATH = ServerSetting.url("http://www.learning.example/inc_qu_upload/inc_qu_upload.json");
	/**
	 * Holds the latest feedback upload task; each upload creates a new task, because an AsyncTask
	 * can be executed only once.
	 */
	private webTaskForReflect asyncWebForReflect = null;
	private String reflectUrl = ServerSetting.url("http://www.learning.example/question_feedback/question_feedback.json/");

	/**
	 * onDestroy sets this to "1" when every question has a result; has_feedback becomes "1" after
	 * a listed feedback reason is sent.
	 */
	private String finished = "0";
	private String has_feedback = "0";
	private String shared = "0";

	/**
	 * Timestamp taken in onCreate; return_time gets the same format in onDestroy.
	 */
	private String click_time = "";
	private String return_time = "";

	private boolean isShareJump = false;
	private Button nextSubject;
	/**
	 * Mode switch for the bottom button: "next" moves to the next question, "defen" shows the
	 * score, "daan" steps through review. It stays null until the first answer or review.
	 */
	private String buttonTextIsNext = null;
	/**
	 * Non-null only when the intent carried "data" or "id". That picks the card endpoint in
	 * requestQuestionDetail and enables the CardInfo saves.
	 */
	private HomeItemInfo homeItem;
	private CardInfo cardInfo = new CardInfo();
	/************** 听力 **********************/
	private AudioPlayer audioPlayer=AudioPlayer.getInstance();

	/**
	 * 获取某个题目在当前列表中对应的index
	 */
	public int getTitleIndex(Content content) {
		// Scans the whole list and keeps the last index whose non-zero id matches content.id. For
		// example, with ids 5, 7, 9 and content id 7 it returns 1. A missing id or an id of 0
		// returns 0, which looks the same as a match at the first position.
		int index = 0;
		for (int i = 0; i < titleList.size(); i++) {
			if ((titleList.get(i).content.id != 0)
					&& (content.id == titleList.get(i).content.id)) {
				index = i;
			}
		}
		return index;
	}
	protected void UploadGoodSubjectFeedBack(String titleId) {
		// Two slots in the order webTaskForReflect reads them: question id as "qid", then the
		// fixed praise text as "type".
		final String[] subjectReflect = { "", "" };
		// 此处添加反馈内容，上传至服务器
		subjectReflect[0] = titleId;
		subjectReflect[1] = "这道题不错，好评！";
		// The network is checked only for being connected. The thank-you toast appears before the
		// upload runs, so the user sees it even if the request later fails.
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			Toast.makeText(this, "好评成功，谢谢您的反馈！", Toast.LENGTH_SHORT).show();

			asyncWebForReflect = new webTaskForReflect();
			// 这里判断是否在3.0版本以上，AsyncTask必须使用对应的方式，否则不能并发获取数据
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
				asyncWebForReflect.executeOnExecutor(
						webTaskForReflect.THREAD_POOL_EXECUTOR, subjectReflect);
			} else {
				asyncWebForReflect.execute(subjectReflect);
			}
		} else {
			Toast.makeText(this, "没有网络连接，请稍后重试。", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onStop(){
		super.onStop();
		// Stops the shared player when the activity is no longer visible, so the clip does not
		// keep playing behind other screens.
		audioPlayer.stop();
	}
	/******************************** 听力写的题目start *********************************/
	public void loadListenAndWrite(Content content) {
		// Shows one question for answering. A fresh layout is inflated each time, so every view
		// field is looked up again and the earlier references no longer point at the screen.
		mybackContent = content;
		isSelect = true;
		unSelectStop = "unStop";
		setContentView(R.layout.activity_listen_write);
		play_title = (TextView) findViewById(R.id.play_title);
		play = (ImageView) findViewById(R.id.play);
		// Stopping first keeps the previous clip from overlapping the new one; the new clip starts
		// at once and the play icon animates with it.
		audioPlayer.stop();
		audioPlayer.setUri(content.mp3_path);
		audioPlayer.play();
		((AnimationDrawable)play.getDrawable()).start();
		play.setOnClickListener(listenWriterListener);
		// Prompt text comes from q_type; see getQuestionString for the three known values.
		play_title.setText(getQuestionString(content.q_type));
		rbA = (TextView) findViewById(R.id.radio0);
		rbB = (TextView) findViewById(R.id.radio1);
		rbC = (TextView) findViewById(R.id.radio2);
		rbD = (TextView) findViewById(R.id.radio3);
		ivA = (ImageView)findViewById(R.id.iv_A);
		ivB = (ImageView)findViewById(R.id.iv_B);
		ivC = (ImageView)findViewById(R.id.iv_C);
		ivD = (ImageView)findViewById(R.id.iv_D);
		llA = (LinearLayout)findViewById(R.id.ll_A);
		llB = (LinearLayout)findViewById(R.id.ll_B);
		llC = (LinearLayout)findViewById(R.id.ll_C);
		llD = (LinearLayout)findViewById(R.id.ll_D);
		resultBig = (TextView) findViewById(R.id.result_big);
		linearSelectResult = (LinearLayout) findViewById(R.id.linearSelectResult);
		showUserAnswer = (LinearLayout) findViewById(R.id.showUserAnswer);
		textViewSelectUserAnswer = (TextView) findViewById(R.id.textViewSelectUserAnswer);
		scoreRate = (TextView) findViewById(R.id.scoreRate);

		star_reward = (ImageView) findViewById(R.id.star_reward);

		nextSubject = (Button) findViewById(R.id.nextsubject);
		slNext = (ShadowLayout) findViewById(R.id.sl_next);

		webViewSelectA = (WebView) findViewById(R.id.webViewSelectA);
		webViewSelectB = (WebView) findViewById(R.id.webViewSelectB);
		webViewSelectC = (WebView) findViewById(R.id.webViewSelectC);
		webViewSelectD = (WebView) findViewById(R.id.webViewSelectD);

		// Clearing the drawable and then painting the color transparent lets the row backgrounds
		// show through the option HTML.
		webViewSelectA.setBackgroundDrawable(null);
		webViewSelectB.setBackgroundDrawable(null);
		webViewSelectC.setBackgroundDrawable(null);
		webViewSelectD.setBackgroundDrawable(null);

		webViewSelectA.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		webViewSelectB.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		webViewSelectC.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		webViewSelectD.setBackgroundColor(getResources().getColor(
				R.color.transparent));

		webViewSelectAnswer = (WebView) findViewById(R.id.webViewSelectAnswer);
		webViewSelectAnalytics = (WebView) findViewById(R.id.webViewSelectAnalytics);
		TextViewSelectAnalytics = (TextView) findViewById(R.id.TextViewSelectAnalytics);
		// The listener's constructor also assigns mybackContent, so it has to point at the same
		// content that is being shown.
		nextSubject.setOnClickListener(new nextSubjectListener(content));// 获取下一题的信息
		rbA.setOnClickListener(selectChangedListener);
		rbB.setOnClickListener(selectChangedListener);
		rbC.setOnClickListener(selectChangedListener);
		rbD.setOnClickListener(selectChangedListener);
		
		// JavaScript is turned on for all six web views because the option, answer and analysis
		// HTML is rendered with the mathquill assets.
		webViewSelectA.getSettings().setJavaScriptEnabled(true);
		webViewSelectB.getSettings().setJavaScriptEnabled(true);
		webViewSelectC.getSettings().setJavaScriptEnabled(true);
		webViewSelectD.getSettings().setJavaScriptEnabled(true);
		webViewSelectAnswer.getSettings().setJavaScriptEnabled(true);
		webViewSelectAnalytics.getSettings().setJavaScriptEnabled(true);
		webViewSelectA.setWebViewClient(new MyWebViewClient());
		webViewSelectB.setWebViewClient(new MyWebViewClient());
		webViewSelectC.setWebViewClient(new MyWebViewClient());
		webViewSelectD.setWebViewClient(new MyWebViewClient());
		webViewSelectAnswer.setWebViewClient(new MyWebViewClient());
		webViewSelectAnalytics.setWebViewClient(new MyWebViewClient());
		webViewSelectAnswer.setBackgroundDrawable(null);
		webViewSelectAnalytics.setBackgroundDrawable(null);
		webViewSelectAnswer.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		webViewSelectAnalytics.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		// Touches on the rendered option HTML are forwarded to the matching letter label; see
		// selectChangedTouchListener.
		webViewSelectA.setOnTouchListener(selectChangedTouchListener);
		webViewSelectB.setOnTouchListener(selectChangedTouchListener);
		webViewSelectC.setOnTouchListener(selectChangedTouchListener);
		webViewSelectD.setOnTouchListener(selectChangedTouchListener);
		//答案可能为空，需要做判断
		if(TextUtils.isEmpty(content.titleAOption)){
			// A question may have fewer than four options. Any option whose text is null or empty
			// has its web view, label and row hidden, so only real choices can be tapped.
			webViewSelectA.setVisibility(View.GONE);
			rbA.setVisibility(View.GONE);
			llA.setVisibility(View.GONE);
		}else{
			webViewSelectA.setVisibility(View.VISIBLE);
			rbA.setVisibility(View.VISIBLE);
			llA.setVisibility(View.VISIBLE);
			// The base URL points into the app's assets so the mathquill stylesheet and related
			// resources can load next to the inline HTML.
			webViewSelectA.loadDataWithBaseURL("file:///android_asset/mathquill/mathquill.css",
					cssLabelLeft + content.titleAOption + cssLabelRight, "text/html", "utf-8", "");
		}
		if(TextUtils.isEmpty(content.titleBOption)){
			webViewSelectB.setVisibility(View.GONE);
			rbB.setVisibility(View.GONE);
			llB.setVisibility(View.GONE);
		}else{
			webViewSelectB.setVisibility(View.VISIBLE);
			rbB.setVisibility(View.VISIBLE);
			llB.setVisibility(View.VISIBLE);
			webViewSelectB.loadDataWithBaseURL("file:///android_asset/mathquill/mathquill.css",
					cssLabelLeft + content.titleBOption + cssLabelRight, "text/html", "utf-8", "");
		}
		if(TextUtils.isEmpty(content.titleCOption)){
			webViewSelectC.setVisibility(View.GONE);
			rbC.setVisibility(View.GONE);
			llC.setVisibility(View.GONE);
		}else{
			webViewSelectC.setVisibility(View.VISIBLE);
			rbC.setVisibility(View.VISIBLE);
			llC.setVisibility(View.VISIBLE);
			webViewSelectC.loadDataWithBaseURL("file:///android_asset/mathquill/mathquill.css",
					cssLabelLeft + content.titleCOption + cssLabelRight, "text/html", "utf-8", "");
		}
		if(TextUtils.isEmpty(content.titleDOption)){
			webViewSelectD.setVisibility(View.GONE);
			rbD.setVisibility(View.GONE);
			llD.setVisibility(View.GONE);
		}else{
			webViewSelectD.setVisibility(View.VISIBLE);
			rbD.setVisibility(View.VISIBLE);
			llD.setVisibility(View.VISIBLE);
			webViewSelectD.loadDataWithBaseURL("file:///android_asset/mathquill/mathquill.css",
					cssLabelLeft + content.titleDOption + cssLabelRight, "text/html", "utf-8", "");
		}

		scoreRate.setVisibility(View.INVISIBLE);
		subject = content.subject;
		// The answer HTML is loaded now, but linearSelectResult stays hidden until
		// selectChangedListener shows it after an answer.
		webViewSelectAnswer.loadDataWithBaseURL("file:///android_asset/mathquill/mathquill.css",
				cssLabelLeft + content.titleResult + cssLabelRight, "text/html", "utf-8", "");
		// titleAnalysis must not be null, because equals is called on it directly. An empty string
		// hides both the analysis view and its heading.
		if (!content.titleAnalysis.equals("")) {
			webViewSelectAnalytics.loadDataWithBaseURL("file:///android_asset/mathquill/mathquill.css",
					cssLabelLeft + content.titleAnalysis + cssLabelRight, "text/html", "utf-8", "");

		} else {
			webViewSelectAnalytics.setVisibility(View.GONE);
			TextViewSelectAnalytics.setVisibility(View.GONE);
		}

		
		// Hidden until an option is tapped; selectChangedListener makes the bottom button visible
		// again.
		slNext.setVisibility(View.INVISIBLE);

	}
	/**
	 * Maps q_type 0, 1 and 2 to the three listening prompts; any other value gives an empty title.
	 */
	private String getQuestionString(int type) {
		String result = "";
		switch (type) {
		case 0:
			result = "请选出听到的内容";
			break;
		case 1:
			result = "请选出合适的问句或者答句";
			break;
		case 2:
			result = "请选出意思相符的内容";
			break;

		default:
			break;

		}
		return result;
	}
	
	@SuppressLint("ResourceAsColor")
	public void loadFinished() {
		// Does nothing until every question has a result, so calling it early leaves the current
		// screen in place.
		if (getCompleteCount() == titleList.size()) {
			setContentView(R.layout.listening_test_result);

			// Card mode stores a CardInfo with LitePal. GPUtils.score must hold a number, which
			// saveFinishedState provides, or Integer.parseInt throws.
			if (homeItem != null) {
				cardInfo.setEverCollectedCoin(isEverCoinCollected);
				cardInfo.setScore(Integer.parseInt(GPUtils.score));
				cardInfo.setCardId(homeItem.id);
				cardInfo.save();
				TopicAnswerManager.getInstance().updateCardInfo(cardInfo);
			}
			editor.commit();

			checkAnswerTextView = (TextView) findViewById(R.id.tv_subject_details_finished_check_answer);
			rightTextView = (TextView) findViewById(R.id.tv_subject_details_finished_right_num);
			totalTextView = (TextView) findViewById(R.id.tv_subject_details_finished_total_num);
			resultStarLayout = (ResultStarLayout) findViewById(R.id.layout_result_start);
			tvWrongCount = (TextView) findViewById(R.id.tv_wrong_count);
			ivClose = (ImageView) findViewById(R.id.iv_close);
			// getLastScore has to run before the next line, because it sets rightTitleCount as a
			// side effect. With 10 questions and 7 right, the score is 70 and wrongCount is 3.
			int scoreInt = getLastScore();
			resultStarLayout.starAnimator(scoreInt);
			int wrongCount = titleList.size() - rightTitleCount;
			rightTextView.setText(rightTitleCount + "");
			totalTextView.setText(titleList.size() + "");
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tvWrongCount.setText(String.valueOf(wrongCount));
			// The share button on the result layout hands a fixed title, text and page to
			// CommonUtil.thirdPartyShared.
			resultStarLayout.share(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String shareTitle = "良心推荐！小学宝App听力练习，你也来试试吧！ - " + getString(R.string.share_comment);
					String shareText = getString(R.string.share_comment);
					CommonUtil.thirdPartyShared(context, shareTitle, shareText, CommonUtil.getSharedIcon(), "http://learning.example/share/listening/listening.html");
				}
			});
			// Sends the analytics event with the score as a string parameter.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Score", scoreInt + "");
			MobclickAgent.onEvent(context, "H_S_QuestionResult", map);

			if(homeItem != null && homeItem.push_date != null && homeItem.push_date.length() > 10
					&& homeItem.push_date.substring(0,10).equals(GPUtils.getGeneralStringDate().substring(0,10))
					&& homeItem.has_coin == 1) {
				List<CardInfo> list = DataSupport.where("cardId = ?", homeItem.id + "").find(CardInfo.class);
				if(!ListUtils.isEmpty(list) && list.get(0).isEverCollectedCoin()) {
				}
			}

			// Opens the read-only review that starts at the first question.
			checkAnswerTextView.setOnClickListener(checkAnswerListener);
			// Saved both in the static field and in preferences, so other screens can read the
			// progress.
			GPUtils.completeCount = getCompleteCount() + "";
			editor.putString("completeCount", getCompleteCount() + "");
			editor.commit();
		}
	}
	
	private TextView tvWrongCount;
	/**
	 * One instance is shared by both layouts; it replays whatever URI the player was last given.
	 */
	ListenWriterOnclickListener listenWriterListener = new ListenWriterOnclickListener();
	private View.OnClickListener checkAnswerListener = new View.OnClickListener() {
		// Enters review mode at index 0 and switches the bottom button to "daan". With an empty
		// list nothing happens.
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "Q_E_ClickShowAnalyse");
			checkAnswerNum = 0;
			buttonTextIsNext = "daan";
			if(titleList.size()!=0){
				loadCheckSelect(titleList.get(0).content);
			}
		}
	};
	/**
	 * 检查答案
	 * @param content
	 */
	private void loadCheckSelect(Content content) {
		// Rebuilds the question layout in read-only review. The clip URI is set but not played
		// until the play icon is tapped, and no click or touch listeners are added to the option
		// labels.
		mybackContent=content;
		setContentView(R.layout.activity_listen_write);
		MobclickAgent.onEvent(context, "Q_P_ResultShow");
		play_title = (TextView) findViewById(R.id.play_title);
		play = (ImageView) findViewById(R.id.play);
		audioPlayer.stop();
		audioPlayer.setUri(content.mp3_path);
		play.setOnClickListener(listenWriterListener);
		play_title.setText(getQuestionString(content.q_type));
		rbA = (TextView) findViewById(R.id.radio0);
		rbB = (TextView) findViewById(R.id.radio1);
		rbC = (TextView) findViewById(R.id.radio2);
		rbD = (TextView) findViewById(R.id.radio3);
		ivA = (ImageView)findViewById(R.id.iv_A);
		ivB = (ImageView)findViewById(R.id.iv_B);
		ivC = (ImageView)findViewById(R.id.iv_C);
		ivD = (ImageView)findViewById(R.id.iv_D);
		llA = (LinearLayout)findViewById(R.id.ll_A);
		llB = (LinearLayout)findViewById(R.id.ll_B);
		llC = (LinearLayout)findViewById(R.id.ll_C);
		llD = (LinearLayout)findViewById(R.id.ll_D);
		resultBig = (TextView) findViewById(R.id.result_big);
		linearSelectResult = (LinearLayout) findViewById(R.id.linearSelectResult);
		showUserAnswer = (LinearLayout) findViewById(R.id.showUserAnswer);
		textViewSelectUserAnswer = (TextView) findViewById(R.id.textViewSelectUserAnswer);
		scoreRate = (TextView) findViewById(R.id.scoreRate);
		star_reward = (ImageView) findViewById(R.id.star_reward);
		nextSubject = (Button) findViewById(R.id.nextsubject);
		

		webViewSelectA = (WebView) findViewById(R.id.webViewSelectA);
		webViewSelectB = (WebView) findViewById(R.id.webViewSelectB);
		webViewSelectC = (WebView) findViewById(R.id.webViewSelectC);
		webViewSelectD = (WebView) findViewById(R.id.webViewSelectD);

		webViewSelectA.setBackgroundDrawable(null);
		webViewSelectB.setBackgroundDrawable(null);
		webViewSelectC.setBackgroundDrawable(null);
		webViewSelectD.setBackgroundDrawable(null);

		webViewSelectA.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		webViewSelectB.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		webViewSelectC.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		webViewSelectD.setBackgroundColor(getResources().getColor(
				R.color.transparent));

		webViewSelectAnswer = (WebView) findViewById(R.id.webViewSelectAnswer);
		webViewSelectAnalytics = (WebView) findViewById(R.id.webViewSelectAnalytics);
		TextViewSelectAnalytics = (TextView) findViewById(R.id.TextViewSelectAnalytics);
		// The last question gets the score label instead of "next". With 5 questions, indices 0 to
		// 3 show "下一题" and index 4 shows "查看得分".
		if(checkAnswerNum < titleList.size() - 1){
			nextSubject.setText("下一题");
		}else if(checkAnswerNum == titleList.size() - 1){
			nextSubject.setText("查看得分");
		}
		buttonTextIsNext = "daan";
		nextSubject.setOnClickListener(new nextSubjectListener(content));

		webViewSelectA.getSettings().setJavaScriptEnabled(true);
		webViewSelectB.getSettings().setJavaScriptEnabled(true);
		webViewSelectC.getSettings().setJavaScriptEnabled(true);
		webViewSelectD.getSettings().setJavaScriptEnabled(true);
		webViewSelectAnswer.getSettings().setJavaScriptEnabled(true);
		webViewSelectAnalytics.getSettings().setJavaScriptEnabled(true);
		webViewSelectA.setWebViewClient(new MyWebViewClient());
		webViewSelectB.setWebViewClient(new MyWebViewClient());
		webViewSelectC.setWebViewClient(new MyWebViewClient());
		webViewSelectD.setWebViewClient(new MyWebViewClient());
		webViewSelectAnswer.setWebViewClient(new MyWebViewClient());
		webViewSelectAnalytics.setWebViewClient(new MyWebViewClient());
		// ARGB zero is fully transparent, the same effect as the transparent color resource used
		// in loadListenAndWrite.
		webViewSelectAnswer.setBackgroundColor(0x00000000);
		webViewSelectAnalytics.setBackgroundColor(0x00000000);
		//答案可能为空，需要做判断
		if(TextUtils.isEmpty(content.titleAOption)){
			webViewSelectA.setVisibility(View.GONE);
			rbA.setVisibility(View.GONE);
			llA.setVisibility(View.GONE);
		}else{
			webViewSelectA.setVisibility(View.VISIBLE);
			rbA.setVisibility(View.VISIBLE);
			llA.setVisibility(View.VISIBLE);
			webViewSelectA.loadDataWithBaseURL("file:///android_asset/mathquill/mathquill.css",
					cssLabelLeft + content.titleAOption + cssLabelRight, "text/html", "utf-8", "");
		}
		if(TextUtils.isEmpty(content.titleBOption)){
			webViewSelectB.setVisibility(View.GONE);
			rbB.setVisibility(View.GONE);
			llB.setVisibility(View.GONE);
		}else{
			webViewSelectB.setVisibility(View.VISIBLE);
			rbB.setVisibility(View.VISIBLE);
			llB.setVisibility(View.VISIBLE);
			webViewSelectB.loadDataWithBaseURL("file:///android_asset/mathquill/mathquill.css",
					cssLabelLeft + content.titleBOption + cssLabelRight, "text/html", "utf-8", "");
		}
		if(TextUtils.isEmpty(content.titleCOption)){
			webViewSelectC.setVisibility(View.GONE);
			rbC.setVisibility(View.GONE);
			llC.setVisibility(View.GONE);
		}else{
			webViewSelectC.setVisibility(View.VISIBLE);
			rbC.setVisibility(View.VISIBLE);
			llC.setVisibility(View.VISIBLE);
			webViewSelectC.loadDataWithBaseURL("file:///android_asset/mathquill/mathquill.css",
					cssLabelLeft + content.titleCOption + cssLabelRight, "text/html", "utf-8", "");
		}
		if(TextUtils.isEmpty(content.titleDOption)){
			webViewSelectD.setVisibility(View.GONE);
			rbD.setVisibility(View.GONE);
			llD.setVisibility(View.GONE);
		}else{
			webViewSelectD.setVisibility(View.VISIBLE);
			rbD.setVisibility(View.VISIBLE);
			llD.setVisibility(View.VISIBLE);
			webViewSelectD.loadDataWithBaseURL("file:///android_asset/mathquill/mathquill.css",
					cssLabelLeft + content.titleDOption + cssLabelRight, "text/html", "utf-8", "");
		}

		scoreRate.setVisibility(View.INVISIBLE);

		subject = content.subject;
		webViewSelectAnswer.loadDataWithBaseURL("file:///android_asset/mathquill/mathquill.css", cssLabelLeft
				+ content.titleResult + cssLabelRight, "text/html", "utf-8", "");
		if (!content.titleAnalysis.equals("")) {
			webViewSelectAnalytics.loadDataWithBaseURL("file:///android_asset/mathquill/mathquill.css",
					cssLabelLeft + content.titleAnalysis + cssLabelRight, "text/html", "utf-8", "");
		} else {
			webViewSelectAnalytics.setVisibility(View.GONE);
			TextViewSelectAnalytics.setVisibility(View.GONE);
		}
		// Marks the correct option by a plain substring test on titleResult. Only one letter is
		// marked: the first of A, B, C, D found in that text.
		if (mybackContent.titleResult.contains("A")) {
			rbA.setVisibility(View.GONE);
			ivA.setVisibility(View.VISIBLE);
			ivA.setImageResource(R.drawable.right_green);
			llA.setBackgroundResource(R.drawable.back_word_common_green);
		} else if (mybackContent.titleResult.contains("B")) {
			rbB.setVisibility(View.GONE);
			ivB.setVisibility(View.VISIBLE);
			ivB.setImageResource(R.drawable.right_green);
			llB.setBackgroundResource(R.drawable.back_word_common_green);
		} else if (mybackContent.titleResult.contains("C")) {
			rbC.setVisibility(View.GONE);
			ivC.setVisibility(View.VISIBLE);
			ivC.setImageResource(R.drawable.right_green);
			llC.setBackgroundResource(R.drawable.back_word_common_green);
		} else if(mybackContent.titleResult.contains("D")){
			rbD.setVisibility(View.GONE);
			ivD.setVisibility(View.VISIBLE);
			ivD.setImageResource(R.drawable.right_green);
			llD.setBackgroundResource(R.drawable.back_word_common_green);
		}
		// ResultType was set during answering. "done" shows the right banner; "wrong" also marks
		// the option the user picked in red.
		if (mybackContent.ResultType.equals("done")) {
			resultBig.setText("答对啦！");
			resultBig.setTextColor(getResources().getColor(R.color.subject_right));
		} else if (mybackContent.ResultType.equals("wrong")) {
			// wrongOption holds the label text of the chosen option, stored by
			// selectChangedListener, and is tested the same way with contains.
			if (mybackContent.wrongOption.contains("A")) {
				rbA.setVisibility(View.GONE);
				ivA.setVisibility(View.VISIBLE);
				ivA.setImageResource(R.drawable.wrong_red);
				llA.setBackgroundResource(R.drawable.back_word_common_red);
			} else if (mybackContent.wrongOption.contains("B")) {
				rbB.setVisibility(View.GONE);
				ivB.setVisibility(View.VISIBLE);
				ivB.setImageResource(R.drawable.wrong_red);
				llB.setBackgroundResource(R.drawable.back_word_common_red);
			} else if (mybackContent.wrongOption.contains("C")) {
				rbC.setVisibility(View.GONE);
				ivC.setVisibility(View.VISIBLE);
				ivC.setImageResource(R.drawable.wrong_red);
				llC.setBackgroundResource(R.drawable.back_word_common_red);
			}
			else if (mybackContent.wrongOption.contains("D")) {
				rbD.setVisibility(View.GONE);
				ivD.setVisibility(View.VISIBLE);
				ivD.setImageResource(R.drawable.wrong_red);
				llD.setBackgroundResource(R.drawable.back_word_common_red);
			}
			resultBig.setText("答错啦！");
			resultBig.setTextColor(getResources().getColor(R.color.common_red));
		}

		linearSelectResult.setVisibility(View.VISIBLE);

	}
	/************************** 听力写的，end *******************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subject_details_default);
		context = this;
		// Paired with the unregister in onDestroy; onEventAsync is the handler EventBus finds on
		// this class.
		EventBus.getDefault().register(this);
		click_time = getCurrentTime();
		// Up to 10 streams on the music stream. load runs asynchronously and returns sample ids,
		// which are kept under keys 1 to 3.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,100);
		soundMap.put(1, soundPool.load(this,R.raw.port_operator_level, 1));
		soundMap.put(2, soundPool.load(this, R.raw.wrong_audio, 1));
		soundMap.put(3, soundPool.load(this, R.raw.egg_click, 1));
		Intent intent = getIntent();
		// The intent comes in one of three shapes: a whole HomeItemInfo under "data", a bare "id"
		// with optional push_date and has_coin, or textbook fields that leave homeItem null.
		if(intent.hasExtra("data")) {
			homeItem = (HomeItemInfo)intent.getSerializableExtra("data");
		} else if(intent.hasExtra("id")) {
			homeItem = new HomeItemInfo();
			// A missing id falls back to 0; has_coin defaults to 0 so the coin date check in
			// loadFinished stays off.
			homeItem.id = intent.getIntExtra("id",0);
			if(intent.hasExtra("push_date")){
				homeItem.push_date = intent.getStringExtra("push_date");
			}
			if(intent.hasExtra("has_coin")){
				homeItem.has_coin = intent.getIntExtra("has_coin",0);
			}else {
				homeItem.has_coin = 0;
			}
		} else {
			edition = intent.getStringExtra("edition");
			grade = intent.getStringExtra("grade");
			unit_name = intent.getStringExtra("unit_name");
			class_name = intent.getStringExtra("class_name");
		}
		hjzOpenHelper = HJZ_SQLiteOpenHelper.getInstance(this);
		SQLiteDatabase db = null;
		hjzOpenHelper.onCreate(db);

		// An empty list right away means getCompleteCount and onBackPressed work before the
		// response arrives, because 0 of 0 counts as complete.
		titleList = new ArrayList<TitleResponseModel.TitleFields>();
		titleList.clear();
		mQueue = Volley.newRequestQueue(this);
		// preferences and editor are assigned after this call. That is fine because Volley
		// delivers the response on the main thread only after onCreate has returned.
		requestQuestionDetail();
		
		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();

	}
	private void requestQuestionDetail() {
		// Card mode sends the card id plus platform, version and channel. Otherwise the endpoint
		// is switched and the four textbook fields are sent instead.
		String url = ServerSetting.url("http://www.learning.example/home_page/get_sl_question_set_pad.json");
		HashMap<String,String> paramasMap = new HashMap<String,String>();
		if(homeItem != null){
			paramasMap.put("id", homeItem.id+"");
			paramasMap.put("system", "Android");
			paramasMap.put("client_version", GPUtils.getVersion(context));
			paramasMap.put("channel", GPUtils.getChannel(context, "UMENG_CHANNEL"));
		} else {
			url = ServerSetting.url("http://www.learning.example/home_page/get_listening_question_pad.json");
			paramasMap.put("edition",edition);
			paramasMap.put("grade",grade);
			paramasMap.put("unit_name",unit_name);
			paramasMap.put("class_name",class_name);
		}
		// Back on the dialog triggers onCancelListener, which cancels the pending request; touches
		// outside the dialog are ignored.
		titleProgressDialogue = new ProgressDialog(context);
		titleProgressDialogue.setOnCancelListener(onCancelListener);
		titleProgressDialogue.setCanceledOnTouchOutside(false);
		titleProgressDialogue.setMessage("请稍候…");
		titleProgressDialogue.show();
		// The parameters become query-string values on a GET built by HttpUtils.buildUrl.
		String titleURL = HttpUtils.buildUrl(url, paramasMap);
		gsonRequest = new GsonRequest<TitleResponseModel>(titleURL,TitleResponseModel.class,
				new Response.Listener<TitleResponseModel>() {
					@Override
					public void onResponse(TitleResponseModel response) {
						// A dismiss that fails, for example after the window is gone, is swallowed
						// so the response can still be handled.
						if(titleProgressDialogue.isShowing()){
							try {
								titleProgressDialogue.dismiss();
							}catch (Exception e){

							}
						}
						// Any status other than "success" dismisses the dialog and leaves the
						// default layout with no message.
						if (response.status.equals("success")) {
							titleList = response.data;
							// Every question is reset to "undo" and "new" before display, and
							// copyFromQuestionFields fills the Content fields read by this class.
							for (int i = 0; i < titleList.size(); i++) {
								titleList.get(i).content.ResultType = "undo";
								titleList.get(i).content.inCorrectType = "new";
								titleList.get(i).content.copyFromQuestionFields();
							}
							if(titleList.size()!=0){
								loadListenAndWrite(titleList.get(0).content);
							}else{
								ToastUtil.showShort("当前无数据");
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(titleProgressDialogue.isShowing()){
							titleProgressDialogue.dismiss();
						}
						ToastUtil.showShort("网络连接错误，请稍后重试");
					}
				});
		// Tagged with the activity, so requests can be cancelled by tag from the queue.
		gsonRequest.setTag(this);
		mQueue.add(gsonRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and end calls pair with onPause so the analytics session and page time
		// are counted.
		MobclickAgent.onPageStart("H_P_QuestionShow");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("H_P_QuestionShow");
		MobclickAgent.onPause(this);
	}
	@Override
	public void onBackPressed() {
		// The exit dialog appears only mid-quiz. Before data arrives the list is empty, 0 equals
		// 0, and back closes at once.
		if (getCompleteCount() == titleList.size()) {
			super.onBackPressed();
		} else {
			DialogFactory.createAppExitDialog(context,"您要退出练习吗？","继续练习","退出",true,
					new DialogFactory.OnBtnClickListener() {
						@Override
						public void onBtnClick(Dialog dialog) {
							dialog.dismiss();
						}
					}, new DialogFactory.OnBtnClickListener() {
						@Override
						public void onBtnClick(Dialog dialog) {
							dialog.dismiss();
							SlDetailsActivity.this.finish();
						}
					}).show();
		}
	}

	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling the request keeps onResponse from loading a question after the user has
			// given up waiting.
			titleProgressDialogue.dismiss();
			if (gsonRequest != null && mQueue != null) {
				gsonRequest.cancel();
			}
		}
	};

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Records progress first, then picks the exit path: all done saves the score and goes
			// back, an empty list goes back, and otherwise a confirmation dialog is shown.
			MobclickAgent.onEvent(context, "Q_E_ClickBack");
			SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
			hjzOpenHelper.onCreate(db);
			GPUtils.completeCount = getCompleteCount() + "";
			editor.putString("completeCount", getCompleteCount() + "");
			editor.commit();
			if (getCompleteCount() == titleList.size() && titleList.size()!=0) {
				saveFinishedState();
				onBackPressed();
			} else {
				if (titleList.size()==0) {
					onBackPressed();
				} else {

					back_dialog = DialogUtils.createCustomDialog(context, "您要退出练习吗？",
							"退出", "继续练习", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									switch (i) {
										case DialogInterface.BUTTON_NEGATIVE:

											if (mybackContent != null && unSelectStop.equalsIgnoreCase("unStop")) {
												if (mybackContent.ResultType.equalsIgnoreCase("undo")) {
													editor.commit();
												}
											} else if (mybackContent != null && unSelectStop.equalsIgnoreCase("stop")) {
												if (mybackContent.ResultType.equalsIgnoreCase("undo")) {
												}
											}
											break;
										case DialogInterface.BUTTON_POSITIVE:

											// onBackPressed sees an unfinished quiz here, so it
											// shows its own exit dialog rather than closing at
											// once.
											onBackPressed();
											break;

										default:
											break;

									}
									dialog.dismiss();

								}
							});
					back_dialog.show();
				}
			}
		}
	};
	View.OnClickListener finishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "Q_E_ClickGetCoin");
			// Users who are not logged in either way are sent to LoginActivity with thirdloginfrom
			// set to 3; only logged-in users with a network send the coin request.
			if(!GPUtils.isLogin && !GPUtils.isThirdLogin) {
				if(!GPUtils.isLogin || !GPUtils.isThirdLogin){
					GPUtils.thirdloginfrom = 3;
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}
			} else if(GPUtils.isNetworkAvailable(context)) {
				String goldURL = ServerSetting.url("http://learning.example/task/collect_coin.json");
				// A JsonObjectRequest with no JSON body. getBody is overridden below, so the body
				// carries form-encoded parameters instead.
				JsonRequest<JSONObject> goldRequest = new JsonObjectRequest(Request.Method.POST, goldURL, (JSONObject) null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								Log.d("log", "response -> " + response.toString());
								try {
									String answer = response.getString("status");
									// On success the server's coin total replaces
									// GPUtils.totalGold and COIN_CHANGE is broadcast; any other
									// status broadcasts COIN_CHANGE_FAIL.
									if (answer != null && answer.matches("success")) {
										GPUtils.totalGold = Integer.parseInt(response.getString("coin"));
										Intent intent = new Intent("android.intent.action.COIN_CHANGE");
										context.sendBroadcast(intent);
									} else {
										Intent intent = new Intent("android.intent.action.COIN_CHANGE_FAIL");
										context.sendBroadcast(intent);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}

				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> paramasMap = new HashMap<String, String>();
						try {
							paramasMap.put("uid", GPUtils.userId);
							paramasMap.put("taskNum", "020");
							// Two coins per right answer: 7 right answers send coinNum 14.
							paramasMap.put("coinNum", 2 * rightTitleCount + "");
						} catch (Exception e) {
						}
						return paramasMap;
					}

					@Override
					public byte[] getBody() {
						try {
							Map<String, String> params = getParams();
							if (params != null && params.size() > 0)
								return encodeParameters(params, getParamsEncoding());
						} catch (AuthFailureError e) {
							e.printStackTrace();
						}
						return null;
					}

					// Builds key=value pairs joined by '&', each percent-encoded with URLEncoder
					// in the request's parameter encoding. The result keeps a trailing '&', for
					// example uid=..&taskNum=020&coinNum=14&.
					private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
						StringBuilder encodedParams = new StringBuilder();
						try {
							for (Map.Entry<String, String> entry : params.entrySet()) {
								encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
								encodedParams.append('=');
								encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
								encodedParams.append('&');
							}
							return encodedParams.toString().getBytes(paramsEncoding);
						} catch (UnsupportedEncodingException uee) {
							throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
						}
					}

				};
				goldRequest.setTag(this);
				mQueue.add(goldRequest);
			}

			// A new receiver is registered on each click, in whichever branch ran above, and it
			// listens only for COIN_CHANGE.
			BroadcastReceiver mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					MobclickAgent.onEvent(context, "H_E_GetcoinInResult");
					// The counter animates from the old total to the new one plus one. With
					// totalGold 100 and 7 right answers it runs from 86 to 101 over 2000 ms.
					goldBefore = -rightTitleCount * 2;
					editor.putInt("totalGold", GPUtils.totalGold);
					editor.commit();
					RiseNumberTextView tvGetGold = (RiseNumberTextView) findViewById(R.id.tv_activity_main_gold);
					tvGetGold.withNumber(GPUtils.totalGold + goldBefore, GPUtils.totalGold + 1);
					tvGetGold.setDuration(2000L);
					tvGetGold.start();
					tvGetGold.setOnEnd(new RiseNumberTextView.EndListener() {
						@Override
						public void onEndFinish() {
							// After the animation the card is saved as coin-collected, again with
							// GPUtils.score parsed as an integer.
							isEverCoinCollected = true;
							if(homeItem != null) {
								cardInfo.setEverCollectedCoin(isEverCoinCollected);
								cardInfo.setScore(Integer.parseInt(GPUtils.score));
								cardInfo.setCardId(homeItem.id);
								cardInfo.save();
								TopicAnswerManager.getInstance().updateCardInfo(cardInfo);
							}
						}
					});
				}
			};

			IntentFilter intentFilter = new IntentFilter("android.intent.action.COIN_CHANGE");
			context.registerReceiver(mReceiver, intentFilter);
		}
	};
	/**
	 * 获取完成个数
	 */
	public int getCompleteCount() {
		// Counts the questions whose ResultType is anything but "undo". For results done, undo,
		// wrong the count is 2.
		int count = 0;
		for (int i = 0; i < titleList.size(); i++) {
			if (titleList.size() > 0) {
				if (!titleList.get(i).content.ResultType.equals("undo")) {
					count++;
				}

			}
		}
		return count;
	}

	/**
	 * 累计本地答过题目的ID
	 */
	public String[] getTitleID() {
		// Splits question ids into two comma-separated strings. Anything not "done", unanswered
		// questions included, goes into the second one: ids 11 done, 12 wrong and 13 undo give
		// "11" and "12,13".
		StringBuffer rightTitle = new StringBuffer();
		StringBuffer wrongTitle = new StringBuffer();
		String[] titleID = { "", "" };
		for (int i = 0; i < titleList.size(); i++) {
			if (titleList.get(i).content.ResultType.equals("done")) {
				rightTitle.append(titleList.get(i).content.titleId + ",");
			} else {
				wrongTitle.append(titleList.get(i).content.titleId + ",");
			}
		}
		// 将最后的 , 去掉
		if (rightTitle.toString().length() >= 1) {
			titleID[0] = rightTitle.toString().substring(0, rightTitle.toString().length() - 1);
		} else {
			titleID[0] = "";
		}

		if (wrongTitle.toString().length() >= 1) {
			titleID[1] = wrongTitle.toString().substring(0, wrongTitle.toString().length() - 1);
		} else {
			titleID[1] = "";
		}

		return titleID;
	}

	/**
	 * 获取分数
	 */
	public int getLastScore() {
		// Counts "done" results into rightTitleCount and returns a percentage. The division is on
		// integers before Math.round, so 2 of 3 gives 200/3 = 66. titleList must not be empty, or
		// the division throws ArithmeticException.
		int count = 0;
		for (int i = 0; i < titleList.size(); i++) {
			if (titleList.get(i).content.ResultType.equals("done")) {
				count++;
			}
		}
		rightTitleCount = count;

		return Math.round((count * 100) / titleList.size());
	}

	View.OnTouchListener selectChangedTouchListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On finger-up the touched web view is matched by id to its letter label, and
			// performClick runs selectChangedListener for that label. Returning false lets the web
			// view handle the touch as usual.
			if (event.getAction()==MotionEvent.ACTION_UP) {
				WebView webviewTemp=(WebView)v;
				if (webviewTemp.getId()==webViewSelectA.getId()) {
					selectButton = rbA;
					rbA.performClick();
				}
				else if(webviewTemp.getId()==webViewSelectB.getId()){
					selectButton = rbB;
					rbB.performClick();
				}
				else if(webviewTemp.getId()==webViewSelectC.getId()){
					selectButton = rbC;
					rbC.performClick();
				}
				else if(webviewTemp.getId()==webViewSelectD.getId()){
					selectButton = rbD;
					rbD.performClick();
				}
			}
			return false;
		}
	};

	/**
	 * 跟踪准备书写选项变化，选择结果的判断逻辑——一旦某一项被点击
	 *
	 */
	View.OnClickListener selectChangedListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Grades the tapped option once. All labels and web views are disabled first, so a
			// second tap cannot change the answer.
			isSelected = true;
			nextSubject.setText("下一题");
			buttonTextIsNext = "next";
			selectButton = (TextView) v;
			rbA.setEnabled(false);
			rbB.setEnabled(false);
			rbC.setEnabled(false);
			rbD.setEnabled(false);
			webViewSelectA.setEnabled(false);
			webViewSelectB.setEnabled(false);
			webViewSelectC.setEnabled(false);
			webViewSelectD.setEnabled(false);

			// Strips quoted attribute values and then tags from titleResult before comparing it
			// with the label text, ignoring case. For example, a span with a class attribute
			// around B first loses the attribute and then its tags, leaving B. Each matching label
			// is marked green.
			if (rbA.getText().toString().equalsIgnoreCase(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
				rbA.setVisibility(View.GONE);
				ivA.setVisibility(View.VISIBLE);
				ivA.setImageResource(R.drawable.right_green);
				llA.setBackgroundResource(R.drawable.back_word_common_green);
			}
			if (rbB.getText().toString().equalsIgnoreCase(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
				rbB.setVisibility(View.GONE);
				ivB.setVisibility(View.VISIBLE);
				ivB.setImageResource(R.drawable.right_green);
				llB.setBackgroundResource(R.drawable.back_word_common_green);
			}
			if (rbC.getText().toString().equalsIgnoreCase(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
				rbC.setVisibility(View.GONE);
				ivC.setVisibility(View.VISIBLE);
				ivC.setImageResource(R.drawable.right_green);
				llC.setBackgroundResource(R.drawable.back_word_common_green);
			}
			if (rbD.getText().toString().equalsIgnoreCase(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
				rbD.setVisibility(View.GONE);
				ivD.setVisibility(View.VISIBLE);
				ivD.setImageResource(R.drawable.right_green);
				llD.setBackgroundResource(R.drawable.back_word_common_green);
			}
			// The chosen option is then marked again: green if its text equals the stripped answer
			// (this check is case-sensitive), red if not.
			if (selectButton.getId() == rbA.getId()) {
				if (selectButton.getText().toString()
						.equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
					
					rbA.setVisibility(View.GONE);
					ivA.setVisibility(View.VISIBLE);
					ivA.setImageResource(R.drawable.right_green);
					llA.setBackgroundResource(R.drawable.back_word_common_green);
				} else {
					rbA.setVisibility(View.GONE);
					ivA.setVisibility(View.VISIBLE);
					ivA.setImageResource(R.drawable.wrong_red);
					llA.setBackgroundResource(R.drawable.back_word_common_red);
				}
			} else if (selectButton == rbB) {
				if (selectButton.getText().toString()
						.equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
					rbB.setVisibility(View.GONE);
					ivB.setVisibility(View.VISIBLE);
					ivB.setImageResource(R.drawable.right_green);
					llB.setBackgroundResource(R.drawable.back_word_common_green);
				} else {
					rbB.setVisibility(View.GONE);
					ivB.setVisibility(View.VISIBLE);
					ivB.setImageResource(R.drawable.wrong_red);
					llB.setBackgroundResource(R.drawable.back_word_common_red);
				}
			} else if (selectButton == rbC) {
				if (selectButton.getText().toString()
						.equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
					rbC.setVisibility(View.GONE);
					ivC.setVisibility(View.VISIBLE);
					ivC.setImageResource(R.drawable.right_green);
					llC.setBackgroundResource(R.drawable.back_word_common_green);
				} else {
					rbC.setVisibility(View.GONE);
					ivC.setVisibility(View.VISIBLE);
					ivC.setImageResource(R.drawable.wrong_red);
					llC.setBackgroundResource(R.drawable.back_word_common_red);
				}
			} else if (selectButton == rbD) {
				if (selectButton.getText().toString()
						.equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {
					rbD.setVisibility(View.GONE);
					ivD.setVisibility(View.VISIBLE);
					ivD.setImageResource(R.drawable.right_green);
					llD.setBackgroundResource(R.drawable.back_word_common_green);
				} else {
					rbD.setVisibility(View.GONE);
					ivD.setVisibility(View.VISIBLE);
					ivD.setImageResource(R.drawable.wrong_red);
					llD.setBackgroundResource(R.drawable.back_word_common_red);
				}
			}

			// 判断是否正确
			if (selectButton.getText().toString()
					.equals(mybackContent.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", ""))) {

				// 答案正确
				HashMap<String, String> map = new HashMap<String, String>();
				// Right-answer path: analytics, the reward star animation, the first sound sample,
				// then the static right and total counters and their stored copies.
				map.put("result", "对");
				MobclickAgent.onEvent(context, "Q_S_QuestionResult", map);
				star_reward.setVisibility(View.VISIBLE);
				star_reward.setImageDrawable(getResources().getDrawable(R.drawable.star_reward));
				star_reward.setVisibility(View.INVISIBLE);
				showStarShade();
				// Volume 1 on both channels, priority 1, no loop, normal rate.
				soundPool.play(soundMap.get(1), 1, 1, 1, 0, 1);

				GPUtils.rightCount++;
				GPUtils.totalCount++;

				editor.putInt("rightCount", GPUtils.rightCount);
				editor.putInt("totalCount", GPUtils.totalCount);
			
				linearSelectResult.setVisibility(View.VISIBLE);
				resultBig.setText("答对啦！");
				resultBig.setTextColor(getResources().getColor(R.color.subject_right));
				// The result is written to the list entry at title_index and to mybackContent, so
				// counts and review both see it.
				Content content = titleList.get(title_index).content;
				mybackContent.ResultType = "done";
				content.ResultType = "done";
				titleList.get(title_index).content.time = mybackContent.time = GPUtils.getCurrentTimeFormatter();
				GPUtils.completeCount = getCompleteCount() + "";
				editor.putString("completeCount", getCompleteCount() + "");
				editor.commit();
				// When this answer completes the set, the score is stored at once so loadFinished
				// and coin saving can parse it.
				if (getCompleteCount() == titleList.size()) {
					saveFinishedState();
				}
				
			} else {
				// 答案错误
				HashMap<String, String> map = new HashMap<String, String>();
				// Wrong-answer path: flags that stored data changed, raises the total, wrong and
				// recommendation counters, and shows the user's choice next to the answer.
				map.put("result", "错");
				MobclickAgent.onEvent(context, "Q_S_QuestionResult", map);

				editor.putBoolean("isChanged", true);
				editor.putBoolean("isMathChanged", true);
				editor.putBoolean("isChineseChanged", true);
				soundPool.play(soundMap.get(2), 1, 1, 1, 0, 1);
				
				GPUtils.totalCount++;

				GPUtils.wrongCount++;
				
				GPUtils.recommendWrongCount++;

				editor.putInt("totalCount", GPUtils.totalCount);
				
				star_reward.setVisibility(View.VISIBLE);
				star_reward.setImageDrawable(getResources().getDrawable(R.drawable.star_wrong));
				star_reward.setVisibility(View.INVISIBLE);
				showStarShade();
				
				linearSelectResult.setVisibility(View.VISIBLE);
				showUserAnswer.setVisibility(View.VISIBLE);
				textViewSelectUserAnswer.setText(selectButton.getText()
						.toString());
				resultBig.setText("答错啦！");
				resultBig.setTextColor(getResources().getColor(R.color.common_red));
				// Keeps a rolling list of wrong-answer key points no longer than the quiz. When it
				// is full the oldest entry is dropped and the new one is added at the end; with 5
				// questions, index 0 is removed and the new point goes to index 4.
				if (GPUtils.lastKnowledgePoint.size() == titleList.size()) {
					GPUtils.lastKnowledgePoint.remove(0);
					GPUtils.lastKnowledgePoint.add(titleList.size() - 1, mybackContent.keyPoint);
				}
				if (GPUtils.lastKnowledgePoint.size() < titleList.size()) {
					GPUtils.lastKnowledgePoint.add(mybackContent.keyPoint);
				}
				
				editor.putInt("wrongCount", GPUtils.wrongCount);
				editor.putInt("recommendWrongCount", GPUtils.recommendWrongCount);
				editor.putString("lastKnowledgePoint", GPUtils.saveK_Point(GPUtils.lastKnowledgePoint));
				editor.commit();
				Content content = titleList.get(title_index).content;
				titleList.get(title_index).content.time = mybackContent.time = GPUtils.getCurrentTimeFormatter();
				mybackContent.ResultType = "wrong";
				content.ResultType = "wrong";
				GPUtils.completeCount = getCompleteCount() + "";
				editor.putString("completeCount", getCompleteCount() + "");
				editor.commit();
				// The chosen label text is stored as wrongOption; loadCheckSelect and onDestroy
				// read it back.
				titleList.get(title_index).content.wrongOption = mybackContent.wrongOption = selectButton
						.getText().toString();
				
				titleList.get(title_index).content.inCorrectType = mybackContent.inCorrectType = "new";
				titleList.get(title_index).content.grade = mybackContent.grade = GPUtils.grade;
				if (getCompleteCount() == titleList.size()) {
					saveFinishedState();
				}
			}
			
			// Before the last question the button is set to "next"; on the last one, or once all
			// are answered, it becomes "defen". With 5 questions, title_index 2 gives "next" and 4
			// gives "defen".
			if (getCompleteCount() == titleList.size()
					|| title_index == titleList.size() - 1) {
				// 最后一道题时
		
			} else {
				
				nextSubject.setText("下一题");
				buttonTextIsNext = "next";
				slNext.setVisibility(View.VISIBLE);
			}
			if (title_index == titleList.size() - 1
					|| getCompleteCount() == titleList.size()) {
			
				nextSubject.setText("查看得分");
				buttonTextIsNext = "defen";
				slNext.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * 星星动画方法
	 */
	public void showStarShade() {
		// Plays the translate-and-fade animation on star_reward, whose drawable the grading step
		// has just set to the reward or wrong star.
		Animation myAnimation_StarShade;
		myAnimation_StarShade = AnimationUtils.loadAnimation(this,
				R.anim.star_translate_alpha);

		star_reward.startAnimation(myAnimation_StarShade);

	}
	/**
	 * 保存完成状态
	 */
	public void saveFinishedState() {
		// Only a complete set is scored. GPUtils.score gets the string that loadFinished and
		// finishListener later parse, and timeConsuming is copied from GPUtils.
		if (getCompleteCount() == titleList.size()) {
			GPUtils.score = getLastScore() + "";
			
			editor.putString("timeConsuming", GPUtils.timeConsuming);
			
			editor.putString("score", getLastScore() + "");
			editor.commit();
		}
	}
	/**
	 * 获得当前时间
	 *
	 * @return
	 */
	private String getCurrentTime() {
		// Formats the local time as year-month-day hours:minutes:seconds; java.sql.Date extends
		// java.util.Date, so the formatter accepts it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
	/**
	 * 合集：下一题
	 */
	public class nextSubjectListener implements View.OnClickListener{

		private Content content;
		
		/**
		 * A new listener is made for each displayed question. Creating one also sets
		 * mybackContent, so it must wrap the content on screen.
		 */
		public nextSubjectListener(Content content){
			this.content = content;
			mybackContent = content;
		}

		@Override
		public void onClick(View v) {
			// The "next" path runs when answering is optional or an answer exists. title_index is
			// raised first; the next question loads only if this content is not the last. On
			// question 1 of 5, title_index becomes 2 and 1 + 1 <= 4, so question 2 loads.
			if(TextUtils.equals(buttonTextIsNext,"next") && 
					(isSelect==false || (isSelect==true && isSelected==true))){
				// 进入
				title_index = title_index + 1;
				editor.commit();
				if (getTitleIndex(content) + 1 <= titleList.size() - 1) {
					MobclickAgent.onEvent(context, "Q_E_ClickNext");
					loadListenAndWrite(titleList.get(title_index).content);
					isSelected = false;
				}
			}
			else if(TextUtils.equals(buttonTextIsNext,"defen") && getCompleteCount() == titleList.size()){
				loadFinished();
				MobclickAgent.onEvent(context, "Q_E_ClickShowScore");
			}
			else if(TextUtils.equals(buttonTextIsNext,"next") && isSelect && !isSelected){
				GPUtils.toast(context, "请先答题哦");
			}
			
			else if(TextUtils.equals(buttonTextIsNext,"daan")){
				// 进入
				if(checkAnswerNum < titleList.size() - 1){
					checkAnswerNum++;
					loadCheckSelect(titleList.get(checkAnswerNum).content);
				}else if(checkAnswerNum == titleList.size() - 1){
					loadFinished();
					MobclickAgent.onEvent(context, "Q_E_ClickShowScore");
				}
				
			}
			
		}
	}
	

	/**
	 * 题目反馈提醒
	 */
	public class questionBackListener implements View.OnClickListener {
		private Content content;
		public questionBackListener(Content content) {
			this.content = content;
		}

		@Override
		public void onClick(View view) {
			// Shows a dialog listing fixed feedback reasons plus an "other" entry; picking one
			// sends it for this content's titleId.
			MobclickAgent.onEvent(context, "Q_E_ClickFeedBack");
			final Dialog dialog = new Dialog(context, R.style.dialog_smart);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.dialogue_questionback, null);
			dialog.setContentView(convertView);
			ListView lv = (ListView) convertView.findViewById(R.id.lv_question);
			// 添加其他的原因的时候需点击其他进行反馈
			TextView otherReason = (TextView) convertView
					.findViewById(R.id.otherReason);
			String[] reflect = new String[] { "题目有误，没法做", "有错别字", "答案不对，明明就做对了",
					"解析不完善，完全搞不懂", "不符合学习进度，还没学" };
			ArrayList<HashMap<String, Object>> reflect_listItem = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < reflect.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemTitle", reflect[i]);
				map.put("ItemImage", R.drawable.setting_unchoose);
				reflect_listItem.add(map);
			}
			SimpleAdapter reflect_listItemAdapter = new SimpleAdapter(context,
					reflect_listItem,
					R.layout.setting_list_item,
					new String[] { "ItemTitle", "ItemImage" },
					new int[] { R.id.tv_city_or_grade_show, R.id.ib_if_choose });
			lv.setAdapter(reflect_listItemAdapter);
			WindowManager.LayoutParams lp;
			Window dialogWindow = dialog.getWindow();
			lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			// The dialog is made 100 pixels narrower than the display width.
			lp.width = d.getWidth() - 100;
			dialogWindow.setAttributes(lp);
			dialog.show();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The row's root must be the RelativeLayout of setting_list_item for this
					// cast; the reason sent is the text shown in the row.
					TextView text = (TextView) ((RelativeLayout) view)
							.findViewById(R.id.tv_city_or_grade_show);
					String string = text.getText().toString();
					final String[] subjectReflect = { "", "" };
					subjectReflect[0] = content.titleId;
					subjectReflect[1] = string;
					dialog.cancel();
					ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) {
						Toast.makeText(SlDetailsActivity.this,
								"反馈提交成功，我们将尽快处理！", Toast.LENGTH_SHORT).show();
						// has_feedback is set and the task is started only when a network is
						// connected; without one just a toast is shown.
						has_feedback = "1";
						asyncWebForReflect = new webTaskForReflect();
						if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
							asyncWebForReflect
									.executeOnExecutor(
											webTaskForReflect.THREAD_POOL_EXECUTOR,
											subjectReflect);
						} else {
							asyncWebForReflect.execute(subjectReflect);
						}
					} else {
						Toast.makeText(SlDetailsActivity.this, "没有网络连接，请稍后重试。",
								Toast.LENGTH_SHORT).show();
					}
				}

			});
			otherReason.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ReflectOtherReasonActivity.class);
					// For other reasons the question id is passed as "titleID" to
					// ReflectOtherReasonActivity and the dialog closes.
					intent.putExtra("titleID", content.titleId);
					startActivity(intent);
					dialog.cancel();

				}
			});

		}
	}

	/**
	 * 反馈提交的异步任务，服务器以JSON格式返回结果
	 */
	private class webTaskForReflect extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Posts qid and type as a UTF-8 form and returns the server's "status" for codes 200
			// and 403. Unparsable JSON gives a server-error text, other codes give a network-error
			// text, and exceptions keep this default.
			String serverResp = "未获得数据，请稍候重试…";
			ArrayList<NameValuePair> paramsToPass = new ArrayList<NameValuePair>();
			paramsToPass.add(new BasicNameValuePair("qid", params[0]));
			paramsToPass.add(new BasicNameValuePair("type", params[1]));
			try {
				HttpPost postReq = new HttpPost(reflectUrl);
				postReq.setEntity(new UrlEncodedFormEntity(paramsToPass,
						"UTF-8"));

				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(postReq);

				if (response.getStatusLine().getStatusCode() == 200) {
					serverResp = EntityUtils.toString(response.getEntity());
					try {
						JSONObject jsonRootObject = new JSONObject(serverResp);
						serverResp = jsonRootObject.getString("status");

					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}

				}
				else if (response.getStatusLine().getStatusCode() == 403) {
					serverResp = EntityUtils.toString(response.getEntity());
					try {
						JSONObject jsonRootObject = new JSONObject(serverResp);
						serverResp = jsonRootObject.getString("status");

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
			if (result.equalsIgnoreCase("success")) {
			}
		}
	}
	private class ListenWriterOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Replays the current clip from the shared player. The animation is stopped and
			// started again so its frames line up with the replay; the drawable must be an
			// AnimationDrawable.
			AnimationDrawable animationDrawable = (AnimationDrawable) play.getDrawable();
			if(animationDrawable != null && animationDrawable.isRunning()){
				animationDrawable.stop();
			}
			audioPlayer.play();
			animationDrawable.start();

		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Builds pipe-joined summaries: right ids, wrong ids, and the answer or chosen option of
		// each answered question. For a right id 4 with answer A and a wrong id 6 with option C,
		// the results are "4", "6" and "A|C".
		return_time = getCurrentTime();
		int i;
		int question_num_done = 0;
		String qid_right = "", qid_wrong = "", answer_done = "";
		for (i = 0; i < titleList.size(); i++) {
			if (titleList.get(i).content.ResultType.equals("done")) {
				question_num_done += 1;
				answer_done = answer_done
						+ "|" + titleList.get(i).content.titleResult.replaceAll("=\\\"[^\\\"]*\\\"", "").replaceAll("\\<[^(\\<|\\>)]*\\>", "");
				qid_right += ("|" + titleList.get(i).content.titleId);
			} else if (titleList.get(i).content.ResultType
					.equals("wrong")) {
				question_num_done += 1;
				answer_done = answer_done + "|"
						+ titleList.get(i).content.wrongOption;
				qid_wrong += ("|" + titleList.get(i).content.titleId);
			}
		}

		// After the loop i equals the list size, so finished becomes "1" when every question was
		// answered, and also when the list is empty.
		if (i == question_num_done) {
			finished = "1";
		}
		// substring(1) drops the leading pipe added before each entry.
		if (qid_right.length() > 0)
			qid_right = qid_right.substring(1, qid_right.length());
		if (qid_wrong.length() > 0)
			qid_wrong = qid_wrong.substring(1, qid_wrong.length());
		if (answer_done.length() > 0)
			answer_done = answer_done.substring(1, answer_done.length());
		hjzOpenHelper.close();
		if (progressDialog != null)
			progressDialog.dismiss();
		// context is this activity, so this matches the register in onCreate.
		EventBus.getDefault().unregister(context);
		// Releases the shared player and the sound samples; both were in use until now.
		audioPlayer.releasePlayer();
		if (soundPool != null) {
			soundPool.release();
		}
	}
	/**
	 * EventBus calls methods with this name on a background thread for posted ShareCoinEvent
	 * objects; register in onCreate looks for such event methods on this class.
	 */
	public void onEventAsync(ShareCoinEvent event){
	}
	private class MyWebViewClient extends WebViewClient{

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// After each page load the web view gets selectChangedListener as its click listener.
			view.setOnClickListener(selectChangedListener);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}


}
