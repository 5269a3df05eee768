package com.belvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belvatia.stubserver.StubServer;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** Test rule: the stand-in server for one test class, and the screens started against it as StartProgram starts them. */
public class StudyScreens extends ExternalResource {
  private StubServer server;

  @Override
  protected void before() throws Exception {
    // The app's HTTP clients keep the base URL of their first call, so every class serves on the port the
    // first one took (that server may still be running: then it answers).
    String old = System.getProperty("app.server");
    try {
      server = new StubServer(Paths.get(System.getProperty("stubs.dir", "stubs"), "server", "data").toAbsolutePath().normalize(),
          old == null ? 0 : URI.create(old).getPort());
    } catch (IOException inUse) {
      return;
    }
    System.setProperty("app.server", server.url());
  }

  @Override
  protected void after() {
    if (server != null) server.stop();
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
