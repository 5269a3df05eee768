/*
 * Exercises the bottom share sheets on real screens. The first test builds an XXBBottomShareDialog
 * over the about screen with a 20×20 PNG in the cache. It taps the ll_wechat entry and checks that
 * the listener heard start and then error for WEIXIN, that a toast appeared and that the sheet was
 * removed. The second opens the home's share sheet from MainActivity twice, first sharing and then
 * cancelling, and checks each time that the sheet closes.
 */
package com.belvatia.activity.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.base.BaseActivity;
import com.belvatia.activity.ui.main.MainActivity;
import com.belvatia.activity.ui.main.MainActivityTest;
import com.belvatia.activity.ui.setting.about.AboutUsActivity;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bottom share sheets: a picture shared to WeChat goes to the share stand-in, whose answer (WeChat missing) is shown. */
@RunWith(RobolectricTestRunner.class)
public class XXBBottomShareDialogTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void sharedPictureReachesTheShareServiceAndItsErrorIsShown() throws Exception {
    BaseActivity a = (BaseActivity) screens.start(AboutUsActivity.class, new Intent());
    File picture = new File(a.getCacheDir(), "share.png");
    try (FileOutputStream out = new FileOutputStream(picture)) {
      // A real PNG file is written so withImagePath points at an image that exists.
      Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    List<String> heard = new ArrayList<>();
    XXBBottomShareDialog dialog = new XXBBottomShareDialog.Builder(a).withImagePath(picture.getPath())
        .withShareListener(new UMShareListener() {
          @Override public void onStart(SHARE_MEDIA p) { heard.add("start " + p); }
          @Override public void onResult(SHARE_MEDIA p) { heard.add("result " + p); }
          @Override public void onError(SHARE_MEDIA p, Throwable t) { heard.add("error " + p); }
          @Override public void onCancel(SHARE_MEDIA p) { heard.add("cancel " + p); }
        }).build();
    dialog.showFromActivity();
    // The sheet is a fragment, so its view exists only after it attaches and the test waits for
    // it.
    Await.until(() -> dialog.getView() != null);

    dialog.requireView().findViewById(R.id.ll_wechat).performClick();
    Await.until(() -> ShadowToast.getLatestToast() != null);
    // The listener hears start and then error, with no result or cancel between them.
    assertEquals("[start WEIXIN, error WEIXIN]", heard.toString());
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有安装应用"));
    // After the error the fragment is no longer added.
    assertFalse(dialog.isAdded());
  }

  @Test
  public void homesShareSheetSendsItsPictureOrCancels() throws Exception {
    MainActivity a = MainActivityTest.withGrade(screens, "一年级");
    a.findViewById(R.id.shareXXB).performClick(); // the home's 分享给好友
    // ShadowDialog.getLatestDialog() returns the sheet the click just showed.
    Dialog sheet = ShadowDialog.getLatestDialog();
    assertTrue(sheet instanceof BottomShareDialog && sheet.isShowing());
    // Here Await.tap is given the entry's id name, and below it is given a button text.
    Await.tap(a, "ll_wechat");
    Await.until(() -> ShadowToast.getLatestToast() != null);
    assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("没有安装应用"));
    assertFalse(sheet.isShowing());

    a.findViewById(R.id.shareXXB).performClick();
    Dialog again = ShadowDialog.getLatestDialog();
    Await.tap(a, "取消");
    // Cancelling closes the second sheet without sharing anything.
    assertFalse(again.isShowing());
  }
}
