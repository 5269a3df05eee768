package com.belvatia.activity.ui.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.subject.clazz.SubjectClassActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectMainActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void aLessonOfTheBookOpensItsContents() throws Exception {
    Activity main = screens.start(SubjectMainActivity.class, new Intent().putExtra("subject", 1));
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    String t = StudyScreens.texts(main);
    assertTrue(t, t.contains("|Edition A|Grade 1, Term 1|Unit 1|Lesson 1|Lesson 2|Unit 2|Lesson 3|"));
    // Row 2 is "Lesson 2" (row 0 is the unit header).
    RecyclerView list = main.findViewById(R.id.clazzRecycler);
    list.findViewHolderForAdapterPosition(2).itemView.performClick();
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(SubjectClassActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(2002, next.getIntExtra("classId", -1));

  }
}
