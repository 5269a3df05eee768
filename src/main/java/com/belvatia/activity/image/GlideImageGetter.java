/*
 * Loads the images of HTML rendered by EnhancedHtml into a TextView with Glide. getDrawable
 * returns an empty ForwardingDrawable at once and reads size hints from the img tag's inline
 * style. It then starts a Glide load whose ImageGetterViewTarget shows the placeholder first and
 * later swaps in the loaded image, scaled by screen density and capped against screen width. The
 * getter is stored as a tag on the TextView, so targets can find it and use it as the
 * Drawable.Callback that redraws the TextView for animated images.
 */
package com.belvatia.activity.image;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belvatia.activity.R;
import com.belvatia.activity.image.html.ForwardingDrawable;
import com.galnedor.library.EnhancedHtml;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

public final class GlideImageGetter implements EnhancedHtml.ImageGetter, Drawable.Callback {

  private final Context mContext;
  private final TextView mTextView;
  private final Set<ImageGetterViewTarget> mTargets;
  /**
   * Matches width before height, joined by a semicolon; a style that lists height first, or only
   * one of the two, gives no hints.
   */
  private Pattern pattern = Pattern.compile("(?:\\s*)width\\s*:\\s*(\\S*)(?:\\s*;\\s*)height\\s*:\\s*(\\S*)\\b");

  public GlideImageGetter(Context context, TextView textView) {
    mContext = context;
    mTextView = textView;
    mTargets = new HashSet<>();
    // Stored under this tag so get(view) can recover the getter from the TextView alone.
    mTextView.setTag(R.id.drawable_callback_tag, this);
  }

  public static GlideImageGetter get(View view) {
    return (GlideImageGetter) view.getTag(R.id.drawable_callback_tag);
  }

  @Override
  public Drawable getDrawable(final String url, Attributes attributes) {
    ForwardingDrawable urlDrawable = null;
    if (!TextUtils.isEmpty(url)) {
      urlDrawable = new ForwardingDrawable();
      // size hints come from the inline style's width/height, e.g. "width: 100px; height: 50px"
      int imgWidthDigits = 0, imgHeightDigits = 0;
      String value = attributes.getValue("", "style");
      if (value != null) {
        Matcher m = pattern.matcher(value);
        if (m.find()) {
          String imgWidth = m.group(1);
          String imgHeight = m.group(2);
          if (!TextUtils.isEmpty(imgWidth)) {
            try {
              // A value with no digits, such as "auto", leaves an empty string, so Float.valueOf
              // throws and the hint stays 0.
              imgWidthDigits = Float.valueOf(imgWidth.replaceAll("[^0-9.]", "")).intValue();
            } catch (NumberFormatException e) {
              e.printStackTrace();
            }
          }
          if (!TextUtils.isEmpty(imgHeight)) {
            try {
              imgHeightDigits = Float.valueOf(imgHeight.replaceAll("[^0-9.]", "")).intValue();
            } catch (NumberFormatException e) {
              e.printStackTrace();
            }
          }
        }
      }

      // Nothing is written to or read from Glide's disk cache for these images.
      RequestOptions options = new RequestOptions()
          .placeholder(R.drawable.bg_question_img_holder)
          .diskCacheStrategy(DiskCacheStrategy.NONE);
      Glide.with(mContext).asDrawable().load(url).apply(options)
          .into(new ImageGetterViewTarget(mTextView, urlDrawable, imgWidthDigits, imgHeightDigits));
    }
    // Null for an empty url; otherwise the ForwardingDrawable is returned at once and filled in later by
    // the target.
    return urlDrawable;
  }

  @Override
  public void invalidateDrawable(Drawable who) {
    // Any drawable that invalidates itself, including an animation frame, redraws the whole
    // TextView.
    mTextView.invalidate();
  }

  @Override
  public void scheduleDrawable(Drawable who, Runnable what, long when) {
    // Do nothing.
  }

  @Override
  public void unscheduleDrawable(Drawable who, Runnable what) {
    // Do nothing.
  }

  /**
   * Fills one ForwardingDrawable; mWidth and mHeight hold the hint size after zoomImg, or 0 when a
   * hint was missing.
   */
  private class ImageGetterViewTarget extends ViewTarget<TextView, Drawable> {

    /**
     * Kept on the target rather than in the TextView's tag, so several images in one TextView each
     * keep their own request.
     */
    private Request request;

    private final ForwardingDrawable mDrawable;

    private int mWidth, mHeight;

    private ImageGetterViewTarget(TextView view, ForwardingDrawable drawable, int width, int height) {
      super(view);
      // The getter's set keeps a reference to every target it creates.
      mTargets.add(this);
      mDrawable = drawable;
      mWidth = width;
      mHeight = height;
      zoomImg();
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
      super.getSize(cb);
      // Without both hints, Glide is asked for the image at its own size.
      if (mWidth == 0 || mHeight == 0) {
        cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
      }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
      super.onLoadStarted(placeholder);
      // With a missing hint these bounds are empty until onResourceReady sets the real size.
      placeholder.setBounds(0, 0, mWidth, mHeight);
      mDrawable.setBounds(0, 0, mWidth, mHeight);
      mDrawable.setDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
      // The intrinsic size also goes through zoomImg, so it is scaled by density just like a style
      // hint.
      if (mWidth == 0 || mHeight == 0) {
        mWidth = resource.getIntrinsicWidth();
        mHeight = resource.getIntrinsicHeight();
        zoomImg();
      }

      final Rect rect = new Rect(0, 0, mWidth, mHeight);

      resource.setBounds(rect);
      mDrawable.setBounds(rect);
      mDrawable.setDrawable(resource);

      if (resource instanceof Animatable) {
        final Animatable animatable = (Animatable) resource;
        // The getter found through the TextView's tag becomes the callback, so each frame reaches
        // invalidateDrawable.
        mDrawable.setCallback(GlideImageGetter.get(getView()));
        animatable.start();
      }

      final CharSequence text = getView().getText();
      // Setting the same text again makes the TextView lay out again with the image's new bounds.
      getView().setText(text);
      getView().invalidate();
    }

    /**
     * Converts the size to pixels and, if it exceeds the screen width, shrinks it to half that
     * width while keeping the aspect ratio: density 2 turns 300x100 into 600x200, and a 540-pixel
     * screen makes that 270x90.
     */
    private void zoomImg() {

      final float density = mContext.getResources().getDisplayMetrics().density;
      mWidth = (int) (mWidth * density);
      mHeight = (int) (mHeight * density);
      int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

      if (mWidth > screenWidth) {
        int width = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        double ratio = width * 1.0 / mWidth;
        mWidth = width;
        mHeight = (int) (mHeight * ratio);
      }
    }

    @Override
    public Request getRequest() {
      return request;
    }

    @Override
    public void setRequest(Request request) {
      this.request = request;
    }
  }
}
