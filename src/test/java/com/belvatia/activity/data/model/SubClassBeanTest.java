package com.belvatia.activity.data.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A subclass handed to another screen in an Intent or a Bundle is written to a Parcel and read back. */
@RunWith(RobolectricTestRunner.class)
public class SubClassBeanTest {

  @Test
  public void theAudioLengthsOutliveAParcel() {
    SubClassBean bean = new Gson().fromJson("{\"subclass_id\":5,\"mp3\":\"a.mp3\",\"mp3_length\":42,"
        + "\"course\":{\"teacher\":{\"image\":\"t.png\",\"name\":\"王老师\",\"description\":\"\",\"mp3\":\"t.mp3\",\"mp3_length\":30}}}", SubClassBean.class);
    Parcel parcel = Parcel.obtain();
    parcel.writeParcelable(bean, 0);
    parcel.setDataPosition(0);
    SubClassBean copy = parcel.readParcelable(SubClassBean.class.getClassLoader());
    parcel.recycle();
    assertEquals(42, copy.getMp3Length());
    assertEquals(30, copy.getCourse().getTeacher().getMp3Length());
  }
}
