/*
 * Checks, under Robolectric, that a SpringView carrying a FrameAnimationHeader runs the header's
 * frame animation while a refresh is under way and drops it once the refresh is finished. The view
 * is given a content child, a listener that records each refresh or load-more call, and a fixed
 * size before the refresh is started from code.
 */
package com.belvatia.activity.widget.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FrameAnimationHeaderTest {

  @Test
  public void aRefreshPlaysTheLoadingFramesUntilItIsFinished() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SpringView springView = new SpringView(activity);
    springView.addView(new TextView(activity));
    springView.setHeader(new FrameAnimationHeader(activity));
    List<String> calls = new ArrayList<>();
    springView.setListener(new SpringView.OnFreshListener() {
      @Override
      public void onRefresh() {
        calls.add("refresh");
      }

      @Override
      public void onLoadmore() {
        calls.add("more");
      }
    });
    activity.setContentView(springView);
    // Measures and lays the view out at exactly 480 by 800, so the refresh runs on a sized view
    // rather than one never laid out.
    springView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    springView.layout(0, 0, 480, 800);

    springView.callFresh();
    ImageView frames = springView.findViewById(R.id.gifImageView);
    // Exactly one listener call is recorded once callFresh returns.
    assertEquals(1, calls.size());
    assertTrue(frames.getDrawable() instanceof AnimationDrawable);
    assertTrue(((AnimationDrawable) frames.getDrawable()).isRunning());

    springView.onFinishFreshAndLoad();
    // Idles the main looper for a second so work posted after finishing runs before the drawable
    // is checked.
    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    assertFalse(frames.getDrawable() instanceof AnimationDrawable);
    // Finishing adds no listener call, so the count stays at one.
    assertEquals(1, calls.size());
  }
}
