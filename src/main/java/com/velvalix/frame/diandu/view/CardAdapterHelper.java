/*
 * Sizes and spaces the cards of a horizontal RecyclerView. setCardWidth makes each card as wide as
 * the parent minus twice (padding + spacing) dp. bindCard gives each card inner padding and widens
 * the outer margin of the first and last card. Both methods read the same two dp fields.
 */
package com.velvalix.frame.diandu.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.ui.util.dimen.PxUtils;
import dev.tools.core.util.log.Logger;

public class CardAdapterHelper {
    /**
     * Both values are in dp and are converted to pixels each time they are used.
     */
    private int padding = 15;
    private int spacing = 15;

    /**
     * Layout params are only rewritten when a margin differs, so rebinding an unchanged card
     * requests no new layout. The view's LayoutParams must be MarginLayoutParams, or the cast
     * throws.
     */
    private void applyMargins(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams.leftMargin != leftMargin
                || layoutParams.topMargin != topMargin
                || layoutParams.rightMargin != rightMargin
                || layoutParams.bottomMargin != bottomMargin) {
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            view.setLayoutParams(layoutParams);
        }
    }

    public void bindCard(View itemView, int position, int mItemCount) {
        int padding = PxUtils.dpToPx(itemView.getContext(), this.padding);
        itemView.setPadding(padding, 0, padding, 0);
        // Inner cards keep 10 raw pixels (not dp) on each side.
        int leftMargin = 10;
        int topMargin = 0;
        int rightMargin = 10;
        int bottomMargin = 0;
        if (position == 0) {
            // At density 2, both padding and spacing become 30 px, so the first card's left margin
            // is 60 px. With a single item, that card gets the wider margin on both sides.
            leftMargin = padding + PxUtils.dpToPx(itemView.getContext(), spacing);
        }

        if (position == mItemCount - 1) {
            rightMargin = padding + PxUtils.dpToPx(itemView.getContext(), spacing);
        }
        PxUtils.dpToPx(itemView.getContext(), this.padding);
        Logger.log("CardAdapterHelper", "onBindViewHolder: position==" + position);
        applyMargins(itemView, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public void setCardWidth(ViewGroup rootView, View view) {
        view.getLayoutParams();
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // At density 3, a 1080 px parent gives 1080 - (15 + 15) * 2 * 3 = 900 px. getWidth is 0
        // before layout, so the parent must already be measured. The cast requires
        // RecyclerView.LayoutParams.
        lp.width = rootView.getWidth() - PxUtils.dpToPx(view.getContext(),  (padding + spacing) * 2);
        view.setLayoutParams(lp);
    }
}
