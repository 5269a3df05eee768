/*
 * Checks the shared-reading shelf. Once loaded it lists a picture book under its category. Tapping
 * the book's title opens the detail screen on that book, with its title shown and the play button
 * visible.
 */
package com.belvatia.ui.activity.readbooktogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadBookTogetherMainActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void aPictureBookOfTheShelfOpensOnItsFirstPageWithItsSound() throws Exception {
        Activity shelf = screens.start(ReadBookTogetherMainActivity.class, new Intent());
        // The shelf fills only after its data arrives, so the book's title is waited for before
        // anything is checked.
        Await.until(() -> StudyScreens.texts(shelf).contains("月亮晚安"));
        assertTrue(StudyScreens.texts(shelf).contains("|睡前故事|"));

        // Tapping by title returns the screen the tap opened, whose class is checked next.
        Activity book = Await.tap(shelf, "月亮晚安");
        assertEquals(ReadBookTogetherDetailActivity.class, book.getClass());
        assertTrue(StudyScreens.texts(book), StudyScreens.texts(book).contains("|月亮晚安|"));
        // A visible play button is how the test knows the book's sound is offered on its first
        // page.
        assertEquals(View.VISIBLE, book.findViewById(R.id.iv_play).getVisibility());
    }
}
