/*
 * Connects DictationDialog's three bound fields to views from its layout by id. bind looks each
 * one up with findRequiredView, which fails and names the field if the id is absent, then casts
 * the view to the field's type. unbind clears the references again.
 */
package com.belvatia.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.WrapperImageView;

public class DictationDialog$$ViewBinder<T extends com.belvatia.view.dialog.DictationDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_word, "field 'tvWord'");
        target.tvWord = finder.castView(view, R.id.tv_word, "field 'tvWord'");
        view = finder.findRequiredView(source, R.id.wiv_word_image, "field 'wivWordImage'");
        target.wivWordImage = finder.castView(view, R.id.wiv_word_image, "field 'wivWordImage'");
        view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
        target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    }

    @Override
    public void unbind(T target) {
        // Dropping these references releases the inflated views held by the dialog.
        target.tvWord = null;
        target.wivWordImage = null;
        target.ivRight = null;
    }
}
