/*
 * Sets the shared grade, term and edition fields on GPUtils, starts ListenAndWriteActivity through
 * the StudyScreens rule, and then reads the first group view and the first child view straight
 * from the activity's expandable adapter to check the unit and lesson titles it built.
 */
package com.belvatia.listenandhw;

import static org.junit.Assert.assertEquals;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.belvatia.activity.R;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Listen and write: the lesson list of the child's grade, term and edition, from the grade's lesson file. */
@RunWith(RobolectricTestRunner.class)
public class ListenAndWriteActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void listsTheUnitsAndLessonsOfTheGrade() throws Exception {
    // These static fields are read when the activity starts, so they must be set before
    // screens.start is called.
    GPUtils.grade = "一年级";
    GPUtils.term = "上学期";
    GPUtils.versionChinese = "人教版";
    ExpandableListActivity listen = (ExpandableListActivity) screens.start(ListenAndWriteActivity.class, new Intent());
    ExpandableListAdapter units = listen.getExpandableListAdapter();
    ExpandableListView list = listen.getExpandableListView();
    // getGroupView and getChildView get a null convertView, so each call inflates a fresh row; the
    // list itself is passed as the parent.
    TextView unit = units.getGroupView(0, false, null, list).findViewById(R.id.tv_listen_first);
    TextView lesson = units.getChildView(0, 0, false, null, list).findViewById(R.id.tv_listen_second2);
    assertEquals("第一单元", unit.getText().toString());
    assertEquals("第1课 天地", lesson.getText().toString());
  }
}
