/*
 * Drives the picture viewer the way a note editor opens it: a list of picture paths plus the index
 * that was tapped, passed as intent extras. The title reads "position/count", counted from one.
 * The tv_right_first button deletes the picture now shown, and the pager and title follow the
 * shorter list. Pressing back finishes with RESULT_OK and hands the pictures that are left back
 * under the same EXTRA_IMG_LIST key.
 */
package com.belvatia.ui.activity.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.belvatia.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteImgDetailActivityTest {

    @Test
    public void deletingPicturesOfANoteHandsBackWhatIsLeft() {
        // The extras NoteImgDetailActivity.start passes: the picked pictures and the one tapped.
        ArrayList<String> images = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteImgDetailActivity.class)
                .putExtra(NoteImgDetailActivity.EXTRA_IMG_LIST, images)
                .putExtra(NoteImgDetailActivity.EXTRA_IMG_POSITION, 2);
        // setup() takes the activity through create, start and resume, so the pager and title are
        // already filled from the extras when the checks run.
        NoteImgDetailActivity activity = Robolectric.buildActivity(NoteImgDetailActivity.class, intent).setup().get();

        TextView title = activity.findViewById(R.id.tv_title);
        ViewPager pager = activity.findViewById(R.id.vp_image);
        // Index 2 of three pictures gives "3/3", the position plus one over the list size.
        assertEquals("3/3", title.getText().toString());
        assertEquals(2, pager.getCurrentItem());

        // Deleting the last picture leaves two, and the pager moves back to index 1, so the title
        // becomes "2/2" and not "3/2".
        activity.findViewById(R.id.tv_right_first).performClick();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2/2", title.getText().toString());

        // Back both finishes and sets the result, so the caller gets the shortened list without
        // any separate confirm step.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<String> left = (List<String>) shadowOf(activity).getResultIntent()
                .getSerializableExtra(NoteImgDetailActivity.EXTRA_IMG_LIST);
        // Only c.jpg, the picture that was shown, is gone, and the other two keep their order.
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), left);
    }

    @Test
    public void deletingTheFirstPictureCountsFromTheOneNowShown() {
        ArrayList<String> images = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteImgDetailActivity.class)
                .putExtra(NoteImgDetailActivity.EXTRA_IMG_LIST, images)
                .putExtra(NoteImgDetailActivity.EXTRA_IMG_POSITION, 0);
        NoteImgDetailActivity activity = Robolectric.buildActivity(NoteImgDetailActivity.class, intent).setup().get();

        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals("1/3", title.getText().toString());

        // the first of three goes: the one now shown is the first of two
        activity.findViewById(R.id.tv_right_first).performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_image)).getAdapter().getCount());
        // After index 0 is removed the pager stays on index 0, which now holds b.jpg, so the title
        // reads "1/2": it is worked out again from the current item, not kept from before the
        // delete.
        assertEquals("1/2", title.getText().toString());
    }
}
