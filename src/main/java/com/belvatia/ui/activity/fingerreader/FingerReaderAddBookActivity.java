/*
 * Lets the user pick a grade and add textbooks for it to the local book database. The chosen grade
 * lives in a DropDownMenu and is persisted in preferences; each load asks the server for that
 * grade's books, flattens them into one list, drops those already saved locally and shows the rest
 * in a RecyclerView. Tapping a book opens a confirmation dialog whose confirm button saves the
 * book and removes its row. Being offline, a request error and a non-success reply all show the
 * status layout's network view, whose retry reloads the current grade.
 */
package com.belvatia.ui.activity.fingerreader;

import android.app.Dialog;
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
import com.belvatia.api.FingerReaderApi;
import com.belvatia.database.FingerReaderDbUtils;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.litepal.FingerReaderBookLitepal;
import com.belvatia.model.response.FingerReaderBookListResponse;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.ui.activity.fingerreader.FingerReaderAdapter.BookListAdapter;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.LogUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.DropDownMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 教材添加页面
 */

public class FingerReaderAddBookActivity extends AppBaseActivity {

    private Context mContext;

    /**
     * Preference key for the last chosen grade; the stored value is the grade name string.
     */
    private String ADD_BOOK_DEFAULT_GRADE = "FingerReaderAddBookDefault";

    private DropDownMenu mDropDownMenu;

    private RecyclerView mSelectBookRV;

    private BookListAdapter mAdapter;

    /**
     * Grade the list currently shows; retry reloads this value.
     */
    private String mCurrentChosenGrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finger_reader_add_book);

        setToolbarTitle("添加课本");

        setContentBg(R.drawable.shape_round_solid_white);

        mContext = this;

        // Falls back to the grade derived by judgeGrade when nothing is stored yet.
        mCurrentChosenGrade = PreferencesUtils.getString(mContext, ADD_BOOK_DEFAULT_GRADE, judgeGrade());

        mDropDownMenu = (DropDownMenu) findViewById(R.id.ddm_fr_select_grade);

        // The menu is filled from the grade_array resource with the current grade preselected.
        mDropDownMenu.setMenuList(R.array.grade_array, mCurrentChosenGrade);

        mDropDownMenu.setOnItemSelectedListener(new DropDownMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String value) {

                MobclickAgent.onEvent(mContext, "H_E_EbookChangeGrade");

                // Seeds the stored grade on first use so the equals check below has a non-null
                // string to compare.
                if (PreferencesUtils.getString(mContext, ADD_BOOK_DEFAULT_GRADE) == null) {
                    PreferencesUtils.putString(mContext, ADD_BOOK_DEFAULT_GRADE, judgeGrade());
                }
                // Only a grade different from the stored one triggers a save and reload;
                // re-selecting the current grade does nothing.
                if (!PreferencesUtils.getString(mContext, ADD_BOOK_DEFAULT_GRADE).equals(value)) {
                    PreferencesUtils.putString(mContext, ADD_BOOK_DEFAULT_GRADE, value);
                    mCurrentChosenGrade = value;
                    getStatusLayout().showLoading();
                    getData(value);
                }
            }
        });

        mSelectBookRV = (RecyclerView) findViewById(R.id.recycler_view_book_list);

        mSelectBookRV.setLayoutManager(new LinearLayoutManager(mContext));

        getData(mCurrentChosenGrade);
    }

    /**
     * Starts the screen with no extras; the grade comes from preferences in onCreate.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FingerReaderAddBookActivity.class);
        context.startActivity(intent);
    }

    private void getData(String grade) {

        // Without a connection no request is sent; the retry button calls getData again.
        if (!NetWorkUtils.isConnected(mContext)) {
            getStatusLayout().showNetwork(getOnRetryClickListener());
        } else {

            // The request carries the grade and the VIP status from GPUtils.
            GsonRequest gsonRequest = FingerReaderApi.getBooksByGrade(grade, GPUtils.getVIPStatus(mContext));

            VolleyHttpUtil.executeRequest(mContext, gsonRequest, new Response.Listener<FingerReaderBookListResponse>() {
                @Override
                public void onResponse(FingerReaderBookListResponse response) {

                    Log.e(this.toString(), response.status);

                    // Only a status of "success" fills the list; every other reply, including the
                    // no_such_book error, shows the same network view as a failed request.
                    if (StringUtils.isEquals(response.status, "success")) { //获取服务器上的book列表

//                        返回成功

                        if (response != null && response.data != null) {

                            List<FingerReaderBookLitepal> bookList = new ArrayList<>();

                            // Each response entry holds its own text_book list; all are merged
                            // into one list, and every book gets book_status 100 before display.
                            for (int i = 0; i < response.data.size(); i++) {

                                for (int j = 0; j < response.data.get(i).getText_book().size(); j++) {
                                    FingerReaderBookLitepal book = response.data.get(i).getText_book().get(j);
                                    book.setBook_status(100);
                                    bookList.add(book);
                                }
                            }
//                          去掉已经存在于本地数据库中的课本信息
                            deleteAddedBook(bookList);

                            // Runs after filtering so the content view appears with the final
                            // list.
                            getStatusLayout().showContent();

                            // The adapter and its touch listener are created on the first
                            // successful load only; later loads swap data with setNewData, so the
                            // listener is registered once.
                            if (mAdapter == null) {

                                mAdapter = new BookListAdapter(bookList);

                                mSelectBookRV.setAdapter(mAdapter);

                                mSelectBookRV.addOnItemTouchListener(new OnItemClickListener() {
                                    @Override
                                    public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int i) {

                                        // Reads the book from the adapter's current data, which
                                        // shrinks as books are added.
                                        final FingerReaderBookLitepal book = mAdapter.getData().get(i);

                                        final int touchIndex = i;

                                        // Dialog text joins edition, subject and grade with no
                                        // separators.
                                        final String dialogString = book.getEdition() + book.getSubject() + book.getGrade();

                                        LogUtils.d("用户点击：", dialogString + mAdapter.getItemCount());

                                        DialogFactory.createAppDialog(mContext, "确定添加课本“" + dialogString + "”吗？",
                                                "取消",
                                                "确定",
                                                true,
                                                new DialogFactory.OnBtnClickListener() {
                                                    @Override
                                                    public void onBtnClick(Dialog dialog) {
                                                        // Cancel only closes the dialog; nothing is saved.
                                                        dialog.cancel();
                                                    }
                                                },new DialogFactory.OnBtnClickListener() {
                                                    @Override
                                                    public void onBtnClick(Dialog dialog) {
                                                        //   保存课本
                                                        FingerReaderDbUtils.saveSelectedBook(book);
                                                        MobclickAgent.onEvent(mContext, "H_E_EbookAddSuccess");

                                                        // 去掉已经添加的
                                                        mAdapter.getData().remove(touchIndex);
                                                        // The book is saved to the database first, then
                                                        // dropped from the adapter's data, and
                                                        // notifyItemRemoved updates just that row.
                                                        mAdapter.notifyItemRemoved(touchIndex);
                                                        dialog.cancel();
                                                    }
                                                }).show();
                                    }
                                });

                            } else {
                                // Replaces the rows when the grade changes or a retry succeeds
                                // after the first load.
                                mAdapter.setNewData(bookList);
                            }
                        }
                    } else if (StringUtils.isEquals(response.error, "no_such_book")) {    //书籍不存在
                        getStatusLayout().showNetwork(getOnRetryClickListener());
                    } else {
                        getStatusLayout().showNetwork(getOnRetryClickListener());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley errors show the same retryable network view.
                    getStatusLayout().showNetwork(getOnRetryClickListener());
                }
            });
        }
    }



    /**
     * @param bookListOnline 服务器上获取的课本列表
     * Description: 获取已经添加过的教材列表，并去掉已经存在于本地数据库中的课本信息
     */
    private void deleteAddedBook(List<FingerReaderBookLitepal> bookListOnline){

        // 从本地数据库中读取已经存在的课本列表
        List<FingerReaderBookLitepal> bookAdded = FingerReaderDbUtils.getAllBookList();

        // Walks the online list and removes each book whose book_id matches one already stored;
        // for example, online ids 1, 2, 3 with stored id 2 leave 1 and 3. Removal goes through the
        // iterator so the list can shrink while it is traversed.
        Iterator<FingerReaderBookLitepal> iterator1 = bookListOnline.iterator();
        FingerReaderBookLitepal bookToCompare;

        while (iterator1.hasNext()){
            bookToCompare = iterator1.next();
            // A fresh iterator over the stored list is taken for each online book, since an
            // iterator can be walked only once.
            Iterator<FingerReaderBookLitepal> iterator2 = bookAdded.iterator();
            while (iterator2.hasNext()){
                FingerReaderBookLitepal currentBook = iterator2.next();
                if(bookToCompare.getBook_id()==currentBook.getBook_id()){
                    iterator1.remove();
                }
            }
        }
    }

    /**
     * Shared by the offline, error and non-success cases; it shows the loading view and reloads
     * mCurrentChosenGrade.
     */
    private View.OnClickListener getOnRetryClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatusLayout().showLoading();
                getData(mCurrentChosenGrade);
            }
        };
    }

    /**
     * Description: 根据 GPUtils.grade 的值获取 DropDownMenu 的初始 grade
     */
    private String judgeGrade() {
        String grade = GPUtils.grade;

        // A grade containing the preschool marker maps to first grade and one containing the
        // junior-high marker maps to sixth grade; any other value is returned unchanged.
        if (grade.contains("学龄前")) {
            grade = "一年级";
        } else if (grade.contains("初中")) {
            grade = "六年级";
        }
        return grade;
    }
}
