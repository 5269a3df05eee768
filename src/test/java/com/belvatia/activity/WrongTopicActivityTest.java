package com.belvatia.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import com.belvatia.GPUtils.GPUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wrong-question book: a photographed wrong question that is saved shows in the book's list. */
@RunWith(RobolectricTestRunner.class)
public class WrongTopicActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void savedPhotoQuestionIsListed() throws Exception {
    screens.start(WrongTopicActivity.class, new Intent());
    GPUtils.grade = "一年级";
    GPUtils.versionMath = "人教版";
    Activity photo = screens.start(WrongSubjectAfterCameraActivity.class, new Intent().putExtra("time", "20261215093000"));
    Await.tap(photo, "数学");
    GridView points = photo.findViewById(R.id.gridview);
    points.performItemClick(null, 1, 1);
    Await.tap(photo, "保存");

    screens.start(WrongTopicActivity.class, new Intent());
    Await.until(() -> WrongTopicActivity.WrongSubjectDataList.size() == 1);
    assertEquals(1, WrongTopicActivity.WrongSubjectDataList.size());
    assertEquals("数学", WrongTopicActivity.WrongSubjectDataList.get(0).subject);
    assertEquals("camera", WrongTopicActivity.WrongSubjectDataList.get(0).inCorrectType);
  }
}
