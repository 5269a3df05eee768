package com.belvatia.activity.image.glide;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every image load starts at GlideApp.with: Glide must find the app's module and use its requests and loaders. */
@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {
  @Test
  public void glideAppUsesTheAppModule() {
    Context context = RuntimeEnvironment.getApplication();
    assertTrue(GlideApp.with(context).load("http://127.0.0.1/a.png") instanceof GlideRequest);
    // XXBGlideModule replaces the URL loader with OkHttp's.
    List<ModelLoader<GlideUrl, ?>> loaders =
        Glide.get(context).getRegistry().getModelLoaders(new GlideUrl("http://127.0.0.1/a.png"));
    assertTrue(loaders.get(0) instanceof OkHttpUrlLoader);
  }
}
