/*
 * Shows the currently chosen English word book with a two-column grid of its units, and manages
 * downloading, updating and deleting that book's offline content. onCreate restores the chosen
 * edition, grade, term and book id from preferences, then getData either asks the server for the
 * book or, with no connection, falls back to the local database through refreshOfflineUI. A server
 * reply is reconciled with any stored record by version and status, saved through BackWordDbUtils,
 * and then rendered by refreshHeaderView and refreshUnitList. The download button starts a
 * FileDownloader task that writes a zip, which is extracted on a background thread; the result is
 * applied on the main thread through the handler. mBookDetail is the shared state that almost
 * every method reads, so it must be set before the header is rendered or its buttons are clicked.
 */
package com.belvatia.ui.activity.backword;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.belvatia.model.litepal.BackWordUnitLitepal;
import com.belvatia.model.response.BackWordResponse;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.ui.activity.backword.adapter.BackWordMainUnitAdapter;
import com.belvatia.ui.activity.backword.utils.BackWordUtils;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.CompressFileUtil;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.FileUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.customview.GeneralBookCover;
import com.belvatia.view.progressbar.ProgressWheel;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.IOException;
import java.util.List;

public class BackWordMainActivity extends AppBaseActivity {

    /**
     * Passed to the switch-book screen; onActivityResult acts only on a result that carries this
     * code together with RESULT_OK.
     */
    public static final int BOOK_REQUEST_CODE = 1;

    ViewGroup mHeaderView;
    GeneralBookCover mBookCover;
    TextView mBookVersionTV;
    TextView mBookGradeTV;

    RelativeLayout mDownloadBtn;
    ImageView mDownloadBtnImg;
    ImageView mVIPBadge;
    ProgressWheel mProgressWheel;

    RelativeLayout mWrongWordsBtn;
    TextView mWrongWordsAmountTV;

    RecyclerView mRecyclerView;

    /**
     * Units shown in the grid. They are filled from the server book's getUnit or reloaded from the
     * database in refreshUnitList, and the item click looks them up by the clicked position.
     */
    private List<BackWordUnitLitepal> mUnitList;

    /**
     * The book the screen renders and acts on. Downloads, deletion, the header and the wrong-words
     * button all read it.
     */
    private BackWordBookLitepal mBookDetail;
    /**
     * Last server copy. It is kept so that a finished download can replace an older stored record
     * with it.
     */
    private BackWordBookLitepal mBookOnline;
    /**
     * Database copy used while reconciling with the server copy or while running offline.
     */
    private BackWordBookLitepal mBookLocal;

    BackWordMainUnitAdapter mAdapter;

    /**
     * The current selection. Edition, grade and term form the server query, and mBookId keys the
     * database lookups; all four are restored from preferences and saved again when a new book is
     * chosen.
     */
    private int mBookId;
    private int mEditionInt;
    private int mGradeInt;
    private int mTermInt;
    /**
     * Stays null until the first startDownLoad. isDownloading and the back-press dialog both check
     * it.
     */
    private BaseDownloadTask mDownloadTask;

    /**
     * Book status codes. They are stored on the book record, matched in refreshHeaderView and
     * passed to the cover. DOWLOADING is set only in memory by startDownLoad; the final outcome is
     * saved by handleDownloadStatus.
     */
    final int NEED_DOWLOAD = 1;
    final int DOWLOADED = 2;
    final int NEED_UPDATE = 3;
    final int DOWLOADING = 4;


    /**
     * Preference keys that let the same book reopen on the next launch.
     */
    final String SP_KEY_CURRENT_CHOSEN_BOOK_GRADE_INT = "backwordmain.current_chosen_book_grade_int";
    final String SP_KEY_CURRENT_CHOSEN_BOOK_EDITION_INT = "backwordmain.current_chosen_book_edition_int";
    final String SP_KEY_CURRENT_CHOSEN_BOOK_TERM_INT = "backwordmain.current_chosen_book_term_int";
    final String SP_KEY_CURRENT_CHOSEN_BOOK_ID = "backwordmain.current_chosen_book_id";

    /**
     * Message codes that the download listener and the unzip thread send to the handler.
     */
    final int MESSAGE_KEY_UNZIP_FAILED = 10010;
    final int MESSAGE_KEY_DOWLOAD_ERROR = 10011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_word_main);
        setContentBg(R.drawable.transparent_cornor_bg);
        setToolbarTitle("背单词");
        setBtnRightFirst(R.drawable.back_word_switch_book, changeBookListener);
        setBtnRightSecond(R.drawable.back_word_delete_book, deleteBookListener);
        // The header must exist before getData runs, because refreshHeaderView writes into its
        // views and refreshUnitList attaches it to the adapter; onResume also uses the wrong-words
        // label.
        initHeaderView();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_back_word_main);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The selection must be restored before getData builds its request from it.
        initCurrentBookInfo();
        getStatusLayout().showLoading();
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == BOOK_REQUEST_CODE) {
            // The unzip and completion steps read mBookDetail when they run, so a running task is
            // paused before the book is swapped; otherwise its completion would extract into the
            // new book's folder.
            if (isDownloading()) {
                mDownloadTask.pause();
            }
            // The chosen book becomes mBookDetail immediately so the header can show it while the
            // request is in flight.
            mBookDetail = (BackWordBookLitepal) data.getSerializableExtra("bookChoosed");
            Log.v(TAG, "onActivityResult: " + mBookDetail.getBook_status() + mBookDetail.getGrade_name() + mBookDetail.getTerm_name() +
                    mBookDetail.getEdition_name());
            mBookId = mBookDetail.getBook_id();
            // Name strings are converted to codes through GPUtils and saved, so
            // initCurrentBookInfo restores the same book later.
            mEditionInt = GPUtils.getEnglishEditionInt(mBookDetail.getEdition_name());
            mGradeInt = GPUtils.getGradeInt(mBookDetail.getGrade_name());
            mTermInt = GPUtils.getTermInt(mBookDetail.getTerm_name());
            PreferencesUtils.putInt(mContext, SP_KEY_CURRENT_CHOSEN_BOOK_EDITION_INT, mEditionInt);
            PreferencesUtils.putInt(mContext, SP_KEY_CURRENT_CHOSEN_BOOK_GRADE_INT, mGradeInt);
            PreferencesUtils.putInt(mContext, SP_KEY_CURRENT_CHOSEN_BOOK_TERM_INT, mTermInt);
            PreferencesUtils.putInt(mContext, SP_KEY_CURRENT_CHOSEN_BOOK_ID, mBookId);
            // When online, getData is asynchronous, so refreshHeaderView renders the chosen book
            // at once and the reply re-renders it later.
            getData();
            refreshHeaderView();
        }
    }

    private void initHeaderView() {
        // Inflated without a parent. It only appears once refreshUnitList attaches it as the
        // adapter header, which happens after a non-empty unit list arrives.
        mHeaderView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.back_word_main_header, null);
        mBookCover = (GeneralBookCover) mHeaderView.findViewById(R.id.view_back_word_main_header_cover);
        mBookVersionTV = (TextView) mHeaderView.findViewById(R.id.tv_back_word_main_header_version);
        mBookGradeTV = (TextView) mHeaderView.findViewById(R.id.tv_back_word_main_header_grade);
        mDownloadBtn = (RelativeLayout) mHeaderView.findViewById(R.id.rl_back_word_main_header_dowload_button);
        mDownloadBtnImg = (ImageView) mDownloadBtn.findViewById(R.id.iv_back_word_main_header_dowload_botton_bg);
        mVIPBadge = (ImageView) mDownloadBtn.findViewById(R.id.iv_back_word_main_vip_badger);
        mProgressWheel = (ProgressWheel) mDownloadBtn.findViewById(R.id.pw_back_word_main_header_download);
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored while a task is active, so a second task cannot start. The
                // checks then run in order: a network must be available, the VIP check must pass,
                // and on a non-Wi-Fi connection the user must confirm.
                if (!isDownloading()) {
                    if (!NetWorkUtils.isAvailable(mContext)) {
                        ToastUtil.showShort("网络不可用哦~");
                    } else {
                        if (CommonUtil.judgeVip(mContext, R.string.vip_message_finger_reader_download, 13)) {
                            if (!NetWorkUtils.isWifiAvailable(mContext)) {
                                DialogFactory.createAppExitDialog(mContext, "现在是数据上网，\n确认下载吗？", "取消", "确定", true,
                                        new DialogFactory.OnBtnClickListener() {
                                            @Override
                                            public void onBtnClick(Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }, new DialogFactory.OnBtnClickListener() {
                                            @Override
                                            public void onBtnClick(Dialog dialog) {
                                                startDownLoad();
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } else {
                                startDownLoad();
                            }
                        }
                    }

                }
            }
        });

        mWrongWordsBtn = (RelativeLayout) mHeaderView.findViewById(R.id.rl_back_word_main_header_wrong_words_button);
        mWrongWordsAmountTV = (TextView) mWrongWordsBtn.findViewById(R.id.tv_back_word_wrong_words_amount);
        mWrongWordsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the wrong-words list for the book currently shown.
                BackWordWrongActivity.actionStart(mContext, mBookDetail.getBook_id());
            }
        });
    }

    /**
     * Hides every optional control first and then re-shows only those that fit the status. For
     * example, NEED_UPDATE shows the delete button and the download button with the update image
     * but no VIP badge. An unknown status leaves only the cover and text visible.
     */
    private void refreshHeaderView() {
        mBookCover.setImageByUrl(mBookDetail.getCover_url());
        mBookVersionTV.setText(mBookDetail.getEdition_name());
        mBookGradeTV.setText("英语" + mBookDetail.getGrade_name() + mBookDetail.getTerm_name());

        getBtnRightSecond().setVisibility(View.GONE);
        mProgressWheel.setVisibility(View.GONE);
        mVIPBadge.setVisibility(View.GONE);
        mDownloadBtn.setVisibility(View.GONE);

        // The wrong-word count is read from the database for this book on each refresh.
        mWrongWordsAmountTV.setText(String.valueOf(BackWordDbUtils.getWrongWordCount(mBookDetail.getBook_id())));

        switch (mBookDetail.getBook_status()) {
            case NEED_DOWLOAD:
                mDownloadBtnImg.setImageResource(R.drawable.finger_reader_catalog_undownload);
                mDownloadBtnImg.setVisibility(View.VISIBLE);
                mDownloadBtn.setVisibility(View.VISIBLE);
                mVIPBadge.setVisibility(View.VISIBLE);
                mBookCover.setStatus(NEED_DOWLOAD);
                break;
            case DOWLOADED:
                // The delete button appears only for DOWLOADED and NEED_UPDATE, the two states
                // with files on disk.
                getBtnRightSecond().setVisibility(View.VISIBLE);
                mBookCover.setStatus(DOWLOADED);
                break;
            case NEED_UPDATE:
                getBtnRightSecond().setVisibility(View.VISIBLE);
                mDownloadBtnImg.setImageResource(R.drawable.finger_reader_catalog_update);
                mDownloadBtnImg.setVisibility(View.VISIBLE);
                mDownloadBtn.setVisibility(View.VISIBLE);
                mBookCover.setStatus(NEED_UPDATE);
                break;
            case DOWLOADING:
                mDownloadBtn.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the image's space in the layout while the
                // progress wheel sits in the button; the wheel starts again at 0.
                mDownloadBtnImg.setVisibility(View.INVISIBLE);
                mVIPBadge.setVisibility(View.INVISIBLE);
                mProgressWheel.setInstantProgress(0f);
                mProgressWheel.setVisibility(View.VISIBLE);
                break;

        }
    }

    private void refreshUnitList() {
        // When the book exists locally, both the units and the book are reloaded from the
        // database, which overrides the server unit list. Otherwise the current mUnitList is kept.
        // Exceptions are only printed, so the previous values remain.
        try {
            if (BackWordDbUtils.isExistBook(mBookId)) {
                mUnitList = BackWordDbUtils.getAllUnit(mBookId);
                mBookDetail = BackWordDbUtils.getBook(mBookId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty list changes nothing, so the grid and header are not attached yet.
        if (mUnitList != null && !mUnitList.isEmpty()) {
            // The adapter and click listener are created once; later calls only replace the data.
            if (mAdapter == null) {
                mAdapter = new BackWordMainUnitAdapter(mUnitList);
                mAdapter.addHeaderView(mHeaderView);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                        // Reads mBookDetail and mUnitList when the click happens, so it always
                        // uses the latest data.
                        BackWordSelectWordsActivity.actionStart(mContext, mBookDetail.getBook_id(), mUnitList.get(i).getUnit_id(),
                                mUnitList.get(i).getUnit_name());
                    }
                });
            } else {
                mAdapter.setNewData(mUnitList);
            }

        }

    }

    private void initCurrentBookInfo() {
        // Each value falls back to a default built from the GPUtils globals. The term default adds
        // a suffix to GPUtils.term before converting it, and the book id falls back to 10010.
        mEditionInt = PreferencesUtils.getInt(mContext, SP_KEY_CURRENT_CHOSEN_BOOK_EDITION_INT, GPUtils.getEnglishEditionInt(GPUtils.versionEnglish));
        mGradeInt = PreferencesUtils.getInt(mContext, SP_KEY_CURRENT_CHOSEN_BOOK_GRADE_INT, GPUtils.getGradeInt(GPUtils.grade));
        mTermInt = PreferencesUtils.getInt(mContext, SP_KEY_CURRENT_CHOSEN_BOOK_TERM_INT, GPUtils.getTermInt(GPUtils.term + "学期"));
        mBookId = PreferencesUtils.getInt(mContext, SP_KEY_CURRENT_CHOSEN_BOOK_ID, 10010);
    }

    /**
     * This is the offline path. Content is shown only for a locally stored book whose status is
     * DOWLOADED or NEED_UPDATE. Otherwise, a retry prompt appears.
     */
    private void refreshOfflineUI() {
        try {
            if (BackWordDbUtils.isExistBook(mBookId)) {
                mBookLocal = BackWordDbUtils.getBook(mBookId);
                // A record that claims to be downloaded but has no files is downgraded to
                // NEED_DOWLOAD first, so it takes the retry-prompt branch.
                checkOfflineFile(mBookLocal);
                if (mBookLocal.getBook_status() == DOWLOADED || mBookLocal.getBook_status() == NEED_UPDATE) {
                    mBookDetail = mBookLocal;
                    mBookId = mBookDetail.getBook_id();
                    refreshHeaderView();
                    refreshUnitList();
                    getStatusLayout().showContent();
                } else {
                    getStatusLayout().showNetwork(getOnRetryClickListener());
                }
            } else {
                getStatusLayout().showNetwork(getOnRetryClickListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        // Without a connection the offline path runs synchronously. Otherwise one request for the
        // book matching grade, edition and term is sent, and its reply is reconciled with the
        // local record.
        getStatusLayout().showLoading();
        if (!NetWorkUtils.isConnected(mContext)) {
            refreshOfflineUI();
        } else {
            GsonRequest gsonRequest = BackWordApi.getBooksByGrade(mGradeInt, mEditionInt, mTermInt);
            VolleyHttpUtil.executeRequest(mContext, gsonRequest, new Response.Listener<BackWordResponse>() {
                @Override
                public void onResponse(BackWordResponse response) {
                    Log.i(toString(), response.status);
                    // The status field is compared as the string "true".
                    if (StringUtils.isEquals(response.status, "true")) {
                        if (response.data != null) {
                            mBookOnline = response.data;
                            try {
                                if (BackWordDbUtils.isExistBook(mBookOnline.getBook_id())) {
                                    mBookLocal = BackWordDbUtils.getBook(mBookOnline.getBook_id());
                                    // Checking the files before comparing versions means a record
                                    // whose folder is missing counts as NEED_DOWLOAD.
                                    checkOfflineFile(mBookLocal);
                                    // Example: server version 5 and local version 3 with status
                                    // DOWLOADED. The local record is kept, marked NEED_UPDATE and
                                    // saved, so its content stays usable and the button offers an
                                    // update. With local status NEED_DOWLOAD instead, the stale
                                    // record is deleted and the server copy is saved as
                                    // NEED_DOWLOAD. With equal versions the local record is used
                                    // as it is.
                                    if (mBookOnline.getVersion() > mBookLocal.getVersion()) {
                                        if (mBookLocal.getBook_status() == DOWLOADED || mBookLocal.getBook_status() == NEED_UPDATE) {
                                            mBookLocal.setBook_status(NEED_UPDATE);
                                            mBookDetail = mBookLocal;
                                            BackWordDbUtils.saveBook(mBookLocal);

                                        } else {
                                            BackWordDbUtils.deleteBook(mBookOnline.getBook_id());
                                            mBookDetail = mBookOnline;
                                            mBookDetail.setBook_status(NEED_DOWLOAD);
                                            BackWordDbUtils.saveBook(mBookDetail);
                                        }
                                    } else {
                                        mBookDetail = mBookLocal;
                                    }
                                } else {
                                    // A book seen for the first time is saved from the server copy
                                    // as not yet downloaded.
                                    mBookOnline.setBook_status(NEED_DOWLOAD);
                                    mBookDetail = mBookOnline;
                                    BackWordDbUtils.saveBook(mBookOnline);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "BackWordDBUtils Error: ", e);

                            }
                            // Starts from the unit list of the chosen record; refreshUnitList may
                            // then reload it from the database.
                            mUnitList = mBookDetail.getUnit();
                            mBookId = mBookDetail.getBook_id();
                            refreshHeaderView();
                            refreshUnitList();
                            getStatusLayout().showContent();
                        } else {
                            Log.e(TAG, "onResponse: nodata");
                        }
                    } else {
                        // Only error codes 10001 and 20001 get specific handling; the error is
                        // logged in every case.
                        switch (response.error_code) {
                            case 10001:
                                ToastUtil.showShort("服务器端错误，请联系工作人员");
                                break;
                            case 20001:
                                // Unless it is already 1, the edition is reset to 1 and the request
                                // is repeated. The reset applies to this session only; the saved
                                // preference keeps its old value.
                                if (mEditionInt != 1) {
                                    ToastUtil.showShort("没有此课本的数据，已自动帮您切换到其他版本");
                                    mEditionInt = 1;
                                    getData();
                                } else {
                                    getStatusLayout().showNetwork(getOnRetryClickListener());
                                }
                                break;
                            default:
                                break;
                        }
                        Log.e(TAG, "Response Fail: error_code:" + response.error_code + " error: " + response.error);

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport failure shows the retry prompt, whose listener calls getData
                    // again.
                    Log.e(TAG, "BackWordMainActivity:VolleyError");
                    error.printStackTrace();
                    getStatusLayout().showNetwork(getOnRetryClickListener());
                }
            });
        }
    }


    private View.OnClickListener getOnRetryClickListener() {
        // Each call builds a new listener; a retry shows loading and reruns the whole of getData,
        // including the offline fallback.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatusLayout().showLoading();
                getData();
            }
        };
    }

    private void setDownloadProgressBar(float percent) {
        // Receives a fraction, not a percentage; for example, 512 of 2048 bytes gives 0.25.
        mProgressWheel.setProgress(percent);
    }

    private void startDownLoad() {
        // An update first deletes the extracted folder, so the new archive unpacks into an empty
        // directory.
        if (mBookDetail.getBook_status() == NEED_UPDATE) {
            FileUtils.deleteFile(getTextBookDicPath());
        }
        // This status is not saved. It only switches the header to the progress wheel until
        // handleDownloadStatus records the outcome.
        mBookDetail.setBook_status(DOWLOADING);
        refreshHeaderView();
        mDownloadTask = FileDownloader.getImpl()
                .create(mBookDetail.getDownload_url())
                .setPath(getTextBookZipPath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The cast comes before the division; integer division would report 0
                        // until the end. A totalBytes of 0 gives a float Infinity or NaN.
                        setDownloadProgressBar((float) soFarBytes / totalBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Extraction runs on a separate background-priority thread so a large
                        // archive does not block the download callback. The status is set to
                        // DOWLOADED on the main thread only after extraction succeeds. A failed
                        // unzip resets the book to NEED_DOWLOAD through the handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Background priority keeps extraction from competing with the UI
                                // thread.
                                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                try {
                                    // The paths are taken from mBookDetail at the moment this line
                                    // runs, not when the task was created.
                                    CompressFileUtil.unZipFiles(getTextBookZipPath(), getTextBookDicPath());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Message msg = new Message();
                                    msg.what = MESSAGE_KEY_UNZIP_FAILED;
                                    handler.sendMessage(msg);
                                    // Returning here keeps the zip on disk and skips the success
                                    // path; the handler resets the status to NEED_DOWLOAD.
                                    return;
                                }
                                // The archive is removed only after a successful extraction.
                                FileUtils.deleteFile(getTextBookZipPath());
                                // Posted to the handler, so the database write and the view
                                // updates happen on the main thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the server copy is newer than the stored record, as
                                        // in the NEED_UPDATE case, it replaces that record so the
                                        // saved version matches the new files. For example, local
                                        // 3 and online 5 leave a version 5 record marked
                                        // DOWLOADED.
                                        if (mBookOnline != null && mBookDetail.getVersion() < mBookOnline.getVersion()) {
                                            BackWordDbUtils.deleteBook(mBookDetail.getBook_id());
                                            mBookDetail = mBookOnline;
                                            BackWordDbUtils.saveBook(mBookDetail);
                                        }
                                        handleDownloadStatus(DOWLOADED);
                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Message msg = new Message();
                        msg.what = MESSAGE_KEY_DOWLOAD_ERROR;
                        handler.sendMessage(msg);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Message msg = new Message();
                        msg.what = MESSAGE_KEY_DOWLOAD_ERROR;
                        handler.sendMessage(msg);
                    }
                });
        mDownloadTask.start();
    }

    private void handleDownloadStatus(int status) {
        // Every final status goes through here: successful extraction, failed download or unzip,
        // and deletion. Each one is saved and the header is re-rendered.
        mBookDetail.setBook_status(status);
        BackWordDbUtils.saveBookDetailOnly(mBookDetail);
        refreshHeaderView();
    }


    private boolean isDownloading() {
        // True only for pending, started, connected and progress. Paused, completed and failed
        // tasks return false, so during extraction the task already counts as finished.
        return mDownloadTask != null && (mDownloadTask.getStatus() == FileDownloadStatus.pending || mDownloadTask.getStatus() == FileDownloadStatus.started ||
                mDownloadTask.getStatus() == FileDownloadStatus.connected || mDownloadTask.getStatus() == FileDownloadStatus.progress);
    }

    private View.OnClickListener changeBookListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The selection comes back through onActivityResult with BOOK_REQUEST_CODE.
            BackWordSwitchBookActivity.actionStart(mContext, BOOK_REQUEST_CODE);
        }
    };

    private View.OnClickListener deleteBookListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing happens when the book has nothing downloaded. After confirmation the
            // extracted folder is deleted and the status returns to NEED_DOWLOAD; the zip path is
            // not touched here.
            if (mBookDetail.getBook_status() != NEED_DOWLOAD) {
                DialogFactory.createAppExitDialog(mContext, "你确定要删除该课本的数据吗？", "取消", "确定", true,
                        new DialogFactory.OnBtnClickListener() {
                            @Override
                            public void onBtnClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, new DialogFactory.OnBtnClickListener() {
                            @Override
                            public void onBtnClick(Dialog dialog) {
                                FileUtils.deleteFile(getTextBookDicPath());
                                handleDownloadStatus(NEED_DOWLOAD);
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    };

    /**
     * Created during construction of the activity on the main thread, so its messages run on the
     * UI thread. Both failure codes show a message and reset to NEED_DOWLOAD, which hides the
     * wheel and shows the download button again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_KEY_UNZIP_FAILED:
                    ToastUtil.showShort("解压失败啦，可能是没有数据，请重新下载或者更换课本~");
                    handleDownloadStatus(NEED_DOWLOAD);
                    break;
                case MESSAGE_KEY_DOWLOAD_ERROR:
                    ToastUtil.showShort("下载失败~请重新下载~");
                    handleDownloadStatus(NEED_DOWLOAD);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is passed to onBackPressed, so the download confirmation
        // applies; repeats from a held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!isDownloading()) {
            super.onBackPressed();
        } else {
            // Confirming pauses the active task before the screen finishes; cancelling leaves the
            // download running.
            DialogFactory.createAppExitDialog(mContext, "正在下载中\n退出将取消下载", "取消", "确定", true,
                    new DialogFactory.OnBtnClickListener() {
                        @Override
                        public void onBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, new DialogFactory.OnBtnClickListener() {
                        @Override
                        public void onBtnClick(Dialog dialog) {
                            mDownloadTask.pause();
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    protected void onResume() {
        // Also runs after onCreate. Returning from the wrong-words or word-selection screens can
        // change database data, so the count and the units are reloaded.
        super.onResume();
        mWrongWordsAmountTV.setText(String.valueOf(BackWordDbUtils.getWrongWordCount(mBookId)));
        refreshUnitList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the downloader's stored task records when the screen is destroyed.
        FileDownloader.getImpl().clearAllTaskData();
    }

    private void checkOfflineFile(BackWordBookLitepal book) {
        // Only DOWLOADED and NEED_UPDATE records whose files BackWordUtils cannot find are
        // downgraded; the passed object itself is changed and saved, and other statuses are left
        // as they are.
        if ((book.getBook_status() == DOWLOADED || book.getBook_status() == NEED_UPDATE) && !BackWordUtils.isBookDownload(mContext, book.getBook_id())) {
            book.setBook_status(NEED_DOWLOAD);
            BackWordDbUtils.saveBookDetailOnly(book);
        }

    }

    private String getTextBookZipPath() {
        // For a book folder path P, the archive is P.zip; both paths use mBookDetail's id at the
        // time of the call.
        return BackWordUtils.getBookDownloadPath(mContext, mBookDetail.getBook_id()) + ".zip";
    }

    private String getTextBookDicPath() {
        // The folder that the archive is extracted into and that deletion removes.
        return BackWordUtils.getBookDownloadPath(mContext, mBookDetail.getBook_id());
    }
}
