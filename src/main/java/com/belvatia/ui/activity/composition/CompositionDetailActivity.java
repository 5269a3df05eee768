/*
 * Shows one composition passed in by the previous screen: title, grade, character count, body and
 * an optional comment section. The composition arrives as a serialized CompositionListInfo in the
 * data extra. It also supplies the title and id used by the share button.
 */
package com.belvatia.ui.activity.composition;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.model.composition.CompositionListInfo;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

public class CompositionDetailActivity extends BaseActivity {

	@Bind(R.id.tv_activity_composition_detail_title)
	protected TextView titleTextView;
	@Bind(R.id.tv_activity_composition_detail_grade)
	protected TextView gradeTextView;
	@Bind(R.id.tv_activity_composition_detail_num)
	protected TextView numTextView;
	@Bind(R.id.tv_activity_composition_detail_composition)
	protected TextView detailTextView;
	@Bind(R.id.tv_activity_composition_detail_dianping_title)
	protected TextView dianpingTitleTextView;
	@Bind(R.id.tv_activity_composition_detail_dianping)
	protected TextView dianpingTextView;
	/**
	 * Set from the intent in onCreate; both onCreate and the share listener dereference it, so the
	 * screen needs a non-null data extra.
	 */
	private CompositionListInfo info;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_composition_detail);
		context = this;
		info = (CompositionListInfo) getIntent().getSerializableExtra("data");
		
		setActionbarTitle("作文");
		setRightIconOnClickListener(shareClickListener);
		// Removes <b> and </b> markers from the title, e.g. "<b>Spring</b> walk" becomes "Spring
		// walk"; the share text strips them the same way.
		titleTextView.setText(info.title.replaceAll("<b>", "").replaceAll("</b>", ""));
		// An empty grade falls back to the global current grade.
		if (TextUtils.isEmpty(info.grade))
			gradeTextView.setText(GPUtils.grade);
		else
			gradeTextView.setText(info.grade);
		// The count is shown with the character-unit suffix, e.g. 600 becomes "600字".
		numTextView.setText(info.letter_count + "字");
		detailTextView.setText(info.content);
		// The comment section's title and text are hidden together when there is no comment, and
		// both are shown otherwise.
		if (TextUtils.isEmpty(info.comment)) {
			dianpingTextView.setVisibility(View.GONE);
			dianpingTitleTextView.setVisibility(View.GONE);
		} else {
			dianpingTextView.setVisibility(View.VISIBLE);
			dianpingTitleTextView.setVisibility(View.VISIBLE);
			dianpingTextView.setText(info.comment);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, so returning to this screen counts again, not only the first
		// creation.
		MobclickAgent.onEvent(context, "H_E_ZuowenShow");
	}
	
	/**
	 * A field initializer runs at construction, before onCreate hands this listener to the
	 * toolbar, so it is never null there. On click it shares the cleaned title joined to the
	 * share_comment string, the same string as description, the common icon, and a page address
	 * built from the composition id.
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CommonUtil.thirdPartyShared(context,info.title.replaceAll("<b>", "").replaceAll("</b>", "") + " - " + getString(R.string.share_comment), getString(R.string.share_comment),
					CommonUtil.getSharedIcon(),
					"http://share-site.example/share/topic/zuowen.html?id=" + info.id);
		}
	};
	
	
}
