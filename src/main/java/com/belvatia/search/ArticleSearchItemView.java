/*
 * List row for one composition search result. The constructor inflates the layout and binds the
 * annotated views. bindData casts the bean to CompositionListInfo and fills in grade, word count,
 * content and a highlighted title. A click reports the search to the server and opens the detail
 * screen. The query stored on the item decides both the highlighting and whether the click is
 * reported.
 */
package com.belvatia.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.BaseBean;
import com.belvatia.model.composition.CompositionListInfo;
import com.belvatia.ui.activity.composition.CompositionDetailActivity;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

import java.util.HashMap;

public class ArticleSearchItemView extends RelativeLayout implements
		ItemViewInterface<BaseBean> {

	@Bind(R.id.search_item_article_tv_titile)
	TextView TitleTextView;
	@Bind(R.id.search_item_article_tv_nianji)
	TextView NianjiTextView;
	@Bind(R.id.search_item_article_tv_zishu)
	TextView ZishuTextView;
	@Bind(R.id.search_item_article_tv_content)
	TextView ContentTextView;
	@Bind(R.id.search_item_article_rl_all)
	RelativeLayout AllRelativeLayout;

	/**
	 * Item shown by this row. Each bindData replaces it, and setRedText and the click handler read
	 * it.
	 */
	private CompositionListInfo myInfo;
	private Context mContext;

	public ArticleSearchItemView(Context context) {
		this(context, null);
	}

	public ArticleSearchItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArticleSearchItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Views are inflated and bound during construction, so the bound fields are ready before
		// bindData runs.
		bulidView(mContext);
	}

	@Override
	public void bulidView(Context context) {
		View view = inflate(context, R.layout.search_item_article, this);
		ButterKnife.bind(this, view);
	}

	@Override
	public void bindData(BaseBean bean) {
		myInfo = (CompositionListInfo) bean;
		// Shows the global GPUtils.grade, not a value carried by the item.
		NianjiTextView.setText(GPUtils.grade);
		ZishuTextView.setText(myInfo.letter_count);
		ContentTextView.setText(myInfo.content);
		setRedText(myInfo.title);
		AllRelativeLayout.setOnClickListener(new jumpListener());
	}
	/**
	 * Strips <b> and </b> from the title, then colours the first whole match of the query red. If
	 * there is no whole match, it colours every occurrence of each query character. When the
	 * item's query or title is null, it returns without setting the title.
	 */
	public void setRedText(String text) {
		if (myInfo.SearchContent == null || myInfo.title == null) {
			return;
		}
		text = text.replaceAll("<b>", "");
		text = text.replaceAll("</b>", "");
		// Example: the query "春天" in "<b>春天</b>的花" becomes "春天的花" after stripping, so start is 0
		// and the span covers 0 to 2.
		int start = text.indexOf(myInfo.SearchContent);
		if (start == -1) {
			// 整体未匹配时，逐个标红搜索词中出现的字符
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			for (int i = 0; i < myInfo.SearchContent.length(); i++) {

				char tempChar = myInfo.SearchContent.charAt(i);
				// After a hit at j, j++ moves past it so indexOf finds the next one. For 'a' in
				// "banana", positions 1, 3 and 5 are marked, then -1 ends the loop.
				for (int j = 0; j != -1; j++) {
					j = text.indexOf(tempChar, j);
					if (j == -1) {
						break;
					}
					style.setSpan(new ForegroundColorSpan(Color.RED), j, j + 1,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
			TitleTextView.setText(style);
		} else {
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// 0xfffe0000 is opaque red in ARGB form.
			style.setSpan(new ForegroundColorSpan(0xfffe0000), start, start
					+ myInfo.SearchContent.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			TitleTextView.setText(style);
		}
	}
	private class jumpListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Only items that carry a query are reported. Both POST callbacks ignore the outcome,
			// and the detail screen opens either way.
			if (myInfo.SearchContent != null) {
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("uid",GPUtils.userId);
				params.put("imei",GPUtils.IMEI);
				params.put("grade", GPUtils.grade);
				params.put("search_content", myInfo.SearchContent);
				params.put("location", GPUtils.location);
				params.put("doc_id", myInfo.id);

				Response.Listener<String> listener = new Response.Listener<String>(){
					@Override
					public void onResponse(String data) {
						return;
					}
				};
				Response.ErrorListener errorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						return;
					}
				};
				HttpUtils.post("http://app-server.example/user_data/post_search_writing_data.json",params,listener,errorListener);
			}
			Intent intent = new Intent(mContext,CompositionDetailActivity.class);
			// The whole item goes in as the extra, so CompositionListInfo must be Serializable or
			// Parcelable.
			intent.putExtra("data",myInfo);
			mContext.startActivity(intent);

		}
		
	}
}
