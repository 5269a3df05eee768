/*
 * Walks a dictation through its screens. The helper picks a book in the static GPUtils selection,
 * stores it afresh, and opens the home screen. It then follows each recorded intent into the word
 * picker and the dictation itself. The tests feed characters straight into DictationWorkActivity
 * through setBitmap, press the finish button once per word, and open the score screen from the
 * intent it started. The selection is saved before each test and restored after it, because the
 * GPUtils fields are static.
 */
package com.belvatia.ui.activity.dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.database.DictationDbUtils;
import com.belvatia.listenandhw.SelfAbsoluteLayout;
import com.belvatia.model.litepal.DictationWordLitepal;
import com.belvatia.ui.activity.dictation.DictationBean.DictationWorkBean;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A lesson's words chosen, each written (as the handwriting recogniser reports each character), to the score. */
@RunWith(RobolectricTestRunner.class)
public class DictationWorkActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    /**
     * These are copies of the static selection taken before each test, so the next test starts
     * from the same values.
     */
    private String grade, edition, term;

    @Before
    public void keepTheChildsBooks() {
        grade = GPUtils.grade;
        edition = GPUtils.versionChinese;
        term = GPUtils.term;
    }

    @After
    public void restoreTheChildsBooks() {
        GPUtils.grade = grade;
        GPUtils.versionChinese = edition;
        GPUtils.term = term;
    }

    /** Third grade's first lesson (人教版, book 201) chosen and started for dictation, as a child does. */
    private DictationWorkActivity startTheFirstLesson() throws Exception {
        GPUtils.grade = "三年级";
        GPUtils.versionChinese = "人教版";
        GPUtils.term = "上";
        DictationDbUtils.deleteBook(201); // the word tables outlive a test: the book is stored afresh
        // Every clip is reported as 1000 ms long with no preparation delay, so media players
        // created by the screens can prepare without any audio file.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity main = screens.start(DictationMainActivity.class, new Intent());
        // The lesson's title appearing means the lesson list is filled; a click made before that
        // would find no lesson card.
        Await.until(() -> StudyScreens.texts(main).contains("大青树下的小学"));
        // A list creates its rows only during layout, so without this the findViewById below would
        // find no iv_bg.
        Await.layout(main.getWindow().getDecorView());
        main.findViewById(R.id.iv_bg).performClick();
        // Robolectric records a started intent instead of starting it. Here it is handed to
        // screens.start to bring up the word picker with the same extras, and the work screen is
        // brought up the same way below.
        Activity words = screens.start(DictationSelectWordActivity.class, shadowOf(main).getNextStartedActivity());
        words.findViewById(R.id.bt_begin_dictation).performClick();
        return (DictationWorkActivity) screens.start(DictationWorkActivity.class, shadowOf(words).getNextStartedActivity());
    }

    @Test
    public void aLessonDictatedWithOneWrongCharacterScoresHalf() throws Exception {
        DictationWorkActivity work = startTheFirstLesson();

        Bitmap written = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The second argument is the character's place in the word, counting from 1. The third is
        // what the recogniser would report, so 早 then 晨 writes 早晨.
        work.setBitmap(written, 1, '早');
        work.setBitmap(written, 2, '晨');
        work.allCharComplete();
        Thread.sleep(600); // the button takes one press in half a second
        work.findViewById(R.id.word_finish_button_new).performClick(); // next word
        // The press posts its work to the main looper, and idling runs it so that the next word is
        // in place before setBitmap is called again.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600);
        work.setBitmap(written, 1, '绒');
        // 求 in place of 球 makes the second word wrong, so one of two words is right: 1/2 gives
        // 50%, with one wrong word to clear.
        work.setBitmap(written, 2, '求');
        work.allCharComplete();
        work.findViewById(R.id.word_finish_button_new).performClick(); // to the score
        shadowOf(Looper.getMainLooper()).idle();

        // Pressing finish on the last word starts the score screen, and its recorded intent
        // carries the results to it.
        Activity score = screens.start(DictationResultActivity.class, shadowOf(work).getNextStartedActivity());
        String shown = StudyScreens.texts(score);
        assertTrue(shown, shown.contains("|50%|") && shown.contains("|消灭错词 ( 1 ) |"));
    }

    @Test
    public void aCharacterRewrittenWrongMakesItsWordWrong() throws Exception {
        DictationWorkActivity work = startTheFirstLesson();

        Bitmap written = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        work.setBitmap(written, 1, '早');
        work.setBitmap(written, 2, '晨');
        // The first box is reopened here. Its new answer 旱 then replaces 早, so 早晨 must count as
        // wrong even though its first attempt was right.
        work.findViewById(R.id.dictation_image_1).performClick(); // the first character is written again
        shadowOf(Looper.getMainLooper()).idle(); // a tap takes the next only once the main thread has run
        work.setBitmap(written, 1, '旱');
        work.allCharComplete();
        Thread.sleep(600);
        work.findViewById(R.id.word_finish_button_new).performClick(); // next word
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600);
        work.setBitmap(written, 1, '绒');
        // 绒球 is right this time, so again exactly one of the two words is wrong: 50%, with one
        // word to clear.
        work.setBitmap(written, 2, '球');
        work.allCharComplete();
        work.findViewById(R.id.word_finish_button_new).performClick(); // to the score
        shadowOf(Looper.getMainLooper()).idle();

        Activity score = screens.start(DictationResultActivity.class, shadowOf(work).getNextStartedActivity());
        String shown = StudyScreens.texts(score);
        assertTrue(shown, shown.contains("|50%|") && shown.contains("|消灭错词 ( 1 ) |"));
    }

    @Test
    public void aStrokeWrittenOnThePadIsDrawn() throws Exception {
        DictationWorkActivity work = startTheFirstLesson();

        // the app ships no handwriting data (hwdata.bin), so the recogniser doesn't start; a finger writes on the pad
        View window = work.getWindow().getDecorView();
        Await.layout(window);
        SelfAbsoluteLayout pad = work.writeLayout;
        // A height of zero would mean layout never ran, and the touch points below would then fall
        // outside the pad.
        assertTrue(pad.getHeight() > 0);
        // All three events share the down time t, as one gesture must. The stroke goes from (10,5)
        // to (40,8) over 50 ms, and it lifts where the move ended.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 40, 8, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 40, 8, 0));
        // The window is drawn into a bitmap of its own size so that the pad's drawing code runs as
        // it would on screen; the assertion after it depends on that draw.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        assertNotNull(pad.bitmap_tmp); // the pad drew the stroke and kept its snapshot for 完成
    }

    @Test
    public void theScoreCountsTheRightWordsAndTheWrongOnes() throws Exception {
        // as DictationWorkActivity hands over a lesson of two words, the first written right, the second not
        ArrayList<DictationWorkBean> results = new ArrayList<>();
        // As these values pair them, the first flag marks the whole word right and the array holds
        // one flag per character, so one false character makes the word false.
        results.add(new DictationWorkBean(true, new boolean[]{true, true}, word("早晨")));
        results.add(new DictationWorkBean(false, new boolean[]{true, false}, word("绒球")));
        // Only the results list is passed, under the key wordList, and it is enough for the screen
        // to count the words.
        Activity score = screens.start(DictationResultActivity.class, new Intent().putParcelableArrayListExtra("wordList", results));
        assertEquals("1词", ((TextView) score.findViewById(R.id.right)).getText().toString());
        assertEquals("1词", ((TextView) score.findViewById(R.id.wrong)).getText().toString());
        // One right word out of two gives 50%, and the right and wrong counts are each shown with
        // the 词 suffix.
        assertEquals("50%", ((TextView) score.findViewById(R.id.rate)).getText().toString());
    }

    /**
     * Only the word's text is set, which is all the score screen reads from it in this test.
     */
    private static DictationWordLitepal word(String text) {
        DictationWordLitepal word = new DictationWordLitepal();
        word.setWord(text);
        return word;
    }
}
