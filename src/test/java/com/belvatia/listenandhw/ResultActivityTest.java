/*
 * Builds ResultActivity directly with Robolectric from the extras a dictation hands it for one
 * word. It then checks the counters, the pinyin and the per-character colouring of the written
 * word, and what the activity returns when its button is tapped. The intent carries all of the
 * state, and no StudyScreens rule is used here.
 */
package com.belvatia.listenandhw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import com.belvatia.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Test
    public void showsTheWrittenWordAndReturnsWhetherItWasRight() {
        // The extras HwActivity.allWordComplete passes: the second character was written wrong.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("countMax", 2)
                .putExtra("isRight", new boolean[]{true, false})
                .putExtra("word", "春天")
                .putExtra("pinyin", new String[]{"chūn", "tiān"})
                .putExtra("isAllFinished", false)
                .putExtra("words.length", 5)
                .putExtra("wordCount", 1)
                .putExtra("textName", "春");
        // setup() drives create, start and resume, so the views are filled before the asserts run.
        ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class, intent).setup();
        ResultActivity activity = controller.get();

        // dictation_count shows countMax and dictation_total shows words.length, which are 2 and 5
        // here.
        assertEquals("2", ((TextView) activity.findViewById(R.id.dictation_count)).getText().toString());
        assertEquals("5", ((TextView) activity.findViewById(R.id.dictation_total)).getText().toString());
        // Pinyin is matched to characters by index, so entry 1, tiān, belongs to the second
        // character.
        assertEquals("tiān", ((TextView) activity.findViewById(R.id.dictation_text_2_result)).getText().toString());
        TextView first = activity.findViewById(R.id.dictation_text_1_down);
        TextView second = activity.findViewById(R.id.dictation_text_2_down);
        assertEquals("春", first.getText().toString());
        // isRight[0] is true, so 春 stays black; isRight[1] is false, so 天 takes the red colour
        // resource.
        assertEquals(Color.BLACK, first.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.red), second.getCurrentTextColor());
        Button next = activity.findViewById(R.id.complete_button_result);
        assertEquals("下一词", next.getText().toString());

        // Tapping this button ends the screen and sets its result, as checked below.
        next.performClick();

        assertTrue(activity.isFinishing());
        // The result code is 20 and the result extra holds false, since one of the two characters
        // was wrong. getBooleanExtra defaults to true here, so a missing extra would also fail
        // this check.
        assertEquals(20, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("result", true));
    }
}
