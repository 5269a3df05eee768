/*
 * Fills ThreeStarView's three star image fields from the views with matching ids, and clears them
 * on unbind. Each lookup is required and cast to the field type. ThreeStarView's init runs bind
 * with the view itself as source, so the ids must be present in the layout it inflates.
 */
package com.belvatia.view;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class ThreeStarView$$ViewBinder<T extends ThreeStarView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_star_first, "field 'ivStarFirst'");
        target.ivStarFirst = finder.castView(view, R.id.iv_star_first, "field 'ivStarFirst'");
        view = finder.findRequiredView(source, R.id.iv_star_second, "field 'ivStarSecond'");
        target.ivStarSecond = finder.castView(view, R.id.iv_star_second, "field 'ivStarSecond'");
        view = finder.findRequiredView(source, R.id.iv_third, "field 'ivThird'");
        target.ivThird = finder.castView(view, R.id.iv_third, "field 'ivThird'");
    }

    @Override
    public void unbind(T target) {
        target.ivStarFirst = null;
        target.ivStarSecond = null;
        target.ivThird = null;
    }
}
