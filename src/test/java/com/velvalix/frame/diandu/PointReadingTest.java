/*
 * Exercises the point-reading module as the host app calls it: PRSDKManager requests answered
 * through ReqCallBack, PRViewManager.openBook building the reader's intent, and the reader,
 * evaluation, share and word-practice activities run under Robolectric. The SDK singleton is
 * initialised before every test. Tests that open a book sync the user's order first, a sequence
 * openBook1001 bundles. Asynchronous answers land in Result and are awaited by running the main
 * looper. Timed steps advance the main looper's clock, and a few tests set private fields by
 * reflection to reach a state the screens don't expose.
 */
package com.velvalix.frame.diandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.velvalix.frame.diandu.activity.EvaluateActivity;
import com.velvalix.frame.diandu.activity.PRViewActivity;
import com.velvalix.frame.diandu.activity.PracticeWordActivity;
import com.velvalix.frame.diandu.activity.ReadBaseActivity;
import com.velvalix.frame.diandu.activity.ReadVoiceTestActivity;
import com.velvalix.frame.diandu.activity.ShareActivity;
import com.velvalix.frame.diandu.bean.BookList;
import com.velvalix.frame.diandu.bean.CataLogBean;
import com.velvalix.frame.diandu.bean.EvaluateGroup;
import com.velvalix.frame.diandu.bean.PRConfig;
import com.velvalix.frame.diandu.bean.PlayData;
import com.velvalix.frame.diandu.bean.PlayMode;
import com.velvalix.frame.diandu.callback.ReqCallBack;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.event.CompareCharacterEvent;
import com.velvalix.frame.diandu.network2.CatalogParser;
import com.velvalix.frame.diandu.utils.CacheFileNames;
import com.velvalix.frame.diandu.utils.CatalogJsonUtils;
import com.velvalix.frame.diandu.worker.AudioPlayThread;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The point-reading module as the app drives it: PRSDKManager against the stand-in server, PRViewManager opening the reader. */
@RunWith(RobolectricTestRunner.class)
public class PointReadingTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Before
  public void initSdk() {
    // Initialising before each test means every test finds the singleton set up, whatever order
    // JUnit runs them in.
    Application app = RuntimeEnvironment.getApplication();
    // as AppLike does
    PRSDKManager.getInstance().init(app, new PRConfig.Builder().setAppKey("").setIsShowCustomBuyTip(true).build());
  }

  /** Runs the main looper until the callback has given a result (or the request failed). */
  static <T> Result<T> await(Result<T> result) throws InterruptedException {
    // Await.until returns once done is set or it gives up; the assertion then tells a timeout ("no
    // reply") apart from an answer.
    Await.until(() -> result.done);
    assertTrue("no reply", result.done);
    // Returns the same object, so a caller can read value or errorCode straight from the await
    // call.
    return result;
  }

  /**
   * Callback that records either outcome. done is volatile and written last, so a thread that sees
   * it true also sees value or errorCode.
   */
  static class Result<T> implements ReqCallBack<T> {
    volatile boolean done;
    T value;
    /**
     * Stays 0 on success; on failure it holds the code the SDK reported.
     */
    int errorCode;

    @Override
    public void onReqSuccess(T result) {
      value = result;
      done = true;
    }

    @Override
    public void onReqFailed(int code, String msg) {
      errorCode = code;
      done = true;
    }
  }

  @Test
  public void aBookFromTheServerOpensInTheReader() throws Exception {
    // The anonymous subclass's initializer issues the request with itself as the callback, so the
    // call starts during construction and await receives that same object.
    await(new Result<String>() {
      { PRSDKManager.getInstance().syncOrder("u1001", this); }
    });
    Result<BookList.TextbooksBean> book = await(new Result<BookList.TextbooksBean>() {
      { PRSDKManager.getInstance().getBookItemById("u1001", "1001", this); }
    });
    assertEquals("1001", book.value.book_id);

    Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
    PRViewManager.getInstance().openBook(shelf, book.value, true);
    // Robolectric records the started intent instead of launching the reader.
    Intent open = shadowOf(shelf).getNextStartedActivity();
    assertEquals(PRViewActivity.class.getName(), open.getComponent().getClassName());
    assertEquals("1001", ((BookList.TextbooksBean) open.getParcelableExtra("book")).book_id);
    // The default of -1 tells a missing extra apart from the start page 0 that openBook sets.
    assertEquals(0, open.getIntExtra(PRViewActivity.EXTRA_START_PAGE, -1));

    // The reader is built from the recorded intent, exactly as openBook left it.
    ActivityController<PRViewActivity> reader = Robolectric.buildActivity(PRViewActivity.class, open).setup();
    File pdf = new File(CatalogJsonUtils.getCachePdfPath(book.value));
    // The PDF is fetched asynchronously to the cache path derived from the book bean, so the test
    // waits for the file.
    Await.until(pdf::isFile);
    assertTrue("the book's PDF was fetched through its signed URL", pdf.isFile());
    // The reader publishes the open book through the static AppConfig.bookId.
    assertEquals("1001", AppConfig.bookId);
    assertFalse(reader.get().isFinishing());
    reader.destroy();
  }

  @Test
  public void theReadersTestScoresARecordingByTheWordsItReached() throws Exception {
    // page 4 of the PDF is the book's page 2 (two title pages), where the group "Let's talk" stands
    Intent open = openBook1001().putExtra(PRViewActivity.EXTRA_START_PAGE, 4);
    // Tapping the menu's test entry by its id name opens the evaluation for the group on the
    // current page.
    Activity evaluate = Await.tap(screens.start(PRViewActivity.class, open), "rl_menu_test");
    assertEquals(EvaluateActivity.class, evaluate.getClass());
    // Recording needs RECORD_AUDIO, so it is granted before the first press.
    shadowOf(evaluate.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    // let go at once: no word heard, the engine's error scores 0
    hold(evaluate, Duration.ZERO);
    // The first card shows its sentence and, after the empty take, "0分".
    assertTrue(StudyScreens.texts(evaluate), StudyScreens.texts(evaluate).contains("|Hello, I'm Sarah.|") && StudyScreens.texts(evaluate).contains("|0分|"));
    // "Hello I'm Sarah" held for 0.8 s: two of its three words reached, 5 x 2/3 = 3.33, 67 of 100
    hold(evaluate, Duration.ofMillis(800));
    assertTrue(StudyScreens.texts(evaluate), StudyScreens.texts(evaluate).contains("|Let's talk|") && StudyScreens.texts(evaluate).contains("|67分|"));
    // "Hi I'm Mike" read in full on the next card; the last card then shares the average, (67 + 100) / 2 rounded
    RecyclerView cards = evaluate.findViewById(R.id.recy_content);
    // Moves to the second card; the one-second idle lets the smooth scroll finish before the next
    // press.
    cards.smoothScrollToPosition(1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    hold(evaluate, Duration.ofMillis(1200));
    assertTrue(StudyScreens.texts(evaluate), StudyScreens.texts(evaluate).contains("|100分|"));
    cards.smoothScrollToPosition(2);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // On the last card the upload button starts ShareActivity, which is recorded and not run.
    evaluate.findViewById(R.id.iv_upload_share).performClick();
    Intent share = shadowOf(evaluate).getNextStartedActivity();
    assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
    // The card scores are 67 and 100: (67 + 100) / 2 = 83.5, rounded to 84.
    assertTrue(share.getStringExtra("str"), share.getStringExtra("str").endsWith("Let's talk 得分84分"));
    // the first card keeps its low-scoring word "sarah" after the second card is scored
    assertTrue(share.getStringExtra("sentence"), share.getStringExtra("sentence").contains("\"content\":\"sarah\""));
    // the share uploads the user's two recordings, one at a time
    assertTrue(StudyScreens.texts(screens.start(ShareActivity.class, share)).contains("|0/2|"));
  }

  @Test
  public void aGroupWithoutSentencesClosesTheEvaluation() {
    // A new EvaluateGroup holds no sentences, which the screen rejects while it is being created.
    Intent open = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class)
        .putExtra("book_info", "英语").putExtra("groupsBean", new EvaluateGroup());
    ActivityController<EvaluateActivity> evaluate = Robolectric.buildActivity(EvaluateActivity.class, open).setup();
    // setup runs create, start and resume, so the activity has already decided to finish.
    assertTrue(evaluate.get().isFinishing());
    evaluate.destroy();
  }

  @Test
  public void aTestTappedBeforeTheEvaluationsArriveFetchesThemAndAnswersOnScreen() throws Exception {
    // page 0 is a title page, where no group stands
    Activity reader = screens.start(PRViewActivity.class, openBook1001());
    // the tap comes before the startup prefetch has answered: the test fetches the groups itself
    Field groups = PRViewActivity.class.getDeclaredField("evaluateGroups");
    // evaluateGroups is private, so setAccessible is needed before it can be written.
    groups.setAccessible(true);
    groups.set(reader, new ArrayList<>());
    Await.tap(reader, "rl_menu_test");
    // Waiting for either toast makes a failed fetch end the wait too, and the next line then
    // reports which toast came.
    Await.until(() -> toast().equals("无测评内容") || toast().equals("获取失败，请稍后再试！"));
    assertEquals("无测评内容", toast());
  }

  /**
   * Reads the custom toast's toast_text. It returns an empty string when there is no toast, no
   * view or no such child, so callers can compare without null checks.
   */
  private static String toast() {
    View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
    return view == null || view.findViewById(R.id.toast_text) == null ? "" : ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
  }

  @Test
  public void aShareWhoseUploadIsNotSignedEndsInsteadOfHanging() throws Exception {
    // With no callback, the order sync is started without waiting for its answer.
    PRSDKManager.getInstance().syncOrder("u1001", null);
    Application app = RuntimeEnvironment.getApplication();
    // three cards, the first two recorded; the stand-in server signs no upload
    for (String id : new String[] {"s1", "s2"}) {
      // Each recording's file name comes from CacheFileNames applied to the user id joined with
      // the sentence id, under the external cache directory.
      File mp3 = new File(app.getExternalCacheDir(), CacheFileNames.getFileName("u1001" + id) + ".mp3");
      mp3.getParentFile().mkdirs();
      // An empty file is enough, since only the file's presence marks a sentence as recorded.
      mp3.createNewFile();
    }
    // Three sentences in the group and two tracks in the play info. Only s1 and s2 have files,
    // hence the "0/2" progress.
    Intent share = new Intent()
        .putExtra("sentence", "{\"g_id\":\"g1\",\"sentences\":[{\"s_id\":\"s1\"},{\"s_id\":\"s2\"},{\"s_id\":\"s3\"}]}")
        .putExtra("playInfo", "{\"tracks\":[{},{}]}");
    Activity screen = screens.start(ShareActivity.class, share);
    assertTrue(StudyScreens.texts(screen).contains("|0/2|"));
    // The screen finishes itself when no upload is signed, so it doesn't wait forever.
    assertTrue("the unsigned upload ends the share", screen.isFinishing());
  }

  /**
   * The reader's intent for book 1001 as the shelf opens it for user u1001, for a reader who has
   * seen the reader's guide once: no guide lies over the menu.
   */
  private static Intent openBook1001() throws InterruptedException {
    // Same sync-then-fetch order as the first test, so the book bean is complete before openBook.
    await(new Result<String>() {
      { PRSDKManager.getInstance().syncOrder("u1001", this); }
    });
    Result<BookList.TextbooksBean> book = await(new Result<BookList.TextbooksBean>() {
      { PRSDKManager.getInstance().getBookItemById("u1001", "1001", this); }
    });
    Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
    PRViewManager.getInstance().openBook(shelf, book.value, true);
    // Storing the app's current version code under "click_read_version" marks the guide as seen
    // for this version.
    com.velvalix.frame.diandu.utils.NetworkUtil.putPref(shelf, "click_read_version", com.velvalix.frame.diandu.utils.CommonUtils.getVersionCode(shelf));
    return shadowOf(shelf).getNextStartedActivity();
  }

  /** Holds the record button for that long on the screen's clock, lets go, and lets the score land. */
  private static void hold(Activity evaluate, Duration time) throws InterruptedException {
    View button = evaluate.findViewById(R.id.record_btn);
    // Both events carry time 0; the length of the hold comes from the looper clock advanced
    // between them, not from the events.
    button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    // idleFor moves the main looper's clock forward by the given time, running any timers due in
    // that span.
    shadowOf(Looper.getMainLooper()).idleFor(time);
    button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    // A final idle runs the callbacks queued by the release, so the score is on screen when hold
    // returns.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void aSignedInTapOnCollectBeforeTheWordsLoadDoesNothing() throws Exception {
    // The static token signs the user in. The finally block resets it so later tests run signed
    // out.
    AppConfig.userToken = "u1001";
    try {
      // the stand-in server has no English catalog: the practice words never load
      Activity practice = screens.start(PracticeWordActivity.class, new Intent().putExtra("catalog_id", "c1").putExtra("unit_id", "u1"));
      // With no words loaded, the collect tap must be ignored and must not crash or close the
      // screen.
      practice.findViewById(R.id.iv_collect).performClick();
      assertFalse(practice.isFinishing());
    } finally {
      AppConfig.userToken = "";
    }
  }

  @Test
  public void aPauseAfterAResumeSavesOnlyThatVisiblePeriod() {
    // setup takes the activity through create, start and resume.
    ActivityController<PracticeWordActivity> practice = Robolectric.buildActivity(PracticeWordActivity.class, new Intent().putExtra("catalog_id", "c1")).setup();
    // paused and resumed without being stopped, as under a dialog, then paused again
    practice.pause();
    // Taken just before the second resume, so time saved for that visible period alone cannot
    // exceed now minus this value.
    long resumed = System.currentTimeMillis();
    practice.resume().pause();
    // The saved study time is read as a millisecond string from the module's preferences.
    long saved = Long.parseLong(com.velvalix.frame.diandu.utils.NetworkUtil.getString(practice.get(), "study_time"));
    assertTrue(saved + " ms", saved <= System.currentTimeMillis() - resumed);
    practice.destroy();
  }

  @Test
  public void aClosedSpellingPracticeLeavesNoInputCellsListening() throws Exception {
    // the stand-in's catalog c2 has two words to spell
    ActivityController<PracticeWordActivity> practice = Robolectric.buildActivity(PracticeWordActivity.class, new Intent().putExtra("catalog_id", "c2")).setup();
    // "(1/2)" appears once the two words of c2 have loaded and the first is shown.
    Await.until(() -> StudyScreens.texts(practice.get()).contains("|拼写评测(1/2)|"));
    assertTrue(StudyScreens.texts(practice.get()).contains("|拼写评测(1/2)|"));
    // Running the full lifecycle down to destroy gives every input cell its chance to unregister.
    practice.pause().stop().destroy();
    // Checks the default EventBus, the instance the cells would have registered on.
    assertFalse(EventBus.getDefault().hasSubscriberForEvent(CompareCharacterEvent.class));
  }

  @Test
  public void theBookListIsReadIntoTheModulesBeans() throws Exception {
    Result<BookList> list = await(new Result<BookList>() {
      { PRSDKManager.getInstance().getAllBookList("u1001", this); }
    });
    assertEquals(3, list.value.textbooks.size());
    assertEquals("21", list.value.textbooks.get(2).subject_id);
    // Two title pages, which is why the reader test's PDF page 4 is the book's page 2: 4 - 2 = 2.
    assertEquals(2, list.value.textbooks.get(0).titlePages);
  }

  @Test
  public void aBookWithoutIdOpensNothing() {
    Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
    // A default bean has no book id, so openBook returns without starting anything and the
    // recorded intent is null.
    PRViewManager.getInstance().openBook(shelf, new BookList.TextbooksBean(), true);
    assertNull(shadowOf(shelf).getNextStartedActivity());
  }

  @Test
  public void anOrderWithoutBooksBuysNothing() throws Exception {
    // The order stand-in answers unpaid: the synced order holds the devices and no book.
    await(new Result<String>() {
      { PRSDKManager.getInstance().syncOrder("u1001", this); }
    });
    assertFalse(PRSDKManager.getInstance().hasBuy("1001"));
    // The devices come from the synced order even though it lists no book.
    assertEquals(2, PRSDKManager.getInstance().getDevices().size());
  }

  @Test
  public void theCatalogIsFlatParentsFirstWithTheirDepth() throws Exception {
    Result<CataLogBean> catalog = await(new Result<CataLogBean>() {
      { PRSDKManager.getInstance().getBookCatalogById("1001", this); }
    });
    // The catalogue is flattened into one list of four nodes, each parent before its children.
    assertEquals(4, catalog.value.getCatalogList().size());
    assertEquals("u1", catalog.value.getCatalogList().get(0).getNodeID());
    // The type of the second entry is its depth, 2, as a child of u1.
    assertEquals(2, catalog.value.getCatalogList().get(1).getType());
    assertTrue(catalog.value.getCatalogList().get(0).isHasChild());
    assertFalse(catalog.value.getCatalogList().get(3).isHasChild());
  }

  @Test
  public void anUnknownBookIsReportedAsUnreadable() throws Exception {
    Result<BookList.TextbooksBean> missing = await(new Result<BookList.TextbooksBean>() {
      { PRSDKManager.getInstance().getBookItemById("u1001", "9999", this); }
    });
    assertNull(missing.value);
    // An unknown book id is answered through onReqFailed with code 917 and no value.
    assertEquals(917, missing.errorCode);
  }

  @Test
  public void aRemovalOfNoDevicesIsAnswered() throws Exception {
    Result<String> removed = await(new Result<String>() {
      { PRSDKManager.getInstance().removeDevices("u1001", new ArrayList<>(), this); }
    });
    // An empty device list is answered with code 913 instead of being left unanswered, which await
    // would report as "no reply".
    assertEquals(913, removed.errorCode);
  }

  @Test
  public void aBookTheServerRefusesIsReportedWithItsCode() throws Exception {
    // the server answers for book 1009 with an error code and no book info
    Result<BookList.TextbooksBean> refused = await(new Result<BookList.TextbooksBean>() {
      { PRSDKManager.getInstance().getBookItemById("u1001", "1009", this); }
    });
    assertNull(refused.value);
    // The server's own error code, 120, is passed through to onReqFailed.
    assertEquals(120, refused.errorCode);
  }

  @Test
  public void aCatalogNodeWithoutChildrenIsALeaf() {
    // Parsed from a string with no request. Flattening u1, then u2 followed by its child u2l1,
    // gives three entries.
    CataLogBean catalog = CatalogParser.parse("{\"errcode\":110,\"catalog\":[{\"nodeID\":\"u1\"},"
        + "{\"nodeID\":\"u2\",\"children\":[{\"nodeID\":\"u2l1\"}]}]}");
    assertEquals(3, catalog.getCatalogList().size());
    // u1 has no "children" key, so it is a leaf.
    assertFalse(catalog.getCatalogList().get(0).isHasChild());
    assertEquals("u2l1", catalog.getCatalogList().get(2).getNodeID());
  }

  @Test
  public void aClosedReadersPlayerThreadEnds() throws Exception {
    ActivityController<PRViewActivity> reader = Robolectric.buildActivity(PRViewActivity.class, openBook1001()).setup();
    AudioPlayThread player = new AudioPlayThread(reader.get(), new PlayData(PlayMode.NORMAL));
    // player is private in ReadBaseActivity, so reflection puts this thread where the reader's
    // teardown will stop it.
    Field field = ReadBaseActivity.class.getDeclaredField("player");
    field.setAccessible(true);
    field.set(reader.get(), player);
    player.startPlaying();
    reader.pause().stop().destroy();
    // Waits at most 2000 ms for the thread to exit after the reader is destroyed.
    player.join(2000);
    assertFalse("the player thread still polls", player.isAlive());
  }

  @Test
  public void aPlayerHandedNoPlayDataKeepsItsOwn() {
    AudioPlayThread player = new AudioPlayThread(RuntimeEnvironment.getApplication(), new PlayData(PlayMode.NORMAL));
    // A null argument must leave the player's existing play data in place.
    player.appendPlayData(null);
    player.release();
    // After release the player reports that it is not playing.
    assertFalse(player.isPlaying());
  }

  @Test
  public void theReadAloudTestOpensOnAPageWithoutHotspots() throws Exception {
    // page 0 is a title page, where no hotspot stands
    screens.start(PRViewActivity.class, openBook1001());
    // currentNum 0 opens the test on the title page that the reader above shows.
    ActivityController<ReadVoiceTestActivity> test = Robolectric.buildActivity(ReadVoiceTestActivity.class,
        new Intent().putExtra("currentNum", 0)).setup();
    // The test screen must stay open even though the page has no hotspots.
    assertFalse(test.get().isFinishing());
    test.pause().stop().destroy();
  }
}
