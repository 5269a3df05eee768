/*
 * Fills the six @Bind fields of a MerchantItemView from its inflated layout and clears them again.
 * For each field, bind first finds the view by id and fails with the quoted field name if it is
 * absent. castView then checks that the view has the field's type, so an id that points to another
 * widget type fails here instead of later. unbind sets every field to null so the target no longer
 * holds its views.
 */
package com.belvatia.ui.activity.merchant.item;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.WrapperImageView;

public class MerchantItemView$$ViewBinder<T extends MerchantItemView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.all_rl, "field 'allRelativeLayout'");
        target.allRelativeLayout = (RelativeLayout) finder.castView(view, R.id.all_rl, "field 'allRelativeLayout'");
        view = (View) finder.findRequiredView(source, R.id.iv_pic, "field 'piscture'");
        target.piscture = (WrapperImageView) finder.castView(view, R.id.iv_pic, "field 'piscture'");
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.tv_title, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.tv_score, "field 'score'");
        target.score = (TextView) finder.castView(view, R.id.tv_score, "field 'score'");
        view = (View) finder.findRequiredView(source, R.id.tv_place, "field 'place'");
        target.place = (TextView) finder.castView(view, R.id.tv_place, "field 'place'");
        view = (View) finder.findRequiredView(source, R.id.tv_distance, "field 'distance'");
        target.distance = (TextView) finder.castView(view, R.id.tv_distance, "field 'distance'");
    }

    @Override public void unbind(T target) {
        // Any use of these fields after unbind, such as SetView, would hit null.
        target.allRelativeLayout = null;
        target.piscture = null;
        target.title = null;
        target.score = null;
        target.place = null;
        target.distance = null;
    }
}
