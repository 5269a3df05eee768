/*
 * Supplies CustomGridView with its item count and each position's view.
 */
package com.belvatia.view.customgridview;

import android.view.View;

public abstract class BaseAdapter {
    public abstract View getView(int posiiton);
    public abstract int getCount();
}
