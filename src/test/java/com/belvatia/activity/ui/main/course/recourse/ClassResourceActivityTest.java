/*
 * From lesson 2001's detail, taps the learning-materials entry to open ClassResourceActivity, then
 * taps a handout to open ClassResourceViewActivity. The viewer must show the handout's name and
 * load the bundled pdf.js viewer page in its WebView.
 */
package com.belvatia.activity.ui.main.course.recourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.main.course.detail.SubsectionDetailActivity;
import com.belvatia.activity.ui.resource.ClassResourceViewActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A lesson with handouts opens its learning materials; a tapped PDF handout opens in the viewer under its name. */
@RunWith(RobolectricTestRunner.class)
public class ClassResourceActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void tappedHandoutOpensInTheViewer() throws Exception {
    Activity detail = screens.start(SubsectionDetailActivity.class, new Intent().putExtra("courseId", 1001)
        .putExtra("subsectionId", 2001).putExtra("courseDate", "2026-12-01"));
    Activity list = Await.tap(detail, "学习资料");
    assertEquals(ClassResourceActivity.class, list.getClass());
    // Each Await.tap returns the activity that the tap opened.
    Activity viewer = Await.tap(list, "第1课 秋天的雨 讲义");
    assertEquals(ClassResourceViewActivity.class, viewer.getClass());
    assertTrue(StudyScreens.texts(viewer).contains("|第1课 秋天的雨 讲义|"));
    // The WebView is the first child of the pw_web container.
    WebView web = (WebView) ((ViewGroup) viewer.findViewById(R.id.pw_web)).getChildAt(0);
    // The viewer loads the local pdf.js page from the app's assets and passes the handout's remote
    // PDF address in its file query parameter.
    assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=http://service.example/static/handout/2001.pdf",
        shadowOf(web).getLastLoadedUrl());
    // AssetManager.open throws if an asset is absent, so opening and closing each file is enough
    // to fail the test when one is missing.
    for (String page : new String[] {"pdfjs/web/viewer.html", "pdfjs/build/pdf.min.js", "pdfjs/build/pdf.worker.min.js"})
      viewer.getAssets().open(page).close(); // the viewer page and the pdf.js it loads ship with the app
  }
}
