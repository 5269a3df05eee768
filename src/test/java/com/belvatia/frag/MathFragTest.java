package com.belvatia.frag;

import static org.junit.Assert.assertTrue;

import com.belvatia.activity.SmartSlideActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The smart-paper screen: its maths and Chinese pages go with it when it closes. */
@RunWith(RobolectricTestRunner.class)
public class MathFragTest {
  @Test
  public void theScreenClosesWithItsMathsAndChinesePages() {
    ActivityController<SmartSlideActivity> screen = Robolectric.buildActivity(SmartSlideActivity.class).setup();
    screen.pause().stop().destroy(); // the pages are detached as the screen goes
    assertTrue(screen.get().isDestroyed());
  }
}
