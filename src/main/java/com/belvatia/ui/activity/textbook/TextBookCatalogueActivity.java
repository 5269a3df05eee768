/*
 * Shows one textbook's catalogue as a sticky-header list under a header with the cover, subject,
 * grade and a download or play control, and opens the reader at a chosen entry. A download status
 * of 0 loads the book from the API and gives the reader remote paths. A status of 1 unpacks the
 * zip into the book's external-files folder when book.json is missing, then parses book.json.
 * Downloads go through DownloadManager: a content observer reads the bytes and status for
 * downloadId and passes them to a main-thread handler. That handler moves the wheel and, on
 * success, records the book as downloaded and unzips it. Status changes are posted on the event
 * bus with the passed position.
 */
package com.belvatia.ui.activity.textbook;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.belvatia.activity.R;
import com.belvatia.api.TextBookApi;
import com.belvatia.common.eventbus.UpdateDownloadStatusEvent;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.model.TextBookBean;
import com.belvatia.model.litepal.TextBookItemBean;
import com.belvatia.model.response.TextBookResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.textbook.adapter.TextBookCatalogueAdapter;
import com.belvatia.utils.CompressFileUtil;
import com.belvatia.utils.DialogUtils;
import com.belvatia.utils.DownloadUtils;
import com.belvatia.utils.FileUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.SdCardUtil;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.TaskUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.progressbar.ProgressWheel;
import com.belvatia.view.stickylistheaders.StickyListHeadersListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Expects a TextBookItemBean extra under "textBookItemBean" and an optional Integer "position";
 * later steps depend on both.
 */
public class TextBookCatalogueActivity extends BaseActivity {

    public static final String DOWNLOAD_BOOKIDS_AND_DLIDS = "bookIds_and_downloadIds";
    /**
     * Marker file whose presence in the book folder means the zip has been unpacked (see
     * isCompress).
     */
    public static final String BOOK_JSON_FILE = "book.json";
    /**
     * Subfolders of the unpacked book folder, used as local image and audio roots when the book is
     * downloaded.
     */
    public static final String MP3_FOLDER = "mp3";
    public static final String IMG_FOLDER = "img";
    /**
     * Parsed book contents, set by getBookFromApi or parseTextBookJson just before setData runs.
     */
    TextBookBean textBookBean;
    TextBookCatalogueAdapter adapter;
    NetworkImageView bookCoverNiv;
    ImageView playIv;
    TextView downloadStatusTv;
    TextView bookSubjectTv;
    TextView bookGradeTypeTv;
    TextView downloadTv;
    ProgressWheel progressPw;
    /**
     * List entry passed in; its downloadStatus (0 not downloaded, 1 downloaded) chooses remote or
     * local paths throughout, and is set to 1 in memory after a successful download.
     */
    TextBookItemBean textBookItemBean;
    /**
     * Index of the book in the caller's list, returned on delete and sent with every
     * UpdateDownloadStatusEvent; stays 0 when no extra is given.
     */
    int position;

    /**
     * These download fields are created only in prepareDownload, so they stay null until the user
     * starts a download.
     */
    private DownloadManager downloadManager;
    private DownloadUtils downloadUtils;
    private DownloadChangeObserver downloadObserver;
    private DownloadHandler handler;
    /**
     * ID returned by enqueue; 0 means no download was started here, which the delete handler and
     * onResume check with > 0.
     */
    private long downloadId;

    @Bind(R.id.pl_progress)
    ProgressLayout mProgressLayout;
    @Bind(R.id.slv_book_catalogue)
    StickyListHeadersListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_book_catalogue);
        mProgressLayout.init();
        // The progress state stays until setData shows the content or the API error shows the
        // error view.
        mProgressLayout.showProgress();
        Object positionExtra = getExtra("position");
        if (positionExtra != null) {
            position = (Integer) positionExtra;
        }
        textBookItemBean = getExtra("textBookItemBean");
        // textBookItemBean is required here, since its title is read straight away.
        setActionbarTitle(textBookItemBean.getTitle());
        // The right-hand action text opens the delete confirmation.
        setRightText("删除", R.color.gray);
        setRightTextOnClickListener(getOnDeleteClickListener());
        // The header is added before getData can set the adapter, and it takes list position 0,
        // which the item click listener skips.
        initHeaderView();
        listView.setOnItemClickListener(getOnItemClickListener());
        getData();
    }

    private View.OnClickListener getOnDeleteClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.createCustomDialog(mContext, R.string.delete_alert, R.string.dialog_sure, R.string
                        .dialog_cancel, new
                        DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Only a download started on this screen is cancelled;
                                // downloadUtils and downloadManager are set in the same path as
                                // downloadId, so they exist whenever downloadId > 0.
                                if (downloadId > 0) {
                                    int status = downloadUtils.getStatusById(downloadId);
                                    if (downloadUtils.isDownloading(status)) {
                                        downloadManager.remove(downloadId);
                                    }
                                }
                                // Removes the whole text_book/<zip_name> folder under external
                                // files, including the zip and the unpacked content.
                                FileUtils.deleteFile(getTextBookRootAbsPath());
                                Intent intent = new Intent();
                                // The caller gets the position back so it can update or remove its
                                // entry.
                                intent.putExtra("position", position);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                                break;
                        }
                        dialog.dismiss();
                    }
                }).show();
            }
        };
    }

    private void getData() {
        // Status 0 loads from the network and 1 from disk; any other value starts neither, so the
        // progress view stays.
        if (textBookItemBean.getDownloadStatus() == 0) {
            getBookFromApi();
        } else if (textBookItemBean.getDownloadStatus() == 1) {
            getBookFromLocal();
        }
    }

    private void getBookFromLocal() {
        // Unpacking runs only when book.json is not yet in the book folder; otherwise the file is
        // parsed straight away.
        if (!isCompress()) {
            // Delete is disabled while unzipping so the folder is not removed during extraction;
            // onPostExecute enables it again before parsing.
            getRightTextView().setClickable(false);
            TaskUtils.executeAsyncTask(new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    compressFile(textBookItemBean.getZip_name());
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    getRightTextView().setClickable(true);
                    parseTextBookJson();
                }
            });
        } else {
            parseTextBookJson();
        }

    }

    private void parseTextBookJson() {
        // Reads <book folder>/book.json as UTF-8; a null read or a null parse leaves the progress
        // view showing.
        StringBuilder stringBuilder = FileUtils.readFile(getTextBookFileAbsPath(BOOK_JSON_FILE), "utf-8");
        if (stringBuilder != null) {
            String bookJson = stringBuilder.toString();
            Gson gson = new Gson();
            textBookBean = gson.fromJson(bookJson, TextBookBean.class);
            if (textBookBean != null) {
                setData();
            }
        }
    }

    private void getBookFromApi() {
        // On success the response is cast to TextBookResponse and its data field is used; a
        // network error shows the error state instead.
        VolleyHttpUtil.executeRequest(this, TextBookApi.getBook(textBookItemBean.getBookId()), new BaseRequestListener() {
            @Override
            public void onSuccess(BaseBean object) {
                TextBookResponse textBookResponse = (TextBookResponse) object;
                textBookBean = textBookResponse.data;
                setData();
            }
        }, new BaseErrorListener() {
            @Override
            public void onError(VolleyError error) {
                mProgressLayout.showError(false, "网络错误", null);
            }
        });
    }


    /**
     * 解压文件
     */
    private void compressFile(String zipName) {
        try {
            // Example: zip_name "b.zip" unpacks <external files>/text_book/b.zip/b.zip into
            // <external files>/text_book/b.zip. An IOException is only logged, so
            // parseTextBookJson then finds no book.json.
            CompressFileUtil.unZipFiles(getTextBookFileAbsPath(zipName), getTextBookRootAbsPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initHeaderView() {
        // Inflated without a parent, because the list takes ownership of it through addHeaderView.
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_text_book_download, null);
        bookCoverNiv = (NetworkImageView) headerView.findViewById(R.id.niv_book_cover);
        downloadStatusTv = (TextView) headerView.findViewById(R.id.tv_download_status);
        bookSubjectTv = (TextView) headerView.findViewById(R.id.tv_book_subject);
        bookGradeTypeTv = (TextView) headerView.findViewById(R.id.tv_book_grade_and_type);
        downloadTv = (TextView) headerView.findViewById(R.id.tv_download);
        progressPw = (ProgressWheel) headerView.findViewById(R.id.pw_progress);
        playIv = (ImageView) headerView.findViewById(R.id.iv_play);
        playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "H_E_ClickReadbook");
                // The play button opens the reader at the first catalogue entry (adapter index 0).
                startPlay(0);
            }
        });
        downloadTv.setOnClickListener(getDownloadOnClickListener());

        // Initial visibility follows the stored status; setHeaderData and the download handling
        // change it later.
        if (textBookItemBean.getDownloadStatus() == 0) {
            downloadTv.setVisibility(View.VISIBLE);
        } else if (textBookItemBean.getDownloadStatus() == 1) {
            playIv.setVisibility(View.VISIBLE);
        }

        listView.addHeaderView(headerView);
    }

    /**
     * 查看下载成功或失败
     */
    private void updateDownloadStatus() {
        // Called from onResume, because the observer is unregistered while paused, so a download
        // that ends in that time is only seen here. Running and pending states leave the UI as it
        // is.
        int status = downloadUtils.getStatusById(downloadId);
        switch (status) {
            case DownloadManager.STATUS_SUCCESSFUL: {
                downloadTv.setVisibility(View.GONE);
                progressPw.setVisibility(View.GONE);
                playIv.setVisibility(View.VISIBLE);
                downloadStatusTv.setText("已下载");
                // Writes status 1 for this bookId on a background thread.
                updateLoacalBookDlStatus(1, textBookItemBean.getBookId());
            }
            break;
            case DownloadManager.STATUS_FAILED: {
                downloadTv.setVisibility(View.VISIBLE);
                progressPw.setVisibility(View.GONE);
                playIv.setVisibility(View.GONE);
                downloadStatusTv.setText("未下载");
                updateLoacalBookDlStatus(0, textBookItemBean.getBookId());
            }
            break;
        }
    }


    /**
     * Runs the database update off the main thread: every TextBookItemBean row with this bookId
     * gets its downloadStatus column set, and nothing is reported back.
     */
    private void updateLoacalBookDlStatus(final int downloadStatus, final int bookId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ContentValues contentValues = new ContentValues();
                contentValues.put("downloadStatus", downloadStatus);
                DataSupport.updateAll(TextBookItemBean.class, contentValues, "bookId = ?", Integer
                        .toString(bookId));
            }
        }).start();
    }

    private void setHeaderData() {
        // Loads the cover through the shared Volley image loader.
        bookCoverNiv.setImageUrl(textBookBean.cover_img, ImageLoaderManager.getInstance().getImageLoader());
        // Gray status background with the download button for 0, green without it for 1.
        if (textBookItemBean.getDownloadStatus() == 0) {
            downloadStatusTv.setBackgroundColor(getResources().getColor(R.color.common_gray));
            downloadTv.setVisibility(View.VISIBLE);
        } else if (textBookItemBean.getDownloadStatus() == 1) {
            downloadStatusTv.setBackgroundColor(getResources().getColor(R.color.common_green));
            downloadTv.setVisibility(View.GONE);
        }
        downloadStatusTv.setText(textBookItemBean.getDownloadStatusString());
        bookSubjectTv.setText(textBookBean.subject);
        // Grade and edition are joined with no separator.
        bookGradeTypeTv.setText(textBookBean.grade + textBookBean.edition);
    }

    private void setData() {
        mProgressLayout.showContent();
        // Rows come from catagroy_v1; the header added in initHeaderView stays above them.
        adapter = new TextBookCatalogueAdapter(this, textBookBean.catagroy_v1);
        listView.setAdapter(adapter);
        setHeaderData();
    }

    /**
     * 跳转到播放界面
     */
    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping list position 3 opens adapter item 2.
                if (position > 0) {//sticklistview 的header忽略
                    MobclickAgent.onEvent(mContext, "H_E_ClickReadarticle");
                    startPlay(position - 1);
                }
            }
        };
    }

    private void startPlay(int position) {
        // Status 0 passes the server roots from the book data with type 0. Status 1 passes the
        // local img and mp3 folders, each ending in a separator, with type 1. Any other status
        // passes nulls with type 0.
        String img_path_root = null;
        String mp3_path_root = null;
        int type = 0;
        if (textBookItemBean.getDownloadStatus() == 0) {
            img_path_root = textBookBean.img_path_root;
            mp3_path_root = textBookBean.mp3_path_root;
            type = 0;
        } else if (textBookItemBean.getDownloadStatus() == 1) {
            img_path_root = getTextBookFileAbsPath(IMG_FOLDER) + File.separator;
            mp3_path_root = getTextBookFileAbsPath(MP3_FOLDER) + File.separator;
            type = 1;
        }
        Intent intent = new Intent(mContext, TextBookDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("imgPathRoot", img_path_root);
        intent.putExtra("mp3PathRoot", mp3_path_root);
        // The reader gets the start index of the entry's pages plus the book's full page list.
        intent.putExtra("index", adapter.getItem(position).page_list_index);
        intent.putExtra("page_list", (Serializable) textBookBean.page_list);
        intent.putExtra("bookid", textBookBean.id);
        intent.putExtra("grade_term", textBookItemBean.getTitle());
        startActivity(intent);
    }

    private View.OnClickListener getDownloadOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network a notice is shown; on a network other than Wi-Fi the user must
                // confirm first; on Wi-Fi the download starts right away.
                if (!NetWorkUtils.isAvailable(mContext)) {
                    showNoNetwork();
                } else {
                    if (!NetWorkUtils.isWifiConnected(mContext)) {
                        DialogUtils.createCustomDialog(mContext, R.string.network_no_wifi, R.string
                                .dialog_continue, R.string.dialog_cancel, getDialogOnClickListener()).show();
                    } else {
                        prepareDownload();
                    }
                }
            }
        };
    }

    private DialogInterface.OnClickListener getDialogOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button continues; every button dismisses the dialog.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        prepareDownload();
                        break;
                }
                dialog.dismiss();
            }
        };
    }


    private void prepareDownload() {
        // Swaps the header controls for the progress wheel, reset to 0.
        downloadTv.setVisibility(View.GONE);
        progressPw.setVisibility(View.VISIBLE);
        playIv.setVisibility(View.GONE);
        progressPw.setInstantProgress(0);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadUtils = new DownloadUtils(downloadManager);
        // An earlier observer is removed first, so only one observer reports changes after a
        // repeated download.
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
        downloadObserver = new DownloadChangeObserver();
        // Created on the main thread, so handleMessage updates views there.
        handler = new DownloadHandler();
        // Watches the whole downloads content tree, including descendants, not only this ID;
        // onChange then queries downloadId itself.
        getContentResolver().registerContentObserver(DownloadUtils.CONTENT_URI, true, downloadObserver);

        startDownload();
    }

    /**
     * Checks external storage, enqueues the request, and posts status 2 with downloadId so the
     * caller's list can track the running download.
     */
    private void startDownload() {
        //判断sd卡是否可用
        if (!SdCardUtil.isSdCardAvailable()) {
            ToastUtil.showShort("SD卡不可用");
        } else {
            try {
                // The title is subject, edition and grade joined together. If enqueue throws,
                // the download button is shown again and no event is posted.
                downloadId = downloadManager.enqueue(getDownloadRequest(textBookItemBean.getDownload_url(),
                        textBookItemBean.getSubject() + textBookItemBean.getEdition() + textBookItemBean.getGrade(),
                        textBookItemBean.getZip_name()));
            } catch (Exception e) {
                e.printStackTrace();
                progressPw.setVisibility(View.GONE);
                downloadTv.setVisibility(View.VISIBLE);
                return;
            }
            EventBus.getDefault().post(new UpdateDownloadStatusEvent(position, 2, downloadId));
        }
    }

    /**
     * 得到下载的请求对象
     * @param url          请求的url
     * @param downloadName 下载显示的标题
     * @param fileName     文件存储的名字
     * @return
     */
    private DownloadManager.Request getDownloadRequest(String url, String downloadName, String fileName) {
        // Destination is <external files>/text_book/<fileName>/<fileName>, the same path that
        // getTextBookFileAbsPath(zip_name) builds, so compressFile finds the zip there.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalFilesDir(this, "text_book/" + fileName, fileName);
        request.setTitle(downloadName);
        // Wi-Fi only, not over metered networks on API levels above 15, no roaming, and progress
        // shown in the notification bar.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            request.setAllowedOverMetered(false);
        }
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setMimeType("application/com.belvatia.activity");
        return request;
    }

    /**
     * 更新进度
     */
    private void updateProgress(int downloadStatus, float progress) {
        progressPw.setProgress(progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // downloadId > 0 means a download was started here, so downloadUtils exists.
        if (downloadId > 0) {
            updateDownloadStatus();
        }
        // Registers again the observer that onPause removed.
        if (downloadObserver != null) {
            getContentResolver().registerContentObserver(DownloadUtils.CONTENT_URI, true, downloadObserver);
        }
    }

    /**
     * Maps DownloadManager states to the 0/1/2 codes: successful gives 1, running gives 2, and
     * failed or any other state gives 0.
     */
    private int getDownloadStatus(long downloadId) {
        int status = 0;
        int downloadStatus = downloadUtils.getStatusById(downloadId);
        switch (downloadStatus) {
            case DownloadManager.STATUS_SUCCESSFUL: {
                status = 1;
            }
            break;
            case DownloadManager.STATUS_FAILED: {
                status = 0;
            }
            break;
            case DownloadManager.STATUS_RUNNING: {
                status = 2;
            }
            break;
        }
        return status;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops change callbacks while the screen is not in the foreground.
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }


    /**
     * Handles what-0 messages carrying progress, total and status from DownloadChangeObserver and
     * applies them on the main thread.
     */
    private class DownloadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    int progress = bundle.getInt("progress");
                    int total = bundle.getInt("total");
                    final int status = bundle.getInt("status");
                    // While isDownloading holds, only the wheel moves, and only when total is not
                    // negative.
                    if (downloadUtils.isDownloading(status)) {
                        //更新进度
                        if (total >= 0) {
                            updateProgress(2, DownloadUtils
                                    .getNotiPercent(progress, total));
                        }
                    } else {
                        //更新状态
                        // 下载完成，成功或失败都要刷新一下界面
                        if (status == DownloadManager.STATUS_FAILED) {
                            // A failed download restores the download button and stores status 0.
                            progressPw.setVisibility(View.GONE);
                            downloadTv.setVisibility(View.VISIBLE);
                            playIv.setVisibility(View.GONE);
                            //不知道更新，假如没有更新到数据库，用户退出再进入这个界面，DownloadStatus还是未下载
                            updateLoacalBookDlStatus(0, textBookItemBean.getBookId());
                        } else if (status == DownloadManager.STATUS_SUCCESSFUL
                                && textBookItemBean.getDownloadStatus() != 1) {
                            // The status != 1 guard, together with setDownloadStatus(1) below,
                            // makes later notifications for the same finished download skip this
                            // block; from then on startPlay uses local paths.
                            progressPw.setVisibility(View.GONE);
                            downloadTv.setVisibility(View.GONE);
                            playIv.setVisibility(View.VISIBLE);
                            downloadStatusTv.setText("已下载");
                            updateLoacalBookDlStatus(1, textBookItemBean.getBookId());
                            //解压文件，可以耗时操作
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Unzips on a separate thread so the main thread is not
                                    // blocked.
                                    compressFile(textBookItemBean.getZip_name());
                                }
                            }).start();
                            textBookItemBean.setDownloadStatus(1);
                            // A status 1 event without a download ID tells the caller's list that
                            // this position is downloaded.
                            EventBus.getDefault().post(new UpdateDownloadStatusEvent(position, 1));
                        }

                    }

                    break;
            }
        }
    }

    /**
     * 下载进度监听器
     */
    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            uri.getQueryParameter("id");
        }

        @Override
        public void onChange(boolean selfChange) {
            // Reads the bytes so far, the total bytes and the status for downloadId from indexes
            // 0, 1 and 2, and sends them to the handler for the view updates.
            int bytesAndStatus[] = downloadUtils.getBytesAndStatus(downloadId);
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("progress", bytesAndStatus[0]);
            bundle.putInt("total", bytesAndStatus[1]);
            bundle.putInt("status", bytesAndStatus[2]);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }


    /**
     * Relative path of a file inside a folder of the same name: "b.zip" gives
     * text_book/b.zip/b.zip.
     */
    public String getTextBookFilePath(String fileName) {
        return getTextBookRootPath(fileName) + File.separator + fileName;
    }

    /**
     * @return 返回课本文件相对根文件夹名
     */
    public String getTextBookRootPath(String folderName) {
        return "text_book" + File.separator + folderName;
    }

    /**
     * 返回课本文件相对绝对路径
     */
    public String getTextBookRootAbsPath() {
        // Empty string when getExternalFilesDir returns null, for example when external storage is
        // unavailable; otherwise it is the absolute folder, which the platform creates if needed.
        String path = "";
        File file = mContext.getExternalFilesDir(getTextBookRootPath(textBookItemBean.getZip_name()));
        if (file != null) {
            path = file.getAbsolutePath();
        }
        return path;
    }

    public String getTextBookFileAbsPath(String fileName) {
        String path = getTextBookRootAbsPath();
        // An empty root yields an empty path rather than just fileName; for example, the root
        // …/text_book/b.zip with book.json gives …/text_book/b.zip/book.json.
        if (StringUtils.isEmpty(path)) {
            path = "";
        } else {
            path += File.separator + fileName;
        }
        return path;
    }


    public boolean isCompress() {
        // True once book.json exists in the book folder, meaning the zip has been unpacked; also
        // false when the root path is empty.
        return FileUtils.isFileExist(getTextBookFileAbsPath(BOOK_JSON_FILE));
    }

    /**
     * Opens this screen for one book; no position extra is added, so position stays 0.
     */
    public static void startActivity(Context context, TextBookItemBean textBookItemBean) {
        Intent intent = new Intent(context, TextBookCatalogueActivity.class);
        intent.putExtra("textBookItemBean", textBookItemBean);
        context.startActivity(intent);
    }


}
