package com.belvatia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belvatia.stubserver.StubServer;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program as the Android host would: the stand-in server on this machine, then the manifest's
 * launcher activity (or -Dapp.activity=FQCN with -Dapp.extras=name=value,name:int=1,...), following each
 * activity that it starts; then taps each view of -Dapp.tap=id_name|text,... (id_name=text types the text into that field) (in the open dialog first, else the
 * screen) as a finger does, following what that starts, and prints the screen it ends on and its open dialog as view trees.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
  static StubServer server;
  /** The screens started since the server started; closed when it stops, so none lives on into the next test class. */
  private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<>();

  @BeforeClass
  public static void startServer() throws Exception {
    // The app's HTTP clients keep the first base URL they get, so a later test class serves on the same port.
    String earlier = System.getProperty("app.server");
    server = new StubServer(Paths.get(System.getProperty("stubs.dir", "stubs"), "server", "data").toAbsolutePath().normalize(),
        earlier == null ? 0 : Integer.parseInt(earlier.substring(earlier.lastIndexOf(':') + 1)));
    System.setProperty("app.server", server.url());
  }

  /**
   * The event bus outlives a test class: an earlier class's sticky events would reach this one's screens. Called once
   * the application and its main looper exist: the bus, built on its first use, hands MAIN-mode events to the main
   * thread only if it had one then.
   */
  static void clearStickyEvents() {
    org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
  }

  @AfterClass
  public static void stopServer() {
    for (org.robolectric.android.controller.ActivityController<?> c : started) {
      try {
        c.pause().stop().destroy();
      } catch (RuntimeException alreadyClosed) {
        // the screen finished itself, or its destroy failed: it is gone either way
      }
    }
    started.clear();
    openers.clear();
    server.stop();
  }

  /** The network drops: the stand-in server stops and the open screens stay (startServer brings it back). */
  public static void dropNetwork() {
    server.stop();
  }

  @Test
  public void start() throws Exception {
    clearStickyEvents();
    // Frames run only as the clock moves (settle moves it), so a screen's endless animation (a hint that wiggles
    // again and again) doesn't keep Robolectric's idle() running frames for ever.
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    // A device plays any clip a screen names; Robolectric's MediaPlayer needs to be told each clip's length.
    org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    Activity a = launch(System.getProperty("app.activity", ""), System.getProperty("app.extras", ""));
    for (String id : System.getProperty("app.tap", "").split(",")) if (!id.isEmpty()) a = tap(a, id);
    System.out.println("Screen: " + a.getClass().getName() + " (title \"" + a.getTitle() + "\")");
    System.out.print(tree(a.getWindow().getDecorView()));
    Dialog d = ShadowDialog.getLatestDialog();
    if (d != null && d.isShowing()) System.out.print("Dialog: " + d.getClass().getName() + "\n" + tree(d.getWindow().getDecorView()));
  }

  /**
   * Taps the view of that id name, or showing that text (a name of digits only is a text; in the open dialog first,
   * else the screen) as a finger does, and follows what it starts.
   */
  static Activity tap(Activity a, String name) throws Exception {
    String typed = name.matches("\\w+=.*") ? name.substring(name.indexOf('=') + 1) : null; // id=text: types the text into that field
    if (typed != null) name = name.substring(0, name.indexOf('='));
    Dialog d = ShadowDialog.getLatestDialog();
    View dialog = d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    // a phone has drawn what the finger sees (a rich text lays its blanks over the text as it draws); Robolectric draws nothing
    draw(a.getWindow().getDecorView());
    if (dialog != null) draw(dialog);
    View v = dialog != null ? find(dialog, name) : null;
    View window = v != null ? dialog : a.getWindow().getDecorView();
    // a row that its list hasn't laid out yet: the lists are scrolled on, a screen at a time, as a user looks for it
    for (int page = 0; (v = find(window, name)) == null && page < 20 && scrollLists(window); page++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    if (v == null) throw new IllegalArgumentException("no view #" + name + " on " + a.getClass().getName());
    if (typed != null) {
      ((TextView) v).setText(typed);
      System.out.println("Typed " + name + ": " + typed);
    } else {
      // a finger: the view is scrolled into sight as a user scrolls, then touched down and up at its centre,
      // through the window it is in, so whatever lies on top at that point gets the touch
      v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      int[] at = new int[2];
      v.getLocationInWindow(at);
      float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
      android.util.DisplayMetrics screen = v.getResources().getDisplayMetrics();
      if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0 || x < 0 || y < 0 || x >= Math.min(window.getWidth(), screen.widthPixels)
          || y >= Math.min(window.getHeight(), screen.heightPixels))
        throw new IllegalStateException("can't tap #" + (v.getId() != View.NO_ID ? v.getResources().getResourceEntryName(v.getId()) : name) + ": "
            + v.getWidth() + "x" + v.getHeight() + " at " + at[0] + "," + at[1] + ", shown=" + v.isShown());
      long t = android.os.SystemClock.uptimeMillis();
      window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
      System.out.println("Tapped " + name + ": " + window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0)));
    }
    settle();
    Activity next = follow(a, null);
    if (next == null) next = back(a);
    toast();
    return next;
  }

  /**
   * A screen that closed itself hands its result to the screen that started it for one, as Android does, and gives way
   * to what that starts, else to the newest started screen still open under it.
   */
  private static Activity back(Activity a) throws Exception {
    if (!a.isFinishing()) return a;
    Activity opener = openers.remove(a);
    Intent intent = a.getIntent();
    if (opener != null && !opener.isFinishing() && requestCodeOf(intent) >= 0) {
      shadowOf(opener).receiveResult(intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
      System.out.println("Result to " + opener.getClass().getName() + ": " + shadowOf(a).getResultCode());
      settle();
      Activity next = follow(opener, null);
      if (next != null) return next;
    }
    for (int i = started.size() - 1; i >= 0; i--) if (!started.get(i).get().isFinishing()) return started.get(i).get();
    return a;
  }

  /** The request code a screen was started with (-1 for none), as the host recorded it. */
  private static int requestCodeOf(Intent intent) throws Exception {
    Object host = org.robolectric.shadow.api.Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation());
    java.lang.reflect.Method m = host.getClass().getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
    m.setAccessible(true);
    Object target;
    try {
      target = m.invoke(host, intent);
    } catch (java.lang.reflect.InvocationTargetException notStartedByAScreen) {
      return -1;
    }
    java.lang.reflect.Field code = target.getClass().getDeclaredField("requestCode");
    code.setAccessible(true);
    return code.getInt(target);
  }

  /** Prints the toast shown since the step before, if any (a toast of its own view: that view's tree). */
  private static void toast() {
    int shown = org.robolectric.shadows.ShadowToast.shownToastCount();
    if (shown < toasts) toasts = 0; // a new test's host: its toasts count from none
    if (shown > toasts) {
      String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
      android.view.View view = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
      System.out.println("Toast: " + (text != null || view == null ? text : "\n" + tree(view)));
    }
    toasts = shown;
  }

  /** The toasts shown until the step before. */
  private static int toasts;

  /** The screen that started each screen the runner follows. */
  private static final java.util.Map<Activity, Activity> openers = new java.util.HashMap<>();

  /** Draws the laid-out window on a canvas of its size. */
  private static void draw(View window) {
    if (window.getWidth() > 0 && window.getHeight() > 0)
      window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
  }

  /** Scrolls each shown list that can go on by its own size, down (else sideways); says whether one moved. */
  private static boolean scrollLists(View v) {
    boolean moved = false;
    if (v.isShown() && v instanceof androidx.recyclerview.widget.RecyclerView) {
      if (v.canScrollVertically(1)) v.scrollBy(0, v.getHeight());
      else if (v.canScrollHorizontally(1)) v.scrollBy(v.getWidth(), 0);
      else return false;
      return true;
    }
    if (v.isShown() && v instanceof android.widget.AbsListView && v.canScrollVertically(1)) {
      ((android.widget.AbsListView) v).scrollListBy(v.getHeight());
      return true;
    }
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) moved |= scrollLists(((ViewGroup) v).getChildAt(i));
    return moved;
  }

  private static View find(View v, String name) {
    int id = name.matches("\\d+") ? 0 : v.getResources().getIdentifier(name, "id", v.getContext().getPackageName());
    if (id != 0) return v.findViewById(id);
    if (v instanceof TextView && name.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View f = find(((ViewGroup) v).getChildAt(i), name);
      if (f != null) return f;
    }
    return null;
  }

  /** Launches the activity (the launcher if cls is empty) and follows the ones it starts; returns the last. */
  static Activity launch(String cls, String extras) throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    // A device always has an Android id (the device uuid behind the source channel is made from it).
    android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5a1e0c3d9b7f2468");
    // A device has its storage mounted, with room free (Robolectric's has none, and the home warns of a full phone).
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    if (intent == null || !cls.isEmpty()) {
      if (cls.isEmpty()) throw new IllegalArgumentException("the manifest has no launcher activity: give -Dapp.activity");
      intent = new Intent().setClassName(ctx, cls);
    }
    for (String e : extras.split(",")) {
      if (e.isEmpty()) continue;
      String[] kv = e.split("=", 2);
      String[] nt = kv[0].split(":", 2);
      String type = nt.length > 1 ? nt[1] : "string";
      if (type.equals("int")) intent.putExtra(nt[0], Integer.parseInt(kv[1]));
      else if (type.equals("long")) intent.putExtra(nt[0], Long.parseLong(kv[1]));
      else if (type.equals("boolean")) intent.putExtra(nt[0], Boolean.parseBoolean(kv[1]));
      else intent.putExtra(nt[0], kv[1]);
    }
    Activity a = follow(null, intent);
    toast();
    return a;
  }

  /** Starts the intent (else the next one that a started) and each one they start in turn; returns the last. */
  static Activity follow(Activity a, Intent intent) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    if (intent == null && a != null) intent = shadowOf(a).getNextStartedActivity();
    if (intent == null) intent = shadowOf(app).getNextStartedActivity();
    Activity last = null;
    for (int hop = 0; intent != null && hop < 8; hop++) {
      if (intent.getComponent() != null && intent.getComponent().getClassName().equals("com.yanzhenjie.permission.bridge.BridgeActivity")) {
        // the system's permission prompt (AndPermission's bridge), which the runner leaves unanswered over the screen that asked
        System.out.println("Permission asked: " + intent.getComponent().getClassName());
        intent = shadowOf(app).getNextStartedActivity();
        continue;
      }
      Activity next = start(intent);
      if (next == null) break;
      openers.put(next, a);
      last = a = next;
      System.out.println("Started " + a.getClass().getName());
      intent = shadowOf(a).getNextStartedActivity();
      if (intent == null) intent = shadowOf(app).getNextStartedActivity();
    }
    return last;
  }

  private static Application providersOf;

  @SuppressWarnings("unchecked")
  static Activity start(Intent intent) throws Exception {
    if (intent.getComponent() == null) return null;
    // Android creates the manifest's content providers as the application starts (OkDownload takes its context from
    // its own); Robolectric creates one only when it is asked for: ask for each, once per application.
    Application app = RuntimeEnvironment.getApplication();
    if (providersOf != app) {
      providersOf = app;
      for (android.content.pm.ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers)
        app.getContentResolver().acquireContentProviderClient(p.authority).close();
    }
    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
    started.add(controller);
    Activity a = controller.setup().get();
    settle();
    return a;
  }

  /** Lets the screen run for app.runMillis of its clock, in steps with a real pause each, so network answers arrive. */
  public static void settle() throws InterruptedException {
    for (int i = 0; i < 20; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("app.runMillis", 3000) / 20));
    }
  }

  /** The view tree, one view a line: indent, class, id, size and text. */
  static String tree(View v) {
    StringBuilder out = new StringBuilder();
    tree(v, "", out);
    return out.toString();
  }

  private static void tree(View v, String indent, StringBuilder out) {
    out.append(indent).append(v.getClass().getName());
    if (v.getId() != View.NO_ID) {
      try {
        out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (Resources.NotFoundException e) {
        out.append(" #").append(v.getId());
      }
    }
    out.append(' ').append(v.getWidth()).append('x').append(v.getHeight());
    if (v instanceof TextView) out.append(" \"").append(((TextView) v).getText()).append('"');
    if (v.getVisibility() != View.VISIBLE) out.append(" (hidden)");
    out.append('\n');
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), indent + "  ", out);
  }
}
