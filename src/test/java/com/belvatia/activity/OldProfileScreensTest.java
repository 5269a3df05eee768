/*
 * Drives each profile and account screen through Robolectric: Await.tap takes a view-id name or a
 * shown text, fields are filled with setText, and the asserts read toasts, screen results, static
 * GPUtils fields and the userinfo preferences. Registration and password reset go to the server
 * behind StudyScreens. textedCode reads the verification code back from the notification the app
 * posts. GPUtils fields are static, so a test that needs sign-in or a clean phone number sets it
 * before starting its screen.
 */
package com.belvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.belvatia.GPUtils.GPUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old generation's profile and settings screens, each through its job. */
@RunWith(RobolectricTestRunner.class)
public class OldProfileScreensTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void signedInParentSetsTheChildsGender() throws Exception {
    // Set before start, so the screen is built for a signed-in parent; the two taps then choose a
    // gender, which must show in the row and be saved under gender in userinfo.
    GPUtils.isLogin = true;
    Activity info = screens.start(MyInformationActivity.class, new Intent());
    Await.tap(info, "rl_userinfo_set_gender");
    Await.tap(info, "rl_pick_photo");
    assertEquals("公主", ((TextView) info.findViewById(R.id.tv_userinfo_set_gender_show)).getText().toString());
    assertEquals("公主", info.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("gender", null));
  }

  @Test
  public void logoutSignsTheParentOut() throws Exception {
    GPUtils.isLogin = true;
    Activity account = screens.start(UserInfoModifyActivity.class, new Intent());
    Await.tap(account, "bn_logout");
    // Logout first asks for confirmation; only tapping that dialog's 确定 button clears isLogin and
    // finishes the screen.
    Await.tap(account, "确定");
    assertFalse(GPUtils.isLogin);
    assertTrue(account.isFinishing());
  }

  @Test
  public void nicknameIsHandedBackOnlyWhenItFits() throws Exception {
    Activity nick = screens.start(ModifyNickNameActivity.class, new Intent());
    EditText name = nick.findViewById(R.id.et_modify_nickname);
    // Blank spaces count as no name: the screen toasts its length hint and stays open, while a
    // short name like 小明 comes back as the name extra with RESULT_OK.
    name.setText("   ");
    Await.tap(nick, "bn_finish_modify");
    assertEquals("请输入10位以内的姓名！", ShadowToast.getTextOfLatestToast());
    assertFalse(nick.isFinishing());
    name.setText("小明");
    Await.tap(nick, "bn_finish_modify");
    assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
    assertEquals("小明", shadowOf(nick).getResultIntent().getStringExtra("name"));
  }

  @Test
  public void gradeTapChangesTheGrade() throws Exception {
    Activity grades = screens.start(GradeChooseActivity.class, new Intent());
    // The grade is tapped by its shown text; the tap both sets the static grade and closes the
    // chooser.
    Await.tap(grades, "二年级");
    assertEquals("二年级", GPUtils.grade);
    assertTrue(grades.isFinishing());
  }

  @Test
  public void mathEditionIsPickedFromItsList() throws Exception {
    Activity set = screens.start(SetGradeAndVersion.class, new Intent());
    Await.tap(set, "rl_userinfo_set_math");
    // The editions are listed in a dialog, not in the screen, so the list is reached through the
    // latest dialog.
    ListView editions = ShadowDialog.getLatestDialog().findViewById(R.id.lv_setting);
    // Position 1 is the second edition; the asserts compare against whatever that row holds rather
    // than a fixed name, then check that the row label shows the same value.
    editions.performItemClick(null, 1, 1);
    assertEquals(editions.getItemAtPosition(1), GPUtils.versionMath);
    assertEquals(GPUtils.versionMath, ((TextView) set.findViewById(R.id.tv_userinfo_set_math_show)).getText().toString());
  }

  @Test
  public void provinceIsHandedBack() throws Exception {
    Activity provinces = screens.start(FindMoreProvince.class, new Intent());
    ListView list = provinces.findViewById(R.id.mylistview);
    // The row is looked up by its text, so the test does not depend on the order of the province
    // list.
    int beijing = ((android.widget.ArrayAdapter<String>) list.getAdapter()).getPosition("北京");
    list.performItemClick(null, beijing, beijing);
    // The chooser hands back result code 20, not RESULT_OK, with the province extra.
    assertEquals(20, shadowOf(provinces).getResultCode());
    assertEquals("北京", shadowOf(provinces).getResultIntent().getStringExtra("province"));
  }

  @Test
  public void registeringTakesOnlyTheTextedCode() throws Exception {
    Activity register = screens.start(UserReisterActivity.class, new Intent());
    // Ten digits is one short of a phone number, so the screen refuses to send a code; the
    // eleven-digit 13800138000 is accepted.
    type(register, R.id.et_put, "1380013800");
    Await.tap(register, "button_send_code");
    assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    type(register, R.id.et_put, "13800138000");
    Await.tap(register, "button_send_code");
    Await.until(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast())); // the server: the number is free
    type(register, R.id.et_nickname, "小明");
    type(register, R.id.et_password, "abc123");
    type(register, R.id.et_password_verify, "abc123");
    String code = textedCode();
    // The wrong code is sure to differ from the real one: if the texted code is 0000 the test
    // types 1111, otherwise 0000, so the register tap must answer 验证码错误.
    type(register, R.id.et_code, code.equals("0000") ? "1111" : "0000");
    Await.tap(register, "RegisterButton");
    assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    type(register, R.id.et_code, code);
    Await.tap(register, "RegisterButton");
    // Registration finishes after the server answers; once the screen closes, the parent is signed
    // in with user id 10001.
    Await.until(register::isFinishing);
    assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    assertTrue(GPUtils.isLogin);
    assertEquals("10001", GPUtils.userId);
  }

  @Test
  public void registeredPhoneResetsItsPasswordWithTheTextedCode() throws Exception {
    Activity find = screens.start(FindPassWordActivity.class, new Intent());
    // The server has this number registered, so it gets a code, and the reset saves the new
    // password as last_password.
    type(find, R.id.at_phone_num_infindpass, "13900139000");
    Await.tap(find, "judge_code_infindpw");
    Await.until(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast())); // the server: the number is registered
    type(find, R.id.et_code_infindpw, textedCode());
    type(find, R.id.et_password_infindpw, "abc456");
    type(find, R.id.et_password_verify_infindpw, "abc456");
    Await.tap(find, "bn_modifypw_infindpass");
    Await.until(find::isFinishing);
    assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
    assertEquals("abc456", find.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("last_password", null));
  }

  @Test
  public void aCorrectedPhoneGetsItsResetCode() throws Exception {
    GPUtils.PhoneNum = null; // as on a fresh start: no code sent yet
    Activity find = screens.start(FindPassWordActivity.class, new Intent());
    // The ten-digit number is refused before any request is made; the test then checks that the
    // corrected number still reaches 验证码已经发送.
    type(find, R.id.at_phone_num_infindpass, "1390013900");
    Await.tap(find, "judge_code_infindpw");
    assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    type(find, R.id.at_phone_num_infindpass, "13900139000");
    Await.tap(find, "judge_code_infindpw");
    Await.until(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("验证码已经发送", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void unregisteredPhoneIsOfferedRegistration() throws Exception {
    Activity find = screens.start(FindPassWordActivity.class, new Intent());
    ((EditText) find.findViewById(R.id.at_phone_num_infindpass)).setText("13800138000");
    // The server does not know 13800138000, so instead of a code the screen opens a dialog whose
    // smart_msg says the number is not registered.
    Await.tap(find, "judge_code_infindpw");
    Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    assertEquals("该号码尚未注册", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.smart_msg)).getText().toString());
  }

  /**
   * Replaces the whole text of the field; the id must belong to an EditText, or the cast fails.
   */
  private static void type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  /** The code in the text message that the SMS service sent to this phone (a notification). */
  private static String textedCode() {
    // On this host the app's SMS shows up as a posted notification, and the newest one carries the
    // code just requested.
    NotificationManager inbox = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    java.util.List<Notification> texts = shadowOf(inbox).getAllNotifications();
    // Non-digits are stripped from the notification text, so a text such as "code: 4821." yields
    // 4821; if no notification was posted, get throws.
    return texts.get(texts.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString().replaceAll("\\D", "");
  }
}
