/*
 * Binds the note publishing screen's views to its fields. bind looks up each of four required
 * views by resource id in source, casts it to the field's type and assigns it. unbind sets the
 * same four fields back to null.
 */
package com.belvatia.ui.activity.note;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.customgridview.CustomGridView;
import com.belvatia.view.limitededittext.LimitedEditText;
import com.zhy.view.flowlayout.TagFlowLayout;

public class PublishNoteActivity$$ViewBinder<T extends com.belvatia.ui.activity.note.PublishNoteActivity>
        implements ButterKnife.ViewBinder<T>
{
    /**
     * Each lookup is required, so a layout that lacks any of these ids fails here. The quoted
     * description names the field in that failure message.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View) finder.findRequiredView(source, R.id.cgv_comment_img, "field 'imgCgv'");
        target.imgCgv = (CustomGridView) finder.castView(view, R.id.cgv_comment_img, "field 'imgCgv'");
        view = (View) finder.findRequiredView(source, R.id.id_flowlayout, "field 'noteTfl'");
        target.noteTfl = (TagFlowLayout) finder.castView(view, R.id.id_flowlayout, "field 'noteTfl'");
        view = (View) finder.findRequiredView(source, R.id.tv_publish_note_location, "field 'locationTv'");
        target.locationTv = (TextView) finder.castView(view, R.id.tv_publish_note_location, "field 'locationTv'");
        view = (View) finder.findRequiredView(source, R.id.et_note_content, "field 'contentEt'");
        target.contentEt = (LimitedEditText) finder.castView(view, R.id.et_note_content, "field 'contentEt'");
    }

    /**
     * Drops the four view references so the target no longer holds them after unbinding.
     */
    @Override
    public void unbind(T target)
    {
        target.imgCgv = null;
        target.noteTfl = null;
        target.locationTv = null;
        target.contentEt = null;
    }
}
