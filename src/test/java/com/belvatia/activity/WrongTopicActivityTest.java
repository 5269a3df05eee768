/*
 * Exercises the wrong-question book across screens that share static state: the GPUtils grade and
 * math version, WrongTopicActivity.WrongSubjectDataList and ShowWrongActivity.Similar. A photo
 * question is saved from the after-camera screen, the book is started again and its static list
 * read, and its row opens the question and then its training screen. The last test writes an older
 * database file by hand and checks that opening the book upgrades it and keeps the row.
 */
package com.belvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import com.belvatia.GPUtils.GPUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wrong-question book: a photographed wrong question that is saved shows in the book's list and, opened, trains on similar questions. */
@RunWith(RobolectricTestRunner.class)
public class WrongTopicActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void savedPhotoQuestionIsListedAndTrainsOnSimilarQuestions() throws Exception {
    screens.start(WrongTopicActivity.class, new Intent());
    // The grade and math version are set in these static fields before the photo screen starts, so
    // it sees them.
    GPUtils.grade = "一年级";
    GPUtils.versionMath = "人教版";
    Activity photo = screens.start(WrongSubjectAfterCameraActivity.class, new Intent().putExtra("time", "20261215093000"));
    Await.tap(photo, "数学");
    GridView points = photo.findViewById(R.id.gridview);
    // Clicking with no view, position 1 and id 1 picks the grid's second point without any drawn
    // item.
    points.performItemClick(null, 1, 1);
    Await.tap(photo, "保存");

    Activity book = screens.start(WrongTopicActivity.class, new Intent());
    // The list is filled after the screen starts, so its size is awaited before the entries are
    // read.
    Await.until(() -> WrongTopicActivity.WrongSubjectDataList.size() == 1);
    assertEquals(1, WrongTopicActivity.WrongSubjectDataList.size());
    assertEquals("数学", WrongTopicActivity.WrongSubjectDataList.get(0).subject);
    assertEquals("camera", WrongTopicActivity.WrongSubjectDataList.get(0).inCorrectType);

    ListView rows = book.findViewById(R.id.wrong_subject_list);
    // Positions count header views, so the first real row sits at getHeaderViewsCount().
    rows.performItemClick(null, rows.getHeaderViewsCount(), 0); // the photo question
    // The row's click is recorded on the book's shadow; starting that intent opens the question.
    Activity question = StartProgram.start(shadowOf(book).getNextStartedActivity());
    assertEquals(WrongCameraActivity.class, question.getClass());
    question.findViewById(R.id.wrong_camera_wrongtext).performClick(); // similar training
    // Similar training starts its screen later, so the test waits for the recorded intent; by then
    // Similar holds the two similar questions.
    Await.until(() -> shadowOf(question).peekNextStartedActivity() != null);
    assertEquals(ShowWrongActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
    assertEquals(2, ShowWrongActivity.Similar.size());
  }

  @Test
  public void savedPhotoQuestionGoesOnToTheNextPhoto() throws Exception {
    screens.start(WrongTopicActivity.class, new Intent());
    GPUtils.grade = "一年级";
    GPUtils.versionMath = "人教版";
    Activity photo = screens.start(WrongSubjectAfterCameraActivity.class, new Intent().putExtra("time", "20261215093000"));
    Await.tap(photo, "数学");
    ((GridView) photo.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
    Await.tap(photo, "保存");
    // Finishing the photo screen leads to the saved question, which tap returns as the activity in
    // front.
    Activity question = Await.tap(photo, "wrong_subject_after_camera_finish");
    assertEquals(WrongCameraActivity.class, question.getClass());
    question.findViewById(R.id.wrong_camera_next_camera).performClick(); // 继续拍照题
    // Continuing to photograph records a start of the crop screen, checked by class name since the
    // intent isn't started.
    assertEquals(com.belvatia.CropImage.CropImage.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
  }

  /** An update over an install whose wrong-question table (version 4) holds a child's rows keeps them in the book. */
  @Test
  public void olderDatabaseKeepsItsRowsAfterTheUpdate() throws Exception {
    android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
    // The static helper is set aside and cleared so that opening the book builds a new helper over
    // the file written here; finally puts it back for later tests.
    com.belvatia.GPSqlite.GP_SQLiteOpenHelper before = com.belvatia.GPSqlite.GP_SQLiteOpenHelper.gpOpenHelper;
    com.belvatia.GPSqlite.GP_SQLiteOpenHelper.gpOpenHelper = null; // a helper of an earlier test keeps its own database open
    android.database.sqlite.SQLiteDatabase db = app.openOrCreateDatabase(com.belvatia.GPSqlite.GP_SQLiteOpenHelper.DATABASE_NAME, 0, null);
    // onCreate builds the tables on the raw database, and setVersion(4) then labels it version 4,
    // so the helper's next open treats it as an older install.
    new com.belvatia.GPSqlite.GP_SQLiteOpenHelper(app).onCreate(db);
    android.content.ContentValues row = new android.content.ContentValues();
    row.put("subject", "数学");
    row.put("keyPoint", "加法");
    row.put("incorrect_type", "camera");
    row.put("childid", GPUtils.childId);
    db.insert(com.belvatia.GPSqlite.GP_SQLiteOpenHelper.TABLE_NAME, null, row);
    db.setVersion(4);
    // Closing releases the file so the book's helper opens it itself.
    db.close();
    // Nulling the static list drops what earlier tests left, so the entry awaited below comes from
    // this load.
    WrongTopicActivity.WrongSubjectDataList = null;
    try {
      screens.start(WrongTopicActivity.class, new Intent());
      Await.until(() -> WrongTopicActivity.WrongSubjectDataList.size() == 1);
      assertEquals(1, WrongTopicActivity.WrongSubjectDataList.size());
      assertEquals("加法", WrongTopicActivity.WrongSubjectDataList.get(0).keyPoint);
    } finally {
      com.belvatia.GPSqlite.GP_SQLiteOpenHelper.gpOpenHelper = before;
    }
  }
}
