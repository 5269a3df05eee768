/*
 * Each test clears the saved account and saves a new one with user id 10001 plus the fields it
 * needs, then starts PersonalActivity. A screen the profile opens for a result is not run by the
 * system here. The test reads the started intent, starts that screen itself through the rule, then
 * returns its result code and intent with receiveResult. It then idles the main looper so the
 * profile can update. Checks look at both the shown texts and what AccountUtils or AppLike holds
 * afterwards.
 */
package com.belvatia.activity.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.db.AccountUtils;
import com.belvatia.activity.data.model.Account;
import com.belvatia.activity.ui.poster.brand.BrandUpdateActivityTest;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile's name row: a new name from the change-name screen is shown and kept in the account; a too long one is refused. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void changedNameIsShownAndSaved() throws Exception {
    Account account = new Account();
    account.setUserId("10001");
    account.setUserName("小明");
    AccountUtils.getInstance().clearAccount();
    AccountUtils.getInstance().saveAccount(account);
    // The profile is started after the account is saved, and the name check below reads 小明 from
    // that account.
    Activity personal = screens.start(PersonalActivity.class, new Intent());
    assertTrue(StudyScreens.texts(personal).contains("|小明|"));

    personal.findViewById(R.id.iiv_name).performClick();
    // The intent the name row launched is kept, because receiveResult must be given the same
    // request to match the result to it.
    Intent change = shadowOf(personal).getNextStartedActivityForResult().intent;
    Activity name = screens.start(ChangeNameActivity.class, change);
    ((TextView) name.findViewById(R.id.et_name)).setText("小明小明小明小明");
    name.findViewById(R.id.sb_save).performClick();
    assertEquals("姓名过长", ShadowToast.getTextOfLatestToast());
    assertFalse(name.isFinishing());

    ((TextView) name.findViewById(R.id.et_name)).setText("小刚");
    // A two-character name is accepted, and the screen finishes with a result the test returns to
    // the profile.
    name.findViewById(R.id.sb_save).performClick();
    assertTrue(name.isFinishing());
    shadowOf(personal).receiveResult(change, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
    // Idling runs the main-thread work queued by receiveResult before the texts are read.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(StudyScreens.texts(personal).contains("|小刚|"));
    assertEquals("小刚", AccountUtils.getInstance().getAccount().getUserName());
  }

  /** The city row opens the city picker; the city found there is shown and kept with its province. */
  @Test
  public void pickedCityIsShownAndKept() throws Exception {
    Account account = new Account();
    account.setUserId("10001");
    AccountUtils.getInstance().clearAccount();
    AccountUtils.getInstance().saveAccount(account);
    Activity personal = screens.start(PersonalActivity.class, new Intent());
    personal.findViewById(R.id.iiv_city).performClick();
    Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
    Activity picker = screens.start(com.belvatia.activity.ui.city.CityPickerActivity.class, pick);
    ((TextView) picker.findViewById(R.id.et_search)).setText("chengdu");
    // Idling lets the search fill rv_result before its first row is tapped;
    // findViewHolderForAdapterPosition returns null for a row that is not laid out.
    shadowOf(Looper.getMainLooper()).idle();
    androidx.recyclerview.widget.RecyclerView found = picker.findViewById(R.id.rv_result);
    found.findViewHolderForAdapterPosition(0).itemView.performClick();
    shadowOf(personal).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(StudyScreens.texts(personal).contains("|成都|"));
    // The app-wide location joins province and city with a space, giving 四川 成都, while the account
    // keeps the province alone.
    assertEquals("四川 成都", AppLike.instance.getLocation());
    assertEquals("四川", AccountUtils.getInstance().getAccount().getProvince());
  }

  /** A grade picked in the profile's grade dialog is shown, and leaving the profile sends it and makes it the app's grade. */
  @Test
  public void pickedGradeBecomesTheAppsGrade() throws Exception {
    Account account = new Account();
    account.setUserId("10001");
    account.setGradeInt(1);
    AccountUtils.getInstance().clearAccount();
    AccountUtils.getInstance().saveAccount(account);
    Activity personal = screens.start(PersonalActivity.class, new Intent());
    personal.findViewById(R.id.iiv_grade).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog d = ShadowDialog.getLatestDialog();
    // The saved grade is 1; tapping 三年级 in the dialog should close it and show the new grade in
    // the row.
    Await.tap(personal, "三年级");
    assertFalse(d.isShowing());
    assertTrue(StudyScreens.texts(personal).contains("|三年级|"));

    // The app-wide grade is checked only after the back button and the wait for finishing, as the
    // test expects leaving the profile to send the grade.
    personal.findViewById(R.id.iv_toolbar_back).performClick();
    Await.until(personal::isFinishing);
    assertTrue(personal.isFinishing());
    assertEquals(3, AppLike.instance.getGrade());
  }

  /** The English-textbook row of a first-grader offers the English editions from grade 1; the one picked is shown and kept. */
  @Test
  public void englishRowOffersTheEnglishEditions() throws Exception {
    Account account = new Account();
    account.setUserId("10001");
    account.setGradeInt(1);
    AccountUtils.getInstance().clearAccount();
    AccountUtils.getInstance().saveAccount(account);
    Activity personal = screens.start(PersonalActivity.class, new Intent());
    assertTrue(StudyScreens.texts(personal).contains("|外研版|")); // the default edition below grade 3
    // Await.tap is given a view id name here and shown texts elsewhere, such as 人教新起点 below.
    Await.tap(personal, "iiv_english");
    Dialog d = ShadowDialog.getLatestDialog();
    Await.tap(personal, "人教新起点");
    assertFalse(d.isShowing());
    assertTrue(StudyScreens.texts(personal).contains("|人教新起点|"));
    assertEquals("人教新起点", AccountUtils.getInstance().getAccount().getEnglishVersion());
  }

  /** A fifth-grader moved to preschool gets the lower English editions, in the row and in its dialog. */
  @Test
  public void preschoolOffersTheLowerEnglishEditions() throws Exception {
    Account account = new Account();
    account.setUserId("10001");
    account.setGradeInt(5);
    // The account carries grade five both as the number and as the text.
    account.setGradeStr("五年级");
    AccountUtils.getInstance().clearAccount();
    AccountUtils.getInstance().saveAccount(account);
    Activity personal = screens.start(PersonalActivity.class, new Intent());
    Await.tap(personal, "iiv_grade");
    RecyclerView grades = ShadowDialog.getLatestDialog().findViewById(R.id.grade_select_items_rv);
    grades.findViewHolderForAdapterPosition(1).itemView.performClick(); // 学前, below its stage's header
    // After the move to preschool, the English row shows 外研版.
    assertTrue(StudyScreens.texts(personal).contains("|外研版|"));
    Await.tap(personal, "iiv_english");
    Await.tap(personal, "人教新起点");
    assertEquals("人教新起点", AccountUtils.getInstance().getAccount().getEnglishVersion());
  }

  /** A photo picked and cropped in the profile is uploaded; the server's address becomes the avatar that Mine shows. */
  @Test
  public void pickedPhotoIsUploadedAsTheAvatar() throws Exception {
    Account account = new Account();
    account.setUserId("10001");
    AccountUtils.getInstance().clearAccount();
    AccountUtils.getInstance().saveAccount(account);
    Activity personal = screens.start(PersonalActivity.class, new Intent());
    personal.findViewById(R.id.rl_avatar).performClick();
    // BrandUpdateActivityTest's helper makes the gallery pick, handed photo.png in the cache
    // directory.
    BrandUpdateActivityTest.pickFromGallery(personal, new File(personal.getCacheDir(), "photo.png"));
    Intent crop = shadowOf(personal).getNextStartedActivityForResult().intent;
    // The crop request names its output file in EXTRA_OUTPUT; the next line copies the photo there
    // as the cropped image.
    Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    Files.copy(new File(personal.getCacheDir(), "photo.png").toPath(), new File(cropped.getPath()).toPath());
    // RESULT_OK comes with no data intent, so the profile has to take the cropped image from the
    // output file.
    shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, null);

    String uploaded = "http://service.example/static/avatar/10001.png"; // the stand-in server's answer
    // The upload finishes later, so the test waits until the account holds the address from the
    // server.
    Await.until(() -> uploaded.equals(AccountUtils.getInstance().getAccount().getAvatar()));
    assertEquals(uploaded, AccountUtils.getInstance().getAccount().getAvatar());
    personal.findViewById(R.id.iv_toolbar_back).performClick();
    Await.until(personal::isFinishing);
    // The app-wide avatar is read after leaving the profile, once it is finishing.
    assertEquals(uploaded, AppLike.instance.getAvatar());
  }
}
