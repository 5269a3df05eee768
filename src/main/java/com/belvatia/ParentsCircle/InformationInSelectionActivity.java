/*
 * Lists information items page by page, with pull-to-refresh and load-more on a LoadMoreListView.
 * Every fetch of the current informationpage goes through getMessageRequest. onSuccess appends the
 * results and moves to the next page. A refresh resets the page to 1 and bumps requestGeneration,
 * so replies to requests sent before it are dropped. Tapping a row opens
 * InformationDetailInSelectionActivity with that item.
 */
package com.belvatia.ParentsCircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPApplication;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.GetInformationInSelectionReponse;
import com.belvatia.VolleyResponseModel.SelectionFragResponseModel;
import com.belvatia.activity.R;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.HttpUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.view.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class InformationInSelectionActivity extends Activity implements LoadMoreListView.LoadMoreHandler
{
	private InformationInSelectionAdapter informationInSelection = null;
	/**
	 * Backing list handed to the adapter in onCreate. It is only changed in place, never replaced,
	 * so the adapter keeps seeing the same list.
	 */
	private ArrayList<GetInformationInSelectionReponse.InformationData> InformationInSelectionList = null;
	private TextView titleTextView;
	private TextView noMessageTextView = null;
	private ImageButton goBackButton;
	private TextView post;
	private Context context;
	private SharedPreferences.Editor editor;
	private FM_SQLiteOpenHelper fmOpenHelper;
	// volley的request实例
	private GsonRequest<SelectionFragResponseModel> gsonRequest;
	private RequestQueue mQueue;
	GetInformationInSelectionReponse informationinfo;
	/**
	 * Next page to request, starting at 1. It advances only after a non-empty page arrives.
	 */
	private int informationpage = 1;
	// Incremented on each refresh so replies to earlier requests can be told apart.
	private int requestGeneration = 0;
	PtrClassicFrameLayout mPtrFrame;
	public LoadMoreListView informationInSelectionListView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_mymessages_in_circle);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_white);
		context = this;
		mQueue = Volley.newRequestQueue(context);
		titleTextView = (TextView)findViewById(R.id.action_bar_tv_center);
		goBackButton = (ImageButton)findViewById(R.id.action_bar_ib_back);
		goBackButton.setOnClickListener(goBackButtonListener);
		post = (TextView)findViewById(R.id.action_bar_tv_right);
		post.setVisibility(View.GONE);
		titleTextView.setText(getIntent().getStringExtra("title"));
		informationInSelectionListView = (LoadMoreListView) findViewById(R.id.messages_in_myartical_list);
		informationInSelectionListView.setOnItemClickListener(new messagesinmyarticalListListener());
		// 加载数据
		InformationInSelectionList = new ArrayList<GetInformationInSelectionReponse.InformationData>();
		informationInSelection = new InformationInSelectionAdapter(context, InformationInSelectionList);
		informationInSelectionListView.setAdapter(informationInSelection);
		
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame_in_circle);
		noMessageTextView = (TextView)findViewById(R.id.tv_publish_article_no_message);
		noMessageTextView.setVisibility(View.GONE);
		// Pull is damped by 1.3, and a refresh fires once the pull reaches one header height.
		// Close durations are in milliseconds, and the header stays visible while refreshing.
		mPtrFrame.setResistance(1.3f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.0f);
		mPtrFrame.setDurationToClose(100);
		mPtrFrame.setDurationToCloseHeader(500);
		mPtrFrame.setPullToRefresh(true);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout mPtrFrame) {
            	// Resetting the page and bumping the generation before the request means a
            	// load-more reply still in flight is ignored, not appended to the refreshed list.
            	informationpage = 1;
            	requestGeneration++;
            	informationInSelectionListView.notifyDataLoadRefreshed();
            	getMessageRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout mPtrFrame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(mPtrFrame, content, header);
            }
        });
		
		ParentsCircleListHeaderView header = new ParentsCircleListHeaderView(context);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
		informationInSelectionListView.setLoadMoreHandler(this);
		informationInSelectionListView.setLoadMoreEndPositon(2);
		// The first load asks for page 1 with generation 0.
		getMessageRequest();
	}

	private View.OnClickListener goBackButtonListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void getMessageRequest()
	{
		// Captured when the request is sent. Example: a request goes out with 0, a refresh sets
		// requestGeneration to 1, and the reply for 0 then returns early without touching the list
		// or the header.
		final int generation = requestGeneration;
		HashMap<String, String> queryParam = new HashMap<>();
        queryParam.put("grade", GPUtils.grade);
        queryParam.put("page", Integer.toString(informationpage));
        queryParam.put("location", GPUtils.province);
        queryParam.put("api_version", "1");
        String url = HttpUtils.buildUrl("http://www.app-host.example/topic/get_news.json", queryParam);
        HttpUtils.get(url, GetInformationInSelectionReponse.class, new Response.Listener<GetInformationInSelectionReponse>() {
            @Override
            public void onResponse(GetInformationInSelectionReponse response) {
                if (generation != requestGeneration) {
                    return;
                }
                // A null body, null data or any status other than "success" is handled the same
                // way as a network failure. TextUtils.equals also tolerates a null status.
                if (response != null && response.data != null && TextUtils.equals(response.status, "success")) {
                    // Both branches call refreshComplete, so the pull header closes whether or not
                    // a pull started the request.
                    mPtrFrame.refreshComplete();
                    onSuccess(response);
                }else{
                    mPtrFrame.refreshComplete();
                    onError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (generation != requestGeneration) {
                    return;
                }
                mPtrFrame.refreshComplete();
                onError();
            }
        });
	}

    private void onSuccess(GetInformationInSelectionReponse response){
        informationinfo = response;
        // 第一页表示刷新，先清掉旧数据
        if (informationpage == 1) {
            InformationInSelectionList.clear();
        }
        // An empty page ends loading and does not advance informationpage. The empty-state text
        // replaces the list only when nothing has been loaded at all.
        if(ListUtils.isEmpty(response.data)) {
            informationInSelectionListView.notifyDataLoadEnd();
            if (InformationInSelectionList.size() == 0) {
                mPtrFrame.setVisibility(View.GONE);
                noMessageTextView.setVisibility(View.VISIBLE);
            }else{
                mPtrFrame.setVisibility(View.VISIBLE);
                noMessageTextView.setVisibility(View.GONE);
            }
        }else{
            InformationInSelectionList.addAll(response.data);
            // Example: page 1 with items sets informationpage to 2 for the next load-more.
            informationpage++;
        }
        informationInSelection.notifyDataSetChanged();
        informationInSelectionListView.notifyDataLoadComplete();
    }

    private void onError(){
        // The same no-network toast is shown for every failure, including a non-success status.
        GPUtils.toast(context,"无网络连接，请稍后再试");
        informationInSelectionListView.notifyDataLoadError();
    }

	@Override
	public void onDestroy()
	{
		if (mQueue != null) {
			// Stops the queue when the activity is destroyed.
			mQueue.stop();
		}
		super.onDestroy();
	}
	
	private class messagesinmyarticalListListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			MobclickAgent.onEvent(context, "P_E_ClickInfo");
			Intent intent = new Intent(GPApplication.getContext(), InformationDetailInSelectionActivity.class);
			// The item goes through as a Serializable extra, and the detail activity reads it back
			// under the same "info" key.
			intent.putExtra("info", (Serializable) InformationInSelectionList.get(position));
			// The activity is started from the application context rather than from an Activity,
			// which is why FLAG_ACTIVITY_NEW_TASK is set.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GPApplication.getContext().startActivity(intent);
		}
	}

	@Override
	public void loadMore() {
		// Load-more reuses the current page number and generation, so its reply counts unless a
		// refresh happens first.
		getMessageRequest();
	}
}
