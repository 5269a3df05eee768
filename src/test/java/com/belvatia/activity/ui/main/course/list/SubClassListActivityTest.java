/*
 * Exercises SubClassListActivity for a given course id. The shared helper waits for the adapter's
 * rows, checks the first unit's name, finds lesson 2001's row, scrolls to it, and clicks it. The
 * tests then check one of three outcomes: the detail intent for course 1, a banner request with no
 * started activity for locked course 9, or a deletion through the toolbar popup and the confirm
 * dialog that finishes the list.
 */
package com.belvatia.activity.ui.main.course.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.main.course.detail.SubsectionDetailActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The class list shows the catalog's rows, and a tapped lesson opens its detail with the lesson's date; a locked course's lessons stay shut; a deleted course closes its list. */
@RunWith(RobolectricTestRunner.class)
public class SubClassListActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** Starts the list of that course and taps its first lesson: the activity. */
  private SubClassListActivity tapFirstLesson(int course) throws Exception {
    SubClassListActivity a = (SubClassListActivity) screens.start(SubClassListActivity.class, new Intent().putExtra("id", course));
    RecyclerView rv = a.findViewById(R.id.rv_sub_classes);
    SubClassListAdapter adapter = (SubClassListAdapter) rv.getAdapter();
    // The rows arrive asynchronously, so nothing is read until the adapter holds data.
    Await.until(() -> !adapter.getData().isEmpty());
    List<SubClassListAdapter.Item> rows = adapter.getData();
    assertEquals("第一单元 金秋时节", rows.get(0).getUnit().getUnitName());
    // Stays -1 if no row holds subsection 2001. Otherwise the scan keeps the last match.
    int lesson = -1;
    for (int i = 0; i < rows.size(); i++)
      if (rows.get(i).getSubsectionData() != null && rows.get(i).getSubsectionData().getId() == 2001) lesson = i;
    // Must be greater than 0, because row 0 is the unit row checked above.
    assertTrue("lesson row shown", lesson > 0);

    // Adapter positions count the header views, so the row index is shifted by the header count.
    // Scrolling and idling the looper first lays out the holder that
    // findViewHolderForAdapterPosition then returns.
    rv.scrollToPosition(adapter.getHeaderLayoutCount() + lesson);
    shadowOf(Looper.getMainLooper()).idle();
    rv.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + lesson).itemView.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return a;
  }

  @Test
  public void tappedLessonOpensItsDetail() throws Exception {
    // Course 1 opens normally, and the detail intent must carry the lesson id and its date.
    Intent next = shadowOf(tapFirstLesson(1)).getNextStartedActivity();
    assertEquals(SubsectionDetailActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(2001, next.getIntExtra("subsectionId", 0));
    assertEquals("2026-12-01", next.getStringExtra("courseDate"));
  }

  @Test
  public void aLockedCoursesLessonDoesNotOpen() throws Exception {
    SubClassListActivity a = tapFirstLesson(9);
    // Waiting for the banner request makes sure the tap has been handled before the test checks
    // that no activity was started.
    Await.until(() -> StudyScreens.requests().toString().contains("banner"));
    assertNull(shadowOf(a).getNextStartedActivity());
  }

  @Test
  public void aDeletedCourseClosesItsList() throws Exception {
    SubClassListActivity a = (SubClassListActivity) screens.start(SubClassListActivity.class, new Intent().putExtra("id", 1));
    SubClassListAdapter adapter = (SubClassListAdapter) ((RecyclerView) a.findViewById(R.id.rv_sub_classes)).getAdapter();
    Await.until(() -> !adapter.getData().isEmpty());
    // The toolbar icon opens a popup window. Its delete item leads to a confirm dialog, which is
    // tapped through "确定".
    a.findViewById(R.id.iv_toolbar_right_first).performClick();
    shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Await.tap(a, "确定");
    // The list must finish, show the success toast, and have sent the cancel-course request.
    Await.until(a::isFinishing);
    assertEquals("删除课程成功", ShadowToast.getTextOfLatestToast());
    assertTrue(StudyScreens.requests().toString().contains("select_course/cancel_course"));
  }
}
