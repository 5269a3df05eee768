/*
 * Drives BackWordTestActivity through its questions by calling resultCallback as a question page
 * would and tapping next until the activity finishes. The first test misses only the first
 * question. It then checks the button labels, the wrong-word count stored for book 301, and the
 * result screen the activity starts. The second test taps each visible replay button on every
 * question, checking that playback still works from one question to the next. Unit words come from
 * BackWordChoiceFragmentTest.unitWords, which reloads the book.
 */
package com.belvatia.ui.activity.backword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.database.BackWordDbUtils;
import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.ui.activity.backword.fragment.BackWordChoiceFragmentTest;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BackWordTestActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    @Test
    public void aMissedQuestionLeavesItsWordUnmasteredInTheResult() throws Exception {
        // Every clip gets a 1000 ms duration and no preparation delay, so the player can prepare
        // and play each word.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // unitWords rewrites book 301 in the tables before reading unit 3011, so each run starts
        // from the same words.
        ArrayList<BackWordWordLitepal> words = BackWordChoiceFragmentTest.unitWords(3011);
        BackWordTestActivity test = (BackWordTestActivity) screens.start(BackWordTestActivity.class, new Intent()
                .putExtra(BackWordTestActivity.EXTRA_WORDS, words)
                // a device hands each extra over as its own copy (the question pages take the test word out of the options by identity)
                .putExtra(BackWordTestActivity.EXTRA_OPTION_WORDS, BackWordDbUtils.getWordsByUnitId(3011, 301))
                .putExtra(BackWordTestActivity.EXTRA_UNIT_ID, 3011));
        TextView next = test.findViewById(R.id.tv_next);
        StringBuilder labels = new StringBuilder();
        // The loop runs until the activity finishes itself after the last question, so it needs no
        // fixed question count.
        for (int question = 0; !test.isFinishing(); question++) {
            // each question page reports its answer to the screen: the first one is missed
            test.resultCallback(question > 0);
            // The label is read after the answer is reported and before next is tapped, so it
            // shows what this tap will do.
            labels.append(next.getText()).append(' ');
            test.findViewById(R.id.sl_next).performClick();
            // Idling the main looper runs the posted move to the next page before the next answer
            // is given.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every question but the last reads as next question, and the last reads as done.
        assertTrue(labels.toString(), labels.toString().matches("(下一题 )+完成 "));
        // The one missed question leaves exactly one wrong word stored for book 301.
        assertEquals(1, BackWordDbUtils.getWrongWordCount(301));

        // Finishing starts the result screen; its intent is taken from the shadow and started by
        // hand.
        Intent result = shadowOf(test).getNextStartedActivity();
        Activity shown = screens.start(BackWordResultActivity.class, result);
        String texts = StudyScreens.texts(shown);
        // Four words practised, three mastered and one not: unit 3011 has four words, and only the
        // first one was missed.
        assertTrue(texts, texts.contains("|本次学习共练习4个单词|") && texts.contains("|掌握单词：3个，未掌握单词：1个|"));
        // The unit is stored as complete even though one word was missed.
        assertTrue(BackWordDbUtils.getCompleteState(3011));
    }

    @Test
    public void eachQuestionReplaysItsWord() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        BackWordTestActivity test = (BackWordTestActivity) screens.start(BackWordTestActivity.class, new Intent()
                .putExtra(BackWordTestActivity.EXTRA_WORDS, BackWordChoiceFragmentTest.unitWords(3011))
                .putExtra(BackWordTestActivity.EXTRA_OPTION_WORDS, BackWordDbUtils.getWordsByUnitId(3011, 301)));
        int replayed = 0;
        while (!test.isFinishing()) {
            // Only the replay buttons that exist on the current question type and are shown get
            // tapped.
            for (int id : new int[]{R.id.type_english_to_chinese_button, R.id.type_voice}) {
                View replay = test.findViewById(id);
                if (replay != null && replay.isShown()) {
                    replay.performClick(); // the question before this one had let go of the shared player
                    replayed++;
                }
            }
            // Every answer is right here, so only replay is under test.
            test.resultCallback(true);
            test.findViewById(R.id.sl_next).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page slides in
        }
        // More than one replay means playback worked past the first question.
        assertTrue(replayed > 1);
    }
}
