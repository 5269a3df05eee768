/*
 * Hosts the textbook reader screen. It checks the book passed in the Intent and records the book's
 * settings and purchase state in the static AppConfig fields. It then builds one of two toolbars
 * (a math layout or a general one), the catalog panel and the thumbnail strip, and starts
 * background loads of the catalog, evaluation data and, for math books, videos and practices. Menu
 * taps switch between repeat, continuous play, evaluation, settings and knowledge-video modes. The
 * icons' enabled state and the visibility of the banners record which mode is active. Reading time
 * is counted between onResume and onPause, and a CloseInfo event is posted once when the reader is
 * torn down.
 */
package com.velvalix.frame.diandu.activity;

import base.sdk.core.analytics.event.EventTracker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.foxit.sdk.pdf.annots.Annot;
import com.google.gson.Gson;
import com.velvalix.frame.diandu.EvaluateManager;
import com.velvalix.frame.diandu.PRDownloaderManager;
import com.velvalix.frame.diandu.PRSDKManager;
import com.velvalix.frame.diandu.PRViewManager;
import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.adapter.CatalogAdapter;
import com.velvalix.frame.diandu.adapter.ThumbnailAdapter;
import com.velvalix.frame.diandu.bean.BookList;
import com.velvalix.frame.diandu.bean.CataLogBean;
import com.velvalix.frame.diandu.bean.Catalog;
import com.velvalix.frame.diandu.bean.CloseInfo;
import com.velvalix.frame.diandu.bean.EvaluateBean;
import com.velvalix.frame.diandu.bean.EvaluateGroup;
import com.velvalix.frame.diandu.bean.Knowledges;
import com.velvalix.frame.diandu.bean.MathPractice;
import com.velvalix.frame.diandu.bean.MathVideoBean;
import com.velvalix.frame.diandu.bean.PlayMode;
import com.velvalix.frame.diandu.bean.PracticeInfo;
import com.velvalix.frame.diandu.bean.ThumbnailBean;
import com.velvalix.frame.diandu.callback.ReqCallBack;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.event.AnnotEvent;
import com.velvalix.frame.diandu.event.FeedBackEvent;
import com.velvalix.frame.diandu.event.SdkEvent;
import com.velvalix.frame.diandu.event.UmengEvent;
import com.velvalix.frame.diandu.listener.CatalogClickListener;
import com.velvalix.frame.diandu.listener.SettingActionListener;
import com.velvalix.frame.diandu.network2.CatalogParser;
import com.velvalix.frame.diandu.network2.MathPracticeRequest;
import com.velvalix.frame.diandu.network2.MathVideosRequest;
import com.velvalix.frame.diandu.network2.UrlBuilder;
import com.velvalix.frame.diandu.pdfimage.PDFImageAnnotHandler;
import com.velvalix.frame.diandu.tourguide.TourGuideAnimation;
import com.velvalix.frame.diandu.tourguide.TourGuideBuilder;
import com.velvalix.frame.diandu.tourguide.TourGuideOptions;
import com.velvalix.frame.diandu.tourguide.TourGuideSequence;
import com.velvalix.frame.diandu.utils.AnimUtils;
import com.velvalix.frame.diandu.utils.ClickUtil;
import com.velvalix.frame.diandu.utils.CatalogUtils;
import com.velvalix.frame.diandu.utils.CommonUtils;
import com.velvalix.frame.diandu.utils.ContextUtils;
import com.velvalix.frame.diandu.utils.NetworkUtil;
import com.velvalix.frame.diandu.utils.StatusBarUtils;
import com.velvalix.frame.diandu.view.MoreSettingPopup;
import com.velvalix.frame.diandu.view.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import pdf.reader.core.manager.DataManager;
import dev.tools.core.util.log.Logger;
import dev.tools.core.util.text.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class PRViewActivity extends ReadBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys. The key strings are used exactly as written, so readers and writers must
     * share these constants. openBook sets EXTRA_IS_BUY and EXTRA_START_PAGE, and onCreate checks
     * EXTRA_ALWAYS_BUY before EXTRA_IS_BUY.
     */
    public static String EXTRA_IS_BUY = "boolean isBuy,";
    public static String EXTRA_START_PAGE = "start_page";
    public static String EXTRA_ALWAYS_BUY = "allwaysBuy";
    /**
     * Set by the first destroyReader call. onPause (when finishing) and onDestroy both call
     * destroyReader, and this flag makes the teardown and the CloseInfo post run only once.
     */
    private boolean destroyed;
    private CloseInfo closeInfo;
    /**
     * resumeTime is stamped in onResume. readingTime adds up the whole seconds of each resumed
     * stretch in onPause and is reported in CloseInfo.
     */
    private long resumeTime;
    private int readingTime;
    private View stepView;
    private LinearLayout titleMenu;
    private View menuLine;
    protected RelativeLayout readView;
    protected RelativeLayout mainLayout;
    private RelativeLayout backMenu;
    private RelativeLayout backMenuMath;
    private LinearLayout menuLayout;
    private LinearLayout mathMenuLayout;
    private RelativeLayout catalogMenu;
    private RelativeLayout catalogMenuMath;
    private RelativeLayout repeatMenu;
    private RelativeLayout playMenu;
    private RelativeLayout testMenu;
    private RelativeLayout videoMenu;
    private RelativeLayout settingMenu;
    private RelativeLayout settingMenuMath;
    private RelativeLayout repeatStartOne;
    private RelativeLayout repeatStartTwo;
    private LinearLayout repeatOut;
    private LinearLayout repeatOutAlt;
    private ImageView catalogIcon;
    private ImageView catalogIconMath;
    private ImageView repeatIcon;
    private ImageView playIcon;
    private ImageView testIcon;
    private ImageView videoIcon;
    private ImageView practiceIcon;
    private ImageView settingIcon;
    private ImageView settingIconMath;
    private ImageView readEndIcon;
    private ImageView playerStateIcon;
    private LinearLayout readStateLayout;
    /**
     * Built in setupPreview and rebuilt by setToolbarVisible whenever it is still null or empty.
     */
    private List<ThumbnailBean> thumbnails;

    private CatalogAdapter catalogAdapter;
    /**
     * Book name, grade and term joined with no separator. It is passed to the evaluation screen
     * and stored in CloseInfo.
     */
    private String bookTitle;

    /**
     * Created on first use by showSettingsPanel and then reused. Several handlers check isShowing
     * on it so that a tap or back press first closes it.
     */
    private MoreSettingPopup settingsPanel;
    private TextView portraitTextOne;
    private TextView landTextOne;
    private TextView portraitTextTwo;
    private TextView landTextTwo;
    protected RecyclerView previewList;

    private ThumbnailAdapter previewAdapter;
    /**
     * Starts as is_practise AND (VIP or practiceAllowed). initViews turns it off for any subject
     * id other than "12" or "11".
     */
    private boolean practiceEnabled;
    /**
     * Chooses between the math and general menu layouts and between the three-step and five-step
     * guide.
     */
    private boolean isMathBook;
    private RelativeLayout bottomLayout;
    private LinearLayout catalogLayout;
    private RecyclerView catalogList;
    private TextView catalogTitle;
    private TextView errorView;
    /**
     * guideView is the builder that plays the current sequence, and its click listeners advance
     * it. guideController is cleared when the last step is tapped.
     */
    private TourGuideBuilder guideView;
    private TourGuideSequence guideController;
    /**
     * True while the guide tour runs. stopCurrentPlay keeps the toolbar visible instead of hiding
     * it while this is set.
     */
    private boolean isGuideShowing;
    /**
     * Starts as an empty list in onCreate and is replaced from the OkHttp callback thread in
     * fetchEvaluate. openEvaluate treats empty as "not loaded yet".
     */
    private List<EvaluateGroup> evaluateGroups;

    /**
     * Posts an SdkEvent of type 6 for the current page. For math books whose practice list is
     * empty, a call with isJump false only starts loadPractice and returns. loadPractice's
     * callback calls back here with isJump true, which skips this check, so the request cannot
     * repeat in a loop. loadPractice does nothing for a non-VIP user, so in that case no event is
     * posted.
     */
    private void reportReadEvent(boolean isJump) {
        SdkEvent sdkEvent = new SdkEvent(6);
        sdkEvent.bookId = AppConfig.bookId;
        sdkEvent.page = "" + currentPage;
        sdkEvent.subject_id = AppConfig.subjectId;
        if (isMathBook) {
            if (!isJump && (null == AppConfig.mathPractices || AppConfig.mathPractices.size() == 0)) {
                loadPractice(true);
                return;
            }
            // Practice lookups use the book-level page, which is currentPage + extraPages. For
            // example, currentPage 3 with extraPages 2 looks up page 5.
            PracticeInfo practiceInfo = CatalogUtils.getPracticeInfo(currentPage + AppConfig.extraPages);
            if (practiceInfo != null && !StringUtils.isEmpty(practiceInfo.getPractice())) {
                sdkEvent.practicePath = practiceInfo.getPractice();
            }
        }

        // With no chapter remembered, the chapter is found from the catalog at the same shifted
        // page. If no catalog entry covers it, the event is dropped without being posted.
        if (StringUtils.isEmpty(currentNodeId)) {
            currentCatalog = CatalogUtils.findCatalogByPage(catalogs, currentPage + AppConfig.extraPages);
            if (currentCatalog == null) {
                return;
            }
            currentNodeId = currentCatalog.getNodeID();
            currentNodeName = currentCatalog.getNodeName();
        }

        sdkEvent.chapterId = currentNodeId;
        sdkEvent.activity = this;
        EventBus.getDefault().post(sdkEvent);
    }

    /**
     * Requests math practices for VIP users only; nothing is requested otherwise. The result, even
     * null, replaces AppConfig.mathPractices. When onlyPrompt is set and the list is non-empty,
     * reportReadEvent is re-entered in its jump form. Errors are ignored.
     */
    private void loadPractice(boolean onlyPrompt) {

        if (AppConfig.isVipUser) {
            new MathPracticeRequest(this, AppConfig.getAppKey(), AppConfig.bookId) {
                @Override
                public void onPracticesLoaded(List<MathPractice> practices) {
                    Logger.log("PRViewActivity", "chengg");
                    AppConfig.mathPractices = practices;
                    if (onlyPrompt && practices != null && practices.size() != 0)
                        reportReadEvent(onlyPrompt);
                }

                @Override
                public void onError(int code, String message) {
                }
            };

        }
    }

    /**
     * Fetches the book's math videos into AppConfig.mathVideos. With onlyShow set and a non-empty
     * result, showKnowledgeVideo runs again. It now finds the list filled and goes on to open the
     * video list instead of loading again. Errors are ignored.
     */
    private void loadMathVideos(boolean onlyShow) {
        new MathVideosRequest(this, AppConfig.getAppKey(), AppConfig.bookId) {
            @Override
            public void onVideosLoaded(List<MathVideoBean> videos) {
                Logger.log("PRViewActivity", "chengg");
                AppConfig.mathVideos = videos;
                if (onlyShow && videos != null && videos.size() != 0)
                    showKnowledgeVideo();
            }

            @Override
            public void onError(int code, String message) {
            }
        };

    }

    /**
     * Runs the tap-through tour over the toolbar. Unless isClick is set, it shows only when the
     * stored "click_read_version" is below the app's version code, so the automatic tour appears
     * once per app version. Non-math books get five steps (catalog, repeat, test, settings, then a
     * full-screen step over stepView). Math books get three (catalog, video, full-screen step).
     * Each overlay tap advances guideView.
     */
    private void showGuide(boolean isClick) {
        int preference = NetworkUtil.getPref(this, "click_read_version", 0);
        if (preference >= CommonUtils.getVersionCode(this) && !isClick) {
            return;
        }
        isGuideShowing = true;
        TourGuideOptions overlay = new TourGuideOptions();
        overlay.setOverlayColor(context.getResources().getColor(R.color.transparent_60));
        overlay.setHoleShape(TourGuideOptions.HoleShape.ROUNDED_RECTANGLE);
        overlay.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                guideView.playNext();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The shared overlay is dismissible, and a tap on it moves to the next step instead of
        // closing the tour.
        overlay.setDismissible(true);

        if (!isMathBook) {
            TourGuideBuilder guideView1 = TourGuideBuilder.create(this);
            TourGuideAnimation pointerOption = new TourGuideAnimation();
            pointerOption.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            pointerOption.setText(getString(R.string.help_step_catalog));
            pointerOption.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            guideView1.setAnimation(pointerOption);
            guideView1.setTargetView(catalogIcon);

            TourGuideBuilder guideView2 = TourGuideBuilder.create(this);
            TourGuideAnimation pointerOption2 = new TourGuideAnimation();
            pointerOption2.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            pointerOption2.setText(getString(R.string.help_step_repeat));
            pointerOption2.setGravity(Gravity.BOTTOM);
            guideView2.setAnimation(pointerOption2);
            guideView2.setTargetView(repeatIcon);

            TourGuideBuilder guideView3 = TourGuideBuilder.create(this);
            TourGuideAnimation pointerOption3 = new TourGuideAnimation();
            pointerOption3.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            pointerOption3.setText(getString(R.string.help_step_test));
            pointerOption3.setGravity(Gravity.BOTTOM);
            guideView3.setAnimation(pointerOption3);
            guideView3.setTargetView(testIcon);

            TourGuideBuilder guideView4 = TourGuideBuilder.create(this);
            TourGuideAnimation pointerOption4 = new TourGuideAnimation();
            pointerOption4.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            pointerOption4.setText(getString(R.string.help_step_setting));
            pointerOption4.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            guideView4.setAnimation(pointerOption4);
            guideView4.setTargetView(settingIcon);

            TourGuideBuilder guideView5 = TourGuideBuilder.create(this);
            TourGuideAnimation pointerOption5 = new TourGuideAnimation();
            pointerOption5.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            pointerOption5.setText(getString(R.string.help_step_click));
            pointerOption5.setGravity(Gravity.CENTER);
            guideView5.setAnimation(pointerOption5);
            // The last step has no cut-out hole. Its own listener ends the tour state by clearing
            // guideController and isGuideShowing, which lets stopCurrentPlay hide the toolbar
            // again.
            TourGuideOptions stepOverlay = new TourGuideOptions();
            stepOverlay.setOverlayColor(context.getResources().getColor(R.color.transparent_60));
            stepOverlay.setHoleShape(TourGuideOptions.HoleShape.NO_HOLE);
            stepOverlay.setDismissible(true);
            stepOverlay.setOffset(-10);
            stepOverlay.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    guideView.playNext();
                    guideController = null;
                    isGuideShowing = false;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            guideView5.setToolTip(stepOverlay);
            guideView5.setTargetView(stepView);

            TourGuideSequence.Builder builder = new TourGuideSequence.Builder();
            builder.addSteps(guideView1, guideView2, guideView3, guideView4, guideView5);

            builder.setOptions(overlay);
            builder.setPointer(null);
            builder.setListenerMode(TourGuideSequence.ListenerMode.OVERLAY_LISTENER);

            // The sequence is built first, and then a fresh guideView plays it. The overlay
            // listeners read the guideView field when clicked, so they drive this instance.
            guideController = builder.build();
            guideView = TourGuideBuilder.create(this);
            guideView.playSequence(guideController);
        } else {
            TourGuideBuilder guideView1 = TourGuideBuilder.create(this);
            TourGuideAnimation pointerOption = new TourGuideAnimation();
            pointerOption.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            pointerOption.setText(getString(R.string.help_step_catalog));
            pointerOption.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            // In the math branch the shared overlay is also attached to each targeted step as its
            // tooltip. The general branch relies only on builder.setOptions for this.
            guideView1.setAnimation(pointerOption).setToolTip(overlay);
            guideView1.setTargetView(catalogIconMath);

            TourGuideBuilder guideView2 = TourGuideBuilder.create(this);
            TourGuideAnimation pointerOption2 = new TourGuideAnimation();
            pointerOption2.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            pointerOption2.setText(getString(R.string.help_step_math));
            pointerOption2.setGravity(Gravity.BOTTOM);
            guideView2.setAnimation(pointerOption2).setToolTip(overlay);
            guideView2.setTargetView(videoIcon);

            TourGuideBuilder guideView5 = TourGuideBuilder.create(this);
            TourGuideAnimation pointerOption5 = new TourGuideAnimation();
            pointerOption5.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            pointerOption5.setText(getString(R.string.help_step_click));
            pointerOption5.setGravity(Gravity.CENTER);
            guideView5.setAnimation(pointerOption5);
            TourGuideOptions stepOverlay = new TourGuideOptions();
            stepOverlay.setOverlayColor(context.getResources().getColor(R.color.transparent_60));
            stepOverlay.setHoleShape(TourGuideOptions.HoleShape.NO_HOLE);
            stepOverlay.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    isGuideShowing = false;
                    guideController = null;
                    guideView.playNext();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            stepOverlay.setDismissible(true);
            stepOverlay.setOffset(-10);
            guideView5.setToolTip(stepOverlay);
            guideView5.setTargetView(stepView);

            TourGuideSequence.Builder builder = new TourGuideSequence.Builder();
            builder.addSteps(guideView1, guideView2, guideView5);
            builder.setOptions(overlay);
            builder.setPointer(null);
            builder.setListenerMode(TourGuideSequence.ListenerMode.OVERLAY_LISTENER);

            guideController = builder.build();
            guideView = TourGuideBuilder.create(this);
            guideView.playSequence(guideController);
        }

        // Written after the tour starts, so later automatic calls in the same app version return
        // early. A help-triggered tour also refreshes the stored value.
        NetworkUtil.putPref(this, "click_read_version", CommonUtils.getVersionCode(this));
    }

    /**
     * Closes the catalog panel if it is open and re-enables both catalog icons, which
     * showCatalogPanel disabled. Returns true when it closed the panel, so callers treat the tap
     * or back press as used up by that close.
     */
    private boolean isStopPlayNeeded() {
        if (catalogLayout.getVisibility() == View.VISIBLE) {
            catalogIcon.setEnabled(true);
            catalogIconMath.setEnabled(true);
            catalogLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Hides the toolbar (the title menu or the bottom strip, depending on useTitleMenu) with a 300
     * ms animation. While the guide or the settings panel is showing, it calls
     * setToolbarVisible(true) instead. Because forceShow is true there, that call restarts the
     * 5-second hide timer rather than calling back here. A visible repeat banner or an
     * already-hidden menu leaves everything as it is.
     */
    private void stopCurrentPlay() {
        if (AppConfig.useTitleMenu) {
            if (isGuideShowing) {
                setToolbarVisible(true);
                return;
            }
            if (settingsPanel != null && settingsPanel.isShowing()) {
                setToolbarVisible(true);
                return;
            }
            if (repeatStartOne.getVisibility() == View.VISIBLE
                    || repeatStartTwo.getVisibility() == View.VISIBLE) {
                return;
            }
            if (titleMenu.getVisibility() != View.VISIBLE) {
                return;
            }
            if (settingsPanel != null) settingsPanel.dismissIfShowing();
            AnimUtils.hide(titleMenu, 300);
        } else {
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            AnimUtils.hide(bottomLayout, 300);
        }
    }

    /**
     * Static entry point. It refuses a null book or empty book_id with a toast, reports the open
     * to both analytics channels, and starts this activity with the purchase flag, start page and
     * the book as a parcelable "book" extra.
     */
    public static void openBook(Context context, BookList.TextbooksBean book, boolean isBuy, int page) {
        if (book == null || StringUtils.isEmpty(book.book_id)) {
            ToastUtils.makeToast(context, "打开失败!", 0).show();
            return;
        }
        Logger.log("PRViewActivity", "打开书籍" + book.getBook_id());
        UmengEvent event = new UmengEvent("ym_jiaocai");
        Map<String, String> map = new HashMap<>();
        map.put("ym_jiaocai", book.getBook_id() + "");
        event.setMap(map);
        ContextUtils.reportEvent(event);
        EventTracker.track("dd100001", book.book_id);
        Intent intent = new Intent(context, PRViewActivity.class);
        intent.putExtra(EXTRA_IS_BUY, isBuy);
        intent.putExtra(EXTRA_START_PAGE, page);
        intent.putExtra("book", book);
        context.startActivity(intent);
    }

    private void disableView(View view) {
        view.setEnabled(false);
    }

    /**
     * Dismisses the guide if a step is on screen and clears isGuideShowing. guideController is
     * left as it is.
     */
    private void uploadPlayTrack() {
        if (guideView != null && guideView.getCurrentView() != null) {
            guideView.dismiss();
            isGuideShowing = false;
        }
    }

    //    目录点击事件
    private void showCatalog(List<Catalog> catalogs) {
        if (catalogs == null || catalogs.size() == 0) {
            errorView.setVisibility(View.VISIBLE);
            catalogList.setVisibility(View.GONE);
            return;
        }
        this.catalogs = catalogs;
        errorView.setVisibility(View.GONE);
        catalogList.setVisibility(View.VISIBLE);
        if (catalogAdapter == null) {
            catalogAdapter = new CatalogAdapter(this);
            catalogAdapter.setOnCatalogClickListener(new CatalogClickListener() {
//                记录跳转到那个book_id的哪一页
                @Override
                public void onCatalogClick(Catalog catalog) {
                    try {
                        Logger.log("PRViewActivity", "跳转至" + catalog.getBeginPosition());
                        int pageIndex = catalog.getBeginPosition();
                        EventTracker.track("dd100006", AppConfig.bookId + "," + catalog.getBeginPosition());
                        // Page gate: a catalog jump goes through only if the book is bought or the
                        // target is within freePageLimit. For example, with freePageLimit 10, an
                        // unbought book jumping to page 12 gets the buy prompt instead.
                        if (AppConfig.isBought || pageIndex <= AppConfig.freePageLimit) {
                            gotoPage(pageIndex);
                            // Called after the jump for its side effect of closing the catalog
                            // panel.
                            isStopPlayNeeded();
                        } else {
                            showBuyPrompt("clickread");
                        }
                    } catch (Exception e) {
                        Logger.log("PRViewActivity", "，目录跳转失败");
                    }
                }
            });
            catalogList.setAdapter(catalogAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            catalogList.setLayoutManager(layoutManager);
            currentCatalog = CatalogUtils.findCatalogByPage(catalogs, currentPage);
        }
        catalogAdapter.setCatalogs(catalogs);
        catalogAdapter.notifyDataSetChanged();
    }

    /**
     * The bottom strip is shown only when the title menu is not used. The thumbnail adapter and
     * its listeners are wired once. The thumbnail list is rebuilt on every call from totalPages
     * and the title-page values that onCreate copies from the book.
     */
    private void setupPreview() {
        if (AppConfig.useTitleMenu) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        if (previewAdapter == null) {
            previewAdapter = new ThumbnailAdapter(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            previewList.setLayoutManager(layoutManager);
            previewList.setAdapter(previewAdapter);
            previewAdapter.setOnThumbnailSelectListener(new ThumbnailAdapter.OnThumbnailSelectListener() {
                @Override
                public boolean onThumbnailSelect(final int pageIndex) {
                    EventTracker.track("dd010052", AppConfig.bookId, "", "page_index:" + pageIndex);
                    if (AppConfig.isBought || pageIndex <= AppConfig.freePageLimit) {
                        gotoPage(pageIndex);
                        return true;
                    } else {
                        showBuyPrompt("clickread");
                    }
                    return false;
                }
            });

            previewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    setToolbarVisible(true);
                }
            });
        }

        thumbnails = PRViewManager.getBookCatalog(totalPages,
                pageCount, bookPath, totalCount);
        previewAdapter.setThumbnails(thumbnails);
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after onCreate has set textbook and the book fields, because it reads the subject,
     * name and practice flag. It binds every view, routes clicks to onClick and places the
     * reader's root view inside rl_read_view. It also picks the menu layout and loads the three
     * saved reader preferences. It finishes by building the preview strip and resetting the play
     * controls.
     */
    private void initViews() {
        stepView = findViewById(R.id.v_step);
        titleMenu = (LinearLayout) findViewById(R.id.ll_title_menu);
        menuLine = findViewById(R.id.v_menu_line);
        readView = (RelativeLayout) findViewById(R.id.rl_read_view);
        previewList = (RecyclerView) findViewById(R.id.rclv_preview);

        ImageView backIcon = (ImageView) findViewById(R.id.iv_menu_back);
        backMenu = (RelativeLayout) findViewById(R.id.rl_menu_back);
        backMenuMath = (RelativeLayout) findViewById(R.id.rl_menu_back_math);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        mathMenuLayout = (LinearLayout) findViewById(R.id.ll_menu_math);
        catalogMenu = (RelativeLayout) findViewById(R.id.rl_menu_catalog);
        catalogMenuMath = (RelativeLayout) findViewById(R.id.rl_menu_catalog_math);
        catalogIcon = (ImageView) findViewById(R.id.iv_menu_catalog);
        catalogIconMath = (ImageView) findViewById(R.id.iv_menu_catalog_math);
        repeatMenu = (RelativeLayout) findViewById(R.id.rl_menu_repeat);
        repeatIcon = (ImageView) findViewById(R.id.iv_menu_repeat);
        playMenu = (RelativeLayout) findViewById(R.id.rl_menu_play);
        playIcon = (ImageView) findViewById(R.id.iv_menu_play);
        testMenu = (RelativeLayout) findViewById(R.id.rl_menu_test);
        testIcon = (ImageView) findViewById(R.id.iv_menu_test);
        settingMenu = (RelativeLayout) findViewById(R.id.rl_menu_setting);
        settingMenuMath = (RelativeLayout) findViewById(R.id.rl_menu_setting_math);
        settingIcon = (ImageView) findViewById(R.id.iv_menu_setting);
        settingIconMath = (ImageView) findViewById(R.id.iv_menu_setting_math);
        repeatStartOne = (RelativeLayout) findViewById(R.id.rl_repeat_start_one);
        repeatStartTwo = (RelativeLayout) findViewById(R.id.rl_repeat_start_two);
        repeatOut = (LinearLayout) findViewById(R.id.ll_repeat_out);
        repeatOutAlt = (LinearLayout) findViewById(R.id.ll_repeat_out_);
        practiceIcon = (ImageView) findViewById(R.id.iv_read_practice);
        videoIcon = (ImageView) findViewById(R.id.iv_menu_video);
        readEndIcon = (ImageView) findViewById(R.id.iv_read_end);
        playerStateIcon = (ImageView) findViewById(R.id.iv_player_state);
        readStateLayout = (LinearLayout) findViewById(R.id.ll_read_state);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        videoMenu = (RelativeLayout) findViewById(R.id.rl_menu_video);
        catalogLayout = (LinearLayout) findViewById(R.id.catalog_layout);
        catalogList = (RecyclerView) findViewById(R.id.rclv_catalog);
        catalogTitle = (TextView) findViewById(R.id.tv_catalog_title);
        errorView = (TextView) findViewById(R.id.tv_error);
        portraitTextOne = (TextView) findViewById(R.id.tv_portrait_one);
        portraitTextTwo = (TextView) findViewById(R.id.tv_portrait_two);
        landTextOne = (TextView) findViewById(R.id.tv_land_one);
        landTextTwo = (TextView) findViewById(R.id.tv_land_two);

        backMenu.setOnClickListener(this);
        backMenuMath.setOnClickListener(this);
        catalogMenu.setOnClickListener(this);
        catalogMenuMath.setOnClickListener(this);
        repeatMenu.setOnClickListener(this);
        playMenu.setOnClickListener(this);
        testMenu.setOnClickListener(this);
        settingMenu.setOnClickListener(this);
        settingMenuMath.setOnClickListener(this);
        repeatOut.setOnClickListener(this);
        repeatOutAlt.setOnClickListener(this);
        practiceIcon.setOnClickListener(this);
        playerStateIcon.setOnClickListener(this);
        readEndIcon.setOnClickListener(this);
        videoMenu.setOnClickListener(this);
        errorView.setOnClickListener(this);
        readView.addView(getRootView());

        if (isMathBook) {
            mathMenuLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            mathMenuLayout.setVisibility(View.GONE);
        }
        updateTitleLayout();
        batchPlayEnabled = NetworkUtil.getPref(this, "click_read_area_show", true);
        translateEnabled = NetworkUtil.getPref(this, "click_read_translate", true);
        // Speed is stored as a percentage. The default 100 gives 1.0f, and a stored 75 gives
        // 0.75f.
        AppConfig.playSpeed = NetworkUtil.getPref(this, "click_read_speed", 100) / 100f;
        PDFImageAnnotHandler.areaShowEnabled = batchPlayEnabled;

        // Visibility is set from practiceEnabled first. Subjects other than "12" and "11" then
        // force it off and clear practiceEnabled, so onPlayStopped keeps the icon hidden for them
        // too.
        practiceIcon.setVisibility(practiceEnabled ? View.VISIBLE : View.GONE);
        if ("12".equals(textbook.subject_id)) {
            practiceIcon.setBackgroundResource(R.drawable.read_practice_dc);
        } else if ("11".equals(textbook.subject_id)) {
            practiceIcon.setBackgroundResource(R.drawable.read_practice_sz);
        } else {
            practiceEnabled = false;
            practiceIcon.setVisibility(View.GONE);
        }
        catalogTitle.setText(textbook.getBook_name() + " " + textbook.getGrade() + textbook.getTerm());
        setupPreview();
        enableMenuButtons();
        resetPlayMode();
    }


    /**
     * VIP users get an analytics event. If no videos are cached yet, it starts
     * loadMathVideos(true) and returns, and the load callback re-enters here. Knowledge items are
     * looked up at currentPage + extraPages. An empty result shows a toast; otherwise
     * MathVideoListActivity opens with the items.
     */
    private void showKnowledgeVideo() {
        if (AppConfig.isVipUser) {
            UmengEvent event = new UmengEvent("ym_sxjc_zsjj");
            Map<String, String> map = new HashMap<>();
            map.put("ym_sxjc_zsjj", AppConfig.bookId + "");
            event.setMap(map);
            ContextUtils.reportEvent(event);
        }

        if (AppConfig.mathVideos == null || AppConfig.mathVideos.size() == 0) {
            loadMathVideos(true);
            return;
        }
        List<Knowledges> knowledges = CatalogUtils.getKnowledgeList(currentPage + AppConfig.extraPages);
        if (knowledges == null || knowledges.size() == 0) {
            ToastUtils.makeToast(this, "暂无知识讲解", 0).show();
            return;
        }
        MathVideoListActivity.start(this, knowledges, "知识讲解", 1);
    }

    /**
     * An enabled icon means its mode is not active. onClick reads isEnabled on repeatIcon and
     * playIcon to decide whether a tap starts or stops that mode, so this resets all three to
     * "off".
     */
    private void enableMenuButtons() {
        repeatIcon.setEnabled(true);
        testIcon.setEnabled(true);
        playIcon.setEnabled(true);
    }

    /**
     * Uses the catalog JSON stored on the device when the book is downloaded. If that gives
     * nothing, it asks PRSDKManager. Both a failed request and a result that cannot be cast to
     * CataLogBean end in showCatalog(null), which shows the retry view.
     */
    private void loadCatalog() {
        if (PRDownloaderManager.getInstance().isDownloaded(textbook)) {
            catalogs = CatalogParser.parseCatalogFromJson(AppConfig.bookId).getCatalogList();
        }
        if (catalogs == null || catalogs.size() == 0) {
            PRSDKManager.getInstance().getBookCatalogById(AppConfig.bookId, new ReqCallBack() {
                @Override
                public void onReqSuccess(Object result) {
                    try {
                        CataLogBean catalog = (CataLogBean) result;
                        catalogs = catalog.getCatalogList();
                        if (catalogs == null || catalogs.size() == 0) {
                            showCatalog(null);
                        } else {
                            showCatalog(catalogs);
                        }
                    } catch (Exception e) {
                        showCatalog(null);
                    }
                }

                @Override
                public void onReqFailed(int errCode, String errMessage) {
                    showCatalog(null);
                }
            });
        } else {
            showCatalog(catalogs);
        }
    }

    /**
     * The icons stay disabled while the panel is open. isStopPlayNeeded is the only shown code
     * that closes it and re-enables them.
     */
    private void showCatalogPanel() {
        catalogIcon.setEnabled(false);
        catalogIconMath.setEnabled(false);
        catalogLayout.setVisibility(View.VISIBLE);
    }

    private void updateTitleLayout() {
        if (pageMode == portraitMode) {
            portraitTextOne.setVisibility(View.VISIBLE);
            portraitTextTwo.setVisibility(View.VISIBLE);
            landTextOne.setVisibility(View.GONE);
            landTextTwo.setVisibility(View.GONE);
        } else {
            landTextOne.setVisibility(View.VISIBLE);
            landTextTwo.setVisibility(View.VISIBLE);
            portraitTextOne.setVisibility(View.GONE);
            portraitTextTwo.setVisibility(View.GONE);
        }
    }

    /**
     * The panel is created with the book's subject id and reused. onDismissed re-enables the
     * setting icons that onClick disabled. Help stops playback, closes the panel and forces the
     * guide. Feedback stops playback and posts a FeedBackEvent whose text is a fixed label
     * followed by the book id. The panel is anchored at menuLine.
     */
    private void showSettingsPanel() {
        if (settingsPanel == null) {
            settingsPanel = new MoreSettingPopup(this, textbook.subject_id);
            settingsPanel.setListener(new SettingActionListener() {

                @Override
                public void onDismissed() {
                    settingIcon.setEnabled(true);
                    settingIconMath.setEnabled(true);
                }

                @Override
                public void onHelpClicked() {
                    onPlayStopped();
                    if (settingsPanel.isShowing())
                        settingsPanel.dismiss();
                    showGuide(true);
                }

                @Override
                public void onFeedbackClicked() {
                    onPlayStopped();
                    EventBus.getDefault().post(new FeedBackEvent("教材" + AppConfig.bookId));
                }

            });
        }
        settingsPanel.show(menuLine, true);
    }

    /**
     * 加载测评
     */
    private void fetchEvaluate(final boolean showTip) {
        OkHttpClient client = new OkHttpClient();
        String url = UrlBuilder.getBaseUrl() + "static/textbook/chapter/" + AppConfig.bookId + "_sentence.json?appkey=YOUR_APP_KEY&userID=" + AppConfig.userId;
        Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(url);
        Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log("PRViewActivity", "onFailure: e");
                if (showTip)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.makeToast(PRViewActivity.this, "获取失败，请稍后再试！").show();
                        }
                    });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String content = response.body().string();
                    Gson gson = new Gson();
                    EvaluateBean evaluateBean = gson.fromJson(content, EvaluateBean.class);
                    // evaluateGroups is replaced before the errcode is checked, so the parsed
                    // groups are kept even when a tip is then shown for another errcode.
                    evaluateGroups = CatalogUtils.buildEvaluateGroups(evaluateBean);
                    if (showTip) {
                        // Only the errcode string "110" goes on to open the evaluation. Any other
                        // code, or an exception while reading or parsing the body, shows the retry
                        // toast when showTip is set.
                        if (evaluateBean.getErrcode().equals("110"))
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openEvaluate(false);
                                }
                            });
                        else
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.makeToast(PRViewActivity.this, "获取失败，请稍后再试！").show();
                                }
                            });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (showTip)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.makeToast(PRViewActivity.this, "获取失败，请稍后再试！").show();
                            }
                        });
                }
            }
        });
    }

    /**
     * If the groups are not loaded, it fetches them with tips enabled and returns, and the fetch
     * callback re-enters this method. Otherwise it filters the groups to the visible page range,
     * shows a toast when nothing matches, and pauses playback. It then fills in a missing chapter
     * id and name from currentCatalog and hands off to EvaluateManager.
     */
    private void openEvaluate(boolean showTip) {
        if (null == evaluateGroups || evaluateGroups.size() == 0) {
            fetchEvaluate(true);
            return;
        }
        // The reader page is shifted back by pageCount, set from book.titlePages. For example,
        // currentPage 10 with pageCount 4 gives startPage 6, and in portrait endPage is also 6. In
        // landscape the range ends at startPage + 1, which is 7.
        int startPage = currentPage - pageCount;
        int endPage = startPage;
        if (pageMode == landscapeMode) {
            endPage = startPage + 1;
        }
        ArrayList<EvaluateGroup> groups1 = CatalogUtils.filterEvaluateGroups(evaluateGroups, startPage, endPage);
        if (groups1 == null || groups1.size() <= 0) {
            ToastUtils.makeToast(this, "无测评内容").show();
            return;
        }
        // Playback is paused before the evaluation opens. In NORMAL mode an AnnotEvent with null
        // is also posted.
        if (player != null) {
            player.pause();
            playerStateIcon.setBackgroundResource(R.drawable.read_go_on);
            if (playMode == PlayMode.NORMAL) {
                EventBus.getDefault().post(new AnnotEvent(null));
            }
        }
        if (currentCatalog != null) {
            currentNodeId = TextUtils.isEmpty(currentNodeId) ? currentCatalog.getNodeID() : currentNodeId;
            currentNodeName = TextUtils.isEmpty(currentNodeName) ? currentCatalog.getNodeName() : currentNodeName;
        }
        EvaluateManager.getInstance().startEvaluate(context, bookTitle, currentPage, currentNodeId, currentNodeName, groups1);
    }

    /**
     * Overrides the base reader's hook. It hides the status bar and practice icon and swaps the
     * first repeat banner for the second.
     */
    @Override
    protected void startSelectedPlay() {
        readStateLayout.setVisibility(View.GONE);
        practiceIcon.setVisibility(View.GONE);
        repeatStartOne.setVisibility(View.GONE);
        repeatStartTwo.setVisibility(View.VISIBLE);
    }

    /**
     * After the base class changes page, the thumbnail strip scrolls to and selects the same
     * index. The page index is used directly as the adapter position. The toolbar timer is
     * refreshed only when the bottom strip is already visible.
     */
    @Override
    protected void gotoPage(int pageIndex) {
        super.gotoPage(pageIndex);
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            setToolbarVisible(true);
        }
        previewList.scrollToPosition(pageIndex);
        if (previewAdapter.getSelectedIndex() != pageIndex)
            previewAdapter.setSelectedIndex(pageIndex);
    }

    /**
     * In the full version it posts an SdkEvent of type 8 with the area id for another handler to
     * act on. Otherwise it shows a modal dialog that cannot be cancelled. Its positive button
     * posts an SdkEvent of type 2 and finishes this activity, and its negative button only closes
     * the dialog.
     */
    @Override
    protected void showBuyPrompt(final String buyAreaId) {
        if (AppConfig.isFullVersion) {
            SdkEvent buyEvent = new SdkEvent(8);
            buyEvent.bookId = AppConfig.bookId;
            buyEvent.type = buyAreaId;
            buyEvent.activity = this;
            EventBus.getDefault().post(buyEvent);
        } else {
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("当前为体验模式，购买后可以使用完整版哦~")
                    .setCancelable(false)
                    .setPositiveButton("前往购买", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SdkEvent sdkEvent = new SdkEvent(2);
                            sdkEvent.bookId = AppConfig.bookId;
                            sdkEvent.type = buyAreaId;
                            sdkEvent.activity = PRViewActivity.this;
                            EventBus.getDefault().post(sdkEvent);
                            PRViewActivity.this.finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                        }
                    })
                    .create().show();
        }
    }

    /**
     * The first call runs the base teardown and only then sets destroyed. It then posts a
     * CloseInfo with the last page, title, current chapter name (which may be null) and the
     * accumulated readingTime. Any later call only logs and returns.
     */
    @Override
    protected void destroyReader() {
        Logger.log("PRViewActivity", "destroy");
        if (destroyed) {
            Logger.log("PRViewActivity", "___false");
            return;
        }
        super.destroyReader();
        destroyed = true;
        Logger.log("PRViewActivity", "___回收资源");
        closeInfo = new CloseInfo();
        closeInfo.bookId = AppConfig.bookId;
        closeInfo.pageIndex = currentPage;
        closeInfo.title = bookTitle;
        closeInfo.unit = currentNodeName;
        closeInfo.readingTime = readingTime;
        EventBus.getDefault().post(closeInfo);
    }

    /**
     * Returns the screen to the idle state. All mode icons are enabled, the play mode is reset,
     * the player is paused through togglePlayback(true), the repeat banners and status bar are
     * hidden, and the practice icon comes back if practiceEnabled.
     */
    @Override
    protected void onPlayStopped() {
        enableMenuButtons();
        resetPlayMode();
        togglePlayback(true);
        repeatStartOne.setVisibility(View.GONE);
        repeatStartTwo.setVisibility(View.GONE);
        readStateLayout.setVisibility(View.GONE);
        practiceIcon.setVisibility(practiceEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Repeat selection has started, so only the first repeat banner is shown.
     */
    @Override
    protected void onSelectRepeat() {
        readStateLayout.setVisibility(View.GONE);
        practiceIcon.setVisibility(View.GONE);
        repeatStartOne.setVisibility(View.VISIBLE);
        repeatStartTwo.setVisibility(View.GONE);
    }

    /**
     * Playback is running, so the status bar shows with the pause drawable and the banners and
     * practice icon are hidden.
     */
    @Override
    protected void onRepeatContinue() {
        repeatStartOne.setVisibility(View.GONE);
        repeatStartTwo.setVisibility(View.GONE);
        readStateLayout.setVisibility(View.VISIBLE);
        practiceIcon.setVisibility(View.GONE);
        playerStateIcon.setBackgroundResource(R.drawable.read_play_pause);
    }

    /**
     * The icon shows the action the next tap will take: the pause drawable while playing and the
     * start drawable while stopped.
     */
    @Override
    protected void onPlayStateChanged(boolean isPlaying) {
        if (isPlaying) playerStateIcon.setBackgroundResource(R.drawable.read_play_pause);
        else playerStateIcon.setBackgroundResource(R.drawable.read_play_start);
    }

    /**
     * Early exits run in a fixed order: an open settings panel is closed, an open catalog is
     * closed, and throttled taps are dropped. Only then is the tapped view handled. Every return
     * path calls trackViewOnClick once before leaving.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (null != settingsPanel && settingsPanel.isShowing()) {
            settingsPanel.dismissIfShowing();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (isStopPlayNeeded()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (!ClickUtil.canClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        int id = view.getId();
        if (id == R.id.rl_menu_back || id == R.id.rl_menu_back_math) {
            if (isStopPlayNeeded()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            finish();
        } else if (id == R.id.rl_menu_catalog || id == R.id.rl_menu_catalog_math) {
            setToolbarVisible(true);
            EventTracker.track("dd010030", AppConfig.bookId, "", "page_index:" + currentPage);
            showCatalogPanel();
        } else if (id == R.id.rl_menu_repeat) {
            setToolbarVisible(true);
            EventTracker.track("dd010033", AppConfig.bookId, "", "page_index:" + currentPage);
            // repeatIcon enabled means repeat is off. Starting it enables the other modes and
            // disables this icon to mark repeat as active. A second tap, with the icon disabled,
            // stops playback instead.
            if (repeatIcon.isEnabled()) {
                enableMenuButtons();
                disableView(repeatIcon);
                enterSelectRepeat();
            } else {
                onPlayStopped();
                resetPlayMode();
            }
        } else if (id == R.id.rl_menu_play) {
            setToolbarVisible(true);
            EventTracker.track("dd010032", AppConfig.bookId, "", "page_index:" + currentPage);
            if (playIcon.isEnabled()) {
                // Continuous play starts from the annotation currently active in the reader. With
                // none active, only the "no content" toast is shown and the play mode stays off.
                Annot activeAnnot = DataManager.getInstance().getReader().getCurrentAnnot();
                if (activeAnnot != null) {
                    enableMenuButtons();
                    disableView(playIcon);
                    startContinuePlay(activeAnnot);
                    onRepeatContinue();
                } else {
                    ToastUtils.makeToast(this, "无连读内容", 0).show();
                }
            } else {
                onPlayStopped();
                resetPlayMode();
            }
        } else if (id == R.id.rl_menu_test) {
            setToolbarVisible(true);
            EventTracker.track("dd010034", AppConfig.bookId, "", "page_index:" + currentPage);
            openEvaluate(true);
        } else if (id == R.id.rl_menu_setting || id == R.id.rl_menu_setting_math) {
            setToolbarVisible(true);
            EventTracker.track("dd010031", AppConfig.bookId, "", "page_index:" + currentPage);
            // The setting icons stay disabled while the panel is open. The panel's onDismissed
            // re-enables them.
            if (settingIcon.isEnabled()) settingIcon.setEnabled(false);
            if (settingIconMath.isEnabled()) settingIconMath.setEnabled(false);
            showSettingsPanel();
        } else if (id == R.id.iv_read_practice) {
            EventTracker.track("dd010051", AppConfig.bookId);
            reportReadEvent(false);
        } else if (id == R.id.ll_repeat_out || id == R.id.iv_read_end || id == R.id.ll_repeat_out_) {
            setToolbarVisible(true);
            resetPlayMode();
            onPlayStopped();
        } else if (id == R.id.iv_player_state) {
            // Passes true (pause) when the player is playing and false (resume) otherwise. A null
            // player gives false, and togglePlayback then returns without doing anything.
            togglePlayback(player != null && player.isPlaying());
        } else if (id == R.id.rl_menu_video) {
            setToolbarVisible(true);
            showKnowledgeVideo();
        } else if (id == R.id.tv_error) {
            loadCatalog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Updates the reader's orientation and pageMode to match the new configuration. When switching
     * to portrait with annotPage one past currentPage, it jumps there. For example, currentPage 4
     * and annotPage 5 go to page 5. It then refreshes the title texts and closes the catalog,
     * guide and settings panel.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("PRViewActivity", "onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DataManager.getInstance().getReader().setOrientation(1);
            pageMode = portraitMode;
            if (annotPage == currentPage + 1) {
                gotoPage(annotPage);
            }
        } else {
            DataManager.getInstance().getReader().setOrientation(3);
            pageMode = landscapeMode;
        }
        updateTitleLayout();
        isStopPlayNeeded();
        uploadPlayTrack();
        if (settingsPanel == null) return;
        settingsPanel.dismiss();
    }

    /**
     * The window flag and applyOrientation are applied before super.onCreate. The whole setup is
     * inside a try, so an exception is only printed and the activity stays open in whatever state
     * it reached.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            applyOrientation();
            super.onCreate(savedInstanceState);
            Logger.log("PRViewActivity", "onCreate");
            setContentView(R.layout.activity_click_read_land);
            mainLayout = (RelativeLayout) findViewById(R.id.rd_main_id);
            StatusBarUtils.setup(this, mainLayout);
            BookList.TextbooksBean book = getIntent().getParcelableExtra("book");
            if (book == null || StringUtils.isEmpty(book.book_id)) {
                ToastUtils.makeToast(this, "打开书籍失败", 0).show();
                finish();
                return;
            }
            this.textbook = book;
            AppConfig.bookId = book.book_id;
            // Purchase rule: EXTRA_ALWAYS_BUY true always counts as bought. Otherwise EXTRA_IS_BUY
            // decides for VIP users. A non-VIP user also needs PRSDKManager.hasBuy to be true, so
            // isBuy true with hasBuy false means not bought.
            boolean isBuy = getIntent().getBooleanExtra(EXTRA_ALWAYS_BUY, false);
            if (isBuy) {
                AppConfig.isBought = true;
            } else {
                isBuy = getIntent().getBooleanExtra(EXTRA_IS_BUY, false);
                if (!AppConfig.isVipUser)
                    isBuy = isBuy && PRSDKManager.getInstance().hasBuy(book.book_id);
                AppConfig.isBought = isBuy;
            }
            // These static AppConfig values and the page fields set up here are read later by
            // initViews, the catalog and page-gate checks, and the background loads. They must be
            // set before those calls below.
            AppConfig.extraPages = book.ex_pages;
            AppConfig.titlePages = book.titlePages;
            AppConfig.modifyTime = book.modify_time;
            AppConfig.subjectId = book.subject_id;
            currentPage = getIntent().getIntExtra(EXTRA_START_PAGE, 0);
            bookTitle = book.getBook_name() + book.getGrade() + book.getTerm();
            pageCount = book.titlePages;
            bookPath = book.titlePrefix;
            totalCount = book.titleOffset;
            practiceEnabled = book.is_practise && (AppConfig.isVipUser || AppConfig.practiceAllowed);
            isMathBook = CatalogUtils.isMathBook(book);
            // An empty list makes the first openEvaluate fetch with tips. fetchEvaluate(false)
            // below preloads the list without showing toasts.
            evaluateGroups = new ArrayList<>();
            loadDocument(textbook.getModify_time());
            initViews();
            loadCatalog();
            fetchEvaluate(false);
            // mathVideos is a static list shared across openings, so it is emptied here.
            // showKnowledgeVideo then loads this book's videos instead of reusing an earlier
            // book's.
            AppConfig.mathVideos.clear();
            if (isMathBook) {
                loadMathVideos(false);
                loadPractice(false);
            }
            showGuide(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * destroyReader runs before super.onDestroy. If onPause already ran it while finishing, this
     * call only logs.
     */
    @Override
    public void onDestroy() {
        Logger.log("PRViewActivity", "onDestroy()");
        destroyReader();
        super.onDestroy();
    }

    /**
     * Back first closes the catalog panel, then the settings panel, and only then falls through to
     * the default handling, which leaves the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isStopPlayNeeded())
                return true;
            if (null != settingsPanel && settingsPanel.isShowing()) {
                settingsPanel.dismiss();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("PRViewActivity","onPause");
        // The cast applies to the millisecond difference before the division by 1000, so each
        // session is rounded down to whole seconds. For example, 65,432 ms adds 65.
        readingTime += (int) (System.currentTimeMillis() - resumeTime) / 1000;
        // When finishing, the teardown and CloseInfo post happen here, before onDestroy. The
        // destroyed flag then turns the onDestroy call into a no-op.
        if(isFinishing()){
            Logger.log("PRViewActivity","___onPause()___isFinishing()=true");
            destroyReader();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("PRViewActivity","onResume");
        resumeTime = System.currentTimeMillis();
    }

    /**
     * A tap while the catalog is open only closes it. If the menu is hidden, it slides in. If it
     * is visible and forceShow is false, the tap hides it through stopCurrentPlay and returns.
     * Whenever the menu stays up, the pending hide is removed and reposted, so only one 5-second
     * auto-hide is ever queued on that view.
     */
    @Override
    protected void setToolbarVisible(boolean forceShow) {
        if (isStopPlayNeeded()) {
            return;
        }
        if (null == thumbnails || thumbnails.size() == 0) {
            thumbnails = PRViewManager.getBookCatalog(totalPages,
                    pageCount, bookPath, totalCount);
            previewAdapter.setThumbnails(thumbnails);
            previewAdapter.notifyDataSetChanged();
        }
        if (AppConfig.useTitleMenu) {
            if (titleMenu.getVisibility() == View.GONE) {
                titleMenu.setVisibility(View.VISIBLE);
                AnimUtils.show(titleMenu, 300);
            } else if (!forceShow) {
                stopCurrentPlay();
                return;
            }
            titleMenu.removeCallbacks(hideRunnable);
            titleMenu.postDelayed(hideRunnable, 5000);
        } else {
            if (bottomLayout.getVisibility() == View.GONE) {
                bottomLayout.setVisibility(View.VISIBLE);
                AnimUtils.show(bottomLayout, 300);
            } else if (!forceShow) {
                stopCurrentPlay();
                return;
            }
            bottomLayout.removeCallbacks(hideRunnable);
            bottomLayout.postDelayed(hideRunnable, 5000);
        }
    }

    /**
     * Posted by setToolbarVisible on whichever menu view is in use. When it fires it hides the
     * toolbar through stopCurrentPlay, unless the activity is finishing.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) stopCurrentPlay();
        }
    };

    /**
     * pause true pauses the player and shows the start drawable, and false resumes it and shows
     * the pause drawable. A null player leaves both the player and the icon unchanged.
     */
    protected void togglePlayback(boolean pause) {
        if (player == null) {
            return;
        }
        if (pause) {
            player.pause();
            playerStateIcon.setBackgroundResource(R.drawable.read_play_start);
        } else {
            player.resumePlaying();
            playerStateIcon.setBackgroundResource(R.drawable.read_play_pause);
        }
    }
}
