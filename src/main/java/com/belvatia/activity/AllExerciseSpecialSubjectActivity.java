/*
 * Shows one subject's practice list, picking the subject from the "category" intent extra, and
 * keeps star ratings and the recent knowledge-point string up to date for it. onCreate sets up a
 * pull-to-refresh frame and a load-more list around a FlashAdapter that shares mDataList. request
 * fetches a page, onSuccess appends the usable items and advances mPage, and onError falls back to
 * the cached first page or shows an error. RefreshStarSet recomputes star ratings from locally
 * stored card scores before the adapter is redrawn. EventBus events reload the list after a grade
 * change or open login or video screens, and checkNewTerm may first prompt the user to move to a
 * new grade.
 */
package com.belvatia.activity;

import com.belvatia.activity.ui.login.LoginActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;
import com.belvatia.GPUtils.ACache;
import com.belvatia.GPUtils.GPApplication;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.http.HttpUtils;
import com.belvatia.interfaces.TongbuHeaderViewInterface;
import com.belvatia.main.flash.BaseFlashModel;
import com.belvatia.main.flash.FlashAdapter;
import com.belvatia.main.flash.HomeItemInfo;
import com.belvatia.main.flash.HomeResponse;
import com.belvatia.main.flash.ItemFactory;
import com.belvatia.main.flash.MainListHeader;
import com.belvatia.topic.TopicAnswerManager;
import com.belvatia.ui.activity.studyvideo.StudyVideoLandscapeActivity;
import com.belvatia.utils.AppUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.view.HomeFragmentBarView;
import com.belvatia.view.LoadMoreListView;
import com.belvatia.view.TongBuHeaderView;
import com.raldeza.models.BouncedInHomefragEvent;
import com.raldeza.models.CardInfo;
import com.raldeza.models.ShowGradeInHomefragEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 全部练习下面的各个专题
 */
public class AllExerciseSpecialSubjectActivity extends Activity implements LoadMoreListView.LoadMoreHandler{
    /**
     * Cache key under which request stores the last successful first-page reply and from which
     * onError reads it back.
     */
    private static final String HOME_DATA_JSON = "home_json_data";
	/**
	 * Assigned only when the banner header is added in onCreate; onSuccess checks it for null
	 * before passing the textbook image on.
	 */
	private TongbuHeaderViewInterface HeaderViewInterface;
	private Context context;
	private ImageButton wrongbackbn;
    private TextView action_bar_tv_title;
	/**
	 * Message code for mHandler; on receipt the star ratings are recomputed and the list redrawn.
	 */
	public static final int LOAD_SCORE_FINISH = 10;
	private String category;
	public HJZ_SQLiteOpenHelper hjz_SQLiteOpenHelper;
	private Dialog newTermDialog = null;
	public static List<FindMoreContent> recommendAdsList = new ArrayList<FindMoreContent>();
	/**
	 * Static lists, so they outlive any single activity and are replaced on each onCreate;
	 * onResume empties TitleList and ResultList when GPUtils.homeNewDay is set.
	 */
	public static ArrayList<Content> RecordList = null;
	public static ArrayList<Content> TitleList = null;
	public static ArrayList<Content> ResultList = null;
	public static boolean isSuccess = false;
    public LoadMoreListView mListView = null;
	public FlashAdapter mAdapter;
	HomeFragmentBarView mBarView;
	/**
	 * 获得初始的页面状态，判断是否是首次进入
	 */
	boolean isFirstIn = false;
	public boolean isNet = true;

	/**
	 * Only the one-argument constructor sets this.
	 */
	private GoldAnimationCallBack callBack = null;
	private String myLectureName = "";

	/**
	 * The system creates activities through the no-argument constructor, so on that path callBack
	 * stays null.
	 */
	public AllExerciseSpecialSubjectActivity(GoldAnimationCallBack aCallBack){
		super();
		this.callBack = aCallBack;
	}

	public AllExerciseSpecialSubjectActivity() {
	}

    /**
     * Next page to request, starting at 1; pull-to-refresh and grade-change events reset it to 1,
     * and onSuccess increments it after every handled reply, including the cached fallback.
     */
    private int mPage = 1;

	/**
	 * Backing list shared with the adapter; it holds only items that ItemFactory accepts, and
	 * RefreshStarSet casts every element to HomeItemInfo.
	 */
	private List<BaseFlashModel> mDataList = new ArrayList<>();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires requestWindowFeature before setContentView, and setFeatureInt after it,
		// to install the custom action-bar layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_all_exercise_subject);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar);
		// Registration lets the onEventMainThread methods receive events; onDestroy unregisters.
		EventBus.getDefault().register(this);

        category = this.getIntent().getStringExtra("category");
		wrongbackbn = (ImageButton)findViewById(R.id.btn_back);
		wrongbackbn.setOnClickListener(wrongbackListener);
		action_bar_tv_title=(TextView)findViewById(R.id.tv_title);
        // The first subject name found in category wins; if none matches, the title keeps its
        // layout text and edtion and subject stay null.
        if(category.contains("语文")){
            action_bar_tv_title.setText("语文");
			edtion = GPUtils.versionChinese;
			subject = "语文";
        }else if(category.contains("数学")){
            action_bar_tv_title.setText("数学");
			edtion = GPUtils.versionMath;
			subject = "数学";
        }else if(category.contains("英语")){
            action_bar_tv_title.setText("英语");
			edtion = GPUtils.versionEnglish;
			subject = "英语";
        }

		mListView = (LoadMoreListView) this.findViewById(R.id.lv_title);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// preferences and editor must be set before checkNewTerm, which reads and commits through
		// them.
		preferences = this.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
		mCache = ACache.get(this);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		context=this;
		hjz_SQLiteOpenHelper = HJZ_SQLiteOpenHelper.getInstance(context);  
		// RecordList starts with exactly one placeholder Content whose type is "record".
		RecordList = new ArrayList<Content>();
		TitleList = new ArrayList<Content>();
		ResultList = new ArrayList<Content>();


		// The adapter keeps a reference to mDataList, so later pages only change that list and
		// call notifyDataSetChanged.
		mAdapter = new FlashAdapter(this, mDataList, mHandler,false);
		mPage = 1;
		Content myRecordContent = new Content();
		myRecordContent.contentType = "record";
		RecordList.add(myRecordContent);
		checkNewTerm();

		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
		// Pull settings for the refresh header: it moves with a resistance of 1.3, refresh starts
		// once it is pulled its full height, and it stays shown while refreshing.
		mPtrFrame.setResistance(1.3f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.f);
		mPtrFrame.setDurationToClose(100);
		mPtrFrame.setDurationToCloseHeader(500);
		mPtrFrame.setPullToRefresh(true);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				// A pull restarts paging at page 1 and clears the list's load-more state before
				// the first page is fetched again.
				mPage = 1;
				mListView.notifyDataLoadRefreshed();
				request(category);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

				// Refresh is allowed only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		MainListHeader header = new MainListHeader(this);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);
		mListView.setLoadMoreHandler(this);

		mListView.setLoadMoreEndPositon(2);
		// The banner header is added only for grades other than 学龄前 and 初中; it goes in before
		// setAdapter, which older ListView versions require for header views.
		if (!GPUtils.grade.equals("学龄前") && !GPUtils.grade.equals("初中")) {
            //头部横幅
			TongBuHeaderView tongBuHeaderView = new TongBuHeaderView();
			mHeaderView = tongBuHeaderView.getView(category,this,edtion,GPUtils.grade);
			HeaderViewInterface = tongBuHeaderView.getInterface();
			mListView.addHeaderView(mHeaderView);
		}
        mListView.setAdapter(mAdapter);
        TopicAnswerManager.getInstance().load(mHandler);
		request(category);
	}
	private View mHeaderView;

	private String edtion;
	private String subject;

	private ACache mCache;
	private View.OnClickListener wrongbackListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AllExerciseSpecialSubjectActivity.this.finish();
		}
	};
	PtrClassicFrameLayout mPtrFrame;

    /**
     * Builds the query from the global grade and editions, this.subject for both label and
     * subject, and mPage; the reply is handled asynchronously by the listeners below.
     */
    private void request(String category) {
        String subject = this.subject;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("grade", GPUtils.grade);
        params.put("yuwen_edition", GPUtils.versionChinese);
        params.put("shuxue_edition", GPUtils.versionMath);
        params.put("page", String.valueOf(mPage));
        params.put("label", subject);
        params.put("subject", this.subject);
        params.put("api_version", "1");
        params.put("system", "Android");
        params.put("client_version", AppUtils.getPackageInfo(context).versionName);
        params.put("channel", "360");
        HttpUtils.get(HttpUtils.buildUrl("http://www.edu-app.example/home_page/synchronous_practice.json", params), HomeResponse.class, new Response.Listener<HomeResponse>() {
            @Override
            public void onResponse(HomeResponse homeResponse) {
                // Closes the pull header on every reply so a refresh never stays open.
                mPtrFrame.refreshComplete();
                // Only successful first-page replies are cached, under one key shared by all
                // categories. The first-page fallback in onError shows whatever reply was stored
                // last.
                if (homeResponse != null && homeResponse.data != null && TextUtils.equals(homeResponse.status, "success")) {
                    if (mPage == 1) {
                        mCache.put(HOME_DATA_JSON, homeResponse);
                    }
                    onSuccess(homeResponse);
                } else {
                    // A non-success status or null data is handled the same way as a network
                    // error.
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

    /**
     * An empty page clears the list only on the first page; on later pages existing rows stay and
     * the list is told its data has ended, e.g. an empty page 3 keeps rows and leaves mPage at 4.
     */
    private void onSuccess(HomeResponse homeResponse) {
        if (ListUtils.isEmpty(homeResponse.data)) {
            if (mPage <= 1) {
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
            }
            mListView.notifyDataLoadEnd();
        } else {
            if (mPage <= 1) {
                mDataList.clear();
            }
            if (null != homeResponse.text_book_image && HeaderViewInterface!=null){
                HeaderViewInterface.instantiateItem(homeResponse.text_book_image);
            }
            for (HomeItemInfo homeItemInfo : homeResponse.data) {
                // Items of types ItemFactory rejects are dropped, so the adapter only sees types
                // it can render.
                if (ItemFactory.isAvailable(homeItemInfo.type)) {
                    mDataList.add(homeItemInfo);
                }
            }
            // mAdapter is created in onCreate, so the else branch is the usual path.
            if (mAdapter == null) {
                mAdapter = new FlashAdapter(this.getApplicationContext(), mDataList, mHandler,false);
                RefreshStarSet();
                mListView.setAdapter(mAdapter);
            } else {
                RefreshStarSet();
                mAdapter.notifyDataSetChanged();
            }
            mListView.notifyDataLoadComplete();
        }
        // Advancing here makes the next loadMore ask for the following page.
        mPage++;
    }

    /**
     * Called by LoadMoreListView when the user scrolls near the end; it fetches page mPage.
     */
    @Override
    public void loadMore() {
        request(category);
    }

    /**
     * On page 1 with a cached reply, the cached data is shown through onSuccess, which also moves
     * mPage to 2 so later loads continue from the server; on any other page or without a cache a
     * toast and the list's error state are shown.
     */
    private void onError() {
        HomeResponse jsonObject = (HomeResponse) mCache.getAsObject(HOME_DATA_JSON);
        if (mPage == 1 && jsonObject != null) {
            onSuccess(jsonObject);
        } else {
            GPUtils.toast(context, "无网络连接，请稍后再试");
            mListView.notifyDataLoadError();
        }
    }

	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
    /**
     * Created on the main thread with the activity, so messages run there; codes 0 and 1 go to
     * onLoad, which does nothing, and unknown codes are ignored.
     */
    public Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				onLoad(false);
				break;
			case 1:
				onLoad(true);
				break;
			case LOAD_SCORE_FINISH:
				if(mAdapter != null){
					RefreshStarSet();
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			
		};
    };
    
	/**
	 * Returns false when there is no active network, so the data-usage dialog below also appears
	 * when offline.
	 */
	private boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
    private Dialog networkDialog;
    private HomeItemInfo infoForNetwork;
    private TextView mgradeChange;
	/**
	 * Posted by NewTermChooseGradeListener after GPUtils.grade changes; the list is reloaded from
	 * page 1 because request reads the new grade.
	 */
	public void onEventMainThread(ShowGradeInHomefragEvent event) {
		if (mgradeChange != null) {
			mgradeChange.setText(event.getMsg());
		}
        mPage = 1;
        request(category);
	}

	/**
	 * Subtype 1 items open login; others open the landscape video screen, asking first when not on
	 * Wi-Fi.
	 */
	public void onEventMainThread(BouncedInHomefragEvent event) {

		// Kept in a field so the dialog's OK listener launches the item from the latest event.
		infoForNetwork = event.getMsg();
		if (infoForNetwork.subtype == 1) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		} else {
			if (!isWifi(context)) {
				networkDialog = new Dialog(context, R.style.dialog_smart);
				networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View convertView = LayoutInflater.from(context).inflate(
						R.layout.wifi_dialog, null);
				networkDialog.setContentView(convertView);
				// With cancelling disabled the back key does not close the dialog; only the cancel
				// button dismisses it.
				networkDialog.setCancelable(false);
				TextView ok_button = (TextView) convertView
						.findViewById(R.id.tv_network_ok_button);
				TextView cancle_button = (TextView) convertView
						.findViewById(R.id.tv_network_choose_button);

                ok_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

						// Started from the application context, which requires
						// FLAG_ACTIVITY_NEW_TASK.
						Intent intent = new Intent(GPApplication
								.getContext(),
								StudyVideoLandscapeActivity.class);
						intent.putExtra("data",
								infoForNetwork);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						GPApplication.getContext().startActivity(
								intent);
						return;
                    }
                });

				cancle_button
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								networkDialog.dismiss();
								return;
							}
						});

				Window dialogWindow = networkDialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow
						.getAttributes();
				dialogWindow.setGravity(Gravity.CENTER);

				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay();
				// The dialog is the display width minus 100 pixels, e.g. 980 on a 1080-pixel-wide
				// screen.
				lp.width = d.getWidth() - 100;
				dialogWindow.setAttributes(lp);
				networkDialog.show();

			} else {
				Intent intent = new Intent(GPApplication
						.getContext(),
						StudyVideoLandscapeActivity.class);
				intent.putExtra("data", infoForNetwork);
				startActivity(intent);
			}
		}
    }
    /**
	 * 当Activity退出时调用,释放资源
	 */
    @Override
	public void onDestroy() {
    	// Unregistering here matches the registration in onCreate, so no events reach a destroyed
    	// activity.
    	super.onDestroy();
    	hjz_SQLiteOpenHelper.close();
    	EventBus.getDefault().unregister(this);
	}
    
    /**
	 * 读取上个知识点的字段，并刷新列表
	 */
	@Override
	public void onResume() {
		// Runs on each return to the foreground so scores recorded on other screens show in the
		// stars and knowledge string.
		super.onResume();	
		Log.e("测试主页空白", "homefrag onResume");
		MobclickAgent.onEvent(context, "ShowHomeFrag");
		showLastKnowledgePointStr();
		RefreshStarSet();
		mAdapter.notifyDataSetChanged();
		// The new-day branch clears the static lists, rebuilds the string and resets the flag, so
		// it runs once per flagged day.
		if(GPUtils.homeNewDay){
			TitleList.clear();
			ResultList.clear();
			showLastKnowledgePointStr();
			mAdapter.notifyDataSetChanged();
			GPUtils.homeNewDay = false;
		}
	}
	
	private void onLoad(boolean isSuccess) {
	}
	
	/**
	 * 组织知识点的字段，方便传送
	 */
	public void showLastKnowledgePointStr() {
		// Walks key-point rows from the newest backwards and collects distinct key_point values
		// until three are found or rows run out, joins them with commas, and saves the result to
		// GPUtils and preferences. Example: rows a, b, a, c, d give d, c, a after three steps; the
		// joined order follows HashSet iteration, not row order.
		HashSet<String> knowledgeStr = new HashSet<String>();
		SQLiteDatabase db = null;
		SharedPreferences preferences = context.getSharedPreferences(
				GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		hjz_SQLiteOpenHelper.onCreate_KP(db);
		knowledgeStr.clear();
		GPUtils.lastKnowledgePointStr = "";
		Cursor cursor = null;
		try {
			cursor = hjz_SQLiteOpenHelper.select_KP();
			if (cursor != null) {
				int cursor_count = cursor.getCount();
				// Starting at the last row, each step moves back one; isBeforeFirst guards the
				// read once the walk passes the first row.
				cursor.moveToLast();
				for (int i = 0; i < cursor_count; i++) {
					if (!cursor.isBeforeFirst()) {
						knowledgeStr.add(cursor.getString(cursor
								.getColumnIndex("key_point")));
					}

					// Stops as soon as three distinct values are held; duplicates do not count
					// toward the three.
					if (knowledgeStr.size() != 3) {
						cursor.moveToPrevious();
						continue;
					}
					break;
				}
				for (String str : knowledgeStr) {
					GPUtils.lastKnowledgePointStr = GPUtils.lastKnowledgePointStr
							+ str + ",";
				}
				// Removes the trailing comma; with no rows the string stays empty and an empty
				// value is saved.
				if (!GPUtils.lastKnowledgePointStr.equals("")) {
					GPUtils.lastKnowledgePointStr = GPUtils.lastKnowledgePointStr
							.substring(0,
									GPUtils.lastKnowledgePointStr.length() - 1);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
			}
		}

		// commit writes synchronously, so the value is on disk when this method returns.
		editor.putString("lastKnowledgePointStr", GPUtils.lastKnowledgePointStr);
		editor.commit();
	}

	/**
	 * 上滑至头部
	 */
	public void setToStart() {
		// Does nothing if called before onCreate has set mListView.
		if (mListView != null)
			mListView.smoothScrollToPosition(0);
	};
	
	/**
	 * Decides whether to offer a new grade for the new term using three stored values: the
	 * reference term date, the flag isNewTermGradeChosed and NewTermYear, the date a grade was
	 * last chosen.
	 */
	private void checkNewTerm(){
		//检测是否需要换年级，得到最近一次新学期的日期
		String referenceTermStr = preferences.getString("referenceTermStr", "2015-08-10");
		
		// Compares only the first four characters as integer years; if the stored year is older,
		// the reference moves to the same month and day of the current year and is saved.
		if(Integer.parseInt(referenceTermStr.substring(0,4)) < Integer.parseInt(GPUtils.getGeneralStringDate().substring(0,4))){
			referenceTermStr = GPUtils.getGeneralStringDate().substring(0,4) + "-08-10";
			editor.putString("referenceTermStr", referenceTermStr).commit();
		}
		
		// NewTermYear is saved as the first ten characters of the date string, matching this
		// pattern; the listener commits it together with the flag.
		DateFormat fmt =new SimpleDateFormat("yyyy-MM-dd");
		Date referenceTermDate = null;
		Date userTermDate = null;
		Date chosedTermDate = null;
		try {
			referenceTermDate = fmt.parse(referenceTermStr);
			userTermDate = fmt.parse(GPUtils.getGeneralStringDate());
			chosedTermDate = fmt.parse(preferences.getString("NewTermYear", ""));
			
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		// A choice made before the current reference date expires once today reaches that date, so
		// the flag is cleared and the dialog below is shown again.
		if(preferences.getBoolean("isNewTermGradeChosed", false) && chosedTermDate.before(referenceTermDate) && (userTermDate.after(referenceTermDate) || userTermDate.equals(referenceTermDate))){
			//如果用户选更年级之后的日期到来，则需要重新选择
			editor.putBoolean("isNewTermGradeChosed", false);
			editor.commit();
		}
		
		// The dialog appears whenever no choice is recorded, except for 七年级, which has no next
		// grade here.
		if(!preferences.getBoolean("isNewTermGradeChosed", false) && !GPUtils.grade.equals("七年级")){
			//如果用户需要选择新的年级，则跳出开学季提示的dialog
			newTermDialog = new Dialog(context);
			newTermDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.new_term_dialog, null);
			newTermDialog.setContentView(convertView);
			TextView set_new_term_grade_auto = (TextView)convertView.findViewById(R.id.set_new_term_grade_auto);
			Button set_to_new_grade_btn = (Button)convertView.findViewById(R.id.set_to_new_grade_btn);
			Button retain_to_my_grade_btn = (Button)convertView.findViewById(R.id.retain_to_my_grade_btn);
			// The retain button always shows the current grade; both buttons get listeners only if
			// the grade matched one of the seven branches below.
			retain_to_my_grade_btn.setText("留在" + GPUtils.grade);
			String newGrade = null;
			String retainGrade = null;
			if(GPUtils.grade.equals("学龄前")){
				retainGrade = "学龄前";
				newGrade = "一年级";
				set_new_term_grade_auto.setText("“小学宝”将自动设置为一年级");
				set_to_new_grade_btn.setText("设置为一年级");
			}else if(GPUtils.grade.equals("一年级")){
				retainGrade = "一年级";
				newGrade = "二年级";
				set_new_term_grade_auto.setText("“小学宝”将自动设置为二年级");
				set_to_new_grade_btn.setText("设置为二年级");
			}else if(GPUtils.grade.equals("二年级")){
				retainGrade = "二年级";
				newGrade = "三年级";
				set_new_term_grade_auto.setText("“小学宝”将自动设置为三年级");
				set_to_new_grade_btn.setText("设置为三年级");
			}else if(GPUtils.grade.equals("三年级")){
				retainGrade = "三年级";
				newGrade = "四年级";
				set_new_term_grade_auto.setText("“小学宝”将自动设置为四年级");
				set_to_new_grade_btn.setText("设置为四年级");
			}else if(GPUtils.grade.equals("四年级")){
				retainGrade = "四年级";
				newGrade = "五年级";
				set_new_term_grade_auto.setText("“小学宝”将自动设置为五年级");
				set_to_new_grade_btn.setText("设置为五年级");
			}else if(GPUtils.grade.equals("五年级")){
				retainGrade = "五年级";
				newGrade = "六年级";
				set_new_term_grade_auto.setText("“小学宝”将自动设置为六年级");
				set_to_new_grade_btn.setText("设置为六年级");
			}else if(GPUtils.grade.equals("六年级")){
				retainGrade = "六年级";
				newGrade = "七年级";
				set_new_term_grade_auto.setText("“小学宝”将自动设置为七年级");
				set_to_new_grade_btn.setText("设置为七年级");
			}
			// For a grade with no branch, such as 初中, both stay null and neither button responds.
			if(newGrade != null){
				set_to_new_grade_btn.setOnClickListener(new NewTermChooseGradeListener(newGrade));
			}
			if(retainGrade != null){
				retain_to_my_grade_btn.setOnClickListener(new NewTermChooseGradeListener(retainGrade));
			}
			newTermDialog.show();
			// Cancelling by back key or outside touch just dismisses; no grade or flag is saved.
			newTermDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

				@Override
				public void onCancel(DialogInterface dialog) {
					newTermDialog.dismiss();
				}
				
			});
		}
		
	}
	
	/**
	 * Saves the chosen grade, the chosen flag and today's date in one commit, then posts
	 * ShowGradeInHomefragEvent so the list reloads for that grade.
	 */
	private class NewTermChooseGradeListener implements View.OnClickListener{
		String newTermGrade = "";
		public NewTermChooseGradeListener(String aNewTermGrade){
			this.newTermGrade = aNewTermGrade;
		}
		
		@Override
		public void onClick(View v) {
			GPUtils.grade = newTermGrade;
			editor.putString("grade", GPUtils.grade);
			editor.putBoolean("isNewTermGradeChosed", true);
			editor.putString("NewTermYear", GPUtils.getGeneralStringDate().substring(0,10));
			editor.commit();
			newTermDialog.dismiss();
			// For 七年级 the reload event is posted only after the notice is confirmed.
			if(GPUtils.grade.equals("七年级")){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            builder.setMessage("小学宝目前仅支持小学内容，未来会支持七年级~")
	                .setCancelable(false)
	                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(final DialogInterface dialog, final int id) {
	                    	EventBus.getDefault().post(new ShowGradeInHomefragEvent(GPUtils.grade));
	                    }
	                });
	            final AlertDialog alert = builder.create();
	            alert.show();
			}else{
				EventBus.getDefault().post(new ShowGradeInHomefragEvent(GPUtils.grade));
			}
		}
		
	}

	public interface GoldAnimationCallBack{
		void showGoldAnimCallBack();
	}

	/**
	 * Maps each text_title to the scores of the cards that share it; RefreshStarSet rebuilds it
	 * from scratch on each call.
	 */
	private HashMap<String,ArrayList<Integer>> starSet = new HashMap<String,ArrayList<Integer>>();
	/**
	 * First pass collects one score per type 0 or type 1 item under its text_title, taking the
	 * card with the largest id for this child, or 0 if none. Second pass gives each type 3 item
	 * with that title ceil(mean / 20) stars, the mean using integer division. Example: scores 100,
	 * 60 and 0 sum to 160, mean 53, 53 / 20.0 = 2.65, so 3 stars.
	 */
	private void RefreshStarSet(){

		int position = 0;
		starSet.clear();
		for(BaseFlashModel mdata : mDataList){
			HomeItemInfo info = (HomeItemInfo)mdata;
			if(info.type == 0 ){
				// Both branches add one score; the first only creates the list for a title seen
				// for the first time.
				if(starSet.get(info.text_title) == null){
					ArrayList<Integer> mylist = new ArrayList<Integer>();
					starSet.put(info.text_title,mylist);
					List<CardInfo> mycard = DataSupport.where("cardid = ? and childid=?",String.valueOf(info.id),GPUtils.childId).find(CardInfo.class);
					if(mycard.size() != 0){
						int score = mycard.get(getBiggerId(mycard)).getScore();
						ArrayList<Integer> scoreInMap = starSet.get(info.text_title);
						scoreInMap.add(score);
						starSet.put(info.text_title, scoreInMap);
					}else{
						ArrayList<Integer> scoreInMap = starSet.get(info.text_title);
						scoreInMap.add(0);
						starSet.put(info.text_title, scoreInMap);
					}
				}else{
					List<CardInfo> mycard = DataSupport.where("cardid = ? and childid=?",String.valueOf(info.id),GPUtils.childId).find(CardInfo.class);
					if(mycard.size() != 0){
						int score = mycard.get(getBiggerId(mycard)).getScore();
						ArrayList<Integer> scoreInMap = starSet.get(info.text_title);
						scoreInMap.add(score);
						starSet.put(info.text_title, scoreInMap);
					}else{
						ArrayList<Integer> scoreInMap = starSet.get(info.text_title);
						scoreInMap.add(0);
						starSet.put(info.text_title, scoreInMap);
					}
				}
			}else if( info.type == 1 ){
                // Subtype 3 items are marked clicked when at least one card exists for them.
                if (info.subtype == 3) {
                    List<CardInfo> mycard = DataSupport.where("cardid = ? and childid=?", String.valueOf(info.id), GPUtils.childId).find(CardInfo.class);
                    if (mycard.size() == 0) {
                        info.isClicked = false;
                    } else {
						info.isClicked = true;
                    }
                }
                if (starSet.get(info.text_title) == null) {
                    ArrayList<Integer> mylist = new ArrayList<Integer>();
                    starSet.put(info.text_title, mylist);
                    List<CardInfo> mycard = DataSupport.where("cardid = ? and childid=?", String.valueOf(info.id), GPUtils.childId).find(CardInfo.class);
                    if (mycard.size() != 0) {
                        int score;
                        // For type 1 items a stored score of -1 counts as done and scores 100; any
                        // other stored score counts as 0.
                        if (mycard.get(getBiggerId(mycard)).getScore() == -1) {
                            score = 100;
                        } else {
                            score = 0;
                        }
                        ArrayList<Integer> scoreInMap = starSet.get(info.text_title);
                        scoreInMap.add(score);
                        starSet.put(info.text_title, scoreInMap);
                    } else {
                        ArrayList<Integer> scoreInMap = starSet.get(info.text_title);
                        scoreInMap.add(0);
                        starSet.put(info.text_title, scoreInMap);
                    }
                } else {
                    List<CardInfo> mycard = DataSupport.where("cardid = ? and childid=?", String.valueOf(info.id), GPUtils.childId).find(CardInfo.class);
                    if (mycard.size() != 0) {
                        int score;
                        if (mycard.get(getBiggerId(mycard)).getScore() == -1) {
                            score = 100;
                        } else {
                            score = 0;
                        }
                        ArrayList<Integer> scoreInMap = starSet.get(info.text_title);
                        scoreInMap.add(score);
                        starSet.put(info.text_title, scoreInMap);
                    } else {
                        ArrayList<Integer> scoreInMap = starSet.get(info.text_title);
                        scoreInMap.add(0);
                        starSet.put(info.text_title, scoreInMap);
                    }
                }
            }
		}

		for (position = 0 ; position < mDataList.size() ; position++){
			HomeItemInfo info = (HomeItemInfo)mDataList.get(position);
			if(info.type == 3){
				 if(starSet.get(info.text_title) != null){
					 ArrayList<Integer> scoreInMap = starSet.get(info.text_title);
					 int totalScore = 0;
					 for(int scores : scoreInMap){
						 totalScore +=  scores;
					 }
					 // A type 3 item whose title has no collected scores keeps its previous star
					 // value.
					 if(scoreInMap.size() != 0){
						 int meanScore = totalScore / scoreInMap.size();
						 int finalscore = (int) Math.ceil(meanScore / 20.0);
						 info.starSet = finalscore;
						 mDataList.set(position,info);
					 }
				 }
			}
		}
	}


	/**
	 * Returns the index, not the id, of the card with the largest positive id; ties keep the
	 * earliest. Example: ids 4, 9, 7 give index 1. An empty list or ids all at most 0 give 0, and
	 * callers check size first.
	 */
	public int getBiggerId(List<CardInfo> mycard){

		int BigId = 0;
		int lastPosition = 0;
		for(int position=0;position < mycard.size();position++){
			CardInfo temp = mycard.get(position);
			int id = temp.getId();
			if(id > BigId){
				BigId = id;
				lastPosition = position;
			}
		}
        return lastPosition;
    }
}
