/*
 * Wires six views from a SpeechCatalogBaseActivity's layout into its package-private fields, and
 * clears them again later. bind looks up each id in the given source and assigns the cast view to
 * the matching field. unbind nulls the same six fields, so the activity stops holding those views.
 */
package com.belvatia.ui.activity.speechevaluation;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.NetworkLayout;

public class SpeechCatalogBaseActivity$$ViewBinder<T extends SpeechCatalogBaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field description when the id is absent, so binding
    // stops at the first missing view. castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.elv_list, "field 'elvList'");
    target.elvList = finder.castView(view, R.id.elv_list, "field 'elvList'");
    view = finder.findRequiredView(source, R.id.ll_empty_content, "field 'llEmptyContent'");
    target.llEmptyContent = finder.castView(view, R.id.ll_empty_content, "field 'llEmptyContent'");
    view = finder.findRequiredView(source, R.id.tv_book_subject, "field 'tvBookSubject'");
    target.tvBookSubject = finder.castView(view, R.id.tv_book_subject, "field 'tvBookSubject'");
    view = finder.findRequiredView(source, R.id.tv_book_grade, "field 'tvBookGrade'");
    target.tvBookGrade = finder.castView(view, R.id.tv_book_grade, "field 'tvBookGrade'");
    view = finder.findRequiredView(source, R.id.tv_book_type, "field 'tvBookType'");
    target.tvBookType = finder.castView(view, R.id.tv_book_type, "field 'tvBookType'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field that bind assigned, so none of these views may be used after unbind until
    // bind runs again.
    target.rlContent = null;
    target.elvList = null;
    target.llEmptyContent = null;
    target.tvBookSubject = null;
    target.tvBookGrade = null;
    target.tvBookType = null;
  }
}
