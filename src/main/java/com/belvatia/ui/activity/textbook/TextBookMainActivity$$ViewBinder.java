/*
 * Binds the activity's progress layout and book grid from `source` into the target's fields, and
 * sends grid item clicks to the activity. `unbind` sets both fields back to null.
 */
package com.belvatia.ui.activity.textbook;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.ProgressLayout;

public class TextBookMainActivity$$ViewBinder<T extends TextBookMainActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pl_progress, "field 'mProgressLayout'");
        target.mProgressLayout = finder.castView(view, R.id.pl_progress, "field 'mProgressLayout'");
        // This one lookup supplies both the `textBookGv` field and the click listener. That is why
        // its description names both.
        view = finder.findRequiredView(source, R.id.gv_text_book_main, "field 'textBookGv' and method 'onItemClick'");
        target.textBookGv = finder.castView(view, R.id.gv_text_book_main, "field 'textBookGv'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
          @Override public void onItemClick(
            AdapterView<?> p0,
            View p1,
            int p2,
            long p3
          ) {
            // Only the clicked child view and its position are passed on. The adapter view and the
            // row id are dropped.
            target.onItemClick(p1, p2);
          }
        });
    }

    @Override public void unbind(T target) {
      target.mProgressLayout = null;
      target.textBookGv = null;
    }
}
