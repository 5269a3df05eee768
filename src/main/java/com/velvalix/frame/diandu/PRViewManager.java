/*
 * Opens the reading screen for a textbook and builds page thumbnail lists. The openBook overloads
 * choose the start page (0 on a first open, otherwise the last saved page) and store the activity,
 * book, flag and page as pending state. When native libraries are needed, the loader's messages
 * are relayed through a Handler, and the book opens only when the LOADED code arrives; otherwise
 * it opens at once. getBookCatalog derives page image paths from AppConfig.bookCode, bookDir and
 * pageOffset.
 */
package com.velvalix.frame.diandu;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velvalix.frame.diandu.activity.PRViewActivity;
import com.velvalix.frame.diandu.bean.BookList;
import com.velvalix.frame.diandu.bean.ThumbnailBean;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.listener.MessageCallback;
import com.velvalix.frame.diandu.utils.CatalogJsonUtils;
import com.velvalix.frame.diandu.utils.NetworkUtil;
import com.velvalix.frame.diandu.view.ToastUtils;

import dev.tools.core.util.text.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PRViewManager {
    private static PRViewManager instance;
    /**
     * Held weakly so a pending load does not keep the activity alive. The handler checks for null
     * before opening.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set only by the listener overloads and never cleared, so later openBook calls without a
     * listener still report to it.
     */
    private MessageCallback listener;
    /**
     * This pending state is read by the handler when loading finishes. A second openBook before
     * then overwrites it.
     */
    private BookList.TextbooksBean textbook;
    private boolean isFirstOpen;
    private int pageIndex;
    /**
     * Created once, on the first openBook. Its no-argument Handler constructor binds it to that
     * thread's Looper.
     */
    private MessageHandler handler;

    public static PRViewManager getInstance() {
        if (instance == null) {
            synchronized (PRViewManager.class) {
                if (instance == null) {
                    instance = new PRViewManager();
                }
            }
        }
        return instance;
    }

    public void openBook(Activity activity, BookList.TextbooksBean textbook, boolean isFirstOpen) {

        if (textbook == null || StringUtils.isEmpty(textbook.book_id)) {
            ToastUtils.makeToast(activity, "打开失败", Toast.LENGTH_SHORT).show();
            return;
        }
        int pageIndex = 0;
        if (!isFirstOpen) {
            // A reopened book resumes from the last page that NetworkUtil saved for this book_id.
            pageIndex = NetworkUtil.getLastPage(activity, textbook.book_id);
        }
        openBook(activity, textbook, isFirstOpen, pageIndex);
    }


    public void openBook(Activity activity, final BookList.TextbooksBean textbook, boolean isFirstOpen, int pageIndex) {

        if (textbook == null || StringUtils.isEmpty(textbook.book_id)) {
            ToastUtils.makeToast(activity, "打开失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // A first open always starts at page 0, overriding any pageIndex passed in.
        if (isFirstOpen) {
            pageIndex = 0;
        }

        if (handler == null) {
            handler = new MessageHandler(activity);
        }

        this.activityRef = new WeakReference<Activity>(activity);
        this.textbook = textbook;
        this.isFirstOpen = isFirstOpen;
        this.pageIndex = pageIndex;

        if (AppConfig.needLoadSo) {
            // Loader callbacks are posted to the handler. The String variant passes on only the
            // code and drops readType.
            SoLoader.getInstance().load(activity, new MessageCallback() {
                @Override
                public void onMessage(int code, int value) {
                    Message msg = Message.obtain();
                    msg.what = code;
                    msg.arg1 = value;
                    handler.sendMessage(msg);
                }

                @Override
                public void onMessage(int code, String readType) {
                    Message message = Message.obtain();
                    message.what = code;
                    handler.sendMessage(message);
                }
            });
        } else {
            // The activity receives the inverse of isFirstOpen, so true there means resume.
            PRViewActivity.openBook(activity, this.textbook, !this.isFirstOpen, this.pageIndex);
        }


    }

    public void openBook(Activity activity, final BookList.TextbooksBean textbook, boolean isFirstOpen, int pageIndex, MessageCallback listener) {

        // The listener is stored before delegating and stays in place for later calls.
        this.listener = listener;
        openBook(activity, textbook, isFirstOpen, pageIndex);
    }

    public void openBook(Activity activity, BookList.TextbooksBean textbook, boolean isFirstOpen, MessageCallback listener) {

        this.listener = listener;
        openBook(activity, textbook, isFirstOpen);
    }

    /**
     * 获取书本目录
     */
    public static List<ThumbnailBean> getBookCatalog(int numPages, int cover_number, String text, int start) {
        // Cover images are named "1" plus start+i in three digits, and content images "2" plus
        // pageOffset+j. For example, start 1 and i 0 give "/1001.JPG", and pageOffset 5 and j 2
        // give "/2007.JPG". numPages 0 returns an empty list.
        List<ThumbnailBean> pageList = new ArrayList<>();
        if (numPages == 0) {
            return pageList;
        }
        for (int i = 0; i < cover_number; i++) {
            int pageCode = start + i;
            // A missing local file leaves an empty local path, so only the remote path is usable
            // for that page.
            String localPath = AppConfig.bookDir + CatalogJsonUtils.getBookFolder(AppConfig.bookCode) + "/1" + String.format("%03d", pageCode) + ".JPG";
            File localFile = new File(localPath);

            if (!localFile.exists()) {
                localPath = "";
            }
            String remotePath = CatalogJsonUtils.getBookFolder(AppConfig.bookCode) + "/1" + String.format("%03d", pageCode) + ".JPG";
            // The first cover gets an empty label and later covers get text plus their index, for
            // example "C1" when text is "C".
            if (i == 0) {
                pageList.add(new ThumbnailBean(remotePath, localPath, ""));
            } else {
                pageList.add(new ThumbnailBean(remotePath, localPath, text + i));
            }
        }
        // If numPages does not exceed cover_number, no content pages are added.
        for (int j = 0; j < numPages - cover_number; j++) {
            int pageCode2 = AppConfig.pageOffset + j;
            String localPath = AppConfig.bookDir + CatalogJsonUtils.getBookFolder(AppConfig.bookCode) + "/2" + String.format("%03d", pageCode2) + ".JPG";
            File localFile = new File(localPath);
            if (!localFile.exists()) {
                localPath = "";
            }
            String remotePath = CatalogJsonUtils.getBookFolder(AppConfig.bookCode) + "/2" + String.format("%03d", pageCode2) + ".JPG";
            // Content pages are labelled with their page code, for example "7" rather than "007".
            pageList.add(new ThumbnailBean(remotePath, localPath, "" + pageCode2));
        }
        return pageList;
    }


    private class MessageHandler extends Handler {
        public MessageHandler(Activity activity) {
            WeakReference<Activity> reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // LOADED means ready: the listener gets 100, then the stored book opens. FAILED reaches
            // the listener with an empty string. Every other code forwards arg1.
            if (what == SoLoader.LOADED) {
                if (listener != null) {
                    listener.onMessage(what, 100);
                }
                // The listener has already received 100 even if the activity is gone and the book
                // is not opened.
                Activity current = PRViewManager.this.activityRef.get();
                if (current != null) {
                    PRViewActivity.openBook(current, PRViewManager.this.textbook, !PRViewManager.this.isFirstOpen, PRViewManager.this.pageIndex);
                }
                EventBus.getDefault().unregister(this);
            } else if (what == SoLoader.FAILED) {
                EventBus.getDefault().unregister(this);
                if (listener != null) {
                    listener.onMessage(what, "");
                }
            } else {
                if (listener != null) {
                    listener.onMessage(what, msg.arg1);
                }
            }
        }
    }


    /**
     * 是否显示目录View
     *
     * @param isShow
     */
    public void needShowCatalogView(boolean isShow) {

    }

    /**
     * 设置播放倍数
     *
     * @param playRate 播放倍数
     */
    public void setPlayingRate(float playRate) {

    }

    public void changePlayingType(int playingType) {

    }

    public void needRereadOfSingleSentence(boolean isREread) {

    }

    /**
     * 点读界面是否显示翻译
     *
     * @param isShow
     */
    public void needShowTranslateOnReading(boolean isShow) {

    }
    /**
     * 点读界面是否显示热点标签
     *
     * @param showHotSpots
     */
    public void needShowHotspots(boolean showHotSpots) {

    }
}
