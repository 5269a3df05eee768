/*
 * Header row for the example list: a RelativeLayout that only inflates a fixed title layout into
 * itself and has no setters, so all its content comes from that layout.
 */
package com.belvatia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.belvatia.activity.R;

public class BackWordStudyExampleTitleItemView extends RelativeLayout {

	public BackWordStudyExampleTitleItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.back_word_study_item_example_title, this);
	}
}
