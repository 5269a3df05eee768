// Stand-in for SpringView 1.x (com.liaoinstan.springview.container.BaseHeader), which no registry here serves:
// the header of a SpringView, which makes its view and follows the drag (pre-drag, each move, crossing the
// refresh limit, the refresh animation and its end). By default the limit and the rest height while
// refreshing are the header view's height, and a drag may go to three times that.
package com.liaoinstan.springview.container;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseHeader {
    public abstract View getView(LayoutInflater inflater, ViewGroup viewGroup);

    public int getDragLimitHeight(View rootView) {
        return rootView.getMeasuredHeight();
    }

    public int getDragMaxHeight(View rootView) {
        return rootView.getMeasuredHeight() * 3;
    }

    public int getDragSpringHeight(View rootView) {
        return rootView.getMeasuredHeight();
    }

    public void onPreDrag(View rootView) {
    }

    public void onDropAnim(View rootView, int dy) {
    }

    /** The drag crossed the refresh limit: upORdown is false going down past it, true coming back up. */
    public void onLimitDes(View rootView, boolean upORdown) {
    }

    public void onStartAnim() {
    }

    public void onFinishAnim() {
    }
}
