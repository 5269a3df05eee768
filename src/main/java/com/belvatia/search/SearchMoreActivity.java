/*
 * Runs a paged search for one result kind and shows the rows in a pull-to-refresh list that loads
 * more on scroll. onCreate reads the query and the kind from the intent extras, sets up the list
 * and the refresh frame, then requests page 1. A pull-to-refresh restarts at page 1, and loadMore
 * asks for the next page. Each reply reaches onSuccess or onError. onSuccess fills two parallel
 * lists, one of rows and one of their type codes, under a section title, and hands both to a
 * single adapter that is built once and notified after that.
 */
package com.belvatia.search;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.main.flash.FlashAdapter;
import com.belvatia.main.flash.MainListHeader;
import com.belvatia.model.BaseBean;
import com.belvatia.model.parenthelper.ParentHelperDetailInfo;
import com.belvatia.ui.commonadapter.CommonComplexAdapter;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.utils.ListUtils;
import com.belvatia.view.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchMoreActivity extends Activity implements LoadMoreListView.LoadMoreHandler {

	/**
	 * Type codes stored in typeList beside each row. Title rows use the literal 2 and knowledge
	 * rows the literal 4, so the codes actually added are 0, 1, 2 and 4.
	 */
	public static final int TOPIC = 0;
	public static final int NEWS = 1;
	public static final int KNOWLEDGE = 2;
	public CommonComplexAdapter<BaseBean> adapter;
	public Context context;
	public ActionBar mActionBar;
	public EditText editText;
	public ImageView backButton;
	public ImageView moreButton;
	public ImageView searchButton;
	/**
	 * Parallel to typeList: position i in typeList holds the type code of row i here, so every add
	 * in onSuccess and AddHeader appends to both lists together.
	 */
	public List<BaseBean> mDataList = new ArrayList<BaseBean>();
	public List<Integer> typeList = new ArrayList<Integer>();
	public FlashAdapter mAdapter;
	public PtrClassicFrameLayout mPtrFrame;
	public LoadMoreListView mListView;
	public ItemViewFactoryInterface factory;
	private Boolean isrefresh;
	private TextView titleText;
	private ImageButton back_button;
	private String SearchContent;
	/**
	 * Next page to request; starts at 1, advances only in onSuccess and is reset to 1 on refresh.
	 */
	private int mPage = 1;
	private String type;
	/**
	 * Closes this screen when the action bar back button is tapped.
	 */
	private View.OnClickListener wrongbackListener = new View.OnClickListener() {

		public void onClick(View v) {
			SearchMoreActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Android requires the window feature to be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.search_more_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_common);
		titleText = (TextView) findViewById(R.id.tv_action_bar_title);
		back_button = (ImageButton) findViewById(R.id.ib_action_bar_back);
		back_button.setOnClickListener(wrongbackListener);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Both extras must be present. A missing extras bundle throws here, and a null type throws
		// later in onSuccess when it is compared with equals.
		type = bundle.getString("type");
		SearchContent = bundle.getString("content");
		titleText.setText(SearchContent);

		BindAll();
		// Passing false marks this as a first load, so onSuccess clears the lists and adds the
		// section title.
		request(false);

	}

	private void BindAll(){
		factory = new SearchItemViewFactory();
		mListView = (LoadMoreListView) findViewById(R.id.search_more_list);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		SearchRecycleListener mySearchListen = new SearchRecycleListener();
		mListView.setRecyclerListener(mySearchListen);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.search_more_ptr_frame);
		mPtrFrame.setResistance(1.3f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.0f);
		mPtrFrame.setDurationToClose(100);
		mPtrFrame.setDurationToCloseHeader(500);
		mPtrFrame.setPullToRefresh(true);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mListView.notifyDataLoadRefreshed();
				// Paging is reset before the request so that page 1 is fetched again, and
				// onSuccess, given false, replaces the rows instead of appending them.
				mPage = 1;
				request(false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Allows a pull only when the list cannot scroll further up, so pulling in the
				// middle of the list scrolls it instead of refreshing.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		MainListHeader header = new MainListHeader(this);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);
		// Registers this activity as the list's LoadMoreHandler, whose loadMore requests the next
		// page.
		mListView.setLoadMoreHandler(this);
		mListView.setLoadMoreEndPositon(2);
	}
	
	private void onLoad(boolean isSuccess) {
	
	}


	private void request(boolean isRefresh) {
		// Kept for onSuccess: the first load and refresh pass false, clear the lists and get a
		// section title, while load-more passes true.
		isrefresh = isRefresh;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("grade", GPUtils.grade);
		params.put("location", GPUtils.location);
		params.put("api_version", "1");
		// mPage is sent as it stands. It only moves after a successful reply, so a page that
		// failed is requested again on the next load-more.
		params.put("page", String.valueOf(mPage));
		params.put("search_content", SearchContent);
		params.put("search_type", type);
		HttpUtils.buildUrl("http://www.sample-app.example/topic/search.json",params);
		HttpUtils.get(HttpUtils.buildUrl("http://www.sample-app.example/topic/search.json",params),
				SearchResponse.class, new Response.Listener<SearchResponse>() {
					@Override
					public void onResponse(SearchResponse response) {
						// Both the success and the failure paths close the refresh header, so it
						// does not stay open after any reply.
						mPtrFrame.refreshComplete();
						// A null body, or any status other than "success", counts as an error and
						// leaves the rows and mPage untouched.
						if (response != null && TextUtils.equals(response.status, "success")) {
							onSuccess(response);
						} else {
							onError();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mPtrFrame.refreshComplete();
						onError();
					}
				});
	}

	private void onSuccess(SearchResponse mSearchResponse) {
		if (!isrefresh) {
			mDataList.clear();
			typeList.clear();
		}
		// When all three lists are empty, the list is told there is no more data. The adapter
		// update and the page increment below still run.
		if (ListUtils.isEmpty(mSearchResponse.news)
				&& ListUtils.isEmpty(mSearchResponse.topic)
				&& ListUtils.isEmpty(mSearchResponse.knowledge)) {
			mListView.notifyDataLoadEnd();
		} else {
			// Only the first page adds the title, so later pages append rows under the same title.
			if (!isrefresh) {
				AddHeader(type);
			}
			// Only the list matching the requested kind is read, and rows from the other lists in
			// the same reply are ignored. Each kept row gets the query text stamped onto it.
			if (type.equals("topic")) {
				for (TopicInfo mModel : mSearchResponse.topic) {
					mModel.SearchContent = SearchContent;
					mDataList.add(mModel);
					typeList.add(TOPIC);
				}
			} else if (type.equals("news")) {
				for (NewsInfo mModel : mSearchResponse.news) {
					mModel.SearchContent = SearchContent;
					mDataList.add(mModel);
					typeList.add(NEWS);
				}
			} else if (type.equals("knowledge")) {
				for (ParentHelperDetailInfo mModel : mSearchResponse.knowledge) {
					mModel.SearchContent = SearchContent;
					mDataList.add(mModel);
					typeList.add(4);
				}
			}
		}
		// The adapter is created on the first successful reply and wraps the two lists themselves,
		// so later replies only change the lists and notify it.
		if (adapter == null) {
			adapter = new CommonComplexAdapter<BaseBean>(context, typeList, mDataList,
					factory, 5);
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		mListView.notifyDataLoadComplete();
		// Worked example: the first load sends page 1 and leaves mPage at 2, and the next loadMore
		// sends page 2 and leaves 3. A pull-to-refresh sets it back to 1.
		mPage++;
	}

	@Override
	public void loadMore() {
		// Passing true keeps the current rows, so the new page is appended under the existing
		// title.
		request(true);
	}

	public void onError() {
		// Only the list's footer state changes. The rows and mPage stay as they were, so the same
		// page can be requested again.
		mListView.notifyDataLoadError();
	}

	public void AddHeader(String stype) {
		// Maps the kind string to a type code, and an unrecognised string keeps 0 and so gets the
		// TOPIC title. For example, "knowledge" gives 2 and adds the KNOWLEDGE title row with type
		// code 2.
		int mtype = 0;
		if (stype.equals("news")) {
			mtype = 1;
		} else if (stype.equals("topic")) {
			mtype = 0;
		} else if (stype.equals("knowledge")) {
			mtype = 2;
		}

		TitleInfo titleInfo = new TitleInfo();
		switch (mtype) {
		case TOPIC:
			titleInfo.content = "精选文章";
			mDataList.add(titleInfo);
			typeList.add(2);
			break;
		case NEWS:
			titleInfo.content = "北京小升初政策";
			mDataList.add(titleInfo);
			typeList.add(2);
			break;
		case KNOWLEDGE:
			titleInfo.content = "学习资料";
			mDataList.add(titleInfo);
			typeList.add(2);
			break;
		}
	}

}
