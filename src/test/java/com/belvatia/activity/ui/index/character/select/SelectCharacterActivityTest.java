/*
 * Starts the character pick for section 1, presses begin and reads back the intent it fired. That
 * intent names the stage activity, a word list starting with 一 from section 1, and index 0. The
 * same intent then starts the stage, whose next button moves to 二 and shows its pinyin and a
 * stroke count of 2.
 */
package com.belvatia.activity.ui.index.character.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.CharacterWord;
import com.belvatia.activity.ui.index.character.stage.CharacterStageActivity;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Literacy: a section's characters, then "begin" opens the stage on the first one; "next" turns to the second. */
@RunWith(RobolectricTestRunner.class)
public class SelectCharacterActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void beginOpensTheStageWithWriteThenReadWords() throws Exception {
    // as CharacterMainActivity starts it for a section
    Activity select = screens.start(SelectCharacterActivity.class, new Intent().putExtra("sectionId", 1L).putExtra("contentId", -1));
    assertTrue(StudyScreens.texts(select), StudyScreens.texts(select).contains("|我会写|"));
    // Under Robolectric a click that starts an activity only records the intent. The intent is
    // therefore read back from the shadow and the stage is started by hand.
    select.findViewById(R.id.sb_begin).performClick();

    Intent open = shadowOf(select).getNextStartedActivity();
    assertEquals(CharacterStageActivity.class.getName(), open.getComponent().getClassName());
    ArrayList<CharacterWord> words = open.getParcelableArrayListExtra("words");
    assertEquals("一", words.get(0).getWord());
    assertEquals(1L, words.get(0).getSectionId());
    // The default of -1 tells a missing index apart from the expected 0.
    assertEquals(0, open.getIntExtra("index", -1));
    Activity stage = screens.start(CharacterStageActivity.class, open);
    assertTrue(StudyScreens.texts(stage), StudyScreens.texts(stage).contains("|识字：一|"));
    stage.findViewById(R.id.nextWord).performClick(); // each character gets its own details
    // The test waits for both the title and the pinyin, so the stroke count is read only after the
    // second character's details are on screen.
    Await.until(() -> StudyScreens.texts(stage).contains("|识字：二|") && "èr".contentEquals(((TextView) stage.findViewById(R.id.pinyin)).getText()));
    assertEquals("2", ((TextView) stage.findViewById(R.id.strokeNum)).getText().toString());
  }
}
