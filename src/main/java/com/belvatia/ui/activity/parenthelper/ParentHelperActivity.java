/*
 * Shows a fixed menu of eight learning-material rows, built from the parallel static arrays, and
 * fills in each row's click count from a server response. onCreate binds the list and
 * pull-to-refresh frame, starts request(), then initData() builds the rows and attaches the
 * adapter. When the response is handled, onSuccess runs each entry through initCountList into the
 * static countList and copies those counts onto the rows. Pull-to-refresh and load-more both just
 * repeat the same count request; there is no paging.
 */
package com.belvatia.ui.activity.parenthelper;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.main.flash.MainListHeader;
import com.belvatia.model.parenthelper.ParentHelperCountInfo;
import com.belvatia.model.parenthelper.ParentHelperInfo;
import com.belvatia.model.parenthelper.ParentHelperResponse;
import com.belvatia.search.SearchActivity;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.parenthelper.itemview.ParentHelperItemViewFactory;
import com.belvatia.ui.commonadapter.CommonComplexAdapter;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.view.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParentHelperActivity extends BaseActivity implements LoadMoreListView.LoadMoreHandler {
	
	/**
	 * Per-row view type, shared by all instances because it is static; filled once from
	 * tempTypeList by the static initializer.
	 */
	public static List<Integer> typeList = new ArrayList<Integer>();
	
	/**
	 * TitleList, SubTitleList, ImageIdList and tempTypeList are parallel arrays indexed by row
	 * position and must stay the same length (eight). Positions 3 and 6 have empty text, image -1
	 * and view type 1, unlike the other rows.
	 */
	public static String[] TitleList = { "语文资料", "数学资料", "英语资料", "", "学习视频", "电子绘本", "", "北京小升初"};
	public static String[] SubTitleList = { "精选语文学习资料总结", "精选数学学习资料总结", "精选英语学习资料总结", "", "精选益智学习视频", "精选儿童读物，有声绘本", "", "汇聚最新的北京小升初资讯"};
	public static int ImageIdList[] = { 1, 2, 3, -1, 5, 6, -1, 7};
	public static int[] tempTypeList = { 0, 0, 0, 1, 0, 0, 1, 0};
	/**
	 * Static, so counts from an earlier response stay in place, even across activity instances,
	 * until a later response overwrites them.
	 */
	public static int[] countList = { 0, 0, 0, 0, 0, 0, 0, 0};
	
	public List<ParentHelperInfo> mDataList = new ArrayList<ParentHelperInfo>();

	public CommonComplexAdapter<ParentHelperInfo> adapter;
	public ItemViewFactoryInterface factory;

	public ImageView backButton;
	private ImageButton back_button;
	private TextView titleText;
	private Boolean isrefresh;
	public Context context;
	public PtrClassicFrameLayout mPtrFrame;

	public ActionBar mActionBar;

	public LoadMoreListView mListView;

	/**
	 * Server ids do not match row order: 1, 2 and 3 go to rows 0 to 2, 4 to row 4, 6 to row 5 and
	 * 5 to row 7.
	 */
	private static final int ONLINE_YUWEN_ID = 1;
	private static final int ONLINE_SHUXUE_ID = 2;
	private static final int ONLINE_YINGYU_ID = 3;
	private static final int ONLINE_SHIPING_ID = 4;
	private static final int ONLINE_ZIXUN_ID = 5;
	private static final int ONLINE_HUIBEN_ID = 6;


	static {
		// Copies the int array into the List form the adapter constructor takes.
		for (int i : tempTypeList) {
			typeList.add(i);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.parent_helper_activity);
		setActionbarTitle("教育资料");
		setRightIcon(R.drawable.search_button_small);
		setRightIconOnClickListener(new SearchListener());
		BindAll();
		// onSuccess indexes mDataList and calls adapter, so the response must be handled only
		// after initData has run.
		request();
		initData();
	}

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, ParentHelperActivity.class);
		context.startActivity(intent);
	}

	private void BindAll() {
		factory = new ParentHelperItemViewFactory();
		mListView = (LoadMoreListView) findViewById(R.id.parent_helper_list);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.hideFootView();
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.parent_helper_ptr_frame);
		// Resistance 1.3, refresh fires once pulled the full header height, and the close
		// animations take 100 and 500 ms.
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
				// Resets the list's load-more state before the counts are fetched again.
				mListView.notifyDataLoadRefreshed();
				request();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		MainListHeader header = new MainListHeader(this);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);

		mListView.setLoadMoreHandler(this);
		mListView.setLoadMoreEndPositon(2);
	}

	private void initData() {
		// Appends one row per title each time it runs, so a second call would duplicate the rows.
		for (int i = 0; i < TitleList.length; i++) {
			ParentHelperInfo myInfo = new ParentHelperInfo();
			myInfo.title = TitleList[i];
			myInfo.subTitle = SubTitleList[i];
			myInfo.imageId = ImageIdList[i];
			mDataList.add(myInfo);
		}
		
		if (adapter == null) {
			// View type count 2 matches the 0 and 1 values in typeList.
			adapter = new CommonComplexAdapter<ParentHelperInfo>(context, typeList, mDataList, factory,
					2);
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void request() {
		HashMap<String, String> params = new HashMap<String, String>();
		// No query parameters are added; params stays empty.
		String url = HttpUtils.buildUrl("http://www.learning-app.example/learning_material/get_click_count.json", params);
		url = HttpUtils.buildUrl("http://www.learning-app.example/learning_material/get_click_count.json", params);
		HttpUtils.get(url, ParentHelperResponse.class, new Response.Listener<ParentHelperResponse>() {
			@Override
			public void onResponse(ParentHelperResponse response) {
				// Closes the refresh header on both success and failure, so it never stays open.
				mPtrFrame.refreshComplete();
				// A response counts only if it is non-null with status "success". onError is
				// empty, so on failure the rows keep their previous counts.
				if (response != null && TextUtils.equals("success", response.status))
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

	private void onSuccess(ParentHelperResponse response) {
		// The copy into mDataList and the adapter notify run once per entry, not once at the end.
		// Null entries are skipped, but they still trigger the copy.
		for (ParentHelperCountInfo myInfo : response.data) {
			if (myInfo != null) initCountList(myInfo);
			for (int i = 0; i < countList.length; i++) {
				mDataList.get(i).count = countList[i];
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void onError() {
	}

	private void onLoad(boolean isSuccess) {

	}

	@Override
	public void loadMore() {
		request();
	}

	// Maps a server-side material id onto its row in countList
	public void initCountList(ParentHelperCountInfo myInfo) {
		// Integer.parseInt throws NumberFormatException on a non-numeric id or click_num. Unknown
		// ids fall to default and are ignored, so rows 3 and 6 always show 0.
		int id = Integer.parseInt(myInfo.id);
		switch (id) {
		case ONLINE_YUWEN_ID:
			countList[0] = Integer.parseInt(myInfo.click_num);
			break;
		case ONLINE_SHUXUE_ID:
			countList[1] = Integer.parseInt(myInfo.click_num);
			break;
		case ONLINE_YINGYU_ID:
			countList[2] = Integer.parseInt(myInfo.click_num);
			break;
		case ONLINE_SHIPING_ID:
			countList[4] = Integer.parseInt(myInfo.click_num);
			break;
		case ONLINE_ZIXUN_ID:
			countList[7] = Integer.parseInt(myInfo.click_num);
			break;
		case ONLINE_HUIBEN_ID:
			countList[5] = Integer.parseInt(myInfo.click_num);
			break;
		default:
			break;
		}
	}
	
	
	private View.OnClickListener wrongbackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};


	class SearchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// Logs an analytics event before opening search.
			MobclickAgent.onEvent(context, "P_E_ZhushouSearch");
			SearchActivity.actionStart(mContext);
		}
	}
}
