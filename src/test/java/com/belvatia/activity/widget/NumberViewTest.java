package com.belvatia.activity.widget;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code cells report a full code once; cleared after a wrong code, they wait for a new one instead of sending the old again. */
@RunWith(RobolectricTestRunner.class)
public class NumberViewTest {
  @Test
  public void clearedCodeIsNotSentAgain() {
    NumberView v = new NumberView(RuntimeEnvironment.getApplication(), null, 0);
    List<String> sent = new ArrayList<>();
    v.setCallback(sent::add);
    v.setText("12");
    v.setText("1234");
    assertEquals(List.of("1234"), sent);
    v.setText("");
    assertEquals("", v.getNumber());
    assertEquals(List.of("1234"), sent);
    v.setText("5678");
    assertEquals(List.of("1234", "5678"), sent);
  }
}
