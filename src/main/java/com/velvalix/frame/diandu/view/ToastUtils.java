/*
 * Builds custom toasts from view_toast_layout: a frame background, optionally tinted, an optional
 * icon and the message text styled from static settings. The shorter makeToast overloads fill in
 * defaults and all end in the eight-argument one, which returns the toast without showing it. When
 * overlap is disallowed, a static field remembers the last toast so making a new one cancels it.
 */
package com.velvalix.frame.diandu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CheckResult;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.velvalix.frame.diandu.R;

@SuppressLint("InflateParams")
public class ToastUtils {
	private static final Typeface condensedTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
	private static Toast lastToast = null;
	private static boolean allowOverlap = true;
	private static int textSize = 16;

	private static Typeface typeface = condensedTypeface;
	private static boolean tintIcon = true;

	@CheckResult
	public static Toast makeToast(@NonNull Context context, @StringRes int message, int duration) {
		return makeToast(context, context.getString(message), duration, null, false);
	}

	@CheckResult
	public static Toast makeToast(@NonNull Context context, @NonNull CharSequence message) {
		return makeToast(context, message, Toast.LENGTH_SHORT, null, false);
	}

	@CheckResult
	public static Toast makeToast(@NonNull Context context, @NonNull CharSequence message, int duration) {
		return makeToast(context, message, duration, null, false);
	}

	@CheckResult
	public static Toast makeToast(@NonNull Context context, @NonNull CharSequence message, int duration, Drawable icon, boolean withIcon) {
		// Defaults use normalColor as the frame colour and white as text and icon colour, always
		// tinting the frame.
		return makeToast(context,
				message,
				icon,
				DrawableUtils.getColor(context, R.color.normalColor),
				DrawableUtils.getColor(context, R.color.white),
				duration,
				withIcon,
				true);
	}

	@SuppressLint("ShowToast")
	@CheckResult
	public static Toast makeToast(@NonNull Context context, @NonNull CharSequence message, Drawable icon, @ColorInt int backgroundColor, @ColorInt int messageColor, int duration, boolean withIcon, boolean shouldTint) {
		// Toast.makeText is used only to get a toast with the given duration; its view is replaced
		// below.
		Toast currentToast = Toast.makeText(context, "", duration);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toastLayout = inflater.inflate(R.layout.view_toast_layout, null);
		ImageView toastIcon = toastLayout.findViewById(R.id.toast_icon);
		TextView toastTextView = toastLayout.findViewById(R.id.toast_text);
		Drawable drawableFrame;
		if (shouldTint) {
			drawableFrame = DrawableUtils.getTintedNinePatch(context, backgroundColor);
		} else {
			drawableFrame = DrawableUtils.getDrawable(context, R.drawable.toast_frame);
		}
		DrawableUtils.setBackgroundCompat(toastLayout, drawableFrame);
		// withIcon false hides the icon and ignores icon; withIcon true with a null icon throws
		// IllegalArgumentException.
		if (!withIcon) {
			toastIcon.setVisibility(View.GONE);
		} else if (icon == null) {
			throw new IllegalArgumentException("Avoid passing 'icon' as null if 'withIcon' is set to true");
		} else {
			// The caller's drawable itself is tinted with the message colour and set as the icon
			// view's background.
			if (tintIcon) {
				DrawableUtils.tintDrawable(icon, messageColor);
			}
			DrawableUtils.setBackgroundCompat(toastIcon, icon);
		}

		toastTextView.setText(message);
		toastTextView.setTextColor(messageColor);
		toastTextView.setTypeface(typeface);
		toastTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

		currentToast.setView(toastLayout);
		if (!allowOverlap) {
			if (lastToast != null) {
				// Cancelling happens when a toast is made, not when it is shown, so a made but
				// unshown toast still cancels its predecessor.
				lastToast.cancel();
			}
			lastToast = currentToast;
		}
		return currentToast;
	}
}
