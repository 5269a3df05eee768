/*
 * Connects ParentHelperItemView to its layout by finding six views by id in source and storing
 * them on the target's fields; unbind clears them.
 */
package com.belvatia.ui.activity.parenthelper.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class ParentHelperItemView$$ViewBinder<T extends ParentHelperItemView> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws if an id is missing, using the quoted field name in its message, so
     * all six ids must be in the layout.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rl_all_layout, "field 'rlAll'");
        target.rlAll = finder.castView(view, R.id.rl_all_layout, "field 'rlAll'");
        view = finder.findRequiredView(source, R.id.iv_category, "field 'ivCategory'");
        target.ivCategory = finder.castView(view, R.id.iv_category, "field 'ivCategory'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubTitle'");
        target.tvSubTitle = finder.castView(view, R.id.tv_subtitle, "field 'tvSubTitle'");
        view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
        target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
        view = finder.findRequiredView(source, R.id.commented_line, "field 'line'");
        // No cast is needed here because the line field is declared as a plain View.
        target.line = view;
    }

    /**
     * Nulls each bound field so the target no longer references its views.
     */
    @Override public void unbind(T target) {
        target.rlAll = null;
        target.ivCategory = null;
        target.tvTitle = null;
        target.tvSubTitle = null;
        target.tvCount = null;
        target.line = null;
    }
}
