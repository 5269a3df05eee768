/*
 * Builds two screens directly. First, account management's remove button must start the
 * cancellation screen. A separate cancellation instance is then built, because Robolectric does
 * not run the started intent. On it, the go-on text refuses with a toast until the agreement box
 * is ticked, and then starts the message activity.
 */
package com.belvatia.activity.ui.setting.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.service.QiyuMessageActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account management leads to cancellation, which goes on to customer service only once its notice is agreed to. */
@RunWith(RobolectricTestRunner.class)
public class AccountCancellationActivityTest {
  @Test
  public void cancellationNeedsTheAgreement() {
    Activity manage = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
    manage.findViewById(R.id.account_management_remove).performClick();
    assertEquals(AccountCancellationActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());

    Activity a = Robolectric.buildActivity(AccountCancellationActivity.class).setup().get();
    a.findViewById(R.id.account_cancellation_tv).performClick();
    assertEquals("您尚未选择相关协议", ShadowToast.getTextOfLatestToast());
    // Nothing is started on the refused click, so the later check sees only the start from the
    // second click.
    assertNull(shadowOf(a).getNextStartedActivity());
    ((CheckBox) a.findViewById(R.id.account_cancellation_select_cb)).setChecked(true);
    a.findViewById(R.id.account_cancellation_tv).performClick();
    assertEquals(QiyuMessageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }
}
