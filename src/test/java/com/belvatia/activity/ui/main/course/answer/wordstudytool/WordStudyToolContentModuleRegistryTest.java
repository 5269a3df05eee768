package com.belvatia.activity.ui.main.course.answer.wordstudytool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.SubSectionDetailBean2;
import com.belvatia.activity.ui.main.course.answer.CourseAnswerActivity2;
import com.belvatia.activity.widget.dialog.StudyCompleteDialog;
import com.belvatia.activity.widget.voicewave.SpeakRecorder;
import com.google.gson.Gson;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A course's words, batch by batch: meaning chosen (study, then review), word read aloud, letters sorted, then the count learnt. */
@RunWith(RobolectricTestRunner.class)
public class WordStudyToolContentModuleRegistryTest {
  @Rule public StudyScreens screens = new StudyScreens();

  private static final Map<String, String> MEANING = new HashMap<>();

  static {
    MEANING.put("apple", "n.苹果");
    MEANING.put("book", "n.书");
    MEANING.put("cat", "n.猫");
    MEANING.put("dog", "n.狗");
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static void run(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** Taps the option of the shown word (a word's meaning, or a meaning's word). */
  private static void choose(Activity a) {
    String shown = text(a, R.id.word_tv);
    ViewGroup options = a.findViewById(R.id.word_study_tool_choices_cl);
    assertEquals(4, options.getChildCount()); // the word's own option and three others
    for (int i = 0; i < options.getChildCount(); i++) {
      String o = ((TextView) options.getChildAt(i).findViewById(R.id.item_title_tv)).getText().toString();
      if (o.equals(MEANING.get(shown)) || shown.equals(MEANING.get(o))) options.getChildAt(i).findViewById(R.id.item_cl).performClick();
    }
    run(1000);
    View card = a.findViewById(R.id.continue_tv);
    if (card != null && card.isShown()) card.performClick(); // study: the word's card, then on
    run(1000);
  }

  /** Taps the keyboard's letters in the word's order. */
  private static void sort(Activity a) {
    String word = null;
    for (Map.Entry<String, String> e : MEANING.entrySet()) if (e.getValue().equals(text(a, R.id.sort_pho_tv))) word = e.getKey();
    for (char c : word.toCharArray()) {
      Await.layout(a.getWindow().getDecorView());
      RecyclerView keys = a.findViewById(R.id.sort_recycler);
      for (int i = 0; i < keys.getChildCount(); i++) {
        View key = keys.getChildAt(i);
        if (((TextView) key.findViewById(R.id.tvLetter)).getText().toString().equals(String.valueOf(c))) {
          key.performClick();
          break;
        }
      }
    }
    run(2000);
  }

  /** Takes the step the shown page asks for; says which page it was. */
  private static String step(Activity a) throws Exception {
    if (a.findViewById(R.id.word_study_tool_choices_cl) != null) {
      choose(a);
      return "choose";
    } else if (a.findViewById(R.id.word_study_speaker) != null) {
      assertTrue(MEANING.containsKey(text(a, R.id.speak_title_tv)));
      // The recorder takes one tap in 1.5 s of the wall clock: each try counts as a later tap.
      java.lang.reflect.Field last = SpeakRecorder.class.getDeclaredField("lastClickTime");
      last.setAccessible(true);
      last.setLong(a.findViewById(R.id.word_study_speaker), 0L);
      a.findViewById(R.id.record).performClick(); // the stand-in engine scores at once
      run(2000);
      View next = a.findViewById(R.id.next_tv);
      if (next != null && next.isSelected()) next.performClick(); // a top score goes on by itself
      run(1000);
      return "speak";
    } else if (a.findViewById(R.id.sort_recycler) != null) {
      sort(a);
      return "sort";
    }
    return "";
  }

  @Test
  public void aCoursesWordsAreChosenReadAndSortedBatchByBatch() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ArrayList<SubSectionDetailBean2.Content> modules = new ArrayList<>();
    modules.add(new Gson().fromJson("{\"id\":7001,\"type\":20}", SubSectionDetailBean2.Content.class));
    Activity a = screens.start(CourseAnswerActivity2.class, new Intent().putParcelableArrayListExtra("modules", modules));
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|待学习单词 4|"));
    boolean spoke = false, sorted = false;
    for (int step = 0; step < 40 && !(ShadowDialog.getLatestDialog() instanceof StudyCompleteDialog); step++) {
      String page = step(a);
      spoke |= page.equals("speak");
      sorted |= page.equals("sort");
    }
    assertTrue(spoke && sorted);
    Dialog done = ShadowDialog.getLatestDialog();
    assertEquals("共学习单词4个", ((TextView) done.findViewById(R.id.title_tv)).getText().toString());
  }

  /** A rotation on the choice page, the read-aloud page or the sort page: each comes back without the tool's listener. */
  @Test
  public void theWordsComeBackWhenTheScreenIsRecreated() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ArrayList<SubSectionDetailBean2.Content> modules = new ArrayList<>();
    modules.add(new Gson().fromJson("{\"id\":7001,\"type\":20}", SubSectionDetailBean2.Content.class));
    for (int page : new int[] {R.id.word_study_tool_choices_cl, R.id.word_study_speaker, R.id.sort_recycler}) {
      ActivityController<CourseAnswerActivity2> c = Robolectric.buildActivity(CourseAnswerActivity2.class,
          new Intent(RuntimeEnvironment.getApplication(), CourseAnswerActivity2.class).putParcelableArrayListExtra("modules", modules)).setup();
      StartProgram.settle();
      for (int step = 0; step < 40 && c.get().findViewById(page) == null; step++) step(c.get());
      assertTrue(c.get().findViewById(page) != null);
      // a rotation: the activity is built again from its saved state, its fragments with it
      c.recreate();
      StartProgram.settle();
      assertTrue(StudyScreens.texts(c.get()), StudyScreens.texts(c.get()).contains("|待学习单词 4|"));
      c.pause().stop().destroy();
    }
  }
}
