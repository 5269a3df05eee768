/*
 * Exercises PhotoPicker's request-and-result flow on a plain Robolectric activity. Each pick
 * method starts an activity for result, and the test feeds a result back through onActivityResult
 * using the request code read from the shadow. Callback events are appended in order to one
 * string, so a single assertion checks both which callbacks fired and in what order. Capture with
 * crop takes two round trips before success. Cancel, a gallery result without an image and an
 * unknown request code are checked together in the second test.
 */
package com.belvatia.activity.photopicker.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.belvatia.activity.photopicker.crop.Crop;
import com.belvatia.activity.photopicker.model.CropOptions;
import com.belvatia.activity.photopicker.model.TResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    private Activity activity;
    private PhotoPicker picker;
    /**
     * Holds one token per callback, such as "cancel;" or "fail:" plus the message and ";", in call
     * order.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Set only by takeSuccess, and read after the crop result comes back.
     */
    private TResult result;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        picker = new PhotoPicker(activity, new PhotoPicker.Callback() {
            @Override public void takeSuccess(TResult r) { result = r; events.append("success;"); }
            @Override public void takeFail(TResult r, String msg) { events.append("fail:").append(msg).append(';'); }
            @Override public void takeCancel() { events.append("cancel;"); }
        });
    }

    @Test
    public void captureWithCropGoesThroughTheCropperAndReportsTheCroppedFile() {
        Uri out = Uri.fromFile(new File(activity.getCacheDir(), "avatar.jpg"));
        picker.onPickFromCaptureWithCrop(out, new CropOptions.Builder().setAspectX(1).setAspectY(1).create());
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // The data is null because capture writes to the given output Uri. The picker answers by
        // starting the crop with the same aspect options, and no callback fires yet.
        picker.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        assertEquals("", events.toString());

        picker.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK, null);
        assertEquals("success;", events.toString());
        // The cropped result is reported under the output Uri given at the start, as its original
        // path.
        assertEquals(out.getPath(), result.getImage().getOriginalPath());
        assertNull(result.getImage().getCompressPath());
    }

    @Test
    public void cancelledPickAndGalleryWithoutImageAreReported() {
        picker.onPickFromCapture(Uri.fromFile(new File(activity.getCacheDir(), "photo.jpg")));
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        picker.onActivityResult(request, Activity.RESULT_CANCELED, null);

        picker.onPickFromGallery();
        int galleryRequest = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // An empty Intent has no image, which the picker reports as a failure with its message
        // rather than as a cancel.
        picker.onActivityResult(galleryRequest, Activity.RESULT_OK, new Intent());

        // An unrecognised request code adds nothing to events, as the final string shows.
        picker.onActivityResult(4242, Activity.RESULT_OK, null);
        assertEquals("cancel;fail:没有获取到图片;", events.toString());
    }
}
