/*
 * Drives the daily-share flow from the create screen to the poster screen. The frame pager is
 * filled only after loading, so its page count is read after a wait. Sharing from the first page
 * shows the alert rather than sharing. The add button's intent starts the template chooser. The
 * chooser's create tap then goes through the gallery pick in BrandUpdateActivityTest, and the
 * poster screen must receive the templates.
 */
package com.belvatia.activity.ui.poster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.poster.brand.BrandUpdateActivityTest;
import com.belvatia.activity.ui.poster.choose.PosterChooseActivity;
import com.belvatia.activity.ui.poster.generate.CustomPosterActivity;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily share: the server's frames after the make-a-poster page; making one leads through the templates and a picked photo to the poster page. */
@RunWith(RobolectricTestRunner.class)
public class PosterCreateActivityTest {
  /**
   * The rule's start() launches every screen here; the chooser is started from the intent the
   * create screen recorded, so it gets the extras the app itself built.
   */
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void framesThenTemplateAndPhotoMakeThePoster() throws Exception {
    Activity create = screens.start(PosterCreateActivity.class, new Intent());
    ViewPager frames = create.findViewById(R.id.pager);
    Await.until(() -> frames.getAdapter() != null);
    assertEquals(3, frames.getAdapter().getCount()); // the make-a-poster page and the two frames (category 1)
    create.findViewById(R.id.tv_friend).performClick(); // nothing to share on the first page: the alert instead
    Await.until(() -> create.findViewById(R.id.tv_alert).getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, create.findViewById(R.id.tv_alert).getVisibility());

    create.findViewById(R.id.iv_add).performClick();
    // getNextStartedActivity pops the recorded intent from the shadow's queue, so it can be read
    // once only.
    Intent toChoose = shadowOf(create).getNextStartedActivity();
    // The count of 128 is what the chooser's caption is built from, as the next assertion shows.
    assertEquals(128, toChoose.getIntExtra("count", 0));
    Activity choose = screens.start(PosterChooseActivity.class, toChoose);
    assertEquals("超过128人成功合成个性化海报", ((TextView) choose.findViewById(R.id.tv_number)).getText().toString());
    assertEquals(2, ((ViewPager) choose.findViewById(R.id.pager)).getAdapter().getCount()); // the templates (category 2)

    choose.findViewById(R.id.tv_create).performClick();
    // The create tap opens the source sheet that pickFromGallery expects to find as the latest
    // dialog.
    BrandUpdateActivityTest.pickFromGallery(choose, new File(choose.getCacheDir(), "photo.png"));
    Intent toPoster = shadowOf(choose).getNextStartedActivity();
    assertEquals(CustomPosterActivity.class.getName(), toPoster.getComponent().getClassName());
    // The first template handed to the poster screen carries id 3.
    assertEquals(3, toPoster.<com.belvatia.activity.data.model.DailyShareData>getParcelableArrayListExtra("images").get(0).getId());
  }
}
