/*
 * A home-feed fragment that shows a paged list from a server with pull-to-refresh and load-more,
 * and falls back to a cached response when a first-page load fails. request() builds the query
 * from the grade, textbook-edition values and mPage, and drops any response from a request that is
 * no longer the latest. onSuccess then filters the items into mDataList, updates the adapter's
 * date and knowledge-point header, and advances mPage. EventBus events reload the feed from page
 * 1, record the ids scrolled past between exercise positions in GPUtils, and route item clicks to
 * the login screen, a video screen or a network-confirmation dialog. Each onResume rebuilds a
 * string of recent knowledge points from the local database and saves it to shared preferences.
 */
package com.belvatia.frag;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;
import com.belvatia.GPUtils.ACache;
import com.belvatia.GPUtils.GPApplication;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.PostExerciseUserDataEvent;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.activity.CardContainsUrlActivity;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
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
import com.belvatia.utils.StringUtils;
import com.belvatia.view.LoadMoreListView;
import com.belvatia.view.StatusLayout;
import com.raldeza.models.BouncedInHomefragEvent;
import com.raldeza.models.SwitchChildEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the load-more callback so the list can ask this fragment for the next page.
 */
public class HomeFrag extends Fragment implements LoadMoreListView.LoadMoreHandler {
    public LoadMoreListView mListView = null;

    public static List<FindMoreContent> recommendAdsList = new ArrayList<FindMoreContent>();

    /**
     * These static lists are shared by every instance; they stay null until onActivityCreated
     * replaces them with new empty lists.
     */
    public static ArrayList<Content> RecordList = null;

    public static ArrayList<Content> TitleList = null;

    public static ArrayList<Content> ResultList = null;

    public static boolean isSuccess = false;
    /**
     * Cache key for the last successful response; each success overwrites it, so it holds
     * whichever page was fetched most recently.
     */
    private static final String HOME_DATA_JSON = "home_json_data";

    private Context context;
    /**
     * Message code that makes mHandler refresh the adapter.
     */
    public static final int LOAD_SCORE_FINISH = 10;
    public HJZ_SQLiteOpenHelper hjz_SQLiteOpenHelper;
    private ACache mCache;
    boolean isFirstIn = false;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    /**
     * 网络弹出框
     */
    private Dialog networkDialog;
    /**
     * 非wifi网络时弹框确认后跳转所需的数据
     */
    private HomeItemInfo infoForNetwork;

    /**
     * Every response to the current request calls refreshComplete on this layout, which closes the
     * pull header.
     */
    PtrClassicFrameLayout mPtrFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy unregisters the fragment, so the onEventMainThread handlers only receive
        // events between these two callbacks.
        EventBus.getDefault().register(this);
        isLoading = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View messageLayout = inflater.inflate(R.layout.activity_main_home, container, false);
        statusLayout = (StatusLayout) messageLayout.findViewById(R.id.pl_loading);
        // The loading view stays up until a response reaches showContent, or until onError shows
        // content or the error view.
        statusLayout.showLoading();
        mListView = (LoadMoreListView) messageLayout.findViewById(R.id.lv_title);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 首页刷新
        mPtrFrame = (PtrClassicFrameLayout) messageLayout.findViewById(R.id.store_house_ptr_frame);
        // Resistance 1.3 makes the header move less than the finger, and ratio 1.0 means the pull
        // must reach the header's full height. With pull-to-refresh on, the refresh starts once
        // that height is reached, without waiting for the finger to lift.
        mPtrFrame.setResistance(1.3f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.0f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Going back to page 1 makes onSuccess replace the rows instead of appending. If a
                // request is already in flight, request() ignores this call, and the header stays
                // open until that earlier request answers.
                mPage = 1;
                mListView.notifyDataLoadRefreshed();
                request();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh can begin only while the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        final MainListHeader header = new MainListHeader(getActivity());

        mPtrFrame.setHeaderView(header);
        // Registering the header as a UI handler lets it follow the pull progress it is drawn for.
        mPtrFrame.addPtrUIHandler(header);

        mListView.setLoadMoreHandler(this);
        mListView.setLoadMoreEndPositon(2);

        return messageLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ShareSDK.initSDK(getActivity());
        preferences = getActivity().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        mCache = ACache.get(getActivity());
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        // context and the database helper must be set before onResume, because
        // showLastKnowledgePointStr uses both of them.
        context = getActivity();
        hjz_SQLiteOpenHelper = HJZ_SQLiteOpenHelper.getInstance(context);

        // New static lists are made on each creation, so RecordList holds exactly one "record"
        // placeholder afterwards.
        RecordList = new ArrayList<Content>();
        TitleList = new ArrayList<Content>();
        ResultList = new ArrayList<Content>();
        // The adapter is built before the first request, so onSuccess normally takes the
        // notifyDataSetChanged branch.
        mAdapter = new FlashAdapter(getActivity(), mDataList, mHandler, true);
        mListView.setAdapter(mAdapter);

        mPage = 1;

        final Content myRecordContent = new Content();
        myRecordContent.contentType = "record";
        RecordList.add(myRecordContent);

        // mHandler is passed here, and its LOAD_SCORE_FINISH case refreshes the adapter.
        TopicAnswerManager.getInstance().load(mHandler);

        request();
    }

    /**
     * The page number sent with the next request. onSuccess advances it, including for empty and
     * cached results; a refresh or a SwitchChildEvent resets it to 1.
     */
    private int mPage = 1;
    private boolean isLoading = false;
    /**
     * A counter that gives each request its own number, so its listeners can tell whether that
     * request is still the newest one.
     */
    private int mRequestSeq = 0;
    public FlashAdapter mAdapter;
    private List<BaseFlashModel> mDataList = new ArrayList<BaseFlashModel>();

    private void request() {
        // Only one request may run at once. Every response to the latest request clears isLoading
        // through onSuccess or onError; a response to an older request is ignored. Calls made while
        // a request is in flight are ignored.
        if (!isLoading) {
            isLoading = true;
            // Example: request 1 is in flight when a SwitchChildEvent forces isLoading to false
            // and starts request 2. When request 1 answers, it sees 1 != 2 and is dropped.
            final int seq = ++mRequestSeq;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("grade", GPUtils.grade);
            params.put("yuwen_edition", GPUtils.versionChinese);
            params.put("shuxue_edition", GPUtils.versionMath);
            params.put("english_edition", GPUtils.versionEnglish);
            params.put("version", "8");
            params.put("page", String.valueOf(mPage));
            String url = HttpUtils.buildUrl("http://www.homework-service.example/home_page/home_page.json", params);
            HttpUtils.get(url, HomeResponse.class, new Response.Listener<HomeResponse>() {
                @Override
                public void onResponse(HomeResponse response) {
                    if (seq != mRequestSeq) {
                        return;
                    }
                    mPtrFrame.refreshComplete();//在Responsed后立即关闭PtrFrame
                    // The request counts as a success only if the response and its data are
                    // non-null and the status is exactly "success". Anything else goes through
                    // onError, even when the HTTP call itself succeeded.
                    if (response != null && response.data != null && TextUtils.equals(response.status, "success")) {
                        // The response is cached before it is shown, so a later failure on page 1
                        // can restore it.
                        mCache.put(HOME_DATA_JSON, response);
                        onSuccess(response);
                        statusLayout.showContent();
                    } else {
                        onError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An error from an outdated request is dropped as well, so it cannot close the
                    // header or show an error for the newer request.
                    if (seq != mRequestSeq) {
                        return;
                    }
                    mPtrFrame.refreshComplete();
                    onError();
                }
            });
        }
    }


    private void onSuccess(HomeResponse response) {
        // Clearing the flag first lets the next refresh or load-more start a request.
        isLoading = false;
        // An empty page marks the end of the data and stops load-more, but mPage is still
        // incremented below.
        if (ListUtils.isEmpty(response.data)) {
            mListView.notifyDataLoadEnd();
        } else {
            // Page 1 replaces the rows; any later page appends to them.
            if (mPage <= 1) {
                mDataList.clear();
            }
            for (HomeItemInfo info : response.data) {
                // Items whose type the factory does not accept are skipped, so a page can add no
                // rows and still count as loaded.
                if (ItemFactory.isAvailable(info.type)) {
                    mDataList.add(info);
                }
            }

            String time = "";
            if (!ListUtils.isEmpty(response.data)) {
                // The header date comes from the first item of the page: a push_date longer than
                // 10 characters keeps its first 10, a shorter one is kept whole, and a null one
                // leaves the date empty.
                HomeItemInfo info = response.data.get(0);
                if (info.push_date != null) {
                    if (info.push_date.length() > 10) {
                        time = info.push_date.substring(0, 10);
                    } else {
                        time = info.push_date;
                    }
                }
            }

            // This branch runs only if no adapter was created in onActivityCreated, and it builds
            // the adapter with the application context.
            if (mAdapter == null) {
                mAdapter = new FlashAdapter(getActivity().getApplicationContext(), mDataList, mHandler, true);
                mAdapter.setKnowPoint(time, response.knowl_point_today);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.setKnowPoint(time, response.knowl_point_today);
                mAdapter.notifyDataSetChanged();
            }

            // Load-more is turned back on, so scrolling to the end can request the next page.
            mListView.notifyDataLoadComplete();
        }

        mPage++;
    }

    @Override
    public void loadMore() {
        request();
    }

    private StatusLayout statusLayout;

    private void onError() {
        isLoading = false;

        // Example: the app starts offline with a cached response. mPage is 1, so onSuccess shows
        // the cached rows and sets mPage to 2, and the next load-more asks the server for page 2.
        HomeResponse response = (HomeResponse) mCache.getAsObject(HOME_DATA_JSON);
        if (mPage == 1 && response != null && response.data != null) {
            onSuccess(response);
        } else {
            // On later pages, or when no cache exists, the user gets a toast and the list shows
            // its load-more error state.
            GPUtils.toast(context, "无网络连接，请稍后再试");
            mListView.notifyDataLoadError();
        }
        // The error view shows only while no rows, not even the cached page's, are on screen.
        if (mDataList.isEmpty()) {
            statusLayout.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    request();
                }
            });
        } else {
            statusLayout.showContent();
        }
    }

    /**
     * 当前网络是否为wifi 的判断
     *
     * @return 当前活动网络为wifi时返回true
     */

    private boolean isWifi(Context mContext) {

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, and this method returns
        // false in that case. Any active network that is not Wi-Fi also gives false.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {

            return true;

        }

        return false;

    }

    public void onEventMainThread(SwitchChildEvent event) {
        if (TextUtils.equals(event.getMsg(), "upgrade_set_name")){
        }

        // The feed reloads from page 1: the rows are cleared and the adapter redrawn right away.
        // isLoading is forced to false so that request() runs even while an older request is in
        // flight; that older response then fails the sequence check.
        mPage = 1;

        if (mDataList != null) {
            mDataList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        isLoading = false;
        request();

    }

    /**
     * 记录两次练习位置之间滑过的条目id，以"|"分隔
     *
     * @param event
     */
    public void onEventMainThread(PostExerciseUserDataEvent event) {
        int position = event.getMsg();
        // A value of -1 means no earlier exercise position has been recorded, so no ids are
        // collected.
        if (GPUtils.homeFragExerciseLastPosition == -1) {
            GPUtils.homeFragFlowIdWatch = "";
        } else {
            if (position - GPUtils.homeFragExerciseLastPosition > 1) {//当前位置-上一个位置 >1  记录中间的
                GPUtils.homeFragFlowIdWatch = "";
                // The ids are read from mDataList by position. Example: last position 2 and
                // current position 5 give the ids at indices 3 and 4, joined as "id3|id4" once the
                // trailing separator is removed.
                for (int i = GPUtils.homeFragExerciseLastPosition + 1; i < position; i++) {
                    GPUtils.homeFragFlowIdWatch = GPUtils.homeFragFlowIdWatch
                            + mDataList.get(i).id + "|";
                }
                // The gap is more than 1, so the loop added at least one id and the string is
                // never empty when its trailing "|" is cut off.
                GPUtils.homeFragFlowIdWatch = GPUtils.homeFragFlowIdWatch
                        .substring(0, GPUtils.homeFragFlowIdWatch.length() - 1);
            } else if ((GPUtils.homeFragExerciseLastPosition - position > 1)
                    && (GPUtils.homeFragExerciseLastPosition < TitleList.size())) {//上一个位置-当前位置>1
                // 往回滑动
                GPUtils.homeFragFlowIdWatch = "";
                // Example: last position 6 and current position 3 collect indices 4 and 5. This
                // backward branch also requires the last position to be below TitleList's size;
                // gaps of 0 or 1 record nothing.
                for (int i = position + 1; i < GPUtils.homeFragExerciseLastPosition; i++) {
                    GPUtils.homeFragFlowIdWatch = GPUtils.homeFragFlowIdWatch
                            + mDataList.get(i).id + "|";
                }
                GPUtils.homeFragFlowIdWatch = GPUtils.homeFragFlowIdWatch
                        .substring(0, GPUtils.homeFragFlowIdWatch.length() - 1);
            } else {
                GPUtils.homeFragFlowIdWatch = "";
            }

        }
        // The position is saved whichever branch ran, so the next event measures its gap from this
        // position.
        GPUtils.homeFragExerciseLastPosition = position;
    }

    /**
     * 处理首页条目点击：需要登录时跳转登录页，否则根据网络类型打开内容
     */
    public void onEventMainThread(BouncedInHomefragEvent event) {
        // The item is kept in a field, and the dialog's confirm button reads it at click time; a
        // newer event before that click replaces it.
        infoForNetwork = event.getMsg();
        if (StringUtils.isEquals(infoForNetwork.intentType, "home_page")) {
            int subtype = infoForNetwork.subtype;
            // Subtype 1 opens the login screen and returns before any network check.
            if (subtype == 1) {

                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                return;
            }
            boolean isWifi = isWifi(context);
            if (isWifi) {
                //WIFI网络跳进小视频
                Intent intent = new Intent(GPApplication.getContext(), StudyVideoLandscapeActivity.class);
                intent.putExtra("data", infoForNetwork);
                // The application context is not an Activity, so Android requires the new-task
                // flag to start an activity from it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GPApplication.getContext().startActivity(intent);

            } else {
                //非wifi网络弹出框
                networkDialog = new Dialog(context, R.style.dialog_smart);
                networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View convertView = LayoutInflater.from(context).inflate(R.layout.wifi_dialog, null);
                networkDialog.setContentView(convertView);
                // Back presses and outside taps do not close the dialog; only its two buttons
                // dismiss it.
                networkDialog.setCancelable(false);

                TextView ok_button = (TextView) convertView.findViewById(R.id.tv_network_ok_button);
                TextView cancle_button = (TextView) convertView.findViewById(R.id.tv_network_choose_button);

                ok_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // After the user confirms on a non-Wi-Fi network, a different screen opens
                        // than the one Wi-Fi opens directly.
                        Intent intent = new Intent(GPApplication.getContext(), CardContainsUrlActivity.class);
                        intent.putExtra("data", infoForNetwork);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        GPApplication.getContext().startActivity(intent);
                        networkDialog.dismiss();
                    }
                });
                cancle_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        networkDialog.dismiss();
                    }
                });
                Window dialogWindow = networkDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER);
                WindowManager m = getActivity().getWindowManager();
                Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
                // getWidth returns pixels, so on a screen 1080 pixels wide the dialog is 980
                // pixels wide.
                lp.width = (int) (d.getWidth() - 100); // 宽度为屏幕宽度减100
                dialogWindow.setAttributes(lp);
                networkDialog.show();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The database helper is closed here together with EventBus unregistration, at the end of
        // the fragment's life.
        hjz_SQLiteOpenHelper.close();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends with onPageEnd in onPause, under the same page name.
        MobclickAgent.onPageStart("H_P_Show");
        MobclickAgent.onEvent(context, "H_P_Show");
        // The knowledge-point string is rebuilt on each resume, and then the list is redrawn so
        // the adapter can show it.
        showLastKnowledgePointStr();
        mAdapter.notifyDataSetChanged();
        // On a new day, the static lists are emptied and the string is rebuilt. The flag is then
        // reset, so this happens only once for each day change.
        if (GPUtils.homeNewDay) {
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
     * Codes 0 and 1 go to onLoad. LOAD_SCORE_FINISH checks for a null adapter because it can
     * arrive before an adapter exists.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    onLoad(false);
                    break;
                case 1:
                    onLoad(true);
                    break;
                case LOAD_SCORE_FINISH:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("H_P_Show");
    }


    /**
     * Builds a comma-joined string of up to 3 distinct knowledge points taken from the newest
     * rows, stores it in GPUtils and saves it to preferences.
     */
    public void showLastKnowledgePointStr() {
        SharedPreferences preferences = context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Cursor cursor = null;
        boolean LastDatabaseOpen = false;
        SQLiteDatabase LastDatabase = null;
        hjz_SQLiteOpenHelper.onCreate_KP(LastDatabase);
        HashSet<String> knowledgeStr = new HashSet<String>();
        knowledgeStr.clear();
        // The string is reset first, so a failed or empty query saves an empty string.
        GPUtils.lastKnowledgePointStr = "";
        try {
            cursor = hjz_SQLiteOpenHelper.select_KP();
            if (cursor != null) {
                int cursor_count = cursor.getCount();
                // The scan walks back from the last row. Example: rows A, B, A, C give C, then A,
                // then B, and the loop stops once the set holds 3. Repeated values do not count
                // toward the 3.
                cursor.moveToLast();
                // 从最后一条往前取，最多收集3个不同的知识点
                for (int i = 0; i < cursor_count; i++) {
                    // The loop is bounded by the row count, and this check skips reading once the
                    // cursor has moved before the first row.
                    if (!cursor.isBeforeFirst()) {
                        knowledgeStr.add(cursor.getString(cursor.getColumnIndex("key_point")));
                    }
                    if (knowledgeStr.size() == 3) {
                        break;
                    } else {
                        cursor.moveToPrevious();
                    }
                }
                // A HashSet does not keep insertion order, so the joined string need not list the
                // points from newest to oldest.
                Iterator<String> iterator = knowledgeStr.iterator();
                while (iterator.hasNext()) {
                    GPUtils.lastKnowledgePointStr = GPUtils.lastKnowledgePointStr + iterator.next() + ",";
                }
                // The trailing comma is cut off, while an empty result stays empty.
                if (!GPUtils.lastKnowledgePointStr.equals("")) {
                    GPUtils.lastKnowledgePointStr = GPUtils.lastKnowledgePointStr.substring(0, GPUtils.lastKnowledgePointStr.length() - 1);
                }

            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (LastDatabaseOpen) {
                LastDatabase.close();
            }
        }
        // commit writes to preferences synchronously, on the thread that called this method.
        editor.putString("lastKnowledgePointStr", GPUtils.lastKnowledgePointStr);
        editor.commit();
    }
}
