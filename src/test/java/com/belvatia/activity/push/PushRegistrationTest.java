/*
 * Hands XiaomiMessageReceiver a register result with result code 0 and one argument, the
 * registration id. It then watches the requests StudyScreens records until the push-info post
 * appears. Finally it checks that this post carries register_id=mi-42 and the xiaomi platform
 * name.
 */
package com.belvatia.activity.push;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push registration that the push service hands the app goes to the server with its platform. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void xiaomiRegistrationIsSentToTheServer() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    new XiaomiMessageReceiver().onReceiveRegisterResult(app, new MiPushCommandMessage("register", Arrays.asList("mi-42"), 0));
    // The send is asynchronous. Waiting for any push-info request first keeps the detailed check
    // from running before the request goes out.
    Await.until(() -> StudyScreens.requests().stream().anyMatch(r -> r.contains("post_app_message_push_info")));
    assertTrue(StudyScreens.requests().stream().anyMatch(r -> r.contains("post_app_message_push_info")
        && r.contains("register_id=mi-42") && r.contains("xiaomi")));
  }
}
