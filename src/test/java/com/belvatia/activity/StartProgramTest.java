package com.belvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartProgramTest {

  @Test
  public void startsAnActivityAndPrintsItsScreen() throws Exception {
    Activity a = StartProgram.launch("com.belvatia.ui.activity.AppBaseActivity", "activity_name=x");
    assertEquals("com.belvatia.ui.activity.AppBaseActivity", a.getClass().getName());
    assertEquals("x", a.getIntent().getStringExtra("activity_name"));
    String screen = StartProgram.tree(a.getWindow().getDecorView());
    assertTrue(screen, screen.contains("androidx.appcompat.widget.Toolbar #toolbar"));
    assertTrue(screen, screen.contains("com.belvatia.view.StatusLayout #layout_status"));
  }
}
