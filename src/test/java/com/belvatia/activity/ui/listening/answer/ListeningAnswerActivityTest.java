package com.belvatia.activity.ui.listening.answer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.listening.single.ListeningSingleFragment;
import com.belvatia.activity.StartProgram;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Listening practice: a section's questions load from the server into the answer screen. */
@RunWith(RobolectricTestRunner.class)
public class ListeningAnswerActivityTest {
  @BeforeClass
  public static void startServer() throws Exception {
    StartProgram.startServer();
  }

  @AfterClass
  public static void stopServer() {
    StartProgram.stopServer();
  }

  /** Lets the stand-in server answer (real time) and the main looper run what it posts. */
  static void settle() {
    for (int t = 0; t < 40; t++) {
      try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
  }

  @Test
  public void sectionQuestionsShow() {
    Intent i = new Intent(RuntimeEnvironment.getApplication(), ListeningAnswerActivity.class).putExtra("sectionId", 11)
        .putIntegerArrayListExtra("sectionIds", new ArrayList<>(Arrays.asList(11, 12))).putExtra("totalTime", 60);
    ListeningAnswerActivity a = Robolectric.buildActivity(ListeningAnswerActivity.class, i).setup().get();
    settle();
    String index = ((TextView) a.findViewById(R.id.indexTv)).getText().toString();
    System.out.println("listening index: " + index);
    assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.contentFl) instanceof ListeningSingleFragment);
    assertTrue(index, index.startsWith("1"));
  }
}
