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
    StartProgram.clearStickyEvents();
    // The app's account outlives a test (its database and its in-memory user): each screen test starts as a
    // guest without study time, as after a logout (a reached day's target makes the home's red packet shake
    // without end), and, as on a fresh install, without a picked grade.
    com.belvatia.activity.AppLike app = com.belvatia.activity.AppLike.Companion.getInstance();
    app.resetUserState();
    app.setSelectedStage(-1);
    // The old generation's screens keep their sign-in in a static flag, which outlives a test as well.
    com.belvatia.GPUtils.GPUtils.isLogin = false;
    // ButterKnife's click debounce is one static flag, set again by a task on the main looper: a test that ends
    // right after a click leaves it off, and every bound button of a later test would ignore its taps.
    java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
    debounce.setAccessible(true);
    debounce.setBoolean(null, true);
  }

  @Override
  protected void after() {
    StartProgram.stopServer();
  }

  /** Starts the activity with the intent and lets it load. */
  public Activity start(Class<? extends Activity> cls, Intent extras) throws Exception {
    return StartProgram.start(new Intent(extras).setClass(RuntimeEnvironment.getApplication(), cls));
  }

  /** The requests the stand-in server has answered so far, as "METHOD path body" (a copy: the server adds to its list as it answers). */
  public static java.util.List<String> requests() {
    synchronized (StartProgram.server.requests) {
      return new java.util.ArrayList<>(StartProgram.server.requests);
    }
  }

  /** Every text the screen shows, joined by '|'. */
  public static String texts(Activity a) {
    return texts(a.getWindow().getDecorView());
  }

  /** Every text shown in the view (a dialog's window, say), joined by '|'. */
  public static String texts(View v) {
    StringBuilder b = new StringBuilder("|");
    texts(v, b);
    return b.toString();
  }

  private static void texts(View v, StringBuilder b) {
    if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('|');
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
  }
}
