/*
 * Shows a dictation textbook as a two-column grid of unit headings and lessons, picked by a grade,
 * edition and term kept in preferences. Each resume first reads the locally saved book on a
 * background task; a non-empty local copy is checked against the server's version and refetched
 * only when the server has a newer one, otherwise the book is fetched outright. A fetched book
 * replaces the old saved book and its files before bindData builds the item list and refreshUi
 * sets header counts and download state. The header's download button fetches the book's zip
 * through FileDownloader and unzips it into a per-book folder, which the delete icon removes
 * again.
 */
package com.belvatia.ui.activity.dictation;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.api.DictationApi;
import com.belvatia.database.DictationDbUtils;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.JsonEXRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.litepal.DictationBookLitepal;
import com.belvatia.model.litepal.DictationClassLitepal;
import com.belvatia.model.response.DictationResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.dictation.DictationAdapter.DictationMainAdapter;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.CompressFileUtil;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.FileUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.SoundPoolUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.TaskUtils;
import com.belvatia.utils.ToastUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DictationMainActivity extends BaseActivity {

    /**
     * Assigned by the generated view binder and set to null when it unbinds; init configures it in
     * onCreate right after setContentView.
     */
    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Adapter whose position 0 is the header and whose later positions hold unit and lesson items;
     * created in init and recreated by refreshUi only when null.
     */
    DictationMainAdapter mAdapter;

    /**
     * Download state computed by refreshUi for the current book and pushed to the adapter at the
     * end of that method.
     */
    DictationMainAdapter.DownloadStatus mDownloadStatus = DictationMainAdapter.DownloadStatus.UN_DOWNLOAD;

    /**
     * Handed to the adapter on creation; the rows themselves arrive later through deleteAll and
     * addItems in refreshUi.
     */
    List<DictationMainItemInterface> mItemList;

    /**
     * Local book found by this resume's lookup, or null; getUpgradeBookTask deletes its record and
     * files before saving a newly fetched book.
     */
    DictationBookLitepal mOldBook;

    /**
     * Book currently on screen, set by bindData; the download, delete and wrong-word actions all
     * read its id or download URL.
     */
    DictationBookLitepal mBook;

    /**
     * Current download task or null; isDownloading reads its status and refreshUi pauses and drops
     * it when another book is shown.
     */
    BaseDownloadTask mTask;
    /**
     * Starts at -1 before any book is shown; refreshUi compares each bound book id with it to
     * detect a switch of book.
     */
    int mPreBookId = -1;
    SoundPoolUtils soundPoolUtils;

    String mGrade;
    String mEdition;
    String mTerm;

    /**
     * Edition getData switches to, and saves, when the server answers no_such_book for the chosen
     * edition.
     */
    public final static String DEFAULT_EDITION = "人教版";
    /**
     * Text of the empty state shown when a successful response carries no data.
     */
    public final static String NO_DATA_TIP = "老师正在准备课本，请耐心等待";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init, because init configures recyclerview at once.
        setContentView(R.layout.activity_dictation_main);
        initActionBar();
        init();
        soundPoolUtils = SoundPoolUtils.newInstance(mContext);
        // Loads the card click sound that the lesson and wrong-word click handlers play.
        soundPoolUtils.init(new SoundPoolUtils.Sound[]{SoundPoolUtils.Sound.CARD_CLICK});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading view stays up until refreshUi calls showContent or an error, network or
        // empty state replaces it.
        getStatusManager().showLoading();
        // Reset so getUpgradeBookTask only deletes a book that this resume's database lookup
        // actually found.
        mOldBook = null;

        mGrade = PreferencesUtils.getString(mContext, "教材年级");
        mEdition = PreferencesUtils.getString(mContext, "教材版本");
        mTerm = PreferencesUtils.getString(mContext, "学期");


        // If any one of the three preferences is empty, all three are replaced by the GPUtils
        // values and saved; for example, a stored grade with an empty term still gets its grade
        // overwritten.
        if (StringUtils.isEmpty(mGrade) || StringUtils.isEmpty(mEdition) || StringUtils.isEmpty(mTerm)) {
            mGrade = GPUtils.grade;
            mEdition = GPUtils.versionChinese;
            mTerm = GPUtils.term + "册";

            PreferencesUtils.putString(mContext, "教材年级", mGrade);
            PreferencesUtils.putString(mContext, "教材版本", mEdition);
            PreferencesUtils.putString(mContext, "学期", mTerm);
        }

        // These two grade values are swapped for fixed grades used only for the lookup and the
        // title; the saved preference keeps its original value.
        if (StringUtils.isEquals(mGrade, "学龄前")) {
            mGrade = "一年级";
        } else if (StringUtils.isEquals(mGrade, "初中")) {
            mGrade = "六年级";
        }

        setActionbarTitle(mGrade + mEdition + mTerm);
        // The database read runs off the main thread; onPostExecute then chooses between a fresh
        // fetch and a version check on the UI thread.
        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, DictationBookLitepal>() {
            @Override
            protected DictationBookLitepal doInBackground(Object... params) {
                DictationBookLitepal book = getBook(mEdition, mGrade, mTerm);
                // A stored book without lessons counts as absent, so it is refetched instead of
                // showing an empty grid.
                if (book != null && ListUtils.isEmpty(book.getContent())) {
                    book = null;
                }
                return book;
            }

            @Override
            protected void onPostExecute(DictationBookLitepal book) {
                if (book == null) {
                    // With no usable local copy mOldBook stays null, so the upgrade task saves the
                    // fetched book without deleting anything.
                    getData();
                } else {
                    mOldBook = book;
                    checkVersion(book);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses every task in the FileDownloader instance, mTask included, when the activity goes
        // away.
        FileDownloader.getImpl().pauseAll();
        if (soundPoolUtils != null) {
            soundPoolUtils.release();
        }
    }

    /**
     * Offline, the local book is shown as it is. Online, the server's version_code is compared
     * with the stored version: a higher server value triggers getData, while an equal or lower
     * value, a non-success status or a request error shows the local book. Example: stored 3 and
     * server 4 refetches; stored 4 and server 4 binds the local copy.
     */
    private void checkVersion(final DictationBookLitepal book) {
        if (!NetWorkUtils.isConnected(mContext)) {
            if (book == null) {
                getStatusManager().showNetwork(getOnRetryClickListener());
            } else {
                bindData(book);
            }
        } else {
            JsonEXRequest request = DictationApi.getBookVersion(book.getBookid());
            VolleyHttpUtil.executeRequest(mContext, request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String status = response.optString("status");
                    if (StringUtils.isEquals("success", status)) {
                        JSONObject data = response.optJSONObject("data");
                        int version = data.optInt("version_code");
                        if (book.getVersion() < version) {
                            getData();
                        } else {
                            bindData(book);
                        }
                    } else {
                        bindData(book);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    bindData(book);
                }
            });
        }
    }

    private void init() {
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        // The grid has two columns; the header at position 0 and every unit heading span both, and
        // lessons take one, so lessons sit two per row under their unit.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = 1;
                if (position == 0) {
                    spanCount = 2;
                } else {
                    // Items of any other type keep the default span of 1.
                    DictationMainItemInterface item = mAdapter.getItem(position);
                    if (item instanceof DictationUnitBean) {
                        spanCount = 2;
                    } else if (item instanceof DictationLessonBean) {
                        spanCount = 1;
                    }
                }
                return spanCount;
            }
        });
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new DividerItemDecoration());
        mAdapter = new DictationMainAdapter(mContext, mItemList, getOnItemClickListener());
        // Wires the header's download and wrong-word clicks to this activity.
        mAdapter.setOnDownloadClickListener(getOnHeaderClickListener());
        recyclerview.setAdapter(mAdapter);
    }

    private void initActionBar() {
        // The first right icon opens book selection; the second asks before deleting the unzipped
        // book, and refreshUi or a finished download makes it visible.
        setRightIcon(R.drawable.selector_switch_book);
        setRightIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "H_E_DictionChangeBook");
                DictationSelectBookActivity.actionStart(mContext);
            }
        });
        setRightSecondIconOnCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "H_E_DictionDeleteBook");
                DialogFactory.createExitDialog(mContext, R.drawable.ic_delete_book,
                        "确定删除该课本吗？", "取消", "删除", true, new DialogFactory.OnBtnClickListener() {
                            @Override
                            public void onBtnClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, new DialogFactory.OnBtnClickListener() {
                            @Override
                            public void onBtnClick(Dialog dialog) {
                                // Only the unzipped folder of mBook is deleted; the database
                                // record and lesson list stay, so the grid is unchanged and only
                                // the download state resets.
                                FileUtils.deleteFile(getBookDicPath(mBook.getBookid()));
                                dialog.dismiss();
                                getRightSecIcon().setVisibility(View.GONE);
                                // the header is null while scrolled off screen
                                DictationMainAdapter.HeaderViewHolder headerViewHolder = getHeader();
                                if (headerViewHolder != null) {
                                    headerViewHolder.reset();
                                }
                                // The adapter state is updated even without a header holder, so
                                // the header is drawn as not downloaded once it is bound again.
                                mAdapter.setDownloadStatus(DictationMainAdapter.DownloadStatus.UN_DOWNLOAD);
                            }
                        }).show();
            }
        });
    }

    /**
     * Fetches the book for the current grade, edition and term; on no_such_book the edition is
     * saved as DEFAULT_EDITION and the request repeats, unless it already was that edition, which
     * shows the error.
     */
    private void getData() {
        // Offline shows the network state, whose retry button shows loading and calls getData
        // again.
        if (!NetWorkUtils.isConnected(mContext)) {
            getStatusManager().showNetwork(getOnRetryClickListener());
        } else {
            GsonRequest gsonRequest = DictationApi.getBook(mGrade, mEdition, mTerm);
            VolleyHttpUtil.executeRequest(mContext, gsonRequest, new Response.Listener<DictationResponse>() {
                @Override
                public void onResponse(DictationResponse response) {
                    logE(activityName, response.status);
                    if (StringUtils.isEquals(response.status, "success")) {
                        if (response != null && response.data != null) {
                            // Saving and old-book cleanup run in the background, and the task's
                            // onPostExecute then binds the new book.
                            TaskUtils.executeAsyncTask(getUpgradeBookTask(response.data));
                        } else {
                            // A success without data shows the empty tip and saves nothing.
                            getStatusManager().showEmpty(-1, NO_DATA_TIP);
                        }
                    } else if (StringUtils.isEquals(response.error, "no_such_book") && !StringUtils.isEquals(mEdition, DEFAULT_EDITION)) {
                        PreferencesUtils.putString(mContext, "教材版本", DEFAULT_EDITION);
                        mEdition = DEFAULT_EDITION;
                        // The title is updated before the retry, so it names the edition that is
                        // actually requested.
                        setActionbarTitle(mGrade + mEdition + mTerm);
                        getData();
                    } else {
                        getStatusManager().showError(getOnRetryClickListener());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    getStatusManager().showError(getOnRetryClickListener());
                }
            });
        }
    }

    private View.OnClickListener getOnRetryClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry refetches from the server directly, without the local copy or a version
                // check.
                getStatusManager().showLoading();
                getData();
            }
        };
    }

    private DictationBookLitepal getBook(String edition, String grade, String term) {
        // The database key joins grade and term with nothing between them; grade G and term T look
        // up GT, with the edition passed on its own.
        return DictationDbUtils.getBook(grade + term, edition);
    }


    private void bindData(DictationBookLitepal book) {
        // mBook has to be set before refreshUi, which reads its id for the book-switch check and
        // the file paths.
        mBook = book;
        List<DictationMainItemInterface> itemList = handleData(book);
        refreshUi(book, itemList);
    }

    /**
     * Recreates the adapter if it is missing and updates the header counts. When the bound book id
     * differs from mPreBookId, any running download is paused and dropped, the progress bar goes
     * to 0 and the list scrolls to the top, so a new book does not inherit the previous one's
     * progress.
     */
    private void refreshUi(DictationBookLitepal book, List<DictationMainItemInterface> itemList) {
        if (mAdapter == null) {
            mAdapter = new DictationMainAdapter(mContext, mItemList, getOnItemClickListener());
            mAdapter.setOnDownloadClickListener(getOnHeaderClickListener());
            recyclerview.setAdapter(mAdapter);
        }

        mAdapter.setHeaderData(book.getRight_count(), book.getTotal_num(), book.getWrong_count());

        if (mBook.getBookid() != mPreBookId) {
            if (isDownloading()) {
                mTask.pause();
                mTask = null;
            }
            if (getHeader() != null) {
                getHeader().pbDownload.setProgress(0);
            }
            mPreBookId = mBook.getBookid();
            recyclerview.scrollToPosition(0);
        }
        // The download state is picked from disk: a downloaded book gives DOWNLOAD and shows the
        // delete icon; a leftover .zip.temp gives DOWNLOADING only while mTask is active,
        // otherwise UN_DOWNLOAD; with neither it is UN_DOWNLOAD.
        if (CommonUtil.isDictationBookDownload(mContext, mBook.getBookid())) {
            mDownloadStatus = DictationMainAdapter.DownloadStatus.DOWNLOAD;
            setRightSecondIcon(R.drawable.selector_delete);
            getRightSecIcon().setVisibility(View.VISIBLE);
        } else if (FileUtils.isFileExist(getBookTempPath(mBook.getBookid()))) {
            if (isDownloading()) {
                mDownloadStatus = DictationMainAdapter.DownloadStatus.DOWNLOADING;
            } else {
                mDownloadStatus = DictationMainAdapter.DownloadStatus.UN_DOWNLOAD;
            }
            getRightSecIcon().setVisibility(View.GONE);
        } else {
            mDownloadStatus = DictationMainAdapter.DownloadStatus.UN_DOWNLOAD;
            getRightSecIcon().setVisibility(View.GONE);
        }
        mAdapter.setDownloadStatus(mDownloadStatus);
        // The item list is replaced as a whole; the header counts set above remain.
        mAdapter.deleteAll();
        mAdapter.addItems(itemList);
        getStatusManager().showContent();
    }

    private DictationMainAdapter.OnItemClickListener getOnItemClickListener() {
        return new DictationMainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MobclickAgent.onEvent(mContext, "H_E_DictionArticle");
                soundPoolUtils.play(SoundPoolUtils.Sound.CARD_CLICK);
                // The clicked position is cast to DictationLessonBean, and its lesson's text name
                // and class id open word selection.
                DictationLessonBean lessonBean = (DictationLessonBean) mAdapter.getItem(position);
                DictationSelectWordActivity.actionStart(mContext, lessonBean.lesson.getText_name(), lessonBean.lesson.getClass_id());
            }
        };
    }

    private DictationMainAdapter.OnHeaderClickListener getOnHeaderClickListener() {
        return new DictationMainAdapter.OnHeaderClickListener() {
            @Override
            public void onDownloadClick() {
                MobclickAgent.onEvent(mContext, "H_E_DictionDownload");
                // A download needs a network connection and must pass the judgeVip check with this
                // message and level.
                if (!NetWorkUtils.isConnected(mContext)) {
                    ToastUtil.showShort("当前无网络");
                } else if (CommonUtil.judgeVip(mContext, R.string.vip_message_dictation_download, 4)) {
                    mAdapter.setDownloadStatus(DictationMainAdapter.DownloadStatus.DOWNLOADING);
                    getHeader().flTip.setVisibility(View.GONE);
                    // Writes to <bookId>.zip; the header is switched to DOWNLOADING and its tip
                    // hidden before the task starts.
                    mTask = FileDownloader.getImpl().create(mBook.getDownload_url())
                            .setPath(getBookZipPath(mBook.getBookid()))
                            .setListener(new FileDownloadListener() {
                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    // The byte counts are turned into floats so the percentage is
                                    // not cut by integer division; 512 of 2048 bytes gives 25.
                                    float soFar = soFarBytes;
                                    float total = totalBytes;
                                    int progress = Math.round((soFar * 100 / total));
                                    DictationMainAdapter.HeaderViewHolder headerViewHolder = getHeader();
                                    // Skipped while the header row is not laid out; the bar
                                    // catches up on later progress callbacks.
                                    if (headerViewHolder != null) {
                                        headerViewHolder.pbDownload.setProgress(Math.round((soFar * 100 / total)));
                                    }
                                }

                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    // On completion the header is marked downloaded, its download
                                    // area hidden and the delete icon shown, and the unzip then
                                    // runs on a thread with background priority.
                                    mAdapter.setDownloadStatus(DictationMainAdapter.DownloadStatus.DOWNLOAD);
                                    DictationMainAdapter.HeaderViewHolder headerViewHolder = getHeader();
                                    if (headerViewHolder != null) {
                                        headerViewHolder.flDownload.setVisibility(View.GONE);
                                    }
                                    setRightSecondIcon(R.drawable.ic_delete);
                                    getRightSecIcon().setVisibility(View.VISIBLE);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                            try {
                                                // Unzips into the per-book folder that the delete
                                                // button removes; on an IOException the zip is kept
                                                // and the thread ends.
                                                CompressFileUtil.unZipFiles(getBookZipPath(mBook.getBookid()), getBookDicPath(mBook.getBookid()));
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                return;
                                            }
                                            // The zip is deleted only after a successful unzip.
                                            FileUtils.deleteFile(getBookZipPath(mBook.getBookid()));
                                        }
                                    }).start();
                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    ToastUtil.showShort("下载出错了!");
                                    // Error and warn both reset the header to UN_DOWNLOAD and
                                    // rebind position 0 so the change shows.
                                    mAdapter.setDownloadStatus(DictationMainAdapter.DownloadStatus.UN_DOWNLOAD);
                                    mAdapter.notifyItemChanged(0);
                                }

                                @Override
                                protected void warn(BaseDownloadTask task) {
                                    ToastUtil.showShort("下载出错了!");
                                    mAdapter.setDownloadStatus(DictationMainAdapter.DownloadStatus.UN_DOWNLOAD);
                                    mAdapter.notifyItemChanged(0);
                                }
                            });
                    mTask.start();
                }
            }

            @Override
            public void onWrongClick() {
                MobclickAgent.onEvent(mContext, "H_E_ClickWrongWord");
                soundPoolUtils.play(SoundPoolUtils.Sound.CARD_CLICK);
                DictationWrongActivity.actionStart(mContext, mBook.getBookid());
            }
        };
    }

    private DictationMainAdapter.HeaderViewHolder getHeader() {
        // Returns the holder at adapter position 0, or null while that row is not laid out; the
        // cast relies on position 0 always being the header.
        return (DictationMainAdapter.HeaderViewHolder) recyclerview.findViewHolderForAdapterPosition(0);
    }

    /**
     * Keeps the stored lesson order and inserts a unit heading whenever unit_name differs from the
     * previous lesson's; units A, A, B give A, lesson, lesson, B, lesson. A unit that shows up
     * again after another unit gets a second heading, and a null or lesson-less book gives an
     * empty list.
     */
    private List<DictationMainItemInterface> handleData(DictationBookLitepal book) {
        List<DictationMainItemInterface> itemList = new ArrayList<>();
        if (book == null || ListUtils.isEmpty(book.getContent())) {
            return itemList;
        }
        String preUnitName = null;
        List<DictationClassLitepal> lessonList = book.getContent();
        for (int i = 0; i < lessonList.size(); i++) {
            DictationClassLitepal lesson = lessonList.get(i);
            String unitName = lesson.getUnit_name();
            if (!StringUtils.isEquals(preUnitName, unitName)) {
                DictationUnitBean unitBean = new DictationUnitBean();
                unitBean.unitName = unitName;
                itemList.add(unitBean);
                itemList.add(new DictationLessonBean(lesson));
                preUnitName = unitName;
            } else {
                itemList.add(new DictationLessonBean(lesson));
            }
        }
        return itemList;
    }

    /**
     * In the background, the old local book is removed first: its record, then its unzipped folder
     * if it was downloaded or else its partial .zip.temp, then the wrong-word file. Only after
     * that is the new book saved, and it is bound on the UI thread.
     */
    private AsyncTask getUpgradeBookTask(final DictationBookLitepal book) {
        return new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                if (mOldBook != null) {
                    int bookId = mOldBook.getBookid();
                    DictationDbUtils.deleteBook(mOldBook.getBookid());
                    if (CommonUtil.isDictationBookDownload(mContext, bookId)) {
                        FileUtils.deleteFile(getBookDicPath(bookId));
                    } else if (FileUtils.isFileExist(getBookTempPath(bookId))) {
                        FileUtils.deleteFile(getBookTempPath(bookId));
                    }
                    // The wrong-word path takes no book id, so that file is cleared on every
                    // replacement of an old book.
                    FileUtils.deleteFile(CommonUtil.getDictationWrongPath(mContext));
                }
                DictationDbUtils.saveBook(book);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                bindData(book);
            }
        };
    }

    /**
     * Three paths share the book folder: <id>.zip as the download target, <id>.zip.temp for the
     * partial file FileDownloader keeps beside it, and <id> for the unzipped content.
     */
    private String getBookZipPath(int bookId) {
        return CommonUtil.getDictationBookPath(mContext) + "/" + bookId + ".zip";
    }

    private String getBookTempPath(int bookId) {
        return CommonUtil.getDictationBookPath(mContext) + "/" + bookId + ".zip.temp";
    }

    private String getBookDicPath(int bookId) {
        return CommonUtil.getDictationBookPath(mContext) + "/" + bookId;
    }

    private boolean isDownloading() {
        // Counts as active only in the pending, started, connected or progress states; any other
        // status, paused included, counts as not downloading.
        return mTask != null && (mTask.getStatus() == FileDownloadStatus.pending || mTask.getStatus() == FileDownloadStatus.started || mTask.getStatus() == FileDownloadStatus.connected || mTask.getStatus() == FileDownloadStatus.progress);
    }

    /**
     * Marker type that lets unit headings and lessons share one adapter list.
     */
    public interface DictationMainItemInterface {

    }

    public static class DictationUnitBean implements DictationMainItemInterface {
        public String unitName;
    }

    /**
     * Wraps one stored lesson; the click handler reads its text name and class id.
     */
    public static class DictationLessonBean implements DictationMainItemInterface {

        public DictationLessonBean(DictationClassLitepal lesson) {
            this.lesson = lesson;
        }

        public DictationClassLitepal lesson;
    }

    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int viewType = parent.getAdapter().getItemViewType(position);
            // Only lesson rows get 16px left, right and bottom offsets; the header and the unit
            // rows get no spacing.
            if (viewType == DictationMainAdapter.ITEM_LESSON) {
                outRect.set(16, 0, 16, 16);
            }
        }
    }


}
