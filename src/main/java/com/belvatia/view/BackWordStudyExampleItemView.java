/*
 * Shows one numbered example sentence as a row of three text views inflated into this
 * RelativeLayout: a number, the English sentence and its Chinese text. It has only a code
 * constructor, so it is built in code. It is then filled with setExample or the three single
 * setters, each of which skips a view that the lookup did not find.
 */
package com.belvatia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.activity.R;

public class BackWordStudyExampleItemView extends RelativeLayout {

	private TextView tvNo;
	private TextView tvEnglish;
	private TextView tvChinese;
	
	public BackWordStudyExampleItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.back_word_study_item_example, this);
		tvNo = (TextView) findViewById(R.id.tv_back_word_study_item_no);
		tvEnglish = (TextView) findViewById(R.id.tv_back_word_study_item_english);
		tvChinese = (TextView) findViewById(R.id.tv_back_word_study_item_chinese);
	}
	
	public void setNoSting(String noString) {
		if (tvNo != null) {
			tvNo.setText(noString);
		}
	}
	
	public void setEnglishString(String englishString) {
		if (tvEnglish != null) {
			tvEnglish.setText(englishString);
		}
	}
	
	public void setChineseString(String chineseString) {
		if (tvChinese != null) {
			tvChinese.setText(chineseString);
		}
	}
	
	/**
	 * Fills all three fields at once. Passing null for any one of them leaves that text view
	 * empty.
	 */
	public void setExample(String noString, String englishString, String chineseString) {
		if (tvNo != null) {
			tvNo.setText(noString);
		}
		if (tvEnglish != null) {
			tvEnglish.setText(englishString);
		}
		if (tvChinese != null) {
			tvChinese.setText(chineseString);
		}
	}
}
