package com.belvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shake for a story: tapping the cat shakes once, shows the server's story and uses one of the day's shakes; the story opens to be read. */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void shakeShowsAStoryAndUsesAShake() throws Exception {
    Activity shake = screens.start(ShakeActivity.class, new Intent());
    TextView left = shake.findViewById(R.id.tv_shake_num);
    int before = Integer.parseInt(left.getText().toString());
    Await.tap(shake, "big_cat");
    TextView title = shake.findViewById(R.id.shake_intro);
    Await.until(() -> title.getText().length() > 0);
    assertEquals("小蝌蚪找妈妈", title.getText().toString());
    assertEquals(String.valueOf(before - 1), left.getText().toString());

    Activity story = Await.tap(shake, "show_subject"); // the story opens in its own screen
    assertEquals(ShowStoryActivity.class, story.getClass());
    assertTrue(shadowOf((WebView) story.findViewById(R.id.shake_story_wv)).getLastLoadedUrl().endsWith("/shake/story.json?sid=12"));
  }

  /** The index's 讲故事: the same shake, its story opens in the story-telling page under the title 故事. */
  @Test
  public void tellStoryOpensTheShakenStory() throws Exception {
    Activity tell = screens.start(com.belvatia.ui.activity.storytelling.TellStoryActivity.class, new Intent());
    Await.tap(tell, "big_cat");
    Await.until(() -> StudyScreens.texts(tell).contains("|小蝌蚪找妈妈|"));
    Activity story = Await.tap(tell, "show_subject");
    assertEquals(com.belvatia.ui.activity.storytelling.ShowStoryActivity.class, story.getClass());
    assertEquals("故事", ((TextView) story.findViewById(R.id.tv_title)).getText().toString());
    assertTrue(shadowOf((WebView) story.findViewById(R.id.shake_story_wv)).getLastLoadedUrl().endsWith("/shake/story.json?sid=12"));
  }

  /** A shaken video opens in the card page as TellStoryActivity starts it; the page's share (its "stub" bridge) shares it, though no card is behind it. */
  @Test
  public void aShakenVideosPageShares() throws Exception {
    String url = "http://storyapp.example/share/video/video2.9_sp.html?id=7";
    Activity video = screens.start(CardContainsUrlActivity.class, new Intent().putExtra("type", "video").putExtra("videoTitle", "小蝌蚪找妈妈").putExtra("videoUrl", url));
    Object page = shadowOf((WebView) video.findViewById(R.id.wv_signin)).getJavascriptInterface("stub");
    java.lang.reflect.Method js = page.getClass().getMethod("jsMethod", String.class);
    js.setAccessible(true);
    js.invoke(page, "androidshare|" + url);
    assertTrue(shadowOf((WebView) video.findViewById(R.id.wv_signin)).getLastLoadedUrl().startsWith(url));
  }

  /** A page the reader opened inside the shaken story stays when the story screen goes to the background and comes back. */
  @Test
  public void theStoryPageKeepsItsPlaceWhenTheScreenComesBack() throws Exception {
    String story = "http://www.storyapp.example/shake/story.json?sid=12";
    String inside = "http://www.storyapp.example/shake/story2.html";
    org.robolectric.android.controller.ActivityController<com.belvatia.ui.activity.storytelling.ShowStoryActivity> c = org.robolectric.Robolectric.buildActivity(
        com.belvatia.ui.activity.storytelling.ShowStoryActivity.class, new Intent().putExtra("type", "story").putExtra("storyId", "12").putExtra("storyUrl", story)).setup();
    WebView page = c.get().findViewById(R.id.shake_story_wv);
    assertEquals(story, shadowOf(page).getLastLoadedUrl());
    page.loadUrl(inside); // a link followed inside the story
    c.pause().resume();
    assertEquals(inside, shadowOf(page).getLastLoadedUrl());
    c.pause().stop().destroy();
  }

  /** The same for the shake screen's own story page. */
  @Test
  public void theShakeStoryPageKeepsItsPlaceWhenTheScreenComesBack() throws Exception {
    String story = "http://www.story-app.example/shake/story.json?sid=12";
    String inside = "http://www.story-app.example/shake/story2.html";
    org.robolectric.android.controller.ActivityController<ShowStoryActivity> c = org.robolectric.Robolectric.buildActivity(
        ShowStoryActivity.class, new Intent().putExtra("storyId", "12").putExtra("storyurl", story)).setup();
    WebView page = c.get().findViewById(R.id.shake_story_wv);
    assertEquals(story, shadowOf(page).getLastLoadedUrl());
    page.loadUrl(inside); // a link followed inside the story
    c.pause().resume();
    assertEquals(inside, shadowOf(page).getLastLoadedUrl());
    c.pause().stop().destroy();
  }
}
