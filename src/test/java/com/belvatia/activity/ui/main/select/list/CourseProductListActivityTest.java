/*
 * Opens the product list for course type 0, named 同步课, with subject 1. It checks the shown title,
 * the subject tabs and one course, then taps that course. The screen it opens must be a
 * BrowserActivity whose URL ends with that product's query.
 */
package com.belvatia.activity.ui.main.select.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.browser.BrowserActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Course selection: a course type lists its products by subject; a tapped product opens its detail page. */
@RunWith(RobolectricTestRunner.class)
public class CourseProductListActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void aTappedProductOpensItsDetailPage() throws Exception {
    Activity a = screens.start(CourseProductListActivity.class, new Intent().putExtra("type", 0).putExtra("name", "同步课").putExtra("subject", 1));
    String shown = StudyScreens.texts(a);
    assertTrue(shown, shown.contains("|同步课|") && shown.contains("|语文|数学|英语|") && shown.contains("|三年级语文同步课（上）|"));
    Activity detail = Await.tap(a, "三年级语文同步课（上）");
    assertEquals(BrowserActivity.class, detail.getClass());
    // The query carries course 1001, goods 301 and approve=1 for the tapped product.
    assertTrue(detail.getIntent().getStringExtra("extra_url").endsWith("?course_id=1001&goods_id=301&approve=1"));
  }
}
