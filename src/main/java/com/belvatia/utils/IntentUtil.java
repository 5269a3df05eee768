/*
 * Builds explicit Intents that name a target Activity class and launches them from a Context, an
 * Activity or a Fragment. Each method makes a fresh Intent, sets its component with setClass,
 * copies in any string pairs or one Serializable extra, then starts it, optionally for a result.
 * No state is kept between calls.
 */
package com.belvatia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

import org.apache.http.message.BasicNameValuePair;

public class IntentUtil {

	public static void startActivity(Context context, Class<?> claz) {
		Intent intent = new Intent();
		intent.setClass(context, claz);
		context.startActivity(intent);
	}
	
	public static void startActivityWithParams(Context context, Class<?> claz,
			BasicNameValuePair... params) {
		Intent intent = new Intent();
		intent.setClass(context, claz);
		// The loop skips a null varargs array and null entries, so a call with no pairs launches
		// with no extras. A pair whose name repeats an earlier one overwrites it, because putExtra
		// replaces by key.
		for (int i = 0; params != null && i < params.length; i++) {
			if (params[i] != null) {
				intent.putExtra(params[i].getName(), params[i].getValue());
			}
		}
		context.startActivity(intent);
	}
	
	public static void startActivityWithParams(Context context, Class<?> claz, String key, Serializable value) {
		Intent intent = new Intent();
		intent.setClass(context, claz);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}
	
	public static void startActivityWithParams(Context context, Class<?> claz, String key, Serializable value,
			BasicNameValuePair... params) {
		Intent intent = new Intent();
		intent.setClass(context, claz);
		// The Serializable extra is put before the loop, so a pair named the same as key replaces
		// it with that pair's string value.
		intent.putExtra(key, value);
		for (int i = 0; params != null && i < params.length; i++) {
			if (params[i] != null) {
				intent.putExtra(params[i].getName(), params[i].getValue());
			}
		}
		context.startActivity(intent);
	}
	
	public static void startActivityForResult(Activity activity, Class<?> claz, int requestCode,
			BasicNameValuePair... params) {
		Intent intent = new Intent();
		intent.setClass(activity, claz);
		for (int i = 0; params != null && i < params.length; i++) {
			if (params[i] != null) {
				intent.putExtra(params[i].getName(), params[i].getValue());
			}
		}
		// The requestCode comes back to this activity's onActivityResult, which tells it which
		// launch returned.
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void startActivityWithObjForResult(Activity activity, Class<?> claz, int requestCode, String key, Serializable value) {
		Intent intent = new Intent();
		intent.setClass(activity, claz);
		intent.putExtra(key, value);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void startActivity(Fragment fragment, Class<?> claz) {
		Intent intent = new Intent();
		// The fragment's host activity serves as the Context for setClass, so the fragment must be
		// attached to an activity when this is called.
		intent.setClass(fragment.getActivity(), claz);
		fragment.startActivity(intent);
	}
	
	public static void startActivityWithParams(Fragment fragment,
			Class<?> claz, BasicNameValuePair... params) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), claz);
		for (int i = 0; params != null && i < params.length; i++) {
			if (params[i] != null) {
				intent.putExtra(params[i].getName(), params[i].getValue());
			}
		}
		fragment.startActivity(intent);
	}
	
	public static void startActivityForResult(Fragment fragment,
			Class<?> claz, int requestCode, BasicNameValuePair... params) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), claz);
		for (int i = 0; params != null && i < params.length; i++) {
			if (params[i] != null) {
				intent.putExtra(params[i].getName(), params[i].getValue());
			}
		}
		// Launching through the fragment rather than its activity sends the result to the
		// fragment's onActivityResult.
		fragment.startActivityForResult(intent, requestCode);
	}
	
	public static void startActivityWithObj(Fragment fragment,
			Class<?> claz, String name, Serializable entity) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), claz);
		intent.putExtra(name, entity);
		fragment.startActivity(intent);
	}
	
	public static void startActivityWithObjForResult(Fragment fragment,
			Class<?> claz, int requestCode, String name, Serializable entity) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), claz);
		intent.putExtra(name, entity);
		fragment.startActivityForResult(intent, requestCode);
	}
}
