/*
 * Shows the user's textbooks in a grid, with an add tile first, and downloads each book's archive
 * through the system DownloadManager. Book rows are kept in the LitePal database. Active downloads
 * are tracked in `map`, keyed by download id, and the map is saved to preferences as JSON after
 * changes. On first use the default books come from a network request; on later launches stale
 * statuses are reset, saved ids are reconciled and books are loaded off the main thread before
 * `bindData` builds the adapter. A content observer posts progress to `DownloadHandler`, which
 * updates item data and visible views.
 */
package com.belvatia.ui.activity.textbook;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.api.TextBookApi;
import com.belvatia.common.eventbus.UpdateDownloadStatusEvent;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.model.litepal.TextBookItemBean;
import com.belvatia.model.response.TextBookDefaultResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.textbook.item.TextBookItemFactory;
import com.belvatia.ui.activity.textbook.item.TextBookMainAddItemView;
import com.belvatia.ui.activity.textbook.item.TextBookMainItemView;
import com.belvatia.ui.commonadapter.CommonComplexAdapter;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DownloadUtils;
import com.belvatia.utils.IntentUtil;
import com.belvatia.utils.MapUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.SdCardUtil;
import com.belvatia.utils.TaskUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.ProgressLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class TextBookMainActivity extends BaseActivity {

    /**
     * Preference key for a boolean that stays false until the first launch sets it. The first
     * launch is the only one that requests the default books.
     */
    public static final String FIRST_USE_TEXT_BOOK = "first_use_text_book";

    @Bind(R.id.pl_progress)
    ProgressLayout mProgressLayout;
    @Bind(R.id.gv_text_book_main)
    GridView textBookGv;

    /**
     * Books shown after the add tile. Index i in this list is grid position i + 1.
     */
    private ArrayList<TextBookItemBean> addedBookList;
    /**
     * Its list holds null at index 0 for the add tile, so adapter positions include that offset.
     */
    CommonComplexAdapter<TextBookItemBean> adapter;

    private DownloadChangeObserver downloadObserver;
    private DownloadManager downloadManager;
    private DownloadUtils downloadUtils;
    private DownloadHandler handler;
    /**
     * Tracked downloads: DownloadManager id mapped to the book's grid position and bookId. In this
     * class, status 2 marks a book as downloading, 1 as downloaded and 0 as not downloaded or
     * failed.
     */
    private Map<Long, DownloadBean> map;

    /**
     * Preference key under which `map` is stored as JSON by `putMap` and read by `getMap`.
     */
    public static final String KEY_NAME_DOWNLOAD_IDS = "downloadIds";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_book_main);

        setActionbarTitle("课本点读");
        setRightIcon(R.drawable.action_bar_share_gray);
        setRightIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonUtil.thirdPartyShared(mContext, "良心推荐！课本点读 - "+getResources().getString(R.string.share_comment), getResources().getString(R.string.share_comment), CommonUtil.getSharedIcon(), "http://share.example/share/share_main.html");
            }
        });

        mProgressLayout.init();
        mProgressLayout.showProgress();

        EventBus.getDefault().register(this);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadUtils = new DownloadUtils(downloadManager);
        handler = new DownloadHandler();
        downloadObserver = new DownloadChangeObserver();

        if (!PreferencesUtils.getBoolean(this, FIRST_USE_TEXT_BOOK)) {
            // The flag is set before the request is sent, so even when it fails, later launches
            // load books from the database instead.
            PreferencesUtils.putBoolean(this, FIRST_USE_TEXT_BOOK, true);
            getDefaultBook();
        } else {
            map = getMap(this, KEY_NAME_DOWNLOAD_IDS);
            // The database work and status reconciliation run in the background. `bindData` runs
            // in `onPostExecute` on the main thread, after `addedBookList` is loaded.
            TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    // Runs before `removeInvalidIds`, which may then set a finished book to 1 or
                    // 0. Books still tracked are marked 2 again by `bindData`.
                    fixDownloadStatus();
                    removeInvalidIds(map);
                    addedBookList = (ArrayList<TextBookItemBean>) DataSupport.findAll(TextBookItemBean.class);
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    bindData();
                }
            });
        }
        // The first-use branch leaves `map` unset, and `getMap` may return nothing. Either way a
        // new HashMap is put in place before downloads are added.
        if (MapUtils.isEmpty(map))
            map = new HashMap<>();
    }

    /**
     * 将数据库中的错误下载状态修正
     */
    private void fixDownloadStatus() {
        // Every row still stored as downloading (2) is reset to 0 in one update.
        ContentValues contentValues = new ContentValues();
        contentValues.put("downloadStatus", 0);
        DataSupport.updateAll(TextBookItemBean.class, contentValues, "downloadStatus = ?", "2");
    }

    /**
     * 去除无效ids
     *
     * @param map
     */
    private synchronized void removeInvalidIds(Map<Long, DownloadBean> map) {
        if (!MapUtils.isEmpty(map)) {
            // The loop walks a copy so that entries can be removed from `map` during iteration
            // without breaking the iterator.
            Map<Long, DownloadBean> newMap = new HashMap<>();
            newMap.putAll(map);
            for (Map.Entry<Long, DownloadBean> entry : newMap.entrySet()) {
                // This runs before the grid exists, so it only writes the database through
                // `updateBookDb` and never touches item views.
                int status = downloadUtils.getStatusById(entry.getKey());
                // Pending, paused and running downloads stay tracked. Success stores 1. Failure and any
                // other status store 0, and in every finished case the id is dropped.
                switch (status) {
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        map.remove(entry.getKey());
                        updateBookDb(1, entry.getValue().bookId);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        map.remove(entry.getKey());
                        updateBookDb(0, entry.getValue().bookId);
                        break;
                    default:
                        map.remove(entry.getKey());
                        updateBookDb(0, entry.getValue().bookId);
                        break;
                }
            }
            // The pruned map is written back, so ids handled here are not reconciled again on the
            // next launch.
            putMap(this, KEY_NAME_DOWNLOAD_IDS, map);
        }
    }

    /**
     * 更新下载状态
     *
     * @param map
     */
    private synchronized void updateDownloadStatus(Map<Long, DownloadBean> map) {
        // Called from `onResume` to catch downloads that ended while the observer was
        // unregistered. Unlike `removeInvalidIds`, it also refreshes grid items and writes the
        // database on a background thread.
        if (!MapUtils.isEmpty(map)) {
            Map<Long, DownloadBean> newMap = new HashMap<>();
            newMap.putAll(map);
            for (Map.Entry<Long, DownloadBean> entry : newMap.entrySet()) {
                int status = downloadUtils.getStatusById(entry.getKey());
                // Only success and failure are handled here. Every other status leaves the id
                // tracked for the observer to report later.
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        map.remove(entry.getKey());
                        updateLoacalBookDlStatus(1, entry.getValue().bookId);
                        updateItem(entry.getValue().position, 1, 0);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        map.remove(entry.getKey());
                        updateLoacalBookDlStatus(0, entry.getValue().bookId);
                        updateItem(entry.getValue().position, 0, 0);
                        break;
                }
            }
            putMap(this, KEY_NAME_DOWNLOAD_IDS, map);
        }
    }

    /**
     * 获取默认书籍列表
     */
    private void getDefaultBook() {
        // The request parameters come from the `GPUtils` grade and edition fields plus fixed text.
        // Responses go to the two listeners below.
        VolleyHttpUtil.executeRequest(this, TextBookApi.getDefaultTextBook(GPUtils.grade + "上册", GPUtils.versionChinese, GPUtils.versionMath, "人教版"), getResponseListener(), getErrorListener());
    }

    private BaseRequestListener getResponseListener() {
        return new BaseRequestListener() {
            @Override
            public void onSuccess(BaseBean response) {
                TextBookDefaultResponse textBookDefaultResponse = (TextBookDefaultResponse) response;
                // With null data nothing is bound, so the progress layout stays visible.
                if (textBookDefaultResponse.data != null) {
                    addedBookList = (ArrayList<TextBookItemBean>) textBookDefaultResponse.data;
                    bindData();

                    // A copy is saved on the background thread, so later changes to
                    // `addedBookList`, such as `addAll` in `onActivityResult`, do not affect the
                    // save.
                    final List<TextBookItemBean> booksToSave = new ArrayList<>(addedBookList);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DataSupport.saveAll(booksToSave);
                        }
                    }).start();
                }
            }
        };
    }

    private BaseErrorListener getErrorListener() {
        return new BaseErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // On failure the grid still shows, holding only the add tile.
                addedBookList = new ArrayList<>();
                bindData();
            }
        };
    }


    private void bindData() {
        List<TextBookItemBean> list = new ArrayList<>();
        // The null placeholder at index 0 becomes the add tile. `getListType` gives that index
        // `TYPE_ADD`.
        list.add(0, null);
        list.addAll(addedBookList);
        // Tracked positions already include the add-tile offset. For example, an entry with
        // position 3 marks list index 3, which is `addedBookList` index 2, as downloading.
        for (Map.Entry<Long, DownloadBean> entry : map.entrySet()) {
            list.get(entry.getValue().position).setDownloadStatus(2);
        }
        mProgressLayout.showContent();
        // The type list must line up with `list` one to one, because each type decides which item
        // view the factory builds for that index.
        adapter = new CommonComplexAdapter<>(mContext, getListType(list), list, TextBookItemFactory.getInstence(), 2);
        textBookGv.setAdapter(adapter);
    }

    private void saveTextBooks(final List<TextBookItemBean> list) {
        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // The rows are saved before downloads start, so the `bookId` updates made later by
                // `updateBookDb` find matching rows.
                DataSupport.saveAll(list);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                startDownloadBooks(list);
            }
        });
    }

    /**
     * Index 0 gets `TYPE_ADD` and every later index gets `TYPE_BOOK_COVER`, so a list of 4 yields
     * ADD, COVER, COVER, COVER.
     */
    private List<Integer> getListType(List<TextBookItemBean> list) {
        List<Integer> listType = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0)
                listType.add(TextBookItemFactory.TYPE_ADD);
            else {
                listType.add(TextBookItemFactory.TYPE_BOOK_COVER);
            }
        }
        return listType;
    }

    /**
     * 开始下载
     *
     * @param position 课本位置
     * @param url      下载的url
     * @param name     下载的课本名字
     * @param fileName 保存本地的文件名
     */
    private void download(int position, String url, String name, String fileName) {

        // When the SD card is unavailable, only a toast is shown. When enqueue fails, the book is
        // also marked not downloaded. No id is added to map, so nothing tracks that book.
        if (!SdCardUtil.isSdCardAvailable()) {
            ToastUtil.showShort("SD卡不可用");
        } else {
            try {
                // `enqueue` returns the id that DownloadManager uses for this download. `map` keys
                // on that id, and the observer queries by it.
                long downloadId = downloadManager.enqueue(getDownloadRequest(url, name, fileName));
                // `map` is not saved here. `startDownloadBooks` saves it once after all downloads
                // are queued.
                map.put(downloadId, new DownloadBean(position, adapter.getItem(position).getBookId()));
            } catch (Throwable e) {
                Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_LONG).show();
                updateItem(position, 0, 0);
                updateLoacalBookDlStatus(0, adapter.getItem(position).getBookId());
            }
        }
    }

    /**
     * 获取下载请求
     *
     * @param url      资源地址
     * @param name     课本名字
     * @param fileName 本地保存的文件名
     */
    private DownloadManager.Request getDownloadRequest(String url, String name, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // `getExternalFilesDir` is given `text_book/<fileName>` as the folder and `fileName` as
        // the sub-path, so the file is saved as `text_book/<fileName>/<fileName>` in the app's
        // external files directory.
        request.setDestinationInExternalFilesDir(this, "text_book/" + fileName, fileName);
        request.setTitle(name);
        // The download is limited to Wi-Fi, and on API 16 and later it is also barred from metered
        // and roaming networks.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            request.setAllowedOverMetered(false);
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setMimeType("application/com.belvatia.activity");
        return request;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is unregistered while the activity is paused, so downloads that finished in
        // that time are picked up here.
        if (map.size() > 0)
            updateDownloadStatus(map);
        // `notifyForDescendants` is true, so changes to any URI under `CONTENT_URI` trigger the
        // observer.
        getContentResolver().registerContentObserver(DownloadUtils.CONTENT_URI, true, downloadObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the activity is paused, no progress messages are posted. `onResume` makes up for
        // the gap.
        getContentResolver().unregisterContentObserver(downloadObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The observer only sends `what` 0. Each message carries one download's bytes, total,
            // status, grid position and id.
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    int progress = bundle.getInt("progress");
                    int total = bundle.getInt("total");
                    int status = bundle.getInt("status");
                    int position = bundle.getInt("position");
                    long downloadId = bundle.getLong("downloadId");
                    // While a download runs, the item shows state 2. Progress from
                    // `DownloadUtils.getNotiPercent` is applied only when the total is
                    // non-negative.
                    if (downloadUtils.isDownloading(status)) {
                        if (total >= 0) {
                            updateItem(position, 2, DownloadUtils.getNotiPercent(progress, total));
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        updateItem(position, 0, 0);
                        map.remove(downloadId);
                        putMap(mContext, KEY_NAME_DOWNLOAD_IDS, map);
                        updateLoacalBookDlStatus(0, adapter.getItem(position).getBookId());
                    } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        updateItem(position, 1, 0);
                        map.remove(downloadId);
                        putMap(mContext, KEY_NAME_DOWNLOAD_IDS, map);
                        updateLoacalBookDlStatus(1, adapter.getItem(position).getBookId());
                    }
                    break;
            }
        }
    }

    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            // The observer is bound to the handler, so its callbacks run on the handler's thread,
            // which is the main thread because `onCreate` creates the handler.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The base `ContentObserver` implementation of this overload calls
            // `onChange(boolean)`, so the progress scan below runs for URI notifications too.
            super.onChange(selfChange, uri);
            String downloadId = uri.getQueryParameter("my_downloads");
            logE("downloadId", downloadId);
            // download URIs usually carry no such query parameter
            if (downloadId != null) {
                map.containsKey(Long.parseLong(downloadId));
            }
            logE("downloadId", downloadId);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Each time, every tracked download is queried and one message per id is posted.
            // Indices 0, 1 and 2 of the result are read as bytes so far, total and status.
            for (Map.Entry<Long, DownloadBean> entry : map.entrySet()) {
                long id = entry.getKey();
                int[] bytesAndStatus = downloadUtils.getBytesAndStatus(id);
                Message msg = new Message();
                msg.what = 0;

                Bundle bundle = new Bundle();
                bundle.putInt("progress", bytesAndStatus[0]);
                bundle.putInt("total", bytesAndStatus[1]);
                bundle.putInt("status", bytesAndStatus[2]);
                bundle.putInt("position", entry.getValue().position);
                bundle.putLong("downloadId", id);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 更新单个item
     *
     * @param position       位置
     * @param downloadStatus 下载状态
     * @param progress       下载进度
     */
    private void updateItem(int position, int downloadStatus, float progress) {
        // The data is updated first, so a view rebuilt later by the adapter shows the same state
        // as the one updated directly.
        updateItemData(position, downloadStatus, progress);
        updateItemView(position, downloadStatus, progress);
    }

    /**
     * 更新item界面
     *
     * @param position
     * @param downloadStatus
     * @param progress
     */
    private void updateItemView(int position, int downloadStatus, float progress) {
        // Only visible rows have child views. For example, if the first visible position is 4,
        // position 6 is child 2, and positions off screen are skipped.
        int firstVisiblePosition = textBookGv.getFirstVisiblePosition();
        int lastVisiblePosition = textBookGv.getLastVisiblePosition();
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            TextBookMainItemView itemView = (TextBookMainItemView) textBookGv.getChildAt(position - firstVisiblePosition);
            itemView.updateItemView(downloadStatus, progress);
        }
    }

    /**
     * 更新item数据
     *
     * @param position
     * @param downloadStatus
     * @param progress
     */
    public void updateItemData(int position, int downloadStatus, float progress) {
        // Guards against clicks or updates that arrive before `bindData`, and against positions
        // past the end, such as those left after a delete.
        if (adapter != null && position < adapter.getCount()) {
            TextBookItemBean textbookItemBean = adapter.getItem(position);
            textbookItemBean.setDownloadStatus(downloadStatus);
            textbookItemBean.setProgress(progress);
        }
    }

    @OnItemClick(R.id.gv_text_book_main)
    void onItemClick(View itemView, int position) {
        // The add tile is detected by its view type. It opens the add screen with request code 100
        // and passes the current books so they can be excluded or shown.
        if (itemView instanceof TextBookMainAddItemView) {
            MobclickAgent.onEvent(mContext, "H_E_EbookAdd");
            IntentUtil.startActivityWithObjForResult(this, TextBookAddBooksActivity.class, 100, "added_books_list", addedBookList);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("subject", adapter.getItem(position).getSubject());
            MobclickAgent.onEvent(mContext, "H_S_ClickEbook", map);
            // A book that is still downloading (status 2) does not open. Other books open their
            // catalogue with request code 200 and their position, and the catalogue can return
            // that position for deletion.
            if (adapter.getItem(position).getDownloadStatus() != 2) {
                Intent intent = new Intent(this, TextBookCatalogueActivity.class);
                intent.putExtra("textBookItemBean", adapter.getItem(position));
                intent.putExtra("position", position);
                startActivityForResult(intent, 200);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The newly selected books are marked downloading and appended after the existing
            // items. Their positions are therefore the last ones in the adapter, which
            // `startDownloadBooks` relies on.
            List<TextBookItemBean> selectedBooksList = (List<TextBookItemBean>) data.getSerializableExtra("selected_books_list");
            List<Integer> listType = new ArrayList<>();
            for (int i = 0; i < selectedBooksList.size(); i++) {
                listType.add(TextBookItemFactory.TYPE_BOOK_COVER);
                selectedBooksList.get(i).setDownloadStatus(2);
            }

            addedBookList.addAll(selectedBooksList);
            adapter.addMoreItems(selectedBooksList, listType);
            // The books are saved first, and downloads are queued only after the save finishes.
            saveTextBooks(selectedBooksList);
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            // With no position extra the default is -1, which `deleteBook` ignores.
            int position = data.getIntExtra("position", -1);
            deleteBook(position);
        }
    }

    private void deleteBook(int position) {
        if (position >= 0) {
            // Tracked entries after the removed cell shift down one place so they stay aligned
            // with the adapter. For example, when position 3 is deleted, entries at 2 and 5 become
            // 2 and 4.
            Map<Long, DownloadBean> tempMap = new HashMap<>(map);
            for (Map.Entry<Long, DownloadBean> entry : tempMap.entrySet()) {
                if (entry.getValue().position > position)
                    map.get(entry.getKey()).position--;
            }
            putMap(this, KEY_NAME_DOWNLOAD_IDS, map);
            deleteBookFromDb(adapter.getItem(position));
            adapter.removeItem(position);
            // `addedBookList` has no add tile, so adapter position p is list index p - 1.
            addedBookList.remove(position - 1);
        }
    }

    private void deleteBookFromDb(final TextBookItemBean textBookItemBean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The row is deleted on a new thread to keep database work off the main thread.
                textBookItemBean.delete();
            }
        }).start();
    }

    /**
     * EventBus calls this method on the main thread because of the `onEventMainThread` name. The
     * event's status is always applied to the item.
     */
    public void onEventMainThread(UpdateDownloadStatusEvent event) {
        adapter.getItem(event.getPosition()).setDownloadStatus(event.getDownloadStatus());
        // A positive id means a download was started elsewhere. The id is tracked here, the item
        // shows downloading at zero progress, and the map is saved.
        if (event.getDownloadId() > 0) {
            map.put(event.getDownloadId(), new DownloadBean(event.getPosition(), adapter.getItem(event.getPosition()).getBookId()));
            updateItemView(event.getPosition(), 2, 0);
            putMap(this, KEY_NAME_DOWNLOAD_IDS, map);
        }
    }

    private void startDownloadBooks(List<TextBookItemBean> selectedBooksList) {
        int count = adapter.getCount();
        // The download needs at least 50 * 1024 * 1024 bytes, which is 50 MiB, available. Below
        // that, every new book is set to 0 in the grid and the database.
        if (SdCardUtil.getSDAvailableSize() < 50 * 1024 * 1024) {
            ToastUtil.showShort("手机存储空间不足！");
            for (int i = 0; i < selectedBooksList.size(); i++) {
                // The new books are the last cells. With `count` 6 and 2 books selected, they sit
                // at positions 4 and 5.
                updateItem(count - selectedBooksList.size() + i, 0, 0);
                updateLoacalBookDlStatus(0, selectedBooksList.get(i).getBookId());
            }
        } else {
            for (int i = 0; i < selectedBooksList.size(); i++) {
                TextBookItemBean textBookItemBean = selectedBooksList.get(i);
                int position = count - selectedBooksList.size() + i;
                // The download title joins subject, edition and grade, and the archive is saved
                // under `zip_name`.
                download(position, textBookItemBean.getDownload_url(), textBookItemBean.getSubject() + textBookItemBean.getEdition() + textBookItemBean.getGrade(), textBookItemBean.getZip_name());
            }
            // The map is saved once, after all enqueued ids have been added by `download`.
            putMap(mContext, KEY_NAME_DOWNLOAD_IDS, map);
        }
    }

    /**
     * `updateBookDb` runs on a new thread so the main-thread callers do not write the database
     * themselves.
     */
    private void updateLoacalBookDlStatus(final int downloadStatus, final int bookId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateBookDb(downloadStatus, bookId);
            }
        }).start();
    }

    private void updateBookDb(int downloadStatus, int bookId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("downloadStatus", downloadStatus);
        // Every row with this `bookId` gets the new status.
        DataSupport.updateAll(TextBookItemBean.class, contentValues, "bookId = ?", Integer.toString(bookId));
    }

    public static boolean putMap(Context context, String key, Map<Long, DownloadBean> map) {
        // Complex map key serialization lets the `Long` keys round-trip through JSON together with
        // `getMap`'s `TypeToken`.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String gsonStr = gson.toJson(map);
        return PreferencesUtils.putString(context, key, gsonStr);
    }

    public static Map<Long, DownloadBean> getMap(Context context, String key) {
        String mapJson = PreferencesUtils.getString(context, key);
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        // Gson returns null for null input, which is why callers check for a missing map.
        Map<Long, DownloadBean> retMap = gson.fromJson(mapJson, new TypeToken<Map<Long, DownloadBean>>() {
        }.getType());
        return retMap;
    }

    public int getPosition(TextBookItemBean textBookItemBean) {
        // This gives the adapter position. A book that is not in the list gives -1 + 1 = 0, which
        // is the add tile's position.
        return addedBookList.indexOf(textBookItemBean) + 1;
    }

    /**
     * Stored as the value in `map`. `position` is an adapter index that includes the add tile, and
     * `bookId` selects the database row to update.
     */
    public class DownloadBean {
        public int position;
        public int bookId;

        public DownloadBean() {
        }

        public DownloadBean(int position, int bookId) {
            this.position = position;
            this.bookId = bookId;
        }

    }
}
