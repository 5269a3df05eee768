// Stand-in for Banner 2.x (com.youth.banner.indicator.Indicator): a view that shows which page of how many is
// current.
package com.youth.banner.indicator;

import android.view.View;

public interface Indicator {
    View getIndicatorView();

    void onPageChanged(int count, int currentPosition);
}
