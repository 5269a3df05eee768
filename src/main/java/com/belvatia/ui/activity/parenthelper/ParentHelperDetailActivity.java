/*
 * Shows a paged list of learning materials for one subject, passed in through the "subject" extra
 * that actionStart sets. mPage is the shared paging state. loadMore increments it before
 * requesting, pull-to-refresh resets it to 1, and onError rolls a failed increment back. onSuccess
 * replaces the list on page 1 and appends on later pages, creating the adapter the first time data
 * arrives.
 */
package com.belvatia.ui.activity.parenthelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.main.flash.MainListHeader;
import com.belvatia.model.parenthelper.ParentHelperDetailInfo;
import com.belvatia.model.parenthelper.ParentHelperDetailResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.parenthelper.itemview.ParentHelperDetailItemViewFactory;
import com.belvatia.ui.commonadapter.CommonComplexAdapter;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.view.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParentHelperDetailActivity extends BaseActivity implements LoadMoreListView.LoadMoreHandler {

	/**
	 * Passed to the adapter together with a view type count of 1.
	 */
	public static List<Integer> typeList = new ArrayList<Integer>();

	public List<ParentHelperDetailInfo> mDataList = new ArrayList<ParentHelperDetailInfo>();

	public CommonComplexAdapter<ParentHelperDetailInfo> adapter;
	public ItemViewFactoryInterface factory;

	public ImageView backButton;
	public Context context;
	public PtrClassicFrameLayout mPtrFrame;

	public LoadMoreListView mListView;

	private String subject;
	/**
	 * One-based page to request next, sent as the "page" parameter.
	 */
	private int mPage = 1;

	/**
	 * Sent as "words_limit" with every request.
	 */
	private static final String CONTENT_WORD_LIMIT = "100";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.parent_helper_activity);
		Intent intent = getIntent();
        subject = intent.getExtras().getString("subject");
		setActionbarTitle(subject+"资料");
		BindAll();
		request();
	}

	public static void actionStart(Context context, String subject) {
		Intent intent = new Intent(context, ParentHelperDetailActivity.class);
		intent.putExtra("subject", subject);
		// NEW_TASK lets a context that is not an activity start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void BindAll() {
		factory = new ParentHelperDetailItemViewFactory();
		mListView = (LoadMoreListView) findViewById(R.id.parent_helper_list);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.parent_helper_ptr_frame);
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
				// Resetting to page 1 makes onSuccess replace the list rather than append to it.
				mPage = 1;
				mListView.notifyDataLoadRefreshed();
				request();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		MainListHeader header = new MainListHeader(this);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);

		mListView.setLoadMoreHandler(this);
	}

	private void request() {
		HashMap<String, String> params = new HashMap<String, String>();
    	params.put("subject", subject);
    	params.put("page", String.valueOf(mPage));
    	params.put("words_limit", CONTENT_WORD_LIMIT);
		String url = HttpUtils.buildUrl("http://www.learning-app.example/learning_material/get_learning_material.json", params);
		HttpUtils.get(url, ParentHelperDetailResponse.class, new Response.Listener<ParentHelperDetailResponse>() {
			@Override
			public void onResponse(ParentHelperDetailResponse response) {
				mPtrFrame.refreshComplete();
				if (response != null &&TextUtils.equals("success", response.status))
					onSuccess(response);
				else
					onError();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mPtrFrame.refreshComplete();
				onError();
			}
		});
	}

	private void onSuccess(ParentHelperDetailResponse response) {
		// For example, a refresh returning 10 items replaces the list with those 10, and a
		// following page 2 with 10 more brings it to 20.
		if (mPage == 1) {
			mDataList.clear();
		}
		for (ParentHelperDetailInfo myInfo : response.data) {
			mDataList.add(myInfo);
		}

		if (adapter == null) {
			adapter = new CommonComplexAdapter<ParentHelperDetailInfo>(mContext, typeList, mDataList, factory,
					1);
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Called on both success and error, so the list's load-more state is cleared either way.
		mListView.notifyDataLoadComplete();
	}

	public void onError() {
		// Rolls back the page loadMore advanced. A failed load of page 3 returns mPage to 2, and a
		// failure on page 1 leaves it at 1.
		if (mPage > 1) {
			mPage--;
		}
		mListView.notifyDataLoadComplete();
	}

	@Override
	public void loadMore() {
		// The page is advanced before the request; onError undoes it on failure.
		mPage++;
		request();
	}
}
