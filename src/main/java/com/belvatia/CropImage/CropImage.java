package com.belvatia.CropImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.WrongSubjectAfterCameraActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photographs a wrong question: asks the camera for a picture, saves it as
 * GPUtils.getAppPath() + time + ".jpg" (time as yyyyMMddHHmmss) and hands the time to
 * WrongSubjectAfterCameraActivity, which files it. Closes without one when the camera is cancelled.
 */
public class CropImage extends Activity {

    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo != null) {
            String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            try (FileOutputStream out = new FileOutputStream(GPUtils.getAppPath() + time + ".jpg")) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                Intent intent = new Intent(this, WrongSubjectAfterCameraActivity.class);
                intent.putExtra("time", time);
                startActivity(intent);
            } catch (IOException e) {
                GPUtils.toast(this, "图片保存失败");
            }
        }
        finish();
    }
}
