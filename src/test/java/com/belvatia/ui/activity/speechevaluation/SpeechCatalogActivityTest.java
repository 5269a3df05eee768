package com.belvatia.ui.activity.speechevaluation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;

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
    public void aLessonOfTheCatalogOpensItsSentencesAndAsksForARecordingFirst() throws Exception {
        String grade = GPUtils.grade;
        try {
            GPUtils.grade = "三年级";
            Activity a = screens.start(SpeechCatalogActivity.class, new Intent());
            ExpandableListView lessons = a.findViewById(R.id.elv_list);
            // the header, the unit, its lesson and the footer
            Await.until(() -> lessons.getCount() >= 4);
            Await.layout(a.getWindow().getDecorView());
            lessons.performItemClick(lessons.getChildAt(2), 2, 0);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals("Unit 1 Hello", next.getStringExtra(SpeechEvaluationActivity.ARG_PARAM_UNIT));
            assertEquals("Part A", next.getStringExtra(SpeechEvaluationActivity.ARG_PARAM_CLASS));

            Activity b = screens.start(SpeechEvaluationActivity.class, next);
            TextView sentence = b.findViewById(R.id.aftv_word);
            Await.until(() -> "Hello, I'm Wu Yifan.".contentEquals(sentence.getText()));
            // The speech stand-in makes no score: the sentence asks for another try, and the next one waits.
            Await.tap(b, "sev_tape");
            Await.tap(b, "tv_next");
            assertEquals("请先完成录音！", ShadowToast.getTextOfLatestToast());
            assertEquals("Hello, I'm Wu Yifan.", sentence.getText().toString());
        } finally {
            GPUtils.grade = grade;
        }
    }
}
