/*
 * Lets the user pick a textbook for a grade and returns the choice to the calling activity.
 * getData first loads the downloaded books for the grade from the database and resets those whose
 * files are missing. With no network it shows those books or a retry view. Online, it fetches the
 * grade's book list, merges download state and version from the local copies, sorts by status and
 * shows it. The chosen grade is stored in preferences so the menu reopens on it. Tapping a book
 * puts it in the result Intent under BOOK_EXTRA_KEY and finishes.
 */
package com.belvatia.ui.activity.backword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.api.BackWordApi;
import com.belvatia.database.BackWordDbUtils;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.litepal.BackWordBookLitepal;
import com.belvatia.model.response.BackWordBookListResponse;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.ui.activity.backword.adapter.BackWordSwitchBookAdapter;
import com.belvatia.ui.activity.backword.utils.BackWordUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.DropDownMenu;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BackWordSwitchBookActivity extends AppBaseActivity {

    //SharedPreferences的key
    private final String BACK_WORD_SWITCH_BOOK_DEFAULT_GRADE = "Back Word Switch Book Default Grade";

    /**
     * The key under which the chosen book travels back to the caller's result handler.
     */
    public static final String BOOK_EXTRA_KEY = "bookChoosed";

    private DropDownMenu mDropDownMenu;

    /**
     * Replaced by each successful fetch, then re-statused and sorted in place by adaptOnlineData.
     */
    private List<BackWordBookLitepal> mBookListOnline;
    /**
     * Reloaded on every getData call and kept as the fallback list when the fetch fails.
     */
    private List<BackWordBookLitepal> mBookListLocal;

    private BackWordSwitchBookAdapter mSwitchBookAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Initialized from preferences, falling back to judgeGrade, and updated whenever a different
     * grade is picked.
     */
    private String mCurrentChosenGrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_word_switch_book);
        setToolbarTitle("切换课本");
        setContentBg(R.drawable.shape_round_solid_white);

        //SharedPreferences初始化已选年级
        mCurrentChosenGrade = PreferencesUtils.getString(mContext, BACK_WORD_SWITCH_BOOK_DEFAULT_GRADE, judgeGrade());

        mDropDownMenu = (DropDownMenu) findViewById(R.id.ddm_bw_select_grade);
        mDropDownMenu.setMenuList(R.array.grade_array, mCurrentChosenGrade);
        mDropDownMenu.setOnItemSelectedListener(new DropDownMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String value) {
                if (null == mCurrentChosenGrade) {
                    PreferencesUtils.putString(mContext, BACK_WORD_SWITCH_BOOK_DEFAULT_GRADE, judgeGrade());
                }
                // Reselecting the shown grade does nothing; a new grade is saved, the loading view
                // is shown and the list reloads.
                if (!mCurrentChosenGrade.equals(value)) {
                    PreferencesUtils.putString(mContext, BACK_WORD_SWITCH_BOOK_DEFAULT_GRADE, value);
                    mCurrentChosenGrade = value;
                    getStatusLayout().showLoading();
                    //更新UI
                    getData(value);
                }
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_back_word_switch_book);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        getData(mCurrentChosenGrade);
    }


    //this method start a activity of BackWordSwitchBookActivity then send the book back
    public static void actionStart(Context context, int requestCode) {
        Intent intent = new Intent(context, BackWordSwitchBookActivity.class);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, requestCode);
    }

    //拿到数据，先从数据库拿到本地数据，然后做网络判断同时，拿到网络数据，根据版本号更换状态
    private void getData(final String grade) {

        //拿到本地课本数据
        mBookListLocal = BackWordDbUtils.getDownloadBooks(mContext, grade);
        // Runs before either branch, so both the offline list and the merge see reset statuses.
        checkOfflineFile(mBookListLocal);

        //判断网络状况做进一步操作
        if (!NetWorkUtils.isConnected(mContext)) {
            //当前无网络
            if (mBookListLocal.isEmpty()) {
                //如果本地没有数据
                getStatusLayout().showNetwork(getOnRetryClickListener());
            } else {
                //根据本地数据更新UI
                updateUI(mBookListLocal);
            }
        } else {
            //当前有网络
            GsonRequest gsonRequest = BackWordApi.getBookListByGrade(GPUtils.getGradeInt(grade));
            // The server takes the grade as a number converted from the menu text.
            VolleyHttpUtil.executeRequest(mContext, gsonRequest, new Response.Listener<BackWordBookListResponse>() {
                @Override
                public void onResponse(BackWordBookListResponse response) {
                    // On a non-"true" status, null data or a Volley error, the code logs and falls
                    // back to the local books, or to the retry view when there are none.
                    Log.e(toString(), response.status);
                    if (StringUtils.isEquals(response.status, "true")) {
                        if (response.data != null) {
                            //获取网络数据，对比版本以及本地数据状态来决定bookStatus
                            mBookListOnline = response.data;
                            adaptOnlineData();
                            updateUI(mBookListOnline);
                        } else {
                            Log.i(TAG, "onResponse: nodata");
                            showLocalOrRetry();
                        }
                    } else {
                        Log.i(TAG, "onResponse: error");
                        showLocalOrRetry();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "onErrorResponse: error");
                    showLocalOrRetry();
                }
            });
        }
    }

    //网络数据获取失败时，显示本地数据或重试界面
    private void showLocalOrRetry() {
        if (mBookListLocal.isEmpty()) {
            getStatusLayout().showNetwork(getOnRetryClickListener());
        } else {
            updateUI(mBookListLocal);
        }
    }

    private void updateUI(List<BackWordBookLitepal> bookList) {
        // The adapter and its click listener are created only once. Later grade changes only swap
        // the data, so the listener is never registered twice.
        if (mSwitchBookAdapter == null) {
            mSwitchBookAdapter = new BackWordSwitchBookAdapter(bookList);
            mRecyclerView.setAdapter(mSwitchBookAdapter);

            //添加点击事件，跳上一个页面
            mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    //获得点击的课本，跳到上一个页面
                    BackWordBookLitepal book = mSwitchBookAdapter.getData().get(i);
                    sendResult(book);
                    finish();
                }
            });
        } else {
            mSwitchBookAdapter.setNewData(bookList);
        }
        getStatusLayout().showContent();
    }

    /**
     * 获取本地和线上数据后，对线上data进行适配
     */
    private void adaptOnlineData() {
        //根据本地和网络数据适配bookStatus并排序
        for (BackWordBookLitepal bookOnline : mBookListOnline) {
            // Every online book defaults to status 1 unless a local copy with the same book_id is
            // found.
            bookOnline.setBook_status(1);
            for (BackWordBookLitepal bookLocal : mBookListLocal) {
                if (bookOnline.getBook_id() == bookLocal.getBook_id()) {
                    // A newer server version marks the book with status 3; otherwise the local
                    // status is kept. For example, online version 2 against local version 1 gives
                    // status 3.
                    if (bookOnline.getVersion() > bookLocal.getVersion()) {
                        bookOnline.setBook_status(3);
                    } else {
                        bookOnline.setBook_status(bookLocal.getBook_status());
                    }
                }
            }
        }
        // Sorts by status in descending order by comparing o2 to o1, so statuses [1, 3, 2] become
        // [3, 2, 1]. Collections.sort is stable, so books with equal status keep their server
        // order.
        Collections.sort(mBookListOnline, new Comparator<BackWordBookLitepal>() {
            @Override
            public int compare(BackWordBookLitepal o1, BackWordBookLitepal o2) {
                Integer i1 = Integer.valueOf(o2.getBook_status());
                Integer i2 = Integer.valueOf(o1.getBook_status());
                return i1.compareTo(i2);
            }
        });
    }

    private View.OnClickListener getOnRetryClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the grade currently chosen in the menu.
                getStatusLayout().showLoading();
                getData(mCurrentChosenGrade);
            }
        };
    }

    //发送book相关信息到上一个页面
    private void sendResult(BackWordBookLitepal book) {
        Intent intent = new Intent();
        intent.putExtra(BOOK_EXTRA_KEY, book);
        // Sets the result only; the caller in updateUI calls finish afterwards.
        setResult(RESULT_OK, intent);
    }

    //返回适合的年级
    private String judgeGrade() {
        // Grades containing "学龄前" map to "一年级" and grades containing "初中" map to "六年级". Any other
        // grade is returned as is.
        String grade = GPUtils.grade;
        if (grade.contains("学龄前")) {
            grade = "一年级";
        } else if (grade.contains("初中")) {
            grade = "六年级";
        }
        return grade;
    }

    //检查课本文件是否已下载，未下载的重置状态并保存
    private void checkOfflineFile(List<BackWordBookLitepal> bookList) {
        for (int i = 0; i < bookList.size(); i++) {
            // A stored book whose files are not on disk is reset to status 1 and saved. The reset
            // also changes the list passed in, so the offline view and the merge both use the
            // corrected status.
            if (!BackWordUtils.isBookDownload(mContext, bookList.get(i).getBook_id())) {
                bookList.get(i).setBook_status(1);
                BackWordDbUtils.saveBookDetailOnly(bookList.get(i));
            }
        }
    }
}
