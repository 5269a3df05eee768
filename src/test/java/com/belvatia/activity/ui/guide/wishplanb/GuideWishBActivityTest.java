package com.belvatia.activity.ui.guide.wishplanb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.api.WebUrls;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Onboarding's wish page B: each of the three agreements named in its consent line is a link to that agreement. */
@RunWith(RobolectricTestRunner.class)
public class GuideWishBActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void eachAgreementTitleOpensItsAgreement() throws Exception {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the page's sound
    Activity a = screens.start(GuideWishBActivity.class, new Intent());
    TextView contract = a.findViewById(R.id.contract);
    Spanned text = (Spanned) contract.getText();
    ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
    String[] titles = {"《用户协议》", "《保密协议》", "《权限说明》"};
    String[] urls = {WebUrls.INSTANCE.getLicenseUrl(), WebUrls.INSTANCE.getConfidentialityUrl(), WebUrls.INSTANCE.getPrivateProtocolUrl()};
    assertEquals(3, links.length);
    for (int i = 0; i < 3; i++) {
      ClickableSpan link = links[i];
      assertEquals(titles[i], text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
      link.onClick(contract);
      assertEquals(urls[i], shadowOf(a).getNextStartedActivity().getStringExtra("extra_url"));
    }
  }

  /** The gifts fill two pages of four: the page the screen opens on holds the first four. */
  @Test
  public void theFirstPageShowsTheFirstFourGifts() throws Exception {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the page's sound
    Activity a = screens.start(GuideWishBActivity.class, new Intent());
    ViewPager pager = a.findViewById(R.id.pager);
    Await.until(() -> pager.getAdapter() != null);
    Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
    RecyclerView gifts = first.requireView().findViewById(R.id.giftRv);
    assertEquals(4, gifts.getAdapter().getItemCount());
  }

  /** A gift's bar, grown, is filled as far as its percent says: 33% fills a third of it. */
  @Test
  public void aGiftsBarIsFilledAsFarAsItsPercent() throws Exception {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the page's sound
    Activity a = screens.start(GuideWishBActivity.class, new Intent());
    ViewPager pager = a.findViewById(R.id.pager);
    Await.until(() -> pager.getAdapter() != null);
    Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
    View gift = ((RecyclerView) first.requireView().findViewById(R.id.giftRv)).getChildAt(0);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the bar grows for a second
    assertEquals("33%", ((TextView) gift.findViewById(R.id.progressTv)).getText().toString());
    List<RectF> drawn = new ArrayList<>(); // the bar's track, then its filled part
    gift.findViewById(R.id.progressBar).draw(new Canvas() {
      @Override
      public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        drawn.add(new RectF(rect));
      }
    });
    assertEquals(drawn.get(0).width() / 3, drawn.get(1).width(), 1f);
  }
}
