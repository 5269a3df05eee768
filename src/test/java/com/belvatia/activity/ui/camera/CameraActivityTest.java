/*
 * Grants the camera permission, clicks the take button, and waits for the crop request it starts.
 * It then hands RESULT_OK back for that request and checks that the camera screen finishes with a
 * "path" extra equal to the crop's output file.
 */
package com.belvatia.activity.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The handwriting camera: the picture taken is saved, cropped to 8:5, and its file goes back to the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void takenPictureIsCroppedAndReturned() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    Activity camera = screens.start(CameraActivity.class, new Intent());
    camera.findViewById(R.id.iv_take).performClick();
    ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
    Await.until(() -> (crop[0] = shadowOf(camera).getNextStartedActivityForResult()) != null);
    // The crop uses the standard crop action, and aspectY 5 is the short side of the 8:5 ratio.
    assertEquals("com.android.camera.action.CROP", crop[0].intent.getAction());
    assertEquals(5, crop[0].intent.getIntExtra("aspectY", 0));

    // The result data is null, so the path returned can only come from the output URI set in the
    // crop request.
    shadowOf(camera).receiveResult(crop[0].intent, Activity.RESULT_OK, null);
    assertTrue(camera.isFinishing());
    Uri cropped = crop[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    // The path returned to the caller is the crop output URI's path.
    assertEquals(cropped.getPath(), shadowOf(camera).getResultIntent().getStringExtra("path"));
  }
}
