/*
 * Small drawable helpers for the toast views: colour and drawable lookup through ContextCompat,
 * colour tinting, and a version-aware background setter; getTintedNinePatch combines lookup and
 * tint for the toast frame.
 */
package com.velvalix.frame.diandu.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velvalix.frame.diandu.R;

final class DrawableUtils {

	static int getColor(@NonNull Context context, @ColorRes int colorRes) {
		return ContextCompat.getColor(context, colorRes);
	}

	static Drawable tintDrawable(@NonNull Drawable drawable, @ColorInt int colorInt) {
		// SRC_IN keeps the drawable's shape and alpha but paints it in colorInt; the same drawable
		// object is modified and returned.
		drawable.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
		return drawable;
	}

	static void setBackgroundCompat(@NonNull View toastLayout, Drawable drawableFrame) {
		// setBackground exists from Jelly Bean on; older releases use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			toastLayout.setBackground(drawableFrame);
		} else {
			toastLayout.setBackgroundDrawable(drawableFrame);
		}
	}

	static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawableRes) {
		return ContextCompat.getDrawable(context, drawableRes);
	}

	static Drawable getTintedNinePatch(@NonNull Context context, @ColorInt int colorInt) {
		// The cast requires toast_frame to resolve to a nine-patch, otherwise a ClassCastException
		// is thrown.
		NinePatchDrawable drawable = (NinePatchDrawable) getDrawable(context, R.drawable.toast_frame);
		tintDrawable(drawable, colorInt);
		return drawable;
	}
}
