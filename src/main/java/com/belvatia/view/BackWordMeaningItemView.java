/*
 * Shows one word meaning as a row of two text views, inflated from a layout into this LinearLayout
 * itself: a part-of-speech label and the meaning text. Both constructors inflate and look up the
 * same two views, so a row created in code or from XML is ready to use. Callers then fill it with
 * setPos, setAcceptation or setMeaning.
 */
package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.activity.R;

public class BackWordMeaningItemView extends LinearLayout {

	private TextView tvPos;
	private TextView tvAcceptation;
	
	public BackWordMeaningItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.back_word_study_item_meaning, this);
		tvPos = (TextView) findViewById(R.id.tv_back_word_study_meaning_pos);
		tvAcceptation = (TextView) findViewById(R.id.tv_back_word_study_meaning_acceptation);
	}

	public BackWordMeaningItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.back_word_study_item_meaning, this);
		tvPos = (TextView) findViewById(R.id.tv_back_word_study_meaning_pos);
		tvAcceptation = (TextView) findViewById(R.id.tv_back_word_study_meaning_acceptation);
	}
	
	public void setPos(String pos) {
		if (tvPos != null) {
			tvPos.setText(pos);
		}
	}
	
	public void setAcceptation(String acceptation) {
		if (tvAcceptation != null) {
			tvAcceptation.setText(acceptation);
		}
	}
	
	/**
	 * Sets both texts in one call. Like the single setters, it skips any view that the layout
	 * lookup did not find.
	 */
	public void setMeaning(String pos, String acceptation) {
		if (tvPos != null) {
			tvPos.setText(pos);
		}
		if (tvAcceptation != null) {
			tvAcceptation.setText(acceptation);
		}
	}
}
