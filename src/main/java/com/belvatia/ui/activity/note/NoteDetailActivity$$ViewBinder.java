/*
 * Binds the note detail activity's views and click handlers. bind looks up each required view by
 * id in the source and casts it into the matching field of the target. It also wires the comment
 * list's item clicks and the send, collect and praise taps to the target's handler methods. unbind
 * clears the same fields.
 */
package com.belvatia.ui.activity.note;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class NoteDetailActivity$$ViewBinder<T extends com.belvatia.ui.activity.note.NoteDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the source; the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.pl_loading, "field 'progressLayout'");
    target.progressLayout = finder.castView(view, R.id.pl_loading, "field 'progressLayout'");
    // The list view is bound twice over: as the listView field and as the source of item clicks
    // for onItemClick.
    view = finder.findRequiredView(source, R.id.plv_news_detail, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.plv_news_detail, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the row position is forwarded. It is the raw list position, counting any header
          // rows, so the handler must convert it to an adapter index itself.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.fiv_like, "field 'praiseFiv'");
    target.praiseFiv = finder.castView(view, R.id.fiv_like, "field 'praiseFiv'");
    view = finder.findRequiredView(source, R.id.comment_text, "field 'commentEditText'");
    target.commentEditText = finder.castView(view, R.id.comment_text, "field 'commentEditText'");
    view = finder.findRequiredView(source, R.id.fiv_collect, "field 'collectFiv'");
    target.collectFiv = finder.castView(view, R.id.fiv_collect, "field 'collectFiv'");
    view = finder.findRequiredView(source, R.id.tv_send, "field 'sendTv' and method 'SendTheMessage'");
    target.sendTv = finder.castView(view, R.id.tv_send, "field 'sendTv'");
    // ButterKnife's debouncing listener ignores further clicks until a re-enable step posted to
    // the main thread runs, so a fast double tap calls SendTheMessage once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.SendTheMessage();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_note_collect, "field 'llNoteCollect' and method 'CollectClicked'");
    target.llNoteCollect = finder.castView(view, R.id.ll_note_collect, "field 'llNoteCollect'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.CollectClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_note_praise, "field 'llNotePraise' and method 'PraiseClicked'");
    target.llNotePraise = finder.castView(view, R.id.ll_note_praise, "field 'llNotePraise'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.PraiseClicked();
        }
      });
  }

  /**
   * Nulls every field set in bind; the listeners attached in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.progressLayout = null;
    target.listView = null;
    target.praiseFiv = null;
    target.commentEditText = null;
    target.collectFiv = null;
    target.sendTv = null;
    target.llNoteCollect = null;
    target.llNotePraise = null;
  }
}
