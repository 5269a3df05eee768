/*
 * Connects BackWordSpellFragment's nine annotated fields to views in its layout. bind finds each
 * view by resource id inside source, casts it to the field's type and assigns it, and unbind
 * clears every field again. The fragment calls ButterKnife.bind after inflating and
 * ButterKnife.unbind in onDestroyView.
 */
package com.belvatia.ui.activity.backword.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.passwordview.PasswordView;

public class BackWordSpellFragment$$ViewBinder<T extends BackWordSpellFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field if the id is absent from
        // the layout, so every id here must exist in the inflated view.
        view = finder.findRequiredView(source, R.id.tv_word, "field 'tvWord'");
        target.tvWord = finder.castView(view, R.id.tv_word, "field 'tvWord'");
        view = finder.findRequiredView(source, R.id.view_password, "field 'viewPassword'");
        target.viewPassword = finder.castView(view, R.id.view_password, "field 'viewPassword'");
        view = finder.findRequiredView(source, R.id.cb_play, "field 'cbPlay'");
        target.cbPlay = finder.castView(view, R.id.cb_play, "field 'cbPlay'");
        view = finder.findRequiredView(source, R.id.rv_keyboard, "field 'rvKeyboard'");
        target.rvKeyboard = finder.castView(view, R.id.rv_keyboard, "field 'rvKeyboard'");
        view = finder.findRequiredView(source, R.id.ll_result, "field 'llResult'");
        target.llResult = finder.castView(view, R.id.ll_result, "field 'llResult'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_right_answer, "field 'tvRightAnswer'");
        target.tvRightAnswer = finder.castView(view, R.id.tv_right_answer, "field 'tvRightAnswer'");
        view = finder.findRequiredView(source, R.id.tv_result_word, "field 'tvResultWord'");
        target.tvResultWord = finder.castView(view, R.id.tv_result_word, "field 'tvResultWord'");
        view = finder.findRequiredView(source, R.id.tv_pronunciation, "field 'tvPronunciation'");
        target.tvPronunciation = finder.castView(view, R.id.tv_pronunciation, "field 'tvPronunciation'");
    }

    /**
     * Nulling the fields stops the fragment from holding views after its hierarchy is torn down;
     * any use of them afterwards gives a NullPointerException.
     */
    @Override
    public void unbind(T target) {
        target.tvWord = null;
        target.viewPassword = null;
        target.cbPlay = null;
        target.rvKeyboard = null;
        target.llResult = null;
        target.tvTitle = null;
        target.tvRightAnswer = null;
        target.tvResultWord = null;
        target.tvPronunciation = null;
    }
}
