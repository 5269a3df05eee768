/*
 * Connects InstitutionActivity's three view fields to its layout. bind finds each required view by
 * id in the source and casts it into the target's field. For the two text views it also installs a
 * DebouncingOnClickListener that forwards taps to consultationClick or evaluationClick. unbind
 * nulls the same three fields so the target stops holding the views.
 */
package com.belvatia.ui.activity.merchant;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;
import com.belvatia.view.LoadMoreListView;

public class InstitutionActivity$$ViewBinder<T extends InstitutionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ButterKnife's findRequiredView fails when the id is absent, and this description string
        // goes into that failure message, naming both the field and the method that needed the
        // view.
        view = finder.findRequiredView(source, R.id.tv_institution_activity_consultation, "field 'consultationTextView' and method 'consultationClick'");
        target.consultationTextView = finder.castView(view, R.id.tv_institution_activity_consultation, "field 'consultationTextView'");
        // The listener goes on the view just found; reassigning the local view variable below does
        // not move it.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.consultationClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_institution_activity_eva, "field 'evalutionTextView' and method 'evaluationClick'");
        target.evalutionTextView = finder.castView(view, R.id.tv_institution_activity_eva, "field 'evalutionTextView'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.evaluationClick();
                    }
                });
        // The list view only fills a field and gets no click handler.
        view = finder.findRequiredView(source, R.id.lmlv_activity_institution_list, "field 'informationListView'");
        target.informationListView = finder.castView(view, R.id.lmlv_activity_institution_list, "field 'informationListView'");
    }

    @Override
    public void unbind(T target) {
        target.consultationTextView = null;
        target.evalutionTextView = null;
        target.informationListView = null;
    }
}
