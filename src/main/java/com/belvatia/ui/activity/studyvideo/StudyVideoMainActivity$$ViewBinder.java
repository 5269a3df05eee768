/*
 * Binds the list view and the progress layout of StudyVideoMainActivity to their views by id. bind
 * casts each required view into its target field, and unbind sets both fields back to null.
 */
package com.belvatia.ui.activity.studyvideo;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.ProgressLayout;

public class StudyVideoMainActivity$$ViewBinder<T extends StudyVideoMainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.lv_study_video, "field 'mStudyVideoLv'");
        target.mStudyVideoLv = (ListView) finder.castView(view, R.id.lv_study_video, "field 'mStudyVideoLv'");
        view = (View) finder.findRequiredView(source, R.id.study_vieo_main_content, "field 'mProgressLayout'");
        target.mProgressLayout = (ProgressLayout) finder.castView(view, R.id.study_vieo_main_content, "field 'mProgressLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the activity's hold on the views once they are released.
        target.mStudyVideoLv = null;
        target.mProgressLayout = null;
    }
}
