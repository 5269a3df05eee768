/*
 * Connects CompositionActivity's annotated view fields and click handlers to the views of its
 * layout. bind looks up each of seven views by id and casts it into the matching field. For six of
 * them it also attaches a click listener that forwards to the activity's handler. unbind clears
 * all seven fields. The fields and handlers must stay visible to this class in the same package,
 * since it assigns and calls them directly.
 */
package com.belvatia.ui.activity.composition;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class CompositionActivity$$ViewBinder<T extends CompositionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup. findRequiredView fails with the quoted description when an id is
    // absent from the inflated layout, so every id here must exist in activity_composition.
    View view;
    view = finder.findRequiredView(source, R.id.et_activity_composition_search, "field 'searchEditText'");
    target.searchEditText = finder.castView(view, R.id.et_activity_composition_search, "field 'searchEditText'");
    view = finder.findRequiredView(source, R.id.iv_activity_composition_go_search, "field 'searchImageView' and method 'onSearchClick'");
    target.searchImageView = finder.castView(view, R.id.iv_activity_composition_go_search, "field 'searchImageView'");
    // DebouncingOnClickListener drops clicks arriving right after one it has just handled, so a
    // quick double tap starts the search only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    // Back, sentence, idiom, person and philosophy follow the same pattern: lookup, cast into the
    // field, then a debounced listener calling the matching handler.
    view = finder.findRequiredView(source, R.id.ib_activity_composition_go_back, "field 'backImageButton' and method 'onBackClick'");
    target.backImageButton = finder.castView(view, R.id.ib_activity_composition_go_back, "field 'backImageButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_activity_composition_sentence, "field 'sentenceTextView' and method 'onSentenceClick'");
    target.sentenceTextView = finder.castView(view, R.id.tv_activity_composition_sentence, "field 'sentenceTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSentenceClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_activity_composition_idiom, "field 'idiomTextView' and method 'onIdiomClick'");
    target.idiomTextView = finder.castView(view, R.id.tv_activity_composition_idiom, "field 'idiomTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onIdiomClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_activity_composition_person, "field 'persionTextView' and method 'onPersonClick'");
    target.persionTextView = finder.castView(view, R.id.tv_activity_composition_person, "field 'persionTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPersonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_activity_composition_philosophy, "field 'philosophyTextView' and method 'onPhilosophyClick'");
    target.philosophyTextView = finder.castView(view, R.id.tv_activity_composition_philosophy, "field 'philosophyTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPhilosophyClick();
      }
    });
  }

  /**
   * Nulls every bound field so the activity keeps no view references after unbinding; the click
   * listeners live on the views themselves.
   */
  @Override public void unbind(T target) {
    target.searchEditText = null;
    target.searchImageView = null;
    target.backImageButton = null;
    target.sentenceTextView = null;
    target.idiomTextView = null;
    target.persionTextView = null;
    target.philosophyTextView = null;
  }
}
