// Stand-in for FlycoDialog 1.3 (com.flyco.dialog.widget.base.TopBaseDialog): a BaseDialog that spans the
// width at the top of the window.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public abstract class TopBaseDialog<T extends TopBaseDialog<T>> extends BaseDialog<T> {
    public TopBaseDialog(Context context) {
        super(context);
        mWidthScale = 1;
    }

    /** animateView: a view of the screen behind that the library animates with the dialog; the stand-in leaves it still. */
    public TopBaseDialog(Context context, View animateView) {
        this(context);
    }

    @Override
    int contentGravity() {
        return Gravity.TOP;
    }
}
