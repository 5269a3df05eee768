/*
 * Entry screen for compositions, with a search box and four category buttons. Search sends the
 * typed title to ArticleSearchActivity. Each category button opens CompositionListActivity with a
 * requestType label naming the category. Each tap also logs an analytics event through
 * MobclickAgent.
 */
package com.belvatia.ui.activity.composition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.search.ArticleSearchActivity;
import com.umeng.analytics.MobclickAgent;

public class CompositionActivity extends Activity {

	@Bind(R.id.et_activity_composition_search)
	protected EditText searchEditText;
	@Bind(R.id.iv_activity_composition_go_search)
	protected ImageView searchImageView;
	@Bind(R.id.ib_activity_composition_go_back)
	protected ImageButton backImageButton;

	@Bind(R.id.tv_activity_composition_sentence)
	protected TextView sentenceTextView;
	@Bind(R.id.tv_activity_composition_idiom)
	protected TextView idiomTextView;
	@Bind(R.id.tv_activity_composition_person)
	protected TextView persionTextView;
	@Bind(R.id.tv_activity_composition_philosophy)
	protected TextView philosophyTextView;

	
	/**
	 * Set to this activity in onCreate and used by every handler, so the handlers must not run
	 * before onCreate.
	 */
	protected Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_composition);
		  // Must follow setContentView, because binding looks the views up in the inflated layout;
		  // after it the @Bind fields and @OnClick handlers are live.
		  ButterKnife.bind(this);
		context = this;
	}
	
	@OnClick(R.id.iv_activity_composition_go_search)
	protected void onSearchClick() {
		String searchTitle = searchEditText.getText().toString();
		MobclickAgent.onEvent(context, "H_E_ZuowenSearchBox");
		if (TextUtils.isEmpty(searchTitle))
			GPUtils.toast(context, "输入作文题目才能够搜索哦~");
		else {
			Intent intent = new Intent(context,ArticleSearchActivity.class);
			intent.putExtra("searchContent", searchTitle);
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.ib_activity_composition_go_back)
	protected void onBackClick() {
		finish();
	}
	
	/**
	 * The four category handlers differ only in the event name and the requestType label placed in
	 * the intent.
	 */
	@OnClick(R.id.tv_activity_composition_sentence)
	protected void onSentenceClick() {
		MobclickAgent.onEvent(context, "H_E_ClickWordSentence");
		Intent intent = new Intent(context, CompositionListActivity.class);
		intent.putExtra("requestType", "好词好句");
		startActivity(intent);
	}
	
	@OnClick(R.id.tv_activity_composition_idiom)
	protected void onIdiomClick() {
		MobclickAgent.onEvent(context, "H_E_ClickIdiom");
		Intent intent = new Intent(context, CompositionListActivity.class);
		intent.putExtra("requestType", "成语大全");
		startActivity(intent);
	}
	
	@OnClick(R.id.tv_activity_composition_person)
	protected void onPersonClick() {
		MobclickAgent.onEvent(context, "H_E_ClickCelebrity");
		Intent intent = new Intent(context, CompositionListActivity.class);
		intent.putExtra("requestType", "名人故事");
		startActivity(intent);
	}
	
	@OnClick(R.id.tv_activity_composition_philosophy)
	protected void onPhilosophyClick() {
		MobclickAgent.onEvent(context, "H_E_ClickPhilosophic");
		Intent intent = new Intent(context, CompositionListActivity.class);
		intent.putExtra("requestType", "哲理故事");
		startActivity(intent);
	}
}
