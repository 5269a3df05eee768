package com.belvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old generation's profile and settings screens, each through its job. */
@RunWith(RobolectricTestRunner.class)
public class OldProfileScreensTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void signedInParentSetsTheChildsGender() throws Exception {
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
    Await.tap(account, "确定");
    assertFalse(GPUtils.isLogin);
    assertTrue(account.isFinishing());
  }

  @Test
  public void nicknameIsHandedBackOnlyWhenItFits() throws Exception {
    Activity nick = screens.start(ModifyNickNameActivity.class, new Intent());
    EditText name = nick.findViewById(R.id.et_modify_nickname);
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
    Await.tap(grades, "二年级");
    assertEquals("二年级", GPUtils.grade);
    assertTrue(grades.isFinishing());
  }

  @Test
  public void mathEditionIsPickedFromItsList() throws Exception {
    Activity set = screens.start(SetGradeAndVersion.class, new Intent());
    Await.tap(set, "rl_userinfo_set_math");
    ListView editions = ShadowDialog.getLatestDialog().findViewById(R.id.lv_setting);
    editions.performItemClick(null, 1, 1);
    assertEquals(editions.getItemAtPosition(1), GPUtils.versionMath);
    assertEquals(GPUtils.versionMath, ((TextView) set.findViewById(R.id.tv_userinfo_set_math_show)).getText().toString());
  }

  @Test
  public void provinceIsHandedBack() throws Exception {
    Activity provinces = screens.start(FindMoreProvince.class, new Intent());
    ListView list = provinces.findViewById(R.id.mylistview);
    int beijing = ((android.widget.ArrayAdapter<String>) list.getAdapter()).getPosition("北京");
    list.performItemClick(null, beijing, beijing);
    assertEquals(20, shadowOf(provinces).getResultCode());
    assertEquals("北京", shadowOf(provinces).getResultIntent().getStringExtra("province"));
  }

  @Test
  public void registeringAsksTheServerThenForAnSmsCode() throws Exception {
    Activity register = screens.start(UserReisterActivity.class, new Intent());
    ((EditText) register.findViewById(R.id.et_put)).setText("1380013800");
    Await.tap(register, "button_send_code");
    assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    ((EditText) register.findViewById(R.id.et_put)).setText("13800138000");
    Await.tap(register, "button_send_code");
    TextView send = register.findViewById(R.id.button_send_code);
    Await.until(() -> "发送验证码".contentEquals(send.getText())); // the server's "success", then the SMS service's refusal
    assertEquals("发送验证码", send.getText().toString());
  }

  @Test
  public void unregisteredPhoneIsOfferedRegistration() throws Exception {
    Activity find = screens.start(FindPassWordActivity.class, new Intent());
    ((EditText) find.findViewById(R.id.at_phone_num_infindpass)).setText("13800138000");
    Await.tap(find, "judge_code_infindpw");
    Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    assertEquals("该号码尚未注册", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.smart_msg)).getText().toString());
  }
}
