/*
 * Lists the textbooks available for a chosen grade, lets the user tick books, and hands the ticked
 * ones back to the calling screen as the activity result. The grade comes from preferences, or
 * from GPUtils fields on first use, and is shown in the action bar, where a dialog can change it,
 * save it and reload. Each load asks TextBookApi for that grade's books, removes those the caller
 * already has (passed in "added_books_list") and fills the list through a CommonAdapter. Selection
 * changes come in through a listener held in a static field, which onCreate sets and onDestroy
 * clears; download checks the network and asks first when not on Wi-Fi.
 */
package com.belvatia.ui.activity.textbook;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.api.TextBookApi;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.model.litepal.TextBookItemBean;
import com.belvatia.model.response.TextBookByGradeResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.textbook.adapter.TextBookGridViewAdapter;
import com.belvatia.ui.activity.textbook.item.TextBookItemFactory;
import com.belvatia.ui.commonadapter.CommonAdapter;
import com.belvatia.utils.DialogUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.ProgressLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Position: 电子课本获取课本列表 and 添加课本
 */
public class TextBookAddBooksActivity extends BaseActivity {

    /**
     * A new adapter replaces this one on each successful load with a non-empty list.
     */
    CommonAdapter<TextBookByGradeResponse.TextBookTypeBean> commonAdapter;

    /**
     * 点击下载回来的list
     */
    public ArrayList<TextBookItemBean> selectedBookList = new ArrayList<>();

    /**
     * 已经添加的课本
     */
    public ArrayList<TextBookItemBean> addedBookList;

    @Bind(R.id.pl_progress)
    ProgressLayout mProgressLayout;

    @Bind(R.id.lv_text_book_add)
    ListView listView;

    @Bind(R.id.tv_download)
    TextView downloadTv;

    String grade;

    Dialog dialog;

    String[] gradeArray;

    /**
     * Static, so other code can reach it without a reference to this activity; it is valid only
     * between onCreate and onDestroy.
     */
    public static TextBookGridViewAdapter.OnBookSelectedListener onBookSelectedListener;

    /**
     * Changes by one on each select or deselect and drives the download label text;
     * getSelectedCount reports selectedBookList's size instead.
     */
    int downloadCount;

    /**
     * 年级的SP
     */
    public static final String SP_GRADE = "text_book_grade";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_book_add);
        setActionbarTitle("添加课本");

        // An empty default marks a grade that was never saved.
        grade = PreferencesUtils.getString(mContext, SP_GRADE, "");
        if (StringUtils.isEmpty(grade)) {
            // The grade and term fields are concatenated and saved, so later openings read them
            // from preferences instead.
            grade = GPUtils.grade + GPUtils.term;
            PreferencesUtils.putString(mContext, SP_GRADE, grade);
        }

        setRightText(grade, R.color.common_red);
        // The inverted-triangle icon on the right of the grade text marks it as tappable.
        getRightTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_inverted_tri), null);
        getRightTextView().setCompoundDrawablePadding(8);

        setRightTextOnClickListener(getOnClickListener());
        mProgressLayout.init();

        // Kept for the whole activity and applied again on every reload by distinctBook.
        addedBookList = getExtra("added_books_list");

        onBookSelectedListener = getOnBookSelectedListener();

        getData();
    }

    /**
     * Desription: 修改年级的弹框
     */
    private View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext,"H_E_EbookChangeGrade");
                DialogUtils.createCustomArrayDialog(
                        mContext,
                        "请选择年级",
                        R.array.grade,
                        getOnItemClickListener(),
                        true,
                        true,
                        grade
                ).show();
            }
        };
    }

    /**
     * Desription: 选择年级之后的点击回调
     */
    private DialogInterface.OnClickListener getOnItemClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The grade array is loaded once and reused on later choices.
                if (gradeArray == null) {
                    gradeArray = getResources().getStringArray(R.array.grade);
                }
                // which is an index into R.array.grade, the same array the dialog was built from.
                grade = gradeArray[which];//选择后的年级

                PreferencesUtils.putString(mContext, SP_GRADE, grade);
                setRightText(grade);

                // selectedBookList and downloadCount are not reset, so books chosen under the
                // previous grade stay selected.
                getData();

                dialog.dismiss();
            }
        };
    }

    /**
     * Desription:请求所选年级的数据
     */
    private void getData() {
        mProgressLayout.showProgress();

        // The reply reaches getResponseListener on success or getErrorListener on failure.
        VolleyHttpUtil.executeRequest(this,
                TextBookApi.getAllTextBookByGrade(grade, "",GPUtils.getVIPStatus(mContext)),
                getResponseListener(),
                getErrorListener()
        );
    }

    /**
     * Desription:把年级数据展示
     */
    private BaseRequestListener getResponseListener() {
        return new BaseRequestListener() {
            @Override
            public void onSuccess(BaseBean response) {
                // The cast assumes this request always yields a TextBookByGradeResponse.
                TextBookByGradeResponse textBookByGradeResponse = (TextBookByGradeResponse) response;


                if (textBookByGradeResponse.data != null) {

                    List<TextBookByGradeResponse.TextBookTypeBean> list = textBookByGradeResponse.data;

                    // distinctBook edits list in place, so the emptiness check below sees the
                    // filtered list; a grade whose books are all already added shows no data.
                    if (!ListUtils.isEmpty(addedBookList)) {
                        distinctBook(addedBookList,list);
                    }

                    if (ListUtils.isEmpty(list)) {
                        mProgressLayout.showNoData("暂无课本");
                    } else {
                        mProgressLayout.showContent();

                        commonAdapter = new CommonAdapter<TextBookByGradeResponse.TextBookTypeBean>(
                                TextBookAddBooksActivity.this.mContext,
                                TextBookItemFactory.TYPE_BOOK_SELECT,
                                list,
                                TextBookItemFactory.getInstence()
                        );

                        listView.setAdapter(commonAdapter);
                    }

                } else {
                    mProgressLayout.showNoData("暂无课本");
                }
            }
        };
    }

    private BaseErrorListener getErrorListener() {
        return new BaseErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // Any request failure shows the same network error message.
                mProgressLayout.showError(false, "网络错误", null);
            }
        };
    }

    /**
     * Desription:确定下载
     */
    @OnClick(R.id.tv_download)
    void download() {
        MobclickAgent.onEvent(mContext,"H_E_EbookDownload");

        // With nothing selected, a tap only records the analytics event.
        if (ListUtils.isEmpty(selectedBookList) || selectedBookList.size() == 0) {
            return;
        }

        // Three cases: no network shows a notice, mobile data asks for confirmation, and Wi-Fi
        // returns the selection at once.
        if (!NetWorkUtils.isAvailable(mContext)) {
            showNoNetwork();
        } else if (!NetWorkUtils.isWifiConnected(mContext)) {//不是wifi
            DialogUtils.createCustomDialog(
                    mContext,
                    R.string.network_no_wifi,
                    R.string.dialog_continue,
                    R.string.dialog_cancel,
                    getOnDialogClickListener()
            ).show();
        } else {
            returnAndDownload();
        }
    }

    /**
     * Desription:非wifi下载确认弹框的回调
     */
    private DialogInterface.OnClickListener getOnDialogClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button goes on to return the selection; any other button just
                // closes the dialog.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        returnAndDownload();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * Desription:返回所选课本
     */
    private void returnAndDownload() {
        // The caller reads the chosen books from the "selected_books_list" extra of this result.
        Intent intent = new Intent();
        intent.putExtra("selected_books_list", selectedBookList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Desription:选择课本之后的冋调
     */
    private TextBookGridViewAdapter.OnBookSelectedListener getOnBookSelectedListener() {
        return new TextBookGridViewAdapter.OnBookSelectedListener() {
            @Override
            public void onSelected(boolean isSelected, TextBookItemBean textBookItemBean) {
                // Example: selecting two books and then deselecting one leaves downloadCount at 1
                // and the label at "下载(1)".
                if (isSelected) {
                    downloadCount++;
                    selectedBookList.add(textBookItemBean);
                } else {
                    downloadCount--;
                    selectedBookList.remove(textBookItemBean);
                }

                // At zero the count is dropped from the label entirely.
                if (downloadCount == 0) {
                    downloadTv.setText("下载");
                } else {
                    downloadTv.setText("下载(" + downloadCount + ")");
                }

            }

            @Override
            public int getSelectedCount() {
                return selectedBookList.size();
            }
        };
    }

    /**
     * Desription:把已添加的课本去掉
     */
    private void distinctBook(List<TextBookItemBean> addedBookList, List<TextBookByGradeResponse.TextBookTypeBean> bookList) {
        // For each type, tempList collects books whose id matches any added book; it is cleared
        // per type, and those books are then removed. Example: a type holding ids 1, 2, 3 with id
        // 2 already added keeps 1 and 3; with all three added, the emptied type is queued for
        // removal.
        List<TextBookItemBean> tempList = new ArrayList<>();
        List<TextBookByGradeResponse.TextBookTypeBean> tempTypeList = new ArrayList<>();
        for(TextBookByGradeResponse.TextBookTypeBean typeBean : bookList) {
            // Types that arrive with no books are skipped and so are never removed.
            if(!ListUtils.isEmpty(typeBean.text_book)) {
                tempList.clear();
                for(TextBookItemBean itemBean : typeBean.text_book) {
                    for(TextBookItemBean addedItemBean : addedBookList) {
                        if (itemBean.getBookId() == (addedItemBean.getBookId())){
                            tempList.add(itemBean);
                        }
                    }
                }

                typeBean.text_book.removeAll(tempList);
                if(ListUtils.isEmpty(typeBean.text_book)) {
                    tempTypeList.add(typeBean);
                }
            }
        }

        // Types are removed only after the loop, because removing from bookList while iterating it
        // would break the for-each loop.
        bookList.removeAll(tempTypeList);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field stops it from keeping this finished activity reachable.
        onBookSelectedListener = null;
    }
}
