/*
 * Writes a 30x50 PNG to the temp dir and starts the share screen with its path, waiting until the
 * image is shown. A second screen started without a path must answer a share tap with the
 * lost-image toast only.
 */
package com.belvatia.activity.ui.poster.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The daily-share page shows the drawn poster from its file; a page that was given no poster can't share. */
@RunWith(RobolectricTestRunner.class)
public class PosterShareActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void showsThePosterAndWithoutOneCannotShare() throws Exception {
    // A fixed name in java.io.tmpdir, overwritten on each run.
    File file = new File(System.getProperty("java.io.tmpdir"), "daily_poster.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Activity a = screens.start(PosterShareActivity.class, new Intent().putExtra("path", file.getPath()));
    ImageView poster = a.findViewById(R.id.poster);
    // The image is decoded after start, so the drawable is waited for.
    Await.until(() -> poster.getDrawable() != null);
    assertNotNull(poster.getDrawable());

    // No path extra at all, the case the share tap has to refuse.
    Activity lost = screens.start(PosterShareActivity.class, new Intent());
    lost.findViewById(R.id.tv_friend).performClick();
    assertEquals("分享图丢失，分享失败", ShadowToast.getTextOfLatestToast());
  }
}
