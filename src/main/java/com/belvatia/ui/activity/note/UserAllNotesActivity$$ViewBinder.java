/*
 * Binds the user notes screen's grid: bind finds the required view gv_user_all_note in source and
 * stores it, cast to PageGridView, in notesGv. unbind sets that field back to null.
 */
package com.belvatia.ui.activity.note;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.paginglistview.PageGridView;

public class UserAllNotesActivity$$ViewBinder<T extends com.belvatia.ui.activity.note.UserAllNotesActivity>
        implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View) finder.findRequiredView(source, R.id.gv_user_all_note, "field 'notesGv'");
        target.notesGv = (PageGridView) finder.castView(view, R.id.gv_user_all_note, "field 'notesGv'");
    }

    @Override
    public void unbind(T target)
    {
        target.notesGv = null;
    }
}
