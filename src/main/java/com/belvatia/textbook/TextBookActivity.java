/*
 * Shows a textbook lesson list for one subject and edition, fetched for the current grade. The
 * subject comes from the launching intent and is later changed by the title-bar tabs. The edition
 * comes from the per-subject values in GPUtils or from the version popup. Any change to either
 * re-runs getTextData, whose Volley response rebuilds TextBookList with a unit header row inserted
 * before each new unit. Edition picks from the popup are written back to GPUtils and shared
 * preferences. Tapping a lesson row opens TextBookDetailsActivity with the book id, the lesson
 * name and a two-character subject.
 */
package com.belvatia.textbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.utils.ListUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class TextBookActivity extends Activity {

	private Context context;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private ImageButton goBackImageButton = null;
	private TextView titleEnglishTextView = null;
	private TextView titleChineseTextView = null;
	private TextView titleMathTextView = null;
	private TextView versionTextView = null;

	private PopupWindow versionPopWindow = null;

	private ListView textbookListView = null;
	/**
	 * Flattened rows for the adapter: entries with lable "unit" are headers and entries with
	 * "text" are lessons. The adapter was given this same list, so it is only cleared and refilled
	 * in place and is never reassigned after onCreate.
	 */
	private ArrayList<TextBookInfo> TextBookList;
	private TextBookAdapter textBookAdapter = null;

	/**
	 * Dimming overlay, made visible when the version popup opens and hidden again by
	 * popDismissListener.
	 */
	private TextView backgroundTextView = null;

	/**
	 * Replaced in onCreate by the intent extra and later by tab text. Code throughout relies on
	 * its first two characters being the subject name, as in 语文课本.
	 */
	private String subject = "语文";
	private String version = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature has to be requested before setContentView, and its layout set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_text_book);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_textbook);

		context = this;

		preferences = this.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();

		goBackImageButton = (ImageButton) findViewById(R.id.action_bar_textbook_back);
		titleEnglishTextView = (TextView) findViewById(R.id.action_bar_textbook_english);
		titleChineseTextView = (TextView) findViewById(R.id.action_bar_textbook_chinese);
		titleMathTextView = (TextView) findViewById(R.id.action_bar_textbook_math);
		versionTextView = (TextView) findViewById(R.id.action_bar_textbook_version);

		// 设置监听
		goBackImageButton.setOnClickListener(goBackClickListener);
		titleEnglishTextView.setOnClickListener(subjectClickListener);
		titleChineseTextView.setOnClickListener(subjectClickListener);
		titleMathTextView.setOnClickListener(subjectClickListener);

		// Must be non-null and at least two characters long, because contains() below and
		// substring(0, 2) in getTextData and the list listener use it directly.
		subject = getIntent().getStringExtra("subject");

		// 设置titleBar
		setActionBar();
		// Chinese and math read the edition stored in GPUtils; any other subject, English
		// included, is fixed to 人教版.
		if (subject.contains("语文")) {
			version = GPUtils.versionChinese;
		} else if (subject.contains("数学")) {
			version = GPUtils.versionMath;
		} else {
			version = "人教版";
		}

		// Any stored edition outside the three offered ones, including an empty string, is
		// replaced by 人教版 with a toast.
		if (!version.equals("人教版") && !version.equals("北师大版") && !version.equals("苏教版")) {
			version = "人教版";
			GPUtils.toast(context, "目前只提供人教版、北师大版、苏教版课本，将为您展示人教版课本");
		}

		versionTextView.setOnClickListener(versionClickListener);
		versionTextView.setText(version);

		backgroundTextView = (TextView) findViewById(R.id.tv_text_book_background);
		// 课本
		textbookListView = (ListView) findViewById(R.id.lv_text_book_list);
		textbookListView.setOnItemClickListener(textListListener);
		TextBookList = new ArrayList<TextBookInfo>();
		textBookAdapter = new TextBookAdapter(context, TextBookList);
		textbookListView.setAdapter(textBookAdapter);


		getTextData();

	}

	private View.OnClickListener goBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private View.OnClickListener versionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showVersionPopWindow(v);
		}
	};

	/**
	 * Builds a new popup on every tap. It marks the current edition in the action-bar color and
	 * leaves the other two gray; an edition matching none leaves all three gray.
	 */
	private void showVersionPopWindow(View parent) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.text_book_pop_window_version, null);

		TextView renjiaoTextView = (TextView) contentView.findViewById(R.id.tv_text_book_pop_window_renjiao);
		TextView beishidaTextView = (TextView) contentView.findViewById(R.id.tv_text_book_pop_window_beishida);
		TextView sujiaoTextView = (TextView) contentView.findViewById(R.id.tv_text_book_pop_window_sujiao);

		// 为版本列表设置初始颜色
		renjiaoTextView.setTextColor(0xff8e8e8e);
		beishidaTextView.setTextColor(0xff8e8e8e);
		sujiaoTextView.setTextColor(0xff8e8e8e);
		if (version.equals("人教版")) {
			renjiaoTextView.setTextColor(getResources().getColor(R.color.action_bar_background));
		} else if (version.equals("北师大版")) {
			beishidaTextView.setTextColor(getResources().getColor(R.color.action_bar_background));
		} else if (version.equals("苏教版")) {
			sujiaoTextView.setTextColor(getResources().getColor(R.color.action_bar_background));
		}

		renjiaoTextView.setOnClickListener(popWinVersionClickListener);
		beishidaTextView.setOnClickListener(popWinVersionClickListener);
		sujiaoTextView.setOnClickListener(popWinVersionClickListener);

		// The background drawable and outside-touchable setting let a tap outside the popup
		// dismiss it, which in turn runs popDismissListener to hide the overlay.
		versionPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		versionPopWindow.setBackgroundDrawable(new BitmapDrawable());

		versionPopWindow.setTouchable(true);
		versionPopWindow.setFocusable(true);
		versionPopWindow.setOutsideTouchable(true);
		versionPopWindow.setOnDismissListener(popDismissListener);

		int xPos = 0;
		int yPos = 0;

		// Shown before the popup appears and hidden only from onDismiss.
		backgroundTextView.setVisibility(View.VISIBLE);

		versionPopWindow.showAsDropDown(parent, xPos, yPos);
	}

	private View.OnClickListener popWinVersionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each case updates the shared GPUtils edition and its preference key only when
			// subject exactly equals 语文课本 or 数学课本; for any other subject text only the local
			// version and label change. commit() writes synchronously before the list reloads.
			switch (v.getId()) {
			case R.id.tv_text_book_pop_window_renjiao:
				if (subject.equals("语文课本")) {
					GPUtils.versionChinese = "人教版";
					editor.putString("versionChinese", GPUtils.versionChinese);
				} else if (subject.equals("数学课本")) {
					GPUtils.versionMath = "人教版";
					editor.putString("versionMath", GPUtils.versionMath);
				}
				version = "人教版";
				versionTextView.setText(version);
				editor.commit();
				// Dismissing here also fires popDismissListener, so the overlay disappears before
				// getTextData sends the request.
				versionPopWindow.dismiss();

				getTextData();
				break;
			case R.id.tv_text_book_pop_window_beishida:
				if (subject.equals("语文课本")) {
					GPUtils.versionChinese = "北师大版";
					editor.putString("versionChinese", GPUtils.versionChinese);
				} else if (subject.equals("数学课本")) {
					GPUtils.versionMath = "北师大版";
					editor.putString("versionMath", GPUtils.versionMath);
				}
				version = "北师大版";
				versionTextView.setText(version);
				editor.commit();
				versionPopWindow.dismiss();

				getTextData();
				break;
			case R.id.tv_text_book_pop_window_sujiao:
				if (subject.equals("语文课本")) {
					GPUtils.versionChinese = "苏教版";
					editor.putString("versionChinese", GPUtils.versionChinese);
				} else if (subject.equals("数学课本")) {
					GPUtils.versionMath = "苏教版";
					editor.putString("versionMath", GPUtils.versionMath);
				}
				version = "苏教版";
				versionTextView.setText(version);
				editor.commit();
				versionPopWindow.dismiss();

				getTextData();
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener textListListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Only lesson rows open details. Unit header rows, created with only unit_name set,
			// are ignored.
			if (TextBookList.get(position).lable.equals("text")) {
				if(subject.contains("语文")){
					MobclickAgent.onEvent(context,"H_E_ClickYWLesson");
				}else if(subject.contains("数学")){
					MobclickAgent.onEvent(context,"H_E_ClickSXLesson");
				}else if(subject.contains("英语")){
					MobclickAgent.onEvent(context,"H_E_ClickYYLesson");
				}
				Intent intent01 = new Intent();
				//进行参数传递
				Bundle myBundle = new Bundle();
				intent01.setClass(context, TextBookDetailsActivity.class);

				myBundle.putInt("text_book_id", TextBookList.get(position).text_book_id);

				myBundle.putString("class_name", TextBookList.get(position).class_name);
				// Takes the first two characters of the subject, for example 语文课本 gives 语文.
				myBundle.putString("subject_for_umeng", subject.substring(0,2));
				intent01.putExtras(myBundle);
				startActivity(intent01);
			}
		}

	};

	private PopupWindow.OnDismissListener popDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			backgroundTextView.setVisibility(View.GONE);
		}
	};

	private void setActionBar() {
		titleEnglishTextView.setTextColor(0xffff393a);
		titleEnglishTextView.setBackgroundResource(R.drawable.action_bar_textbook_left_white);
		titleChineseTextView.setTextColor(0xffff393a);
		titleChineseTextView.setBackgroundResource(R.drawable.action_bar_textbook_mid_white);
		titleMathTextView.setTextColor(0xffff393a);
		titleMathTextView.setBackgroundResource(R.drawable.action_bar_textbook_right_white);

		// All three tabs are reset to white first, then at most one is highlighted. A subject
		// matching none leaves all three white.
		if (subject.contains("英语")) {
			titleEnglishTextView.setBackgroundResource(R.drawable.action_bar_textbook_left_red);
			titleEnglishTextView.setTextColor(0xffffffff);
		} else if (subject.contains("语文")) {
			titleChineseTextView.setBackgroundResource(R.drawable.action_bar_textbook_mid_red);
			titleChineseTextView.setTextColor(0xffffffff);
		} else if (subject.contains("数学")) {
			titleMathTextView.setBackgroundResource(R.drawable.action_bar_textbook_right_red);
			titleMathTextView.setTextColor(0xffffffff);
		}
	}

	private View.OnClickListener subjectClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped tab's own text becomes the subject, so tab labels must start with the
			// two-character subject name used in the request and in the edition lookup below.
			subject = ((TextView) v).getText().toString();
			setActionBar();
			if (subject.contains("语文")) {
				version = GPUtils.versionChinese;
			} else if (subject.contains("数学")) {
				version = GPUtils.versionMath;
			} else {
				version = "人教版";
			}

			if (!version.equals("人教版") && !version.equals("北师大版") && !version.equals("苏教版")) {
				version = "人教版";
				GPUtils.toast(context, "目前只提供人教版、北师大版、苏教版课本，将为您展示人教版课本");
			}

			versionTextView.setText(version);

			getTextData();
		}
	};

	/**
	 * Reads grade fresh from GPUtils on every call, so a grade change takes effect at the next
	 * reload. Each value is URL-encoded as UTF-8 before buildUrl joins it to the URL.
	 */
	private void getTextData() {
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			String grade = GPUtils.grade;
			// 学龄前按一年级、初中按六年级查询
			if (grade.equals("学龄前")) {
				grade = "一年级";
			} else if (grade.equals("初中")) {
				grade = "六年级";
			}
			
			// put parameters
			params.put("api_version", URLEncoder.encode("1", "UTF-8"));
			params.put("edition", URLEncoder.encode(version, "UTF-8"));
			params.put("grade", URLEncoder.encode(grade, "UTF-8"));
			params.put("subject", URLEncoder.encode(subject.substring(0, 2), "UTF-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtils.get(HttpUtils.buildUrl("http://www.textbook-app.example/home_page/get_text_book.json", params), TextBookResponse.class, new Response.Listener<TextBookResponse>() {
			@Override
			public void onResponse(TextBookResponse response) {
				// Success needs a non-null response, non-null data and a status exactly equal to
				// success. Anything else, like a transport error, goes to onError and leaves the
				// current list untouched.
				if (response != null && response.data != null && TextUtils.equals(response.status, "success")) {
					onSuccess(response);
				} else {
					onError();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				onError();
			}
		});
	}

	private void onSuccess(TextBookResponse response){
		// An empty result clears the rows already shown.
		TextBookList.clear();
		// Notifying right after clearing keeps the adapter in step with the emptied list, even
		// when no rows follow.
		textBookAdapter.notifyDataSetChanged();
		if (!ListUtils.isEmpty(response.data)) {
			// Walks the server rows in order and inserts a header whenever unit_name differs from
			// the previous row's. For example, units A, A, B yield header A, lesson, lesson,
			// header B, lesson. The rows are expected grouped by unit; a unit that reappears after
			// another unit gets a second header.
			String unit_name = "";
			for (TextBookInfo info : response.data) {
				if (!unit_name.equals(info.unit_name)) {
					unit_name = info.unit_name;
					TextBookInfo unitInfo = new TextBookInfo();
					unitInfo.unit_name = unit_name;
					unitInfo.lable = "unit";
					TextBookList.add(unitInfo);
					info.lable = "text";
					TextBookList.add(info);
				} else {
					info.lable = "text";
					TextBookList.add(info);
				}
			}
			textBookAdapter.notifyDataSetChanged();
			// Visibility is set only after a non-empty result; an empty one leaves it as it was.
			textbookListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Every failure path shows this same message, including a reply whose status is not success.
	 */
	private void onError(){
		GPUtils.toast(context,"无网络连接，请稍后再试~");
	}

}
