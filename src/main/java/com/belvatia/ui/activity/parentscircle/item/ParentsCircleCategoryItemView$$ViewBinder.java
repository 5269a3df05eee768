/*
 * Connects a ParentsCircleCategoryItemView to its inflated layout. bind finds the title text and
 * category grid by id; if either is missing, it fails with a message naming the field. It then
 * wires the "all" text to onAllClick through a debouncing click listener. unbind clears the two
 * view fields.
 */
package com.belvatia.ui.activity.parentscircle.item;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;
import com.belvatia.view.customgridview.CustomGridView;

public class ParentsCircleCategoryItemView$$ViewBinder<T extends ParentsCircleCategoryItemView> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_category_title, "field 'categoryTitleTv'");
        target.categoryTitleTv = finder.castView(view, R.id.tv_category_title, "field 'categoryTitleTv'");
        view = finder.findRequiredView(source, R.id.cgv_category, "field 'categoryCgv'");
        target.categoryCgv = finder.castView(view, R.id.cgv_category, "field 'categoryCgv'");
        view = finder.findRequiredView(source, R.id.tv_category_all, "method 'onAllClick'");
        // Debouncing drops clicks that arrive before the previous one has finished, so a quick
        // double tap starts the screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are cleared; the click listener stays on the view.
        target.categoryTitleTv = null;
        target.categoryCgv = null;
    }
}
