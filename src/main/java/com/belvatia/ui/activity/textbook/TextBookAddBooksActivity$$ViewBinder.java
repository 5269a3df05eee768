/*
 * Binds the text-book screen's progress layout, book list and download label into the activity's
 * fields, and routes clicks on the download label to its download method; unbind clears the same
 * three fields.
 */
package com.belvatia.ui.activity.textbook;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;
import com.belvatia.view.ProgressLayout;

public class TextBookAddBooksActivity$$ViewBinder<T extends TextBookAddBooksActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is missing from the inflated layout; the quoted text
        // names the field in that error message.
        view = (View) finder.findRequiredView(source, R.id.pl_progress, "field 'mProgressLayout'");
        target.mProgressLayout = (ProgressLayout) finder.castView(view, R.id.pl_progress, "field 'mProgressLayout'");
        view = (View) finder.findRequiredView(source, R.id.lv_text_book_add, "field 'listView'");
        target.listView = (ListView) finder.castView(view, R.id.lv_text_book_add, "field 'listView'");
        view = (View) finder.findRequiredView(source, R.id.tv_download, "field 'downloadTv' and method 'download'");
        target.downloadTv = (TextView) finder.castView(view, R.id.tv_download, "field 'downloadTv'");
        // The debouncing listener ignores further clicks until the previous one has been handled,
        // so rapid taps do not run download repeatedly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.download();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Setting the fields to null after unbinding keeps the views from staying reachable
        // through the activity.
        target.mProgressLayout = null;
        target.listView = null;
        target.downloadTv = null;
    }
}
