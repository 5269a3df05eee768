/*
 * Caches the screen density, height and width in static fields, reading each from the window
 * service's default display on first use; a stored zero counts as unread and triggers another
 * read. dpToPx scales by the cached density.
 */
package com.velvalix.frame.diandu.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
	private static float density;
	private static int screenHeight;
	private static int screenWidth;

	public static float getDensity(Context context) {
		if (density == 0) {
			try {
				DisplayMetrics metrics = new DisplayMetrics();
				((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
				density = metrics.density;
			} catch (Exception e) {
				e.printStackTrace();
				// Falls back to a density of 1 so dpToPx still returns the dp value as pixels.
				density = 1;
			}
		}
		return density;
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
		// 5.
		return (int) ((dp * getDensity(context)) + 0.5f);
	}

	public static int getScreenHeight(Context context) {
		if (screenHeight == 0) {
			screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay()
					.getHeight();
		}
		return screenHeight;
	}

	public static int getScreenWidth(Context context) {
		if (screenWidth == 0) {
			screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay()
					.getWidth();
		}
		return screenWidth;
	}
}
