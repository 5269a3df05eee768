// Stand-in for FlycoDialog 1.3 (com.flyco.dialog.widget.base.TopBaseDialog): a BaseDialog that spans the
// width at the top of the window.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;

public abstract class TopBaseDialog<T extends TopBaseDialog<T>> extends BaseDialog<T> {
    public TopBaseDialog(Context context) {
        super(context);
        mWidthScale = 1;
    }

    @Override
    int contentGravity() {
        return Gravity.TOP;
    }
}
