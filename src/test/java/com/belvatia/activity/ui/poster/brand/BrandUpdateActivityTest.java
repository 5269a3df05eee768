/*
 * Exercises the brand poster screen. The first test checks the study-days title, the QR image and
 * that sharing before a poster only toasts. It then makes a poster from a picked photo, shares it,
 * and keeps resuming the screen until the red page hides and the coins dialog appears. The second
 * test makes a poster, revokes storage permission and checks the share's loading dialog is
 * dismissed. pickFromGallery and listIn are static so other screen tests reuse the same gallery
 * path.
 */
package com.belvatia.activity.ui.poster.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.widget.dialog.ScholarshipDialog;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The brand poster: study days and the QR code of brand_qr_url; a picked photo makes the poster, which is then shared. */
@RunWith(RobolectricTestRunner.class)
public class BrandUpdateActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** Picks the photo file from the gallery, as the source sheet's second item does. */
  public static void pickFromGallery(Activity a, File photo) throws Exception {
    // A real 40x30 PNG is written first, so whatever decodes the returned file gets a valid image.
    try (FileOutputStream out = new FileOutputStream(photo)) {
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // The caller must have tapped the button that opens the source sheet already; the latest
    // dialog is taken to be that sheet.
    Dialog sheet = ShadowDialog.getLatestDialog();
    ListView items = listIn(sheet.getWindow().getDecorView());
    // The sheet's list may fill after the dialog shows, so both items are waited for before
    // position 1, the second, is clicked.
    Await.until(() -> items.getCount() == 2);
    items.performItemClick(null, 1, 1);
    // The pick request is popped together with its request code, which receiveResult uses to route
    // the chosen file back to the activity's onActivityResult.
    Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
  }

  /**
   * Depth-first search of the view tree that returns the first ListView found, or null when there
   * is none.
   */
  static ListView listIn(View v) {
    if (v instanceof ListView) return (ListView) v;
    // The instanceof test in the loop condition keeps non-group views from being cast; for them
    // the body never runs.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      ListView l = listIn(((ViewGroup) v).getChildAt(i));
      if (l != null) return l;
    }
    return null;
  }

  @Test
  public void photoMakesThePosterWhichIsShared() throws Exception {
    // Write permission is granted up front so the share path does not stop to ask for it.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Activity a = screens.start(BrandUpdateActivity.class, new Intent().putExtra("brand_qr_url", "http://service.example/s/brand"));
    TextView title = a.findViewById(R.id.share_title_tv);
    // The title is filled asynchronously, so it is read only once it has text.
    Await.until(() -> title.getText().length() > 0);
    assertEquals("我在小学宝学习了365天", title.getText().toString());
    assertNotNull(((ImageView) a.findViewById(R.id.qr_iv)).getDrawable());
    assertEquals(View.VISIBLE, a.findViewById(R.id.brand_red_page_iv).getVisibility());

    a.findViewById(R.id.wx_iv).performClick(); // nothing to share yet
    assertEquals("请先生成毕业照，再进行分享哦～", ShadowToast.getTextOfLatestToast());

    a.findViewById(R.id.generate_tv).performClick();
    pickFromGallery(a, new File(a.getCacheDir(), "photo.png"));
    // confirm_tv turns enabled once the poster is made, which is the signal used to wait for
    // generation.
    Await.until(() -> a.findViewById(R.id.confirm_tv).isEnabled());
    assertEquals("生成成功", ShadowToast.getTextOfLatestToast());
    assertEquals("重新生成", ((TextView) a.findViewById(R.id.generate_tv)).getText().toString());

    // The share stand-in starts the share (which finishes the red page's task) and reports WeChat missing; back on
    // the screen, the task's coins are shown.
    a.findViewById(R.id.wx_iv).performClick();
    View redPage = a.findViewById(R.id.brand_red_page_iv);
    // Each poll calls onResume, as returning to the screen would, and stops once the red page is
    // gone.
    Await.until(() -> {
      new Instrumentation().callActivityOnResume(a);
      return redPage.getVisibility() == View.GONE;
    });
    assertEquals(View.GONE, redPage.getVisibility());
    // The coins dialog is a ScholarshipDialog fragment, so it is looked for among the support
    // fragments rather than through ShadowDialog.
    java.util.function.BooleanSupplier coinsShown = () -> ((FragmentActivity) a).getSupportFragmentManager().getFragments()
        .stream().anyMatch(f -> f instanceof ScholarshipDialog);
    Await.until(coinsShown);
    assertTrue(coinsShown.getAsBoolean());
  }

  /** A share without the storage permission asks for it: the loading it shows goes away again, whatever the answer. */
  @Test
  public void aShareThatAsksForThePermissionTakesItsLoadingOff() throws Exception {
    // Permission is held while the poster is made and denied only just before the share, so the
    // share is the step that has to ask.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Activity a = screens.start(BrandUpdateActivity.class, new Intent().putExtra("brand_qr_url", "http://service.example/s/brand"));
    a.findViewById(R.id.generate_tv).performClick();
    pickFromGallery(a, new File(a.getCacheDir(), "photo.png"));
    Await.until(() -> a.findViewById(R.id.confirm_tv).isEnabled());
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    a.findViewById(R.id.wx_iv).performClick();
    // The latest dialog right after the share tap is the share's loading dialog; the wait passes
    // only once it is dismissed.
    Dialog loading = ShadowDialog.getLatestDialog();
    Await.until(() -> !loading.isShowing());
    assertFalse(loading.isShowing());
  }
}
