package com.belvatia.activity.ui.admissionspartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The admissions partner page shows the partner's earnings, invitation counts and invited members from the server, by kind. */
@RunWith(RobolectricTestRunner.class)
public class AdmissionsPartnerActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void showsEarningsAndInvitations() throws Exception {
    Activity a = screens.start(AdmissionsPartnerActivity.class, new Intent());
    Await.until(() -> StudyScreens.texts(a).contains("|3人|") && !StudyScreens.texts(a).contains("|暂无邀请记录|"));
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|30.0元|") && t.contains("|3人|") && t.contains("|1人|"));
    assertTrue(t, !t.contains("|暂无邀请记录|"));

    // the member list shows its rows; a tab, tapped as a finger does, keeps the members of its kind
    RecyclerView members = a.findViewById(R.id.admissions_partner_member_rlv);
    assertEquals(3, members.getChildCount());
    Await.tap(a, "已报课");
    assertEquals(1, members.getChildCount());
    t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|小明妈妈|") && !t.contains("|乐乐爸爸|"));
  }
}
