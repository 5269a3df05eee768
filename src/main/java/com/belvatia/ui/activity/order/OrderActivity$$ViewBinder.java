/*
 * Connects the order pager in the layout to OrderActivity.mViewPager, failing with the field name
 * if the view is missing or is not a ViewPager. unbind sets that field back to null.
 */
package com.belvatia.ui.activity.order;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class OrderActivity$$ViewBinder<T extends OrderActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.vp_order_pager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) finder.castView(view, R.id.vp_order_pager, "field 'mViewPager'");
    }

    @Override public void unbind(T target) {
        target.mViewPager = null;
    }
}
