/*
 * Supplies drawables for image tags when EnhancedHtml renders into a TextView. getDrawable reads a
 * size from the width and height attributes or a width/height style, scales it by screen density,
 * returns an empty ForwardingDrawable at once and starts a Glide load into a DrawableTarget. When
 * the image arrives the target sizes it, puts it into that holder and resets the TextView text so
 * the new bounds are laid out. The getter is stored as a view tag so fromView can find it, and as
 * the Drawable.Callback of animated images it redraws the TextView.
 */
package com.belvatia.activity.image.html;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.belvatia.activity.R;
import com.belvatia.activity.image.glide.GlideApp;
import com.galnedor.library.EnhancedHtml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

public final class HtmlImageGetter implements EnhancedHtml.ImageGetter, Drawable.Callback {
    private final Context context;
    private final TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        // Stored under tag_target so fromView can recover this getter from the view and use it as
        // the callback of animated drawables.
        this.textView.setTag(R.id.tag_target, this);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Any drawable whose callback is this getter asks for a repaint here, and the whole
        // TextView is invalidated.
        textView.invalidate();
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long l) {
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
    }

    /**
     * Fixed-size Glide target that fills a ForwardingDrawable already placed in the text.
     */
    private class DrawableTarget extends SizedViewTarget<TextView, Drawable> {
        private final ForwardingDrawable holder;
        private int imageWidth;
        private int imageHeight;

        public DrawableTarget(TextView view, ForwardingDrawable holder, int width, int height) {
            super(view, width, height);
            this.holder = holder;
            imageWidth = width;
            imageHeight = height;
        }

        /**
         * Multiplies by density, then, if wider than the TextView, shrinks to half the measured
         * width keeping the ratio; e.g. 300x200 at density 2 gives 600x400, and in a 500-wide view
         * becomes 250x166.
         */
        private void scaleBounds() {
            float multiplier = context.getResources().getDisplayMetrics().density;
            imageWidth *= multiplier;
            imageHeight *= multiplier;
            if (imageWidth > textView.getMeasuredWidth()) {
                int halfViewWidth = textView.getMeasuredWidth() / 2;
                imageHeight = (int) (halfViewWidth * 1.0 / imageWidth * imageHeight);
                imageWidth = halfViewWidth;
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // The counter belongs to the outer getter, so it is shared by all its targets;
            // failures seen while it is 4 down to 0 (five of them) invalidate the view.
            if (remainingRedraws >= 0) {
                textView.invalidate();
                remainingRedraws--;
            }
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            // With a size of 0 from the tag the placeholder gets empty bounds until the resource
            // arrives.
            if (placeholder != null) {
                placeholder.setBounds(0, 0, imageWidth, imageHeight);
                holder.setBounds(0, 0, imageWidth, imageHeight);
                holder.setDrawable(placeholder);
            }
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
            // A 0 in either dimension means the tag gave no usable size, so the image's intrinsic
            // size is scaled instead.
            if (imageWidth == 0 || imageHeight == 0) {
                imageWidth = resource.getIntrinsicWidth();
                imageHeight = resource.getIntrinsicHeight();
                scaleBounds();
            }
            Rect bounds = new Rect(0, 0, imageWidth, imageHeight);
            resource.setBounds(bounds);
            holder.setBounds(bounds);
            holder.setDrawable(resource);
            if (resource instanceof Animatable) {
                Animatable animatable = (Animatable) resource;
                // Points the holder at this getter, found through the view tag, so animation
                // invalidations repaint the TextView.
                holder.setCallback(fromView(getView()));
                animatable.start();
            }
            // Setting the same text again makes the TextView lay out again and pick up the
            // holder's new bounds.
            getView().setText(getView().getText());
        }
    }


    public static HtmlImageGetter fromView(View view) {
        return (HtmlImageGetter) view.getTag(R.id.tag_target);
    }

    /**
     * Shared by every DrawableTarget this getter creates.
     */
    private int remainingRedraws = 4;

    /**
     * Matches a style with width before height, such as "width: 120px; height: 80px"; groups 1 and
     * 2 capture the raw values.
     */
    private Pattern sizePattern = Pattern.compile("(?:\\s*)width\\s*:\\s*(\\S*)(?:\\s*;\\s*)height\\s*:\\s*(\\S*)\\b");

    // Returns a placeholder drawable for an image tag and loads the image into it.
    @Override
    public Drawable getDrawable(String source, Attributes attributes) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        ForwardingDrawable holder = new ForwardingDrawable();
        int width = 0;
        int height = 0;
        // style is looked up by namespace and local name, width and height by qualified name.
        String style = attributes.getValue("", "style");
        String wd = attributes.getValue("width");
        String ht = attributes.getValue("height");
        // Both attributes are needed; otherwise the style is tried instead.
        if (!TextUtils.isEmpty(wd) && !TextUtils.isEmpty(ht)) {
            try {
                // Units are stripped before parsing, e.g. "120px" becomes 120; a value with no
                // digits left throws NumberFormatException and that dimension stays 0.
                wd = wd.replaceAll("[^0-9.]", "");
                width = Float.valueOf(wd).intValue();
                ht = ht.replaceAll("[^0-9.]", "");
                height = Float.valueOf(ht).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (style != null) {
            Matcher matcher = sizePattern.matcher(style);
            if (matcher.find()) {
                String wid = matcher.group(1);
                String hig = matcher.group(2);
                if (!TextUtils.isEmpty(wid)) {
                    try {
                        wid = wid.replaceAll("[^0-9.]", "");
                        width = Float.valueOf(wid).intValue();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(hig)) {
                    try {
                        hig = hig.replaceAll("[^0-9.]", "");
                        height = Float.valueOf(hig).intValue();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // If the view is not measured yet its width is 0, so any positive width becomes 0x0;
        // SizedViewTarget then requests the original size and DrawableTarget uses the intrinsic
        // size on arrival.
        float multiplier = context.getResources().getDisplayMetrics().density;
        int realWidth = (int) (width * multiplier);
        int realHeight = (int) (height * multiplier);

        if (realWidth > textView.getMeasuredWidth()) {
            int scaledWidth = textView.getMeasuredWidth() / 2;
            realHeight = (int) (scaledWidth * 1.0f / realWidth * realHeight);
            realWidth = scaledWidth;
        }

        // The same drawable serves as placeholder and error image; the memory cache is skipped
        // while the disk cache keeps everything.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_html_image_placeholder)
                .error(R.drawable.ic_html_image_placeholder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide rejects loads for a destroyed Activity, so null is returned and no load starts.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return null;

        GlideApp.with(context)
                .asDrawable()
                .load(source)
                .apply(requestOptions)
                .into(new DrawableTarget(textView, holder, realWidth, realHeight));

        // Returned empty; the DrawableTarget fills it when Glide delivers the placeholder or the
        // image.
        return holder;
    }

}
