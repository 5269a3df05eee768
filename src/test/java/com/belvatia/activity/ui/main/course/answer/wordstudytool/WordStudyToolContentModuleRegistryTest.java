package com.belvatia.activity.ui.main.course.answer.wordstudytool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.SubSectionDetailBean2;
import com.belvatia.activity.ui.main.course.answer.CourseAnswerActivity2;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordStudyToolContentModuleRegistryTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void aCoursesWordsAreStudiedByChoosingEachOnesMeaning() throws Exception {
    Map<String, String> meaning = new HashMap<>();
    meaning.put("apple", "n.苹果");
    meaning.put("book", "n.书");
    meaning.put("cat", "n.猫");
    meaning.put("dog", "n.狗");
    ArrayList<SubSectionDetailBean2.Content> modules = new ArrayList<>();
    modules.add(new Gson().fromJson("{\"id\":7001,\"type\":20}", SubSectionDetailBean2.Content.class));
    Activity a = screens.start(CourseAnswerActivity2.class, new Intent().putParcelableArrayListExtra("modules", modules));
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|待学习单词 4|"));
    String word = ((TextView) a.findViewById(R.id.word_tv)).getText().toString();
    for (String m : meaning.values()) assertTrue(t, t.contains("|" + m + "|")); // its meaning and three others
    a = Await.tap(a, meaning.get(word)); // right: its card shows
    a = Await.tap(a, "continue_tv");
    String next = ((TextView) a.findViewById(R.id.word_tv)).getText().toString();
    assertNotEquals(word, next); // on to the batch's next word
    assertEquals(4, ((android.view.ViewGroup) a.findViewById(R.id.word_study_tool_choices_cl)).getChildCount());
  }
}
