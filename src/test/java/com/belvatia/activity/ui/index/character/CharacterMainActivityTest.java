/*
 * Checks the literacy catalogue screen. The first test waits for the lessons, compares the book
 * header and the lessons grouped by unit, taps a lesson and reads the section id passed to the
 * character pick. The second test saves a mastered character for section 2201 and posts the notice
 * the pick sends. It then waits for that lesson's count to rise from 0 to 1.
 */
package com.belvatia.activity.ui.index.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.db.CharacterWordDbUtils;
import com.belvatia.activity.data.event.IndexCharacterNotify;
import com.belvatia.activity.data.model.CharacterWord;
import com.belvatia.activity.ui.index.character.select.SelectCharacterActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Literacy catalogue: the book's lessons by unit, each with its mastered count; a lesson opens its character pick. */
@RunWith(RobolectricTestRunner.class)
public class CharacterMainActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void aLessonOpensItsCharacterPick() throws Exception {
    Activity a = screens.start(CharacterMainActivity.class, new Intent());
    Await.until(() -> StudyScreens.texts(a).contains("|2. 日月水火|"));
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|语文一年级上册|Edition A|"));
    // The empty texts between doubled bars sit around each unit title, and every lesson is
    // followed by its own 已掌握 count.
    assertTrue(t, t.contains("|第一单元||1. 天地人|已掌握0字|2. 金木水火土|已掌握0字||第二单元||1. 口耳目|"));
    Activity pick = Await.tap(a, "2. 金木水火土");
    assertEquals(SelectCharacterActivity.class, pick.getClass());
    // The default of -1 makes a missing sectionId fail this check instead of passing as 0.
    assertEquals(2102L, pick.getIntent().getLongExtra("sectionId", -1));
  }

  /** Mastering a character of a lesson (the notice the character pick posts) raises that lesson's count from the database. */
  @Test
  public void aMasteredCharacterRaisesItsLessonsCount() throws Exception {
    Activity a = screens.start(CharacterMainActivity.class, new Intent());
    Await.until(() -> StudyScreens.texts(a).contains("|2. 日月水火|"));
    // The character is saved before the notice is posted, because the count is expected to come
    // from the database when the notice arrives.
    CharacterWordDbUtils.Companion.getInstance().save(new CharacterWord(901L, 1, 2201, "口", "kǒu", "", "", 3, "", "", 100, true));
    // The notice carries the same section id, 2201, as the saved word, which is the lesson 1. 口耳目.
    EventBus.getDefault().post(new IndexCharacterNotify(2201));
    Await.until(() -> StudyScreens.texts(a).contains("|1. 口耳目|已掌握1字|"));
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|1. 口耳目|已掌握1字|2. 日月水火|已掌握0字|"));
  }
}
