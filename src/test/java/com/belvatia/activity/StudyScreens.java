package com.belvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** Test rule: the stand-in server for one test class, and the screens started against it as StartProgram starts them. */
public class StudyScreens extends ExternalResource {
  @Override
  protected void before() throws Exception {
    StartProgram.startServer();
    // The database stays open across the tests of a sandbox: each screen test starts as a guest
    // without study time (a reached day's target makes the home's red packet shake without end).
    com.belvatia.activity.data.db.AccountUtils.Companion.getInstance().clearAccount();
    com.belvatia.activity.data.db.LearnTimeDbUtils.Companion.getSingleton().clearRecords();
    com.belvatia.activity.config.MmkvPreferences.INSTANCE.resetLearnViewTimes();
  }

  @Override
  protected void after() {
    StartProgram.stopServer();
  }

  /** Starts the activity with the intent and lets it load. */
  public Activity start(Class<? extends Activity> cls, Intent extras) throws Exception {
    return StartProgram.start(new Intent(extras).setClass(RuntimeEnvironment.getApplication(), cls));
  }

  /** Every text the screen shows, joined by '|'. */
  public static String texts(Activity a) {
    StringBuilder b = new StringBuilder("|");
    texts(a.getWindow().getDecorView(), b);
    return b.toString();
  }

  private static void texts(View v, StringBuilder b) {
    if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('|');
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
  }
}
