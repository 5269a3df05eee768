/*
 * Connects the dictation result screen's views to the activity's fields and sends clicks on the
 * wrong-words button to the activity's handler. bind looks up each required view by id, casts it
 * to the field's type and stores it on the target. unbind clears the same fields afterwards. The
 * quoted text passed with each lookup names the field or method, for use in error messages.
 */
package com.belvatia.ui.activity.dictation;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class DictationResultActivity$$ViewBinder<T extends DictationResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override 
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rv_dictation_result, "field 'resultRecyclerView'");
        target.resultRecyclerView = finder.castView(view, R.id.rv_dictation_result, "field 'resultRecyclerView'");
        view = finder.findRequiredView(source, R.id.score, "field 'score'");
        target.score = finder.castView(view, R.id.score, "field 'score'");
        view = finder.findRequiredView(source, R.id.right, "field 'right'");
        target.right = finder.castView(view, R.id.right, "field 'right'");
        view = finder.findRequiredView(source, R.id.wrong, "field 'wrong'");
        target.wrong = finder.castView(view, R.id.wrong, "field 'wrong'");
        view = finder.findRequiredView(source, R.id.rate, "field 'rate'");
        target.rate = finder.castView(view, R.id.rate, "field 'rate'");
        // This one view backs both a field and a click method, so its lookup description names
        // both.
        view = finder.findRequiredView(source, R.id.wrong_words, "field 'wrongWords' and method 'wrongWords'");
        target.wrongWords = finder.castView(view, R.id.wrong_words, "field 'wrongWords'");
        // ButterKnife's debouncing listener drops extra taps that arrive before the current click
        // has finished dispatching, so a quick double tap starts only one new round.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override 
            public void doClick(View view) {
                target.wrongWords();
            }
        });
    }

    @Override 
    public void unbind(T target) {
        // Mirrors bind field by field, so any field added to bind needs a matching line here.
        target.resultRecyclerView = null;
        target.score = null;
        target.right = null;
        target.wrong = null;
        target.rate = null;
        target.wrongWords = null;
    }
}
