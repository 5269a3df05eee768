/*
 * Feeds GeTuiPushIntentService JSON transmit messages and checks the content intent of the
 * notification each message posts. The running-task list is set so that RootActivity is the top
 * activity, putting the app's task in front. opened clears all notifications first, so the new one
 * is always at index 0. It then reads the intent wrapped by the PendingIntent through its shadow.
 */
package com.belvatia.activity.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.RootActivity;
import com.belvatia.activity.ui.ShellActivity;
import com.igexin.sdk.message.GTTransmitMessage;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeTuiPushIntentServiceTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** With the app's task in front, a course push (type 1) notifies with the root screen, a weekly-paper push (type 2) with the shell's browser page. */
  @Test
  public void pushTypeChoosesTheScreenOfTheNotification() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
    top.topActivity = new ComponentName(app, RootActivity.class);
    // setTasks makes the activity manager report this single task as the running one.
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    // opened(1) runs twice, and each call posts a fresh notification, so each assertion reads its
    // own intent.
    assertEquals(RootActivity.class.getName(), opened(1).getComponent().getClassName());
    assertEquals(1, opened(1).getIntExtra("push_type", -1));
    Intent browser = opened(2);
    assertEquals(ShellActivity.class.getName(), browser.getComponent().getClassName());
    assertEquals("https://learning-app.example/web/app_web/weekPublicationList.html", browser.getStringExtra("url"));
  }

  private static Intent opened(int type) {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // Without this, a notification from an earlier call could sit at index 0 instead of the new
    // one.
    nm.cancelAll();
    String json = "{\"title\":\"t\",\"body\":\"b\",\"type\":" + type + "}";
    new GeTuiPushIntentService().onReceiveMessageData(app, new GTTransmitMessage(json.getBytes(StandardCharsets.UTF_8)));
    return shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
  }
}
