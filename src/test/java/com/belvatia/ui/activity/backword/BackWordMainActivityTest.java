/*
 * Starts BackWordMainActivity and waits until the chosen book's units appear, then checks the
 * edition, the book title, and each unit followed by its start button in the joined screen text.
 */
package com.belvatia.ui.activity.backword;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackWordMainActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    @Test
    public void theChosenBookShowsWithItsUnitsToStart() throws Exception {
        Activity a = screens.start(BackWordMainActivity.class, new Intent());
        Await.until(() -> {
            // Layout runs inside the wait on every try, so rows added after the data arrives exist
            // before the text is read.
            Await.layout(a.getWindow().getDecorView());
            return StudyScreens.texts(a).contains("|Unit 2 Colours|");
        });
        String shown = StudyScreens.texts(a);
        // The bars fix the order: each unit title must be directly followed by its start label.
        assertTrue(shown, shown.contains("|人教版|英语三年级上册|") && shown.contains("|Unit 1 Hello|开始|Unit 2 Colours|开始|"));
    }
}
