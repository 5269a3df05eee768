/*
 * Walks a lesson from the speech catalog into the scoring screen and reads its two sentences. The
 * static GPUtils.grade is set for the test and restored in finally, so later tests see the grade
 * they started with. Readings are timed on the main looper's clock by the read helper. The summary
 * averages the two sentence scores. A second test checks that a lesson which failed to load plays
 * nothing.
 */
package com.belvatia.ui.activity.speechevaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeechCatalogActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    @Test
    public void aLessonOfTheCatalogOpensItsSentencesAndScoresTheirReadings() throws Exception {
        // The grade picks which catalog the screen loads, and it is static, so it is saved here
        // and put back in finally even when an assertion fails.
        String grade = GPUtils.grade;
        try {
            GPUtils.grade = "三年级";
            Activity a = screens.start(SpeechCatalogActivity.class, new Intent());
            ExpandableListView lessons = a.findViewById(R.id.elv_list);
            // the header, the unit, its lesson and the footer
            Await.until(() -> lessons.getCount() >= 4);
            // The lesson row is a child view only after layout, and getChildAt(2) below needs it.
            Await.layout(a.getWindow().getDecorView());
            // Position 2 is the lesson row: the header is at 0 and its unit at 1.
            lessons.performItemClick(lessons.getChildAt(2), 2, 0);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals("Unit 1 Hello", next.getStringExtra(SpeechEvaluationActivity.ARG_PARAM_UNIT));
            assertEquals("Part A", next.getStringExtra(SpeechEvaluationActivity.ARG_PARAM_CLASS));

            Activity b = screens.start(SpeechEvaluationActivity.class, next);
            TextView sentence = b.findViewById(R.id.aftv_word);
            // The first sentence appears only after the lesson's sentences arrive, so the test
            // waits for its exact text.
            Await.until(() -> "Hello, I'm Wu Yifan.".contentEquals(sentence.getText()));
            // Nothing is recorded yet: the next sentence waits.
            Await.tap(b, "tv_next");
            assertEquals("请先完成录音！", ShadowToast.getTextOfLatestToast());
            // A reading held for the sentence's four words scores full, one held for two of the next sentence's three 67.
            TextView tape = b.findViewById(R.id.sev_tape);
            read(tape, 1600);
            assertEquals("100", tape.getText().toString());
            Await.tap(b, "tv_next");
            assertEquals("Goodbye, Miss White.", sentence.getText().toString());
            read(tape, 800);
            TextView label = b.findViewById(R.id.tv_next);
            // After the last sentence has been read, the next button turns into "view score".
            assertEquals("查看得分", label.getText().toString());
            Await.tap(b, "tv_next");
            // 83 comes from (100 + 67) / 2 = 83.5 with the fraction dropped.
            assertTrue(StudyScreens.texts(b).contains("本次共完成2道口语评测题目,平均得分83分"));
        } finally {
            GPUtils.grade = grade;
        }
    }

    @Test
    public void aLessonThatFailedToLoadPlaysNothingWhenItsPlayBoxIsTapped() throws Exception {
        // The stand-in server refuses lesson 9 ("fail"): no sentence is shown.
        Activity b = screens.start(SpeechEvaluationActivity.class, new Intent().putExtra(SpeechEvaluationActivity.ARG_PARAM_ID, 9));
        Await.tap(b, "cb_play");
        // The play box does not stay ticked when there is nothing to play.
        assertFalse(((CheckBox) b.findViewById(R.id.cb_play)).isChecked());
    }

    /** Taps the record button, holds the reading for that long on the screen's clock, and taps it again. */
    private static void read(TextView tape, long millis) {
        tape.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        tape.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
