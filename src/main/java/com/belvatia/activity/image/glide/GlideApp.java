package com.belvatia.activity.image.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import com.bumptech.glide.Glide;

/**
 * What Glide's annotation processor generates for the app's {@link XXBGlideModule}: the module is
 * Kotlin, which javac's processor does not see in this build, so the generated API is written out
 * here (only the members the app calls).
 */
public final class GlideApp {
  private GlideApp() {
  }

  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) Glide.with(context);
  }
}
