package com.belvatia.activity.image.html;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * A base {@link Target} that reports a fixed size and keeps a reference to its {@link View}.
 *
 * @param <T> The type of {@link android.view.View} that the resource will be loaded into.
 * @param <Z> The type of resource that will be loaded into the view.
 */
public class SizedViewTarget<T extends View, Z> implements Target<Z> {
    /**
     * Target with a size fixed at construction. Lifecycle and placeholder hooks do nothing here.
     */
    private T view;
    private Request request;
    private int width;
    private int height;

    public SizedViewTarget(T view, int width, int height) {
        this.view = view;
        this.width = width;
        this.height = height;
        // If either side is 0, both become Integer.MIN_VALUE, Glide's Target.SIZE_ORIGINAL, so the
        // image loads at its own size.
        if (width == 0 || height == 0) {
            this.width = Integer.MIN_VALUE;
            this.height = Integer.MIN_VALUE;
        }
    }

    @Override
    public void setRequest(@Nullable Request request) {
        // Kept so Glide can fetch and clear this target's request later.
        this.request = request;
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        // Reports the fixed size at once and never waits for layout.
        cb.onSizeReady(width, height);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }


    @Override
    public void onLoadStarted(@Nullable Drawable errorDrawable) {

    }

    /**
     * Nothing to remove, because the size callback is never stored.
     */
    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {

    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {

    }

    public T getView() {
        return view;
    }

    @Override
    @Nullable
    public Request getRequest() {
        return request;
    }
}
