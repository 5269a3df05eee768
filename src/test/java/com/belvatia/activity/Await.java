package com.belvatia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import java.util.function.BooleanSupplier;

/** For screen tests whose requests answer on a background thread. */
public final class Await {
  private Await() {
  }

  /** Runs the main looper, letting answers from the stand-in server land, until done holds (at most 15 s: a loaded machine answers slowly). */
  public static void until(BooleanSupplier done) throws InterruptedException {
    shadowOf(Looper.getMainLooper()).idle();
    for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Taps the view of that id name or text as the start command does (the open dialog first), and returns the screen it leads to. */
  public static android.app.Activity tap(android.app.Activity a, String name) throws Exception {
    return StartProgram.tap(a, name);
  }

  /** Lays the view out on a phone-sized screen, so that a list binds its rows. */
  public static void layout(View v) {
    v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    v.layout(0, 0, 1080, 1920);
  }
}
