/*
 * Shows the chapter list of one textbook and manages its offline copy. The book record arrives in
 * the intent. The content comes from the server while the book's status is UNDOWNLOAD, and
 * otherwise from a book.json file in the book's extracted folder. A downloaded zip is first
 * extracted on a background thread. setView builds the unit and lesson rows and the header, and
 * the header's button downloads, updates or opens the book. Status changes go through
 * handleDownloadStatus, which writes them to both the database and the in-memory record, then
 * refreshes the header or reloads the book.
 */
package com.belvatia.ui.activity.fingerreader;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.belvatia.activity.R;
import com.belvatia.api.FingerReaderApi;
import com.belvatia.database.FingerReaderDbUtils;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.model.TextBookBean;
import com.belvatia.model.litepal.FingerReaderBookLitepal;
import com.belvatia.model.litepal.FingerReaderReadRecordLitepal;
import com.belvatia.model.response.FingerReaderVersionSingleResponse;
import com.belvatia.model.response.TextBookResponse;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.ui.activity.fingerreader.FingerReaderAdapter.FingerReaderCatalogAdapter;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.CompressFileUtil;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.FileUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.customview.GeneralBookCover;
import com.belvatia.view.progressbar.ProgressWheel;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 【课本点读】课本章节 Activity
 */

public class FingerReaderCatalogActivity extends AppBaseActivity {

    /**
     * Parsed book content, from the network response or from book.json. It stays null until a load
     * succeeds, and setView and the click handlers read it.
     */
    private TextBookBean textBookBean;
    /**
     * Null until initHeaderView runs inside setView. handleDownloadStatus and the handler use this
     * null check to decide whether to reload the whole book or only repaint the header.
     */
    private ViewGroup headerView;
    /**
     * Flat list of unit-title rows and lesson rows, in display order, built by getDataForAdapter.
     */
    private List<UnitOrLesson> unitOrLessons;
    private FingerReaderCatalogAdapter mCatalogAdapter;
    /**
     * The current download task, or null before any download starts. isDownloading polls its
     * status so that Back can ask for confirmation.
     */
    private BaseDownloadTask mDownLoadTast;
    /**
     * Book record passed in the intent. Its book status, id, download URL and version drive every
     * branch here, and its setters are kept in step with the database.
     */
    private FingerReaderBookLitepal fingerReaderBookLitpal;

    //Views
    private RecyclerView rvTextBook;
    private GeneralBookCover generalBookCover;
    private TextView tvTextBookVersion;
    private TextView tvTextBookGrade;
    private ImageView ivDownloadType;
    private ProgressWheel pwDownloadBar;
    private ImageView ivVIP;
    //Item点击事件
    private OnItemClickListener catalogItemClickListener = new OnItemClickListener() {
        @Override
        public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Only lesson rows react to a click; unit-title rows are ignored.
            if (unitOrLessons.get(position).getItemType() == FingerReaderCatalogAdapter.ITEM_LESSON) {
                MobclickAgent.onEvent(mContext, "H_E_ClickReadarticle");
                //未下载时使用网络资源路径，否则使用本地资源路径
                if (fingerReaderBookLitpal.getBook_status() == UNDOWNLOAD) {
                    // Without a local copy, the stage screen gets the server's mp3 and image root
                    // paths and false. Otherwise it gets the local mp3/ and img/ folders and true.
                    // The textbook's string id is parsed with Integer.valueOf.
                    FingerReaderStageActivity.actionStart(mContext, textBookBean.page_list, unitOrLessons.get(position).lesson.page_list_index, textBookBean.mp3_path_root, textBookBean.img_path_root, false, Integer.valueOf(textBookBean.id));
                } else {
                    FingerReaderStageActivity.actionStart(mContext, textBookBean.page_list, unitOrLessons.get(position).lesson.page_list_index, getTextbookMp3Path(), getTextBookImgPath(), true, Integer.valueOf(textBookBean.id));
                }

            }

        }
    };
    //网络出错时重新获取课本数据
    private View.OnClickListener toHandleNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //获取课本数据
            getTextBookFromNet();
        }
    };
    //处理失败消息，回到未下载状态
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // handleDownloadStatus posts here for UNDOWNLOAD, which it can reach from the unzip
            // threads. The toast and view work therefore run on the thread that created this
            // handler, not on the worker thread. By then the stored status is already UNDOWNLOAD,
            // so loadTextBookData takes the network branch.
            super.handleMessage(msg);
            Toast.makeText(mContext, "出错啦~请重新下载！", Toast.LENGTH_SHORT).show();
            // A book that could not be read has no header yet; it is fetched from the server again.
            if (headerView == null) {
                loadTextBookData();
            } else {
                setHeaderView(UNDOWNLOAD);
            }
        }
    };
    //二次确认 Dialog
    private Dialog dialog;
    //删除课本  Listener
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no book record there is nothing to delete, so the screen just closes.
            if (fingerReaderBookLitpal != null) {
                DialogFactory.OnBtnClickListener rightDeleteListener = new DialogFactory.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(Dialog dialog) {
                        //下载状态删除文件
                        if (isDecompression()) {
                            // The extracted folder is removed only when it exists. The database
                            // rows for the book and its reading records are then deleted whatever
                            // the file state.
                            FileUtils.deleteFile(getTextBookDicPath());
                        }
                        //删除本地记录
                        FingerReaderDbUtils.deleteBook(fingerReaderBookLitpal.getBook_id());
                        FingerReaderDbUtils.deleteAllRecordByBookId(fingerReaderBookLitpal.getBook_id());
                        MobclickAgent.onEvent(mContext, "H_E_EbookDeleteSuccess");
                        finish();
                    }
                };
                // Deletion waits for the confirm button. The cancel button only dismisses the
                // dialog.
                dialog = DialogFactory.createAppExitDialog(mContext, "删除课本将会删除个人学\n习数据，确定删除吗？", "取消", "确定", true, leftCancelListener, rightDeleteListener);
                dialog.show();
            } else {
                finish();
            }
        }
    };
    //取消 Listener
    private DialogFactory.OnBtnClickListener leftCancelListener = new DialogFactory.OnBtnClickListener() {
        @Override
        public void onBtnClick(Dialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };
    //所有课本状态
    public static final int UNDOWNLOAD = 1;
    /**
     * These book-status values are stored in the database through
     * FingerReaderDbUtils.updateBookStatus.
     */
    public static final int DOWNLOADED = 2;
    public static final int UPDATE = 3;
    /**
     * Used only to repaint the header with a progress wheel. No code here stores it as a book
     * status.
     */
    private static final int DOWNLOADING = 4;

    //Header View 点击事件
    private View.OnClickListener headerViewOnClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // DOWNLOADING has no case. While a download runs, setHeaderView hides this button, so
            // it cannot be clicked.
            switch (fingerReaderBookLitpal.getBook_status()) {
                case UNDOWNLOAD:
                    MobclickAgent.onEvent(mContext, "H_E_EbookDownload");
                    chooseToDownLoad();
                    break;
                case DOWNLOADED:
                    openTextBook();
                    MobclickAgent.onEvent(mContext, "H_E_ClickReadBook");
                    break;
                case UPDATE:
                    //更新前提一定是已经有这本书了
                    chooseToDownLoad();
                    MobclickAgent.onEvent(mContext, "H_E_EbookUpdate");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_reader_catalog);
        setContentBg(R.drawable.transparent_cornor_bg);
        // Must run before loadTextBookData, which reads the book record and mContext set here.
        getIntentData();
        setToolbarTitle("课本点读");
        loadTextBookData();
        setBtnRightFirst(R.drawable.finger_reader_catalog_delete, deleteClickListener);

    }

    /**
     * Name of the content file inside the extracted book folder, read by getTextBookBeanFromLocal.
     */
    private static final String BOOK_JSON_FILE = "book.json";

    /**
     * 获取前一个页面的数据
     */
    private void getIntentData() {
        // mContext is assigned here, before any listener or path helper that uses it can run.
        mContext = this;
        fingerReaderBookLitpal = (FingerReaderBookLitepal) getIntent().getSerializableExtra("bookMsg");
    }

    //加载课本
    private void loadTextBookData() {
        //未下载，则从接口获取数据，反之从本地获取
        if (fingerReaderBookLitpal.getBook_status() == UNDOWNLOAD) {
            // getTextBookFromLocal can itself fall back to the network when neither the folder nor
            // the zip is on disk.
            getTextBookFromNet();
        } else {
            getTextBookFromLocal();
        }
    }

    /**
     * Runs once textBookBean is set. matchRecord and getDataForAdapter must come first, because
     * the adapter needs unitOrLessons and the tracks need their saved scores. Building the header
     * makes headerView non-null, which switches later status changes to header-only repaints. The
     * header is then painted from the stored status.
     */
    private void setView() {
        //隐藏Loading框
        getStatusLayout().showContent();
        //匹配数据
        matchRecord();
        //顺序排列数据
        getDataForAdapter();
        //初始化 Header View
        initHeaderView();
        //RecyclerView
        rvTextBook = (RecyclerView) findViewById(R.id.rv_finger_reader_catalog);
        rvTextBook.setLayoutManager(new LinearLayoutManager(mContext));
        rvTextBook.addOnItemTouchListener(catalogItemClickListener);
        // The header view is added to the adapter, so it scrolls above the first unit row.
        mCatalogAdapter = new FingerReaderCatalogAdapter(unitOrLessons);
        mCatalogAdapter.addHeaderView(headerView);
        rvTextBook.setAdapter(mCatalogAdapter);

        setHeaderView(fingerReaderBookLitpal.getBook_status());

    }

    /**
     * Inflates the header and caches its child views for setHeaderView. Only the download/open
     * button gets a click listener.
     */
    private void initHeaderView() {
        headerView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.finger_reader_catalog_header, null);
        generalBookCover = (GeneralBookCover) headerView.findViewById(R.id.view_finger_reader_catalog_header_cover);
        tvTextBookVersion = (TextView) headerView.findViewById(R.id.tv_finger_reader_catalog_header_version);
        tvTextBookGrade = (TextView) headerView.findViewById(R.id.tv_finger_reader_catalog_header_grade);
        ivDownloadType = (ImageView) headerView.findViewById(R.id.iv_finger_reader_catalog_header_choice);
        ivVIP = (ImageView) headerView.findViewById(R.id.iv_finger_reader_catalog_vip);
        pwDownloadBar = (ProgressWheel) headerView.findViewById(R.id.pw_finger_reader_catalog_header_download);

        ivDownloadType.setOnClickListener(headerViewOnClickLister);
    }


    /**
     * First resets the header: it hides the progress wheel, the action button and the VIP badge,
     * and sets the cover status to 10. Each case then shows what fits. UNDOWNLOAD and UPDATE show
     * the button and the badge, DOWNLOADED shows only the open button, and DOWNLOADING shows only
     * the wheel, starting at 0. An unknown value leaves everything hidden.
     */
    private void setHeaderView(int downloadType) {
        generalBookCover.setImageByUrl(fingerReaderBookLitpal.getCover_img());

        tvTextBookVersion.setText(fingerReaderBookLitpal.getEdition());
        tvTextBookGrade.setText(fingerReaderBookLitpal.getSubject() + fingerReaderBookLitpal.getGrade());
        //重置状态
        pwDownloadBar.setVisibility(View.GONE);
        ivDownloadType.setVisibility(View.GONE);
        ivVIP.setVisibility(View.GONE);
        generalBookCover.setStatus(10);
        switch (downloadType) {
            case UNDOWNLOAD:
                ivDownloadType.setImageResource(R.drawable.finger_reader_catalog_undownload);
                ivDownloadType.setVisibility(View.VISIBLE);
                ivVIP.setVisibility(View.VISIBLE);
                generalBookCover.setStatus(1);
                break;
            case DOWNLOADED:
                ivDownloadType.setImageResource(R.drawable.finger_reader_catalog_open);
                ivDownloadType.setVisibility(View.VISIBLE);
                generalBookCover.setStatus(2);
                break;
            case UPDATE:
                ivDownloadType.setImageResource(R.drawable.finger_reader_catalog_update);
                ivDownloadType.setVisibility(View.VISIBLE);
                ivVIP.setVisibility(View.VISIBLE);
                generalBookCover.setStatus(3);
                break;
            case DOWNLOADING:
                pwDownloadBar.setInstantProgress(0f);
                pwDownloadBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Receives a fraction from the download listener. For example, 512 of 2048 bytes gives 0.25.
     */
    private void setDownloadProgressBar(float pro) {
        pwDownloadBar.setProgress(pro);
    }

    /**
     * 课本章节为单元标题和课名混编，所以此方法需要拼装
     */
    private void getDataForAdapter() {
        // A unit row is inserted whenever a lesson's unit_name differs from the previous one, and
        // each lesson gets its own row. Positions count every row. For example, lessons in units
        // A, A, B give unit A(0), lesson(1), lesson(2), unit B(3), lesson(4). Because lastUnitName
        // starts as "", a first lesson whose unit_name is "" gets no unit row.
        unitOrLessons = new ArrayList<>();
        String lastUnitName = "";
        int position = 0;

        for (TextBookBean.Lesson lesson : textBookBean.catagroy_v1) {
            if (!TextUtils.equals(lastUnitName, lesson.unit_name)) {
                unitOrLessons.add(new UnitOrLesson(lesson, FingerReaderCatalogAdapter.ITEM_UNIT, position++));
                lastUnitName = lesson.unit_name;
            }
            unitOrLessons.add(new UnitOrLesson(lesson, FingerReaderCatalogAdapter.ITEM_LESSON, position++));

        }
    }

    /**
     * 如果本地没有，从接口获取 文本内容
     */
    private void getTextBookFromNet() {
        // Without a network connection, the network status layout is shown. Its retry listener
        // calls this method again.
        if (NetWorkUtils.isAvailable(mContext)) {
            VolleyHttpUtil.executeRequest(this, FingerReaderApi.getTextBook(fingerReaderBookLitpal.getBook_id()), new BaseRequestListener() {
                @Override
                public void onSuccess(BaseBean response) {
                    TextBookResponse textBookResponse = (TextBookResponse) response;
                    if (textBookResponse.isSuccess()) {
                        textBookBean = textBookResponse.data;
                        // A successful response with no data, or data with no id, means the book
                        // can no longer be served.
                        if (textBookBean != null && textBookBean.id != null) {
                            setView();
                        } else {
                            handleTextBookNull();
                        }


                    } else {
                        // A failed response and a request error both show the error layout with
                        // the same retry listener.
                        getStatusLayout().showError(toHandleNetErrorListener);
                    }
                }
            }, new BaseErrorListener() {
                @Override
                public void onError(VolleyError error) {
                    getStatusLayout().showError(toHandleNetErrorListener);
                }
            });
        } else {
            getStatusLayout().showNetwork(toHandleNetErrorListener);
        }
    }

    /**
     * Removes the local book record and all its reading records, then closes the screen. Files on
     * disk are not touched here.
     */
    private void handleTextBookNull() {
        ToastUtil.showShort("该课本已经下架啦~看看其他书籍吧~");
        FingerReaderDbUtils.deleteBook(fingerReaderBookLitpal.getBook_id());
        FingerReaderDbUtils.deleteAllRecordByBookId(fingerReaderBookLitpal.getBook_id());
        finish();
    }

    /**
     * 若本地有 从本地从去 课本内容
     * 如果没有zip包，需要变为 未下载 状态，且重新从接口获取数据
     *
     */
    private void getTextBookFromLocal() {
        // There are three cases. If the extracted folder exists, book.json is read directly. If
        // only the zip exists, it is extracted first. If neither exists, the book is reset to
        // UNDOWNLOAD in both the database and memory and then fetched from the server.
        if (!isDecompression()) {
            if (!FileUtils.isFileExist(getTextBookZipPath())) {
                FingerReaderDbUtils.updateBookStatus(fingerReaderBookLitpal.getBook_id(), UNDOWNLOAD);
                fingerReaderBookLitpal.setBook_status(UNDOWNLOAD);
                getTextBookFromNet();
            } else {
                // Extraction runs off the main thread at background priority. If it fails, the
                // status goes to UNDOWNLOAD, which ends in a network reload because the header is
                // still null.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        try {
                            CompressFileUtil.unZipFiles(getTextBookZipPath(), getTextBookDicPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            handleDownloadStatus(UNDOWNLOAD);
                            return;
                        }
                        // The zip is deleted only after extraction succeeds, so a failed unzip
                        // keeps the archive.
                        FileUtils.deleteFile(getTextBookZipPath());
                        getTextBookBeanFromLocal();
                    }
                }).start();
            }
        } else {
            //解压成功就读取数据
            getTextBookBeanFromLocal();
        }


    }

    /**
     * The presence of the book's folder alone counts as extracted. Its contents are not checked.
     */
    private boolean isDecompression() {
        return FileUtils.isFolderExist(getTextBookDicPath());
    }

    private void getTextBookBeanFromLocal() {

        StringBuilder sb = FileUtils.readFile(getTextBookJsonDicPath(), "utf-8");
        // If book.json cannot be read, the book falls back to UNDOWNLOAD. On first load the header
        // is null, so the handler refetches the book from the server.
        if (sb == null) {
            //读取失败，回到未下载状态
            handleDownloadStatus(UNDOWNLOAD);
        } else {
            String result = sb.toString();
            Gson gson = new Gson();
            // This method runs on the unzip thread or on the main thread. When it is already on
            // the main thread, runOnUiThread runs setView at once.
            textBookBean = gson.fromJson(result, TextBookBean.class);
            // The book may have been read on the unzip thread; the views are set on the main one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setView();
                }
            });
        }
    }


    /**
     * 匹配本地已学习的数据
     */
    private void matchRecord() {
        // With no saved records for this book, the tracks keep the values they were parsed with.
        List<FingerReaderReadRecordLitepal> records = FingerReaderDbUtils.getAllRecordByBookId(fingerReaderBookLitpal.getBook_id());
        if (ListUtils.isEmpty(records))
            return;
        //拼装所有音标数据
        List<TextBookBean.Track> tracks = new ArrayList<TextBookBean.Track>();
        // Every page's tracks are joined into one list in page order, so a track's index is its
        // place in the whole book.
        for (TextBookBean.Page page : textBookBean.page_list) {
            tracks.addAll(page.tracks);
        }
        // Records and tracks advance together: record n is compared only with track n. For
        // example, records for track ids 5 and 9 against tracks 5 and 7 give a score and local mp3
        // path to track 5 only. The loop stops when either list runs out.
        int index = 0;
        int trackLength = tracks.size();
        for (FingerReaderReadRecordLitepal record : records) {
            if (record.getTrack_id() == tracks.get(index).track_id) {
                tracks.get(index).setScore(record.getScore());
                tracks.get(index).setMp3_path(FingerReaderUtils.getLocalMap3Path(mContext, record.getBook_id(), record.getTrack_id()));
            }
            if (++index == trackLength) {
                break;
            }
        }
    }


    /**
     * 更新状态下载完成时，更新本地版本号；并同步数据库与界面的课本状态
     */
    private void handleDownloadStatus(int status) {
        // The old status must be read before it is overwritten below. Only a finished update,
        // UPDATE to DOWNLOADED, refreshes the stored version.
        if (fingerReaderBookLitpal.getBook_status() == UPDATE && status == DOWNLOADED) {
            updateBookVersion();
        }
        // The database and the in-memory record are changed together, so later status reads here
        // match what is stored.
        FingerReaderDbUtils.updateBookStatus(fingerReaderBookLitpal.getBook_id(), status);
        fingerReaderBookLitpal.setBook_status(status);
        //UI
        if (status == UNDOWNLOAD) {
            // UNDOWNLOAD can arrive from the unzip threads, so its UI work is sent through the
            // handler.
            Message message = new Message();
            handler.sendMessage(message);
        } else {
            //如果头部是null，解压需要进行读取数据，并且setView，这时候setView 里面会设置头部状态
            if (headerView == null) {
                // The header is null only when no book content has been shown yet, so the book is
                // loaded and setView paints the header.
                loadTextBookData();
            } else {
                setHeaderView(status);
            }
        }
    }

    /**
     * The book record travels as a Serializable extra under "bookMsg", which getIntentData reads
     * back.
     */
    public static void actionStart(Context context, FingerReaderBookLitepal litepal) {
        Intent intent = new Intent(context, FingerReaderCatalogActivity.class);
        intent.putExtra("bookMsg", litepal);
        context.startActivity(intent);
    }


    private void openTextBook() {
        // Index 1 is the first lesson when the first lesson's unit_name differs from "", because
        // index 0 is then its unit-title row.
        FingerReaderStageActivity.actionStart(mContext, textBookBean.page_list, unitOrLessons.get(1).lesson.page_list_index, getTextbookMp3Path(), getTextBookImgPath(), true, Integer.valueOf(textBookBean.id));
    }

    /**
     * Header右侧选择框的监听
     */
    private void chooseToDownLoad() {
        // The checks run in order: network, then the VIP check from CommonUtil.judgeVip, then
        // Wi-Fi. On a mobile connection, the download waits for the confirm button.
        if (!NetWorkUtils.isAvailable(mContext))
            getStatusLayout().showNetwork(toHandleNetErrorListener);
        else if (CommonUtil.judgeVip(mContext, R.string.vip_message_finger_reader_download, 2)) {
            if (!NetWorkUtils.isWifiAvailable(mContext)) {
                DialogFactory.OnBtnClickListener rightDownloadListener = new DialogFactory.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(Dialog dialog) {
                        startDownLoad();
                    }
                };
                dialog = DialogFactory.createAppExitDialog(mContext, "现在是数据上网，\n确认下载吗？", "取消", "确定", true, leftCancelListener, rightDownloadListener);
                dialog.show();
            } else {
                startDownLoad();
            }
        }
    }


    /**
     * Stores the server's version for the book when the request succeeds. In every other case,
     * meaning no network, an unsuccessful response or a request error, the local version goes up
     * by one. For example, 3 becomes 4.
     */
    private void updateBookVersion() {
        if (NetWorkUtils.isAvailable(mContext)) {
            VolleyHttpUtil.executeRequest(this, FingerReaderApi.getVersionOfBookById("" + fingerReaderBookLitpal.getBook_id()), new BaseRequestListener() {
                @Override
                public void onSuccess(BaseBean response) {

                    FingerReaderVersionSingleResponse versionResponse = (FingerReaderVersionSingleResponse) response;
                    // The database and the in-memory record get the same value, so later
                    // comparisons use the new version.
                    if (versionResponse.isSuccess()) {
                        FingerReaderDbUtils.updateBookVersion(fingerReaderBookLitpal.getBook_id(), versionResponse.data);
                        fingerReaderBookLitpal.setVersion(versionResponse.data);
                    } else {
                        FingerReaderDbUtils.updateBookVersion(fingerReaderBookLitpal.getBook_id(), fingerReaderBookLitpal.getVersion() + 1);
                        fingerReaderBookLitpal.setVersion(fingerReaderBookLitpal.getVersion() + 1);
                    }


                }


            }, new BaseErrorListener() {
                @Override
                public void onError(VolleyError error) {
                    FingerReaderDbUtils.updateBookVersion(fingerReaderBookLitpal.getBook_id(), fingerReaderBookLitpal.getVersion() + 1);
                    fingerReaderBookLitpal.setVersion(fingerReaderBookLitpal.getVersion() + 1);
                }
            });
        } else {
            FingerReaderDbUtils.updateBookVersion(fingerReaderBookLitpal.getBook_id(), fingerReaderBookLitpal.getVersion() + 1);
            fingerReaderBookLitpal.setVersion(fingerReaderBookLitpal.getVersion() + 1);
        }
    }

    /**
     * 开始下载
     */
    private void startDownLoad() {
        // The header switches to the progress wheel at 0 before the task starts.
        setHeaderView(DOWNLOADING);
        // The archive is saved at the book's zip path, the same file that getTextBookFromLocal
        // looks for.
        mDownLoadTast = FileDownloader.getImpl().create(fingerReaderBookLitpal.getDownload_url())
                .setPath(getTextBookZipPath()).setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The byte counts are cast to float before dividing, so the result is a
                        // fraction rather than 0 or 1.
                        setDownloadProgressBar((float) soFarBytes / totalBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The status becomes DOWNLOADED once extraction finishes, so the book and
                        // its lessons open on files that exist. If unzip fails, the thread resets it
                        // to UNDOWNLOAD.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                try {
                                    // The archive is extracted into the book's folder. That
                                    // folder's existence is later treated as a completed download.
                                    CompressFileUtil.unZipFiles(getTextBookZipPath(), getTextBookDicPath());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    handleDownloadStatus(UNDOWNLOAD);
                                    return;
                                }
                                // The zip is removed only after a successful unzip. If the process
                                // stops before this point, the book keeps its earlier status.
                                FileUtils.deleteFile(getTextBookZipPath());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleDownloadStatus(DOWNLOADED);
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
                        // Both a download error and a warning return the book to UNDOWNLOAD, which
                        // repaints the header with the download button.
                        handleDownloadStatus(UNDOWNLOAD);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        handleDownloadStatus(UNDOWNLOAD);
                    }
                });
        mDownLoadTast.start();
    }

    /**
     * For book id 12 this gives "<finger reader root>/12.zip", which is extracted into "<finger
     * reader root>/12".
     */
    private String getTextBookZipPath() {
        return CommonUtil.getFingerReaderPath(mContext) + "/" + fingerReaderBookLitpal.getBook_id() + ".zip";
    }

    /**
     * Parent of the mp3/, img/ and book.json paths below. Its existence is the test used by
     * isDecompression.
     */
    private String getTextBookDicPath() {
        return CommonUtil.getFingerReaderPath(mContext) + "/" + fingerReaderBookLitpal.getBook_id();
    }

    /**
     * The trailing slash lets the stage screen append file names directly.
     */
    private String getTextbookMp3Path() {
        return getTextBookDicPath() + "/mp3/";
    }

    private String getTextBookImgPath() {
        return getTextBookDicPath() + "/img/";
    }

    private String getTextBookJsonDicPath() {
        return getTextBookDicPath() + "/" + BOOK_JSON_FILE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press goes to onBackPressed so that an active download can ask for
        // confirmation. Repeated key events go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // When no download is active, Back behaves normally. Otherwise, leaving takes a confirm
        // click. finish then leads to onDestroy, which pauses every FileDownloader task.
        if (!isDownloading()) {
            super.onBackPressed();
        } else {
            DialogFactory.OnBtnClickListener rightExitListener = new DialogFactory.OnBtnClickListener() {
                @Override
                public void onBtnClick(Dialog dialog) {
                    finish();
                }
            };
            dialog = DialogFactory.createAppExitDialog(mContext, "正在下载中\n退出将取消下载", "取消", "确定", true, leftCancelListener, rightExitListener);
            dialog.show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses every task of the shared FileDownloader instance, not only the task started here.
        FileDownloader.getImpl().pauseAll();
    }

    //下载任务处于等待、开始、已连接或下载中的状态
    private boolean isDownloading() {
        // Covers the states between creating the task and its end: pending, started, connected and
        // progress. Paused, completed and error return false.
        return mDownLoadTast != null && (mDownLoadTast.getStatus() == FileDownloadStatus.pending || mDownLoadTast.getStatus() == FileDownloadStatus.started || mDownLoadTast.getStatus() == FileDownloadStatus.connected || mDownLoadTast.getStatus() == FileDownloadStatus.progress);
    }

    /**
     * One catalog row. The adapter picks the layout from item_type, and lesson is kept for both
     * row kinds. Unit rows carry the lesson that opened their unit.
     */
    public class UnitOrLesson implements MultiItemEntity {
        /**
         * Either FingerReaderCatalogAdapter.ITEM_UNIT or ITEM_LESSON, set by getDataForAdapter.
         */
        public int item_type;
        /**
         * The row's index in unitOrLessons, counting unit and lesson rows alike.
         */
        private int posititon;
        public TextBookBean.Lesson lesson;

        public UnitOrLesson(TextBookBean.Lesson lesson, int item_type, int position) {
            this.lesson = lesson;
            this.item_type = item_type;
            posititon = position;
        }

        @Override
        public int getItemType() {
            return item_type;
        }

        public int getPosititon() {
            return posititon;
        }
    }
}
