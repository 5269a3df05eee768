/*
 * Assigns the six @Bind fields of a NewsFooterView from views found in the source by id. It
 * attaches a debounced click listener on the like container that calls onPraiseClick. unbind only
 * sets those fields to null.
 */
package com.belvatia.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class NewsFooterView$$ViewBinder<T extends com.belvatia.view.NewsFooterView> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming this field when the id is missing from the
    // source.
    view = finder.findRequiredView(source, R.id.tv_news_publish_time, "field 'publishTimeTv'");
    target.publishTimeTv = finder.castView(view, R.id.tv_news_publish_time, "field 'publishTimeTv'");
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'commentCountTv'");
    target.commentCountTv = finder.castView(view, R.id.tv_comment_count, "field 'commentCountTv'");
    view = finder.findRequiredView(source, R.id.tv_like_count, "field 'praiseCountTv'");
    target.praiseCountTv = finder.castView(view, R.id.tv_like_count, "field 'praiseCountTv'");
    view = finder.findRequiredView(source, R.id.fiv_like, "field 'praiseFiv'");
    target.praiseFiv = finder.castView(view, R.id.fiv_like, "field 'praiseFiv'");
    // One view serves both as the praiseLl field and as the onPraiseClick trigger, so the message
    // names both.
    view = finder.findRequiredView(source, R.id.ll_like, "field 'praiseLl' and method 'onPraiseClick'");
    target.praiseLl = finder.castView(view, R.id.ll_like, "field 'praiseLl'");
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap calls onPraiseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPraiseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_label_event, "field 'eventLabelTv'");
    target.eventLabelTv = finder.castView(view, R.id.tv_label_event, "field 'eventLabelTv'");
  }

  /**
   * The click listener on the like container stays attached; only the field references are
   * cleared.
   */
  @Override public void unbind(T target) {
    target.publishTimeTv = null;
    target.commentCountTv = null;
    target.praiseCountTv = null;
    target.praiseFiv = null;
    target.praiseLl = null;
    target.eventLabelTv = null;
  }
}
