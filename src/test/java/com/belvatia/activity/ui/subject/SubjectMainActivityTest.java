package com.belvatia.activity.ui.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.subject.clazz.SubjectClassActivity;
import com.belvatia.activity.ui.subject.exercise.SubjectExerciseActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class SubjectMainActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void aLessonOfTheBookOpensItsContents() throws Exception {
    // The page's hint animations repeat without end: frames run only as the clock moves (Robolectric resets this after the test).
    ShadowChoreographer.setPaused(true);
    ActivityController<SubjectMainActivity> main = Robolectric.buildActivity(SubjectMainActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), SubjectMainActivity.class).putExtra("subject", 1)).setup();
    ActivityController<SubjectClassActivity> clazz = null;
    try {
      StartProgram.settle();
      String t = StudyScreens.texts(main.get());
      assertTrue(t, t.contains("|Edition A|Grade 1, Term 1|Unit 1|Lesson 1|Lesson 2|Unit 2|Lesson 3|"));
      // Row 2 is "Lesson 2" (row 0 is the unit header).
      RecyclerView list = main.get().findViewById(R.id.clazzRecycler);
      list.findViewHolderForAdapterPosition(2).itemView.performClick();
      Intent next = shadowOf(main.get()).getNextStartedActivity();
      assertEquals(2002, next.getIntExtra("classId", -1));

      clazz = Robolectric.buildActivity(SubjectClassActivity.class, next).setup();
      StartProgram.settle();
      RecyclerView contents = clazz.get().findViewById(R.id.contentRecycler);
      Await.layout(contents);
      t = StudyScreens.texts(clazz.get());
      assertTrue(t, t.contains("|Lesson 2|p. 6|Video 1: the lesson|Video 2: practice|"));
      assertTrue(t, t.contains("|Dictation|12 words|Unit test|10 questions|Lesson practice|3 questions|"));
      // The practice row (header, videos, dictation, unit test, practice) opens its exercise.
      contents.findViewHolderForAdapterPosition(4).itemView.performClick();
      Intent exercise = shadowOf(clazz.get()).getNextStartedActivity();
      assertEquals(SubjectExerciseActivity.class.getName(), exercise.getComponent().getClassName());
      assertEquals(3005, exercise.getIntExtra("id", -1));
    } finally {
      main.destroy();
      if (clazz != null) clazz.destroy();
    }
  }
}
