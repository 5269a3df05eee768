/*
 * Maps each direction to RecyclerView's orientation constant, which
 * DiscreteScrollView.setOrientation passes to its layout manager through the package-private
 * value.
 */
package com.velvalix.frame.diandu.view.discretescrollview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The direction a DiscreteScrollView scrolls in.
 */
public enum Orientation {
    HORIZONTAL(RecyclerView.HORIZONTAL), VERTICAL(RecyclerView.VERTICAL);

    final int value;

    Orientation(int value) {
        this.value = value;
    }
}
