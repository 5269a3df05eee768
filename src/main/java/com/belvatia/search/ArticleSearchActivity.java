/*
 * Runs a paged composition search and shows the results in a load-more list. The query arrives as
 * the "searchContent" intent extra or from the edit box. request() sends grade, query and page to
 * the search endpoint, and onSuccess replaces or appends rows in mDataList. A fresh search sets
 * type to 0 and mPage to 1, while loadMore sets type to 1 and reuses the current mPage. Each
 * request opens a new progress dialog, which the success or error path dismisses. A layout
 * listener swaps the search icon depending on whether the soft keyboard appears open.
 */
package com.belvatia.search;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.BaseBean;
import com.belvatia.model.composition.CompositionListInfo;
import com.belvatia.model.composition.CompositionListResponse;
import com.belvatia.publishimg.activity.PublishActivity;
import com.belvatia.ui.commonadapter.CommonComplexAdapter;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.utils.ListUtils;
import com.belvatia.view.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleSearchActivity extends Activity implements LoadMoreListView.LoadMoreHandler {

	/**
	 * Rows given to the adapter. The list is cleared and refilled in place, never reassigned, and
	 * each change is followed by notifyDataSetChanged.
	 */
	public List<SearchDataInfo> mDataList = new ArrayList<SearchDataInfo>();
	/**
	 * Passed to the adapter and never filled in this class.
	 */
	public List<Integer> typeList = new ArrayList<Integer>();
	public Context context;
	public ActionBar mActionBar;
	public ItemViewFactoryInterface factory;
	public ImageView backButton, searchButton,noFindImageView;
	public CommonComplexAdapter<BaseBean> adapter;
	public PtrClassicFrameLayout mPtrFrame;
	public LoadMoreListView mListView;
	private ProgressDialog titleProgressDialogue;
	public EditText editText;
	/**
	 * 0 marks a fresh search whose results replace the rows; 1 marks a load-more page whose
	 * results are appended.
	 */
	int type;
	public String SearchContent = "";
	/**
	 * The query the current rows belong to. onSuccess compares it with SearchContent to decide
	 * whether to drop the old rows.
	 */
	public String SearchContentLast  = "";
	/**
	 * Next page to ask for. It starts at 1 and rises after every successful response, empty ones
	 * included.
	 */
	private int mPage = 1;
	private InputMethodManager imm;
	/**
	 * Dismisses the current dialog when it is cancelled, for example by the back key; touches
	 * outside do not cancel it.
	 */
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			titleProgressDialogue.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so inner listeners and the dialog can use the activity as their context.
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.article_search_activity);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Must run before listenerSoftInput and setText, because both use views looked up here.
		BindAll();
		listenerSoftInput();
		// A missing extra leaves SearchContent null, and it goes into the params map as it is.
		SearchContent = this.getIntent().getStringExtra("searchContent");
		SearchContentLast = SearchContent;
		editText.setText(SearchContent);
		// The first response replaces the list rather than appending to it.
		type = 0;
		request();
	}

	private void BindAll() {
		factory = new ArticleSearchItemViewFactory();
		backButton = (ImageView) findViewById(R.id.back_bg);
		editText = (EditText) findViewById(R.id.search_text);
		noFindImageView = (ImageView) findViewById(R.id.iv_article_search_no_find);
		searchButton = (ImageView) findViewById(R.id.go_search);
		searchButton.setOnClickListener(new searchListener());
		backButton.setOnClickListener(new backListener());
		mListView = (LoadMoreListView) findViewById(R.id.article_search_list);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setLoadMoreHandler(this);
		mListView.setLoadMoreEndPositon(2);
	}
	
	private void listenerSoftInput() {
		final View activityRootView = findViewById(R.id.all_layout);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// 高度差超过100时视为软键盘已弹出
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				// Worked example: a root height of 1920 and a layout height of 1100 give 820,
				// which is over 100, so the highlighted icon is shown.
				if (heightDiff > 100) {
					searchButton.setImageDrawable(getResources().getDrawable(R.drawable.search_button));
				} else {
					searchButton.setImageDrawable(getResources().getDrawable(R.drawable.search_button_gray_big));
				}
			}
		});
	}

	/**
	 * Builds the query from the global grade, SearchContent and mPage, shows the dialog, and sends
	 * a GET parsed into CompositionListResponse. A null body, null data, or a status other than
	 * "success" goes to onError, the same as a network failure.
	 */
	private void request() {
        final HashMap<String,String>params = new HashMap<String,String>();
        params.put("grade",GPUtils.grade);
        params.put("search_content",SearchContent);
        params.put("page",String.valueOf(mPage));

		HttpUtils.buildUrl("http://www.app-server.example/learning_material/search_writing.json",params);
		// The dialog must exist before the request, because both callbacks dismiss it.
		showLoadingDialog();
        HttpUtils.get(HttpUtils.buildUrl("http://www.app-server.example/learning_material/search_writing.json",params),
                CompositionListResponse.class,
                new Response.Listener<CompositionListResponse>() {
                    @Override
                    public void onResponse(CompositionListResponse response) {
                        if (response == null
                                || response.data == null
                                || !TextUtils.equals(response.status,"success")) {
                            onError();
                        } else {
                            onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onError();
                    }
                });
	}

	private void onSuccess(CompositionListResponse response) {
        titleProgressDialogue.dismiss();
        // On an empty page, a fresh search hides the list and shows the not-found image. A
        // load-more keeps the rows already shown.
        if (ListUtils.isEmpty(response.data)) {
            if(type==0){
                mDataList.clear();
                mListView.setVisibility(View.GONE);
                noFindImageView.setVisibility(View.VISIBLE);
            }
            if(adapter!=null){
            	adapter.notifyDataSetChanged();
            }

        } else {
            mListView.setVisibility(View.VISIBLE);
            noFindImageView.setVisibility(View.GONE);
            // A fresh search or a new query drops the old rows. mPage becomes 1 here and 2 after
            // the increment below.
            if(type==0 || !TextUtils.equals(SearchContent,SearchContentLast)){
                SearchContentLast = SearchContent;
                mPage=1;
                mDataList.clear();
            }
            // Each item is tagged with the query so its row can highlight the title and report the
            // click.
            for(CompositionListInfo temp : response.data){
                temp.SearchContent=SearchContent;
                mDataList.add(temp);
            }
        }
        // The adapter is created on the first response and only notified after that.
        if (adapter == null) {
            adapter = new CommonComplexAdapter<BaseBean>(context,typeList,mDataList,factory,1);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Runs for empty and non-empty pages alike, so the list's loading state ends either way.
        mListView.notifyDataLoadComplete();
        // Trace: a fresh search sends page 1, resets mPage to 1, then raises it to 2. The next
        // loadMore sends 2 and leaves mPage at 3.
        mPage++;
	}

	/**
	 * Leaves mPage, type and the rows unchanged, so a later loadMore asks for the same page again.
	 */
	public void onError() {
		titleProgressDialogue.dismiss();
	}

	/**
	 * Creates a new dialog on each call and stores it in titleProgressDialogue, which the
	 * callbacks and onCancelListener dismiss.
	 */
	public void showLoadingDialog(){
		titleProgressDialogue = new ProgressDialog(context);
		titleProgressDialogue.setOnCancelListener(onCancelListener);
		titleProgressDialogue.setCanceledOnTouchOutside(false);
		titleProgressDialogue.setMessage("请稍候…");
		titleProgressDialogue.show();
	}
	
	private class backListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}

	
	/**
	 * The analytics event fires on every tap. Empty input stops there; otherwise the keyboard is
	 * hidden and the search restarts as a fresh search at page 1.
	 */
	private class searchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "H_E_ZuowenSearchIn");
			SearchContent = editText.getText().toString();
			if (!SearchContent.equals("")) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				type = 0;
				mPage = 1;
				request();
			}

		}
	}
	
	private class PublishListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Either login flag is enough. Logged-out users see a toast and go to the login
			// screen, and logged-in users without a network get a toast instead of the publish
			// screen.
			if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
				// 重新登录
				GPUtils.toast(context, "登录才可以发帖哦~");
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			} else {
				if (GPUtils.isNetworkAvailable(context)) {
					MobclickAgent.onEvent(context, "ShowSpecialExcise");
					context.startActivity(new Intent(context, PublishActivity.class));
				} else {
					GPUtils.toast(context, "无网络连接，请稍后再试");

				}

			}

		}

	}


	@Override
	public void loadMore() {
		type = 1;
		request();
	}
}
