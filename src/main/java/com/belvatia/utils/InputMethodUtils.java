/*
 * Wraps InputMethodManager to show, hide, toggle or query the soft keyboard. The View overloads
 * use that view's context and window token. The Activity overloads use the focused view, and
 * return false without calling the manager when nothing has focus. The boolean results are passed
 * through from InputMethodManager.
 */
package com.belvatia.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {

    public static void toggleSoftInput(Context context){
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Show flags are 0, and HIDE_NOT_ALWAYS hides the keyboard only if it was not shown with
        // SHOW_FORCED.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static boolean showSoftInput(View view){
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // decline it and return false.
        return inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean showSoftInput(Activity activity){
        View view = activity.getCurrentFocus();
        if (view != null){
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }else {
            return false;
        }
    }

    public static boolean hideSoftInput(View view){
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the view's window token, so the view should be attached to a window.
        return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean hideSoftInput(Activity activity){
        boolean isClose = false;
        if(activity.getCurrentFocus()!=null){
            InputMethodManager inputMethodManagers = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            isClose = inputMethodManagers.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
        return isClose;
    }

    public static boolean isActive(Context context){
        InputMethodManager inputMethodManagers = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The no-argument isActive reports whether any view is currently active in the input
        // method, not one particular view.
        return inputMethodManagers.isActive();
    }
}
