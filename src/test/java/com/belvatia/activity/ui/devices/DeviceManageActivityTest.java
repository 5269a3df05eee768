/*
 * Starts DeviceManageActivity and waits for its list to lay out. The list has four rows: the
 * header, two devices and the note. The test clicks the remove button in row 1, confirms in the
 * dialog, and waits until the count drops to three, then checks that only the other device's name
 * remains.
 */
package com.belvatia.activity.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Device management lists the account's devices between its header and note, and removes one on confirmation. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void listsTheDevicesAndRemovesOne() throws Exception {
    Activity a = screens.start(DeviceManageActivity.class, new Intent());
    RecyclerView rv = a.findViewById(R.id.devicesRv);
    Await.until(() -> rv.getAdapter() != null);
    // Laying out the list binds its rows, so their texts can be read.
    Await.layout(rv);
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|Pixel 7|") && t.contains("|Redmi Note 12|"));
    // Four rows means the header, two devices and the note.
    assertEquals(4, rv.getAdapter().getItemCount());

    // Row 1 is the first device after the header, the Pixel 7.
    rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remove).performClick();
    // Idling lets the confirmation dialog show before it is looked up.
    shadowOf(Looper.getMainLooper()).idle();
    Dialog d = ShadowDialog.getLatestDialog();
    // tv_left is the button that confirms the removal.
    d.findViewById(R.id.tv_left).performClick();
    // The removal ends after a reply, so the test polls for the smaller count.
    Await.until(() -> rv.getAdapter().getItemCount() == 3);
    assertEquals(3, rv.getAdapter().getItemCount());
    Await.layout(rv);
    t = StudyScreens.texts(a);
    assertTrue(t, !t.contains("|Pixel 7|") && t.contains("|Redmi Note 12|"));
  }
}
