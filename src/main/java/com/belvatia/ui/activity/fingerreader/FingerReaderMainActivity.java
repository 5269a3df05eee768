/*
 * Shows the user's saved textbooks for finger reading and lets them open a book's catalog, add
 * books or share. Every onResume reloads the list from the local database. On first entry with an
 * empty list, it downloads the books for the user's grade, saves those whose subject and edition
 * match the user's chosen Chinese, math and English editions, sets a per-user flag and reloads.
 * Otherwise it asks the server for the current versions of the stored books and marks outdated
 * ones in the database while the list is shown as loaded. The click listener reads the same
 * mBookList field that getData replaces.
 */
package com.belvatia.ui.activity.fingerreader;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.api.FingerReaderApi;
import com.belvatia.database.FingerReaderDbUtils;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.litepal.FingerReaderBookLitepal;
import com.belvatia.model.response.FingerReaderBookListResponse;
import com.belvatia.model.response.FingerReaderVersionListResponse;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.ui.activity.fingerreader.FingerReaderAdapter.BookListAdapter;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.LogUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 点读页（选择书本界面）
 */
public class FingerReaderMainActivity extends AppBaseActivity {

    /**
     * Prefix of a per-user preference key; the user id is appended, and the flag is set to true
     * once the default books have been stored, so the download does not repeat even if the list
     * later becomes empty.
     */
    public static final String IS_USR_FIRST_IN = "com.belvatia.finger_reader.is_usr_first_in";
    private RelativeLayout mAddBookRL;
    private TextView mAddBookTV;
    private RecyclerView mSelectBookRV;
    private BookListAdapter mAdapter;
    private Context mContext;

    /**
     * Replaced on every getData call; both the adapter and the click listener index into it, so
     * row positions map to books only while the two hold the same list.
     */
    List<FingerReaderBookLitepal> mBookList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_reader_main);
        this.setToolbarTitle("课本点读");
        this.setContentBg(R.drawable.shape_round_solid_white);
        mContext = this;
        mAddBookRL = (RelativeLayout) findViewById(R.id.rl_fr_add_book);
        mAddBookTV = (TextView) mAddBookRL.findViewById(R.id.tv_fr_add_book);
        exchangeFont(mAddBookTV);
        mAddBookRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext, "H_E_EbookAdd");
                FingerReaderAddBookActivity.actionStart(mContext);
            }
        });

        mSelectBookRV = (RecyclerView) findViewById(R.id.recycler_view_book_list);
        mSelectBookRV.setLayoutManager(new LinearLayoutManager(mContext));
        mSelectBookRV.addOnItemTouchListener(mSelectBookClickListener);
        this.setBtnRightFirst(R.drawable.finger_reader_share_icon, BtnRightFirstListener);
    }

    @Override
    protected void onResume() {
        // Reloading here lets books added in the add-book screen appear when the user returns.
        super.onResume();
        // 获取数据
        getData();
    }

    private void getData() {
        mBookList = FingerReaderDbUtils.getAllBookList();
        // The default download runs only when the local list is empty and this user's flag is
        // unset; an empty list with the flag set takes the else branch and is shown empty.
        if (mBookList.isEmpty()
                && !PreferencesUtils.getBoolean(mContext, IS_USR_FIRST_IN + GPUtils.userId, false)) {
            getDefaultBookList();
        } else {
            //更新本地状态
            checkBooksUpdate(mBookList);
            // Status changes from checkBooksUpdate arrive asynchronously and go only to the
            // database, so the rows built here keep the old statuses until the next getData.
            if (mAdapter == null) {
                mAdapter = new BookListAdapter(mBookList);
                mSelectBookRV.setAdapter(mAdapter);
            } else {
                mAdapter.setNewData(mBookList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    private void getDefaultBookList() {
        // When offline nothing happens and the flag stays unset, so the next resume tries again.
        if (NetWorkUtils.isConnected(mContext)) {
            String bookType = GPUtils.grade;
            String term = GPUtils.term;
            // A preschool grade is queried as first grade and a junior-high grade as sixth grade,
            // both without a term; any other grade is sent as grade plus term.
            if (bookType.contains("学龄前")) {
                bookType = "一年级";
                term="";
            } else if (bookType.contains("初中")) {
                bookType = "六年级";
                term = "";
            }
            GsonRequest request = FingerReaderApi.getBooksByGrade(bookType + term, GPUtils.getVIPStatus(this));
            VolleyHttpUtil.executeRequest(this, request, new Response.Listener<FingerReaderBookListResponse>() {
                @Override
                public void onResponse(FingerReaderBookListResponse response) {
                    Log.e(this.toString(), response.status);
                    // Only a "success" status is processed; other statuses and network errors
                    // change nothing and leave the flag unset.
                    if (StringUtils.isEquals(response.status, "success")) {
                        if (response != null) {
                            if (response.data != null && !response.data.isEmpty()) {
                                for (int i = 0; i < response.data.size(); i++) {
                                    String edition = response.data.get(i).getEdition();
                                    // Each group carries one edition. A book is saved only when
                                    // its subject contains the Chinese, math or English word and
                                    // the user's chosen edition for that subject contains the
                                    // group's edition; for example, a math book in group X is
                                    // stored only if versionMath contains X.
                                    for (int j = 0; j < response.data.get(i).getText_book().size(); j++) {
                                        FingerReaderBookLitepal book = response.data.get(i).getText_book().get(j);
                                        if ((book.getSubject().contains("语文") && GPUtils.versionChinese.contains(edition))
                                                || (book.getSubject().contains("数学") && GPUtils.versionMath.contains(edition))
                                                || (book.getSubject().contains("英语") && GPUtils.versionEnglish.contains(edition))) {
                                            LogUtils.d("初始存储书籍：", book.getTitle());
                                            FingerReaderDbUtils.saveSelectedBook(book);
                                        }
                                    }
                                }
                                // The flag and the reload happen only for non-empty data. Once the
                                // flag is true, the reloaded getData takes the else branch and
                                // cannot come back here.
                                PreferencesUtils.putBoolean(mContext, IS_USR_FIRST_IN + GPUtils.userId, true);
                                //重新获取
                                getData();
                            }
                        }
                    } else if (StringUtils.isEquals(response.error, "no_such_book")) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }
    private OnItemClickListener mSelectBookClickListener = new OnItemClickListener() {
        @Override
        public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            // The click position indexes mBookList directly, so it relies on the adapter showing
            // that same list.
            FingerReaderBookLitepal book = mBookList.get(i);
            // Records the access time in the database, then logs an analytics event with the
            // subject and opens the catalog for this book.
            FingerReaderDbUtils.updateBookAccessTime(book.getBook_id());
            HashMap<String, String> mapH_S = new HashMap<>();
            mapH_S.put("subject", book.getSubject());
            MobclickAgent.onEvent(mContext, "H_S_ClickEbook", mapH_S);
            FingerReaderCatalogActivity.actionStart(mContext, book);
            LogUtils.i("点读页选书点击", "点击了" + book.getGrade() + book.getEdition() + book.getSubject() + book.getAccess_time_stamp());

        }
    };

    private void exchangeFont(TextView textView) {
        // The typeface is loaded from the app's assets on each call; onCreate calls this once for
        // the add-book label.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "font/HYXiuYingJ.ttf");
        textView.setTypeface(typeface);
    }

    /**
     * 检查本地书本与服务器上的是否一致。
     * @param bookList 本地数据库的书
     */
    private void checkBooksUpdate(final List<FingerReaderBookLitepal> bookList) {
        // Skipped entirely when offline or when there are no local books.
        if (NetWorkUtils.isConnected(mContext)) {
            if (!bookList.isEmpty()) {
                StringBuilder idsStringBuilder = new StringBuilder();
                for (FingerReaderBookLitepal book : bookList) {
                    idsStringBuilder.append(book.getBook_id() + "|");
                }
                // For ids 12 and 40 the builder holds "12|40|", and removing the last char gives
                // "12|40"; the emptiness check above guarantees a trailing separator exists.
                idsStringBuilder.deleteCharAt(idsStringBuilder.length() - 1);
                String idsString = idsStringBuilder.toString();
                LogUtils.d("idsString", idsString);
                GsonRequest request = FingerReaderApi.getVersionOfBooksByIds(idsString);
                VolleyHttpUtil.executeRequest(mContext, request, new Response.Listener<FingerReaderVersionListResponse>() {
                    @Override
                    public void onResponse(FingerReaderVersionListResponse response) {
                        Log.e(this.toString(), response.status);
                        if (StringUtils.isEquals(response.status, "success")) {
                            if (response.data != null && !response.data.isEmpty()) {
                                for (int i = 0; i < response.data.size(); i++) {
                                    // Response entries are paired with local books by index, and a
                                    // pair is compared only when the ids match and the local
                                    // status is not 1. If the local version is lower than the
                                    // server's, the database status becomes 3.
                                    FingerReaderBookLitepal localBook = bookList.get(i);
                                    //若本地标识为未下载，不予比较; 版本不一致时设置为更新状态
                                    if (localBook.getBook_status() != 1
                                            && localBook.getBook_id() == response.data.get(i).getId()) {
                                        LogUtils.d("book_id", "" + localBook.getBook_id());
                                        if (localBook.getVersion() < response.data.get(i).getVersion()) {
                                            FingerReaderDbUtils.updateBookStatus(localBook.getBook_id(), 3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }
        }
    }

    /**
     * The right toolbar button opens third-party sharing with a title, comment text, icon and a
     * fixed share page.
     */
    private View.OnClickListener BtnRightFirstListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 分享
            CommonUtil.thirdPartyShared(mContext,"良心推荐！课本点读 - "+getResources().getString(R.string.share_comment),
                    getResources().getString(R.string.share_comment), CommonUtil.getSharedIcon(), "http://app.example/share/share_main.html");
        }
    };
}
