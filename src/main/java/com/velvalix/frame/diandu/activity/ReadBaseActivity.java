/*
 * Base reading screen that opens a textbook PDF, loads the audio resources behind each page's
 * annotations and plays them in several play modes. loadDocument sets up the shared DataManager
 * reader and opens the book from its downloaded file, its cache file or a signed remote URL. It
 * then registers page and gesture listeners that keep currentPage, the paywall and annotation
 * loading in step. EventBus events carry download progress, tapped annotations and selection
 * changes back to this screen. Each play start is recorded into tracks and uploaded in
 * destroyReader. Subclasses supply the toolbar, the purchase prompt and the repeat and stop hooks.
 */
package com.velvalix.frame.diandu.activity;

import base.sdk.core.analytics.event.EventTracker;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.pdf.annots.Annot;
import com.foxit.uiextensions.config.Config;
import com.google.gson.Gson;
import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.bean.AnnotInfo;
import com.velvalix.frame.diandu.bean.BookList;
import com.velvalix.frame.diandu.bean.Catalog;
import com.velvalix.frame.diandu.bean.PlayData;
import com.velvalix.frame.diandu.bean.PlayMode;
import com.velvalix.frame.diandu.bean.PlayTrackInfo;
import com.velvalix.frame.diandu.bean.ResData;
import com.velvalix.frame.diandu.bean.TracksData;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.event.AnnotEvent;
import com.velvalix.frame.diandu.event.ResourseDownloadEvent;
import com.velvalix.frame.diandu.event.ShowBuyDialog;
import com.velvalix.frame.diandu.listener.PlayListener;
import com.velvalix.frame.diandu.pdfimage.PDFImageModule;
import com.velvalix.frame.diandu.utils.CatalogJsonUtils;
import com.velvalix.frame.diandu.utils.CatalogUtils;
import com.velvalix.frame.diandu.utils.ErrorHandler;
import com.velvalix.frame.diandu.utils.NetworkUtil;
import com.velvalix.frame.diandu.view.LoadResultView;
import com.velvalix.frame.diandu.view.ParentNoScrollView;
import com.velvalix.frame.diandu.view.ToastUtils;
import com.velvalix.frame.diandu.worker.AudioPlayThread;
import com.velvalix.frame.diandu.worker.ResourceDownloadThread;
import com.velvalix.frame.pepbook.bean.PepBook;
import com.velvalix.frame.pepbook.event.MyDragEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import pdf.reader.core.manager.DataManager;
import pdf.reader.core.manager.listener.PdfGestureListener;
import pdf.reader.core.manager.listener.PdfPageListener;
import dev.tools.core.util.log.Logger;
import dev.tools.core.util.text.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ReadBaseActivity extends BaseAppCompatActivity {

    protected BookList.TextbooksBean textbook;//课本数据
    //pdf总页数
    protected int totalPages;
    //目录
    protected List<Catalog> catalogs;
    protected PepBook pepBook;
    //当前页码
    protected int currentPage = 0;
    //当前目录节点ID
    protected String currentNodeId;
    /**
     * Time when onCreate ran, in milliseconds; it is sent with the play report as the open time.
     */
    private long openTime;
    protected Context context;
    protected int totalCount;
    //单双页显示模式
    protected int pageMode;
    /**
     * 播放模式
     */
    public static PlayMode playMode = PlayMode.NORMAL;
    /**
     * 选读语言开启
     */
    public static boolean translateEnabled = false;
    /**
     * Like playMode and translateEnabled, this is static, so it is shared by every instance of the
     * activity.
     */
    public static boolean batchPlayEnabled = false;
    protected View rootView;
    protected RelativeLayout readContainer;
    //解决冲突,会在连续播放的时候禁止滑动事件
    protected ParentNoScrollView noScrollView;
    protected ResourceDownloadThread readerTask;
    protected AudioPlayThread player;
    /**
     * Set to 1 while the reader reports loading and to 2 after a failed open.
     */
    protected int loadState;
    private TextView translateView;
    LoadResultView loadingView;
    /**
     * Per-resource play statistics collected by recordTrack and uploaded when the reader is
     * destroyed.
     */
    private List<TracksData> tracks = new ArrayList<>();
    protected Catalog currentCatalog;
    /**
     * Page of the annotation that was last selected, taken from AnnotEvent; isStopPlayNeeded
     * compares it with currentPage.
     */
    protected int annotPage;
    protected String currentNodeName;
    protected String bookPath;
    protected PlayData playData;
    protected int pageCount;

    /**
     * pageMode takes one of these two values; loadPageAnnots reads both the current page and the
     * next page only when pageMode equals landscapeMode.
     */
    public int portraitMode = 0;
    public int landscapeMode = 1;
    protected boolean bookOpened;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Logger.debug("PRViewBaseActivity", "onCreate");
        // Registration is needed for the @Subscribe handlers below; destroyReader unregisters the
        // activity.
        EventBus.getDefault().register(this);
        openTime = System.currentTimeMillis();
        rootView = LayoutInflater.from(this).inflate(R.layout.view_read_root, null);
        readContainer = rootView.findViewById(R.id.read_view);
        noScrollView = rootView.findViewById(R.id.no_scroll);
        translateView = rootView.findViewById(R.id.tv_read_translate);
        loadingView = new LoadResultView(rootView);
        // Download worker; loadPageAnnots gives it each page's annotation contents, and its
        // progress comes back as ResourseDownloadEvent.
        readerTask = new ResourceDownloadThread<>(this);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // Before a book has opened there is no reader, so a retry can only show the retry
                // view again; otherwise it reloads the current page's resources.
                if (DataManager.getInstance().getReader() != null) {
                    loadPageAnnots(ReadBaseActivity.this.currentPage);
                } else {
                    hideLoading();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Each time the player reports that audio started, this sends an analytics event and adds the
     * clip's length to the play statistics.
     */
    private PlayListener playListener = new PlayListener() {
        @Override
        public void onPlayStart(AnnotInfo annotInfo, int len, int curentPage) {

            Logger.debug("PRViewBaseActivity", "统计一次播放—————————————————————");
            EventTracker.onEvent("dd100004", AppConfig.bookId + "," + annotInfo.getResid());
            ReadBaseActivity.this.recordTrack(annotInfo, len, curentPage);
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(ResourseDownloadEvent event) {
        if (event.getPageNum() == currentPage || event.getPageNum() != currentPage) {
            // States: 0 shows the spinner and pauses playback, 1 shows the worker's tip and
            // pauses, 2 clears the message, hides loading and resumes. 3 shows retry and pauses, 4
            // only pauses, and any other state is ignored.
            int state = event.getState();
            if (state == 0) {
                Logger.debug("LoadThread", "0");
                loadingView.showLoading();
                if (this.player == null) {
                    return;
                }

                this.player.setPaused(true);
                return;
            } else if (state == 1) {
                Logger.debug("LoadThread", "" + event.getTip());
                loadingView.showMessage(event.getTip());
                if (this.player == null) {
                    return;
                }

                this.player.setPaused(true);
                return;
            } else if (state == 2) {
                Logger.debug("LoadThread", "2");
                loadingView.showMessage("");
                loadingView.hideLoading(true);
                if (this.player == null) {
                    return;
                }

                this.player.setPaused(false);
                return;
            } else if (state != 3 && state != 4) {
                return;
            }

            if (state == 3) {
                loadingView.hideLoading(true);
                loadingView.showRetry();
                if (this.player != null) {
                    this.player.setPaused(true);
                }
            }
            if (this.player == null) {
                return;
            }

            this.player.setPaused(true);
        } else {
            if (this.player == null) {
                return;
            }

            this.player.setPaused(false);
        }
    }

    /**
     * Order matters: the reader must be initialised before display mode, modules and listeners can
     * be set on it. Any Exception or Error during setup, including a native library load error,
     * ends the activity.
     */
    protected void loadDocument(final String path) {
        showLoading();
        try {

            InputStream ins = getApplicationContext().getResources().openRawResource(R.raw.uiextensions_config);
            Config config = new Config(ins);
            DataManager.getInstance().init(ReadBaseActivity.this, readContainer, false, config);
            // Portrait uses reader display mode 1 with pageMode 0 (single page); landscape uses
            // display mode 3 with pageMode 1 (two pages). An undefined orientation leaves pageMode
            // unchanged.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                DataManager.getInstance().getReader().setDisplayMode(1);
                pageMode = portraitMode;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                DataManager.getInstance().getReader().setDisplayMode(3);
                pageMode = landscapeMode;
            }
            PDFImageModule pdfImageModule = new PDFImageModule(this);
            DataManager.getInstance().getReader().registerModule(pdfImageModule);
        } catch (Exception ex) {
            ErrorHandler.handle(this);
            finish();
            return;
        } catch (Error ex) {
            ErrorHandler.handle(this);
            finish();
            Log.e("PepBookManager", "so load Error");
            return;
        }

        pepBook = new PepBook();
        pepBook.setId(AppConfig.bookId);

        // The source is chosen in order: downloaded file, cached file, then the remote URL. In the
        // remote case PdfUrlLoader later sets the signed URL on pepBook and opens it.
        if (CatalogJsonUtils.isPdfDownloaded(textbook)) {
            //文件存在
            Logger.debug("PRViewBaseActivity", "加载已下载pdf");
            pepBook.setPdfPath(CatalogJsonUtils.getDownloadedPdfPath(textbook));
            DataManager.getInstance().openBook(pepBook);
        } else {
            pepBook.setPdfPath(CatalogJsonUtils.getCachePdfPath(textbook));
            if (CatalogJsonUtils.isPdfCached(textbook)) {
                DataManager.getInstance().openBook(pepBook);
                Logger.debug("PRViewBaseActivity", "加载缓存pdf");
            } else {

                new PdfUrlLoader(this, this, AppConfig.getAccessToken(), CatalogJsonUtils.getPdfRemotePath(textbook), path);
            }

        }

        // The path given to the listener lets a failed open show a retry that runs loadDocument
        // again with the same argument.
        DataManager.getInstance().setLoadListener(new PdfOpenListener(this, path));
        DataManager.getInstance().getReader().registerPageEventListener(new PdfPageListener() {
            @Override
            public void onPageInvisible(int num) {
                Logger.debug("PRViewBaseActivity", "onPageInvisible____" + num);
                // Playback in normal mode stops when its annotation's page is no longer the
                // current page; a selected annotation is cleared and the translation hidden.
                if (isStopPlayNeeded()) {
                    Logger.debug("PRViewBaseActivity", "isStopPlay");
                    if (DataManager.getInstance().getReader() != null) {
                        DataManager.getInstance().getReader().setSelectedAnnot(null);
                    }
                    player.pause();
                    translateView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageMoved(boolean b, int from, int pageIndex) {
                Logger.debug("PRViewBaseActivity", "onPageMoved");
            }

            @Override
            public void onPageChanged(int num, int i1) {
                try {
                    // Paywall: for an unpaid book, a new page index above freePages shows the
                    // purchase prompt and jumps back. For example, with freePages 10, index 11 is
                    // sent back to index 9, while index 10 is accepted.
                    if (!AppConfig.purchased && i1 > AppConfig.freePages) {
                        showBuyPrompt("clickread");
                        if (DataManager.getInstance().getReader() != null) {
                            DataManager.getInstance().getReader().gotoPage(AppConfig.freePages - 1);
                        }
                    } else {
                        currentPage = i1;
                        EventTracker.onEvent("dd100007", AppConfig.bookId + "," + i1);
                        // gotoPage does nothing when the reader is already on this page, so this
                        // call does not start another page change.
                        gotoPage(currentPage);
                    }
                    Logger.debug("PRViewBaseActivity", "onPageChanged：oldNum--->" + num + "_____________newNum--->" + i1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageVisible(int num) {
                Logger.debug("PRViewBaseActivity", "onPageVisible__" + num);
                // Each page that becomes visible starts loading its annotation resources, which
                // pauses any playback until they are ready.
                loadPageAnnots(num);
            }

            @Override
            public void onPageJumped() {
                Logger.debug("PRViewBaseActivity", "onPageJumped");
            }

            @Override
            public void onPageWillMove(int i, int i1) {
                Logger.debug("PRViewBaseActivity", "onPageWillMove");
            }

            @Override
            public void onPagesWillInsert(int i, int[] ints) {
                Logger.debug("PRViewBaseActivity", "onPagesWillInsert");
            }

            @Override
            public void onPagesInserted(boolean b, int i, int[] ints) {
                Logger.debug("PRViewBaseActivity", "onPagesInserted");
            }

            @Override
            public void onPagesWillRemove(int[] ints) {
                Logger.debug("PRViewBaseActivity", "onPagesWillRemove");
            }

            @Override
            public void onPagesRemoved(boolean b, int[] ints) {
                Logger.debug("PRViewBaseActivity", "onPagesRemoved");
            }

            @Override
            public void onPagesWillRotate(int[] ints, int i) {
                Logger.debug("PRViewBaseActivity", "onPagesWillRotate");
            }

            @Override
            public void onPagesRotated(boolean b, int[] ints, int i) {
                Logger.debug("PRViewBaseActivity", "onPagesRotated");
            }
        });

        DataManager.getInstance().getReader().registerGestureListener(new PdfGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                Logger.debug("PRViewBaseActivity", "onSingleTapConfirmed");
                // A single tap hides the toolbar; returning false leaves the tap for the reader to
                // handle as well.
                setToolbarVisible(false);
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                Logger.debug("PRViewBaseActivity", "onDoubleTap");
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                Logger.debug("PRViewBaseActivity", "onDoubleTapEvent");
                return false;
            }
        });


        // Playback data starts in the current static playMode, which is shared with any earlier
        // instance.
        playData = new PlayData(playMode);

    }

    /**
     * Jumps only when the reader exists and shows a different page; this prevents repeated jumps
     * when called from onPageChanged.
     */
    protected void gotoPage(int currentPage) {
        if (DataManager.getInstance().getReader() != null) {
            if (DataManager.getInstance().getReader().getCurrentPage() != currentPage) {
                DataManager.getInstance().getReader().gotoPage(currentPage);
            }
        }
    }


    /**
     * Load callbacks may arrive off the UI thread, so the view update is posted. For example, 42.7
     * shows "42%", while 0 or 100 clears the message.
     */
    protected void setLoadProgress(final float progress) {
        try {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.showMessage(progress > 0 && progress < 100 ? ((int) progress + "%") : "");
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void setToolbarVisible(boolean b);

    protected abstract void showBuyPrompt(String type);

    /**
     * The report covers the time from onCreate to now with the tracks collected so far; EventBus
     * subscribers elsewhere receive it.
     */
    private void uploadPlayTrack() {
        PlayTrackInfo playTrackInfo = new PlayTrackInfo();
        playTrackInfo.setBook_id(AppConfig.bookId);
        playTrackInfo.setPageNum(currentPage);
        playTrackInfo.setOpenTime(openTime + "");
        playTrackInfo.setCloseTime(System.currentTimeMillis() + "");
        playTrackInfo.setTracks(tracks);
        EventBus.getDefault().post(playTrackInfo);

        //上传埋点
        EventTracker.onEvent("dd100002", AppConfig.bookId);

    }

    protected View getRootView() {

        return rootView;

    }

    /**
     * Steps: destroy the reader, post the play report, stop receiving events, then stop the
     * download worker and the player. A failing release does not stop the player thread from being
     * interrupted.
     */
    protected void destroyReader() {
        Logger.debug("PRViewBaseActivity", "destroy");
        if (DataManager.getInstance().getReader() != null) {
            DataManager.getInstance().getReader().destory();
        }
        uploadPlayTrack();
        EventBus.getDefault().unregister(this);
        if (readerTask != null) {
            readerTask.interrupt();
        }
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.interrupt();
        }

    }

    /**
     * Pauses playback and collects the content string of each annotation on the page, and on the
     * next page in two-page mode. Non-empty contents go to the download worker, whose events
     * resume or pause play. With nothing to load, play resumes and loading is hidden at once. The
     * catalog node for the page is then updated. Any exception, such as having no reader yet, is
     * only logged.
     */
    public void loadPageAnnots(int page) {
        try {
            if (player != null) {
                player.setPaused(true);
            }
            ArrayList<String> contents = new ArrayList<>();
            List<Annot> pageAnnots = DataManager.getInstance().getReader().getPageAnnots(page);
            if (pageAnnots != null && pageAnnots.size() > 0) {
                for (Annot annot : pageAnnots) {
                    try {
                        contents.add(annot.getContent());
                    } catch (PDFException e) {
                        e.printStackTrace();
                    }
                }
            }
            //双页模式下同时加载下一页
            if (pageMode == landscapeMode) {
                List<Annot> nextPageAnnots = DataManager.getInstance().getReader().getPageAnnots(page + 1);
                if (nextPageAnnots != null && nextPageAnnots.size() > 0) {
                    for (Annot annot : nextPageAnnots) {
                        try {
                            contents.add(annot.getContent());
                        } catch (PDFException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (!contents.isEmpty()) {
                readerTask.startLoading(page, contents);
            } else {
                if (player != null) {
                    player.setPaused(false);
                }
                notifyLoadDone();
            }
            currentCatalog = CatalogUtils.findCatalogByPage(catalogs, page);
            if (currentCatalog != null) {
                currentNodeId = currentCatalog.getNodeID();
                currentNodeName = currentCatalog.getNodeName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void notifyLoadDone() {

        loadingView.hideLoading(true);
    }

    /**
     * Handles a tapped annotation according to playMode. NORMAL and CONTINUE replace the play data
     * with it. In REPEAT_SELECT the first tap selects the start and plays it through
     * startSelectedPlay without the player thread. The second tap sets the end, locks scrolling
     * and switches to REPEAT. REPEAT ignores taps, and FOLLOW stores the annotation but does not
     * play it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(MyDragEvent myDragEvent) {

        try {
            switch (playMode) {
                case NORMAL:
                    EventTracker.onEvent("dd010050", AppConfig.bookId, "", "page_index:" + currentPage);
                    playData.clear();
                    playData.addResData(myDragEvent.getAnnot());
                    break;
                case CONTINUE:
                    playData.clear();
                    playData.addResData(myDragEvent.getAnnot());
                    break;
                case REPEAT_SELECT:
                    if (playData.getSize() == 0) {
                        noScrollView.setCanScroll(true);
                        playData.addResData(myDragEvent.getAnnot());
                        startSelectedPlay();
                        return;
                    } else {
                        noScrollView.setCanScroll(false);
                        playData.addResData(myDragEvent.getAnnot());
                        playMode = PlayMode.REPEAT;
                        playData.setMode(playMode);
                        onRepeatContinue();
                    }
                    break;
                case REPEAT:
                    return;
                case FOLLOW:
                    playData.clear();
                    playData.addResData(myDragEvent.getAnnot());
                    return;
            }
            // The player thread is created once and started; after that, new play data is added to
            // the running player.
            if (player == null) {
                player = new AudioPlayThread(this, playData);
                player.setListener(playListener);
                player.startPlaying();
            } else {
                player.appendPlayData(playData);
            }
            onPlayStateChanged(player.isPlaying());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current page on every pause so that it is stored even if the activity is later
        // killed.
        NetworkUtil.saveLastPage(this, AppConfig.bookId, currentPage);
    }

    private boolean isStopPlayNeeded() {
        return player != null && playMode.equals(PlayMode.NORMAL) && player.isPlaying() && annotPage != currentPage;
    }

    protected abstract void startSelectedPlay();


    /**
     * Adds the played clip to tracks. len is in milliseconds, so 2500 gives 2.5 seconds. A clip
     * whose resource id is already recorded only gets another duration entry. A new clip stores
     * the node, chapter, text and path; the translated text is preferred when it is not empty.
     * Nothing is recorded when no catalog node matches the current page.
     */
    private void recordTrack(AnnotInfo annotInfo, int len, int page) {

        if (StringUtils.isEmpty(currentNodeId)) {
            currentCatalog = CatalogUtils.findCatalogByPage(catalogs, currentPage);
            if (currentCatalog == null) {
                return;
            }
            currentNodeId = currentCatalog.getNodeID();
            currentNodeName = currentCatalog.getNodeName();
        }
        String nodeId = "";
        String nodeName = "";
        Catalog catalog = CatalogUtils.getChapterByPage(catalogs, currentPage);
        if (catalog != null) {
            nodeId = catalog.getNodeID();
            nodeName = catalog.getNodeName();
        }
        long strTime = System.currentTimeMillis();
        double seconds = len / 1000.0;
        TracksData tracksData = new TracksData();
        tracksData.setS_id(annotInfo.getResid());
        // The probe has only its s_id set, and the loop then finds the stored entry with the same
        // resource id.
        if (tracks.contains(tracksData)) {
            for (int i = 0; i < tracks.size(); i++) {
                TracksData data = tracks.get(i);
                if (data.getS_id().equals(annotInfo.getResid())) {
                    List<Double> durations = tracks.get(i).getDurations();
                    durations.add(seconds);
                    break;
                }
            }

        } else {
            tracksData.setG_id(currentNodeId);
            tracksData.setName(currentNodeName);
            List<Double> durations = new ArrayList<>();
            durations.add(seconds);
            tracksData.setDurations(durations);
            tracksData.setEvaluateText(StringUtils.isEmpty(annotInfo.getTransWord()) ? annotInfo.getOriWord() : annotInfo.getTransWord());
            tracksData.setJump_page(currentPage);
            tracksData.setEnd_date(seconds);
            tracksData.setStr_date(0.0);
            tracksData.setFile_path(annotInfo.getResOnPath());
            tracksData.setText(annotInfo.getOriWord());
            tracksData.setChapter_id(nodeId);
            tracksData.setChapter_name(nodeName);
            tracks.add(tracksData);
        }
    }

    /**
     * Starts repeat selection with empty play data; the next two taps in onReceive set its start
     * and end.
     */
    protected void enterSelectRepeat() {
        EventTracker.onEvent("dd100008", AppConfig.bookId + ",0");
        playMode = PlayMode.REPEAT_SELECT;
        playData.setMode(playMode);
        playData.clear();
        onSelectRepeat();
    }

    protected abstract void onSelectRepeat();


    protected abstract void onRepeatContinue();

    protected abstract void onPlayStateChanged(boolean playing);


    /**
     * Returns to normal mode. Posting an AnnotEvent with no annotation also reaches onAnnotChange
     * here, which clears the selection and hides the translation.
     */
    protected void resetPlayMode() {
        stopCurrentPlay();
        playMode = PlayMode.NORMAL;
        playData.setMode(playMode);
        playData.clear();
        noScrollView.setCanScroll(true);
        if (DataManager.getInstance().getReader() != null) {
            DataManager.getInstance().getReader().setSelectedAnnot(null);
        }

        EventBus.getDefault().post(new AnnotEvent(null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowBuy(ShowBuyDialog showBuyDialog) {
        showBuyPrompt("");
    }

    /**
     * Releases the player but keeps the reference, so later play appends to the same thread
     * instead of creating a new one.
     */
    private void stopCurrentPlay() {
        if (DataManager.getInstance().getReader() != null) {
            DataManager.getInstance().getReader().setSelectedAnnot(null);
        }
        if (player != null) {
            player.release();
        }
    }


    /**
     * Continuous play from the given annotation. The page number is read from the annotation's
     * JSON content, and the reader jumps there if it differs. If parsing fails, playback still
     * starts from the annotation without a jump. A null annotation only shows a toast.
     */
    protected void startContinuePlay(Annot annot) {
        noScrollView.setCanScroll(false);
        EventTracker.onEvent("dd100008", AppConfig.bookId + ",2");
        stopCurrentPlay();

        int page = 0;
        if (annot != null) {
            try {
                String content = annot.getContent().toString();
                AnnotInfo annotInfo = new Gson().fromJson(content, AnnotInfo.class);
                page = Integer.parseInt(annotInfo.getPage());
                if (page != currentPage) {
                    gotoPage(page);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        } else {
            ToastUtils.makeToast(this, "无连读内容", Toast.LENGTH_SHORT).show();
            return;
        }
        playMode = PlayMode.CONTINUE;
        playData.setMode(playMode);
        playData.clear();
        playData.addResData(annot);

        if (player == null) {
            player = new AudioPlayThread(this, playData);
            player.setListener(playListener);
            player.startPlaying();
        } else {
            player.appendPlayData(playData);
        }
    }

    /**
     * Shows the retry view; it is used when loading fails or when retry is pressed before any
     * reader exists.
     */
    protected void hideLoading() {

        loadingView.showRetry();
    }

    protected void showLoading() {
        loadingView.showLoading();
        loadingView.showMessage("正在加载书籍...");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnnotChange(AnnotEvent event) {
        try {
            // The page of the playing annotation is recorded first so that isStopPlayNeeded can
            // compare it with currentPage.
            if (event.getResAnnot() != null && event.getResAnnot().getAnnotInfo() != null) {
                annotPage = Integer.parseInt(event.getResAnnot().getAnnotInfo().getPage());
            }
            if (event.getState() == AnnotEvent.NO_FILE) {
                Logger.debug("qqq", "llll");
                ToastUtils.makeToast(getApplication(), "未找到资源文件", Toast.LENGTH_SHORT).show();
                onPlayStopped();
                loadingView.showRetry();
                return;
            }
            ResData resAnnot = event.getResAnnot();
            Annot lastObject = null;
            // A null annotation means play ended: the selection and translation are cleared, and
            // only continuous and repeat modes report that play stopped.
            if (resAnnot == null) {
                if (DataManager.getInstance().getReader() != null) {
                    DataManager.getInstance().getReader().setSelectedAnnot(null);
                }
                translateView.setVisibility(View.GONE);
                if (playData.getMode() == PlayMode.CONTINUE || playData.getMode() == PlayMode.REPEAT)
                    onPlayStopped();
                return;
            }
            if (DataManager.getInstance().getReader() != null) {
                lastObject = DataManager.getInstance().getReader().getSelectedAnnot();
            }
            AnnotInfo annotInfo = resAnnot.getAnnotInfo();
            Logger.debug("PRViewBaseActivity", annotInfo != null ? annotInfo.getResid() : "");
            // Translation is shown only when it is turned on, the subject id is "12" and the
            // annotation has translated text.
            if (translateEnabled && "12".equals(AppConfig.subjectId)
                    && annotInfo != null
                    && !annotInfo.getTransWord().isEmpty()) {
                translateView.setVisibility(View.VISIBLE);
                translateView.setText(annotInfo.getTransWord());
            } else {
                translateView.setVisibility(View.GONE);
            }
            // Selects and shows the annotation only when it differs from the current selection,
            // and moves the reader to its page if that page is not the visible one.
            if (lastObject == null || resAnnot.getAnnot() == null || !resAnnot.getAnnot().equals(lastObject)) {
                DataManager.getInstance().getReader().setSelectedAnnot(resAnnot.getAnnot());
                DataManager.getInstance().getReader().showAnnot(resAnnot.getAnnot());
                if (resAnnot != null && resAnnot.getAnnot().getPage().getIndex() != DataManager.getInstance().getReader().getVisiblePage()) {
                    DataManager.getInstance().getReader().gotoPage(resAnnot.getAnnot().getPage().getIndex());
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onPlayStopped();
}
