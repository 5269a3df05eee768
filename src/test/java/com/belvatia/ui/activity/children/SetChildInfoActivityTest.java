/*
 * As a guest, opens SetChildInfoActivity for the first child and picks a grade in its list dialog
 * by touching a row. It then saves and checks the new grade in GPUtils, the previous grade in
 * lastGrade, and the value in the shared preferences. The static grade is copied first and
 * restored in finally, so later tests see the value it had.
 */
package com.belvatia.ui.activity.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetChildInfoActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    @Test
    public void aGuestPicksTheChildsGradeAndSavesIt() throws Exception {
        // GPUtils.grade is static and outlives the test, so a copy is kept here and restored
        // below.
        String grade = GPUtils.grade;
        try {
            GPUtils.grade = "一年级";
            // as the student list opens its first child
            Activity a = screens.start(SetChildInfoActivity.class, new Intent().putExtra("index", 1));
            // Tapping the grade row opens the dialog, which is then read as the latest dialog.
            Await.tap(a, "rl_set_child_info_grade");
            Dialog d = ShadowDialog.getLatestDialog();
            RecyclerView grades = d.findViewById(R.id.rv_app_list_dialog_list);
            // The dialog's list has no child rows until it is laid out.
            Await.layout(d.getWindow().getDecorView());
            // Child 3 of the laid-out list is the row whose grade is checked next.
            View third = grades.getChildAt(3);
            // A point 5 px inside the row's top-left corner falls within that row.
            tap(grades, third.getLeft() + 5, third.getTop() + 5);
            assertEquals("三年级", ((android.widget.TextView) a.findViewById(R.id.tv_set_child_info_grade)).getText().toString());

            Await.tap(a, "保存");
            assertTrue(a.isFinishing());
            assertEquals("三年级", GPUtils.grade);
            // Saving keeps the grade that was set before the change as lastGrade.
            assertEquals("一年级", GPUtils.lastGrade);
            assertEquals("三年级", a.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString("grade", null));
        } finally {
            GPUtils.grade = grade;
        }
    }

    /**
     * A down and an up at one point, 50 ms apart, sent to the view itself, make a tap on whatever
     * lies under that point.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
