/*
 * Builds a Banner in a bare Robolectric activity with two cover paths under the cache directory,
 * then lays it out at 480 by 240. It then reaches through the Banner's first child, a ViewPager2,
 * to the pager's inner RecyclerView. There it checks the page count, the first page's crop and
 * drawable, and that tapping that page hands position 0 to the listener.
 */
package com.belvatia.activity.ui.main.quality.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerDataListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerImageAdapterTest {

  /** The recommend page's banner: one cropped image a slide, a tap names its slide (turning the slides is the Banner stand-in's). */
  @Test
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void showsEachCoverAndReportsTheTappedSlide() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Nothing here writes a.png or b.png, so the drawable check below only asserts that the first
    // page's image view holds some drawable.
    File dir = activity.getCacheDir();
    List<String> covers = Arrays.asList(new File(dir, "a.png").getPath(), new File(dir, "b.png").getPath());
    List<Integer> tapped = new ArrayList<>();
    Banner banner = new Banner(activity);
    activity.setContentView(banner, new ViewGroup.LayoutParams(480, 240));
    banner.setDelayTime(4000)
        .setIndicator(new CircleIndicator(activity))
        .setAdapter(new BannerImageAdapter(covers))
        .setOnBannerListener((OnBannerDataListener) (data, position) -> tapped.add(position))
        .start();
    // The explicit measure and layout make the pager's RecyclerView create its first page view;
    // without them pages.getChildAt(0) would have no child to return.
    banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
    banner.layout(0, 0, 480, 240);

    // The Banner's first child is its ViewPager2, and the pager's first child is the RecyclerView
    // that holds the slides.
    ViewPager2 pager = (ViewPager2) banner.getChildAt(0);
    RecyclerView pages = (RecyclerView) pager.getChildAt(0);
    // Two cover paths give two items, one slide each.
    assertEquals(2, pages.getAdapter().getItemCount());
    ImageView first = (ImageView) pages.getChildAt(0);
    assertEquals(ImageView.ScaleType.CENTER_CROP, first.getScaleType());
    assertNotNull(first.getDrawable());

    // The click goes through the Banner's listener, so tapped should hold position 0 exactly once.
    first.performClick();
    assertEquals(Arrays.asList(0), tapped);

  }
}
