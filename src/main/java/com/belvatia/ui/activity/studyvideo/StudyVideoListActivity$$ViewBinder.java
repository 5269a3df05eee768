/*
 * Binds the grid and the progress layout of StudyVideoListActivity to their views and routes grid
 * item clicks to the activity. bind looks up each required view by id, casts it into the target
 * field and attaches the click listener. unbind clears both fields so the activity no longer holds
 * the views.
 */
package com.belvatia.ui.activity.studyvideo;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.paginggridview.PagingGridView;

public class StudyVideoListActivity$$ViewBinder<T extends StudyVideoListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.gv_study_video, "field 'mStudyVideoGv' and method 'onItemClick'");
        target.mStudyVideoGv = (PagingGridView) finder.castView(view, R.id.gv_study_video, "field 'mStudyVideoGv'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                        // Only the clicked view and its position reach the activity. The adapter
                        // view and the row id are dropped.
                        target.onItemClick(p1, p2);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.pl_study_video_list, "field 'mProgressLayout'");
        target.mProgressLayout = (ProgressLayout) finder.castView(view, R.id.pl_study_video_list, "field 'mProgressLayout'");
    }

    @Override
    public void unbind(T target) {
        // After unbind, both fields are null, so the activity must not touch them again.
        target.mStudyVideoGv = null;
        target.mProgressLayout = null;
    }
}
