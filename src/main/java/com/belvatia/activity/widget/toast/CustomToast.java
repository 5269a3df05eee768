/*
 * Builds a toast whose view is inflated from layout_toast, then wraps it in a Toast subclass that
 * forwards each overridden call to the wrapped instance. On API 25 only, attachContext uses
 * reflection to swap the toast view's private context field for a ToastContextWrapper. makeText
 * does this once, and setView repeats it for any replacement view. The superclass instance built
 * in the constructor is not what show and cancel act on; the delegate is.
 */
package com.belvatia.activity.widget.toast;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvatia.activity.R;

import java.lang.reflect.Field;

public final class CustomToast extends Toast {

    @NonNull
    private final Toast delegate;

    private CustomToast(Context context, @NonNull Toast delegate) {
        super(context);

        this.delegate = delegate;
    }

    /**
     * Any failure in the reflective write, including a missing field, is caught as Throwable and
     * printed, and the view's context is left unchanged.
     */
    private static void attachContext(@NonNull View view, @NonNull Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) { // For Android 7.1.1
            try {
                Field mContextField = View.class.getDeclaredField("mContext");
                mContextField.setAccessible(true);
                mContextField.set(view, context);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static CustomToast makeText(Context context, CharSequence msg, int duration) {
        Toast mToast = Toast.makeText(context, msg, duration);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mLayout = inflater.inflate(R.layout.layout_toast, null);
        // The layout must contain a TextView with id text. Otherwise the cast throws or
        // findViewById returns null and setText fails.
        TextView mTextView = (TextView) mLayout.findViewById(R.id.text);
        mTextView.setText(msg);
        mToast.setView(mLayout);


        // Here the wrapper is built around the inner toast, while setView below builds it around
        // this forwarding instance.
        attachContext(mToast.getView(), new ToastContextWrapper(context, mToast));

        return new CustomToast(context, mToast);
    }

    @Override
    public int getDuration() {
        return delegate.getDuration();
    }

    @Override
    public int getGravity() {
        return delegate.getGravity();
    }

    @Override
    public float getHorizontalMargin() {
        return delegate.getHorizontalMargin();
    }

    @Override
    public float getVerticalMargin() {
        return delegate.getVerticalMargin();
    }

    @Override
    public View getView() {
        return delegate.getView();
    }

    @Override
    public int getXOffset() {
        return delegate.getXOffset();
    }

    @Override
    public int getYOffset() {
        return delegate.getYOffset();
    }

    @Override
    public void setDuration(int duration) {
        delegate.setDuration(duration);
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        delegate.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public void setMargin(float horizontalMargin, float verticalMargin) {
        delegate.setMargin(horizontalMargin, verticalMargin);
    }

    @Override
    public void setText(int resId) {
        delegate.setText(resId);
    }

    @Override
    public void setView(View view) {
        delegate.setView(view);

        // Uses the new view's own context, so a view inflated elsewhere gets a wrapper around that
        // context.
        attachContext(view, new ToastContextWrapper(view.getContext(), this));
    }

    @Override
    public void show() {
        delegate.show();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public void setText(CharSequence s) {
        delegate.setText(s);
    }

}
