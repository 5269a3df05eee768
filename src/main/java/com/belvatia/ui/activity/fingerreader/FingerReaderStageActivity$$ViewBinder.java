/*
 * Binds the viewpager and cb_play views of a FingerReaderStageActivity. bind looks up each view by
 * id in source, casts it and stores it in the matching target field; if a view is absent, the
 * lookup fails with an exception that names the field.
 */
package com.belvatia.ui.activity.fingerreader;

import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class FingerReaderStageActivity$$ViewBinder<T extends FingerReaderStageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
        view = finder.findRequiredView(source, R.id.cb_play, "field 'cbPlay'");
        target.cbPlay = finder.castView(view, R.id.cb_play, "field 'cbPlay'");
    }

    @Override
    public void unbind(T target) {
        // unbind drops both references so the activity no longer holds these views.
        target.viewpager = null;
        target.cbPlay = null;
    }
}
