/*
 * Covers the punch poster screens. One test draws the day's poster and checks that exactly one
 * share jpg is cached. One opens the badge explanation dialog. One pages the camp posters, then
 * saves both while copying the day's text. courses() builds three courses that RecordActivityTest
 * also passes. campShares counts saved camp pictures so the last test compares counts before and
 * after.
 */
package com.belvatia.activity.ui.poster.punch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.Course;
import com.belvatia.activity.utils.StorageUtils;
import com.belvatia.activity.widget.PunchView;
import com.google.gson.Gson;
import java.io.File;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The punch posters: the day's courses and the share link's QR code drawn into pictures that are saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class PunchPosterActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /**
   * Course s, for s = 1..3, gets id and subject s, a name ending in s, and one subsection scoring
   * 90 with 2 stars; Gson parses the unquoted keys and single quotes leniently.
   */
  public static ArrayList<Course> courses() {
    ArrayList<Course> list = new ArrayList<>();
    for (int s = 1; s <= 3; s++)
      list.add(new Gson().fromJson("{id:" + s + ",subject:" + s + ",course_name:'课" + s + "',subtitle:'',season:'',start_time:'',"
          + "subsection_data:{id:1,score:90,title:'第一节',stars:2,class_type_name:''}}", Course.class));
    return list;
  }

  /**
   * Counts files in the images dir whose names start with camp_punch_share_; callers compare two
   * counts, so files left by earlier runs do not matter.
   */
  static int campShares() {
    return new File(StorageUtils.INSTANCE.getImagesDir()).listFiles((d, n) -> n.startsWith("camp_punch_share_")).length;
  }

  @Test
  public void drawsTheDaysPosterSavesAndShowsIt() throws Exception {
    PunchPosterActivity a = (PunchPosterActivity) screens.start(PunchPosterActivity.class, new Intent().putExtra("total", 3)
        .putParcelableArrayListExtra("courses", courses()).putExtra("state", PunchView.STATE.PUNCHED));
    // The poster view turns visible only after drawing finishes, which is when the saved file can
    // be checked.
    Await.until(() -> a.findViewById(R.id.poster).getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, a.findViewById(R.id.poster).getVisibility());
    // Exactly one non-empty share_*.jpg must be in the cache dir returned for the true flag.
    File[] saved = StorageUtils.INSTANCE.getCacheDir(a, true).listFiles((d, n) -> n.startsWith("share_") && n.endsWith(".jpg"));
    assertTrue(saved.length == 1 && saved[0].length() > 0);
  }

  @Test
  public void explainsTheBadgesByTheirDays() throws Exception {
    PunchPosterActivity a = (PunchPosterActivity) screens.start(PunchPosterActivity.class, new Intent());
    Await.tap(a, "说明");
    RecyclerView titles = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
    // Ten badge rows; the first covers 0 to 5 punched days.
    assertEquals(10, titles.getAdapter().getItemCount());
    assertEquals("已打卡0-5天", ((TextView) titles.getChildAt(0).findViewById(R.id.tv_days)).getText().toString());
  }

  @Test
  public void campPostersArePagedThenSavedWithTheDaysText() throws Exception {
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Mounted storage plus the write permission let the camp pictures be saved.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the pictures go to the test's own storage
    CampPunchPosterActivity a = (CampPunchPosterActivity) screens.start(CampPunchPosterActivity.class,
        new Intent().putExtra("total", 2).putParcelableArrayListExtra("courses", courses()));
    ViewPager pager = a.findViewById(R.id.camp_punch_poster);
    Await.until(() -> pager.getAdapter() != null);
    assertEquals(2, pager.getAdapter().getCount()); // the punch card, then the QR poster

    // Counted before the tap so the check after it needs exactly two new files, one for each page.
    int saved = campShares();
    a.findViewById(R.id.tv_friend).performClick();
    Await.until(() -> ShadowToast.getLatestToast() != null);
    assertEquals("图片已保存，文案已复制。正在跳转微信", ShadowToast.getTextOfLatestToast());
    ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
    // The copied text is read back from the system clipboard's primary clip.
    assertEquals("第二天打卡", clip.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals(saved + 2, campShares());
  }
}
