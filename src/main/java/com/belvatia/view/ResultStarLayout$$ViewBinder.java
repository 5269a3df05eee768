/*
 * Fills ResultStarLayout's ten bound view fields from its inflated layout and empties them again.
 * bind looks each id up under source through the Finder, casts the found view to the field's
 * declared type and stores it straight into the package-visible field. unbind sets the same ten
 * fields back to null. ButterKnife.bind in ResultStarLayout's init runs bind against the view it
 * just inflated, so every id listed here has to exist in that layout.
 */
package com.belvatia.view;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class ResultStarLayout$$ViewBinder<T extends ResultStarLayout> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView treats the id as mandatory. The quoted text names the field in the
        // error reported when the id is not found under source, and castView uses it again when
        // the view's type does not match the field.
        view = finder.findRequiredView(source, R.id.fl_flunk, "field 'flFlunk'");
        target.flFlunk = finder.castView(view, R.id.fl_flunk, "field 'flFlunk'");
        view = finder.findRequiredView(source, R.id.fl_passing, "field 'flPassing'");
        target.flPassing = finder.castView(view, R.id.fl_passing, "field 'flPassing'");
        view = finder.findRequiredView(source, R.id.iv_lighting, "field 'ivLighting'");
        target.ivLighting = finder.castView(view, R.id.iv_lighting, "field 'ivLighting'");
        view = finder.findRequiredView(source, R.id.rl_star_bg, "field 'rlStarBg'");
        target.rlStarBg = finder.castView(view, R.id.rl_star_bg, "field 'rlStarBg'");
        view = finder.findRequiredView(source, R.id.tv_bar, "field 'tvBar'");
        target.tvBar = finder.castView(view, R.id.tv_bar, "field 'tvBar'");
        view = finder.findRequiredView(source, R.id.iv_star_left, "field 'ivStarLeft'");
        target.ivStarLeft = finder.castView(view, R.id.iv_star_left, "field 'ivStarLeft'");
        view = finder.findRequiredView(source, R.id.iv_star_right, "field 'ivStarRight'");
        target.ivStarRight = finder.castView(view, R.id.iv_star_right, "field 'ivStarRight'");
        view = finder.findRequiredView(source, R.id.iv_star_middle, "field 'ivStarMiddle'");
        target.ivStarMiddle = finder.castView(view, R.id.iv_star_middle, "field 'ivStarMiddle'");
        view = finder.findRequiredView(source, R.id.fl_star, "field 'flStar'");
        target.flStar = finder.castView(view, R.id.fl_star, "field 'flStar'");
        view = finder.findRequiredView(source, R.id.iv_flaunt, "field 'ivFlaunt'");
        target.ivFlaunt = finder.castView(view, R.id.iv_flaunt, "field 'ivFlaunt'");
    }

    @Override
    public void unbind(T target) {
        // Clears the fields in the same order they were bound. After this, any ResultStarLayout
        // method that touches them meets a null reference.
        target.flFlunk = null;
        target.flPassing = null;
        target.ivLighting = null;
        target.rlStarBg = null;
        target.tvBar = null;
        target.ivStarLeft = null;
        target.ivStarRight = null;
        target.ivStarMiddle = null;
        target.flStar = null;
        target.ivFlaunt = null;
    }
}
