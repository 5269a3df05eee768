/*
 * Opens the user's own notes grid and waits until both notes are in its adapter. It checks their
 * texts, then taps the second note and checks the intent that would open it in the detail screen.
 */
package com.belvatia.ui.activity.mynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.ui.activity.note.NoteDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyNoteActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void myNotesAreListedAndOpenForDeleting() throws Exception {
        Activity a = screens.start(MyNoteActivity.class, new Intent());
        GridView grid = a.findViewById(R.id.grid);
        // The wait includes the count of 2, so the texts below are read only once both notes are
        // in the grid.
        Await.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        Await.layout(a.getWindow().getDecorView());
        String shown = StudyScreens.texts(a);
        assertTrue(shown, shown.contains("|我的日记|") && shown.contains("今天和孩子一起做了手工风筝。") && shown.contains("孩子第一次自己读完一本书。"));

        // Position 1 is the second note in the grid.
        grid.performItemClick(null, 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(241, detail.getIntExtra("id", 0));
        // A missing FromWhere extra would read as the default -1, so only a passed origin can
        // satisfy this check.
        assertEquals(NoteDetailActivity.FROM_USER_FRAG, detail.getIntExtra("FromWhere", -1));
    }
}
