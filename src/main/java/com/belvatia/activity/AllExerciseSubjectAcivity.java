/*
 * Shows a paged, pull-to-refresh list of feed items for one category taken from the launching
 * intent, fetched with Volley through HttpUtils and rendered by a FlashAdapter over mDataList.
 * request builds the query from global grade and edition settings plus mPage and the category;
 * onSuccess filters and adds items and advances mPage, while onError falls back to a cached first
 * page. Pull-to-refresh resets mPage to 1, and the list's load-more callback requests the next
 * page. EventBus events, registered in onCreate and released in onDestroy, re-request the feed
 * after a grade change or open a video, asking first when the device is not on Wi-Fi. On creation
 * it may also show a dialog that moves the stored grade up one level for a new term.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.belvatia.main.flash.BaseFlashModel;
import com.belvatia.main.flash.FlashAdapter;
import com.belvatia.main.flash.HomeItemInfo;
import com.belvatia.main.flash.HomeResponse;
import com.belvatia.main.flash.ItemFactory;
import com.belvatia.main.flash.MainListHeader;
import com.belvatia.topic.TopicAnswerManager;
import com.belvatia.ui.activity.studyvideo.StudyVideoLandscapeActivity;
import com.belvatia.utils.ListUtils;
import com.belvatia.view.HomeFragmentBarView;
import com.belvatia.view.LoadMoreListView;
import com.raldeza.models.BouncedInHomefragEvent;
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

/**
 * Implementing LoadMoreHandler lets the list call loadMore when the user scrolls toward the end;
 * the handler is attached in onCreate.
 */
public class AllExerciseSubjectAcivity extends Activity implements LoadMoreListView.LoadMoreHandler {
	private Dialog newTermDialog = null;
	public LoadMoreListView mListView = null;
	boolean isFirstIn = false;
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	public static List<FindMoreContent> recommendAdsList = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    public static ArrayList<Content> RecordList=null;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	public LinearLayout llNetwork;
	public TextView networkTextView;
	public boolean isNet = true;
	private Animation anim;
	private GoldAnimationCallBack callBack = null;
	public AllExerciseSubjectAcivity() {
	}

	/**
	 * Stores a callback for the gold animation; the no-argument constructor leaves callBack null.
	 */
	public AllExerciseSubjectAcivity(GoldAnimationCallBack aCallBack) {
		this.callBack = aCallBack;
	}
	private String category;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_all_exercise_subject);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.action_bar);
		EventBus.getDefault().register(this);
		Intent intent=getIntent();
		// getExtras() must return a bundle holding "category", so the activity needs to be started
		// with that extra; the same value is sent as the "label" query parameter and compared
		// against cached labels in onError.
		category=intent.getExtras().getString("category");
		wrongbackbn = (ImageButton) findViewById(R.id.btn_back);
		wrongbackbn.setOnClickListener(wrongbackListener);

		action_bar_tv_title= (TextView) findViewById(R.id.tv_title);
		// When the category contains the fixed substring tested here, the title shows only that
		// substring; otherwise it shows the whole category.
		if(category.contains("科学")){
			action_bar_tv_title.setText("科学");
		}else{
			action_bar_tv_title.setText(category);
		}
		networkTextView = (TextView) findViewById(R.id.network_text);
		llNetwork = (LinearLayout) findViewById(R.id.network);
		mListView = (LoadMoreListView) findViewById(R.id.lv_title);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// preferences and editor have to be ready before checkNewTerm runs further down, because
		// it reads and writes them.
		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		editor = preferences.edit();
		// 实例化缓存
		mCache = ACache.get(this);
		// 设置动画
		anim = AnimationUtils.loadAnimation(this, R.anim.coin_bling);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		// context is set before checkNewTerm, because that method builds its Dialog from context.
		context = this;
		hjz_SQLiteOpenHelper = HJZ_SQLiteOpenHelper.getInstance(context);
		RecordList = new ArrayList<>();
		TitleList = new ArrayList<>();
		ResultList = new ArrayList<>();
		// The adapter wraps mDataList itself, so onSuccess only changes that list and calls
		// notifyDataSetChanged; it is set here, before the first request, so responses have an
		// adapter to refresh.
		mAdapter = new FlashAdapter(this, mDataList, mHandler,false);
		mListView.setAdapter(mAdapter);
		mPage = 1;
		Content myRecordContent = new Content();
		myRecordContent.contentType = "record";
		// The placeholder is added after the static lists are replaced, so RecordList ends with
		// exactly one "record" entry per creation.
		RecordList.add(myRecordContent);
		checkNewTerm();
		mPtrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.store_house_ptr_frame);
		mPtrFrame.setResistance(1.3f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1f);
		mPtrFrame.setDurationToClose(100);
		mPtrFrame.setDurationToCloseHeader(500);
		mPtrFrame.setPullToRefresh(true);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh starts again from page 1 and resets the list's load state, so
				// onSuccess clears mDataList instead of appending.
				mPage = 1;
				mListView.notifyDataLoadRefreshed();
				request(category);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh can start only when the content is scrolled to its top, as decided by
				// the library's default check.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		MainListHeader header = new MainListHeader(this);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);
		mListView.setLoadMoreHandler(this);
		mListView.setLoadMoreEndPositon(2);
		TopicAnswerManager.getInstance().load(mHandler);
		// Starts the first page load; mPage is 1 here.
		request(category);
	}

	private List<BaseFlashModel> mDataList = new ArrayList<>();
	private ACache mCache;
	HomeFragmentBarView mBarView;
	PtrClassicFrameLayout mPtrFrame;
	private TextView action_bar_tv_title;
	/**
	 * Page number for the next request. It starts at 1 and onSuccess adds 1 after each handled
	 * response, so the first load asks for page 1 and the following loadMore asks for page 2.
	 */
	private int mPage = 1;
	/**
	 * Single cache key for every category, so the cached response may belong to a different
	 * category than the current one.
	 */
	private static final String HOME_DATA_JSON = "home_json_data";
	/**
	 * Builds a GET URL from the global grade, the two edition settings, a fixed version value,
	 * mPage and the category label, then sends the response either to onSuccess or to onError.
	 */
	private void request(String category) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("grade", GPUtils.grade);
		params.put("yuwen_edition", GPUtils.versionChinese);
		params.put("shuxue_edition", GPUtils.versionMath);
		params.put("version", "5");
		params.put("page", String.valueOf(mPage));
		params.put("label", category);
		HttpUtils.get(HttpUtils.buildUrl("http://www.api.example/home_page/home_page.json", params), HomeResponse.class,
				new Response.Listener<HomeResponse>() {

					@Override
					public void onResponse(HomeResponse response) {
						// Both callbacks call refreshComplete first, so the pull-to-refresh header
						// closes whether the request succeeds or fails.
						mPtrFrame.refreshComplete();
						// Only successful first-page responses are cached. onError replays one
						// only when its data list is non-empty.
						if (response != null && response.data != null && TextUtils.equals(response.status, "success")) {
							if (mPage == 1) {
								mCache.put(HOME_DATA_JSON, response);
							}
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

	/**
	 * With empty data, page 1 clears the list and the list is told there is no more data.
	 * Otherwise only items whose type ItemFactory accepts are kept: for example, a page-1 response
	 * with 5 items of which 4 are accepted leaves 4 entries. mPage goes up by one in both cases.
	 */
	private void onSuccess(HomeResponse response) {
		if (ListUtils.isEmpty(response.data)) {
			// A later page with no data keeps the rows already shown; only the first page empties
			// the list.
			if (mPage <= 1) {
				mDataList.clear();
				mAdapter.notifyDataSetChanged();
			}
			mListView.notifyDataLoadEnd();
		} else {
			// Page 1 replaces the list, while later pages are appended to it.
			if (mPage <= 1) {
				mDataList.clear();
			}
			for (HomeItemInfo info : response.data) {
				if (ItemFactory.isAvailable(info.type)) {
					mDataList.add(info);
				}
			}
			// mAdapter is created in onCreate, so this branch only applies if it is null at this
			// point.
			if (mAdapter == null) {
				mAdapter = new FlashAdapter(getApplicationContext(), mDataList, mHandler,false);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			mListView.notifyDataLoadComplete();
		}
		// Also runs after an empty page or a cached replay, so the next request asks for the
		// following page.
		mPage++;
	}

	@Override
	public void loadMore() {
		// Uses the current mPage, which onSuccess has already advanced past the last page loaded.
		request(category);
	}

	/**
	 * Falls back to the cached response. It is replayed only on page 1 and only when its first
	 * item's label equals the current category, because the cache key is shared across categories;
	 * otherwise a toast is shown and the list is marked as failed. When nothing usable is cached,
	 * the method returns without changing the list.
	 */
	private void onError() {
		HomeResponse response = (HomeResponse) mCache.getAsObject(HOME_DATA_JSON);
		if (response != null && !ListUtils.isEmpty(response.data)) {
			if (mPage == 1 && response != null) {
				if(response.data.size()!=0&&response.data.get(0).label.equals(category)){
					onSuccess(response);
				}else {
					GPUtils.toast(context,"无网络连接，请稍后再试");
					mListView.notifyDataLoadError();
				}
			} else {
				GPUtils.toast(context,"无网络连接，请稍后再试");
				mListView.notifyDataLoadError();
			}
		}
	}

	/**
	 * 1.分类Title
	 */
    @SuppressWarnings("rawtypes")
    public static ArrayList<Content> TitleList=null;
    /**
	 * 2.分类内部
	 */
    @SuppressWarnings("rawtypes")
    public static ArrayList<Content> ResultList=null;

	public HJZ_SQLiteOpenHelper hjz_SQLiteOpenHelper;
	public static boolean isSuccess = false;
	public FlashAdapter mAdapter;

	private Context context;
	/**
	 * 返回监听事件
	 */
	private ImageButton wrongbackbn;
	private View.OnClickListener wrongbackListener = new View.OnClickListener() {
		public void onClick(View v) {
			AllExerciseSubjectAcivity.this.finish();
		}
	};

	/**
	 * 切换年级
	 */
	private TextView mgradeChange;
	private Dialog networkDialog;
	private HomeItemInfo infoForNetwork;

	/**
	 * Returns true only when there is an active network of Wi-Fi type; with no active network it
	 * returns false.
	 */
	private boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

    /**
     * Called on the main thread for a grade-change event, including the one posted by
     * NewTermChooseGradeListener, and reloads the feed from page 1 with the new global grade.
     */
    public void onEventMainThread(ShowGradeInHomefragEvent event) {
        if (mgradeChange != null) {
            mgradeChange.setText(event.getMsg());
        }
		mPage = 1;
		request(category);
    }

	public void onEventMainThread(BouncedInHomefragEvent event) {
		infoForNetwork = event.getMsg();
        // Items with subtype 1 open the login screen instead of the video.
        if (infoForNetwork.subtype == 1) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);


        } else if (!isWifi(context)) {
			// Not on Wi-Fi: shows a dialog that cannot be dismissed by back or an outside tap, so
			// the user has to pick one of its two buttons.
			networkDialog = new Dialog(context, R.style.dialog_smart);
			networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View convertView = LayoutInflater.from(context).inflate(R.layout.wifi_dialog, null);
			networkDialog.setContentView(convertView);
			networkDialog.setCancelable(false);
			TextView ok_button = (TextView) convertView.findViewById(R.id.tv_network_ok_button);
			TextView cancle_button = (TextView) convertView.findViewById(R.id.tv_network_choose_button);
			ok_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The application context is used to start the activity, which is why
					// FLAG_ACTIVITY_NEW_TASK is set.
					Intent intent = new Intent(GPApplication.getContext(), StudyVideoLandscapeActivity.class);
					intent.putExtra("data", infoForNetwork);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GPApplication.getContext().startActivity(intent);
				}
			});

			cancle_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					networkDialog.dismiss();
				}
			});

			Window dialogWindow = networkDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay();
			// The dialog is the display width minus 100 pixels; on a display 1080 wide it is 980.
			lp.width = d.getWidth() - 100;
			dialogWindow.setAttributes(lp);
			networkDialog.show();
		} else {
			Intent intent = new Intent(GPApplication.getContext(), StudyVideoLandscapeActivity.class);
			intent.putExtra("data", infoForNetwork);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GPApplication.getContext().startActivity(intent);
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with registration in onCreate; unregistering stops EventBus from delivering
        // events to a destroyed activity.
        hjz_SQLiteOpenHelper.close();
        EventBus.getDefault().unregister(this);
	}

	// 将预习和复习的知识点暂存
	@SuppressWarnings("static-access")
	public void showLastKnowledgePointStr() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		HashSet<String> knowledgeStr = new HashSet<String>();
		SharedPreferences preferences = context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		hjz_SQLiteOpenHelper.onCreate_KP(db);
		knowledgeStr.clear();
		GPUtils.lastKnowledgePointStr = "";
		try {
			cursor = hjz_SQLiteOpenHelper.select_KP();
			if (cursor != null) {
				int cursor_count = cursor.getCount();
				String km;
				cursor.moveToLast();
				for (int i = 0; i < cursor_count; i++) {
					// Guards against reading when the cursor has moved before the first row.
					if (!cursor.isBeforeFirst()) {
						km = cursor.getString(cursor.getColumnIndex("key_point"));//重复性判断
						knowledgeStr.add(km);
					}
					// Duplicates don't increase the set size, so the loop stops at the third
					// distinct value or when the rows run out.
					if (knowledgeStr.size() == 3) {
						break;
					}
					cursor.moveToPrevious();
				}
				for (String string : knowledgeStr) {
					GPUtils.lastKnowledgePointStr += string + ",";
				}
				// Removes the final comma; for example "x,y," becomes "x,y". An empty result stays
				// empty.
				if (!GPUtils.lastKnowledgePointStr.equals("")) {
					GPUtils.lastKnowledgePointStr = GPUtils.lastKnowledgePointStr.substring(0, GPUtils.lastKnowledgePointStr.length() - 1);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		editor.putString("lastKnowledgePointStr", GPUtils.lastKnowledgePointStr);
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("测试主页空白", "homefrag onResume");
		MobclickAgent.onEvent(context, "ShowHomeFrag");

		// The knowledge points are recomputed on every resume, before the adapter refresh.
		showLastKnowledgePointStr();

		mAdapter.notifyDataSetChanged();
		// homeNewDay is reset after handling, so the category lists are cleared once per time the
		// flag is set.
		if (GPUtils.homeNewDay) {
			TitleList.clear();
			ResultList.clear();
			showLastKnowledgePointStr();
			mAdapter.notifyDataSetChanged();
			GPUtils.homeNewDay = false;
		}
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					onLoad(false);
					break;
				case 1:
					onLoad(true);
					break;
				// Sent when scores finish loading; the list is redrawn so rows show the new
				// values.
				case LOAD_SCORE_FINISH:
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
					break;
			}
		};
	};
	public static final int LOAD_SCORE_FINISH = 10;

	private void onLoad(boolean isSuccess) {
	}

    /**
     * 设置无限滚动控件回到其实位置
     */
    public void setToStart() {

		// Does nothing before onCreate has set mListView.
		if (mListView != null) {
			mListView.smoothScrollToPosition(0);
		}

    }

    /**
     * 新学期年级选择
     */
    private class NewTermChooseGradeListener implements View.OnClickListener {
        String newTermGrade = "";

        public NewTermChooseGradeListener(String aNewTermGrade) {
            this.newTermGrade = aNewTermGrade;
        }

        @Override
        public void onClick(View v) {
            GPUtils.grade = newTermGrade;
            editor.putString("grade", GPUtils.grade);
            editor.putBoolean("isNewTermGradeChosed", true);
            // Saves the first 10 characters of the current date string, which checkNewTerm later
            // parses as yyyy-MM-dd to tell when the choice was made.
            editor.putString("NewTermYear", GPUtils.getGeneralStringDate().substring(0, 10));
            editor.commit();
            newTermDialog.dismiss();
            // Choosing the seventh-grade value first shows a message that the user has to confirm;
            // the grade event is posted only after that confirmation.
            if (GPUtils.grade.equals("七年级")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("小学宝目前仅支持小学内容，未来会支持七年级~")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                EventBus.getDefault().post(new ShowGradeInHomefragEvent(GPUtils.grade));
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                EventBus.getDefault().post(new ShowGradeInHomefragEvent(GPUtils.grade));
            }
        }
    }

    /**
     * Resets the chosen flag when the last choice was made before this year's reference date and
     * today is on or after that date, so the dialog returns once per year. It then shows the
     * dialog when no choice is recorded and the grade is not the seventh-grade value.
     */
    private void checkNewTerm() {
        String referenceTermStr = preferences.getString("referenceTermStr", "2015-08-10");
        // When the stored reference year is earlier than the current year, the current year's
        // first four characters are combined with the fixed month-day suffix and saved, so the
        // reference date moves forward to this year.
        if (Integer.parseInt(referenceTermStr.substring(0, 4)) < Integer.parseInt(GPUtils.getGeneralStringDate().substring(0, 4))) {
            referenceTermStr = GPUtils.getGeneralStringDate().substring(0, 4) + "-08-10";
            editor.putString("referenceTermStr", referenceTermStr).commit();
        }
        Date referenceTermDate = null, userTermDate = null, chosedTermDate = null;
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            referenceTermDate = fmt.parse(referenceTermStr);
            userTermDate = fmt.parse(GPUtils.getGeneralStringDate());
            chosedTermDate = fmt.parse(preferences.getString("NewTermYear", ""));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The && order matters: chosedTermDate is only compared once the chosen flag is true.
        if (preferences.getBoolean("isNewTermGradeChosed", false)
                && chosedTermDate.before(referenceTermDate)
                && (userTermDate.after(referenceTermDate) || userTermDate.equals(referenceTermDate))) {
            editor.putBoolean("isNewTermGradeChosed", false);
            editor.commit();
        }
        if (!preferences.getBoolean("isNewTermGradeChosed", false) && !GPUtils.grade.equals("七年级")) {
            newTermDialog = new Dialog(context);
            newTermDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View convertView = LayoutInflater.from(context).inflate(R.layout.new_term_dialog, null);
            newTermDialog.setContentView(convertView);
            TextView set_new_term_grade_auto = (TextView) convertView.findViewById(R.id.set_new_term_grade_auto);
            Button set_to_new_grade_btn = (Button) convertView.findViewById(R.id.set_to_new_grade_btn);
            Button retain_to_my_grade_btn = (Button) convertView.findViewById(R.id.retain_to_my_grade_btn);
            retain_to_my_grade_btn.setText("留在" + GPUtils.grade);
            String newGrade = null, retainGrade = null;
            // Each known grade is paired with the next one. A grade matching none of these leaves
            // both values null, so neither button gets a listener.
            if (GPUtils.grade.equals("学龄前")) {
                retainGrade = "学龄前";
                newGrade = "一年级";
                set_new_term_grade_auto.setText("“小学宝”将自动设置为一年级");
                set_to_new_grade_btn.setText("设置为一年级");
            } else if (GPUtils.grade.equals("一年级")) {
                retainGrade = "一年级";
                newGrade = "二年级";
                set_new_term_grade_auto.setText("“小学宝”将自动设置为二年级");
                set_to_new_grade_btn.setText("设置为二年级");
            } else if (GPUtils.grade.equals("二年级")) {
                retainGrade = "二年级";
                newGrade = "三年级";
                set_new_term_grade_auto.setText("“小学宝”将自动设置为三年级");
                set_to_new_grade_btn.setText("设置为三年级");
            } else if (GPUtils.grade.equals("三年级")) {
                retainGrade = "三年级";
                newGrade = "四年级";
                set_new_term_grade_auto.setText("“小学宝”将自动设置为四年级");
                set_to_new_grade_btn.setText("设置为四年级");
            } else if (GPUtils.grade.equals("四年级")) {
                retainGrade = "四年级";
                newGrade = "五年级";
                set_new_term_grade_auto.setText("“小学宝”将自动设置为五年级");
                set_to_new_grade_btn.setText("设置为五年级");
            } else if (GPUtils.grade.equals("五年级")) {
                retainGrade = "五年级";
                newGrade = "六年级";
                set_new_term_grade_auto.setText("“小学宝”将自动设置为六年级");
                set_to_new_grade_btn.setText("设置为六年级");
            } else if (GPUtils.grade.equals("六年级")) {
                retainGrade = "六年级";
                newGrade = "七年级";
                set_new_term_grade_auto.setText("“小学宝”将自动设置为七年级");
                set_to_new_grade_btn.setText("设置为七年级");
            }
            if (newGrade != null) {
                set_to_new_grade_btn.setOnClickListener(new NewTermChooseGradeListener(newGrade));
            }
            if (retainGrade != null) {
                retain_to_my_grade_btn.setOnClickListener(new NewTermChooseGradeListener(retainGrade));
            }
            newTermDialog.show();
            newTermDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    newTermDialog.dismiss();
                }
            });
        }
    }

    /**
     * Callback interface with one method; an instance can be passed to the second constructor and
     * is stored in callBack.
     */
    public interface GoldAnimationCallBack {
        public void showGoldAnimCallBack();
    }
}
