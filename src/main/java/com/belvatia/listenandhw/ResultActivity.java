/*
 * Shows the outcome of one dictated word. Up to four character slots are shown, each with its
 * pinyin, the bitmap cached for that position and a red or black colour by correctness, plus an
 * overall right or wrong icon. onCreate reads the extras first, because setWordVisibility,
 * pinyinInit, bitmapInit, isRightInit, colorInit and wordinit all read Max, isRight, word or
 * pinyin. The screen closes through finish with a result code: 20 to move to the next word, 0 when
 * all words are finished, and 100 when leaving is confirmed in the back dialog. The hardware back
 * key is routed to that same dialog.
 */
package com.belvatia.listenandhw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import com.belvatia.GPUtils.ACache;
import com.belvatia.activity.R;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("unused")
public class ResultActivity extends Activity implements OnClickListener,
		SynthesizerListener {
	private ImageButton goBackbn = null;// 返回键
	private TextView LectureName;// 课文名

	private ImageView textImageOne = null;
	private ImageView textImageTwo = null;
	private ImageView textImageThree = null;
	private ImageView textImageFour = null;
	private TextView titleTextView = null;
	private TextView pingYinOne = null;
	private TextView pingYinTwo = null;
	private TextView pingYinThree = null;
	private TextView textCount;
	private TextView textTotal;
	/**
	 * One flag per character of word; index i matches character i, and indexes 0 to Max-1 are
	 * read.
	 */
	private boolean[] isRight;
	private static final String TAG = "HWActivity";
	public static int countMax = 4;
	private static Drawable drawableBlack = null;
	private Button completeButton = null;
	private Dialog back_dialog;
	/**
	 * The AND of the shown characters' flags, returned to the caller as the "result" extra by
	 * completeListener.
	 */
	private Boolean result;
	private Boolean isAllFinished;

	/**
	 * Number of character slots shown. Only values 1 to 4 change slot visibility, and every
	 * per-character loop runs this many times.
	 */
	private int Max;
	private String[] pinyin;
	private String word;
	private Context context;
	private SpeechSynthesizer speechSynthesizer;
	private ImageView rightImageOne;
	private RelativeLayout RelativeLayoutOne, RelativeLayoutTwo, RelativeLayoutThree,
			RelativeLayoutFour;
	private TextView pinYinOne, pinYinTwo, pinYinThree, pinYinFour, textOne,
			textTwo, textThree, textFour;
	private ACache mCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 自定义标题栏
		setContentView(R.layout.activity_old_dictation_result);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_common);
		context = this;
		speechSynthesizer = SpeechSynthesizer.createSynthesizer(
				ResultActivity.this, null);
		speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
		speechSynthesizer.setParameter(SpeechConstant.SPEED, "10");
		speechSynthesizer.setParameter(SpeechConstant.VOLUME, "100");
		speechSynthesizer.setParameter(SpeechConstant.PITCH, "50");
		speechSynthesizer.setParameter(SpeechConstant.ENGINE_TYPE,
				SpeechConstant.TYPE_CLOUD);
		goBackbn = (ImageButton) findViewById(R.id.ib_action_bar_back);
		goBackbn.setOnClickListener(goBackListener);
		titleTextView = (TextView) findViewById(R.id.tv_action_bar_title);
		titleTextView.setText("听写");
		textCount = (TextView) findViewById(R.id.dictation_count);
		textTotal = (TextView) findViewById(R.id.dictation_total);
		LectureName = (TextView) findViewById(R.id.dictation_text_name);
		completeButton = (Button) findViewById(R.id.complete_button_result);
		completeButton.setOnClickListener(completeListener);
		pinYinOne = (TextView) findViewById(R.id.dictation_text_1_result);
		pinYinTwo = (TextView) findViewById(R.id.dictation_text_2_result);
		pinYinThree = (TextView) findViewById(R.id.dictation_text_3_result);
		pinYinFour = (TextView) findViewById(R.id.dictation_text_4_result);
		textOne = (TextView) findViewById(R.id.dictation_text_1_down);
		textTwo = (TextView) findViewById(R.id.dictation_text_2_down);
		textThree = (TextView) findViewById(R.id.dictation_text_3_down);
		textFour = (TextView) findViewById(R.id.dictation_text_4_down);
		textImageOne = (ImageView) findViewById(R.id.dictation_image_1_result);
		textImageTwo = (ImageView) findViewById(R.id.dictation_image_2_result);
		textImageThree = (ImageView) findViewById(R.id.dictation_image_3_result);
		textImageFour = (ImageView) findViewById(R.id.dictation_image_4_result);
		rightImageOne = (ImageView) findViewById(R.id.dictation_result);
		RelativeLayoutOne = (RelativeLayout) findViewById(R.id.dictation_rl_1_result);
		RelativeLayoutTwo = (RelativeLayout) findViewById(R.id.dictation_rl_2_result);
		RelativeLayoutThree = (RelativeLayout) findViewById(R.id.dictation_rl_3_result);
		RelativeLayoutFour = (RelativeLayout) findViewById(R.id.dictation_rl_4_result);
		// The cache supplies the per-position bitmaps read in bitmapInit.
		mCache = ACache.get(this);
		// 空心天字格背景drawable
		drawableBlack = getResources().getDrawable(
				R.drawable.dictation_tian_black);
		// 接受上个activity传过来的结果
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getInt and getBoolean return 0 and false for absent keys. A missing "countMax"
		// gives Max 0: every loop is skipped, the visibility switch leaves the layout unchanged,
		// and isRightInit returns true.
		Max = bundle.getInt("countMax");
		isRight = bundle.getBooleanArray("isRight");
		word = bundle.getString("word");
		pinyin = bundle.getStringArray("pinyin");
		isAllFinished = bundle.getBoolean("isAllFinished");
		int wordsLength = bundle.getInt("words.length");
		int wordCount = bundle.getInt("wordCount");
		String textName = bundle.getString("textName");
		// Addition binds left to right before the string concatenation, so wordCount 2 displays
		// "3". This is a 1-based position out of the total shown beside it.
		textCount.setText(wordCount + 1 + "");
		textTotal.setText(wordsLength + "");
		LectureName.setText(textName);
		
		// The same flag later picks the result code in completeListener, so the label and the code
		// always agree.
		if (!isAllFinished) {
			completeButton.setText("下一词");
		} else {
			completeButton.setText("完成");
		}
		setWordVisibility(Max);
		pinyinInit();
		bitmapInit();
		// result must be set before the icon is chosen and before completeListener can send it
		// back.
		result = isRightInit();
		if (result) {
			rightImageOne.setImageDrawable(getResources().getDrawable(
					R.drawable.dictation_right));
		} else
			rightImageOne.setImageDrawable(getResources().getDrawable(
					R.drawable.dictation_wrong));
		colorInit();
		wordinit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void wordinit() {
		// Requires word.length() >= Max, since slot i takes substring(i, i+1). A two-character
		// word with Max 2 fills the first two slots, while Max 3 would throw
		// StringIndexOutOfBoundsException.
		for (int i = 0; i < Max; i++) {
			switch (i) {
			case 0:
				textOne.setText(word.substring(0, 1));
				break;
			case 1:
				textTwo.setText(word.substring(1, 2));
				break;
			case 2:
				textThree.setText(word.substring(2, 3));
				break;
			case 3:
				textFour.setText(word.substring(3, 4));
				break;
			default:
				break;
			}
		}
	}

	public void colorInit() {
		// Each shown slot is red when its flag is false and black otherwise, so isRight must hold
		// at least Max entries.
		for (int i = 0; i < Max; i++) {
			switch (i) {
			case 0:
				if (!isRight[0])
					textOne.setTextColor(getResources().getColor(R.color.red));
				else {
					textOne.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case 1:
				if (!isRight[1])
					textTwo.setTextColor(getResources().getColor(R.color.red));
				else {
					textTwo.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case 2:
				if (!isRight[2])
					textThree.setTextColor(getResources().getColor(R.color.red));
				else {
					textThree.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case 3:
				if (!isRight[3])
					textFour.setTextColor(getResources().getColor(R.color.red));
				else {
					textFour.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			default:
				break;
			}
		}
	}

	public void bitmapInit() {
		// Cache keys are 1-based, matching setBitmap's positions. For a word W with Max 2, the
		// keys read are "bitma_tmp" + W + "1" and "bitma_tmp" + W + "2".
		for (int i = 1; i <= Max; i++) {
			Bitmap bitmap_tmp = mCache.getAsBitmap("bitma_tmp" + word + i);
			setBitmap(bitmap_tmp, i);
		}
	}

	public Boolean isRightInit() {
		// Uses the non-short-circuit & on unboxed values. For example, flags {true, false, true}
		// with Max 3 give false, and Max 0 leaves the initial true.
		Boolean result = true;
		for (int i = 0; i < Max; i++) {
			result = result & isRight[i];
		}
		return result;
	}

	public void pinyinInit() {
		// Keys on pinyin.length rather than Max. A length outside 1 to 4 sets no pinyin text, and
		// a null array throws here.
		int count = pinyin.length;
		switch (count) {
		case 1:
			pinYinOne.setText(pinyin[0]);
			break;
		case 2:
			pinYinOne.setText(pinyin[0]);
			pinYinTwo.setText(pinyin[1]);
			break;
		case 3:
			pinYinOne.setText(pinyin[0]);
			pinYinTwo.setText(pinyin[1]);
			pinYinThree.setText(pinyin[2]);
			break;
		case 4:
			pinYinOne.setText(pinyin[0]);
			pinYinTwo.setText(pinyin[1]);
			pinYinThree.setText(pinyin[2]);
			pinYinFour.setText(pinyin[3]);
			break;
		default:
			break;
		}
	}

	public void setWordVisibility(int max) {
		// Any value outside 1 to 4 leaves all four slots as inflated.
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
		default:
			break;
		}
	}

	private OnClickListener goBackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new dialog is built on each click, and back_dialog points to the latest one so
			// backBuilderListener can dismiss it.
			back_dialog = new Dialog(ResultActivity.this, R.style.dialog_smart);
			back_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = LayoutInflater
					.from(ResultActivity.this);
			View convertView = inflater.inflate(R.layout.subject_back_dialog,
					null);
			back_dialog.setContentView(convertView);
			// Not cancelable, so back presses and outside touches cannot close it; only the two
			// buttons do.
			back_dialog.setCancelable(false);
			TextView view = (TextView) convertView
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
			// 获取屏幕宽、高用
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
			// The dialog is 100 pixels narrower than the screen. For example, a 1080-pixel-wide
			// display gives a width of 980.
			lp.width = (int) (d.getWidth()) - 100;
			dialogWindow.setAttributes(lp);
			back_dialog.show();
		}
	};

	private OnClickListener completeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 返回结果，结束当前activity
			MobclickAgent.onEvent(context, "dictionfinish");
			// Code 20 asks the caller to continue with the next word, and code 0 marks the last
			// one. Both carry result and close without a transition animation.
			if (!isAllFinished) {
				Intent intent = new Intent();
				intent.putExtra("result", result);
				setResult(20, intent);
				finish();
				overridePendingTransition(0, 0);
			} else {
				Intent intent = new Intent();
				intent.putExtra("result", result);
				setResult(0, intent);
				finish();
				overridePendingTransition(0, 0);
			}
		}
	};

	/**
	 * Empty, because the buttons on this screen use their own dedicated listeners.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * The speech-synthesis callbacks from here down have empty bodies, so no synthesis event
	 * changes this screen.
	 */
	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos,
			String info) {

	}

	@Override
	public void onCompleted(SpeechError error) {

	}

	@Override
	public void onEvent(int uptodateCode, int progress, int beginPos, Bundle info) {

	}

	@Override
	public void onSpeakBegin() {

	}

	@Override
	public void onSpeakPaused() {

	}

	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {

	}

	@Override
	public void onSpeakResumed() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the initial back press opens the confirm dialog. Repeat events from a held key fall
		// through to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBackbn.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setBitmap(Bitmap bitmap, int position) {
		switch (position) {
		case 1:
			textImageOne.setImageBitmap(bitmap);
			break;
		case 2:
			textImageTwo.setImageBitmap(bitmap);
			break;
		case 3:
			textImageThree.setImageBitmap(bitmap);
			break;
		case 4:
			textImageFour.setImageBitmap(bitmap);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the dialog's two buttons. True dismisses the dialog, sets result code 100 and
	 * finishes without animation; false only dismisses the dialog and stays on this screen.
	 */
	public class backBuilderListener implements View.OnClickListener {

		private boolean isQuit;

		public backBuilderListener(boolean isQuit) {
			this.isQuit = isQuit;
		}

		@Override
		public void onClick(View v) {
			// Either branch dismisses the dialog first, so it is closed before the activity
			// finishes.
			if (isQuit) {
				back_dialog.dismiss();
				Intent intent = new Intent();
				setResult(100, intent);
				finish();
				overridePendingTransition(0, 0);
			} else {
				back_dialog.dismiss();
			}
		}
	}
}
