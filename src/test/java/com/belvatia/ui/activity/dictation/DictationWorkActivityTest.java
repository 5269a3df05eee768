package com.belvatia.ui.activity.dictation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Looper;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.database.DictationDbUtils;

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

    @Test
    public void aLessonDictatedWithOneWrongCharacterScoresHalf() throws Exception {
        String grade = GPUtils.grade, edition = GPUtils.versionChinese, term = GPUtils.term;
        try {
            GPUtils.grade = "三年级";
            GPUtils.versionChinese = "人教版";
            GPUtils.term = "上";
            DictationDbUtils.deleteBook(201); // the word tables outlive a test: the book is stored afresh
            ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            Activity main = screens.start(DictationMainActivity.class, new Intent());
            Await.until(() -> StudyScreens.texts(main).contains("大青树下的小学"));
            Await.layout(main.getWindow().getDecorView());
            main.findViewById(R.id.iv_bg).performClick();
            Activity words = screens.start(DictationSelectWordActivity.class, shadowOf(main).getNextStartedActivity());
            words.findViewById(R.id.bt_begin_dictation).performClick();
            DictationWorkActivity work = (DictationWorkActivity) screens.start(DictationWorkActivity.class, shadowOf(words).getNextStartedActivity());

            Bitmap written = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            work.setBitmap(written, 1, '早');
            work.setBitmap(written, 2, '晨');
            work.allCharComplete();
            Thread.sleep(600); // the button takes one press in half a second
            work.findViewById(R.id.word_finish_button_new).performClick(); // next word
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(600);
            work.setBitmap(written, 1, '绒');
            work.setBitmap(written, 2, '求');
            work.allCharComplete();
            work.findViewById(R.id.word_finish_button_new).performClick(); // to the score
            shadowOf(Looper.getMainLooper()).idle();

            Activity score = screens.start(DictationResultActivity.class, shadowOf(work).getNextStartedActivity());
            String shown = StudyScreens.texts(score);
            assertTrue(shown, shown.contains("|50%|") && shown.contains("|消灭错词 ( 1 ) |"));
        } finally {
            GPUtils.grade = grade;
            GPUtils.versionChinese = edition;
            GPUtils.term = term;
        }
    }
}
